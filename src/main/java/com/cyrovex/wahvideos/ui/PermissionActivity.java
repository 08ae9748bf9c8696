/*
 * Asks for storage and phone-state permissions when the user taps a card. Once all three are
 * granted, it stores the device id and moves on. Request code 786 links the request made in
 * requestPermissions to the result branch here. The first time through it goes to LanguageActivity
 * and sets first_lang_set; after that it goes to MainActivity. If a permission is refused, the
 * screen stays open and the card can be tapped again.
 */
package com.cyrovex.wahvideos.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.telephony.TelephonyManager;
import android.view.View;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.util.PreferenceStore;

public class PermissionActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Created in onCreate before any tap can start a request, so it is set by the time the result
     * arrives.
     */
    private PreferenceStore prefs;
    private CardView allowPermissionCard;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 786: {
                // Results follow the order of the request: 0 is read storage, 1 is write storage
                // and 2 is phone state. All three must be granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED  && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    tm.getDeviceId();
                    // The device id is saved under device_id for other screens to read.
                    prefs.putString("device_id", tm.getDeviceId());
                    if(!prefs.getString("first_lang_set").equals("true")) {
                        // The flag is written before leaving, so every later grant goes straight
                        // to MainActivity.
                        prefs.putString("first_lang_set", "true");
                        Intent i = new Intent(getApplicationContext(), LanguageActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        overridePendingTransition( R.anim.enter, R.anim.exit );
                        // finish removes this screen, so Back does not return to the permission
                        // prompt.
                        finish();
                    }else{
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        overridePendingTransition( R.anim.enter, R.anim.exit );
                        finish();
                    }

                }
                return;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        prefs= new PreferenceStore(getApplicationContext());
        allowPermissionCard = (CardView) findViewById(R.id.card_view_allow_permission);
        allowPermissionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap requests all three permissions again.
                requestPermissions();
            }
        });
    }

    private void requestPermissions() {
        // Below API 23 ActivityCompat answers at once with the install-time grants, so the
        // result callback runs there too.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                },
                786);
    }
}
