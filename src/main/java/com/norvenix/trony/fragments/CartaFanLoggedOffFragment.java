/*
 * Fills a slider layout with a title, description and background image taken from one string-array
 * resource, and routes its two controls back to the host. The login button calls the host's login
 * navigation and the regolamento text asks the host to swap fragments. Both handlers cast
 * getActivity() to CartafanActivity, so the fragment must be hosted by that activity or a click
 * throws ClassCastException.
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
import com.norvenix.trony.activities.CartafanActivity;

/**
 * <h3>CartafanLoggedOffFragment</h3>
 * <p>
 *     Shown inside {@link CartafanActivity}, offering the login button and the regolamento link.
 * </p>
 */
public class CartaFanLoggedOffFragment extends Fragment {

    /**
     * Filled in onCreateView, where entries 0, 1 and 2 serve as title, description and drawable
     * name, so the array needs at least three entries.
     */
    private String[] stringArray;

    /**
     * <p>
     *     Creates a new instance of this class.
     * </p>
     * @return  A ready-to-use fragment instance.
     */
    public static CartaFanLoggedOffFragment newInstance() {
        return new CartaFanLoggedOffFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_slider, container, false);

        final TextView txtFragmentTitle = (TextView) rootView.findViewById(R.id.txtFragmentTitle);
        final TextView txtFragmentDesc = (TextView) rootView.findViewById(R.id.txtFragmentDesc);
        final ImageView img = (ImageView) rootView.findViewById(R.id.image_background);
        final Button btnLoginButton = (Button) rootView.findViewById(R.id.btnLoginButton);
        final TextView txtViewRegolamento = (TextView) rootView.findViewById(R.id.regolamento_textview);

        stringArray = getResources().getStringArray(R.array.CartaFanSliderFragment);

        txtFragmentTitle.setText(stringArray[0]);
        txtFragmentDesc.setText(stringArray[1]);

        // load the background drawable whose name is the third entry of the string array.
        img.setImageResource(getActivity().getResources().getIdentifier(stringArray[2], "drawable",
                getActivity().getPackageName()));

        btnLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CartafanActivity)getActivity()).GotoLoginActivity();
            }
        });

        // Forced visible here whatever visibility the layout declares for it.
        txtViewRegolamento.setVisibility(View.VISIBLE);
        // Passes the fixed key "regolamentoLabel"; changeFragment in CartafanActivity decides what
        // that key shows.
        txtViewRegolamento.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((CartafanActivity) getActivity()).changeFragment("regolamentoLabel");
            }
        });

        return rootView;
    }
}
