/*
 * Shows payment history rows in a RecyclerView with a single layout. The framework callbacks
 * delegate to createHolder and bindHolder, so every holder is a PaymentViewHolder. Binding copies
 * name, payment method, coin amount with a rupee sign, date and status into the row, colours the
 * status, and shows a reason row only when a reason exists. setItems swaps in a new list without
 * notifying, so callers must notify afterwards.
 */
package com.cyrovex.wahvideos.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.model.PaymentItem;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter {
    private List<PaymentItem> items = new ArrayList<>();
    private Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are built, and it always
        // builds this type.
        bindHolder((PaymentViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);


    }


    public PaymentAdapter(List<PaymentItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;

    }


    /**
     * viewType is ignored; every row uses the same payment layout.
     */
    public PaymentViewHolder createHolder(ViewGroup parent, int viewType){

       View view =  LayoutInflater.from(parent.getContext()).

               inflate(R.layout.notification_payment,parent,false);

        return new PaymentViewHolder(view);
    }

    public void bindHolder(PaymentViewHolder holder,int position) {
        PaymentItem pay = items.get(position);
        holder.name.setText(pay.getName().toString());
        holder.paymentVia.setText(pay.getPaymentVia().toString());
        // The amount is followed by a space and the rupee sign, so a coin value of 50 shows as "50
        // ₹".
        holder.coinText.setText(pay.getCoin().toString()+" ₹");
        holder.date.setText(pay.getDate().toString());
        holder.status.setText(pay.getStatus().toString());
        // Statuses are matched exactly and case-sensitively. Only these three values change the
        // text colour: green for Success, red for Pending, amber for Partial Paid; any other
        // keeps the name's colour.
        holder.status.setTextColor(holder.name.getCurrentTextColor());
        if (pay.getStatus().toString().equals("Success")) {
            holder.status.setTextColor(Color.parseColor("#41b407"));
        }
        if (pay.getStatus().toString().equals("Pending")) {
            holder.status.setTextColor(Color.parseColor("#FF0000"));
        }
        if (pay.getStatus().toString().equals("Partial Paid")) {
            holder.status.setTextColor(Color.parseColor("#ffbc03"));
        }
        // Only null hides the reason row; an empty reason still shows it, with blank text.
        if(pay.getReason()!=null){
            holder.rowLayout.setVisibility(View.VISIBLE);
            holder.reasonText.setText(pay.getReason().toString());
        }else {
            holder.rowLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class PaymentViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView paymentVia;
        private TextView coinText;
        private TextView date;
        private TextView status;
       private TextView reasonText;
        RelativeLayout rowLayout;


        public PaymentViewHolder(View v) {
            super(v);
            name = (TextView) itemView.findViewById(R.id.name);
            paymentVia = (TextView) itemView.findViewById(R.id.paymentvia);
            coinText = (TextView) itemView.findViewById(R.id.getcoin);
            date = (TextView) itemView.findViewById(R.id.date);
            status = (TextView) itemView.findViewById(R.id.status);
            reasonText = (TextView) itemView.findViewById(R.id.resontext);
            rowLayout = (RelativeLayout) itemView.findViewById(R.id.rr);

        }
    }

    /**
     * Replaces the reference outright; the old list is no longer read, and rows update only after
     * the caller notifies.
     */
    public void setItems(List<PaymentItem> items) {
        this.items = items;
    }
}
