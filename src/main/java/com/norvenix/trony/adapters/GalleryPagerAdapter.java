/*
 * Supplies the pages of a gallery pager from a list of GalleryItem objects, building one fragment
 * per item from the item's type string. The list can be replaced through setGalleryItemList.
 * Because getItemPosition always returns POSITION_NONE, every page is rebuilt after
 * notifyDataSetChanged instead of being kept. The three-argument constructor also reaches the
 * application's Environment to get a PromozioneDao. The one-argument constructor leaves the list
 * null, so setGalleryItemList must be called before getCount or getItem.
 */
package com.norvenix.trony.adapters;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norvenix.trony.Environment;
import com.norvenix.trony.fragments.gallery.ImageItemGallery;
import com.norvenix.trony.fragments.gallery.PdvItemGallery;
import com.norvenix.trony.models.DaoSession;
import com.norvenix.trony.models.GalleryItem;
import com.norvenix.trony.models.PromozioneDao;

import java.util.List;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    FragmentManager fragmentManager;
    List<GalleryItem> galleryItemList;
    Environment environment;
    PromozioneDao promozioniDao;

    public GalleryPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    public GalleryPagerAdapter(FragmentManager fm, List<GalleryItem> ItemList, Activity activity) {
        super(fm);
        fragmentManager = fm;
        galleryItemList = ItemList;
        environment = (Environment) activity.getApplication();
        DaoSession daoSession = environment.getDaoSession();
        promozioniDao = daoSession.getPromozioneDao();
    }

    public void setGalleryItemList(List<GalleryItem> ItemList) {
        galleryItemList = ItemList;
        notifyDataSetChanged();
    }

    /**
     * Picks the fragment from the item's type. "PromoEvidenzaType" passes the image path and that
     * same type. "PromoListType" becomes "PromoListTypeVideo" with a null url when a video path
     * exists, otherwise "PromoListTypeImage" with the image path, or an empty type and null url
     * when neither path is set. "pdv_home_position" gives a PdvItemGallery. Any other type returns
     * null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        String itemType = galleryItemList.get(position).getType();

        if (itemType.equals("PromoEvidenzaType")) {
            fragment = ImageItemGallery.newInstance(galleryItemList.get(position).getImagePath(), galleryItemList.get(position).getId(), "PromoEvidenzaType");
        }
        else if (itemType.equals("PromoListType")) {
            String urlString = null;
            String type = "";
            if(galleryItemList.get(position).getVideoPath() != null) {
                type ="PromoListTypeVideo";
            }
            else {
                if(galleryItemList.get(position).getImagePath() != null) {
                    urlString = galleryItemList.get(position).getImagePath();
                    type= "PromoListTypeImage";
                }
            }
            fragment = ImageItemGallery.newInstance(urlString, galleryItemList.get(position).getId(), type);
        }
        else if (itemType.equals("pdv_home_position")) {
               fragment = PdvItemGallery.newInstance();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return galleryItemList.size();
    }

    /**
     * POSITION_NONE makes the pager treat every existing page as removed on each data change, so a
     * replaced list is shown with fresh fragments.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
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
