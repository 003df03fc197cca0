/*
 * Plays a single YouTube video. The ID extra names the video and the player view is initialized
 * with the app's API key. The video is loaded only after initialization succeeds, inside the
 * listener callback.
 */
package in.selletor.scandid.activities;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import in.selletor.scandid.R;

public class ScandidYouTubeActivity extends YouTubeBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scandid_you_tube);
        // Final so the anonymous listener can read it. Without an ID extra it holds an empty
        // string.
        final String videoId;
        if (getIntent().hasExtra("ID")) {
            videoId = getIntent().getStringExtra("ID");
        } else {
            videoId = "";
        }


        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.video);

        YouTubePlayer.OnInitializedListener listener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // Runs only after a successful initialization, so the player exists before
                // loadVideo is called.
                player.loadVideo(videoId);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {

            }
        };

        // The key comes from string resources. initialize reports success or failure through the
        // listener above.
        String API_KEY = getString(R.string.google_api_key);
        youTubePlayerView.initialize(API_KEY, listener);
    }
}
