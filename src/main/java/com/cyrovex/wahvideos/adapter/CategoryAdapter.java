/*
 * Binds a list of Category objects to tiles. onCreateViewHolder inflates item_category into a
 * CategoryHolder. onBindViewHolder fills that holder as the all-categories tile for a null entry,
 * or as a category whose image Picasso loads. PopularVideosAdapter builds this adapter over its
 * own categories list and calls notifyDataSetChanged when binding that row, so filling that list
 * refreshes the tiles.
 */
package com.cyrovex.wahvideos.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.model.Category;
import com.cyrovex.wahvideos.ui.AllCategoryActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Category tiles: image and title. A null entry (Home puts one after the first ten) is the tile
 * that opens AllCategoryActivity. Nothing shows one category's videos, so a category tile opens
 * nothing. The list is kept by reference.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    private final List<Category> categories;
    private final Activity activity;

    public CategoryAdapter(List<Category> categories, Activity activity) {
        this.categories = categories;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        Category category = categories.get(position);
        // A null entry gets fixed text, a fixed drawable and a click that opens
        // AllCategoryActivity with the enter and exit animations; the return keeps the category
        // branch from reading fields of the null.
        if (category == null) {
            holder.titleText.setText(R.string.all_categories_status);
            holder.imageView.setImageResource(R.drawable.bg_card_count);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, AllCategoryActivity.class));
                    activity.overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });
            return;
        }
        holder.titleText.setText(category.getTitle());
        // The transparent drawable shows while loading and after a failed load, so a recycled tile
        // does not keep the previous category's picture.
        Picasso.with(activity).load(category.getImage()).placeholder(R.drawable.bg_transparant)
                .error(R.drawable.bg_transparant).into(holder.imageView);
        // Holders are recycled, so the listener set for the all-categories tile must be cleared
        // here; without this, a category tile reusing that holder would still open
        // AllCategoryActivity.
        holder.itemView.setOnClickListener(null);
    }

    /**
     * One tile.
     */
    static class CategoryHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleText;

        CategoryHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_category);
            titleText = (TextView) itemView.findViewById(R.id.text_category);
        }
    }
}
