/*
 * Shows a store's flyers, either as a list fragment or as a single flyer in a web-view fragment,
 * chosen from the intent extras. A "notification" extra opens the URL the extras carry. Otherwise
 * an "idPuntoVendita" extra loads the store from the DAO and keeps the flyers that
 * checkVolantinoEnable accepts. More than one accepted flyer shows the list; exactly one opens
 * directly. The list calls back through onOpenVolantino(Volantini), which stacks the flyer above
 * it with a back-stack entry and sets up sharing. detailVolantino and directDetailAccess then tell
 * onBackPressed whether back should close the screen or return to the list.
 */
package com.norvenix.trony.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.ToolbarSharingTitleActivity;
import com.norvenix.trony.fragments.VolantiniListFragment;
import com.norvenix.trony.fragments.WebViewGenericFragment;
import com.norvenix.trony.gui.SocialSharing;
import com.norvenix.trony.interfaces.PvdEventListener;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.PuntoVendita;
import com.norvenix.trony.models.PuntoVenditaDao;
import com.norvenix.trony.models.Volantini;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VolantiniActivity extends ToolbarSharingTitleActivity implements PvdEventListener {


    private VolantiniListFragment volantiniListFragment;
    private WebViewGenericFragment volantinoSingoloFragment;
    /**
     * Set by setVolantinoSingolo and cleared when back returns to the list; while it is non-null,
     * back is handled as leaving a flyer.
     */
    private Volantini detailVolantino;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private SocialSharing socialSharing;
    private Environment environment;
    private AppSession appSession;
    /**
     * True when the store had at most one accepted flyer, so no list lies under the flyer and back
     * must finish the activity.
     */
    private boolean directDetailAccess;
    /**
     * Set only when an "idPuntoVendita" extra is present; setVolantinoSingolo reads its code, so a
     * store flyer can only be opened after this lookup.
     */
    private PuntoVendita currentPuntoVendita;

    public VolantiniActivity(){
        super();
        detailVolantino = null;
        directDetailAccess = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle){
        // The screen is built again from its intent, so a recreated activity does not restore the
        // fragments under the ones added below.
        super.onCreate(null);

        setContentView(R.layout.activity_volantini);

        fragmentManager = getSupportFragmentManager();
        environment = (Environment) getApplication();
        appSession = environment.getAppSession();

        Bundle bundle = getIntent().getExtras();

        // Only the presence of the "notification" key counts, not its value; without extras both
        // values fall back to "not a notification" and the -1 "no store" marker.
        Boolean isNotification = bundle != null ? bundle.containsKey("notification") : false;
        long selectedPuntoVenditaId = bundle != null ? bundle.getLong("idPuntoVendita", -1) : -1;
        PuntoVenditaDao puntoVenditaDao = environment.getDaoSession().getPuntoVenditaDao();

        // Assumes a store row with this id exists, because the first element of the query result
        // is taken without a check.
        if(selectedPuntoVenditaId != -1)
            currentPuntoVendita = puntoVenditaDao.queryBuilder().where(PuntoVenditaDao.Properties.IdPuntoVendita.eq(selectedPuntoVenditaId)).limit(1).list().get(0);

        // The notification path wins even when a store id is also supplied.
        if(isNotification){
            setVolantinoSingoloNotification(bundle);
        }
        else if(selectedPuntoVenditaId != -1) {
            //check enabled volantini
            List<Volantini> volantiniEnabledList = new ArrayList<>();
            // A null or empty flyer list leaves zero accepted flyers.
            if(currentPuntoVendita.getVolantiniList() != null && !currentPuntoVendita.getVolantiniList().isEmpty()){
                for ( Volantini v : currentPuntoVendita.getVolantiniList()) {
                    if(checkVolantinoEnable(v))
                        volantiniEnabledList.add(v);
                }
            }

            // Example: of three flyers, two already published gives the list; one published opens
            // it directly; none adds no fragment, but directDetailAccess is still set.
            if (volantiniEnabledList.size() > 1) {
                setVolantiniList(selectedPuntoVenditaId);
            } else {
                directDetailAccess = true;
                if (volantiniEnabledList.size() > 0) {
                    setVolantinoSingolo(volantiniEnabledList.get(0));
                }
            }

        }
    }

    /**
     * The list goes in without a back-stack entry, so it stays the bottom screen and back from it
     * reaches the default handling; the share icon is hidden because nothing single is shown.
     */
    private void setVolantiniList(long selectedPuntoVenditaId){
        fragmentTransaction = fragmentManager.beginTransaction();
        volantiniListFragment = VolantiniListFragment.newInstance(selectedPuntoVenditaId);
        fragmentTransaction.add(R.id.fragment_list_container, volantiniListFragment);
        fragmentTransaction.commit();
        this.SetToolbarTitle(getString(R.string.title_activity_volantini));
        this.sharedImageView.setVisibility(View.GONE);

    }
    private void setVolantinoSingolo(Volantini volantino){
        if(volantino != null) {
            detailVolantino = volantino;
            fragmentTransaction = fragmentManager.beginTransaction();


            // The viewer URL opens page 1 of the publication named by the flyer's string code; the
            // share URL instead puts the numeric code in the path.
            String urlVolantino = "https://secure.viewer.zmags.com/publication/"+detailVolantino.getCodiceStringa()+"#/"+detailVolantino.getCodiceStringa()+"/1";
            String urlVolantinoShare = "http://www.retailer.example/online/flyer/"+detailVolantino.getCodice()+"#/"+detailVolantino.getCodiceStringa()+"/1";
            volantinoSingoloFragment = WebViewGenericFragment.newInstance("volantinoPuntoVenditaLabel", urlVolantino, currentPuntoVendita.getCodice());
            fragmentTransaction.add(R.id.fragment_volantino_container, volantinoSingoloFragment);

            if(detailVolantino != null){
                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in,android.R.anim.slide_out_right);
                // This entry is what onBackPressed pops to remove the flyer and show the list
                // again.
                fragmentTransaction.addToBackStack(null);
            }

            fragmentTransaction.commit();

            this.SetToolbarTitle(getString(R.string.sfogliaVolantino));

            // A fresh sharer is built for each opened flyer, with its title formatted into the
            // copy and email texts, so the icon always shares the flyer currently shown.
            socialSharing = new SocialSharing(this);
            socialSharing.setCopyText(String.format(getResources().getString(R.string.volantino_copy), detailVolantino.getTitolo()));
            socialSharing.setDescriptionText(String.format(getString(R.string.volantino_email_body), detailVolantino.getTitolo()));
            socialSharing.setLinkUrl(urlVolantinoShare);
            sharedImageView.setVisibility(View.VISIBLE);
            sharedImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    socialSharing.openShareDialog();
                }
            });
        }
    }

    /**
     * A missing "url" leaves an empty viewer URL, a missing "urlShare" shares the viewer URL
     * instead, and a missing "pdvCode" passes an empty code.
     */
    private void setVolantinoSingoloNotification(Bundle bundle){
        fragmentTransaction = fragmentManager.beginTransaction();

        String urlVolantino = "",urlShare = "";
        if(bundle.getString("url") != null)
            urlVolantino = bundle.getString("url");

        if(bundle.getString("urlShare") != null)
            urlShare = bundle.getString("urlShare");
        else
            urlShare = urlVolantino;


        volantinoSingoloFragment = WebViewGenericFragment.newInstance("volantinoPuntoVenditaLabel", urlVolantino, bundle.getString("pdvCode") != null ? bundle.getString("pdvCode") : "");
        fragmentTransaction.add(R.id.fragment_volantino_container, volantinoSingoloFragment);

        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in,android.R.anim.slide_out_right);
        fragmentTransaction.addToBackStack(null);


        fragmentTransaction.commit();

        this.SetToolbarTitle(getString(R.string.sfogliaVolantino));
        socialSharing = new SocialSharing(this);
        // No flyer title is known here, so the untitled copy and email texts are used.
        socialSharing.setCopyText(getResources().getString(R.string.volantino_copy));
        socialSharing.setDescriptionText(getString(R.string.volantino_email_body_notitle));
        socialSharing.setLinkUrl(urlShare);
        sharedImageView.setVisibility(View.VISIBLE);
        sharedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                socialSharing.openShareDialog();
            }
        });


    }



    @Override
    public void onOpenVolantino(String id) {

    }

    @Override
    public void onOpenVolantino(Volantini volantino) {
        // Called by the list fragment when a flyer is picked.
        setVolantinoSingolo(volantino);
    }

    /**
     * detailVolantino stays null for a notification flyer or a store with no accepted flyer, so
     * those cases use the final branch.
     */
    @Override
    public void onBackPressed() {
        if(detailVolantino != null){
            // The flag is cleared before finishing so that a later back press does not repeat this
            // path.
            if(directDetailAccess){
                    directDetailAccess = false;
                    finish();
            }
            else{
                if(((fragmentManager.getBackStackEntryCount()) > 0)){
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    // Popping everything inclusively removes the flyer entry and leaves only the
                    // list, whose title is restored and whose share icon is hidden.
                    fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    detailVolantino = null;
                    sharedImageView.setVisibility(View.GONE);
                    this.SetToolbarTitle(getString(R.string.title_activity_volantini));

                }
            }

        }else {
            // A notification's flyer has no list under it: its back-stack entry goes with the screen.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            super.onBackPressed();
        }

    }

    /**
     * Parses the "yyyy-MM-dd" publication date to midnight of that day and accepts the flyer when
     * that moment is not after now. A flyer published today is accepted, and one published
     * tomorrow is refused until then.
     */
    public boolean checkVolantinoEnable(Volantini v){
        Date dNow = new Date();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d = sdf.parse(v.getDataPubblicazione());
            String pubDate = sdf.format(d);
            Date datePub = sdf.parse(pubDate);
            if(datePub.compareTo(dNow) > 0)
                return false;
            else
                return true;
        } catch (ParseException e) {
            // An unparseable date is only logged, and the flyer is refused by the return below.
            Log.d("Y_", e.getMessage());
        }
        return false;
    }

}
