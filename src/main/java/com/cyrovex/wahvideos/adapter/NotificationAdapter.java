/*
 * Feeds a RecyclerView with notifications, picking a layout for each item from its view type: type
 * 2 gives an invite card whose button opens the contact sync screen, and every other type, null
 * included, gives a notification card. onCreateViewHolder and onBindViewHolder both go through
 * getItemViewType, so the holder built for a position matches the branch that binds it. Binding
 * loads the profile picture, tints the card by its read flag, fills message and time, and shows a
 * reformatted date only when the new flag is 0. addItems appends without notifying, so callers
 * must notify the adapter themselves.
 */
package com.cyrovex.wahvideos.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.model.Notification;
import com.cyrovex.wahvideos.ui.SyncContactActivity;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list and keeps that same list, so addItems
     * grows the caller's list too.
     */
    private List<Notification> items = new ArrayList<>();
    private Activity activity;

    public NotificationAdapter(List<Notification> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater li = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder vh;

        // Types 1 and any unknown value inflate the same notification layout; only 2 inflates the
        // invite layout.
        switch (viewType) {
            case 1:
                View view = li.inflate(R.layout.notification_adapter, viewGroup, false);
                vh = new NotificationViewHolder(view);
                break;

            case 2:
                View viewInvite = li.inflate(R.layout.invitecontect, viewGroup, false);
               vh = new InviteViewHolder(viewInvite);
                break;

            default:
                View views = li.inflate(R.layout.notification_adapter, viewGroup, false);
                vh = new NotificationViewHolder(views);
                break;
        }


        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                Notification notification = items.get(position);
                NotificationViewHolder holder = (NotificationViewHolder) viewHolder;
                // An empty profile string shows the bundled picture without a network load;
                // otherwise Picasso loads the URL and uses that same picture while loading and on
                // error.
                if (notification.getProfile().equals("")) {
                    holder.profileImage.setImageResource(R.drawable.profile);
                } else {
                    Picasso.with(activity.getApplicationContext())
                            .load(notification.getProfile().toString())
                            .placeholder(R.drawable.profile)
                            .error(R.drawable.profile)
                            .into(holder.profileImage);
                }
                // Both branches set a colour because holders are recycled: read flag 1 gives a
                // light blue card and any other value gives white.
                if (notification.getRead().equals(1)) {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ECF3FF"));
                } else {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                }
                holder.messageText.setText(notification.getMessage().toString());
                holder.time.setText(notification.getActionTime());

                // The date is shown only when the new flag is 0 and hidden otherwise. If parsing
                // fails, the date view keeps the text and visibility left from its previous
                // binding.
                if (notification.getIsNew().equals(0)) {
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // Only the first ten characters are parsed, so the action date must be at
                        // least ten characters long and start with year-month-day.
                        Date actionDate = inputFormat.parse(notification.getActionDate().substring(0, 10));
                        System.out.println("Converted String: " + actionDate);
                        // MMM renders the short month name in the device's default locale, giving
                        // for example day, abbreviated month and year joined by dashes.
                        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MMM-yyyy");
                        String formattedDate = displayFormat.format(actionDate);
                        holder.date.setText(formattedDate);
                        holder.date.setVisibility(View.VISIBLE);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.date.setVisibility(View.GONE);
                }
                break;

            // The invite holder needs no data; its button listener is set up once in its
            // constructor.
            case 2:
                 break;
            // Same binding as case 1, applied to items whose view type is neither 1 nor 2.
            default:
                Notification otherNotification = items.get(position);
                NotificationViewHolder otherHolder = (NotificationViewHolder) viewHolder;
                if (otherNotification.getProfile().equals("")) {
                    otherHolder.profileImage.setImageResource(R.drawable.profile);
                } else {
                    Picasso.with(activity.getApplicationContext())
                            .load(otherNotification.getProfile().toString())
                            .placeholder(R.drawable.profile)
                            .error(R.drawable.profile)
                            .into(otherHolder.profileImage);
                }
                if (otherNotification.getRead().equals(1)) {
                    otherHolder.cardView.setCardBackgroundColor(Color.parseColor("#ECF3FF"));
                } else {
                    otherHolder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                }
                otherHolder.messageText.setText(otherNotification.getMessage().toString());
                otherHolder.time.setText(otherNotification.getActionTime());

                if (otherNotification.getIsNew().equals(0)) {
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

                    try {
                        Date actionDate = inputFormat.parse(otherNotification.getActionDate().substring(0, 10));
                        System.out.println("Converted String: " + actionDate);
                        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MMM-yyyy");
                        String formattedDate = displayFormat.format(actionDate);
                        otherHolder.date.setText(formattedDate);
                        otherHolder.date.setVisibility(View.VISIBLE);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    otherHolder.date.setVisibility(View.GONE);
                }


                break;
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends to the kept list only; the new rows appear once the caller notifies the adapter.
     */
    public void addItems(List<Notification> notifications) {
        items.addAll(notifications);
    }


    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        private TextView date;
        private TextView messageText;
        private TextView time;
        private TextView coin;
        ImageView profileImage;
        CardView cardView;

        public NotificationViewHolder(View v) {
            super(v);
            date = (TextView) itemView.findViewById(R.id.date);
            messageText = (TextView) itemView.findViewById(R.id.earninginfo);
            time = (TextView) itemView.findViewById(R.id.time);
            coin = (TextView) itemView.findViewById(R.id.coin);
            profileImage = (ImageView) itemView.findViewById(R.id.imageerning);
            cardView = (CardView) itemView.findViewById(R.id.cvnotification);
        }
    }

    /**
     * A null item type maps to 1; any other value is passed through, and values other than 1 and 2
     * fall into the default branches.
     */
    @Override
    public int getItemViewType(int position) {
        // Items without a view type are shown as plain notifications
        if (items.get(position).getViewType() == null) {
            return 1;
        } else {
            return items.get(position).getViewType();
        }
    }

    /**
     * Not static, because the button listener needs the adapter's activity to start the next
     * screen.
     */
    public class InviteViewHolder extends RecyclerView.ViewHolder {
        Button inviteButton;

        public InviteViewHolder(View itemView) {
            super(itemView);

            inviteButton = (Button) itemView.findViewById(R.id.invite);
            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, SyncContactActivity.class);
                    // With CLEAR_TOP, if the sync screen is already in the task, the screens above
                    // it are closed and it comes forward instead of a second copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
