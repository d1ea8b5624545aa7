package com.norvenix.trony.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norvenix.trony.R;

/**
 * Voucher screen for logged-off users. Its buttons call gotoLogin and gotoComeFunzionano on
 * VouchersActivity through android:onClick.
 */
public class VoucherLoggedOffFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voucher_logged_off, container, false);
    }
}
