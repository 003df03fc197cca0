/*
 * Caches the views of one local deal grid cell and, when built with a listener, reports taps on
 * the whole cell. The three-argument constructor stores a listener and a row number, then forwards
 * each click as that row number plus the holder's current adapter position. The one-argument
 * constructor only looks up views, so its cells ignore clicks.
 */
package in.selletor.scandid.SingleItemViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;

public class LocalDealViewHolder extends RecyclerView.ViewHolder {
    /**
     * Null when the one-argument constructor is used or when a caller passes null; the click
     * handler checks for that.
     */
    private NestedRecyclerItemClickedListener mNestedRecyclerItemClickedListener;
    /**
     * Passed unchanged as the first argument of onGridClicked; left at 0 by the one-argument
     * constructor.
     */
    private int mRowNumber;
    public ImageView storeImageView;
    public TextView locationTextView, distanceTextView, dealTitleTextView,
            storeTextView, mFinalPriceTextView, mOrigPriceTextView, mDiscountTextView;

    public LocalDealViewHolder(View itemView, NestedRecyclerItemClickedListener nestedRecyclerItemClickedListener, int rowNumber) {
        super(itemView);
        mNestedRecyclerItemClickedListener = nestedRecyclerItemClickedListener;
        mRowNumber = rowNumber;

        storeImageView = (ImageView) itemView.findViewById(R.id.row_layout_local_recycler_header_image_view);
        locationTextView = (TextView) itemView.findViewById(R.id.row_layout_local_recycler_location_text_view);
        distanceTextView = (TextView) itemView.findViewById(R.id.row_layout_local_recycler_distance_text_view);
        dealTitleTextView = (TextView) itemView.findViewById(R.id.row_layout_local_recycler_header_text_view);
        storeTextView = (TextView) itemView.findViewById(R.id.row_layout_local_recycler_store_text_view);
        mFinalPriceTextView = (TextView) itemView.findViewById(R.id.row_layout_local_store_final_price_text_view);
        mOrigPriceTextView = (TextView) itemView.findViewById(R.id.row_layout_local_store_price_text_view);
        mDiscountTextView = (TextView) itemView.findViewById(R.id.row_layout_local_store_discount_text_view);


        // The position is read at click time rather than at construction because a holder is
        // rebound to different items. It can be RecyclerView.NO_POSITION (-1) when the item was
        // just removed or the holder is detached.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mNestedRecyclerItemClickedListener!=null){
                    mNestedRecyclerItemClickedListener.onGridClicked(mRowNumber, getAdapterPosition());
                }
            }
        });

    }

    /**
     * Same view lookups as above, but no click listener is attached, so taps on the cell do
     * nothing here.
     */
    public LocalDealViewHolder(View itemView){
        super(itemView);

        storeImageView = (ImageView) itemView.findViewById(R.id.row_layout_local_recycler_header_image_view);
        locationTextView = (TextView) itemView.findViewById(R.id.row_layout_local_recycler_location_text_view);
        distanceTextView = (TextView) itemView.findViewById(R.id.row_layout_local_recycler_distance_text_view);
        dealTitleTextView = (TextView) itemView.findViewById(R.id.row_layout_local_recycler_header_text_view);
        storeTextView = (TextView) itemView.findViewById(R.id.row_layout_local_recycler_store_text_view);
        mFinalPriceTextView = (TextView) itemView.findViewById(R.id.row_layout_local_store_final_price_text_view);
        mOrigPriceTextView = (TextView) itemView.findViewById(R.id.row_layout_local_store_price_text_view);
        mDiscountTextView = (TextView) itemView.findViewById(R.id.row_layout_local_store_discount_text_view);
    }

}
