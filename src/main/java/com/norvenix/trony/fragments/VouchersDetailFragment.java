/*
 * Shows one stored voucher in detail. The voucher is read from the local database by its string id
 * or its local dbId, and the card number comes from the session's customer. The labels show value,
 * description, validity dates and store address, and EAN-13 barcodes are drawn for the card number
 * and the voucher code. onAttach caches the environment and session that onCreateView relies on.
 * The newInstance overload used decides which id is used for the lookup.
 */
package com.norvenix.trony.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.oned.EAN13Writer;
import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.gui.utils.Barcode;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.DaoSession;
import com.norvenix.trony.models.PuntoVendita;
import com.norvenix.trony.models.PuntoVenditaDao;
import com.norvenix.trony.models.Voucher;
import com.norvenix.trony.models.VoucherDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class VouchersDetailFragment extends Fragment {

    /**
     * Filled in onAttach from the environment; it supplies the customer whose card number is shown
     * and encoded.
     */
    AppSession appSession;
    DaoSession daoSession;
    VoucherDao voucherDao;
    /**
     * The row found in onCreateView; every label and the voucher barcode read from it.
     */
    Voucher currentVoucher;
    Environment environment;

    @Override
    public void onStart() {
        super.onStart();
        ((BaseActivity)getActivity()).addAnalyticsTracker(getString(R.string.kScreenNameVoucherDetail));
    }

    /**
     * This overload stores only "idVoucher", the voucher's local dbId. onCreateView looks the
     * voucher up by it when no "stringIdVoucher" is given.
     */
    public static VouchersDetailFragment newInstance(int num, long idVoucher) {
        VouchersDetailFragment fragment = new VouchersDetailFragment();
        Log.d("Y_", "ADDED details fragment. Index: " + num);

        Bundle args = new Bundle();
        args.putInt("index", num);
        args.putLong("idVoucher", idVoucher);
        fragment.setArguments(args);

        return fragment;
    }
    
    /**
     * This overload stores "stringIdVoucher", which onCreateView matches against the voucher's Id
     * property in preference to any dbId.
     */
    public static VouchersDetailFragment newInstance(int num, String stringIdVoucher) {

        VouchersDetailFragment fragment = new VouchersDetailFragment();
        Log.d("Y_", "ADDED details fragment. Index: " + num);


        Bundle args = new Bundle();
        args.putInt("index", num);
        args.putString("stringIdVoucher", stringIdVoucher);
        fragment.setArguments(args);

        return fragment;
    }

    public VouchersDetailFragment() {
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        environment = (Environment)activity.getApplication();
        appSession = environment.getAppSession();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        String stringIdVoucher = bundle.getString("stringIdVoucher");

        daoSession = environment.getDaoSession();
        voucherDao = daoSession.getVoucherDao();
        // A non-null "stringIdVoucher" selects lookup by Id, and otherwise "idVoucher" is matched
        // against DbId. The first match is used, and an empty result makes get(0) throw
        // IndexOutOfBoundsException.
        currentVoucher = voucherDao.queryBuilder().where(stringIdVoucher != null ? VoucherDao.Properties.Id.eq(stringIdVoucher)
                : VoucherDao.Properties.DbId.eq(bundle.getLong("idVoucher"))).list().get(0);


        ViewGroup resourceLayout = (ViewGroup) inflater.inflate(R.layout.fragment_vouchers_detail, container, false);


        ImageView barcodeCartaFan = (ImageView) resourceLayout.findViewById(R.id.barcode_cartafan_imageview);
        ImageView barcodeVoucher = (ImageView) resourceLayout.findViewById(R.id.barcode_voucher_imageview);
        TextView numeroCarta = (TextView) resourceLayout.findViewById(R.id.codice_carta_textview);
        TextView numeroVoucher = (TextView) resourceLayout.findViewById(R.id.codice_voucher_textview);
        TextView valoreVoucher = (TextView) resourceLayout.findViewById(R.id.voucher_value_textview);
        TextView descrizioneVoucher = (TextView) resourceLayout.findViewById(R.id.voucher_title_textview);
        TextView dataVoucher = (TextView) resourceLayout.findViewById(R.id.voucher_validity_textview);
        TextView pdvVoucher = (TextView) resourceLayout.findViewById(R.id.voucher_pdv_textview);
        
        // The WebView is loaded only for a non-empty extended description; otherwise it keeps
        // whatever the layout gives it.
        if (currentVoucher.getExtendedDescription() != null && !currentVoucher.getExtendedDescription().isEmpty()) {

            WebView validationWebView = (WebView) resourceLayout.findViewById(R.id.validation_webview);

            // With JavaScript off, any scripts inside the voucher's HTML do not run.
            validationWebView.getSettings().setJavaScriptEnabled(false);
            validationWebView.loadDataWithBaseURL(null, currentVoucher.getExtendedDescription(), "text/html", "utf-8", null);
        }


        String cardNumber = appSession.getCustomer().getCardNumber();
        String voucherCode = currentVoucher.getCode();


        // Each label string holds a format placeholder that receives the card number or the
        // voucher code.
        numeroCarta.setText(String.format(getResources().getString(R.string.numeroCartaLabel), cardNumber));
        numeroVoucher.setText(String.format(getResources().getString(R.string.numeroVoucherLabel), voucherCode));

        if(currentVoucher.getDiscount()!= null) {
            // The discount string is parsed and truncated, so "12.5" is shown as "12%". A null
            // discount shows the amount after a euro sign instead.
            valoreVoucher.setText((int) Float.parseFloat(currentVoucher.getDiscount()) + "%");
        }else
        {
            valoreVoucher.setText("\u20ac" + currentVoucher.getAmount());

        }
        descrizioneVoucher.setText(currentVoucher.getDescription());

        StringBuffer stringBuffer = new StringBuffer();
        Date from =currentVoucher.getActiveFrom();
        Date to = currentVoucher.getActiveTo();

        Date date= new Date();

        String from_valid = getResources().getString(R.string.valid_from);

        String to_valid= getResources().getString(R.string.valid_to);

        String valid_date = getResources().getString(R.string.validity_voucher);

        Calendar valid_from_cal = new GregorianCalendar(Locale.ITALY);

        Calendar valid_to_cal = new GregorianCalendar(Locale.ITALY);

        // The pattern gives the day, the full Italian month name and the year; the two calendars
        // only carry the dates into this formatter.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy",Locale.ITALY);


        // Both activeFrom and activeTo must be non-null, because setTime and format reject a null
        // date.
        valid_to_cal.setTime(to);
        valid_from_cal.setTime(from);

        // The plain "validity" label replaces the start date when activeFrom is today.
        if(!formatter.format(from).equals(formatter.format(date)))
            stringBuffer.append(from_valid+" "+formatter.format(valid_from_cal.getTime())+" ");
        else
        {
            // The comparison is done on formatted days, so a start time earlier today still counts
            // as today.
            stringBuffer.append(valid_date+" ");
        }

        // The end date is always appended, whichever start wording was chosen.
        stringBuffer.append(to_valid+" "+formatter.format(valid_to_cal.getTime()));


        dataVoucher.setText(stringBuffer.toString());


        // The pdv code links the voucher to a store. A null or empty code leaves the store label
        // as the layout sets it.
        String pdv_cod = currentVoucher.getPdv();

        if(pdv_cod!=null && !pdv_cod.isEmpty()) {

            // limit(1) fetches at most one store whose Codice equals the voucher's pdv code.
            List<PuntoVendita> punto_vendita_list = environment.getDaoSession().getPuntoVenditaDao().queryBuilder().where(PuntoVenditaDao.Properties.Codice.eq(currentVoucher.getPdv())).limit(1).list();

            // A code with no matching store hides the label entirely instead of showing an empty
            // address.
            if(punto_vendita_list.size() > 0){

                if(punto_vendita_list.get(0) != null) {

                    pdvVoucher.setText(punto_vendita_list.get(0).getIndirizzo() + " " + punto_vendita_list.get(0).getCap() + " " + punto_vendita_list.get(0).getCitta() + " (" + punto_vendita_list.get(0).getProvincia()+")");
                }
            }else
            {
                pdvVoucher.setVisibility(View.GONE);
            }

        }

        // Both barcodes are drawn only when the customer has a card number; otherwise both images
        // keep their layout state.
        if (cardNumber != null) {

            EAN13Writer writer = new EAN13Writer();
            Display display = getActivity().getWindowManager().getDefaultDisplay();

            float density = getResources().getDisplayMetrics().density;
            // The base of 250 by 100 pixels is multiplied by the top of the density band. For
            // example, density 2.625 falls in the band above 2 and up to 3, giving 750 by 300.
            // Densities of 1.0 or below, or above 8, keep the base size.
            int width = 250;
            int height = 100;
            if (density >1.0f && density <=1.5)
            {

                width = (int) (250*1.5);
                height = (int) (100 * 1.5);

            }
            else  if (density >1.5f && density <=2.0f)
            {

                width = 250*2;
                height = 100 * 2;

            }else  if (density >2.0f && density <=3.0f)
            {

                width = 250*3;
                height = 100 * 3;

            }else  if (density >3.0f && density <=4.0f)
            {

                width = 250*4;
                height = 100 * 4;

            }else if (density >4.0f && density <=5.0f)
            {

                width = 250*5;
                height = 100 * 5;

            }else if (density >5.0f && density <=6.0f)
            {

                width = 250*6;
                height = 100 * 6;

            }else if (density >6.0f && density <=7.0f)
            {

                width = 250*7;
                height = 100 * 7;

            }else if (density >7.0f && density <=8.0f)
            {

                // 2000 by 800 is the same as 250 and 100 times 8.
                width = 2000;
                height = 800;

            }


            Log.d("Y_", "codice carta fan: " + cardNumber);

            try {
                // Any exception while encoding, such as content that is not a valid EAN-13 number,
                // hides this image and opens an alert instead.
                barcodeCartaFan.setImageBitmap(Barcode.encodeAsBitmap(cardNumber, BarcodeFormat.EAN_13, width, height));
            } catch (Exception e) {
                barcodeCartaFan.setVisibility(View.GONE);
                ((BaseActivity)getActivity()).openAlertDialog(getString(R.string.VoucherCardInvalid));
                Log.d("Y_", "Writer EAN13 exception");
            }
            // The voucher code has its own try block, so a bad code hides only its own barcode and
            // leaves the card barcode in place.
            try {
                barcodeVoucher.setImageBitmap(Barcode.encodeAsBitmap(voucherCode, BarcodeFormat.EAN_13, width, height));
            } catch (Exception e) {
                barcodeVoucher.setVisibility(View.GONE);
                ((BaseActivity)getActivity()).openAlertDialog(getString(R.string.VoucherInvalid));
                Log.d("Y_","Writer EAN13 exception");
            }
        }


        return resourceLayout;
    }
}
