/*
 * Shows one walkthrough page built from a title, a description and an image resource id.
 * newInstance stores these three values in the arguments, and onCreateView reads them back to fill
 * the header, the sub-header and the image. The image is loaded through Picasso with placeholder
 * and error drawables, and the image's click listener is cleared.
 */
package in.selletor.scandid.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import in.selletor.scandid.R;
import in.selletor.scandid.activities.HiddenConfigActivity;

public class WalkthroughViewPagerFragment extends Fragment {

    private static final String WALKTHROUGH_TITLE = "WALKTHROUGH_TITLE";
    private static final String WALKTHROUGH_DESC = "WALKTHROUGH_DESC";
    private static final String WALKTHROUGH_IMAGE = "WALKTHROUGH_IMAGE";

    private int clickCount = 0;

    /**
     * Counts clicks; because the check comes before the increment, only the eleventh and later
     * clicks open HiddenConfigActivity.
     */
    private View.OnClickListener getClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickCount > 9)
                    startActivity(new Intent(getActivity(), HiddenConfigActivity.class));
                clickCount++;
            }
        };
    }

    public static WalkthroughViewPagerFragment newInstance(String title, String description, int imageResId) {
        Bundle args = new Bundle();
        args.putString(WALKTHROUGH_TITLE,title);
        args.putString(WALKTHROUGH_DESC,description);
        args.putInt(WALKTHROUGH_IMAGE,imageResId);
        WalkthroughViewPagerFragment fragment = new WalkthroughViewPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_walkthrough_view_pager,container,false);

        TextView headerView = (TextView) v.findViewById(R.id.fragment_walkthrough_cashback_header_view);
        TextView subHeaderView = (TextView) v.findViewById(R.id.fragment_walkthrough_cashback_sub_header_view);
        ImageView imageView = (ImageView) v.findViewById(R.id.fragment_walkthrough_cashback_image_view);

        // Missing strings fall back to empty text; getArguments() is non-null when the fragment
        // comes from newInstance.
        headerView.setText(getArguments().getString(WALKTHROUGH_TITLE,""));
        subHeaderView.setText(getArguments().getString(WALKTHROUGH_DESC,""));

        // fit() waits until the image view is measured and scales the drawable to its size, and
        // centerInside keeps the whole image visible. Load failures during the request show
        // imgntfound through error(), while exceptions thrown while building it, such as Picasso
        // rejecting a resource id of 0, are caught below and set the same drawable directly.
        try {
            Picasso.get()
                    .load(getArguments().getInt(WALKTHROUGH_IMAGE,0))
                    .fit().centerInside().priority(Picasso.Priority.HIGH)
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgntfound)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageResource(R.drawable.imgntfound);
        }



        // Passing null removes any click listener, so tapping the image does nothing.
        imageView.setOnClickListener(null);

        return v;
    }
}
