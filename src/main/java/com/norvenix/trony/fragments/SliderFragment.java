/*
 * Builds one page of an introductory slider. The page number stored in the arguments picks a
 * string array that holds the page's title, description and background drawable name, in that
 * order. The drawable is resolved by name at runtime. The login button hands control back to the
 * host SliderActivity.
 */
package com.norvenix.trony.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvenix.trony.R;
import com.norvenix.trony.activities.SliderActivity;
import com.norvenix.trony.activities.base.BaseActivity;

public class SliderFragment extends Fragment {

    private String[] stringArray;

    /**
     * The page number goes into the arguments bundle, so it is still there when the system
     * recreates the fragment.
     */
    public static SliderFragment newInstance(int pageNumber) {
        
        SliderFragment fragment = new SliderFragment();
        Bundle args = new Bundle();
        args.putInt("pageNumber", pageNumber);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_slider,container, false);

        ((BaseActivity)getActivity()).enableScrollViewSmallDevices(rootView.findViewById(R.id.small_screen_layout));

        TextView txtFragmentTitle = (TextView) rootView.findViewById(R.id.txtFragmentTitle);
        TextView txtFragmentDesc = (TextView) rootView.findViewById(R.id.txtFragmentDesc);
        ImageView imbBackground = (ImageView) rootView.findViewById(R.id.image_background);
        Button loginScreen = (Button) rootView.findViewById(R.id.btnLoginButton);
        
        int pageNumber = getArguments().getInt("pageNumber");
        
        // Pages 0, 1 and 2 each select their own array, and each array must hold at least three
        // items, because indexes 0 to 2 are read below.
        switch (pageNumber) {
            case(0):
               stringArray = getResources().getStringArray(R.array.CartaFanSliderFragment);
                break;
            case(1):
                stringArray = getResources().getStringArray(R.array.VoucerSliderFragment);
                break;
            case (2):
                stringArray = getResources().getStringArray(R.array.PuntoVenditaSliderFragment);
                break;
            default:
                break;
        }


        txtFragmentTitle.setText(stringArray[0]);
        txtFragmentDesc.setText(stringArray[1]);

        // The third array item is a drawable name looked up at runtime in this package, so the
        // name "bg" resolves to the id of R.drawable.bg.
        int backgroundId = getActivity().getResources().getIdentifier(stringArray[2], "drawable", getActivity().getPackageName());

        imbBackground.setImageResource(backgroundId);

        // The host activity must be a SliderActivity for this cast to succeed on a tap.
        loginScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SliderActivity)getActivity()).gotoLoginActivity();
            }
        });
        return rootView;
    }
}
