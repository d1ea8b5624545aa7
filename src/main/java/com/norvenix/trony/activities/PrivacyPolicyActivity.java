package com.norvenix.trony.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.ToolbarSharingMenuActivity;

/**
 * Shows the privacy policy page in a WebView and keeps every link it follows inside that same
 * view.
 */
public class PrivacyPolicyActivity extends ToolbarSharingMenuActivity {
    WebView eulaWebView = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_policy);
        eulaWebView = (WebView) findViewById(R.id.policy_web_view);
        eulaWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView v, final String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView,
                // instead of handing links to another app.
                v.loadUrl(url);
                return true;
            }
        });

        eulaWebView.loadUrl("https://www.iubenda.com/privacy-policy/PRIVACY_POLICY_ID");
    }
}
