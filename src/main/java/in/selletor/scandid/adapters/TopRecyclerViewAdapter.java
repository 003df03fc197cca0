/*
 * Renders trending category titles. The selected title uses the theme background with white text;
 * the others use a white background with the card title colour. A click on a title reports its
 * adapter position to TrendingCategoryClickListener. changeSelected only rewrites the items'
 * selected flags, so the caller must notify the adapter before the colours redraw.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.TrendingCategoryItem;

import java.util.List;

public class TopRecyclerViewAdapter extends RecyclerView.Adapter<TopRecyclerViewAdapter.TopRecyclerViewHolder> {
    private List<TrendingCategoryItem> trendingCategoryItems;


    public TrendingCategoryClickListener trendingCategoryClickListener;
    public interface TrendingCategoryClickListener {
        public void trendingCategotyClicked(int index);
    }
    
    public TopRecyclerViewAdapter(List<TrendingCategoryItem> trendingCategoryItems, TrendingCategoryClickListener trendingCategoryClickListener) {
        this.trendingCategoryItems = trendingCategoryItems;
        this.trendingCategoryClickListener = trendingCategoryClickListener;
    }

    /**
     * Leaves exactly one item selected when position is in range: with four items and position 2,
     * only index 2 becomes true. An out-of-range position clears every flag.
     */
    public void changeSelected(int position){
        for(int i=0; i<trendingCategoryItems.size(); i++){
            TrendingCategoryItem item = trendingCategoryItems.get(i);
            if(position == i) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }


        }
    }

    /**
     * Matches without regard to case, so "mobiles" finds "Mobiles". Both a null title and no match
     * return 0, which cannot be told apart from a real match at index 0.
     */
    public int getIndexForTitle(String title) {
        if(title == null) {
            return 0;
        } else {
            for(int i=0 ; i < trendingCategoryItems.size(); i++) {
                if(title.equalsIgnoreCase(trendingCategoryItems.get(i).getTitle())) {
                    return i;
                }
            }
        }
        return 0;
    }

    public TrendingCategoryItem getItem(int position) {
        return trendingCategoryItems.get(position);
    }
    
    @Override

    public TopRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_recyclerview_item, parent, false);
        return new TopRecyclerViewHolder(view);
    }
    
    /**
     * Defers to the base class, so stable item ids are not provided.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(TopRecyclerViewHolder holder, int position) {
        TrendingCategoryItem trendingCategoryItem = trendingCategoryItems.get(position);

        holder.title.setText(trendingCategoryItem.getTitle());


        Context context = holder.itemView.getContext();

        // Background and text colours are swapped between selected and unselected states, and both
        // are resolved through the row's own context.
        int backgroundResId = trendingCategoryItem.isSelected() ? R.color.appthemecolor : R.color.mwhite;
        int textResId = trendingCategoryItem.isSelected() ? R.color.mwhite : R.color.card_title_color;
        int backgroundColor = ContextCompat.getColor(context, backgroundResId);
        int textColor = ContextCompat.getColor(context, textResId);
        holder.title.setTextColor(textColor);
        holder.title.setBackgroundColor(backgroundColor);
    }

    @Override
    public int getItemCount() {
        return trendingCategoryItems.size();
    }
    
    
    
    
    /**
     * Non-static so the click listener can reach the adapter's trendingCategoryClickListener
     * field.
     */
    public class TopRecyclerViewHolder extends RecyclerView.ViewHolder  {
        public TextView title;
        
    
        public TopRecyclerViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvname);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time so the index reflects moves since
                    // binding. It can be RecyclerView.NO_POSITION while a layout is pending, and
                    // that value is passed on unchanged.
                    if(trendingCategoryClickListener != null) {
                        trendingCategoryClickListener.trendingCategotyClicked(getAdapterPosition());
                    }
                }
            });
        }
    }
}
