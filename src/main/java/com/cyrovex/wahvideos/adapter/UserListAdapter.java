/*
 * Lists followers in a BaseAdapter, each row showing a picture and a name and opening that user's
 * profile screen when tapped. getItem, getItemId and getView all read the same list, and the item
 * id is the follower's own id. getView inflates a fresh row on every call instead of reusing
 * convertView, then binds the picture, name and a click listener that passes id, image and name to
 * the next screen as intent extras.
 */
package com.cyrovex.wahvideos.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.model.Follower;
import com.cyrovex.wahvideos.ui.UserActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UserListAdapter extends BaseAdapter {
    private List<Follower> users;
    private Activity activity;

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public UserListAdapter(List<Follower> users, Activity activity){
        this.users = users;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    public Follower getUser(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the follower id, so rows are identified by user rather than by
        // position.
        return users.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView =  layoutInflater.inflate(R.layout.user_item, parent, false);
        ImageView imageView = (ImageView)rowView.findViewById(R.id.image_view_user_iten);
        TextView textView = (TextView)rowView.findViewById(R.id.text_view_name_item_user);
        // An empty image string makes Picasso load the launcher icon resource instead of a URL;
        // the image value must not be null for isEmpty to run.
        if(!users.get(position).getImage().isEmpty()) {
            Picasso.with(activity).load(users.get(position).getImage())
                    .placeholder(R.mipmap.ic_launcher).error(R.drawable.profile).into(imageView);
        }else{
            Picasso.with(activity).load(R.mipmap.ic_launcher)
                    .placeholder(R.mipmap.ic_launcher).error(R.drawable.profile).into(imageView);
        }
        textView.setText(users.get(position).getName());

        // position is final so this listener can capture it; the follower is looked up in the list
        // again at tap time.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(activity.getApplicationContext(), UserActivity.class);
                i.putExtra("id", users.get(position).getId());
                i.putExtra("image",users.get(position).getImage());
                i.putExtra("name",users.get(position).getName());
                activity.startActivity(i);
                // Called right after startActivity so the custom enter and exit animations replace
                // the default transition.
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        return rowView;
    }
}
