/*
 * Shows one gallery page as an image, driven by an optional image path, id and type string in the
 * arguments. onCreateView resolves the path; for the video type it swaps in a stored thumbnail
 * looked up by id. It then loads the image through the Picasso instance held by the application
 * object. The type also decides whether the play overlay shows and what a tap does: open a detail
 * view through the host's DetailDisplay, or start a video activity with the video id kept in the
 * image's tag. onDestroy detaches drawable callbacks and empties the view tree.
 */
package com.norvenix.trony.fragments.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.VideoYoutubeActivity;
import com.norvenix.trony.interfaces.DetailDisplay;
import com.norvenix.trony.models.Promozione;
import com.norvenix.trony.models.PromozioneDao;
import com.squareup.picasso.Picasso;

public class ImageItemGallery extends Fragment {

    private ImageView galleryImageView;
    private Picasso picasso;
    private PromozioneDao promozioniDao;
    private ImageView videoOverlay;
    private View imageLayout;
    private DetailDisplay detailDisplay;
    private Environment environment;

    /**
     * Each value is stored only when non-null, so a reader sees a missing key instead: getString
     * then gives null and getLong gives 0.
     */
    public static ImageItemGallery newInstance(String imagePath, Long id, String type) {

        ImageItemGallery imageItemGallery = new ImageItemGallery();
        Bundle bundle = new Bundle();
        if(imagePath!=null)
            bundle.putString("imagePath", imagePath);
        if(type!=null)
            bundle.putString("type", type);
        if(id!=null)
            bundle.putLong("id", id);
        imageItemGallery.setArguments(bundle);
        return imageItemGallery;
    }

    public ImageItemGallery() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-reads the environment from the hosting activity's application; onAttach has normally
        // set it already.
        environment = (Environment)getActivity().getApplication();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement DetailDisplay, or this cast throws ClassCastException
        // on attach.
        detailDisplay = (DetailDisplay) activity;
        // onAttach runs before onCreate, so environment is usually still null here and is taken
        // from the application context. picasso must be set here because onCreateView uses it.
        if(environment == null){
            environment = (Environment) activity.getApplicationContext();

        }
        picasso = environment.getHttpsPicasso();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageLayout = inflater.inflate(R.layout.fragment_image_item_gallery, container, false);
        galleryImageView = (ImageView) imageLayout.findViewById(R.id.gallery_imageview);

        videoOverlay = (ImageView) imageLayout.findViewById(R.id.video_overlay);


        // Must run after galleryImageView is found, because for video pages getImagePath writes
        // the video id into that view's tag.
        final String imagePath = getImagePath();

        String iType = getArguments().getString("type");

        // Only the exact string PromoListTypeVideo shows the play overlay; every other type hides
        // it.
        if(iType.equals("PromoListTypeVideo"))
            videoOverlay.setVisibility(View.VISIBLE);
        else
            videoOverlay.setVisibility(View.GONE);

        galleryImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View imgView) {
                // The arguments are read again at tap time. PromoEvidenzaType opens the detail
                // with index 0 and the stored id. The video type starts VideoYoutubeActivity. Any
                // other type falls out of the switch and does nothing.
                Long iId = getArguments().getLong("id");
                if(iId != null){
                    String iType = getArguments().getString("type");

                    switch(iType){
                        case "PromoEvidenzaType":
                            detailDisplay.showDetail(0, getArguments().getLong("id"));
                            break;
                        case "PromoListTypeVideo":

                            ImageView img = (ImageView)imgView;

                            Intent intent = new Intent(getActivity(), VideoYoutubeActivity.class);
                            // The tag was set in getImagePath to the promotion's video value, and
                            // toString turns it into the videoId extra.
                            intent.putExtra("videoId", img.getTag().toString());
                            getActivity().startActivity(intent);
                            break;
                    }
                }

            }
        });

        // An empty path skips loading and leaves the view as inflated. That happens when no
        // imagePath argument was given and the type is not video.
        if(!imagePath.equals("")){

            // The placeholder shows while loading. fit plus centerCrop scales the image to fill
            // the view and crops the overflow.
            picasso.load(imagePath).placeholder(R.drawable.placeholder_promo_big).fit().centerCrop().into(galleryImageView);
        }

        return imageLayout;
    }

    /**
     * Starts from the imagePath argument, or an empty string when it is absent. Only the video
     * type replaces it, with the Promozione thumbnail loaded by id; other types keep the argument
     * path.
     */
    private String getImagePath(){

        String imagePath = "";
        if(getArguments().getString("imagePath")!=null)
            imagePath = getArguments().getString("imagePath");

        Long iId = getArguments().getLong("id");
        if(iId != null){
            String iType = getArguments().getString("type");

            switch (iType){
                case "PromoListTypeVideo":

                    // load looks the promotion up by its primary key in the DAO session held by
                    // the environment.
                    promozioniDao = environment.getDaoSession().getPromozioneDao();
                    Promozione p = promozioniDao.load(iId);
                    imagePath = p.getThumbVideo();
                    Log.d("Y_", "video slide");
                    // the click listener reads the video id from the tag
                    galleryImageView.setTag(p.getVideo());
                    
                    break;

            }
        }

        return imagePath;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases drawable references held by the page's views once the fragment is destroyed.
        unbindDrawables(imageLayout);
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Recurses through the tree, clearing each background's callback so the drawable no longer
     * points at its view, then removes the children of each ViewGroup. AdapterView is skipped
     * because it does not support removeAllViews and throws if called.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
