/*
 * Supplies pages to a ViewPager, each page being a layout chosen by an integer slide type from the
 * list. instantiateItem inflates the view, adds it to the container and returns the view itself as
 * the page key, which isViewFromObject compares by identity and destroyItem removes. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page from the current
 * list.
 */
package com.cyrovex.wahvideos.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrovex.wahvideos.R;

import java.util.ArrayList;
import java.util.List;

public class SlidePagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * The constructor replaces this default list with the caller's list; the order of the types is
     * the order of the pages.
     */
    private List<Integer> slideTypes = new ArrayList<>();

    public SlidePagerAdapter(Context mContext, List<Integer> dataList) {
        this.slideTypes = dataList;
        this.context = mContext;
    }

    // Number of slides.
    @Override
    public int getCount() {
        return slideTypes.size();
    }

    // Pages are always recreated when the data changes.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    // Inflates the slide layout for the given position and adds it to the pager.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Types 1 to 8 map to the eight slide layouts, and any other value, such as 0 or 9, falls
        // back to the first layout.
        switch (slideTypes.get(position)) {
            case 1:
                view = inflater.inflate(R.layout.item_slide_1, container, false);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_slide_2, container, false);
                break;
            case 3:
                view = inflater.inflate(R.layout.item_slide_3, container, false);
                break;
            case 4:
                view = inflater.inflate(R.layout.item_slide_4, container, false);
                break;
            case 5:
                view = inflater.inflate(R.layout.item_slide_5, container, false);
                break;
            case 6:
                view = inflater.inflate(R.layout.item_slide_6, container, false);
                break;
            case 7:
                view = inflater.inflate(R.layout.item_slide_7, container, false);
                break;
            case 8:
                view = inflater.inflate(R.layout.item_slide_8, container, false);
                break;
            default:
                view = inflater.inflate(R.layout.item_slide_1, container, false);
        }
        // The pager does not attach the view itself, so it is added here and removed again in
        // destroyItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // Each slide takes the full page width.
    @Override
    public float getPageWidth(int position) {
        return 1f;
    }

    /**
     * Overload of destroyItem that takes a plain View; it casts the container to ViewPager, so it
     * only works when the container is one.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    // No state is saved.
    @Override
    public Parcelable saveState() {
        return null;
    }
}
