/*
 * Shows the details of one PuntoVendita record: its map position, address, contact rows, hours for
 * each day, extra-opening notes, a photo strip, services and a grid of reparti. newInstance puts
 * the record id into the arguments. onAttach takes the Environment application, and onCreate uses
 * its DAO session to load the record into currentPuntoVendita, so both must run before
 * onCreateView fills the inflated layout from that record. Two tab labels switch between the info
 * and services panels through changeTab. The MapView receives the fragment's lifecycle calls, and
 * the photo strip's Picasso requests are cancelled in onDestroy.
 */
package com.norvenix.trony.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.VolantiniActivity;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.gui.RobotoCondensedBoldTextView;
import com.norvenix.trony.gui.RobotoCondensedRegularTextView;
import com.norvenix.trony.models.Immagini;
import com.norvenix.trony.models.PuntoVendita;
import com.norvenix.trony.models.PuntoVenditaDao;
import com.norvenix.trony.models.Reparto;
import com.norvenix.trony.models.Servizi;
import com.norvenix.trony.models.Straordinario;
import com.norvenix.trony.models.Volantini;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PuntoVenditaDetailFragment extends Fragment {

    /**
     * The record being shown, loaded in onCreate; onCreateView, the map-ready callback and the
     * directions, flyer and phone click handlers all read it later.
     */
    private PuntoVendita currentPuntoVendita;

    /**
     * Application object cast to Environment; it supplies the DAO session and the Picasso client.
     * It is assigned only while still null, so a later attach keeps the first value.
     */
    private Environment environment = null;

    /**
     * Horizontal row for the photos. A photo joins it only when its load succeeds, and onDestroy
     * walks its children to cancel their requests.
     */
    private LinearLayout imageSliderContainer;

    /**
     * Receives one generated text view per extra-opening entry and is emptied before being
     * refilled.
     */
    private LinearLayout aperturaStraordinariaLayout;

    MapView mapView;
    /**
     * Assigned inside onMapReady, so it stays null until the asynchronous map setup has finished.
     */
    GoogleMap map;

    TextView itinerarioTextView;
    TextView cittaTextview;
    TextView distanceTextview;
    TextView indirizzoTextView;

    ImageView capannoneImageView;
    /**
     * Created on demand in onCreateView, by the photo branch or else by the reparti branch, and
     * then shared by both.
     */
    private Picasso picasso;

    Button volantinoButton;

    TextView infoTabTextView;
    TextView serviziTabTextView;
    FrameLayout infoTabLayout;
    FrameLayout serviziTabLayout;

    LinearLayout serviziContainerLayout;
    GridLayout repartiContainerLayout;


    TextView indirizzoTabTextView;
    TextView telefonoTabTextView;
    TextView emailTabTextView;
    TextView faxTabTextView;

    TextView lunediOrarioTextView;
    TextView martediOrarioTextView;
    TextView mercolediOrarioTextView;
    TextView giovediOrarioTextView;
    TextView venerdiOrarioTextView;
    TextView sabatoOrarioTextView;
    TextView domenicaOrarioTextView;
    View lineaBottom;

    RelativeLayout phoneContainerLayout;
    RelativeLayout emailContainerLayout;
    RelativeLayout faxContainerLayout;

    /**
     * Tags set on the two tab labels. changeTab switches on them, which compiles because a final
     * field with a constant initializer is a compile-time constant usable as a case label.
     */
    private final String INFOTABTAG = "infoTab";
    private final String SERVIZITABTAG = "serviziTab";

    /**
     * onCreateView replaces it each time it builds a new view.
     */
    private View view;

    public PuntoVenditaDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the id as a String under the key "id", which onCreate reads back and parses with
     * Long.parseLong, so the value must be a decimal number.
     */
    public static PuntoVenditaDetailFragment newInstance(String idPuntoVendita) {
        PuntoVenditaDetailFragment fragment = new PuntoVenditaDetailFragment();
        Bundle b = new Bundle();
        b.putString("id", idPuntoVendita);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onStart() {
        // Reports this screen to analytics every time the fragment starts; the cast requires the
        // host activity to be a BaseActivity.
        super.onStart();
        BaseActivity baseActivity = ((BaseActivity) getActivity());
        baseActivity.addAnalyticsTracker(getString(R.string.kScreenNameStoreDetail));

    }

    @Override
    public void onAttach(Activity activity) {
        // Attachment runs before onCreate in the fragment lifecycle, so environment is already set
        // when onCreate asks it for the DAO session.
        super.onAttach(activity);
        if (environment == null) {
            environment = (Environment) activity.getApplication();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle starterArgument = getArguments();
        PuntoVenditaDao puntoVenditaDao = environment.getDaoSession().getPuntoVenditaDao();

        List<PuntoVendita> puntoVenditas = new ArrayList<>();

        // Queries for rows whose IdPuntoVendita equals the parsed argument, capped at one row, and
        // keeps the first row as the record to show.
        puntoVenditas =
                    puntoVenditaDao.queryBuilder().where(PuntoVenditaDao.Properties.IdPuntoVendita.eq(Long.parseLong(starterArgument.getString("id")))).limit(1).list();
            currentPuntoVendita = puntoVenditas.get(0);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view kept from an earlier onCreateView is removed from its old parent before the fresh
        // inflation replaces the field.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }

        view = inflater.inflate(R.layout.fragment_punto_vendita_detail, container, false);
        mapView = (MapView) view.findViewById(R.id.mappa_itinerario);
        // MapView needs its lifecycle calls forwarded: onCreate here, and onResume, onPause,
        // onDestroy and onLowMemory below.
        mapView.onCreate(savedInstanceState);

        if (mapView != null) {
            mapView.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMap) {

                    map = googleMap;

                    if (map != null) {

                        // The map is a fixed preview: gestures and the my-location button are off.
                        // The location dot is enabled only when fine or coarse location permission
                        // is already granted; nothing here asks for permission.
                        map.getUiSettings().setMyLocationButtonEnabled(false);
                        map.getUiSettings().setAllGesturesEnabled(false);

                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                            map.setMyLocationEnabled(true);
                        }

                        // A store without coordinates gets neither camera move nor marker.
                        if (currentPuntoVendita.getLatitudine() != null && currentPuntoVendita.getLongitudine() != null) {
                            LatLng target = new LatLng(currentPuntoVendita.getLatitudine().floatValue(), currentPuntoVendita.getLongitudine().floatValue());

                            // Zoom level 11 matches the z=11 used in the directions URI built
                            // further down.
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 11));
                            map.addMarker(new MarkerOptions().position(target).title("Elettromarket").icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
                        }
                        // Bottom padding shifts the map's centre and controls upward by 45 dp, for
                        // example 45 * 320 / 160 = 90 px at densityDpi 320.
                        map.setPadding(0,0,0,getDPI(45));
                    }
                }
            });
        }
        itinerarioTextView = (TextView) view.findViewById(R.id.itinerario_textview);
        capannoneImageView = (ImageView) view.findViewById(R.id.capannone_imageview);
        cittaTextview = (TextView) view.findViewById(R.id.comune_puntovendita_textview);
        indirizzoTextView = (TextView) view.findViewById(R.id.indirizzo_puntovendita_textview);
        volantinoButton = (Button) view.findViewById(R.id.goto_volantino_bottom);

        infoTabTextView = (TextView) view.findViewById(R.id.info_tab_label);
        serviziTabTextView = (TextView) view.findViewById(R.id.servizi_tab_label);

        infoTabLayout = (FrameLayout) view.findViewById(R.id.info_tab);
        serviziTabLayout = (FrameLayout) view.findViewById(R.id.servizi_tab);

        serviziContainerLayout = (LinearLayout) view.findViewById(R.id.servizi_container_layout);

        repartiContainerLayout = (GridLayout) view.findViewById(R.id.reparti_container_layout);

        indirizzoTabTextView = (TextView) view.findViewById(R.id.indirizzo_tab_textview);
        telefonoTabTextView = (TextView) view.findViewById(R.id.telefono_tab_textview);
        emailTabTextView = (TextView) view.findViewById(R.id.email_tab_textview);
        faxTabTextView = (TextView) view.findViewById(R.id.fax_tab_textview);

        lunediOrarioTextView = (TextView) view.findViewById(R.id.lunedi_orario);
        martediOrarioTextView = (TextView) view.findViewById(R.id.martedi_orario);
        mercolediOrarioTextView = (TextView) view.findViewById(R.id.mercoledi_orario);
        giovediOrarioTextView = (TextView) view.findViewById(R.id.giovedi_orario);
        venerdiOrarioTextView = (TextView) view.findViewById(R.id.venerdi_orario);
        sabatoOrarioTextView = (TextView) view.findViewById(R.id.sabato_orario);
        domenicaOrarioTextView = (TextView) view.findViewById(R.id.domenica_orario);

        lineaBottom = view.findViewById(R.id.linea_bottom);
        lineaBottom.setVisibility(View.GONE);

        aperturaStraordinariaLayout = (LinearLayout) view.findViewById(R.id.apertura_straordinaria_layout);

        phoneContainerLayout = (RelativeLayout) view.findViewById(R.id.telefono_container);
        emailContainerLayout = (RelativeLayout) view.findViewById(R.id.email_container);
        faxContainerLayout = (RelativeLayout) view.findViewById(R.id.fax_container);

        // The contact rows start hidden, and each one reappears below only when its field on the
        // record is non-null.
        phoneContainerLayout.setVisibility(View.GONE);
        emailContainerLayout.setVisibility(View.GONE);
        faxContainerLayout.setVisibility(View.GONE);

        infoTabTextView.setTag(INFOTABTAG);
        // Both tab labels route to changeTab, which reads the tag set just above to tell them
        // apart.
        infoTabTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(v);
            }
        });

        serviziTabTextView.setTag(SERVIZITABTAG);
        serviziTabTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(v);
            }
        });

        imageSliderContainer = (LinearLayout) view.findViewById(R.id.slider_container_layout);

        // Every binding below needs the record; without one, the layout keeps its inflated
        // defaults.
        if (currentPuntoVendita != null) {

            if (currentPuntoVendita.getLatitudine() != null && currentPuntoVendita.getLongitudine() != null) {
                itinerarioTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a URI such as geo:45.1,9.2?q=label - street&z=11 and offers it
                        // through a chooser. Since %s formats each Double with toString, the
                        // decimal separator stays a dot even under Locale.ITALIAN.
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ITALIAN,"geo:%s,%s?q=%s - %s&z=11", currentPuntoVendita.getLatitudine(), currentPuntoVendita.getLongitudine(), "Elettromarket", currentPuntoVendita.getIndirizzo())));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent, "Maps App"));
                    }
                });

            } else {
                // Without coordinates there is nothing to route to, so the directions link is
                // hidden instead of being left without a handler.
                itinerarioTextView.setVisibility(View.GONE);
            }

            // Resource id 0 clears whatever background the layout gave the address view.
            indirizzoTextView.setBackgroundResource(0);

            VolantiniActivity volantiniActivity = new VolantiniActivity();

            List<Volantini> volantiniList = new ArrayList<>();

            // Only flyers that checkVolantinoEnable accepts are counted; a null or empty list
            // leaves volantiniList empty.
            if (currentPuntoVendita.getVolantiniList() != null && !currentPuntoVendita.getVolantiniList().isEmpty()) {

                for (Volantini v : currentPuntoVendita.getVolantiniList()) {
                    if (volantiniActivity.checkVolantinoEnable(v)) {
                        volantiniList.add(v);
                    }
                }
            }

            // With at least one enabled flyer, the button opens VolantiniActivity for this
            // record's id and the capannone drawable is shown. With none, the button is hidden and
            // the registration variant of the drawable is used.
            if (!volantiniList.isEmpty()) {

                volantinoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VolantiniActivity.class);
                        intent.putExtra("idPuntoVendita", currentPuntoVendita.getIdPuntoVendita());
                        startActivity(intent);
                    }
                });

                // More than one enabled flyer replaces the button text with scopriPromoLabel;
                // exactly one keeps the text from the layout.
                if (volantiniList.size() > 1) {
                    volantinoButton.setText(getString(R.string.scopriPromoLabel));
                }
                volantinoButton.setVisibility(View.VISIBLE);
                capannoneImageView.setImageResource(R.drawable.capannone);

            } else {
                volantinoButton.setVisibility(View.GONE);
                capannoneImageView.setImageResource(R.drawable.capannone_registrazione);
            }


            //cap + citta + provincia
            String indirizzo = (currentPuntoVendita.getCap() != null ? currentPuntoVendita.getCap() : "");

            if (currentPuntoVendita.getCitta() != null) {
                indirizzo += " " + currentPuntoVendita.getCitta();
                // cittaTextview is set before the province is appended, so it shows "12345 Town"
                // without the province, and it is set only when citta is non-null.
                cittaTextview.setText(indirizzo);
            }

            if (currentPuntoVendita.getProvincia() != null) {
                indirizzo += " " + currentPuntoVendita.getProvincia();
            }

            String infoIndirizzo = "";

            if (currentPuntoVendita.getIndirizzo() != null) {
                indirizzoTextView.setText(currentPuntoVendita.getIndirizzo());
                infoIndirizzo += currentPuntoVendita.getIndirizzo() + "\n";
            }

            // The info tab shows the street on its own line above the cap, city and province line,
            // for example "Via Roma 1\n12345 Town PR"; without a street only the second line
            // appears.
            indirizzoTabTextView.setText(infoIndirizzo + indirizzo);

            if (currentPuntoVendita.getEmail() != null) {
                emailTabTextView.setText(currentPuntoVendita.getEmail());
                emailContainerLayout.setVisibility(View.VISIBLE);
                emailTabTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler reads the address back from the clicked view's text and
                        // offers it to apps that accept the message/rfc822 type.
                        TextView textView = (TextView) v;
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{textView.getText().toString()});
                        startActivity(Intent.createChooser(emailIntent, "Invia email"));
                    }
                });
            }

            if (currentPuntoVendita.getTelefono() != null) {
                telefonoTabTextView.setText(currentPuntoVendita.getTelefono());

                phoneContainerLayout.setVisibility(View.VISIBLE);

                telefonoTabTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView textView = (TextView) v;
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                        // Keeps only digits, '+' and '|' after trimming, so " +39 06-1234 "
                        // becomes "+39061234". ACTION_DIAL fills in the dialer without placing the
                        // call.
                        String uri = "tel:" + Uri.encode(currentPuntoVendita.getTelefono().trim().replaceAll("[^0-9|\\+]", ""));
                        phoneIntent.setData(Uri.parse(uri));
                        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(phoneIntent);
                    }
                });
            }

            // The fax row is display only and has no click action.
            if (currentPuntoVendita.getFax() != null) {
                faxTabTextView.setText(currentPuntoVendita.getFax());
                faxContainerLayout.setVisibility(View.VISIBLE);
            }

            // A null day leaves that hours view with whatever text the layout gives it.
            if(currentPuntoVendita.getLunedi() != null)
                lunediOrarioTextView.setText(currentPuntoVendita.getLunedi());
            if(currentPuntoVendita.getMartedi() != null)
                martediOrarioTextView.setText(currentPuntoVendita.getMartedi());
            if(currentPuntoVendita.getMercoledi() != null)
                mercolediOrarioTextView.setText(currentPuntoVendita.getMercoledi());
            if(currentPuntoVendita.getGiovedi() != null)
                giovediOrarioTextView.setText(currentPuntoVendita.getGiovedi());
            if(currentPuntoVendita.getVenerdi() != null)
                venerdiOrarioTextView.setText(currentPuntoVendita.getVenerdi());
            if(currentPuntoVendita.getSabato() != null)
                sabatoOrarioTextView.setText(currentPuntoVendita.getSabato());
            if(currentPuntoVendita.getDomenica() != null)
                domenicaOrarioTextView.setText(currentPuntoVendita.getDomenica());

            if (currentPuntoVendita.getStraordinarioList() != null && !currentPuntoVendita.getStraordinarioList().isEmpty()) {

                // Clears earlier children so that each entry ends up as exactly one view, styled
                // as bold red text over the extra-open background.
                aperturaStraordinariaLayout.removeAllViews();

                Collections.reverse(currentPuntoVendita.getStraordinarioList());

                for (Straordinario straord : currentPuntoVendita.getStraordinarioList()) {

                    RobotoCondensedBoldTextView textView = new RobotoCondensedBoldTextView(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Converts 5 dp left and 10 dp top margins and a 35 dp left padding through
                    // getDPI so the spacing scales with screen density.
                    layoutParams.setMargins(getDPI(5), getDPI(10), 0, 0);

                    textView.setLayoutParams(layoutParams);
                    textView.setPadding(getDPI(35), 0, 0, 0);
                    textView.setTextColor(getResources().getColor(R.color.trony_red));
                    textView.setTextSize(16);
                    textView.setBackgroundResource(R.drawable.extraopen_pdv_background);
                    textView.setText(straord.getDescrizione());

                    aperturaStraordinariaLayout.addView(textView);
                }
            }

            if (currentPuntoVendita.getImmaginiList() != null && !currentPuntoVendita.getImmaginiList().isEmpty()) {
                picasso = environment.getHttpsPicasso(getActivity());

                // The counter only gives each photo view a distinct id (0, 1, 2 and so on) in list
                // order.
                int i = 0;
                for (final Immagini im : currentPuntoVendita.getImmaginiList()) {

                    final ImageView imageViewSlider = new ImageView(getActivity().getApplicationContext());
                    imageViewSlider.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageViewSlider.setId(i);

                    // Picasso decodes each photo to fit a box of 160 by 115 dp with centerInside,
                    // which keeps the aspect ratio. The view is added in onSuccess, so failed
                    // photos never appear and the strip follows the order in which loads finish.
                    picasso.load(im.getUrl())
                            .placeholder(R.drawable.generic_placeholder)
                            .resize(getDPI(160), getDPI(115))
                            .centerInside()
                            .into(imageViewSlider, new Callback() {
                                @Override
                                public void onSuccess() {

                                    int w = imageViewSlider.getDrawable().getIntrinsicWidth();
                                    int h = imageViewSlider.getDrawable().getIntrinsicHeight();

                                    int height = getDPI(115);
                                    // Keeps the loaded drawable's aspect at a fixed 115 dp height.
                                    // A 160 by 115 drawable gives 115 * 160 / 115 = 160, so
                                    // getDPI(160); integer division truncates, so 100 by 70 gives
                                    // 11500 / 70 = 164.
                                    int width = getDPI((115 * w) / h);

                                    LinearLayout.LayoutParams layoutParams =
                                            new LinearLayout.LayoutParams(width,height);

                                    imageViewSlider.setLayoutParams(layoutParams);
                                    imageSliderContainer.addView(imageViewSlider);
                                }

                                @Override
                                public void onError() {

                                }
                            });

                    i++;
                }
            }

            if (currentPuntoVendita.getServiziList() != null) {
                for (Servizi servizio : currentPuntoVendita.getServiziList()) {

                    // Each service becomes a blue text line with 10 dp of top padding, in list
                    // order; a null list adds nothing.
                    TextView textView = new RobotoCondensedRegularTextView(getActivity());
                    textView.setText(servizio.getDescrizione());
                    textView.setTextColor(getActivity().getResources().getColor(R.color.trony_blue));
                    textView.setTextSize(16);
                    textView.setPadding(0,getDPI(10),0,0);

                    serviziContainerLayout.addView(textView);
                }
            }

            if (currentPuntoVendita.getRepartoList() != null) {

                getResources().obtainTypedArray(R.array.reparti_puntivendita_icons);
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                float density = getResources().getDisplayMetrics().density;
                // Each cell is a third of the screen width in dp after 58 dp is removed. For
                // example, 1080 px at density 3.0 is 360 dp, and (360 - 58) / 3 = 100 dp, which
                // getDPI turns into 300 px at densityDpi 480.
                int itemWidth = (int) ((dm.widthPixels / density) - 58) / 3;

                // Reuses the client created for the photos, or creates it here when the record had
                // no photos.
                if (picasso == null) {
                    picasso = environment.getHttpsPicasso(getActivity());
                }

                // column of the item within its row of three (1..3)
                int i = 1;
                for (Reparto rep : currentPuntoVendita.getRepartoList()) {

                    LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) getActivity().getApplicationContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.punti_vendita_reparti_item, null);

                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();

                    // The counter assumes three cells per row and places 5 dp gutters only between
                    // cells: column 1 has no left margin, column 3 no right margin, and column 2
                    // has both. Items 1 to 4 therefore land in columns 1, 2, 3, 1.
                    layoutParams.rightMargin = i == 3 ? 0 : getDPI(5);
                    layoutParams.leftMargin = i == 1 ? 0 : getDPI(5);
                    layoutParams.topMargin = getDPI(25);
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = getDPI(itemWidth);
                    layoutParams.setGravity(Gravity.CENTER);


                    linearLayout.setLayoutParams(layoutParams);

                    ImageView imageView = (ImageView) linearLayout.findViewById(R.id.reparto_imageview);

                    // The image path is appended to a fixed host. The request is sized to
                    // itemWidth by 0.94 of it, so 100 dp gives getDPI(100) by getDPI(94), and
                    // centerCrop then fills that box.
                    picasso.load("https://api.elettromarket.example" + rep.getUrlImage()).resize(getDPI(itemWidth), getDPI((int) (itemWidth * 0.94))).centerCrop().into(imageView);

                    repartiContainerLayout.addView(linearLayout);

                    if (i == 3)
                        i = 1;
                    else
                        i++;
                }
            }
        }

        return view;
    }

    /**
     * Converts dp to px as pix * densityDpi / 160 in integer math, truncating the result; for
     * example 45 at densityDpi 420 gives 18900 / 160 = 118. When no activity is attached, the
     * display is not queried and the metrics stay as constructed.
     */
    public int getDPI(int pix) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        int dpi = pix * metrics.densityDpi / 160;
        return dpi;
    }

    /**
     * The tag picks which tab becomes active. The clicked label gets the selected background and
     * blue text and its panel is shown, while the other label loses its background, turns gray and
     * its panel is hidden. A tag matching neither constant changes nothing.
     */
    public void changeTab(View v) {

        TextView textV = (TextView) v;

        String tab = textV.getTag().toString();

        switch (tab) {
            case INFOTABTAG:
                textV.setBackgroundResource(R.drawable.tab_selected_background);
                serviziTabTextView.setTextColor(getActivity().getResources().getColor(R.color.trony_line_gray));
                serviziTabTextView.setBackgroundResource(0);
                serviziTabLayout.setVisibility(View.GONE);
                infoTabTextView.setTextColor(getActivity().getResources().getColor(R.color.trony_blue));
                infoTabLayout.setVisibility(View.VISIBLE);
                break;
            case SERVIZITABTAG:
                textV.setBackgroundResource(R.drawable.tab_selected_background);
                infoTabTextView.setTextColor(getActivity().getResources().getColor(R.color.trony_line_gray));
                infoTabTextView.setBackgroundResource(0);
                infoTabLayout.setVisibility(View.GONE);
                serviziTabTextView.setTextColor(getActivity().getResources().getColor(R.color.trony_blue));
                serviziTabLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the map stops drawing and tracking the location in the background.
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

        // Cancels any Picasso request still bound to each image view in the photo strip, so no
        // pending load targets a view of the destroyed fragment.
        for (int i = 0; i< imageSliderContainer.getChildCount(); i++) {
            ImageView imageView = (ImageView) imageSliderContainer.getChildAt(i);
            picasso.cancelRequest(imageView);
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
