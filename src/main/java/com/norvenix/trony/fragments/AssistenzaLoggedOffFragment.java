package com.norvenix.trony.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norvenix.trony.R;

/**
 * Help screen for users who are not logged in. Its login and call buttons reach
 * AssistenzaActivity's gotoLogin and doCallAssistance through android:onClick.
 */
public class AssistenzaLoggedOffFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assistenza_logged_off, container, false);
    }
}
