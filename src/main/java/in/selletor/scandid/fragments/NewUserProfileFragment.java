/*
 * Inflates the new user profile screen and looks up its ViewPager, skip TextView and
 * CirclePageIndicator by id, then returns the inflated view. Each lookup relies on those ids
 * existing in fragment_new_user_profile, and a missing id yields null.
 */
package in.selletor.scandid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import in.selletor.scandid.R;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 */
public class NewUserProfileFragment extends BaseFragment {

    /**
     * Kept public and without parameters because the framework re-creates fragments through this
     * constructor.
     */
    public NewUserProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_user_profile, container, false);
        ViewPager mViewPager = view.findViewById(R.id.fragment_new_user_profile_view_pager);
        TextView mSkipTextView = view.findViewById(R.id.fragment_new_user_profile_skip_text_view);
        CirclePageIndicator mPageIndicator = view.findViewById(R.id.fragment_new_user_profile_page_indicator);
        return view;
    }
}
