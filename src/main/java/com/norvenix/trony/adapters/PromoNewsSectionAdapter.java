/*
 * A pager with two tabs: position 0 is the promotions list and position 1 is the news list. When
 * the extra bundle's "type" matches the promo or news push-notification string resource, that
 * bundle is passed to the matching fragment; otherwise the fragment gets null. The news fragment
 * is first looked up in the FragmentManager by "NEWS_LIST_TAG" and created only if none exists.
 * The one-argument constructor leaves currentActivity and extraBundle null. The extraBundle null
 * checks stop currentActivity from being read in that case.
 */
package com.norvenix.trony.adapters;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.ListFragment;

import com.norvenix.trony.R;
import com.norvenix.trony.fragments.promonews.NewsListFragment;
import com.norvenix.trony.fragments.promonews.PromoListFragment;

public class PromoNewsSectionAdapter extends FragmentPagerAdapter {

    Activity currentActivity;
    FragmentManager fragmentManager;
    NewsListFragment newsListFragment;
    Bundle extraBundle;

    public PromoNewsSectionAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    public PromoNewsSectionAdapter(Activity curActivity, FragmentManager fm, Bundle extra) {
        super(fm);
        fragmentManager = fm;
        extraBundle = extra;
        currentActivity = curActivity;
    }

    @Override
    public Fragment getItem(int position) {
        ListFragment fragment = null;
        switch (position) {
            case 0:
                // A bundle without "type" (a push with no id) gets the plain list.
                if(extraBundle != null && currentActivity.getString(R.string.kPushNotificationPromo).equals(extraBundle.getString("type"))) {
                    fragment = PromoListFragment.newInstance(extraBundle);
                }
                else {
                    fragment = PromoListFragment.newInstance( null );
                }
                break;
            case 1:
                // Reusing a fragment already tagged "NEWS_LIST_TAG" keeps its state instead of
                // creating a second one. The push bundle is applied only when a new fragment is
                // created.
                newsListFragment = (NewsListFragment)fragmentManager.findFragmentByTag("NEWS_LIST_TAG");
                if(newsListFragment == null) {
                    if(extraBundle != null && currentActivity.getString(R.string.kPushNotificationNews).equals(extraBundle.getString("type"))) {
                        newsListFragment = NewsListFragment.newInstance(extraBundle);
                    }
                    else {
                        newsListFragment = NewsListFragment.newInstance(null);
                    }
                }
                // Positions other than 0 and 1 return null, and getCount limits the pager to those
                // two.
                fragment = newsListFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Titles exist only for positions 0 and 1; any other position gets null.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "SECTION 1";
            case 1:
                return "SECTION 2";
        }
        return null;
    }

}
