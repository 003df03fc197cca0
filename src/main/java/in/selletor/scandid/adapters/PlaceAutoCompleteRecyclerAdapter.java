/*
 * Shows place suggestions as single text rows and reports the tapped PlaceAutoCompleteItem to the
 * selection listener. The list is kept by reference, so new suggestions show only after the caller
 * notifies the adapter.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.PlaceAutoCompleteItem;

import java.util.ArrayList;

public class PlaceAutoCompleteRecyclerAdapter extends RecyclerView.Adapter<PlaceAutoCompleteRecyclerAdapter.PlaceAutoCompleteViewHolder> {

    private ArrayList<PlaceAutoCompleteItem> mPlaceItems = new ArrayList<>();

    /**
     * Callback that receives the place the user tapped.
     */
    public interface onPlaceItemSelectedListener {
        public void onPlaceItemSelected(PlaceAutoCompleteItem placeItem);
    }
    private onPlaceItemSelectedListener mPlaceSelectionListener;

    public PlaceAutoCompleteRecyclerAdapter(ArrayList<PlaceAutoCompleteItem> placeItems, onPlaceItemSelectedListener placeItemSelectedListener) {
        this.mPlaceItems = placeItems;
        this.mPlaceSelectionListener= placeItemSelectedListener;
    }

    @Override
    public int getItemCount() {
        return mPlaceItems.size();
    }

    @Override
    public void onBindViewHolder(PlaceAutoCompleteViewHolder holder, int position) {

        // The position is copied into a final local so the click listener can use it; the listener
        // is replaced on every bind, so a recycled row reports its current item.
        final int p = position;
        holder.placeTextView.setText(mPlaceItems.get(position).getPlaceName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reports the item at the bind-time position, so after the list changes
                // the adapter must be notified for rows to rebind before further taps.
                if (mPlaceSelectionListener != null) {
                    mPlaceSelectionListener.onPlaceItemSelected(mPlaceItems.get(p));
                }
            }
        });

    }

    @Override
    public PlaceAutoCompleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_place_autocomplete_item, parent, false);
        return new PlaceAutoCompleteViewHolder(view);
    }

    public class PlaceAutoCompleteViewHolder extends RecyclerView.ViewHolder {
        private TextView placeTextView;

        public PlaceAutoCompleteViewHolder(View itemView) {
            super(itemView);
            placeTextView = itemView.findViewById(R.id.row_layout_place_autocomplete_text_view);
        }
    }

}
