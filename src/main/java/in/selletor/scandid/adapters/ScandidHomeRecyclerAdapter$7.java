package in.selletor.scandid.adapters;

import android.util.Log;
import android.view.View;

public class ScandidHomeRecyclerAdapter$7 implements View.OnClickListener {
    public final ScandidHomeRecyclerAdapter adapter;

    public ScandidHomeRecyclerAdapter$7(ScandidHomeRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * This click handler's only effect is writing an empty info log entry.
     */
    public void onClick(View view) {
        Log.i("", "");
    }
}
