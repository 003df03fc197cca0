/*
 * Shows age labels as buttons, with at most one position marked selected, and the first is
 * selected by default. A tap stores the tapped adapter position, records that the user chose
 * explicitly, and redraws the list so the old mark clears and the new one shows. Callers read the
 * result through getSelectedItemNum and isUserClicked.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;

import java.util.ArrayList;

public class AgeRecyclerAdapter extends RecyclerView.Adapter<AgeRecyclerAdapter.AgeViewHolder> {

    private ArrayList<String> ageList;
    private boolean userClicked = false;
    /**
     * Index into ageList of the selected row. It starts at 0, so the first age looks selected
     * before any tap.
     */
    private int selectedItemNum = 0;


    public AgeRecyclerAdapter(ArrayList<String> ageList) {
        this.ageList = ageList;
    }


    @Override
    public AgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.age_item_unselected, parent, false);
        return new AgeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AgeViewHolder holder, final int position) {
        holder.txtAge.setText(ageList.get(position));
        if (position == selectedItemNum) {
            holder.txtAge.setSelected(true);
        } else {
            holder.txtAge.setSelected(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of using the bound value, so it stays
                // correct after items shift. It can be -1 while a layout is pending, and then no
                // row shows as selected.
                selectedItemNum = holder.getAdapterPosition();
                userClicked = true;
                // A full refresh is used because two rows change: the one losing the mark and the
                // one gaining it.
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Does not redraw and does not set userClicked. Call it before the list binds, or notify
     * afterward, for the change to show.
     */
    public void setSelectedItemNum(int selectedItemNum) {
        this.selectedItemNum = selectedItemNum;
    }

    @Override
    public int getItemCount() {
        return ageList.size();
    }

    public int getSelectedItemNum() {
        return selectedItemNum;
    }

    public boolean isUserClicked() {
        return userClicked;
    }

    public class AgeViewHolder extends RecyclerView.ViewHolder {
        private Button txtAge;

        public AgeViewHolder(View itemView) {
            super(itemView);
            txtAge = (Button) itemView.findViewById(R.id.txtAge);
        }
    }
}
