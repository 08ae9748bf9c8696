package com.cyrovex.wahvideos.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.model.Category;
import com.cyrovex.wahvideos.model.VideoItem;
import com.e.a.a.c_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

/**
 * The rows of the video feeds. Each item's view type picks its row: 0 a header of slides, 1 the
 * categories row, 2 (also when unset) a video that opens the video screen, 3 a banner ad. The
 * lists are kept by reference. The loading dialog and the flags some callers pass are not used by
 * these rows.
 */
public class PopularVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<VideoItem> videos;
    private final List<Category> categories;
    private final Activity activity;

    public PopularVideosAdapter(List<VideoItem> videos, List<Category> categories, Activity activity,
                                c_2 loadingDialog) {
        this.videos = videos;
        this.categories = categories;
        this.activity = activity;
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
        Integer viewType = videos.get(position).getViewType();
        return viewType == null ? 2 : viewType;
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
                View view = inflater.inflate(R.layout.row_slides, parent, false);
                ((ViewPager) view.findViewById(R.id.view_pager_slide))
                        .setAdapter(new SlidePagerAdapter(activity, Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8)));
                return new RecyclerView.ViewHolder(view) { };
            }
            case 1: {
                View view = inflater.inflate(R.layout.row_categories, parent, false);
                RecyclerView row = (RecyclerView) view.findViewById(R.id.recycler_view_categories);
                row.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                row.setAdapter(new CategoryAdapter(categories, activity));
                return new RecyclerView.ViewHolder(view) { };
            }
            case 3: {
                View view = inflater.inflate(R.layout.row_ad, parent, false);
                ((AdView) view.findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
                return new RecyclerView.ViewHolder(view) { };
            }
            default:
                return new VideoHolder(inflater.inflate(R.layout.row_video, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            ((RecyclerView) holder.itemView.findViewById(R.id.recycler_view_categories)).getAdapter()
                    .notifyDataSetChanged();
            return;
        }
        if (!(holder instanceof VideoHolder)) {
            return;
        }
        final VideoItem video = videos.get(position);
        VideoHolder videoHolder = (VideoHolder) holder;
        videoHolder.titleText.setText(video.getTitle());
        videoHolder.userText.setText(video.getUser());
        Picasso.with(activity).load(video.getThumbnail()).placeholder(R.drawable.bg_transparant)
                .error(R.drawable.bg_transparant).into(videoHolder.thumbnailView);
        videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras VideoRowAdapter sends, one per field of the video.
                // The video screen by name, as it is not compiled yet (issue 5).
                Intent intent = new Intent().setClassName(activity.getApplicationContext(),
                        "com.cyrovex.wahvideos.ui.fragement.VideoFragmentActivity");
                intent.putExtra("id", video.getId());
                intent.putExtra("title", video.getTitle());
                intent.putExtra("thumbnail", video.getThumbnail());
                intent.putExtra("userid", video.getUserId());
                intent.putExtra("user", video.getUser());
                intent.putExtra("userimage", video.getUserImage());
                intent.putExtra("type", video.getType());
                intent.putExtra("video", video.getVideo());
                intent.putExtra("image", video.getImage());
                intent.putExtra("extension", video.getExtension());
                intent.putExtra("comment", video.getComment());
                intent.putExtra("downloads", video.getDownloads());
                intent.putExtra("tags", video.getTags());
                intent.putExtra("review", video.getReview());
                intent.putExtra("comments", video.getComments());
                intent.putExtra("created", video.getCreated());
                intent.putExtra("local", video.getLocal());
                intent.putExtra("woow", video.getWoow());
                intent.putExtra("like", video.getLike());
                intent.putExtra("love", video.getLove());
                intent.putExtra("angry", video.getAngry());
                intent.putExtra("sad", video.getSad());
                intent.putExtra("haha", video.getHaha());
                intent.putExtra("views", video.getViews());
                intent.putExtra("language", video.getLanguage());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    /**
     * A video row: thumbnail, title and the poster's name.
     */
    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnailView;
        final TextView titleText;
        final TextView userText;

        VideoHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.image_video);
            titleText = (TextView) itemView.findViewById(R.id.text_title);
            userText = (TextView) itemView.findViewById(R.id.text_user);
        }
    }
}
