package in.selletor.scandid.adapters;

import com.squareup.picasso.Callback;

/**
 * Picasso load callback. Success and error are both ignored, so a failed image load has no visible
 * effect.
 */
public class ScandidHomeRecyclerAdapter$4 implements Callback {
    public final ScandidHomeRecyclerAdapter adapter;

    public ScandidHomeRecyclerAdapter$4(ScandidHomeRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onSuccess() {
    }

    public void onError(Exception ex) {
    }
}
