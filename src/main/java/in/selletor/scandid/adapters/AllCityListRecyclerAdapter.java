/*
 * Lists city names as single-text rows and leaves tap behavior to the caller. On each bind, the
 * ClickHandler builds the listener for that holder and position, so selection logic stays outside
 * the adapter. The list is kept by reference, so the caller's edits show after a notify call.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;

import java.util.List;

public class AllCityListRecyclerAdapter extends RecyclerView.Adapter<AllCityListRecyclerAdapter.MyViewHolder> {

    private List<String> list_item;
    private Context mcontext;
    private ClickHandler clickHandler;

    public AllCityListRecyclerAdapter(List<String> list_item, Context mcontext, ClickHandler clickHandler) {
        this.list_item = list_item;
        this.mcontext = mcontext;
        this.clickHandler = clickHandler;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout params on the row's root XML are not
        // applied against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_city, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.cityName.setText(list_item.get(position));
        // A listener is requested again on every bind because a recycled holder shows a different
        // position each time.
        holder.itemView.setOnClickListener(clickHandler.onclick(holder, position));
    }

    @Override
    public int getItemCount() {
        return list_item.size();
    }

    public interface ClickHandler{
        View.OnClickListener onclick(MyViewHolder holder, final int position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView cityName;
        public MyViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain a TextView with the platform id text1.
            cityName = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
