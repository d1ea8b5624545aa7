/*
 * Inflates fragment_regolamento and points its WebView at the regolamento.html page bundled in the
 * app's assets, loading it anew each time the view is created.
 */
package com.norvenix.trony.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.norvenix.trony.R;

/**
 * Carta Fan rules, a bundled HTML page shown in a WebView.
 */
public class RegolamentoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_regolamento, container, false);

        WebView regolamentoWebview = (WebView) rootView.findViewById(R.id.regolamento_webview);
        regolamentoWebview.loadUrl("file:///android_asset/regolamento.html");

        return rootView;
    }
}
