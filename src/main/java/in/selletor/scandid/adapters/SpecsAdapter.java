/*
 * Shows a list of specification key/value pairs with a single header row in front. Position 0 is
 * always the header, and position p (for p ≥ 1) shows specs entry p − 1.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.SpecItem;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;

public class SpecsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<SpecItem> specs = new ArrayList<>();
    public int TYPE_HEADER = 0;
    public int TYPE_ITEM = 1;

    public SpecsAdapter(ArrayList<SpecItem> specs) {
        this.specs.addAll(specs);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_result_specs_list_header,
                    parent, false);
            // The header has nothing to bind. RecyclerView.ViewHolder is abstract, so an empty
            // anonymous subclass wraps the view.
            return new RecyclerView.ViewHolder(v) {
            };
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_result_specs_item,
                parent, false);
        return new SpecsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Subtracts one for the header. For example, position 1 shows specs.get(0).
        if (getItemViewType(position) == TYPE_ITEM) {
            ((SpecsViewHolder) holder).itemName.setText(specs.get(position - 1).key);
            ((SpecsViewHolder) holder).itemValue.setText(specs.get(position - 1).value);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the header, so an empty spec list still shows one row.
        return specs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_HEADER;
        else
            return TYPE_ITEM;
    }

    public static class SpecsViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView itemName;
        public CustomTextView itemValue;

        public SpecsViewHolder(View v) {
            super(v);
            itemName = (CustomTextView) v.findViewById(R.id.tvname);
            itemValue = (CustomTextView) v.findViewById(R.id.tvvalue);
        }
    }
}
