package in.selletor.scandid.activities;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.youtube.player.YouTubePlayerView;

import i.e.b.d.a.b;
import i.e.b.d.a.c;
import i.e.b.d.a.d;
import i.e.b.d.a.h.p_2;
import i.e.b.d.a.h.r_2;

import in.selletor.scandid.R;

public class ScandidYouTubeActivity extends b {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scandid_you_tube);
        // Final because the listener below captures it. It is empty when the ID extra is missing.
        final String videoId;
        if (getIntent().hasExtra("ID")) {
            videoId = getIntent().getStringExtra("ID");
        } else {
            videoId = "";
        }


        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.video);

        d.a listener = new d.a() {
            @Override
            public void onInitializationSuccess(d.b provider, d player, boolean wasRestored) {
                r_2 playerImpl = (r_2) player;
                try {
                    playerImpl.b_3.F4(videoId, 0);
                } catch (RemoteException e) {
                    // The RemoteException is rethrown wrapped in p_2, so it surfaces from the
                    // callback instead of being swallowed.
                    throw new p_2(e);
                }
            }

            // Failures are ignored: nothing is shown and the activity stays open.
            @Override
            public void onInitializationFailure(d.b provider, c result) {

            }
        };

        String API_KEY = getString(R.string.google_api_key);
        i.e.b.c.b.b.d(API_KEY, "Developer key cannot be null or empty");
        youTubePlayerView.d.b(youTubePlayerView, API_KEY, listener);
    }
}
