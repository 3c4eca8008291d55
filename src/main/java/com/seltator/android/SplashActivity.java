/*
 * Sets no content view, so nothing of it is drawn before MainActivity opens.
 */
package com.seltator.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher, and where log out goes: opens MainActivity and finishes.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
