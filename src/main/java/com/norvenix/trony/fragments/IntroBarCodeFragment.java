/*
 * Inflates the intro bar-code layout and reports its screen name to analytics through the hosting
 * BaseActivity, which it casts from getActivity(). The small_screen_layout view is handed to
 * enableScrollViewSmallDevices.
 */
package com.norvenix.trony.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.BaseActivity;

public class IntroBarCodeFragment extends Fragment {
    /**
     * Runs on every start, so returning to this screen reports the screen name again.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        ((BaseActivity)getActivity()).addAnalyticsTracker(getString(R.string.kScreenNameProductsIntro));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_intro_bar_code, container, false);
        ((BaseActivity)getActivity()).enableScrollViewSmallDevices(rootView.findViewById(R.id.small_screen_layout));
        return rootView;
    }
}
