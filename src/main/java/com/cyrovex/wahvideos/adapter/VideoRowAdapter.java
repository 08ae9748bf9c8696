/*
 * Shows video items as rows with a thumbnail and title, and opens the video screen with the item's
 * details when a row is tapped. Each VideoItem carries its own view type, and only type 2 is
 * inflated (with row_home_cat_item) and bound. The tap listener copies the item's fields into
 * intent extras, starts VideoFragmentActivity and applies a custom enter and exit animation.
 */
package com.cyrovex.wahvideos.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.model.VideoItem;
import com.cyrovex.wahvideos.ui.fragement.VideoFragmentActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoRowAdapter extends RecyclerView.Adapter {
    private List<VideoItem> videos = new ArrayList<>();

    private Activity activity;
    private Context context;
private int position=0;
    public VideoRowAdapter(List<VideoItem> videos, Context context) {
        this.videos = videos;
        // The context is cast to Activity, so the adapter must be given an Activity context or the
        // constructor throws ClassCastException; the same object is also kept as a Context for
        // Picasso.
        activity = (Activity) context;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = null;
        switch (viewType) {
            // horizontal video row
            case 2:
                v = inflater.inflate(R.layout.row_home_cat_item, parent, false);
                viewHolder = new VideoRowViewHolder(v);
                break;
        }

        return viewHolder;
    }

    /**
     * Looks up the row's views once per inflated row so binding does not search the layout again.
     */
    public static class VideoRowViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView categoryText;
        private TextView timeText;
        private TextView viewsText;

        private ImageView thumbnailView;
        private ImageView popUpImage;
        private LinearLayout rootLayout;

        public VideoRowViewHolder(View itemView) {
            super(itemView);

            this.thumbnailView = (ImageView) itemView.findViewById(R.id.image);
            this.titleText = (TextView) itemView.findViewById(R.id.text);
            this.rootLayout = (LinearLayout) itemView.findViewById(R.id.rootLayout);
            this.categoryText = (TextView) itemView.findViewById(R.id.text_category);
            this.timeText = (TextView) itemView.findViewById(R.id.text_time);
            this.viewsText = (TextView) itemView.findViewById(R.id.text_view);
            this.popUpImage = (ImageView) itemView.findViewById(R.id.image_pop_up);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 2:
                VideoRowViewHolder videoHolder = (VideoRowViewHolder) holder;
                // Picasso loads the thumbnail asynchronously, with a transparent drawable as both
                // placeholder and error image, so the slot stays empty until it loads.
                Picasso.with(context)
                        .load(this.videos.get(position).getThumbnail())
                        .placeholder(R.drawable.bg_transparant)
                        .error(R.drawable.bg_transparant)
                        .into(videoHolder.thumbnailView);
                videoHolder.titleText.setText(videos.get(position).getTitle());
                // Category, time and view count are cleared on every bind, so a recycled row shows
                // none of the previous item's values.
                videoHolder.categoryText.setText("");
                videoHolder.timeText.setText("");
                videoHolder.viewsText.setText("");
                // The listener is set again on each bind and looks up videos at the captured
                // position when the tap happens, reading every field from that item.
                videoHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The intent is built with the application context but started through the
                        // activity, so the video screen opens in the activity's task.
                        Intent intent = new Intent(activity.getApplicationContext(), VideoFragmentActivity.class);
                        // Each extra key pairs with one VideoItem getter; the keys are plain
                        // strings, so a renamed key has to match what the receiving screen reads.
                        intent.putExtra("id", videos.get(position).getId());
                        intent.putExtra("title", videos.get(position).getTitle());
                        intent.putExtra("thumbnail", videos.get(position).getThumbnail());
                        intent.putExtra("userid", videos.get(position).getUserId());
                        intent.putExtra("user", videos.get(position).getUser());
                        intent.putExtra("userimage", videos.get(position).getUserImage());
                        intent.putExtra("type", videos.get(position).getType());
                        intent.putExtra("video", videos.get(position).getVideo());
                        intent.putExtra("image", videos.get(position).getImage());
                        intent.putExtra("extension", videos.get(position).getExtension());
                        intent.putExtra("comment", videos.get(position).getComment());
                        intent.putExtra("downloads", videos.get(position).getDownloads());
                        intent.putExtra("tags", videos.get(position).getTags());
                        intent.putExtra("review", videos.get(position).getReview());
                        intent.putExtra("comments", videos.get(position).getComments());
                        intent.putExtra("created", videos.get(position).getCreated());
                        intent.putExtra("local", videos.get(position).getLocal());
                        intent.putExtra("woow", videos.get(position).getWoow());
                        intent.putExtra("like", videos.get(position).getLike());
                        intent.putExtra("love", videos.get(position).getLove());
                        intent.putExtra("angry", videos.get(position).getAngry());
                        intent.putExtra("sad", videos.get(position).getSad());
                        intent.putExtra("haha", videos.get(position).getHaha());
                        intent.putExtra("views", videos.get(position).getViews());
                        intent.putExtra("language", videos.get(position).getLanguage());

                        activity.startActivity(intent);
                        // Called right after startActivity so that the enter and exit animations
                        // apply to this transition.
                        activity.overridePendingTransition(R.anim.enter, R.anim.exit);


                    }
                });


                break;

        }





    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the item itself, which is what makes onCreateViewHolder pick
        // the row layout for type 2.
        return videos.get(position).getViewType();
    }
}
