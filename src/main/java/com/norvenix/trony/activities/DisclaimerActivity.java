package com.norvenix.trony.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.BaseActivity;

/**
 * Terms shown on the first start, for SplashScreen's result. Accepting returns RESULT_OK; refusing
 * or going back closes the app, splash included.
 */
public class DisclaimerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        WebView webView = (WebView) findViewById(R.id.disclaimer_webview);
        webView.loadUrl("file:///android_asset/privacy.html");
    }

    public void doAccept(View view) {
        setResult(RESULT_OK);
        finish();
    }

    public void doRefuse(View view) {
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        doRefuse(null);
    }
}
