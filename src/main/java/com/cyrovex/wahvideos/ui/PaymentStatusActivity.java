/*
 * Shows the logged-in user's withdrawal history as a list, with a banner ad and pull-to-refresh.
 * onCreate reads the user id from PreferenceStore and attaches an adapter over an empty list. It
 * then calls loadPaymentStatus, which fetches the whole history in one request and swaps it into
 * that same adapter. Pull-to-refresh runs the same load again. A failed request hides the list and
 * shows the error layout.
 */
package com.cyrovex.wahvideos.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.adapter.PaymentAdapter;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.model.PaymentItem;
import com.cyrovex.wahvideos.model.WithdrawalHistoryResponse;
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class PaymentStatusActivity extends AppCompatActivity {

    private RecyclerView paymentsRecyclerView;
    private PaymentAdapter adapter;
    private List<PaymentItem> payments;
    private LinearLayoutManager layoutManager;
    private boolean canLoadMore = true;
    private Integer page = 0;

    private SwipeRefreshLayout refreshLayout;
    private LinearLayout errorLayout;

    private AdView adView;

    /**
     * Stays 0 when the preferences do not say LOGGED is TRUE, and the history is then requested
     * for 0.
     */
    private int userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_status);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar title reads Payment Status.
        getSupportActionBar().setTitle("Payment Status");

        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        PreferenceStore prefs= new PreferenceStore(getApplicationContext());
        // The string LOGGED must equal TRUE exactly, and ID_USER must then parse as an int, or
        // parseInt throws NumberFormatException.
        if(prefs.getString("LOGGED").toString().equals("TRUE")) {
            userId = Integer.parseInt(prefs.getString("ID_USER"));
        }

        payments = new ArrayList<>();

        paymentsRecyclerView = (RecyclerView) findViewById(R.id.paymentpanding);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refreshl_status_fragment);
        errorLayout = (LinearLayout) findViewById(R.id.linear_layout_page_error);
        refreshLayout.setProgressViewOffset(false, 0, 300);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        paymentsRecyclerView.setLayoutManager(layoutManager);
        // The adapter is attached once, before any data arrives, so later loads only change its
        // items and never replace it.
        adapter = new PaymentAdapter(payments, PaymentStatusActivity.this);
        paymentsRecyclerView.setAdapter(adapter);

        // Pulling down runs loadPaymentStatus again, which shows the spinner until the response
        // arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                canLoadMore = true;
                loadPaymentStatus();
            }
        });


        loadPaymentStatus();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                // app icon in action bar clicked.
                super.onBackPressed();
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
                // Returning true consumes the home event, so the superclass never sees it.
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void loadPaymentStatus(){
        refreshLayout.setRefreshing(true);
        ApiService service = ApiClient.getClient().create(ApiService.class);

        // The history comes back in a single call keyed by user id only, with no page parameter.
        Call<WithdrawalHistoryResponse> call = service.getWithdrawalHistory(userId);

        call.enqueue(new Callback<WithdrawalHistoryResponse>() {
            @Override
            public void onResponse(Call<WithdrawalHistoryResponse> call, Response<WithdrawalHistoryResponse> response) {
                refreshLayout.setRefreshing(false);
                if(response.isSuccessful()){
                    if(response.body().getCode().equals(200)){
                        // An empty, unsuccessful or non-200 response leaves the list currently on
                        // screen as it is.
                        if(response.body().getPayments().size() > 0){
                            errorLayout.setVisibility(View.GONE);
                            paymentsRecyclerView.setVisibility(View.VISIBLE);
                            payments = response.body().getPayments();
                            // setItems hands the new list to the adapter, and notifyDataSetChanged
                            // redraws every row.
                            adapter.setItems(payments);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<WithdrawalHistoryResponse> call, Throwable t) {
                // On a network failure, the error layout takes the list's place until a later load
                // succeeds.
                paymentsRecyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
