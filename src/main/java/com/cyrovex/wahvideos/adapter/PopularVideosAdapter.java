/*
 * Builds a feed from one list of VideoItem objects, so callers put slide, category and ad markers
 * into the video list itself. The slide, category and ad rows are finished in onCreateViewHolder
 * and get no binding. Video rows are created and bound by a VideoRowAdapter that shares the same
 * list. Every constructor overload ends in the four-argument one.
 */
package com.cyrovex.wahvideos.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.model.Category;
import com.cyrovex.wahvideos.model.VideoItem;
import com.e.a.a.c_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.List;

/**
 * The rows of the video feeds. Each item's view type picks its row: 0 a header of slides, 1 the
 * categories row, 2 a video row of VideoRowAdapter, which opens the video screen, 3 a banner ad. The
 * lists are kept by reference. The loading dialog and the flags some callers pass are not used by
 * these rows.
 */
public class PopularVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<VideoItem> videos;
    private final List<Category> categories;
    private final Activity activity;
    /** The video rows are VideoRowAdapter's, over the same list. */
    private final VideoRowAdapter videoRows;

    public PopularVideosAdapter(List<VideoItem> videos, List<Category> categories, Activity activity,
                                c_2 loadingDialog) {
        this.videos = videos;
        this.categories = categories;
        this.activity = activity;
        // Built over the same list object, so a position here is the same item's position in
        // VideoRowAdapter.
        this.videoRows = new VideoRowAdapter(videos, activity);
    }

    public PopularVideosAdapter(List<VideoItem> videos, List<Category> categories, Activity activity,
                                c_2 loadingDialog, boolean flag) {
        this(videos, categories, activity, loadingDialog);
    }

    public PopularVideosAdapter(List<VideoItem> videos, List<Category> categories, Activity activity,
                                c_2 loadingDialog, boolean flag, boolean otherFlag) {
        this(videos, categories, activity, loadingDialog);
    }

    @Override
    public int getItemViewType(int position) {
        return videos.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0: {
                // The pager gets the fixed list 1 to 8 once, at creation; binding skips type 0, so
                // a recycled header keeps its pager.
                View view = inflater.inflate(R.layout.row_slides, parent, false);
                ((ViewPager) view.findViewById(R.id.view_pager_slide))
                        .setAdapter(new SlidePagerAdapter(activity, Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8)));
                return new RecyclerView.ViewHolder(view) { };
            }
            case 1: {
                View view = inflater.inflate(R.layout.row_categories, parent, false);
                RecyclerView row = (RecyclerView) view.findViewById(R.id.recycler_view_categories);
                // The categories row scrolls horizontally over a CategoryAdapter on the shared
                // categories list, so later changes to that list show when the row is bound.
                row.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                row.setAdapter(new CategoryAdapter(categories, activity));
                return new RecyclerView.ViewHolder(view) { };
            }
            case 3: {
                // The banner is requested once, when the holder is created; a recycled ad holder
                // keeps its earlier ad without a new request.
                View view = inflater.inflate(R.layout.row_ad, parent, false);
                ((AdView) view.findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
                return new RecyclerView.ViewHolder(view) { };
            }
            default:
                // Type 2, and any type not listed, becomes a VideoRowAdapter holder created as
                // type 2.
                return videoRows.onCreateViewHolder(parent, 2);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding the categories row only refreshes its inner adapter, which picks up categories
        // that arrived after the row was created.
        if (getItemViewType(position) == 1) {
            ((RecyclerView) holder.itemView.findViewById(R.id.recycler_view_categories)).getAdapter()
                    .notifyDataSetChanged();
            return;
        }
        // Types 0 and 3 need no binding; a type 2 row goes to VideoRowAdapter at the same
        // position.
        if (getItemViewType(position) == 2) {
            videoRows.onBindViewHolder(holder, position);
        }
    }
}
