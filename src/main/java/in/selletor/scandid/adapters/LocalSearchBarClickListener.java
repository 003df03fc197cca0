/*
 * Reports a tap on the local search bar to the adapter's nested-item listener, passing the row
 * position fixed at construction and 0 as the second argument.
 */
package in.selletor.scandid.adapters;

import android.view.View;

public class LocalSearchBarClickListener implements View.OnClickListener {
    public final ScandidHomeRecyclerAdapter adapter;
    public final int position;

    public LocalSearchBarClickListener(ScandidHomeRecyclerAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    public void onClick(View view) {
        adapter.nestedRecyclerItemClickedListener.onGridClicked(this.position, 0);
    }
}
