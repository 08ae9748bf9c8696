/*
 * Shows a video's comments as rows. onCreateViewHolder inflates row_comment into a CommentHolder
 * that caches its four views, and onBindViewHolder fills them from the Comment at that position.
 * The list is held by reference, so new rows appear only after the owner changes it and calls a
 * notify method. Images load through Picasso with the Application as context.
 */
package com.cyrovex.wahvideos.adapter;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.model.Comment;
import com.squareup.picasso.Picasso;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * One row per comment of a video: the user's image and name, the time, and the content, which
 * travels as Base64 of its UTF-8 text and is shown decoded.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentHolder> {

    private final List<Comment> comments;
    private final Application application;

    public CommentsAdapter(List<Comment> comments, Application application) {
        this.comments = comments;
        this.application = application;
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        Comment comment = comments.get(position);
        // An empty image (a user who signed in without one) shows the profile drawable, as the
        // other user lists do.
        if ("".equals(comment.getImage())) {
            holder.userImage.setImageResource(R.drawable.profile);
        } else {
            // The profile drawable is both the placeholder and the error image, so a slow load, a
            // failed load or a recycled row never shows another user's picture.
            Picasso.with(application).load(comment.getImage())
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(holder.userImage);
        }
        holder.userName.setText(comment.getUser());
        holder.time.setText(comment.getCreated());
        // Decoded with Base64.DEFAULT, then read as UTF-8: content "aGk=" becomes the bytes of
        // "hi" and shows as hi. Content that is not valid Base64 makes Base64.decode throw
        // IllegalArgumentException.
        holder.content.setText(new String(Base64.decode(comment.getContent(), Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final ImageView userImage;
        final TextView userName;
        final TextView time;
        final TextView content;

        CommentHolder(View itemView) {
            super(itemView);
            userImage = (ImageView) itemView.findViewById(R.id.image_view_comment_user);
            userName = (TextView) itemView.findViewById(R.id.text_view_comment_user);
            time = (TextView) itemView.findViewById(R.id.text_view_comment_time);
            content = (TextView) itemView.findViewById(R.id.text_view_comment_content);
        }
    }
}
