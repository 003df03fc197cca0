/*
 * Backs a pop-up option list, such as sort choices, where each row has an icon, a label and a
 * check mark. The check mark shows only on the row whose label matches the selected option,
 * ignoring case. setSelectedOption changes which row that is, and rows pick up the change when
 * they are next drawn.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.PopupListItem;
import in.selletor.scandid.views.CustomTextView;

import java.util.List;

public class PopupListAdapter extends BaseAdapter {
    private List<PopupListItem> popUpList;
    private String selectedOption;

    public PopupListAdapter(List<PopupListItem> popUpList, String selectedOption) {
        this.popUpList = popUpList;
        this.selectedOption = selectedOption;
    }

    @Override
    public int getCount() {
        return popUpList.size();
    }

    @Override
    public Object getItem(int i) {
        return popUpList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row returns the same id, so ids cannot tell rows apart.
        return 0;
    }

    private Drawable getDrawable(int drawableResourceId,Context context) {
        return ContextCompat.getDrawable(context,drawableResourceId);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Every call inflates a fresh row; the recycled view passed in is not reused.
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sort_row, viewGroup, false);
        ImageView imageViewItemIcon = (ImageView)rowView.findViewById(R.id.imgItemIcon);
        TextView textViewItem = (CustomTextView) rowView.findViewById(R.id.txtItem);
        ImageView imageViewItemSelect = (ImageView)rowView.findViewById(R.id.imgItemSelect);
        PopupListItem popupListItem = popUpList.get(i);
        imageViewItemIcon.setImageDrawable(getDrawable(popupListItem.getDrawableResourceId(),viewGroup.getContext()));
        textViewItem.setText(popupListItem.getItemStr());
        // INVISIBLE rather than GONE keeps the check mark's space, so labels stay aligned whether
        // or not a row is selected.
        imageViewItemSelect.setVisibility(popupListItem.getItemStr().equalsIgnoreCase(selectedOption) ? View.VISIBLE : View.INVISIBLE);
        return rowView;
    }

    /**
     * Only stores the value; the caller must notify the adapter or redraw the list for the check
     * mark to move.
     */
    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }
}
