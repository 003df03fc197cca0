/*
 * Reports a tap on a single-row home item to the adapter's nested-item listener, with the position
 * captured at bind time and 0 as the second argument.
 */
package in.selletor.scandid.adapters;

import android.view.View;

import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;

public class SingleRowClickListener implements View.OnClickListener {
    public final ScandidHomeRecyclerAdapter adapter;
    public final int position;

    public SingleRowClickListener(ScandidHomeRecyclerAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    public void onClick(View view) {
        NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener = adapter.nestedRecyclerItemClickedListener;
        // With no listener registered, the tap is dropped.
        if (nestedRecyclerItemClickedListener != null) {
            nestedRecyclerItemClickedListener.onGridClicked(this.position, 0);
        }
    }
}
