/*
 * Shows a list of news and, when one is picked, swaps the list for its detail, pushing that change
 * on the back stack so back brings the list back. The share icon is shown only for news that has a
 * URL, and the hamburger icon is hidden while a detail is open. formatNewsDateTrony turns a stored
 * timestamp into an Italian date with the month name capitalized.
 */
package com.norvenix.trony.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.ToolbarSharingMenuActivity;
import com.norvenix.trony.fragments.promonews.NewsDetailFragment;
import com.norvenix.trony.fragments.promonews.NewsListFragment;
import com.norvenix.trony.gui.SocialSharing;
import com.norvenix.trony.interfaces.DetailDisplay;
import com.norvenix.trony.models.News;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NewsActivity extends ToolbarSharingMenuActivity implements DetailDisplay,
        FragmentManager.OnBackStackChangedListener {

    Environment environment = null;
    NewsListFragment newsListFragment = null;
    FragmentManager fragmentManager = null;
    private SocialSharing socialSharing;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        environment = (Environment) getApplication();
        fragmentManager = getSupportFragmentManager();

        // Turns on verbose logging from the fragment manager for every FragmentManager in the
        // process.
        FragmentManager.enableDebugLogging(true);
        fragmentManager.addOnBackStackChangedListener(this);

        // After a recreation the fragment manager restores the list fragment, so a new one is
        // created and added only when none is found by its tag.
        newsListFragment =
                (NewsListFragment) fragmentManager.findFragmentByTag("NEWS_LIST_TAG");

        if (newsListFragment == null) {
            newsListFragment = NewsListFragment.newInstance(getIntent().getExtras());
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction
                    .replace(R.id.news_list, newsListFragment, "NEWS_LIST_TAG");
            fragmentTransaction.commit();
        }

    }

    @Override
    public void showDetail(final int position, final long selectedObjectId) {

        NewsDetailFragment newsDetail =
                (NewsDetailFragment) fragmentManager.findFragmentByTag("DETAIL_FRAGMENT_TAG");
        // A detail is opened only when none is showing, so another pick while a detail is open
        // does nothing.
        if (newsDetail == null) {
            newsDetail = NewsDetailFragment.newInstance(position, selectedObjectId);
            final News news = environment.getDaoSession().getNewsDao().load(selectedObjectId);

            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction
                    .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out,
                            android.R.anim.fade_in, android.R.anim.slide_out_right);
            // The remove and the add form one back-stack entry, so popping it brings the list back
            // and removes the detail.
            fragmentTransaction.addToBackStack("LIST_TO_DETAIL_TRANSACTION");
            fragmentTransaction.remove(newsListFragment);
            fragmentTransaction.add(R.id.news_detail, newsDetail, "DETAIL_FRAGMENT_TAG");
            fragmentTransaction.commit();

            // Sharing is set up only for news with a non-empty URL; otherwise the share icon stays
            // hidden.
            if (news.getUrl() != null && !news.getUrl().isEmpty()) {

                socialSharing = new SocialSharing(this);
                socialSharing.setCopyText(String.format(
                        getResources().getString(R.string.news_copy), news.getTitolo()));
                socialSharing.setCopyTextEmail(getString(R.string.news_email_copy));
                socialSharing.setDescriptionText(String.format(
                        getResources().getString(R.string.news_email_body), news.getTitolo()));
                socialSharing.setLinkUrl((news.getUrl() == null) ? "www.google.com" : news.getUrl());

                sharedImageView.setVisibility(View.VISIBLE);
                sharedImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        socialSharing.openShareDialog();
                    }
                });

            } else {
                sharedImageView.setVisibility(View.GONE);
            }
            hamburgerMenuImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDetail(int position, long selectedObjectId, String source) {

    }

    @Override
    public void showDetail(int position, String selectedObjectId) {

    }

    @Override
    public void onBackStackChanged() {

    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first, and only a closed drawer lets back pop the
        // detail.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            super.CloseDrawer();
        } else {
            Log.d("Y_Transact",
                    fragmentManager.getBackStackEntryCount() + " ok");
            if (fragmentManager.getBackStackEntryCount() > 0) {
                // popBackStackImmediate runs the pop before the icons are reset, and the inclusive
                // flag with a null name clears every entry.
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                hamburgerMenuImageView.setVisibility(View.VISIBLE);
                sharedImageView.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Parses a timestamp in "yyyy-MM-dd HH:mm:ss" form with the default locale and rewrites it as
     * "dd MMMM yyyy" with Italian month names. Since "dd" always gives two digits and a space
     * follows, index 3 is the first letter of the month, which both branches uppercase. A null
     * input formats the current date, and an unparsable one is logged and returns an empty string.
     */
    public static String formatNewsDateTrony(final String newsDate) {
        final SimpleDateFormat sdfOrigin = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            Date originDate = new Date();

            // fall back to the current date when no date is given
            if (newsDate != null) {
                originDate = sdfOrigin.parse(newsDate);
            }

            final SimpleDateFormat sdfDestination = new SimpleDateFormat(
                    "dd MMMM yyyy", Locale.ITALIAN);
            String dtf = sdfDestination.format(originDate);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(originDate);

            if (calendar.get(Calendar.DAY_OF_MONTH) <= 10) {
                String dayLeft = dtf.substring(0, 3);
                String upperLetter = dtf.substring(3, 4);
                String dayRight = dtf.substring(4);

                dtf = dayLeft + upperLetter.toUpperCase() + dayRight;
            } else {
                String dayLeft = dtf.substring(0, 3);
                String upperLetter = dtf.substring(3, 4);
                String dayRight = dtf.substring(4);

                dtf = dayLeft + upperLetter.toUpperCase() + dayRight;
            }
            return dtf;
        } catch (final ParseException e) {
            Log.e("error_date_parsing", e.getMessage());
            return "";
        }
    }

}
