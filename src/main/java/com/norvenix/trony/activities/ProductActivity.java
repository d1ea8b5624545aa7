/*
 * Runs the product screen: a search box with suggestions, a paged product list, and a web detail
 * page for one product, plus barcode and QR code scanning. With a non-empty queryString the list
 * holds pages from the search connector; otherwise it holds pages of products flagged recent in
 * the local DAO. Both modes share prodottiSearchList, prodottiAdapter and the startProductSearch
 * offset, and the list's load-more event picks the mode from queryString. Opening a detail marks
 * the product recent, stores it, and adds a web fragment to the back stack; back pops every
 * fragment and restores the list toolbar. A scanned barcode that is not stored is fetched by
 * DownloadEcat, which calls gotoProductDetail again once the product sits in downloadedProd.
 */
package com.norvenix.trony.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.ToolbarSharingMenuActivity;
import com.norvenix.trony.adapters.ProdottiAutocompleteAdapter;
import com.norvenix.trony.adapters.ProdottiListAdapter;
import com.norvenix.trony.busevents.mht.ConsumeActionQRCodeFailedEvent;
import com.norvenix.trony.busevents.mht.ConsumeActionQRCodeSuccessfulEvent;
import com.norvenix.trony.fragments.IntroBarCodeFragment;
import com.norvenix.trony.fragments.WebViewGenericFragment;
import com.norvenix.trony.gui.OverscrollListView;
import com.norvenix.trony.gui.SocialSharing;
import com.norvenix.trony.gui.TronyAutocompleteTextView;
import com.norvenix.trony.models.ActionService;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.Prodotto;
import com.norvenix.trony.models.ProdottoDao;
import com.norvenix.trony.models.TokenCredentials;
import com.norvenix.trony.models.Wishlist;
import com.norvenix.trony.models.gsa.GSA;
import com.norvenix.trony.models.gsa.Res;
import com.norvenix.trony.models.gsa.Suggest;
import com.norvenix.trony.models.gsa.resR;
import com.norvenix.trony.networking.callbacks.ConsumeActionCallback;
import com.norvenix.trony.networking.connectors.GsaConnector;
import com.norvenix.trony.networking.connectors.MhtConnector;
import com.norvenix.trony.networking.connectors.MiddlewareConnector;
import com.norvenix.trony.networking.requests.ConsumeActionRequest;
import com.norvenix.trony.networking.requests.WishlistRequest;
import com.norvenix.trony.networking.responses.GsaResponse;
import com.norvenix.trony.networking.responses.WishlistResponse;
import com.norvenix.trony.services.DownloadService;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the adapter's listener so that list rows can open a product detail or a review page
 * in this activity.
 */
public class ProductActivity extends ToolbarSharingMenuActivity implements ProdottiListAdapter.IProductListener{

    private ArrayList<Suggest> suggestsList;
    private GsaConnector gsp;
    private ProdottiListAdapter prodottiAdapter;
    /**
     * Total result count reported by the last search response. Zero means no response has arrived
     * yet, which lets the next search request its first page.
     */
    private int maxResults = 0;
    private ProdottiAutocompleteAdapter autocompleteAdapter;
    private ProgressBar autocompleteProgress;
    /**
     * Last submitted search text. When it is null or empty, the list shows recent products instead
     * of search results.
     */
    private String queryString;
    /**
     * Tag of the fragment on top of the list, or null when the list itself is showing. Back
     * handling and detail opening both read it.
     */
    private String currentFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TronyAutocompleteTextView tronyAutocompleteTextView;
    private FrameLayout detailContainerLayout;
    private TextView productLabelTextView;
    private MiddlewareConnector middleware;
    private OverscrollListView productListView;
    private SocialSharing socialSharing;
    /**
     * Backing list for both search results and recent products. It is created lazily and handed to
     * the adapter.
     */
    private ArrayList<Prodotto> prodottiSearchList;
    /**
     * Page size for both search requests and recent-product queries.
     */
    private int numberProductSearch = 20;
    /**
     * Offset of the next page. After each page it is set to the number of items held, so with 20
     * items loaded the next request starts at 20.
     */
    private int startProductSearch = 0;
    private ProdottoDao prodottiDao;
    private IntroBarCodeFragment introBarCodeFragment;
    private WebViewGenericFragment webViewGenericFragment;
    /**
     * Barcode to open at the next onPostResume. It is set by a scan result, or by DownloadEcat
     * when fragments cannot be added.
     */
    private String openProductFromBarCode = null;
    /**
     * The product DownloadEcat brought for downloadedBarcode, kept until its detail opens.
     */
    private Prodotto downloadedProd = null;
    /**
     * Barcode that downloadedProd belongs to. Both are cleared once the detail uses them.
     */
    private String downloadedBarcode = null;

    private AppSession appSession;
    private Environment environment;
    private MhtConnector mht;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        enableScrollViewSmallDevices();


