/*
 * Shows a static help page on how vouchers work. It reports the screen name to analytics on start
 * and loads an HTML page bundled with the app into a WebView.
 */
package com.norvenix.trony.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.BaseActivity;

public class VoucherComeFunzionaFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        ((BaseActivity)getActivity()).addAnalyticsTracker(getString(R.string.kScreenNameVouchersHelp));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_voucher_come_funziona, container, false);

        WebView comeFunzionaWebview = (WebView)rootView.findViewById(R.id.come_funziona_webview);
        comeFunzionaWebview.loadUrl("file:///android_asset/comeFunzionaVoucher.html");

        return rootView;
    }
}
