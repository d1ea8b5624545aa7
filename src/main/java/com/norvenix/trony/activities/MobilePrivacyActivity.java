package com.norvenix.trony.activities;

import android.os.Bundle;
import android.view.View;

import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.ToolbarTitleActivity;

/**
 * Asks for the mobile privacy consent that login error 90 reports as missing. Accepting returns
 * RESULT_OK, so LoginActivity repeats the login with the extended privacy. Refusing, or going
 * back, returns RESULT_CANCELED.
 */
public class MobilePrivacyActivity extends ToolbarTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_privacy);
    }

    public void doAcceptPrivacy(View view) {
        setResult(RESULT_OK);
        finish();
    }

    public void doRefusePrivacy(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
