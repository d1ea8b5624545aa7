/*
 * Shows promotions and news as two tabs over a view pager, with promotions at position 0 and news
 * at 1, and two listeners keep the selected tab and the pager page in step. A detail screen is
 * added as a fragment on the back stack over its list, and a back press pops every entry and
 * restores the tab bar, toolbar title and menu icon. The promotions tab is hidden on each resume
 * when the promotion table has no rows, and the showPromotion flag stops back navigation from
 * showing it again. News details with a URL also set up the share icon, and a static helper
 * formats news dates in Italian.
 */
package com.norvenix.trony.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.ToolbarSharingMenuActivity;
import com.norvenix.trony.adapters.PromoNewsSectionAdapter;
import com.norvenix.trony.fragments.promonews.NewsDetailFragment;
import com.norvenix.trony.fragments.promonews.NewsListFragment;
import com.norvenix.trony.fragments.promonews.PromoDetailFragment;
import com.norvenix.trony.gui.PromoNewsViewPager;
import com.norvenix.trony.gui.SocialSharing;
import com.norvenix.trony.interfaces.DetailDisplay;
import com.norvenix.trony.interfaces.PromoNewsManager;
import com.norvenix.trony.models.News;
import com.norvenix.trony.models.PromozioneDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PromoNewsActivity extends ToolbarSharingMenuActivity implements DetailDisplay, FragmentManager.OnBackStackChangedListener, PromoNewsManager {

    /**
     * Tags let the open methods find a detail fragment that is already shown, so a repeated
     * request does nothing instead of stacking a second detail.
     */
    private static final String DETAIL_FRAGMENT_TAG = "DETAIL_FRAGMENT_TAG";
    private static final String DETAIL_FRAGMENT_TAG_PROMO = "DETAIL_FRAGMENT_TAG_PROMO";
    /**
     * Both detail transactions share this back-stack name, but onBackPressed pops with a null
     * name, so the name is not what removes them.
     */
    private static final String LIST_TO_DETAIL_TRANSACTION = "LIST_TO_DETAIL_TRANSACTION";

    Environment environment = null;
    PromozioneDao promozioniDao;
    PromoNewsSectionAdapter mSectionsPagerAdapter;
    NewsListFragment newsListFragment;
    FragmentManager fragmentManager;
    TabLayout tabLayout;
    FrameLayout youtubeContainer;
    private PromoNewsViewPager mViewPager;
    /**
     * Becomes false in hidePromotionsTab and true in showPromotionsTab. onBackPressed reads it so
     * closing a detail does not bring back the tab bar when there are no promotions.
     */
    boolean showPromotion = true;
    SocialSharing socialSharing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_news);

        // The cast assumes the application object is an Environment, and the promotion DAO comes
        // from its DAO session.
        environment = (Environment) getApplication();
        promozioniDao = environment.getDaoSession().getPromozioneDao();

        youtubeContainer = findViewById(R.id.youtube_container);

        // This runs before the fragmentManager field is set, which is fine because it calls
        // getSupportFragmentManager directly.
        initTabSlider();

        fragmentManager = getSupportFragmentManager();
        fragmentManager.enableDebugLogging(true);
        fragmentManager.addOnBackStackChangedListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sort order does not change whether the list is empty. This check runs on every
        // resume and can only hide the tab, while showing it again is left to showPromotionsTab.
        if (promozioniDao.queryBuilder().orderDesc(PromozioneDao.Properties.InEvidenza)
                .orderAsc(PromozioneDao.Properties.Posizione).list().isEmpty())
            hidePromotionsTab();
    }

    @Override
    public void showDetail(int pagePosition, long dataModelId, String accessType) {

        int category;

        // Only the news key maps to category 1. The promo key and any other access type map to 0,
        // so an unknown type opens a promotion detail.
        if (accessType.equals(getString(R.string.kPushNotificationNews)))
            category = 1;
        else if (accessType.equals(getString(R.string.kPushNotificationPromo)))
            category = 0;
        else
            category = 0;

        switch (category) {
            case 0:
                openPromoDetail(pagePosition, dataModelId);
                break;

            case 1:
                openNewsDetail(pagePosition, dataModelId);
                break;
        }

    }

    /**
     * These two overloads do nothing, so only the access-type overload opens a detail.
     */
    @Override
    public void showDetail(int pagePosition, long dataModelId) {
    }

    @Override
    public void showDetail(int pagePosition, String dataModelStringId) {
    }

    @Override
    public void onBackPressed() {


        // An open drawer takes the back press first, and the detail stays open.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            CloseDrawer();
            return;
        }

        if (fragmentManager.getBackStackEntryCount() > 0) {
            // With a null name and INCLUSIVE, this pops every back-stack entry at once, so one
            // press closes any detail. Because it is immediate, the fragments are gone before the
            // toolbar and tabs are restored below.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            hamburgerMenuImageView.setVisibility(View.VISIBLE);

            sharedImageView.setVisibility(View.GONE);

            // The tab bar returns only if promotions were not hidden. Otherwise hideTab's effect
            // from hidePromotionsTab would be undone.
            if(showPromotion)
                showTab();

            SetToolbarTitle(getString(R.string.title_activity_promo_news));

        } else {
            super.onBackPressed();

        }
    }

    @Override
    public void onBackStackChanged() {

    }

    private void openPromoDetail(int pagePosition, long dataModelId) {
        // If a promotion detail with this tag exists, the method does nothing, so the toolbar and
        // tab changes below run only once per detail.
        PromoDetailFragment detailFragment = (PromoDetailFragment) fragmentManager.findFragmentByTag(DETAIL_FRAGMENT_TAG_PROMO);
        if (detailFragment == null) {

            hideTab();

            // passa al fragment promo
            mViewPager.setCurrentItem(0);

            detailFragment = PromoDetailFragment.newInstance(pagePosition, dataModelId);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The four animations are enter, exit, pop-enter and pop-exit, so a back press slides
            // the detail out to the right.
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.slide_out_right);
            // Putting the detail on the back stack makes the entry count greater than zero, which
            // is what onBackPressed checks before popping.
            fragmentTransaction.addToBackStack(LIST_TO_DETAIL_TRANSACTION);
            // The detail is added, not replaced, so the list stays under it in its own container.
            fragmentTransaction.add(R.id.promo_detail, detailFragment, DETAIL_FRAGMENT_TAG_PROMO);
            fragmentTransaction.commit();

            SetToolbarTitle(getString(R.string.detailTitle));

            sharedImageView.setVisibility(View.GONE);

            hamburgerMenuImageView.setVisibility(View.GONE);
        }
    }

    private void openNewsDetail(int pagePosition, long dataModelId) {
        NewsDetailFragment detailFragment = (NewsDetailFragment) fragmentManager.findFragmentByTag(DETAIL_FRAGMENT_TAG);
        if (detailFragment == null) {

            hideTab();

            // passa al fragment news
            mViewPager.setCurrentItem(1);

            detailFragment = NewsDetailFragment.newInstance(pagePosition, dataModelId);

            // The same id loads the news row whose title and URL fill the share texts below.
            News n = environment.getDaoSession().getNewsDao().load(dataModelId);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.slide_out_right);
            fragmentTransaction.addToBackStack(LIST_TO_DETAIL_TRANSACTION);
            fragmentTransaction.add(R.id.news_detail, detailFragment, DETAIL_FRAGMENT_TAG);
            fragmentTransaction.commit();

            // The share icon is shown only when the news has a non-empty URL, and it is hidden
            // otherwise so a prior detail's icon does not linger.
            if (n.getUrl() != null && !n.getUrl().isEmpty()) {
                socialSharing = new SocialSharing(this);
                socialSharing.setCopyText(String.format(getResources().getString(R.string.news_copy), n.getTitolo()));
                socialSharing.setCopyTextEmail(getString(R.string.news_email_copy));
                socialSharing.setDescriptionText(String.format(getResources().getString(R.string.news_email_body), n.getTitolo()));
                socialSharing.setLinkUrl(n.getUrl() == null ? "www.google.com" : n.getUrl());

                sharedImageView.setVisibility(View.VISIBLE);
                // The click handler reads the socialSharing field, so it uses whichever instance
                // was assigned last.
                sharedImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        socialSharing.openShareDialog();
                    }
                });
            } else {
                sharedImageView.setVisibility(View.GONE);
            }
            hamburgerMenuImageView.setVisibility(View.GONE);

        }
    }

    private void initTabSlider() {

        tabLayout = findViewById(R.id.promo_news_tab);

        // The order tabs are added sets their positions: promo is 0 and news is 1. This matches
        // the indices passed to setCurrentItem and getTabAt elsewhere.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tabPromoTitle).toUpperCase()));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tabNewsTitle).toUpperCase()));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Creo l'adapter che restituisce i framents
        mSectionsPagerAdapter = new PromoNewsSectionAdapter(PromoNewsActivity.this, getSupportFragmentManager(), getIntent().getExtras());
        // Imposto il viewPager con l'adapter
        mViewPager = (PromoNewsViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        if (getIntent().getExtras() != null) {
            // Only launches from a notification pick the starting tab from the "type" extra.
            if (getIntent().getExtras().containsKey("notification")) {
                // A push without an id carries no "type"; it and any type matching neither key
                // keep the default page.
                if (getString(R.string.kPushNotificationPromo).equals(getIntent().getExtras().getString("type"))) {
                    tabLayout.getTabAt(0).select();
                    mViewPager.setCurrentItem(0);
                } else if (getString(R.string.kPushNotificationNews).equals(getIntent().getExtras().getString("type"))) {
                    tabLayout.getTabAt(1).select();
                    mViewPager.setCurrentItem(1);
                }
            }
        }

        // The two listeners mirror each other. A tap moves the pager, and a swipe selects the
        // matching tab.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default locale, using the current time when the input is
     * null. It formats the result as "dd MMMM yyyy" with Italian month names, which are lower
     * case, so a month like "marzo" becomes "Marzo". On a parse error it logs and returns the
     * empty string.
     */
    public static String formatNewsDateTrony(String newsDate) {

        String date = "";

        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

        Date dataParser;
        try {
            if (newsDate != null)
                dataParser = simpleDateFormat.parse(newsDate);
            else
                dataParser = new Date();

            SimpleDateFormat day = new SimpleDateFormat("dd MMMM yyyy", Locale.ITALIAN);
            date = day.format(dataParser);

            // "dd" always yields two digits, so the month name starts at index 3
            date = date.substring(0, 3) +
                    date.substring(3, 4).toUpperCase() +
                    date.substring(4);

            return date;
        } catch (ParseException e) {
            Log.e("error_date_parsing", e.getMessage());
        }

        return date;
    }

    public void hideTab() {
        tabLayout.setVisibility(View.GONE);
    }

    public void showTab() {
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPromotionsTab() {
        showTab();
        showPromotion = true;
        // Passes true to the pager's slider motion status, undoing the false set in
        // hidePromotionsTab.
        mViewPager.setSliderMotionStatus(true);
    }

    @Override
    public void hidePromotionsTab() {
        hideTab();
        // Selecting the news tab moves the pager to page 1 through the tab listener, so the hidden
        // promotions page is not left on screen.
        tabLayout.getTabAt(1).select();
        showPromotion = false;
        // Passes false to the pager's slider motion status while promotions are hidden.
        mViewPager.setSliderMotionStatus(false);
    }

}
