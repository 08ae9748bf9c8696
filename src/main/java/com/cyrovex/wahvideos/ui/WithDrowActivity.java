/*
 * Shows the user's coin balance and its rupee value, and lets them file a withdrawal request
 * through a dialog. onCreate wires the views and buttons and fetches the balance, and onResume
 * fetches it again whenever the screen returns. Opening the dialog fetches the redeem types into
 * the accounts and redeemTypeNames lists behind its spinner. The send button maps the chosen label
 * back to an account ID before submitRedeemRequest posts it. The redeemPending flag is set on send
 * and cleared in both callbacks, which keeps one request in flight at a time. Leaving the screen
 * first shows a loaded interstitial and closes only after it is dismissed.
 */
package com.cyrovex.wahvideos.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.model.ApiResponse;
import com.cyrovex.wahvideos.model.RedeemType;
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class WithDrowActivity extends AppCompatActivity {

    /**
     * Server ID of the logged-in user. It stays 0 when the stored LOGGED flag is not "TRUE", and
     * that 0 is what the balance and redeem calls then send.
     */
    private int userId;
    TextView coinsView;
    TextView rupeesView;
    TextView dateView;
    private AdView adView;
    public Spinner accountSpinner;
    public ArrayAdapter<String> spinnerAdapter;
    public List<String> redeemTypeNames;
    /**
     * Redeem types from the server, index-aligned with redeemTypeNames. It starts empty, so send
     * does nothing until a load succeeds.
     */
    public List<RedeemType> accounts;
    /**
     * Label last picked in the spinner; it is null until the first selection, which blocks
     * sending.
     */
    String selectedAccount = null;
    public Dialog requestDialog;
    InterstitialAd interstitialAd;
    TextView infoView;
    // Set while a redeem request is on its way, so further taps on submit send nothing.
    boolean redeemPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_drow);
        String[] infoTexts = getApplicationContext().getResources().getStringArray(R.array.array);
        // Picks a random tip from the string array each time the screen is created; nextInt needs
        // the array to be non-empty.
        int index = new Random().nextInt(infoTexts.length);
        String infoText = infoTexts[index];
        infoView = (TextView)findViewById(R.id.information);
        infoView.setText(infoText);

        loadInterstitialAd();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle("Withdrawal");
        PreferenceStore store = new PreferenceStore(getApplicationContext());
        // Only a logged-in user gets a parsed ID, and the stored ID must be a whole-number string
        // or parseInt throws.
        if(store.getString("LOGGED").toString().equals("TRUE")){
            userId = Integer.parseInt(store.getString("ID_USER"));
        }

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        accounts = new ArrayList<>();

        coinsView = (TextView) findViewById(R.id.todaycoin);
        rupeesView = (TextView) findViewById(R.id.getrs);
        dateView = (TextView) findViewById(R.id.date);
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        // Shows today's date as day, month and four-digit year separated by dots.
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        String formattedDate = df.format(date);
        dateView.setText(formattedDate);


        findViewById(R.id.requestwithdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rupee text is filled by loadCoinBalance, so the dialog is refused while that
                // text is still empty. The value must exceed 25: 27500 active coins give 27.5,
                // which passes, while exactly 25.0 does not.
                if(!rupeesView.getText().toString().equals("") && Double.parseDouble(rupeesView.getText().toString())>25) {
                    // Casting drops the fraction, so 27.5 becomes 27; this whole amount is shown
                    // in the dialog and later sent as the request amount.
                    int wholeRupees = (int) Double.parseDouble(rupeesView.getText().toString());
                    requestDialog = new Dialog(WithDrowActivity.this, R.style.CustomDialog);
                    requestDialog.setContentView(R.layout.request_withdrawal);
                    final EditText info = (EditText) requestDialog.findViewById(R.id.info);
                    ImageView close = (ImageView) requestDialog.findViewById(R.id.close);
                    final TextView availableBalance = (TextView) requestDialog.findViewById(R.id.availableblance);
                    final TextView availableBalanceText = (TextView) requestDialog.findViewById(R.id.availableblancetext);
                    availableBalance.setText(""+wholeRupees);

                    accountSpinner = (Spinner) requestDialog.findViewById(R.id.spinner);
                    RelativeLayout sendRequestButton = (RelativeLayout) requestDialog.findViewById(R.id.sendreq);

                    // redeemTypeNames and accountSpinner must be set before loadAccounts, because its
                    // callback appends to the list and sets the spinner's adapter.
                    redeemTypeNames = new ArrayList<>();
                    loadAccounts();

                    // Non-cancelable, so back presses and outside taps don't close it; only the
                    // close icon or a successful submit dismisses it.
                    requestDialog.setCancelable(false);
                    // The accounts call is asynchronous, so the spinner may be empty when the
                    // dialog first shows and fills once the response arrives.
                    requestDialog.show();


                    accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            // Stores the label, not the position; the send handler maps it back to
                            // an ID by matching names.
                            selectedAccount = adapterView.getItemAtPosition(position).toString();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestDialog.dismiss();
                        }
                    });
                    info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    sendRequestButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int accountID = 0;
                            // Nothing is sent until a label has been picked and the account list
                            // has loaded.
                            if((selectedAccount == null || selectedAccount.equals("")) || accounts.size() <= 0){
                                return;
                            }
                            // Takes the first account whose label equals the selection, so with
                            // duplicate labels a later one is never chosen. accountID stays 0 when
                            // no label matches.
                            for (int i=0;i<accounts.size();i++){
                                if(accounts.get(i).getRedeemType().equals(selectedAccount)){
                                    accountID = accounts.get(i).getRedeemTypeId();
                                    break;
                                }
                            }
                            // Requires a matched account, non-empty details in the info field and
                            // no request already in flight. Setting redeemPending before the call
                            // makes repeated taps before the reply do nothing.
                            if(accountID != 0 && !info.getText().toString().equals("") && !redeemPending){
                                redeemPending = true;
                                // The amount comes from the dialog's whole-rupee text, for example
                                // 27 for a balance of 27.5.
                                submitRedeemRequest(userId,accountID,Integer.parseInt(availableBalance.getText().toString()),info.getText().toString());
                            }
                        }
                    });
                }else {
                    Toasty.error(WithDrowActivity.this, "You don't have enough coins to redeem. Minimum 25 ₹ Required.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.withdrawhistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WithDrowActivity.this, PaymentStatusActivity.class);
                // CLEAR_TOP reuses an existing PaymentStatusActivity in this task, removing the
                // activities above it, instead of stacking another copy.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        findViewById(R.id.erninghistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WithDrowActivity.this, EarningHistory.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        loadCoinBalance();
    }

    private void loadCoinBalance(){


        // Fetches the user's earnings as name/value pairs and fills both balance views from the
        // "active_coins" entry. Other entries are ignored, and on failure or a non-200 code both
        // views keep their previous text.
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<ApiResponse> call = service.getUserEarning(userId);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if(response.isSuccessful() && response.body().getCode().equals(200) && response.body().getValues().size()>0){
                    for (int i =0 ; i<response.body().getValues().size(); i++){
                        if(response.body().getValues().get(i).getName().equals("active_coins")){
                            coinsView.setText(response.body().getValues().get(i).getValue());
                            // 1000 coins are worth one rupee
                            double rupees = Double.parseDouble(response.body().getValues().get(i).getValue().toString())/1000;
                            // For example, 27500 coins give 27.5; Double.toString always keeps a
                            // decimal point, so 30000 coins show as 30.0.
                            rupeesView.setText(Double.toString(rupees));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Replaces accounts with the server list and appends each label to redeemTypeNames in the same
     * order, so a spinner position matches an account index. On failure or an empty list the
     * spinner stays empty, and sendRequestButton then does nothing.
     */
    private void loadAccounts(){
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<List<RedeemType>> call = service.getRedeemTypes();
        call.enqueue(new Callback<List<RedeemType>>() {
            @Override
            public void onResponse(Call<List<RedeemType>> call, Response<List<RedeemType>> response) {
                if(response.isSuccessful() && response.body().size()>0){
                    // accounts is replaced wholesale, while redeemTypeNames was created fresh when
                    // the dialog opened, so both lists start together.
                    accounts = response.body();
                    for (int i = 0; i<response.body().size();i++){
                        redeemTypeNames.add(response.body().get(i).getRedeemType());
                    }

                    // Each opening of the dialog builds a new adapter over that opening's name
                    // list.
                    spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_item,redeemTypeNames);
                    spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    accountSpinner.setAdapter(spinnerAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<RedeemType>> call, Throwable t) {

            }
        });
    }

    /**
     * Posts the request and, on a 200 code, closes the dialog and opens the payment status screen.
     * An unsuccessful response, any other code or a network failure only shows an error toast and
     * leaves the dialog open for another try.
     */
    private void submitRedeemRequest(int userID, int accountID, int amount, String info){
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<ApiResponse> call = service.redeemCoins(userID,accountID,amount,info);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Cleared before the result is checked, so a rejected reply lets the user send
                // again.
                redeemPending = false;
                if(response.isSuccessful() && response.body().getCode().equals(200)){
                    Toasty.success(WithDrowActivity.this, "Redeem Request Submitted Successfully.\nYour Payment Will Be Proceed Soon.", Toast.LENGTH_SHORT).show();
                    requestDialog.dismiss();

                    Intent i = new Intent(WithDrowActivity.this, PaymentStatusActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }else {
                    Toasty.error(WithDrowActivity.this, "Redeem Request Submission Got Failed.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Also cleared on network failure; without this, the send button would stay inert
                // for the rest of the dialog.
                redeemPending = false;
                Toasty.error(WithDrowActivity.this, "Redeem Request Submission Got Failed.", Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow calls the inherited back handling directly, so it skips the
        // interstitial in this class's onBackPressed.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                overridePendingTransition(R.anim.back_enter,R.anim.back_exit);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Runs after onCreate too, so on first start the balance is requested twice. It also
        // refreshes whenever the user comes back, for example from the payment status screen.
        loadCoinBalance();
        super.onResume();
    }
    /**
     * Creates a fresh interstitial and starts loading it. isLoaded stays false until loading
     * completes, so an early back press closes the screen without an ad.
     */
    public void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(WithDrowActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_id_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }
    @Override
    public void onBackPressed() {
        // Show the interstitial when it is ready; reload it and close the screen once it is dismissed.
        if(interstitialAd.isLoaded()){
            // The listener is attached just before showing, so closing the ad loads a new one and
            // then finishes the activity.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    finish();
                }
            });
            interstitialAd.show();
        }else {
            super.onBackPressed();
        }
    }
}
