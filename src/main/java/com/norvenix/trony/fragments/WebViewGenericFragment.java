/*
 * Shows web content in a WebView, chosen by the "webview_type" argument: a fixed page, a page
 * bundled in the app's assets, or a URL passed under "id". The newInstance overloads pack the
 * type, an optional URL and an optional pdvCode into the arguments. onStart reports a screen name
 * to analytics for four of the types, and onCreateView picks the layout, the JavaScript setting
 * and what to load. A static helper builds a dialog that describes an SSL error and passes the
 * user's choice to the SslErrorHandler.
 */
package com.norvenix.trony.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.BaseActivity;

/**
 * To show inside a container a basic html file
 */
public class WebViewGenericFragment extends Fragment {
    private static final String WEBVIEW_TYPE = "webview_type";
    private String mWebViewType;
    private String html;
    private String mime = "text/html";
    private String encoding = "utf-8";

    private BaseActivity baseActivity = null;

    public WebViewGenericFragment(){}

    /**
     * Delegates with no URL, so no "id" key is stored.
     */
    public static WebViewGenericFragment newInstance(String webViewType) {
        return newInstance(webViewType, null);
    }

    public static WebViewGenericFragment newInstance(String webViewType, String html) {
        WebViewGenericFragment fragment = new WebViewGenericFragment();
        Bundle args = new Bundle();
        args.putString(WEBVIEW_TYPE, webViewType);
        // Stored under "id", which onCreateView passes to loadUrl for the product, flyer and
        // review types.
        if (html != null)
            args.putString("id", html);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mWebViewType = bundle.getString(WEBVIEW_TYPE);

            // Needs a non-null type, because switching on a null String throws
            // NullPointerException.
            switch (mWebViewType){
                case "prodottoWebViewLabel":
                    ((BaseActivity) getActivity()).addAnalyticsTracker(getString(R.string.kScreenNameProductDetail));
                    break;

                case "volantinoPuntoVenditaLabel":
                    String screenName = getString(R.string.kScreenNameFlyerDetail);
                    // With pdvCode "123", the screen name becomes the flyer name followed by " -
                    // 123".
                    if(bundle.getString("pdvCode") != null){
                        screenName += " - " + bundle.getString("pdvCode");
                    }
                    ((BaseActivity)getActivity()).addAnalyticsTracker(screenName);
                    break;
                case "catalogoWebViewLabel":
                    ((BaseActivity) getActivity()).addAnalyticsTracker(getString(R.string.kScreenNameRewardsCatalog));
                    break;
                case "reevooWebViewLabel":
                    ((BaseActivity) getActivity()).addAnalyticsTracker(getString(R.string.kScreenNameProductReview));
                    break;

                default: break;
            }
        }
    }

    /**
     * pdvCode is only used to extend the flyer screen name in onStart.
     */
    public static WebViewGenericFragment newInstance(String webViewType, String html, String pdvCode) {
        WebViewGenericFragment fragment = new WebViewGenericFragment();
        Bundle args = new Bundle();
        args.putString(WEBVIEW_TYPE, webViewType);
        if (html != null)
            args.putString("id", html);
        if (pdvCode != null)
            args.putString("pdvCode", pdvCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseActivity, otherwise this cast throws.
        baseActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreate(savedInstanceState);
        View v;
        // Arguments are read here before the null check below, so they must be set. The privacy
        // type uses the wrap layout.
        if ("privacyRegistrationWebView".equals(getArguments().getString(WEBVIEW_TYPE))) {
            v = getActivity().getLayoutInflater()
                    .inflate(R.layout.fragment_web_view_generic_wrap, container, false);
        }else{
            v = getActivity().getLayoutInflater()
                    .inflate(R.layout.fragment_web_view_generic, container, false);
        }

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mWebViewType = bundle.getString(WEBVIEW_TYPE);

            WebView webview = (WebView) v.findViewById(R.id.webview_generic);

            webview.getSettings().setLoadWithOverviewMode(true);

            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link loads inside this same WebView; returning true keeps the system
                    // from handing it to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, final String url) {
                }
            });


            switch (mWebViewType) {

                case "marketingRegistrationWebView":
                    // Only the marketing page runs with JavaScript off.
                    webview.getSettings().setJavaScriptEnabled(false);
                    String url = "https://api.retailer.example/docs/informativa_marketing.html";

                    webview.loadUrl(url);

                    break;
                case "privacyRegistrationWebView":
                        webview.getSettings().setJavaScriptEnabled(true);
                        // Loaded from the app's own assets folder.
                        webview.loadUrl("file:///android_asset/privacy.html");
                    break;
                case "catalogoWebViewLabel":
                    webview.getSettings().setJavaScriptEnabled(true);
                    webview.loadUrl("https://secure.viewer.zmags.com/publication/3e60bba8#/3e60bba8/1");

                    break;
                case "prodottoWebViewLabel":
                    webview.getSettings().setJavaScriptEnabled(true);
                    // For these three types the URL comes from "id"; newInstance(type) alone
                    // leaves it absent.
                    webview.loadUrl(bundle.getString("id"));
                    break;
                case "volantinoPuntoVenditaLabel":
                    webview.getSettings().setJavaScriptEnabled(true);
                    webview.loadUrl(bundle.getString("id"));
                    break;
                case "reevooWebViewLabel":
                    webview.getSettings().setJavaScriptEnabled(true);
                    webview.loadUrl(bundle.getString("id"));
                    break;
                default:
                    break;
            }

        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Static, so any WebViewClient can call it with its error and handler.
     */
    public static void showSslErrorDialog(Context context, SslError error, final SslErrorHandler handler){
        AlertDialog.Builder builder = null;
        // On Lollipop and later the dialog uses the Material light alert theme; older versions use
        // the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        String message = "";
        // Four primary error codes get a specific message; any other code gets the generic text.
        switch (error.getPrimaryError()) {
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
            default:
                message = "SSL Certificate error.";
                break;
        }
        // Appends a question asking whether to continue anyway.
        message += " Vuoi continuare comunque?";

        builder.setTitle("SSL Certificate Error");
        builder.setMessage(message);

        // The positive button lets the page load continue through handler.proceed(); the negative
        // button calls handler.cancel().
        builder.setPositiveButton("Continua", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        });
        builder.setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
