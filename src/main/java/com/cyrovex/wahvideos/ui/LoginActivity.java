/*
 * Collects a trimmed name and email, registers them with the server together with the player id
 * and device id kept in PreferenceStore, and on success copies the returned name/value pairs into
 * the session keys before closing. The two field checks run in order, so only the first empty
 * field is marked and no request goes out. Retrofit's enqueue delivers both callbacks on the main
 * thread, which is why they can touch Toast and finish() directly.
 */
package com.cyrovex.wahvideos.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.model.ApiResponse;
import com.cyrovex.wahvideos.model.NameValue;
import com.cyrovex.wahvideos.util.PreferenceStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in with a name and an email through registerUser. Code 200 stores the session (LOGGED, ID_USER,
 * TOKEN_USER, NAME_USER, IMAGE_USER) and closes the screen; anything else shows a message and keeps the form.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText nameInput;
    private EditText emailInput;
    private PreferenceStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Built from the application context, so it reads the same preferences file as every other
        // screen.
        prefs = new PreferenceStore(getApplicationContext());
        nameInput = (EditText) findViewById(R.id.edit_text_name_login);
        emailInput = (EditText) findViewById(R.id.edit_text_email_login);
        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    private void login() {
        // Trimming first means a name of only spaces counts as empty and is refused like a blank
        // one.
        String name = nameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        if (name.isEmpty()) {
            nameInput.setError("Enter your name");
            return;
        }
        if (email.isEmpty()) {
            emailInput.setError("Enter your email");
            return;
        }
        // player_id and device_id read as "" when they were never stored, so the request is still
        // sent, with empty values.
        ApiClient.getClient().create(ApiService.class).registerUser(name, email, null, null, "email", "",
                prefs.getString("player_id"), prefs.getString("device_id")).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // The body is read only after isSuccessful; any other code, such as 401, takes the
                // else branch and keeps the form open.
                if (response.isSuccessful() && response.body().getCode().equals(200)) {
                    // Only the four known names are copied and any other pair is skipped; a name
                    // sent twice leaves the last value stored.
                    for (NameValue value : response.body().getValues()) {
                        if (value.getName().equals("id")) prefs.putString("ID_USER", value.getValue());
                        if (value.getName().equals("token")) prefs.putString("TOKEN_USER", value.getValue());
                        if (value.getName().equals("name")) prefs.putString("NAME_USER", value.getValue());
                        if (value.getName().equals("image")) prefs.putString("IMAGE_USER", value.getValue());
                    }
                    // LOGGED is set after the values, so screens that test LOGGED for "TRUE" can
                    // then read ID_USER and TOKEN_USER, provided the server sent them.
                    prefs.putString("LOGGED", "TRUE");
                    finish();
                } else {
                    // The server's own message is shown when HTTP succeeded but the code was not
                    // 200; an HTTP error shows the no-connection text.
                    Toast.makeText(LoginActivity.this, response.isSuccessful() ? response.body().getMessage()
                            : getString(R.string.no_connexion), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Toast.makeText(LoginActivity.this, getString(R.string.no_connexion), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
