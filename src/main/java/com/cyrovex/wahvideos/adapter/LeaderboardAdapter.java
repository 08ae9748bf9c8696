/*
 * Binds leaderboard entries into card rows that show rank number, name, coins, a profile image and
 * a medal, and opens the user's profile screen when a card is tapped. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindHolder, so every row must be a
 * LeaderboardViewHolder. The medal is chosen by the row's position in the list rather than by the
 * entry's own position value, so medals follow list order.
 */
package com.cyrovex.wahvideos.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.model.LeaderboardEntry;
import com.cyrovex.wahvideos.ui.UserActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this default list with the caller's list, so both share one list.
     */
    private List<LeaderboardEntry> items = new ArrayList<>();
    public Activity activity;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LeaderboardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        return createHolder(parent, viewType);
    }

    public LeaderboardAdapter(List<LeaderboardEntry> items, Activity activity) {
        this.items = items;
        this.activity =activity;
    }

    public LeaderboardViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.leaderboarditem, parent,false);
        return new LeaderboardViewHolder(v);
    }

    public void bindHolder(LeaderboardViewHolder holder, int pos) {

        final LeaderboardEntry entry = items.get(pos);
            // An empty image string sets the bundled profile drawable directly instead of starting
            // a Picasso request; for a URL, the same drawable is the placeholder and the error
            // image.
            if(entry.getImage().equals("")){
                holder.profileImage.setImageResource(R.drawable.profile);
            }else{
                Picasso.with(activity.getApplicationContext())
                        .load(entry.getImage().toString())
                        .placeholder(R.drawable.profile)
                        .error(R.drawable.profile)
                        .into(holder.profileImage);
            }
        holder.numberText.setText(entry.getPosition().toString());
        holder.userNameText.setText(entry.getName().toString());
        holder.coinText.setText(entry.getCoin().toString());

        // The listener is set again on every bind and captures this bind's entry, so a recycled
        // card opens the user it now shows.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user's id, name and image are passed to UserActivity as the extras "id",
                // "name" and "image".
                Intent i = new Intent(activity, UserActivity.class);
                i.putExtra("id",entry.getId());
                i.putExtra("name",entry.getName().toString());
                i.putExtra("image",entry.getImage().toString());

                activity.startActivity(i);
            }
        });
        // Rows 0, 1 and 2 get the first, second and third medal images and every later row hides
        // the medal; since each case sets visibility, a recycled row does not keep an old medal.
        if(pos==0){
            holder.medalImage.setVisibility(View.VISIBLE);
            holder.medalImage.setImageResource(R.drawable.first);

        }
       if(pos==1) {
           holder.medalImage.setVisibility(View.VISIBLE);
           holder.medalImage.setImageResource(R.drawable.second);

        }
      if(pos==2)  {
          holder.medalImage.setVisibility(View.VISIBLE);
          holder.medalImage.setImageResource(R.drawable.third);

        }
      if(pos>2)  {

         holder.medalImage.setVisibility(View.GONE);

      }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        /**
         * These field initializers run after super(itemView), so itemView is already set when
         * findViewById is called.
         */
        private TextView numberText=(TextView)itemView.findViewById(R.id.number);
        private TextView userNameText=(TextView)itemView.findViewById(R.id.user_name);
        private TextView coinText=(TextView)itemView.findViewById(R.id.coin);
        ImageView profileImage =(ImageView)itemView.findViewById(R.id.usr_profile);
        ImageView medalImage= (ImageView) itemView.findViewById(R.id.medal);
        CardView cardView=(CardView)itemView.findViewById(R.id.cv);
        public LeaderboardViewHolder(View itemView) {
            super(itemView);
        }
    }
}
