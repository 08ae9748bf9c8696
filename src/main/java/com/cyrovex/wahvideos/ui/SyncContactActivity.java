/*
 * Checks READ_CONTACTS first: when granted it syncs at once, otherwise the system dialog is shown
 * and onRequestPermissionsResult continues or gives up. syncContacts reads every phone row from
 * the contacts provider, encrypts each number with CipherHelper, and posts the whole list as one
 * JSON string. A 200 answer replaces this screen with ContactDetailsActivity; every other outcome,
 * including no contacts, only writes a status into the single message view.
 */
package com.cyrovex.wahvideos.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.model.ApiResponse;
import com.cyrovex.wahvideos.model.Contact;
import com.cyrovex.wahvideos.util.CipherHelper;
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads the phone's contacts (asking for READ_CONTACTS when missing), sends them with encrypted
 * numbers as add_contact_list's one field {"user_id": .., "contacts": [{"name", "number"}, ..]}, then
 * opens ContactDetailsActivity. With no contacts or no permission it shows a message instead.
 */
public class SyncContactActivity extends AppCompatActivity {

    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_contact);
        message = (TextView) findViewById(R.id.tvSyncMessage);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            syncContacts();
        } else {
            // Only this one request is ever made, so the result handler does not test request code
            // 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, which Android returns when the dialog is interrupted, is treated
        // as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            syncContacts();
        } else {
            message.setText(R.string.contacts_permission_needed);
        }
    }

    private void syncContacts() {
        CipherHelper cipherHelper = new CipherHelper();
        List<Contact> contacts = new ArrayList<>();
        // Phone.CONTENT_URI has one row per phone number, so a contact with two numbers becomes
        // two entries sharing a name.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // A null cursor skips the loop, leaving the list empty, so the no-contacts message is
        // shown and nothing is sent.
        while (cursor != null && cursor.moveToNext()) {
            Contact contact = new Contact();
            // Columns 0 and 1 follow the projection order above: display name, then number.
            contact.setName(cursor.getString(0));
            // encrypt returns the ASCII bytes of Base64 text, and turning them back into a String
            // gives the same characters under any common default charset.
            contact.setNumber(new String(cipherHelper.encrypt(cursor.getString(1))));
            contacts.add(contact);
        }
        if (cursor != null) {
            cursor.close();
        }
        // Returning here means an empty address book never reaches the server.
        if (contacts.isEmpty()) {
            message.setText(R.string.no_contacts);
            return;
        }
        Map<String, Object> contactList = new HashMap<>();
        PreferenceStore prefs = new PreferenceStore(getApplicationContext());
        // As in ContactDetailsActivity, the user id is 0 unless logged in (the server then refuses).
        contactList.put("user_id", prefs.getString("LOGGED").equals("TRUE") ? Integer.parseInt(prefs.getString("ID_USER")) : 0);
        contactList.put("contacts", contacts);
        // The map is serialized by Gson and passed as a single string argument: a number under
        // user_id and an array of contacts under contacts.
        ApiClient.getClient().create(ApiService.class).addContactList(new Gson().toJson(contactList))
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (response.isSuccessful() && response.body().getCode().equals(200)) {
                            startActivity(new Intent(SyncContactActivity.this, ContactDetailsActivity.class));
                            finish();
                        } else {
                            // A refused answer goes through onFailure with a null Throwable, so it
                            // shows the same text as a network error; onFailure never reads t.
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        message.setText(R.string.contacts_failed);
                    }
                });
    }
}
