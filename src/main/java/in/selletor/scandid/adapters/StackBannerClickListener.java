/*
 * Handles taps on the home list's stacked banner by writing one info-level log entry with an empty
 * tag and message.
 */
package in.selletor.scandid.adapters;

import android.util.Log;
import android.view.View;

public class StackBannerClickListener implements View.OnClickListener {
    public final ScandidHomeRecyclerAdapter adapter;

    public StackBannerClickListener(ScandidHomeRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        Log.i("", "");
    }
}
