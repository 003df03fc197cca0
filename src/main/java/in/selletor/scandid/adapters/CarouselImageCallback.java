/*
 * Picasso callback for carousel images that keeps its home adapter and takes no action on either
 * load success or failure.
 */
package in.selletor.scandid.adapters;

import com.squareup.picasso.Callback;

public class CarouselImageCallback implements Callback {
    public final ScandidHomeRecyclerAdapter adapter;

    public CarouselImageCallback(ScandidHomeRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onSuccess() {
    }

    public void onError(Exception ex) {
    }
}
