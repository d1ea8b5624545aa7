/*
 * Shows one promotion loaded from the local DAO by the "idPromo" argument: title, subtitle, an
 * HTML description in a WebView with JavaScript off, a child gallery fragment, and optional links
 * to a catalog product and an external URL. onAttach must run before onCreate, because it fills
 * the DAOs, session and environment that onCreate uses to load the promotion and its connector,
 * and onCreateView then reads singlePromo without a null check. initPromoVoucher picks one of
 * three layouts: a bonus block, a voucher block, or no action area. Logged-off users are sent to a
 * login dialog. For logged-in users, a voucher request either opens a voucher already stored under
 * the same code or calls consumeAction on the MhtConnector.
 */
package com.norvenix.trony.fragments.promonews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.LoginActivity;
import com.norvenix.trony.activities.MainActivity;
import com.norvenix.trony.activities.ProductActivity;
import com.norvenix.trony.activities.VouchersActivity;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.fragments.gallery.GalleryMainFragment;
import com.norvenix.trony.models.ActionService;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.GalleryItem;
import com.norvenix.trony.models.Promozione;
import com.norvenix.trony.models.PromozioneDao;
import com.norvenix.trony.models.Voucher;
import com.norvenix.trony.models.VoucherDao;
import com.norvenix.trony.networking.callbacks.ConsumeActionCallback;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.networking.requests.ConsumeActionRequest;

import java.util.ArrayList;
import java.util.List;

public class PromoDetailFragment extends Fragment {

    /**
     * Position passed by the caller; it is read from the arguments in onCreateView and defaults to
     * 0.
     */
    private int index;
    private long idPromo;
    private VoucherDao voucherDao;
    private FragmentManager fragmentManager;
    /**
     * Loaded in onCreate from the "idPromo" argument; every view method in this class dereferences
     * it.
     */
    private Promozione singlePromo = null;
    private PromozioneDao promozioniDao = null;
    private List<GalleryItem> galleryItem;
    private AppSession appSession;
    private MhtConnector mht;
    /**
     * Set in onAttach from the application context, but only while it is still null.
     */
    Environment environment = null;

    /**
     * Returns null until onCreate has loaded the promotion.
     */
    public Promozione getsinglePromo() {
        return singlePromo;
    }

    public PromoDetailFragment() {
        super();
        index = 0;
        idPromo = 0;
    }

