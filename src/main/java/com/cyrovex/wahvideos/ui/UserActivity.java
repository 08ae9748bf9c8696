package com.cyrovex.wahvideos.ui;

import android.support.v7.app.AppCompatActivity;

public class UserActivity extends AppCompatActivity {
}
