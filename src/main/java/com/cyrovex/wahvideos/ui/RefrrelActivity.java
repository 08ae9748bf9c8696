/*
 * Shows the signed-in user's referral screen: it fetches the referral code, coin balance and a
 * flag for the code-entry button from the server, lets the user copy or share the code, and opens
 * a dialog to redeem someone else's code. loadReferralData runs from both onCreate and onResume,
 * so a fresh start sends two balance requests and every return to the screen sends another. Its
 * callbacks write into the views found in onCreate. The user id and player id read from
 * preferences at creation are the ones later sent with a redeemed code. A successful redemption
 * adds the earned coins to the shown balance locally rather than reloading it.
 */
package com.cyrovex.wahvideos.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import com.cyrovex.wahvideos.AppConfig;
import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.model.ApiResponse;
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefrrelActivity extends AppCompatActivity {

    /**
     * Stays 0 when the stored LOGGED flag is not "TRUE", and 0 is then the id sent to the server.
     */
    private int userId;
    TextView referCodeView;
    private RelativeLayout rootLayout;
    private AdView adView;
    private LinearLayout referEarnLayout;
    /**
     * The most recently created dialog; the submit and close handlers dismiss whichever dialog
     * this points to.
     */
    public Dialog referralDialog;
    /**
     * Stays null when the user is not logged in.
     */
    private String playerId;
    private TextView activeCoinsView;
    /**
     * Static, so the last balance text received from the server outlives this activity and can be
     * read without an instance; it is only set by loadReferralData.
     */
    public static String  savedActiveCoins;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refrrel);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle("Refer And Earn");

        PreferenceStore prefStore = new PreferenceStore(getApplicationContext());
        // The stored user id must be a decimal string here, because Integer.parseInt throws
        // NumberFormatException on anything else and onCreate would fail.
        if (prefStore.getString("LOGGED").toString().equals("TRUE")) {
             userId = Integer.parseInt(prefStore.getString("ID_USER"));
             playerId = prefStore.getString("player_id");
        }

        rootLayout = (RelativeLayout) findViewById(R.id.activity_refrrel);
        referCodeView = (TextView) findViewById(R.id.refercode);
        activeCoinsView = (TextView) findViewById(R.id.myActiveCoins);

        // Copies whatever the code view shows at the moment of the tap, which is the layout's
        // initial text if the server has not answered yet.
        referCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager)
                        getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(referCodeView.getText());

                Toasty.success(getApplication(), "Copied to Referral Code", Toast.LENGTH_LONG).show();

            }
        });


        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        referEarnLayout = (LinearLayout) findViewById(R.id.getrefer);
        referEarnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A new dialog is built on each tap and replaces the field, so the handlers below
                // always dismiss the newest one.
                referralDialog = new Dialog( RefrrelActivity.this, R.style.CustomDialog);
                referralDialog.setContentView(R.layout.activity_refer_and_earn);

                final EditText  codeInput = (EditText) referralDialog.findViewById(R.id.entercode);
                RelativeLayout submitButton = (RelativeLayout) referralDialog.findViewById(R.id.rr);
                ImageView closeButton = (ImageView) referralDialog.findViewById(R.id.close);



                // Back presses and outside taps do not close the dialog; only the close icon or a
                // valid submit does.
                referralDialog.setCancelable(false);
                referralDialog.show();


                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                       // The input is passed on as typed, with no trimming, so a lone space counts
                       // as a code.
                       String referralCode =  codeInput.getText().toString();


                        if(  !isValidReferralCode(referralCode)){
                            codeInput.setError("Invalid Referral Code");
                        }else{
                            // The dialog closes at once, before the server answers; the outcome is
                            // reported later through a toast from submitReferralCode.
                            submitReferralCode( playerId, userId, referralCode );
                            referralDialog.dismiss();
                        }
                    }
                });

                
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        referralDialog.dismiss();
                    }
                });
            }
        });


        // Targets one named messaging app's package; if it is not installed, startActivity throws
        // ActivityNotFoundException and the catch shows a hint instead of crashing.
        findViewById(R.id.messengerinite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Builds the invite from the code currently shown plus AppConfig.storeUrl followed
                // by this app's package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I am Earning Money with this amazing app. It's a combo of Entertainment + Money.\n\nI'd like to invite you to join me on this Wah! Videos App.\nUse my referral code: 👉" + referCodeView.getText() + "\nAnd earn real cash.\n\nHope to see you soon.\n" + AppConfig.storeUrl+getPackageName());
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.facebook.orca");

                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(RefrrelActivity.this, "Please Install Facebook Messenger", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Same invite as above, but the code is wrapped in asterisks, which that messaging app
        // renders as bold text.
        findViewById(R.id.whatsappshare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("text/plain");
                waIntent.setPackage("com.whatsapp");
                waIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I am Earning Money with this amazing app. It's a combo of Entertainment + Money.\n\nI'd like to invite you to join me on this Wah! Videos App.\nUse my referral code: 👉 *" + referCodeView.getText() + "* \nAnd earn real cash.\n\nHope to see you soon.\n" + AppConfig.storeUrl+getPackageName());
                try {
                    startActivity(waIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(RefrrelActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Uses a system chooser, so no particular app must be installed and no catch is needed
        // here.
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String package_name =  getApplication().getPackageName();
                String message = "Hey, I am Earning Money with this amazing app. It's a combo of Entertainment + Money.\n\nI'd like to invite you to join me on this Wah! Videos App.\nUse my referral code: 👉"
                        + referCodeView.getText() + "\nAnd earn real cash.\n\nHope to see you soon.\n" + AppConfig.storeUrl+getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                startActivity(Intent.createChooser(sharingIntent,getResources().getString(R.string.app_name)));
            }
        });


        findViewById(R.id.erning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RefrrelActivity.this, WithDrowActivity.class);
                // If the target activity is already in the task, the activities above it are
                // cleared instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                RefrrelActivity.this.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        findViewById(R.id.contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RefrrelActivity.this, SyncContactActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                RefrrelActivity.this.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });


        loadReferralData();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Delegates to the normal back handling, then swaps in the reverse animations to
                // mirror the enter/exit pair used when opening screens.
                super.onBackPressed();
                RefrrelActivity.this.overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Fetches the user's earnings as a list of name/value pairs and routes each pair to a view by
     * its name; names not listed here are ignored, and an empty list changes nothing. Any failure
     * shows a retry bar that simply calls this method again.
     */
    public void loadReferralData(){
        ApiClient.getClient().create(ApiService.class).getUserEarning(userId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Both an HTTP error and an HTTP success whose body code is not 200 fall to the
                // retry bar in the else branch.
                if (response.isSuccessful() && response.body().getCode().equals(200)) {

                    if (response.body().getValues().size() > 0) {
                        for (int i = 0; i < response.body().getValues().size(); i++) {
                            if (response.body().getValues().get(i).getName().equals("referal_code")){
                                referCodeView.setText(response.body().getValues().get(i).getValue());
                            }

                            if (response.body().getValues().get(i).getName().equals("active_coins")){
                                activeCoinsView.setText(response.body().getValues().get(i).getValue());
                                savedActiveCoins =   response.body().getValues().get(i).getValue();
                            }

                            // Only the exact value "YES" shows the code-entry button; any other
                            // value hides it, and if the pair is absent the layout's own
                            // visibility stays.
                            if (response.body().getValues().get(i).getName().equals("show_refer_earn_button")) {
                                if (response.body().getValues().get(i).getValue().equals("YES")){
                                    referEarnLayout.setVisibility(View.VISIBLE);
                                }else {
                                    referEarnLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else {
                    // LENGTH_INDEFINITE keeps the message up until the user taps Retry, which
                    // re-enqueues the same request.
                    Snackbar snackbar = Snackbar.make(rootLayout, getResources().getString(R.string.no_connexion), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getResources().getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadReferralData();
                                }
                            });
                    snackbar.setActionTextColor(Color.RED);
                    View snackbarView = snackbar.getView();
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                // Network or parsing failure: shows the same indefinite retry bar as a rejected
                // response.
                Snackbar snackbar = Snackbar.make(rootLayout, getResources().getString(R.string.no_connexion), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadReferralData();
                            }
                        });
                snackbar.setActionTextColor(Color.RED);
                View snackbarView = snackbar.getView();
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();

            }

        });
    }


    /**
     * Sends the entered code with the ids captured in onCreate. The server's body code decides the
     * outcome: 200 credits coins, 700 means a code was already used, 900 and 1000 show the
     * server's own message. Other codes and HTTP errors show nothing.
     */
    private void submitReferralCode(String playerId, int userId, String referralCode) {
        ApiClient.getClient().create(ApiService.class).referEarn( playerId, userId, referralCode ).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                if (response.isSuccessful() && response.body().getCode().equals(200)) {

                    if (response.body().getValues().size() > 0) {
                        for (int i = 0; i < response.body().getValues().size(); i++) {
                            // Only the first "earnedcoins" pair is acted on, because the return
                            // below ends the loop.
                            if (response.body().getValues().get(i).getName().equals("earnedcoins")){

                                Toast.makeText(RefrrelActivity.this, "Wow! You have earned "+response.body().getValues().get(i).getValue() + " coins.", Toast.LENGTH_SHORT).show();

                                // add the earned coins to the displayed balance
                                int activeCoins =  Integer.parseInt( activeCoinsView.getText().toString() );
                                // Both texts must be plain integers or parseInt throws. Example:
                                // balance shows "150" and the server sends "50", so the view
                                // becomes "200". The static savedActiveCoins is not updated and
                                // keeps the older value.
                                int coinsEarned =  Integer.parseInt( response.body().getValues().get(i).getValue() );
                                activeCoinsView.setText(  Integer.toString( coinsEarned + activeCoins ));
                                // Hides the entry button after a successful redemption, matching
                                // the server-side limit that code 700 reports.
                                referEarnLayout.setVisibility(View.GONE);
                                return;
                            }


                        }
                    }
                } else if(response.isSuccessful() && response.body().getCode().equals(700)){
                    // Code 700 gets a fixed message; the server's message text is not used.
                    Toasty.error(RefrrelActivity.this,  "You have already used refer code before.", Toast.LENGTH_SHORT).show();
                }
                else if(response.isSuccessful() && response.body().getCode().equals(900)){
                    // Code 900 shows whatever message the server supplied.
                    Toasty.error(RefrrelActivity.this,  response.body().getMessage(), Toast.LENGTH_SHORT).show();

                }
                else if(response.isSuccessful() && response.body().getCode().equals(1000)){
                    // Code 1000 is handled the same way as 900.
                    Toasty.error(RefrrelActivity.this,  response.body().getMessage(), Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                // Network or parsing failure; the dialog is already gone, so the user must open it
                // again to retry.
                Toasty.error(RefrrelActivity.this,  "Oops! Something Went Wrong. Please Try Again Later.", Toast.LENGTH_SHORT).show();

            }

        });
    }

    /**
     * Accepts any non-null, non-empty string; format and existence are left for the server to
     * check.
     */
    private boolean isValidReferralCode(String referralCode) {
        return referralCode != null && referralCode.length() >= 1;
    }


    /**
     * Refreshes the code, balance and button state each time the screen returns to the foreground,
     * for example after coming back from the withdrawal screen.
     */
    @Override
    protected void onResume() {
        loadReferralData();
        super.onResume();
    }
}
