/*
 * Shows the customer's fan card: its number as text and as an EAN-13 barcode sized to the screen
 * density, together with its point total. The data comes from the session's fan card when there is
 * one; otherwise the customer's card number is used with zero points. Two text links ask the
 * hosting CartafanActivity to switch, by a string label, to the prize catalogue or to the rules.
 */
package com.norvenix.trony.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.oned.EAN13Writer;
import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.CartafanActivity;
import com.norvenix.trony.gui.utils.Barcode;
import com.norvenix.trony.models.AppSession;

public class CartaFanLoggedInFragment extends Fragment {

    private Environment environment;
    private AppSession appSession;

    private TextView puntiCartaTextView;
    private TextView codiceCartaTextView;
    private ImageView barcodeImageView;
    private TextView regolamentoTextView;

    public static CartaFanLoggedInFragment newInstance() { return new CartaFanLoggedInFragment(); }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set in onAttach, which runs before onCreateView, so the session is available when the
        // view is built.
        environment = (Environment) activity.getApplication();
        appSession = environment.getAppSession();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_carta_fan_logged_in, container, false);

        String numeroCarta = null;
        int puntiCarta = 0;

        // Create and bind UI items
        TextView puntiCartaTV = (TextView) rootView.findViewById(R.id.punti_carta_textview);
        TextView premiTextView = (TextView) rootView.findViewById(R.id.premi_textview);
        TextView codiceCartaTV = (TextView) rootView.findViewById(R.id.codice_carta_textview);
        TextView regolamentoTV = (TextView) rootView.findViewById(R.id.regolamento_textview);
        ImageView barcodeIV = (ImageView) rootView.findViewById(R.id.barcode_imageview);

        premiTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mostra il catalogo premi nella WebView
                CartafanActivity cartafanActivity = (CartafanActivity) getActivity();
                // The cast requires the host activity to be a CartafanActivity; the label string
                // selects the fragment it shows.
                cartafanActivity.changeFragment("catalogoWebViewLabel");
            }
        });

        regolamentoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mostra il regolamento
                CartafanActivity cartafanActivity = (CartafanActivity) getActivity();
                cartafanActivity.changeFragment("regolamentoLabel");
            }
        });

        if(appSession.getFanCard() != null) {
            numeroCarta = appSession.getFanCard().getCardNumber();
            puntiCarta = appSession.getFanCard().getTotalPoints();
        } else {
            numeroCarta = appSession.getCustomer().getCardNumber();
            puntiCarta = 0;
        }

        // A null number skips the label and the barcode, leaving them as the layout defines them;
        // the points are still shown.
        if (numeroCarta != null) {

            EAN13Writer ean13Writer = new EAN13Writer();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // Density is the display's scale factor, 1.0 on a baseline mdpi screen.
            final float scale = getResources().getDisplayMetrics().density;

            // dimensioni del barcode in base alla densità dello schermo
            int barcodeWidth = 250;
            int barcodeHeight = 100;

            // The base size of 250x100 is multiplied by the upper bound of the density's band: 1.5
            // for (1, 1.5], then 2 through 8 for each whole-number band. For example, a density of
            // 2.625 gives 750x300. A density of 1.0 or less, or above 8, keeps 250x100.
            if (scale > 1.0f && scale <= 1.5f) {
                barcodeWidth = (int) (250 * 1.5);
                barcodeHeight = (int) (100 * 1.5);
            } else if (scale > 1.5f && scale <= 2.0f) {
                barcodeWidth = 500;
                barcodeHeight = 200;
            } else if (scale > 2.0f && scale <= 3.0f) {
                barcodeWidth = 750;
                barcodeHeight = 300;
            } else if (scale > 3.0f && scale <= 4.0f) {
                barcodeWidth = 1000;
                barcodeHeight = 400;
            } else if (scale > 4.0f && scale <= 5.0f) {
                barcodeWidth = 1250;
                barcodeHeight = 500;
            } else if (scale > 5.0f && scale <= 6.0f) {
                barcodeWidth = 1500;
                barcodeHeight = 600;
            } else if (scale > 6.0f && scale <= 7.0f) {
                barcodeWidth = 1750;
                barcodeHeight = 700;
            } else if (scale > 7.0f && scale <= 8.0f) {
                barcodeWidth = 2000;
                barcodeHeight = 800;
            }

            // Fills the card number into the numeroCartaLabel format string.
            codiceCartaTV.setText(String.format(getResources().getString(R.string.numeroCartaLabel), numeroCarta));
            Log.d("Y_", "codice carta fan: " + numeroCarta);

            // Show the barcode image
            try {
                // Any encoding error is caught and only logged, so the screen still opens with the
                // text filled in and without a new barcode image.
                barcodeIV.setImageBitmap(Barcode.encodeAsBitmap(numeroCarta, BarcodeFormat.EAN_13, barcodeWidth, barcodeHeight));
            } catch (WriterException e) {
                Log.d("Y_","CartaFanLoggedInFragment -> Writer EAN13 exception");
            } catch (NullPointerException e) {
                Log.d("Y_","CartaFanLoggedInFragment -> NullPointerException on barcode");
            } catch (Exception e) {
                Log.d("Y_","CartaFanLoggedInFragment -> Exception: Generic");
            }
        }

        // Concatenating with an empty string turns the int into text, because setText with an int
        // would be read as a resource id.
        puntiCartaTV.setText(puntiCarta + "");

        return rootView;
    }
}