        environment = ((Environment) getApplication());

        appSession = environment.getAppSession();
        mht = environment.getMhtConnector();

        fragmentManager  = getSupportFragmentManager();
        gsp = environment.getGsaConnector();
        middleware = environment.getMiddlewareConnector();
        prodottiDao = environment.getDaoSession().getProdottoDao();
        // The list views and the DAO must be ready before a detail can open from the intent below.
        initProductListLayout();

        Intent intent = getIntent();

        // An ean_id extra opens that product's detail directly, without the intro fragment.
        if(intent.getStringExtra("ean_id") != null){

            gotoProductDetail(null, intent.getStringExtra("ean_id"));
        }else {
            // Otherwise the intro fragment covers the list. It is on the back stack, so back
            // removes it.
            changeFragment("IntroBarCodeFragment", null);

        }

        // The share button is used only on a detail page.
        sharedImageView.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        addAnalyticsTracker(getString(R.string.kScreenNameProducts));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting maxResults and the offset lets the guard in searchProductApi pass, so the last
        // query is sent again from its first page on return to the screen. Without a query the
        // recent products are shown.
        if(queryString != null && !queryString.isEmpty()){

            maxResults = 0;
            startProductSearch = 0;
            searchProductApi(false);
        }
        else{

            populateRecentProduct(loadRecentProducts(0), false);
        }
        // The counter is read again because the wishlist can change while another screen is open.
        updateWishlistCounter();
    }
