/*
 * Shows the products flagged as wishlisted in the local database as a list with a counter header,
 * and opens a product's detail or review page as a web view fragment over that list. On each
 * resume the list is reloaded from the DAO and handed to the adapter. Removals go through a
 * confirmation dialog that unflags the product, drops it from the in-memory list and refreshes the
 * adapter and counter. Each add or confirmed removal is followed by updateWishlist, which sends
 * every flagged product to the middleware under the device's ANDROID_ID. currentFragment records
 * whether a detail fragment is open, and onBackPressed uses it to choose between closing the
 * fragments and leaving the activity.
 */
package com.norvenix.trony.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.ToolbarSharingMenuActivity;
import com.norvenix.trony.adapters.ProdottiListAdapter;
import com.norvenix.trony.fragments.WebViewGenericFragment;
import com.norvenix.trony.gui.SocialSharing;
import com.norvenix.trony.models.AppSession;
import com.norvenix.trony.models.Prodotto;
import com.norvenix.trony.models.ProdottoDao;
import com.norvenix.trony.models.Wishlist;
import com.norvenix.trony.networking.connectors.MiddlewareConnector;
import com.norvenix.trony.networking.requests.WishlistRequest;
import com.norvenix.trony.networking.responses.WishlistResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WishlistActivity extends ToolbarSharingMenuActivity implements ProdottiListAdapter.IProductListener {

    private Environment environment;
    private MiddlewareConnector middleware;
    /**
     * Label of the detail fragment last opened, or null while the list is showing; onBackPressed
     * branches on it.
     */
    private String currentFragment;
    private ProdottoDao prodottiDao;
    /**
     * Created on the first resume that finds at least one product, then reused for the rest of the
     * activity's life.
     */
    private ProdottiListAdapter prodottiAdapter;
    private ListView productListView;
    /**
     * In-memory copy of the wishlisted rows; it is replaced on every resume and shrunk by the
     * removal dialog.
     */
    private ArrayList<Prodotto> prodottiList;
    private View headerView;
    private TextView headerViewCounter;
    private WebViewGenericFragment webViewGenericFragment;
    private FragmentManager fragmentManager;
    /**
     * The transaction last begun by changeFragment, which onBackPressed reuses to set the close
     * transition.
     */
    private FragmentTransaction fragmentTransaction;
    private FrameLayout detailContainerLayout;
    private SocialSharing socialSharing;
    private AppSession appSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);
        // The application object is cast to Environment, which supplies the middleware connector
        // and the DAO session.
        environment = (Environment) getApplication();
        middleware = environment.getMiddlewareConnector();
        prodottiDao = environment.getDaoSession().getProdottoDao();
        fragmentManager = getSupportFragmentManager();
        enableScrollViewSmallDevices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        addAnalyticsTracker(getString(R.string.kScreenNameWishlist));
        // Querying on every resume rather than once in onCreate picks up rows changed while the
        // activity was paused. The cast relies on the query returning an ArrayList.
        prodottiList = (ArrayList<Prodotto>) prodottiDao.queryBuilder().where(ProdottoDao.Properties.Wishlist.eq(true)).list();

        initProductListLayout();
    }

    private void initProductListLayout(){

        // Container for the detail fragments; it is made visible each time one is opened.
        detailContainerLayout = (FrameLayout)findViewById(R.id.prodotto_dettaglio_fragment);

        productListView = (ListView) findViewById(R.id.product_listview);
        productListView.setEmptyView(findViewById(R.id.empty_wishlist_list));

        // onResume runs this on every return, so the header is inflated and added only once.
        if(headerView == null) {
            headerView = getLayoutInflater().inflate(R.layout.wishlist_header, null);
            headerViewCounter = headerView.findViewById(R.id.couter_item_wishlist);
        }

        // Checked separately from the inflation, because calling addHeaderView on every resume
        // would stack duplicate headers.
        if(productListView.getHeaderViewsCount() == 0)
            productListView.addHeaderView(headerView);

        // With no products and no adapter yet none is set and the empty view is shown; once set,
        // the adapter is reused on later resumes, also for an emptied list.
        if (prodottiList.size() > 0 || prodottiAdapter != null) {
            if (prodottiAdapter == null) {
                prodottiAdapter = new ProdottiListAdapter(WishlistActivity.this, R.layout.product_list_item, prodottiList);
                productListView.setAdapter(prodottiAdapter);
            } else {
                prodottiAdapter.setProductList(prodottiList);
                prodottiAdapter.notifyDataSetChanged();
            }
        }

        updateCounterWishlist();

    }

    /**
     * More than one product uses the plural string and anything else the singular one, so 0 and 1
     * both read as singular; e.g. 3 products format "3" into couterHeaderWishlist.
     */
    public void updateCounterWishlist(){
        if(prodottiList.size() > 1)
            headerViewCounter.setText(String.format(getResources().getString(R.string.couterHeaderWishlist), String.valueOf(prodottiList.size())));
        else
            headerViewCounter.setText(String.format(getResources().getString(R.string.couterHeaderWishlistSingle), String.valueOf(prodottiList.size())));
    }

    /**
     * Adds rather than replaces a web view fragment in the detail container and pushes it with a
     * null back stack name, so every opened fragment is popped together later. For
     * "prodottoWebViewLabel" the EAN code is appended to the product details URL; for
     * "reevooWebViewLabel" the second argument is used as the whole URL. Any other ID still
     * commits and adds a back stack entry, with no fragment in it.
     */
    public void changeFragment(String fragmentID, String eanCd){
        currentFragment = fragmentID;
        fragmentTransaction = fragmentManager.beginTransaction();

        switch (fragmentID){
            case "prodottoWebViewLabel":
                webViewGenericFragment = WebViewGenericFragment.newInstance("prodottoWebViewLabel", "http://prodotti.shop.example/ProductDetails/GetProductServlet?ean_cd=" + eanCd);
                fragmentTransaction.add(R.id.prodotto_dettaglio_fragment, webViewGenericFragment);
                break;
            case "reevooWebViewLabel":
                webViewGenericFragment = WebViewGenericFragment.newInstance("reevooWebViewLabel", eanCd);
                fragmentTransaction.add(R.id.prodotto_dettaglio_fragment, webViewGenericFragment);
                break;
        }
        fragmentTransaction.addToBackStack(null);

        // Commit to the backstack
        fragmentTransaction.commit();
    }

    @Override
    public void gotoProductReevo(String mReevooUrl) {
        changeFragment("reevooWebViewLabel", mReevooUrl);
        detailContainerLayout.setVisibility(View.VISIBLE);
        currentFragment = "reevooWebViewLabel";
        SetToolbarTitle(getResources().getString(R.string.title_fragment_reevoo));
    }

    @Override
    public void gotoProductDetail(View view){
        socialSharing = new SocialSharing(this);
        String eanCd = "";
        String ecatCd = "";
        String toolbarTitle = "";
        Prodotto product = null;
        if(view != null) {
            ProdottiListAdapter.CustomTagObject tag = (ProdottiListAdapter.CustomTagObject) view.getTag();
            product = tag.product;
            eanCd = product.getEan_cd();
            ecatCd = product.getEcat_cd();
            // Names longer than 30 characters are cut to 27 plus "...", keeping the title at 30;
            // e.g. a 40-character name becomes its first 27 characters followed by "...".
            toolbarTitle = product.getProdotto().length() > 30 ? product.getProdotto().substring(0, 27) + "..." : product.getProdotto();
            product.setRecent(true);
            socialSharing.setCopyText(String.format(getResources().getString(R.string.prodotto_copy), product.getProdotto(), product.getProdotto()));
            socialSharing.setCopyTextEmail(String.format(getResources().getString(R.string.prodotto_email_copy), product.getCategoria(), product.getProdotto(), product.getProdotto()));
            socialSharing.setDescriptionText(String.format(getString(R.string.prodotto_email_body), product.getCategoria(), product.getProdotto(), product.getProdotto()));
            // Marks the product as recently viewed; insertOrReplaceInTx writes the whole row, so
            // its current wishlist flag is stored with it.
            prodottiDao.insertOrReplaceInTx(product);
            wishlistImageView.setVisibility(View.VISIBLE);
        }
        // The toolbar icon's tag holds the state as 1 for on and 0 for off, which the click
        // listener below reads back.
        if(product.getWishlist()){
            wishlistImageView.setImageResource(R.drawable.wish_on_white);
            wishlistImageView.setTag(1);
        } else {
            wishlistImageView.setImageResource(R.drawable.wish_off_white);
            wishlistImageView.setTag(0);
        }
        changeFragment("prodottoWebViewLabel", eanCd);
        detailContainerLayout.setVisibility(View.VISIBLE);
        SetToolbarTitle(toolbarTitle);
        // Final copies let the anonymous listener capture these values.
        final String finalEcatCd = ecatCd;
        final Prodotto finalCurrentProd = product;
        wishlistImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the toggle do nothing for a product without an ecat code.
                if (finalEcatCd != null) {
                    // Tag 1 means the product is already in the wishlist
                    if(wishlistImageView.getTag() != null && (int) wishlistImageView.getTag() == 1){
                        // The icon switches off only if the user confirms removal in the dialog.
                        openAlertDialog(finalCurrentProd, wishlistImageView);
                    } else {
                        wishlistImageView.setImageResource(R.drawable.wish_on_white);
                        wishlistImageView.setTag(1);
                        saveWishlist(finalCurrentProd);
                    }
                    // Runs right after the click is handled, so for a removal it sends before the
                    // user answers, and the dialog sends again once removal is confirmed.
                    updateWishlist();
                }
            }
        });
        currentFragment = "prodottoWebViewLabel";
        // Hidden while a detail page is open; onBackPressed shows it again.
        hamburgerMenuImageView.setVisibility(View.GONE);
        socialSharing.setLinkUrl("http://prodotti.shop.example/ProductDetails/GetProductServlet?ean_cd=" + eanCd);
        sharedImageView.setVisibility(View.VISIBLE);
        sharedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socialSharing.openShareDialog();
            }
        });
    }

    /**
     * Only the flag changes, so the row stays in the table with its other data, such as the recent
     * flag.
     */
    public void deleteWishlist(Prodotto prodotto){
        prodotto.setWishlist(false);
        prodottiDao.insertOrReplace(prodotto);
    }

    public void saveWishlist(Prodotto prodotto){
        prodotto.setWishlist(true);
        prodottiDao.insertOrReplace(prodotto);
    }

    /**
     * The request holds every flagged product, rebuilt from the database rather than from
     * prodottiList; the response or error is only logged.
     */
    public void updateWishlist(){
        WishlistRequest request = new WishlistRequest();
        request.setProdotti(createWishlistServiceList());
        String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        middleware.updateWishlist(deviceId, request, new Callback<WishlistResponse>() {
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
     * List-row handler whose icon tag holds the Prodotto. A flagged product asks for confirmation
     * before removal, while an unflagged one is flagged, saved and synced at once.
     */
    public void wishlistClick(View view){
        ImageView wishImg = (ImageView)view;
        Prodotto prodotto = (Prodotto) wishImg.getTag();

        if(prodotto.getWishlist()){
            openAlertDialog(prodotto);
        } else {
            saveWishlist(prodotto);
            wishImg.setImageResource(R.drawable.wish_on);
            wishImg.setTag(prodotto);

            updateWishlist();
        }
    }

    /**
     * Maps each flagged row to a Wishlist entry of its ecat and EAN codes; the result is empty
     * when nothing is flagged.
     */
    public List<Wishlist> createWishlistServiceList(){
        List<Wishlist> mList = new ArrayList<>();
        for(Prodotto prod : prodottiDao.queryBuilder().where(ProdottoDao.Properties.Wishlist.eq(true)).list()){
            mList.add(new Wishlist(prod.getEcat_cd(), prod.getEan_cd()));
        }
        return mList;
    }

    /**
     * Overload for list rows, which have no toolbar icon to reset.
     */
    public void openAlertDialog(final Prodotto currentProd){
        openAlertDialog(currentProd, null);
    }

    public void openAlertDialog(final Prodotto currentProd, final ImageView currentItem){
        AlertDialog.Builder builder;
        // Uses the Material light alert theme on API 21 and later, and the default dialog theme on
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        // The positive button has no listener, so it only dismisses the dialog and keeps the
        // product.
        builder.setPositiveButton(getResources().getString(R.string.alertMessageWishlistPositiveBtn), null);
        // The negative button performs the removal: it unflags the row, resets the toolbar icon if
        // one was passed, updates the list and counter, and syncs.
        builder.setNegativeButton(getResources().getString(R.string.alertMessageWishlistNegativeBtn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteWishlist(currentProd);
                if(currentItem != null) {
                    currentItem.setImageResource(R.drawable.wish_off_white);
                    currentItem.setTag(0);
                }
                // Removing from the in-memory list lets the row disappear without running a new
                // query.
                prodottiList.remove(currentProd);
                prodottiAdapter.setProductList(prodottiList);
                prodottiAdapter.notifyDataSetChanged();
                updateWishlist();
                updateCounterWishlist();
            }
        });
        builder.setMessage(getResources().getString(R.string.alertMessageWishlist));


        AlertDialog dialog = builder.create();
        // requestWindowFeature has to come before show, hence this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        if(currentFragment != null) {
            // A caller can set this intent extra so that back leaves the activity directly, even
            // with a detail page open.
            if (getIntent().getBooleanExtra("finish_activity_on_back", false)) {
                super.onBackPressed();
            } else if (fragmentManager.getBackStackEntryCount() > 0) {
                Log.d("Y_", "ProductActivity -> Back Stack Entry Count : " + fragmentManager.getBackStackEntryCount());
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                // A null name with POP_BACK_STACK_INCLUSIVE clears the whole back stack, so a
                // detail page and a review page opened on top of it both close in one press; the
                // list-mode toolbar is then restored.
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                currentFragment = null;
                SetToolbarTitle(getResources().getString(R.string.title_activity_wishlist));
                hamburgerMenuImageView.setVisibility(View.VISIBLE);
                sharedImageView.setVisibility(View.GONE);
                wishlistImageView.setVisibility(View.GONE);
                // Rows are redrawn because the toolbar toggle may have changed a product's
                // wishlist state while the detail page was open.
                prodottiAdapter.notifyDataSetChanged();
            }
        } else {
            Log.d("Y_", "ProductActivity -> SuperBack ");
            super.onBackPressed();
        }
    }

}
