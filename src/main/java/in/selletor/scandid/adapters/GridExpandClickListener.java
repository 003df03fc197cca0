/*
 * Click handler for the home grid's expand chevron. It flips the expanded flag kept on the outer
 * home adapter and pushes that flag into the nested category adapter. It then redraws the grid and
 * swaps the chevron icon.
 */
package in.selletor.scandid.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;

public class GridExpandClickListener implements View.OnClickListener {
    public final ScandidHomeRecyclerAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public GridExpandClickListener(ScandidHomeRecyclerAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.holder = viewHolder;
    }

    public void onClick(View view) {
        // The holder must be a GridHolder; if its nested grid has no adapter yet, the click
        // changes nothing, not even the icon.
        CategoryRecyclerAdapter categoryRecyclerAdapter = (CategoryRecyclerAdapter) ((ScandidHomeRecyclerAdapter.GridHolder) this.holder).recyclerView.getAdapter();
        if (categoryRecyclerAdapter != null) {
            // Toggle the grid expansion and update the chevron to match
            adapter.isGridExpanded = !adapter.isGridExpanded;
            categoryRecyclerAdapter.setExpanded(adapter.isGridExpanded);
            categoryRecyclerAdapter.notifyDataSetChanged();
            ((ScandidHomeRecyclerAdapter.GridHolder) this.holder).imageView.setImageResource(adapter.isGridExpanded ? R.drawable.chev_up : R.drawable.chev_down);
        }
    }
}
