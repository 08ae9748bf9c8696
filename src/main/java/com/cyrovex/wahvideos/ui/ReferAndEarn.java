/*
 * Lets the user type a referral code or skip. Both paths open MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and finish this screen. The only check on a code is local, by length.
 */
package com.cyrovex.wahvideos.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.cyrovex.wahvideos.R;

public class ReferAndEarn extends AppCompatActivity {

    EditText codeInput;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);

        codeInput = (EditText) findViewById(R.id.entercode);

        findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        String code = codeInput.getText().toString();
                        // Example: ABC123 passes and moves on, while ABC12 stays on the screen
                        // with an error shown on the field.
                        if(!isValidCode(code)){
                            codeInput.setError("Invalid Referral Code");
                        }else{
                            Intent i = new Intent(ReferAndEarn.this, MainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                            finish();
                        }
            }
        });
        // Close skips the code entry and goes straight to MainActivity.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ReferAndEarn.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
            }
        });
    }

    /**
     * Only the length is checked: null or any length other than six is rejected, and any six
     * characters pass, spaces included.
     */
    private boolean isValidCode(String code){
        if (code == null || code.length() != 6)
            return false;

            return true;
    }
}
