// Stand-in for the YouTube player API's YouTubePlayerSupportFragment, on androidx: a player that records what it is told.
package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private String videoId;
    private boolean playing;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void setPlayerStyle(PlayerStyle style) {
            }

            @Override
            public void loadVideo(String id) {
                videoId = id;
                playing = true;
            }

            @Override
            public void setFullscreen(boolean fullscreen) {
            }

            @Override
            public void setShowFullscreenButton(boolean show) {
            }

            @Override
            public void play() {
                playing = true;
            }
        }, false);
    }

    // Test hooks: the video loaded into the player and whether it plays.
    public String getVideoId() {
        return videoId;
    }

    public boolean isPlaying() {
        return playing;
    }
}
