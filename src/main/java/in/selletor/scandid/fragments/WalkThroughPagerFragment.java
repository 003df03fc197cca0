/*
 * Shows one walkthrough page: newInstance packs an index into the heads and texts string arrays
 * together with a drawable id into the arguments, and onCreate reads them back. onViewCreated then
 * uses the index to pick the heading and body text and shows the drawable as the icon. The
 * instance is retained across configuration changes, and the icon's click listener is cleared.
 */
package in.selletor.scandid.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import in.selletor.scandid.R;
import in.selletor.scandid.activities.HiddenConfigActivity;
import in.selletor.scandid.views.CustomTextView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WalkThroughPagerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public final class WalkThroughPagerFragment extends Fragment {
    /**
     * Argument keys for the string-array index and the drawable resource id.
     */
    public static final String PARAM_1 = "param1";
    public static final String PARAM_2 = "param2";
    private CustomTextView text;
    private CustomTextView text1;
    private ImageView imageView;
    private int clickCount = 0;

    /**
     * Both stay -1 when the fragment has no arguments; otherwise they hold the values given to
     * newInstance.
     */
    private int mContent = -1;
    private int mDrawableId = -1;

    /**
     * clickCount is checked before it is incremented, so clicks one to ten see counts 0 to 9 and
     * do nothing, and from the eleventh click on each click opens HiddenConfigActivity.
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

    public WalkThroughPagerFragment() {
        // Required empty public constructor
    }

    public static WalkThroughPagerFragment newInstance(int content, int drawable) {
        WalkThroughPagerFragment fragment = new WalkThroughPagerFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_1, content);
        args.putInt(PARAM_2, drawable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);

        if (getArguments() != null) {
            mContent = getArguments().getInt(PARAM_1);
            mDrawableId = getArguments().getInt(PARAM_2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_walkthrough_pager, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        text = (CustomTextView) v.findViewById(R.id.tvTextWalk);
        text1 = (CustomTextView) v.findViewById(R.id.tvTextWalk1);
        // mContent must be a valid index into both the heads and texts arrays; content 1 picks the
        // second entry of each.
        text.setText(getActivity().getResources().getStringArray(R.array.heads)[mContent]);
        text1.setText(getActivity().getResources().getStringArray(R.array.texts)[mContent]);
        imageView = (ImageView) v.findViewById(R.id.ivIconWalk);
        imageView.setImageResource(mDrawableId);
        // Passing null removes any click listener, so tapping the icon does nothing.
        imageView.setOnClickListener(null);
    }

}
