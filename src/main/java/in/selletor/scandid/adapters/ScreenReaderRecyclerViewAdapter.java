/*
 * Lists screen-reading assist actions in a RecyclerView. Each row shows the action's title and a
 * logo tinted by matching that title against string resources. A tap hands the row's item to an
 * optional AssistItemClickListener. The item list and context come in through the constructor, and
 * the context is needed during binding to look up strings and colors.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;
import in.selletor.scandid.cutomviews.SquareImageView;
import in.selletor.scandid.enitities.ScreenReadingItem;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class ScreenReaderRecyclerViewAdapter extends RecyclerView.Adapter<ScreenReaderRecyclerViewAdapter.ViewHolder> {


    /**
     * Replaced by the list passed to the constructor, so the adapter shows the caller's own list
     * and its size drives getItemCount.
     */
    public List<ScreenReadingItem> items = new ArrayList<>();
    public ScreenReadingItem item;
    public Context context;

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Receives the item of a tapped row; it is set through the constructor and may be null, in
     * which case taps are ignored.
     */
    public interface AssistItemClickListener {
        void itemClicked(ScreenReadingItem item);
    }

    public AssistItemClickListener assistItemClickListener;

    public ScreenReaderRecyclerViewAdapter(ArrayList<ScreenReadingItem> items, AssistItemClickListener assistItemClickListener, Context context) {
        this.assistItemClickListener = assistItemClickListener;
        this.items = items;
        this.context = context;
    }

    @Override
    public ScreenReaderRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_reader_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ScreenReaderRecyclerViewAdapter.ViewHolder viewHolder, int position) {

        item = items.get(position);
        viewHolder.itemTitle.setText(item.title);
        // The title text is compared against five localized strings in turn, and the first equal
        // one picks the logo's background color; for example, a title equal to
        // R.string.compare_prices gets R.color.noti_orange.
        if(item.title.equals(context.getResources().getString(R.string.deal_or_no_deal))){
            viewHolder.itemImage.setBackgroundColor(context.getResources().getColor(R.color.app_red));

        }else if(item.title.equals(context.getResources().getString(R.string.compare_prices))){
            viewHolder.itemImage.setBackgroundColor(context.getResources().getColor(R.color.noti_orange));
        }else if(item.title.equals(context.getResources().getString(R.string.find_coupons))){
            viewHolder.itemImage.setBackgroundColor(context.getResources().getColor(R.color.notification_blue));
        }else if(item.title.equals(context.getResources().getString(R.string.add_to_wishlist))){
            viewHolder.itemImage.setBackgroundColor(context.getResources().getColor(R.color.gplus_color_2));
        }else if(item.title.equals(context.getResources().getString(R.string.find_similar))){
            viewHolder.itemImage.setBackgroundColor(context.getResources().getColor(R.color.notification_purple));
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomTextView itemTitle;
        public SquareImageView itemImage;

        public ViewHolder(View itemView) {
            super(itemView);
            itemImage = (SquareImageView) itemView.findViewById(R.id.logo);
            itemTitle = (CustomTextView) itemView.findViewById(R.id.title);
            // The holder itself handles row clicks, so every row created by onCreateViewHolder is
            // clickable.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (assistItemClickListener != null) {
                // getAdapterPosition gives the row's position at click time rather than the one it
                // was bound at, so the item passed matches what the list holds now.
                assistItemClickListener.itemClicked(items.get(getAdapterPosition()));
            }
        }
    }
}
