/*
 * Binds earning log entries into RecyclerView rows that show an icon chosen by the entry's type,
 * the coin amount, the message, the time and, for entries whose new flag is 0, a reformatted date.
 * onCreateViewHolder hands off to inflateHolder, and onBindViewHolder casts to EarningViewHolder
 * and hands off to bindHolder, so every row this adapter creates must be an EarningViewHolder.
 * addItems appends to the list and does not notify the RecyclerView, so the caller has to call a
 * notify method afterwards.
 */
package com.cyrovex.wahvideos.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.model.EarningLogEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EarningHistoryAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this default list with the caller's list, so the adapter and the
     * caller share one list.
     */
    private List<EarningLogEntry> items = new ArrayList<>();
    private Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EarningViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        return inflateHolder(parent, viewType);
    }

    public EarningHistoryAdapter(List<EarningLogEntry> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    public EarningViewHolder inflateHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.earning_history_adapter, parent,false);
        return new EarningViewHolder(v);
    }

    public void bindHolder(EarningViewHolder holder, int pos) {
        // The type is matched by exact, case-sensitive string comparison against six names, each
        // setting its own drawable on the icon.
        EarningLogEntry entry = items.get(pos);
    if(entry.getType().equals("VIDEOLIKE")){
        holder.imageView.setImageResource(R.drawable.earnli);
    }
    if(entry.getType().equals("VIDEODOWNLOAD")){
        holder.imageView.setImageResource(R.drawable.earndownload);
    }
    if(entry.getType().equals("VIDEOUPLOAD")){
        holder.imageView.setImageResource(R.drawable.earnupload);
    }
    if(entry.getType().equals("ADVIEW")){
        holder.imageView.setImageResource(R.drawable.earnads);
    }
    if(entry.getType().equals("FOLLOW")){
        holder.imageView.setImageResource(R.drawable.earnfollow);
    }
    if(entry.getType().equals("REFER")){
        holder.imageView.setImageResource(R.drawable.earnreffer);
    }


        // The coin amount and the word "Coins" go on two lines, so 25 coins shows "25" above
        // "Coins".
        holder.coinText.setText(entry.getCoins().toString()+"\nCoins");
        holder.infoText.setText(entry.getMessage().toString());
        holder.timeText.setText(entry.getActionTime());

        // The flag is compared with equals(0), so it must be a non-null Integer 0 to show the
        // date; any other value hides the date view, and setting visibility in both branches keeps
        // recycled rows from showing a stale date.
        if(entry.getIsNew().equals(0)){
            SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = fm
                        .parse(entry.getActionDate().substring(0, 10));
                System.out.println("Converted String: " + date);
                // The second format prints the day, a short month name and a four-digit year,
                // using the device's default locale.
                fm = new SimpleDateFormat("dd-MMM-yyyy");

                String convertedDate = fm.format(date);

                // Set converted date in TextView

                holder.dateText.setText(convertedDate);

                holder.dateText.setVisibility(View.VISIBLE);

            } catch (ParseException e) {
                // A parse failure is only printed, and the date view's text and visibility are
                // left as they were.
                e.printStackTrace();
            }

        }else{
            holder.dateText.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's five views once per inflated row so binding does not search the layout
     * again.
     */
    public static class EarningViewHolder extends RecyclerView.ViewHolder{


        private TextView dateText;
        private TextView infoText;
        private TextView timeText;
        private TextView coinText;
     ImageView imageView;
        public EarningViewHolder(final View itemView) {
            super(itemView);
            this.dateText = (TextView) itemView.findViewById(R.id.date);
            this.infoText = (TextView) itemView.findViewById(R.id.earninginfo);
            this.timeText = (TextView) itemView.findViewById(R.id.time);
            this.coinText = (TextView) itemView.findViewById(R.id.coin);
            this.imageView=(ImageView)itemView.findViewById(R.id.imageerning);
        }
    }
    /**
     * New entries go after the existing ones, so a later page of results is added at the end of
     * the list.
     */
    public void addItems(List<EarningLogEntry> items) {
        this.items.addAll(items);
    }
}
