/*
 * Lists nearby stores from plain string maps, showing each store's name, a two-part address and a
 * distance. Each holder wires two click targets, the whole row and a call icon. Both hand the
 * store's map from localList to the LocalItemClickListener. The list and the listener are public
 * fields, read at bind and click time.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;
import in.selletor.scandid.views.CustomTextView;

import java.util.List;
import java.util.Map;

public class LocalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each map is read by the keys storeName, storeAdd1, storeAdd2 and storeDistance.
     */
    public List<Map<String, String>> localList;
    public LocalItemClickListener localItemClickListener;

    public LocalRecyclerAdapter(List<Map<String, String>> localList, LocalItemClickListener localItemClickListener) {
        this.localList = localList;
        this.localItemClickListener = localItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LocalViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_result_localstore_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The holder can be cast to LocalViewHolder because onCreateViewHolder creates only that
        // type.
        Map<String, String> localstore = localList.get(i);

        ((LocalViewHolder) holder).localtitle.setText(localstore.get("storeName"));

        // The two address parts are joined with a single space, and the distance below gets a "
        // km" suffix; e.g. "2.5" shows as "2.5 km".
        String address = localstore.get("storeAdd1") + " " + localstore.get("storeAdd2");
        ((LocalViewHolder)holder).localaddress.setText(address);

        ((LocalViewHolder) holder).tvmapdist.setText(localstore.get("storeDistance")+" km");
    }

    @Override
    public int getItemCount() {
        return localList.size();
    }

    public class LocalViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView localtitle, localaddress, tvmapdist;
        public ImageView calllocal;

        public LocalViewHolder(View itemView) {
            super(itemView);
            tvmapdist = (CustomTextView) itemView.findViewById(R.id.tvmapdist);
            localtitle = (CustomTextView) itemView.findViewById(R.id.localtitle);
            localaddress = (CustomTextView) itemView.findViewById(R.id.localaddress);
            calllocal = (ImageView) itemView.findViewById(R.id.calllocal);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION while the holder's item is being
                    // removed or the data awaits a new layout, and the check keeps that -1 from
                    // being used as a list index.
                    if (localItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        localItemClickListener.onLocalItemClciked(localList.get(getAdapterPosition()));
                    }
                }
            });
            // The call icon has its own listener, so tapping it consumes the click and reports
            // onCallClick without also firing the row listener.
            calllocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (localItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        localItemClickListener.onCallClick(localList.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Both callbacks receive the map object that is stored in localList.
     */
    public interface LocalItemClickListener {
        void onLocalItemClciked(Map<String, String> storeDetails);
        void onCallClick(Map<String, String> storeDetails);
    }
}