/**
 * Inits the product list layout.
 *
 */
    private void initProductListLayout(){

        tronyAutocompleteTextView = (TronyAutocompleteTextView) findViewById(R.id.comune_editText);
        detailContainerLayout = (FrameLayout) findViewById(R.id.prodotto_dettaglio_fragment);
        productListView = (OverscrollListView) findViewById(R.id.product_listview);
        // The adapter is not attached here; it is attached when the first page of data arrives.
        productListView.setEmptyView(findViewById(R.id.empty_product_list));
        // At the bottom of the list, the next page is loaded in the mode chosen by queryString.
        productListView.setEventListener(new OverscrollListView.ILoadMoreListener() {


            @Override
            public void onLoadMoreStart() {

                /**
                 * Search result on scroll list view
                 */

                if(queryString != null && !queryString.isEmpty()) {

                    searchProductApi(true);

                }

                else{

                    ArrayList<Prodotto> list = new ArrayList<Prodotto>();

                    try {

                        // Fetches the next recent page, starting at startProductSearch, through
                        // ProductRecentAsync and waits for the result. On an exception the empty
                        // list is passed on, which only ends the loading footer.
                        list = new ProductRecentAsync().execute().get();
                    }catch (Exception e){

                        e.printStackTrace();
                    }
                    populateRecentProduct(list, true);
                }
            }
        });

        productLabelTextView = (TextView) findViewById(R.id.prodotti_description_textview);

        autocompleteProgress = (ProgressBar) findViewById(R.id.autocomplete_progress_loading);

        suggestsList = new ArrayList<Suggest>();

        autocompleteAdapter = new ProdottiAutocompleteAdapter(this, R.id.comune_editText, suggestsList);

        tronyAutocompleteTextView.setAdapter(autocompleteAdapter);

        tronyAutocompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning false leaves other
                // actions to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearchQuery(v);
                    return true;
                }
                return false;
            }
        });

        tronyAutocompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView suggestView = (TextView) view;
                // The tapped suggestion row is a TextView, and its text becomes the query.
                // doSearchQuery then reads the same text back from the field.
                queryString = (String) suggestView.getText();
                tronyAutocompleteTextView.setText(queryString);
                doSearchQuery(view);
            }
        });

        tronyAutocompleteTextView.setLoadingIndicator(autocompleteProgress);

        //Toolbar
        wishlistContainer.setVisibility(View.VISIBLE);
        // The toolbar wishlist button opens the wishlist screen. Its counter is refreshed here and
        // on each resume.
        wishlistContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(WishlistActivity.class);
            }
        });
        updateWishlistCounter();

    }

    /**
     * Loads the page that follows the items already held, since startProductSearch tracks the list
     * size.
     */
    public ArrayList<Prodotto> loadRecentProducts(){

        return loadRecentProducts(startProductSearch);
    }

    /**
     * Returns up to numberProductSearch products flagged recent, highest id first, after skipping
     * offset rows. For example, offset 20 with a page size of 20 gives the 21st to 40th rows in
     * that order.
     */
    public ArrayList<Prodotto> loadRecentProducts(int offset){

        prodottiDao = environment.getDaoSession().getProdottoDao();

        return (ArrayList<Prodotto>) prodottiDao.queryBuilder().where(
                ProdottoDao.Properties.Recent.eq(true)).offset(offset)
                .orderDesc(ProdottoDao.Properties.Id).limit(numberProductSearch).list();
    }

    public void populateRecentProduct(ArrayList<Prodotto> listProd, boolean loadmore){
        // An empty page leaves the current list and the offset as they are. The footer is still
        // closed below. A load-more page is appended; the first page replaces the list.
        if (listProd.size() > 0) {

            if (prodottiSearchList == null) {
                prodottiSearchList = new ArrayList<Prodotto>();
            }
            else if(!loadmore){

                prodottiSearchList.clear();
            }

            prodottiSearchList.addAll(listProd);

            if (prodottiSearchList.size() > 0) {

                // A new adapter is needed on first use, and again after doSearchQuery has detached
                // the old one from the list.
                if (prodottiAdapter == null || productListView.getAdapter() == null){

                    prodottiAdapter = new ProdottiListAdapter(this, R.layout.product_list_item, prodottiSearchList);
                    productListView.setAdapter(prodottiAdapter);

                }
                else{

                    prodottiAdapter.setProductList(prodottiSearchList);

                    prodottiAdapter.notifyDataSetChanged();
                }

                productLabelTextView.setText(getResources().getString(R.string.prodottiRecentiLabel));
                productLabelTextView.setVisibility(View.VISIBLE);
                // The next recent page continues after the rows now held.
                startProductSearch = prodottiSearchList.size();
            }
        }

        // Closes the loading footer whenever one is present, whether or not a page came back.
        if(productListView.getFooterViewsCount() > 0) {

            productListView.setEndLoading();
        }
    }

    /**
     * Adds the fragment for tag on top of the current screen and records it on the back stack so
     * that back can pop it. The intro fragment and the external detail appear without animation;
     * other tags slide in from the left. For the detail tags, endpoint is the EAN code appended to
     * the product page address; for the review tag, it is the full URL.
     */
    public void changeFragment(String tag, String endpoint){

                currentFragment = tag;
                fragmentTransaction = fragmentManager.beginTransaction();
                if (!(tag.equals("IntroBarCodeFragment") || tag.equals("prodottoWebViewLabelExternal"))) {
                    fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.slide_out_right);
                }

                // show fragment
                switch (tag) {

                    case "IntroBarCodeFragment":

                        introBarCodeFragment = new IntroBarCodeFragment();
                        fragmentTransaction.add(R.id.intro_barcode_fragment, introBarCodeFragment);

                        break;

                    // The external tag falls through and builds the same detail page as
                    // prodottoWebViewLabel. It differs only in having no animation.
                    case "prodottoWebViewLabelExternal":

                    case "prodottoWebViewLabel":

                        webViewGenericFragment = WebViewGenericFragment.newInstance("prodottoWebViewLabel", "http://prodotti.shop.example/ProductDetails/GetProductServlet?ean_cd=" + endpoint);
                        fragmentTransaction.add(R.id.prodotto_dettaglio_fragment, webViewGenericFragment);

                        break;

                    case "reevooWebViewLabel":

                        webViewGenericFragment = WebViewGenericFragment.newInstance("reevooWebViewLabel", endpoint);
                        fragmentTransaction.add(R.id.prodotto_dettaglio_fragment, webViewGenericFragment);
                        break;

                    default:

                }
                // Every fragment goes on the back stack, the intro included, so a single inclusive
                // pop returns to the bare list.
                fragmentTransaction.addToBackStack(null);

                fragmentTransaction.commit();

    }

    /**
     * Opens the QR code scanner, or asks the user to log in first.
     *
     * @param view the view
     */
    public void gotoQrcodeScanner(View view) {

        //Check if user is logged in
        if (appSession != null && appSession.getUserState().getValue() >= AppSession.UserState.LOGGED_IN.getValue()) {
            // Prompt Zxing to scan a QR code
            Intent intent = new Intent(getApplicationContext(), CodeScannerActivity.class);
            // Both scanners use request code 0. onActivityResult tells them apart by the format
            // the scanner returns.
            intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");
            startActivityForResult(intent, 0);
        }else{
            //User not logged - must login first

            AlertDialog.Builder alertDialogBuilder;

            // Uses the Material dialog theme from API 21 (Lollipop) upward and the default theme
            // below it.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                alertDialogBuilder = new AlertDialog.Builder(this);
            }

            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.login_dialog), new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(ProductActivity.this, LoginActivity.class);
                    intent.putExtra("get_back_to_caller_on_finish", true);
                    startActivity(intent);
                }
            });

            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel_dialog), null);
            alertDialogBuilder.setTitle(getResources().getString(R.string.POPUP_TRONY_MESSAGE));
            alertDialogBuilder.setMessage(getResources().getString(R.string.PRODUCTS_INTRO_BTN_GET_QRCODE_NOT_LOGGED));
            alertDialogBuilder.show();

            Log.d("Y_", "Create customer failed");

        }

    }

    /**
     * Opens the product barcode scanner.
     *
     * @param view the view
     */
    public void gotoBarcodeScanner(View view) {
        // Prompt Zxing to scan an EAN-13 product barcode
        Intent intent = new Intent(getApplicationContext(), CodeScannerActivity.class);
        intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "PRODUCT_MODE");
        // Only EAN-13 codes are accepted. The result is opened as a product detail in
        // onPostResume.
        intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_FORMATS", "EAN_13");
        startActivityForResult(intent, 0);
    }

    /**
     * Pops every back-stack entry at once, the first included, so the list shows again. With an
     * empty stack nothing changes.
     */
    public void gotoProdottiBarcodeList(View view){

        if(fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            currentFragment = null;
        }
    }

    /**
     * Product Search
     * @param view
     */
    public void doSearchQuery(View view) {
        // The recent-products label is hidden while results load.
        productLabelTextView.setVisibility(View.GONE);
        queryString = tronyAutocompleteTextView.getText().toString();
        // The offset and the total are reset so that searchProductApi requests the first page.
        startProductSearch = 0;
        maxResults = 0;

        closeKeyboard();

        if( prodottiSearchList == null){

            prodottiSearchList = new ArrayList<Prodotto>();
        }
        if( productListView.getAdapter() != null){

            // Detaching the adapter makes the success callback attach a new one for the fresh
            // results.
            productListView.setAdapter(null);
        }

        searchProductApi(false);
    }

    /**
     * Toggles a list row's wishlist heart; the icon's tag holds its Prodotto. Adding takes effect
     * at once, while removing goes through a confirmation dialog that updates the icon itself. The
     * counter is refreshed right away, so after a removal it changes only when the dialog is
     * confirmed, through the dialog's own refresh.
     */
    public void wishlistClick(View  view){

        ImageView wishlistCurrentItem = (ImageView) view;
        Prodotto courrentProd = (Prodotto) wishlistCurrentItem.getTag();

        if(courrentProd.getWishlist()){

            openAlertDialog(courrentProd,  wishlistCurrentItem, true);
        }
        else{

            // The flag is saved locally before the full wishlist is sent, so the upload includes
            // this product.
            saveWishlist(courrentProd);
            wishlistCurrentItem.setImageResource(R.drawable.wish_on);
            wishlistCurrentItem.setTag(courrentProd);
            Toast.makeText(this, getResources().getString(R.string.toastAddWishlist), Toast.LENGTH_SHORT).show();
            updateWishlist();
        }

        updateWishlistCounter();
    }

    /**
     * Asks before removing currentProd from the wishlist. The positive button closes the dialog
     * and keeps the item; the negative one clears the flag, resets the icon and sends the updated
     * list. blue selects the list-row icon, whose tag keeps the product; otherwise it is the
     * detail toolbar icon, whose tag becomes 0 so the detail listener treats it as not wishlisted.
     */
    public void openAlertDialog(final Prodotto currentProd, final ImageView currentItem, final boolean blue){

        AlertDialog.Builder alertDialogBuilder;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(this);
        }

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.alertMessageWishlistPositiveBtn), null);
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.alertMessageWishlistNegativeBtn), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteWishlist(currentProd);
                if(blue) {
                    currentItem.setImageResource(R.drawable.wish_off);
                    currentItem.setTag(currentProd);
                    updateWishlistCounter();
                }
                else{

                    currentItem.setImageResource(R.drawable.wish_off_white);
                    currentItem.setTag(0);
                }
                updateWishlist();
            }

        });



        alertDialogBuilder.setMessage(getResources().getString(R.string.alertMessageWishlist));

        AlertDialog alertDialog = alertDialogBuilder.create();
        // Hides the title area so that only the message shows.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.show();
    }

    /**
     * Builds the upload list from every locally flagged product as pairs of ecat code and EAN
     * code. With nothing flagged, the list is empty.
     */
    public List<Wishlist> createWishlistServiceList(){

        List<Wishlist> mList = new ArrayList<Wishlist>();

        List<Prodotto> prodottiWishlist = prodottiDao.queryBuilder().where(
                ProdottoDao.Properties.Wishlist.eq(true)).list();

        for(Prodotto p: prodottiWishlist){

            mList.add(new Wishlist(p.getEcat_cd(), p.getEan_cd()));

        }
        return mList;
    }

    /**
     * Sends the whole current wishlist, not just the change, under this device's ANDROID_ID. The
     * reply and any failure are only logged.
     */
    public void updateWishlist(){

        WishlistRequest wishlistRequest = new WishlistRequest();

        wishlistRequest.setProdotti(createWishlistServiceList());
        String deviceID = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);

        middleware.updateWishlist(deviceID, wishlistRequest, new Callback<WishlistResponse>() {
            @Override
            public void success(WishlistResponse wishlistResponse, Response response) {

                Log.d("Y_", response.toString());
            }

            @Override
            public void failure(RetrofitError error) {

                Log.d("Y_", error.getMessage());
            }
        });

    }

    /**
     * Writes the product row with the flag cleared, inserting the row if it was not stored yet.
     */
    public void deleteWishlist(Prodotto prod){

        prod.setWishlist(false);
        prodottiDao.insertOrReplace(prod);
    }

    /**
     * Writes the product row with the flag set, so a product taken from search results gets stored
     * as well.
     */
    public void saveWishlist(Prodotto prod){

        prod.setWishlist(true);
        prodottiDao.insertOrReplace(prod);
    }

    /**
     * Fetches one page of results for queryString: numberProductSearch items starting at
     * startProductSearch. A first page replaces the list and uses the progress indicator; a
     * load-more page is appended and closes the list footer instead. Each result becomes a
     * Prodotto built from the first entry of each field, and it is marked wishlisted when a
     * locally flagged product has the same ecat code.
     */
    private void searchProductApi(final boolean loadmore){

        if (queryString != null && !queryString.isEmpty()) {

            // maxResults stays 0 until the first response reports a total, so the first page is
            // always requested. After that, pages are fetched only while the total exceeds the
            // items held. For example, with a total of 45 and pages of 20, requests start at 0, 20
            // and 40, and then stop at 45; a load-more past the end only ends the loading.
            if (maxResults  == 0 || maxResults > prodottiSearchList.size()) {

                if(!loadmore) {
                    showProgress();
                }

                gsp.getSearchResult(numberProductSearch, startProductSearch, queryString, new Callback<GsaResponse>() {
                    @Override
                    public void success(GsaResponse data, Response retrofitResponse) {

                        GSA gsa = data.getGSA();

                        try {

                        // A missing result block or count throws NullPointerException, which the
                        // catch below turns into the not-found label.
                        ArrayList<resR> mListForProd = gsa.getRES().getResR();

                        // The reported total drives the paging guard above.
                        maxResults = Integer.parseInt(gsa.getRES().getM());

                        if(!loadmore) {

                            prodottiSearchList.clear();
                        }

                        Prodotto prod;

                        // The flagged products are loaded once per page, not once per result.
                        List<Prodotto> prodottiWishlist = prodottiDao.queryBuilder().where(
                                ProdottoDao.Properties.Wishlist.eq(true)).list();

                        for (resR res : mListForProd) {

                            prod = new Prodotto();
                            prod.setCategoria(res.getMT().getTipo_desc().get(0));
                            prod.setEcat_cd(res.getMT().getEcat_cd().get(0));
                            prod.setEan_cd(res.getMT().getEan_cd().get(0));
                            prod.setProdotto(res.getMT().getName_mod().get(0));

                            for(Prodotto p: prodottiWishlist){

                                if(p.getEcat_cd().equals(prod.getEcat_cd())){

                                    prod.setWishlist(true);
                                    break;
                                }

                            }

                            prodottiSearchList.add(prod);
                        }

                        if (prodottiAdapter == null || productListView.getAdapter() == null) {
                            prodottiAdapter = new ProdottiListAdapter(ProductActivity.this, R.layout.product_list_item, prodottiSearchList);
                            productListView.setAdapter(prodottiAdapter);
                        }

                        // The next page starts after the items now held.
                        startProductSearch = prodottiSearchList.size();

                        if(!loadmore){

                            hideProgress();
                        }
                        else{
                            productListView.setEndLoading();
                        }

                            prodottiAdapter.setProductList(prodottiSearchList);
                            prodottiAdapter.notifyDataSetChanged();

                        }catch(NullPointerException ex){

                            // When the response lacks its result data, the not-found label
                            // replaces the list.
                            productLabelTextView.setText(getString(R.string.notFoundLabel));
                            productLabelTextView.setVisibility(View.VISIBLE);
                            productListView.setVisibility(View.GONE);

                            if(!loadmore){

                                hideProgress();
                            }
                            else{
                                productListView.setEndLoading();
                            }


                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {

                        // On a network or parsing error, only the loading state is cleared, and
                        // the list keeps what it had.
                        if(!loadmore){

                            hideProgress();
                        }
                        else{
                            productListView.setEndLoading();
                        }
                        Log.d("Y_", error.toString());
                    }
                });
            }
            else if (loadmore) {
                // With no more pages, a load-more only ends its footer.
                productListView.setEndLoading();
            }
        }

    }

    /**
     * With a fragment on top, back does one of two things. If the finish_activity_on_back extra is
     * set, it finishes the activity. Otherwise it pops every fragment and restores the list
     * toolbar: menu button and wishlist counter shown, share and detail wishlist icons hidden.
     * With only the list showing, the default back action runs.
     */
    @Override
    public void onBackPressed() {


        if (currentFragment != null && (getIntent().getBooleanExtra("finish_activity_on_back", false) == true)) {

            finish();
        }
        else {

            if (currentFragment != null) {

                if (fragmentManager.getBackStackEntryCount() > 0) {
                    Log.d("Y_", "ProductActivity -> Back Stack Entry Count : " + fragmentManager.getBackStackEntryCount());

                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

                    // A single inclusive pop removes every fragment, however many are stacked.
                    fragmentManager.popBackStackImmediate(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    currentFragment = null;

                    SetToolbarTitle(getResources().getString(R.string.title_activity_barcode));

                    hamburgerMenuImageView.setVisibility(View.VISIBLE);


                    sharedImageView.setVisibility(View.GONE);
                    wishlistImageView.setVisibility(View.GONE);

                    // Show the container for wishlist view
                    wishlistContainer.setVisibility(View.VISIBLE);

                    // The rows are redrawn so they reflect any wishlist change made on the detail
                    // page.
                    if (prodottiAdapter != null) {
                        prodottiAdapter.notifyDataSetChanged();

                    }
                    updateWishlistCounter();

                }
            } else {

                Log.d("Y_", "ProductActivity -> SuperBack ");

                super.onBackPressed();
            }
        }
    }

    /**
     * Opens a review page for a list row in the detail container. The URL is used as given.
     */
    @Override
    public void gotoProductReevo(String reevooUrl){

        changeFragment("reevooWebViewLabel", reevooUrl);

        detailContainerLayout.setVisibility(View.VISIBLE);

        currentFragment = "reevooWebViewLabel";

        SetToolbarTitle(getResources().getString(R.string.title_fragment_reevoo));

    }

    /**
     * Counts every locally flagged product and shows that number on the toolbar counter.
     */
    public void updateWishlistCounter(){

        List<Prodotto> prodottiWishlist = prodottiDao.queryBuilder().where(
                ProdottoDao.Properties.Wishlist.eq(true)).list();


        wishlistCounter.setText(String.valueOf(prodottiWishlist.size()));

    }
    /**
     * Handles a row tap from the adapter; the row's tag carries the product.
     */
    @Override
    public void gotoProductDetail(View view){

        gotoProductDetail(view, null);
    }

/**
 * Opens the web detail for a product found in one of three ways: from a tapped row's tag, from a
 * barcode looked up in the DAO, or from the product DownloadEcat fetched for that barcode. A
 * barcode found in neither place starts DownloadEcat and returns. The task calls back here once it
 * has a result.
 */
public void gotoProductDetail(View view, String barcode){

    String ecat = "";
    Prodotto currentProd = null;

    socialSharing = new SocialSharing(this);

    String barcodeTitle = "";

    if(view != null) {

        barcode = ((ProdottiListAdapter.CustomTagObject)view.getTag()).product.getEan_cd();
        ecat = ((ProdottiListAdapter.CustomTagObject)view.getTag()).product.getEcat_cd();
        currentProd =  ((ProdottiListAdapter.CustomTagObject)view.getTag()).product;



        // Long names are shortened for the toolbar. A 35-character name becomes its first 22
        // characters plus an ellipsis, 25 characters in all; names of 30 or fewer characters stay
        // whole.
        if(currentProd.getProdotto().length() > 30){

            barcodeTitle = ((ProdottiListAdapter.CustomTagObject)view.getTag()).product.getProdotto().substring(0,22) + "...";
        }else{

            barcodeTitle = ((ProdottiListAdapter.CustomTagObject)view.getTag()).product.getProdotto();
        }

        currentProd.setRecent(true);
        // The share texts are filled from the product's name and category.
        socialSharing.setCopyText(String.format(getResources().getString(R.string.prodotto_copy), currentProd.getProdotto(), currentProd.getProdotto()));
        socialSharing.setCopyTextEmail(String.format(getResources().getString(R.string.prodotto_email_copy),currentProd.getCategoria(), currentProd.getProdotto(), currentProd.getProdotto()));
        socialSharing.setDescriptionText(String.format(getString(R.string.prodotto_email_body),currentProd.getCategoria(), currentProd.getProdotto(), currentProd.getProdotto()));

        wishlistImageView.setVisibility(View.VISIBLE);

    }else if(barcode == null)

    {

        barcode = "";
        ecat = "";

    }
    else{

        barcodeTitle = "Dettaglio prodotto";

        // The first stored product with this EAN code is used.
        List<Prodotto> list =  prodottiDao.queryBuilder().where(ProdottoDao.Properties.Ean_cd.eq(barcode)).list();

        if(!list.isEmpty()){
            currentProd = list.get(0);
        }

        else if(barcode.equals(downloadedBarcode)){
            // A product just fetched for this barcode is used once. The slot is then cleared, so a
            // later open looks the barcode up again.
            currentProd = downloadedProd;
            downloadedProd = null;
            downloadedBarcode = null;
        }

        else{
            // The product is downloaded off the main thread, and DownloadEcat opens its detail.
            new DownloadEcat().execute(barcode);
            return;
        }


        // A fetched product may have no ecat code, in which case the detail wishlist icon is not
        // made visible here.
        ecat = currentProd.getEcat_cd();

        if(ecat != null) wishlistImageView.setVisibility(View.VISIBLE);

    }

    // The product is stored so that it appears in the recent list. A tapped row was marked recent
    // just above. A scanned code the search does not know comes back without codes and is not
    // stored.
    if(currentProd.getEan_cd() != null) {
        prodottiDao.insertOrReplaceInTx(new Prodotto[]{currentProd});
    }

    // Hide container for wishlist
    wishlistContainer.setVisibility(View.GONE);

    // The tag, 1 or 0, mirrors the stored flag and is what the click listener below reads.
    if(currentProd.getEan_cd() != null) {

        if (currentProd.getWishlist()) {

            wishlistImageView.setImageResource(R.drawable.wish_on_white);
            wishlistImageView.setTag(1);
        } else {

            wishlistImageView.setImageResource(R.drawable.wish_off_white);
            wishlistImageView.setTag(0);
        }
    }

    // The intro fragment is popped first, so the detail is added over the bare list.
    if(currentFragment != null && currentFragment.equals("IntroBarCodeFragment")){

        gotoProdottiBarcodeList(null);
    }
    changeFragment("prodottoWebViewLabel", barcode);

    detailContainerLayout.setVisibility(View.VISIBLE);

    SetToolbarTitle(barcodeTitle);

    final Prodotto finalCurrentProd = currentProd;
    final String finalEcat = ecat;
    wishlistImageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (finalEcat != null) {

                // Tag 1 means wishlisted, and removal asks for confirmation. Otherwise the product
                // is added at once and the icon switches.
                if (wishlistImageView.getTag() != null && (int) wishlistImageView.getTag() == 1) {

                    openAlertDialog(finalCurrentProd, wishlistImageView, false);
                } else {

                    wishlistImageView.setImageResource(R.drawable.wish_on_white);
                    wishlistImageView.setTag(1);
                    saveWishlist(finalCurrentProd);
                    updateWishlist();
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.toastAddWishlist), Toast.LENGTH_SHORT).show();
                }
            }

        }
    });

    currentFragment = "prodottoWebViewLabel";
    // The detail toolbar swaps the menu button for the share button.
    hamburgerMenuImageView.setVisibility(View.GONE);

    // Shares the same page address that the detail fragment loads.
    socialSharing.setLinkUrl("http://prodotti.shop.example/ProductDetails/GetProductServlet?ean_cd=" + barcode);
    sharedImageView.setVisibility(View.VISIBLE);
    sharedImageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            socialSharing.openShareDialog();
        }
    });

}

    /**
     * On activity result.
     *
     * @param requestCode the request code
     * @param resultCode the result code
     * @param intent the intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Request code 0 covers both scanners.
        if (requestCode == 0) {

            if (resultCode != RESULT_CANCELED) {

                // Only RESULT_OK carries a scan, so any other result is ignored.
                if (resultCode == RESULT_OK) {

                    String contents = intent.getStringExtra("SCAN_RESULT");
                    String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

                    Log.d("xZing", "contents: " + contents + " format: " + format);

                    // A QR code goes to the voucher flow; any other format is treated as a product
                    // barcode.
                    if (format.equals("QR_CODE")) {

                        // The part after the first '=' is the code, so "id=123" gives "123". Input
                        // with fewer than two parts counts as an invalid QR code.
                        StringTokenizer tokenizer = new StringTokenizer(
                                contents, "=");
                        String qrcode = "";
                        try {
                            tokenizer.nextToken();
                            qrcode = tokenizer.nextToken();
                            Log.d("Y_", "ProductActivity -> parsed from QRCode " + qrcode);

                        }catch (NoSuchElementException nse){

                            onEvent(new ConsumeActionQRCodeFailedEvent());
                            Log.d("Y_", "Product Activity -> onActivityResult" +
                                    " -> NoSuchElementException on tokenizer. Invalid QRCode = " + contents);
                            return;

                        }catch (Exception e){

                            onEvent(new ConsumeActionQRCodeFailedEvent());
                            Log.d("Y_", "Product Activity -> onActivityResult" +
                                    " -> Exception on tokenizer. QRCode = " + contents);
                            return;

                        }

                        // Both onEvent handlers hide this progress indicator.
                        showProgress();

                        String token_id = appSession.getTokenCredentials().getTokenId();

                        TokenCredentials tokenCredentials = appSession.getTokenCredentials();

                        // The code is sent as a BONUS action with the session's token credentials,
                        // and ConsumeActionCallback handles the reply.
                        ActionService actionService = new ActionService(qrcode, "BONUS");
                        ConsumeActionRequest consumeActionRequest = new ConsumeActionRequest(actionService,
                                tokenCredentials);

                        Log.d("Y_", "QR Request -> " +  consumeActionRequest);

                        Log.d("Y_", "Login Activity - > Consume Action initiated... ");
                        mht.consumeAction(consumeActionRequest, new ConsumeActionCallback(this, appSession, getResources(), "qr_code"));


                    } else {

                        // Fragments are not added from here. onPostResume opens the detail once
                        // the activity has resumed.
                        openProductFromBarCode = contents;
                    }
                }
            }
        }
    }

    /**
     * Opens any pending barcode once the activity has fully resumed, then clears it so that it
     * opens only once.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        if(openProductFromBarCode != null){

            gotoProductDetail(null, openProductFromBarCode);
        }

        openProductFromBarCode = null;
    }

    public void doScanBarcode(View view){

        gotoBarcodeScanner(view);
    }

    /**
     * Handles a consumed QR code. If there is at least one message, it starts DownloadService to
     * refresh vouchers when no download is running, then opens WelcomeVoucherActivity with the
     * first message's title and description. With no messages, only the progress indicator is
     * hidden.
     */
    public void onEvent(ConsumeActionQRCodeSuccessfulEvent theEvent) {

        hideProgress();

        if (theEvent.getMessageList() != null
                && theEvent.getMessageList().size() > 0) {

            // Do we need to (re-)launch DownloadService?
            if (! DownloadService.isDownloadRunning()) {
                Intent theIntent = new Intent(this, DownloadService.class);
                theIntent.putExtra("refresh_vouchers", true);
                startService(theIntent);
            }

            Log.d("Y_", "Product Activity -> Consume Action Successful. QRCode ok.");

            // Success. We move on to Welcome Voucher activity
            Intent intent = new Intent(this, WelcomeVoucherActivity.class);
            intent.putExtra("welcome_voucher_info", true);
            intent.putExtra("title", theEvent.getMessageList().get(0).getTitle());
            intent.putExtra("description", theEvent.getMessageList().get(0).getDescription());
            startActivity(intent);

        }

    }

    /**
     * Shows the invalid-QR-code dialog. It is also called directly when the scanned text cannot be
     * parsed.
     */
    public void onEvent(ConsumeActionQRCodeFailedEvent theEvent) {

        hideProgress();

        AlertDialog.Builder alertDialogBuilder;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(this);
        }

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), null);

        alertDialogBuilder.setTitle(getResources().getString(R.string.POPUP_TRONY_MESSAGE));
        alertDialogBuilder.setMessage(getResources().getString(R.string.qr_code_invalid_dialog));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        Log.d("Y_", "QRCode code INVALID! -> Couldn't unlock voucher ");

    }

    /**
     * Loads the next recent page off the main thread, starting at startProductSearch, through
     * loadRecentProducts().
     */
    private class ProductRecentAsync extends AsyncTask<String, Void, ArrayList<Prodotto>> {

        @Override
        protected ArrayList<Prodotto> doInBackground(String... constraint) {

            return  loadRecentProducts();
        }

        @Override
        protected void onProgressUpdate(Void... progress) {

            showProgress();
        }

        @Override
        protected void onPreExecute(){

        }
    }
    /**
     * Looks up one barcode with a blocking search call off the main thread, then hands the result
     * to gotoProductDetail through downloadedProd.
     */
    private class DownloadEcat extends AsyncTask<String, Void, Prodotto> {

        private String barcode;

        @Override
        protected Prodotto doInBackground(String... constraint) {

            // Kept so that onPostExecute can record which barcode the product belongs to.
            barcode = constraint[0];
            Prodotto prodotto = new Prodotto();

            try {

                Res data = gsp.getSearchResult(constraint[0]).getGSA().getRES();


                if(data != null){

                    // Each result overwrites the fields it has, so values from the last result
                    // that carries them are kept.
                    for (resR res : data.getResR()) {

                        if(!res.getMT().getEcat_cd().isEmpty())
                            prodotto.setEcat_cd(res.getMT().getEcat_cd().get(0));
                        if(!res.getMT().getEan_cd().isEmpty())
                            prodotto.setEan_cd(res.getMT().getEan_cd().get(0));
                        if(!res.getMT().getName_mod().isEmpty())
                            prodotto.setProdotto(res.getMT().getName_mod().get(0));
                        if(!res.getMT().getTipo_desc().isEmpty())
                            prodotto.setCategoria(res.getMT().getTipo_desc().get(0));
                        prodotto.setWishlist(false);
                        prodotto.setRecent(true);

                    }

                }

            }catch (Exception e){

                // On any error the product comes back with no codes, and gotoProductDetail then
                // does not store it.
                e.printStackTrace();
            }

            return prodotto;
        }

        @Override
        protected void onPostExecute(Prodotto prodotto) {

            // Stored before the detail call, so the barcode lookup there finds it.
            downloadedProd = prodotto;
            downloadedBarcode = barcode;
            // Once the state is saved no fragment can be added, so the next resume opens the
            // detail, as for a scanned barcode.
            if (isFinishing() || fragmentManager.isStateSaved()) {
                openProductFromBarCode = barcode;
            } else {
                gotoProductDetail(null, barcode);
            }
        }
    }

}
