/*
 * Plays one video by id: a VideoItemGallery fragment built from the "videoId" extra is placed in
 * R.id.youtube_container, and back closes the activity at once.
 */
package com.norvenix.trony.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.fragments.gallery.VideoItemGallery;

public class VideoYoutubeActivity extends  BaseActivity{

    private FragmentManager fm;
    private String videoId = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_youtube);
        fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if(getIntent().getExtras() != null){
            videoId = getIntent().getExtras().getString("videoId");
        }
        // Without a "videoId" extra, no fragment is added and the container stays empty. A
        // recreated activity keeps the fragment it restored.
        if(videoId != null && savedInstanceState == null) {
            VideoItemGallery videoYoutube = VideoItemGallery.newInstance(videoId) ;
            transaction.addToBackStack(null);
            transaction.add(R.id.youtube_container, videoYoutube, "YOUTUBE_VIDEO_TAG");
            transaction.commit();
        }
    }

    /**
     * Finishing directly skips the back stack entry added with the fragment; default back handling
     * would first pop that entry and leave an empty container on screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
