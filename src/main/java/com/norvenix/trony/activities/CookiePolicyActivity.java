/*
 * Shows the cookie policy page in a web view that is loaded as soon as the screen is created.
 */
package com.norvenix.trony.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.ToolbarSharingMenuActivity;

public class CookiePolicyActivity extends ToolbarSharingMenuActivity {

    WebView eulaWebView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        eulaWebView = (WebView) findViewById(R.id.policy_web_view);

        // Returning true after loading the URL in the same view keeps each followed link inside
        // this web view instead of handing it to another app.
        eulaWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        eulaWebView.loadUrl("https://www.iubenda.com/privacy-policy/50724043/cookie-policy");
    }
}
