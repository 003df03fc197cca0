/*
 * Fragment with no logic of its own; ThankActivity shows it, and the screen is just its inflated
 * layout.
 */
package in.selletor.scandid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import in.selletor.scandid.R;

/**
 * Thank-you screen hosted by ThankActivity: a plain layout with the thank-you text.
 */
public class ThankFragment extends Fragment {

    /**
     * Sets an empty arguments bundle so the fragment is built the same way as the app's other
     * fragments and can be re-created by the framework.
     */
    public static ThankFragment newInstance() {
        Bundle args = new Bundle();
        ThankFragment fragment = new ThankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false so the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.fragment_thank, container, false);
    }
}
