/*
 * Builds a swipeable gallery from a list of GalleryItem objects. The list travels in the fragment
 * arguments inside a serializable holder and is unwrapped when the view is created. It then feeds
 * a pager adapter whose pages are child fragments, and a circle indicator follows the pager. A
 * boolean argument picks one of two layouts. setGalleryItems swaps the list afterwards, so it must
 * only be called once onCreateView has built the adapter.
 */
package com.norvenix.trony.fragments.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norvenix.trony.R;
import com.norvenix.trony.adapters.GalleryPagerAdapter;
import com.norvenix.trony.models.GalleryItem;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.util.List;

public class GalleryMainFragment extends Fragment {

    /**
     * Set from the arguments in onCreateView, or from the list passed to setGalleryItems.
     */
    private List<GalleryItem> galleryItems;
    /**
     * The adapter that provides the fragments for each gallery item.
     */
    public GalleryPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    public CirclePageIndicator indicator;

    /**
     * Puts the list and the layout flag into the arguments so they survive the system recreating
     * the fragment. The list is wrapped because putSerializable needs a Serializable, and the List
     * interface is not one.
     */
    public static GalleryMainFragment newInstance(List<GalleryItem> listItem, boolean pagerInside) {
        GalleryMainFragment fragment = new GalleryMainFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("listGalleryItem", new GalleryListWrapper(listItem));
        bundle.putBoolean("pagerInside", pagerInside);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only valid after onCreateView: before that mSectionsPagerAdapter is null.
     * notifyDataSetChanged makes the pager rebuild its pages from the new list.
     */
    public void setGalleryItems(final List<GalleryItem> listItem) {
        this.galleryItems = listItem;
        mSectionsPagerAdapter.setGalleryItemList(listItem);
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-instantiate them
     * from their arguments.
     */
    public GalleryMainFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;

        // Both layouts must contain gallery_container and page_indicator, because both are looked
        // up by id below.
        boolean pagerInside = getArguments().getBoolean("pagerInside");
        if (pagerInside) {
            rootView = inflater.inflate(R.layout.fragment_gallery_main, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_gallery_main_pg_outside, container, false);
        }

        // The list is read here rather than in onCreate, so each view recreation reloads the
        // argument list and replaces any list given earlier to setGalleryItems.
        galleryItems = ((GalleryListWrapper) getArguments().getSerializable("listGalleryItem")).getGalleryItemList();

        // Set up the ViewPager with the sections adapter.
        mSectionsPagerAdapter = new GalleryPagerAdapter(getChildFragmentManager(), galleryItems, getActivity());

        mViewPager = (ViewPager) rootView.findViewById(R.id.gallery_container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        indicator = (CirclePageIndicator) rootView.findViewById(R.id.page_indicator);
        // bind the view pager to indicator
        indicator.setViewPager(mViewPager);
        // With zero or one item there is nothing to swipe, so the dots are hidden. For example, a
        // size of 1 gives GONE, while a size of 2 leaves them visible. The indicator stays bound
        // to the pager either way.
        if (galleryItems.size() <= 1) {
            indicator.setVisibility(View.GONE);
        }


        return rootView;
    }

    /**
     * Lets a List ride in a Bundle. Serializing it still requires the list implementation and
     * every GalleryItem in it to be serializable.
     */
    public static class GalleryListWrapper implements Serializable {
        List<GalleryItem> galleryItemList;

        public GalleryListWrapper(List<GalleryItem> galleryItemList) {
            this.galleryItemList = galleryItemList;
        }

        public List<GalleryItem> getGalleryItemList() {
            return galleryItemList;
        }

        public void setGalleryItemList(List<GalleryItem> galleryItemList) {
            this.galleryItemList = galleryItemList;
        }
    }
}
