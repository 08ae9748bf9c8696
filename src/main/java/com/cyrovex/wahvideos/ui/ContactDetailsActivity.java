/*
 * Fetches the user's contacts from the server and lists them in two sections with headers,
 * alongside banner and interstitial ads. onCreate starts loading both ads, reads the user id when
 * the LOGGED preference is "TRUE" (otherwise it stays 0), binds ContactAdapter to the contacts
 * list and calls loadContacts. The response's active-contacts and my-contacts lists are flattened
 * into one row list. View types 2 and 3 mark the two section headers, and type 1 marks a contact
 * whose number was decrypted. Leaving by back or by the up arrow first shows the interstitial if
 * it has loaded, and in every case opens RefrrelActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.cyrovex.wahvideos.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.adapter.ContactAdapter;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.model.Contact;
import com.cyrovex.wahvideos.model.ContactList;
import com.cyrovex.wahvideos.util.CipherHelper;
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailsActivity extends AppCompatActivity {

    /**
     * Flattened row list filled by loadContacts; the adapter receives it at creation and again
     * through setContacts.
     */
    private List<Contact> contacts;
    /**
     * Sent to getMyContacts; stays 0 unless the stored LOGGED value is "TRUE".
     */
    private int userId = 0;
    private RecyclerView contactsView;
    private ContactAdapter adapter;
    private AdView adView;
    /**
     * setupInterstitialAd replaces this with a new, loading instance, both at creation and after
     * each ad is closed.
     */
    InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);

        // Requested first, so it has time to load before the user leaves.
        setupInterstitialAd();
        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle("Contact Details");

        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());

        if(preferenceStore.getString("LOGGED").toString().equals("TRUE")){
            // ID_USER must then hold an integer string, or Integer.parseInt throws
            // NumberFormatException.
            userId = Integer.parseInt(preferenceStore.getString("ID_USER"));
        }

        contacts = new ArrayList<>();
        contactsView = (RecyclerView)findViewById(R.id.rvContacts);
        contactsView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactAdapter(contacts, getApplicationContext());
        contactsView.setAdapter(adapter);
        loadContacts();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // With a loaded ad, navigation waits until the user closes it; onAdClosed then
                // starts loading a fresh interstitial, opens RefrrelActivity and finishes this
                // activity.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            setupInterstitialAd();
                            Intent intent = new Intent(ContactDetailsActivity.this, RefrrelActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                            finish();

                        }
                    });
                    interstitialAd.show();
                } else {

                    // Without a loaded ad, navigation happens at once, and super.onBackPressed
                    // then finishes this activity.
                    Intent intent = new Intent(ContactDetailsActivity.this, RefrrelActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    super.onBackPressed();

                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void loadContacts(){

        // Rows are appended to contacts and the list is never cleared here, so calling this again
        // would add every section a second time.
        ApiClient.getClient().create(ApiService.class).getMyContacts(userId)
                .enqueue(new Callback<ContactList>() {
                    @Override
                    public void onResponse(Call<ContactList> call, Response<ContactList> response) {
                        if (response.isSuccessful()) {
                            // Rows are built only when the body's code is 200; any other code,
                            // like an unsuccessful response, leaves the list unchanged.
                            if (response.body().getCode().equals(200)) {

                                if (response.body().getActiveContacts() != null) {

                                    CipherHelper cipherHelper = new CipherHelper();

                                    List<Contact> activeContacts = response.body().getActiveContacts();

                                    for (int i = 0; i < activeContacts.size(); i++) {

                                        // The header is added only at i == 0, so an empty section
                                        // gets no header. For 3 active contacts the rows are a
                                        // header (type 2, id 3), then up to 3 type-1 rows. The
                                        // header still says 3 if one number fails to decrypt and
                                        // its row is dropped.
                                        if (i == 0) {

                                            // Section header; its id holds the number of entries
                                            Contact contactHeader = new Contact();
                                            contactHeader.setViewType(2);
                                            contactHeader.setId(activeContacts.size());
                                            contacts.add(contactHeader);
                                        }

                                        // mobile stays null if decrypt throws, and the contact is
                                        // then left out.
                                        String mobile = null;
                                        try {
                                            mobile = new String(cipherHelper.decrypt(activeContacts.get(i).getNumber().toString()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if (mobile != null) {
                                            // A new Contact is built, so the row carries the
                                            // decrypted number while the response object keeps its
                                            // own value.
                                            Contact contact = new Contact();
                                            contact.setId(activeContacts.get(i).getId());
                                            contact.setIsActive(activeContacts.get(i).getIsActive());
                                            contact.setIsInvited(activeContacts.get(i).getIsInvited());
                                            contact.setName(activeContacts.get(i).getName());
                                            contact.setNumber(mobile);
                                            contact.setUserId(activeContacts.get(i).getUserId());
                                            contact.setFollowing(activeContacts.get(i).getFollowing());
                                            contact.setViewType(1);
                                            contacts.add(contact);
                                        }
                                    }
                                }

                                // The second section follows every active-contact row and uses
                                // header type 3. It follows the same counting and skipping rules
                                // as the first section.
                                if (response.body().getMyContacts() != null) {
                                    CipherHelper cipherHelper = new CipherHelper();
                                    List<Contact> myContacts = response.body().getMyContacts();

                                    for (int i = 0; i < myContacts.size(); i++) {
                                        if (i == 0) {

                                            // Section header; its id holds the number of entries
                                            Contact contactHeader = new Contact();
                                            contactHeader.setViewType(3);
                                            contactHeader.setId(myContacts.size());
                                            contacts.add(contactHeader);
                                        }


                                        String mobile = null;
                                        try {
                                            mobile = new String(cipherHelper.decrypt(myContacts.get(i).getNumber().toString()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if (mobile != null) {
                                            Contact contact = new Contact();
                                            contact.setId(myContacts.get(i).getId());
                                            contact.setIsActive(myContacts.get(i).getIsActive());
                                            contact.setIsInvited(myContacts.get(i).getIsInvited());
                                            contact.setName(myContacts.get(i).getName());
                                            contact.setNumber(mobile);
                                            contact.setUserId(myContacts.get(i).getUserId());
                                            contact.setFollowing(myContacts.get(i).getFollowing());
                                            contact.setViewType(1);
                                            contacts.add(contact);
                                        }
                                    }
                                }

                                // Hands the adapter the same list instance it already holds, then
                                // redraws every row.
                                adapter.setContacts(contacts);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ContactList> call, Throwable t) {

                    }
                });
    }

    @Override
    public void onBackPressed() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    setupInterstitialAd();
                    Intent intent = new Intent(ContactDetailsActivity.this, RefrrelActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    finish();

                }
            });
            interstitialAd.show();
        } else {
            Intent intent = new Intent(ContactDetailsActivity.this, RefrrelActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
            // After RefrrelActivity is started, the default back handling finishes this activity.
            super.onBackPressed();
        }
    }

    /**
     * Creates a new InterstitialAd each time and starts loading it; isLoaded on the new instance
     * stays false until that load completes.
     */
    public void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_id_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
