/*
 * Plays a YouTube video inside a gallery page. The video id arrives in the arguments under
 * videoPath and is copied in onCreate. It is handed to an embedded YouTube player fragment that
 * onCreateView either creates or reuses. On first initialization the player loads the video, goes
 * fullscreen with its fullscreen button hidden, and plays. On failure, the error is shown in a
 * toast and logged.
 */
package com.norvenix.trony.fragments.gallery;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.norvenix.trony.R;

public class VideoItemGallery extends Fragment {

    private YouTubePlayerSupportFragment youTubePlayerFragment;
    private String videoCode;

    /**
     * Stores only the video id. The three-argument factory also stores the type and, when
     * non-null, the id.
     */
    public static VideoItemGallery newInstance(String videoPath) {
        VideoItemGallery videoItemGallery = new VideoItemGallery();
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", videoPath);
        videoItemGallery.setArguments(bundle);
        return videoItemGallery;
    }

    public static VideoItemGallery newInstance(String videoPath, Long id, String type) {
        VideoItemGallery videoItemGallery = new VideoItemGallery();
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", videoPath);
        bundle.putString("type", type);

        if(id!=null)
            bundle.putLong("id", id);
        videoItemGallery.setArguments(bundle);
        return videoItemGallery;
    }

    public VideoItemGallery(){

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // videoCode stays null when the argument is absent.
        if(getArguments().getString("videoPath")!=null)
            videoCode = getArguments().getString("videoPath");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_item_gallery, container, false);


        // The player is added through the child fragment manager, so it lives and dies with this
        // page; a recreated view reuses the player that manager kept.
        youTubePlayerFragment = (YouTubePlayerSupportFragment) getChildFragmentManager().findFragmentById(R.id.youtube_view);
        if (youTubePlayerFragment == null) {
            youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.youtube_view, youTubePlayerFragment).commit();
        }

        // The key comes from a string resource. The listener is called back asynchronously, and
        // initialization runs again each time the view is recreated.
        youTubePlayerFragment.initialize(getString(R.string.google_maps_api_key), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {

                // wasRestored is true when the player brought back its saved state, so the video
                // is not reloaded and restarted.
                if (!wasRestored) {

                    // Specify the player style
                    youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

                    youTubePlayer.loadVideo(videoCode);

                    // Fullscreen is forced and the button that would leave it is hidden.
                    youTubePlayer.setFullscreen(true);
                    youTubePlayer.setShowFullscreenButton(false);

                    youTubePlayer.play();
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                // The text of the failure result is shown as a long toast and written to the debug
                // log.
                String errorMessage = youTubeInitializationResult.toString();
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                Log.d("errorMessage:", errorMessage);

            }
        });

        return rootView;
    }
}