    /**
     * Whatever the bundle holds, this always builds the fragment through newInstance(0, 0), so its
     * idPromo argument is 0.
     */
    public static PromoDetailFragment promoDetailFragment(Bundle savedInstanceState) {
        savedInstanceState.getInt("index", 0);
        return newInstance(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Falls back to -1 when the arguments lack "idPromo"; the DAO lookup then uses that value.
        idPromo = getArguments().getLong("idPromo", -1);
        singlePromo = promozioniDao.load(idPromo);
        // Kept in a field because the voucher button's click handler reuses this connector later.
        mht = environment.getMhtConnector();

        // A logged-in user opening a points promotion consumes its bonus action
        if (!appSession.getUserState().equals(AppSession.UserState.LOGGED_OFF)){
            // Uses the same test as the bonus branch of initPromoVoucher, so this is the case
            // where the bonus block appears. The action is consumed every time this fragment is
            // created for such a promotion.
            if (singlePromo != null && singlePromo.getCodiceBonus() != null && singlePromo.getPunti() != null) {
                ActionService action = new ActionService(singlePromo.getCodiceBonus(), "BONUS");
                ConsumeActionRequest consumeActionRequest = new ConsumeActionRequest(action, appSession.getTokenCredentials());
                // This callback gets the extra "PROMO" argument, unlike the voucher button's call,
                // which uses the three-argument constructor.
                mht.consumeAction(consumeActionRequest, new ConsumeActionCallback(getActivity(), appSession, getResources(), "PROMO"));
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart(){
        super.onStart();
        ((BaseActivity) getActivity()).addAnalyticsTracker(getString(R.string.kScreenNamePromoDetail));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An environment that is already set is kept, and only a missing one is taken from the
        // application context.
        if (environment  == null) {
            environment = (Environment) context.getApplicationContext();
        }
        promozioniDao = environment.getDaoSession().getPromozioneDao();
        voucherDao = environment.getDaoSession().getVoucherDao();
        appSession = environment.getAppSession();
        fragmentManager = getActivity().getSupportFragmentManager();
        if( getActivity() instanceof MainActivity){
            // Inside MainActivity, any fragment tagged "PromoEvidenzaType" in the activity's
            // manager is removed when this detail attaches.
            Fragment fragment= fragmentManager.findFragmentByTag("PromoEvidenzaType");
            if (fragment != null)
                fragmentManager.beginTransaction().remove(fragment).commit();
        }

    }

    @Override
    public void onDetach(){
        super.onDetach();
        // In MainActivity the activity's gallery is reinitialised with null on detach; any
        // exception from that call is swallowed so detaching still completes.
        if( getActivity() instanceof MainActivity){
            try {
                ((MainActivity)getActivity()).initGallery(null);
            }catch (Exception e){

            }
        }
    }

    /**
     * The index and id go into the arguments bundle, which the framework restores on recreation.
     * onCreate reads idPromo and onCreateView reads index.
     */
    public static PromoDetailFragment newInstance(int index, long idPromo) {
        PromoDetailFragment f = new PromoDetailFragment();
        Log.d("Y_", "ADDED details fragment. Index: " + index);
        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putLong("idPromo", idPromo);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_promo_detail, container, false);
        index = getArguments().getInt("index", 0);

        TextView titleTv = (TextView) v.findViewById(R.id.title_promo_detail);
        TextView subTitleTv = (TextView) v.findViewById(R.id.subtitle_promo_detail);
        WebView descriptionTv = (WebView) v.findViewById(R.id.description_promo_detail);
        TextView technicalTv = (TextView) v.findViewById(R.id.scheda_tecnica_promo);
        TextView externalTv = (TextView) v.findViewById(R.id.link_esterno_promo);

        titleTv.setText(singlePromo.getTitolo());
        subTitleTv.setText(singlePromo.getSottotitolo());

        // The promotion's HTML is rendered with scripts disabled.
        descriptionTv.getSettings().setJavaScriptEnabled(false);

        String html = singlePromo.getDescrizione();
        // With a null base URL, relative links in the description have no base to resolve against.
        descriptionTv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        // The voucher area and gallery are both built from singlePromo, which must already be
        // loaded here.
        initPromoVoucher(v);

        initGallery();

        // Check if product could be located in the catalog
        if (singlePromo.getEan() == null) {
            // Without an EAN there is no product to open, so the catalog link is hidden.
            technicalTv.setVisibility(View.GONE);
        } else {
            technicalTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent product = new Intent(getContext(), ProductActivity.class);
                    // The EAN travels under "ean_id", and "finish_activity_on_back" is set to true
                    // for the product screen.
                    product.putExtra("ean_id", singlePromo.getEan());
                    product.putExtra("finish_activity_on_back", true);
                    getContext().startActivity(product);
                }
            });
        }

        // Check if an external promotion exists
        if (singlePromo.getUrl() == null) {
            externalTv.setVisibility(View.GONE);
        } else {
            // When no label is stored, the link keeps the text given by the layout.
            if (singlePromo.getLabelUrl() != null) {
                externalTv.setText(singlePromo.getLabelUrl());
            }
            externalTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW on the parsed stored URL lets the system choose the app that
                    // opens it.
                    Intent external = new Intent(Intent.ACTION_VIEW, Uri.parse(singlePromo.getUrl()));
                    startActivity(external);
                }
            });
        }

        return v;

    }

    /**
     * Each call adds a new GalleryMainFragment under the tag "PromoListType" to the child manager.
     */
    private void initGallery() {
        promozioniDao = environment.getDaoSession().getPromozioneDao();

        galleryItem = new ArrayList<>();
        if(singlePromo.getVideo() != null){
            // The video, when present, comes first and carries the promotion id. The three images
            // follow in order, and null ones are skipped, so the list can hold 0 to 4 items.
            galleryItem.add(new GalleryItem(null,singlePromo.getVideo(),"PromoListType", singlePromo.getId()));
        }
        if(singlePromo.getImmagine1() != null){
            galleryItem.add(new GalleryItem(singlePromo.getImmagine1(),"PromoListType"));
        }
        if(singlePromo.getImmagine2() != null){
            galleryItem.add(new GalleryItem(singlePromo.getImmagine2(),"PromoListType"));
        }
        if(singlePromo.getImmagine3() != null){
            galleryItem.add(new GalleryItem( singlePromo.getImmagine3(),"PromoListType"));
        }


        // The gallery is a child fragment under the tag "PromoListType", so it goes away with
        // this detail.
        getChildFragmentManager().beginTransaction().add(R.id.gallery_promo, GalleryMainFragment.newInstance(galleryItem,false),"PromoListType").commit();

    }

    /**
     * Bonus fields take priority. A promotion whose bonus code, points, voucher code and amount
     * are all set shows only the bonus block.
     */
    private void initPromoVoucher(View v) {
        LinearLayout action_layout = (LinearLayout) v.findViewById(R.id.action_promo_layout);
        RelativeLayout action_layout_punti = (RelativeLayout) v.findViewById(R.id.punti_voucher_container);

        ImageView thumbnail_promo_value = (ImageView) v.findViewById(R.id.thumbnail_promo_value);
        TextView pretitle_promo_gift = (TextView) v.findViewById(R.id.pretitle_promo_gift);
        TextView punti_value_promo = (TextView) v.findViewById(R.id.punti_value_promo);
        TextView title_promo_gift = (TextView) v.findViewById(R.id.title_promo_gift);
        TextView posttitle_promo_gift = (TextView) v.findViewById(R.id.posttitle_promo_gift);
        TextView voucher_value_promo = (TextView) v.findViewById(R.id.voucher_value_promo);
        TextView note_promo_detail = (TextView) v.findViewById(R.id.note_promo_detail);

        final Button promo_action_button = (Button) v.findViewById(R.id.promo_action_button);

        // Both the bonus code and the points must be non-null, matching the check in onCreate that
        // consumes the bonus.
        if(singlePromo.getCodiceBonus() != null && singlePromo.getPunti() != null){
            // Es. Aggiungi 20 punti

            posttitle_promo_gift.setVisibility(View.GONE);
            voucher_value_promo.setVisibility(View.GONE);
            thumbnail_promo_value.setImageResource(R.drawable.punti_cartafan);

            pretitle_promo_gift.setText(getResources().getString(R.string.pretitlePuntiPromoDetail));
            punti_value_promo.setText(singlePromo.getPunti().toString());
            title_promo_gift.setText(getResources().getString(R.string.puntiLabelPromoDetail));

            if(singlePromo.getDisclaimerBonus() != null ){
                note_promo_detail.setText(singlePromo.getDisclaimerBonus());
                note_promo_detail.setVisibility(View.VISIBLE);
            }else{
                note_promo_detail.setVisibility(View.GONE);
            }

            // Logged-in users get no button, since onCreate already consumed the bonus when this
            // fragment was created.
            if (appSession.getUserState().equals(AppSession.UserState.LOGGED_OFF)) {
                promo_action_button.setText(getResources().getString(R.string.puntiButtonPromoDetail));
            }
            else {
                promo_action_button.setVisibility(View.GONE);
            }

            promo_action_button.setTag(singlePromo);

            promo_action_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The button is visible only to logged-off users, so a click always leads to
                    // the login dialog.
                    openLoginPopup(getString(R.string.dialogPuntiMessageButtonPromoDetail));
                }
            });
        }
        else if(singlePromo.getCodiceVoucher() != null && (singlePromo.getImportoVoucher() != null || singlePromo.getPercentualeVoucher() != null )){
            // Es. Sconto di 20 euro sul tuo acquisto!

            punti_value_promo.setVisibility(View.GONE);

            // Voucher branch: a voucher code plus either a fixed amount or a percentage is
            // required.
            thumbnail_promo_value.setImageResource(R.drawable.voucher_promo);
            pretitle_promo_gift.setText(getResources().getString(R.string.pretitleVoucherPromoDetail));
            title_promo_gift.setText(singlePromo.getDescrizioneVoucher());
            posttitle_promo_gift.setText(getResources().getString(R.string.postTitleVoucherPromoDetail));

            // The amount takes precedence. If both the amount and the percentage are set, only the
            // euro value is shown.
            if(singlePromo.getImportoVoucher() != null) {
                singlePromo.getImportoVoucher().intValue();

                // For example, an amount whose text is "20.00" becomes "20 €", and "19.90" becomes
                // "19,90 €".
                voucher_value_promo.setText(printValueWithOrWithoutDecimal(singlePromo.getImportoVoucher().toString())+" "+"\u20ac");
            } else if(singlePromo.getPercentualeVoucher() != null) {
                voucher_value_promo.setText(printValueWithOrWithoutDecimal(singlePromo.getPercentualeVoucher().toString())+" "+"%");
            }

            // The button stays visible in both states, and only its label changes with the login
            // state.
            if (appSession.getUserState().equals(AppSession.UserState.LOGGED_OFF)) {
                promo_action_button.setText(getResources().getString(R.string.voucherButtonLogOffPromoDetail));
            }
            else {
                promo_action_button.setText(getResources().getString(R.string.voucherButtonLogInPromoDetail));
            }

            if(singlePromo.getDisclaimerBonus() != null ){
                note_promo_detail.setText(singlePromo.getDisclaimerBonus());
                note_promo_detail.setVisibility(View.VISIBLE);
            }else{
                note_promo_detail.setVisibility(View.GONE);
            }

            promo_action_button.setTag(singlePromo);

            promo_action_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (appSession.getUserState().equals(AppSession.UserState.LOGGED_OFF)) {
                        openLoginPopup(getString(R.string.dialogVoucherMessageButtonPromoDetail));
                    } else {
                        // Before consuming a backend action, check if a Voucher with the code associated to the
                        // Promo is already stored. When it exists, its details are shown.
                        List<Voucher> voucherList = voucherDao.queryBuilder().where(VoucherDao.Properties.Code.eq(singlePromo.getCodiceVoucher())).list();
                        // A stored voucher with the same code is opened directly, using the first
                        // match's id with "voucherDetail" set to true, and no backend call is
                        // made.
                        if(!voucherList.isEmpty()) {
                            Intent vouchersIntent = new Intent(getActivity(), VouchersActivity.class);
                            vouchersIntent.putExtra("id", voucherList.get(0).getId());
                            vouchersIntent.putExtra("voucherDetail", true);
                            getActivity().startActivity(vouchersIntent);
                        } else if (singlePromo.getCodiceVoucher() != null) {
                            // The CONSUME_ACTION method is called with "BONUS" as the type of the action
                            ((BaseActivity) getActivity()).showProgress(getActivity().getString(R.string.PROMOTION_DETAIL_GET_VOUCHER_LOADER_MESSAGE));
                            // A progress indicator is shown before the request, and the callback
                            // is built without the "PROMO" argument used in onCreate.
                            ActionService action = new ActionService(singlePromo.getCodiceVoucher(), "BONUS");
                            ConsumeActionRequest consumeActionRequest = new ConsumeActionRequest(action, appSession.getTokenCredentials());
                            ConsumeActionCallback consumeActionCallback = new ConsumeActionCallback(getActivity(), appSession, getResources());
                            mht.consumeAction(consumeActionRequest, consumeActionCallback);
                        }
                        else{
                            openLoginPopup(getString(R.string.WS_ERROR_00));
                        }
                    }

                }
            });
        }
        else{
            // A promotion with neither a bonus nor a voucher shows no action area and no note.
            action_layout.setVisibility(View.GONE);
            note_promo_detail.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a dialog with the given message. OK opens LoginActivity through the host
     * BaseActivity, and the negative button has no listener, so it only closes the dialog.
     */
    private void openLoginPopup(String Message) {
        AlertDialog.Builder builder ;

        // API 21 and above use the Material light alert theme, while older versions use the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }

        builder.setPositiveButton(getResources().getString(R.string.dialogOkButtonPromoDetail), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                BaseActivity loginActivity = (BaseActivity) getActivity();
                loginActivity.gotoActivity(LoginActivity.class);
            }
        });
        builder.setTitle(R.string.dialogTitleButtonPromoDetail);
        builder.setNegativeButton(getResources().getString(R.string.dialogNegativeButtonPromoDetail),null);
        builder.setMessage(Message);

        AlertDialog loginAlert = builder.create();
        loginAlert.show();


    }

    /**
     * Text without "," or "." is returned unchanged. A comma is first turned into a dot, then the
     * text is split at the dot. A zero fraction is dropped ("20.0" gives "20"), and any other
     * fraction is cut, not rounded, to two digits after a comma ("7.125" gives "7,12").
     */
    private String printValueWithOrWithoutDecimal(String valueInString){
        if(valueInString.contains(",") || valueInString.contains(".") ){
            valueInString = valueInString.replace(",",".");
            String[] valoriSplittati = valueInString.split("\\.");
            // The fraction digits are parsed only to test for zero. For example, "00" parses to 0.
            int decimale = Integer.parseInt(valoriSplittati[1]);

            if(decimale == 0){
                valueInString =  valoriSplittati[0];
            }
            else {
                valueInString = valoriSplittati[0] + "," + valoriSplittati[1].substring(0, Math.min(2, valoriSplittati[1].length()));
            }
        }
        return valueInString;
    }
}
