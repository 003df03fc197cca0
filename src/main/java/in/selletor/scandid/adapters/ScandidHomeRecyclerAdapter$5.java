package in.selletor.scandid.adapters;

import android.view.View;

public class ScandidHomeRecyclerAdapter$5 implements View.OnClickListener {
    public final ScandidHomeRecyclerAdapter adapter;

    public ScandidHomeRecyclerAdapter$5(ScandidHomeRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The click does nothing when no balance info callback is registered.
     */
    public void onClick(View view) {
        if (adapter.mHomeBalInfoCallback != null) {
            adapter.mHomeBalInfoCallback.onInfoClicked();
        }
    }
}
