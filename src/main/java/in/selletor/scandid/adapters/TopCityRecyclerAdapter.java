/*
 * Shows each city name on a button and leaves what a click does to a PopularCityClickHandler. The
 * handler builds a fresh listener on each bind from the holder and position. The city list is kept
 * by reference, so the caller's changes to it show after the adapter is notified.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;

import java.util.List;

public class TopCityRecyclerAdapter extends RecyclerView.Adapter<TopCityRecyclerAdapter.CustomOvalViewHolder> {
    private List<String> cityList;
    private PopularCityClickHandler clickHandler;

    public TopCityRecyclerAdapter(List<String> cityList,
                                  PopularCityClickHandler clickHandler) {
        this.cityList = cityList;
        this.clickHandler = clickHandler;
    }

    @Override
    public int getItemCount() {
        return cityList.size();
    }

    @Override
    public void onBindViewHolder(CustomOvalViewHolder holder, int position) {
        holder.btnCityName.setText(cityList.get(position));
        // The listener is rebuilt on every bind, so a recycled holder never keeps a listener made
        // for its previous position.
        holder.btnCityName.setOnClickListener(clickHandler.onClick(holder,position));
    }

    @Override
    public CustomOvalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orange_oval_filled_layout, parent, false);
        return new CustomOvalViewHolder(view);
    }
    
    
    /**
     * Returns a listener instead of handling the click directly, so the caller decides per holder
     * and position what a click does.
     */
    public interface PopularCityClickHandler {
        View.OnClickListener onClick(CustomOvalViewHolder holder, int position);
    }
    
    public static class CustomOvalViewHolder extends RecyclerView.ViewHolder {
        public Button btnCityName;
        public CustomOvalViewHolder(View itemView) {
            super(itemView);
            btnCityName = (Button) itemView.findViewById(R.id.btnCityName);
        }
    }
}
