/*
 * Lists strings as rows of HTML-formatted text. getView builds a new CustomTextView on every call
 * and ignores convertView, giving each row 18sp text and density-scaled padding. getItem always
 * returns null and getItemId always returns 0, so callers can identify rows only by position.
 */
package in.selletor.scandid.adapters;

import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;

public class WowDealPopUpAdapter extends BaseAdapter {
    public ArrayList<String> selections = new ArrayList<>();

    public void add(String item) {
        this.selections.add(item);
    }

    @Override
    public int getCount() {
        return this.selections.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = new CustomTextView(parent.getContext());
        // Html.fromHtml means markup in a selection string, such as bold tags, is rendered rather
        // than shown as text.
        textView.setText(Html.fromHtml(selections.get(position)));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        final float scale = parent.getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels and rounds to the nearest whole pixel. At density 2.0, 16 × 2 +
        // 0.5 = 32.5 becomes 32 px, and 5 dp becomes 10 px.
        int pixels = (int) (16 * scale + 0.5f);
        int upDownPixels = (int) (5 * scale + 0.5f);
        textView.setPadding(pixels, upDownPixels, pixels, upDownPixels);
        return textView;
    }
}
