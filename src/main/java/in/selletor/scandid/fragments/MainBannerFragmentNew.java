/*
 * Shows a single carousel banner image for a CarouselItem passed in through the fragment
 * arguments, and reports taps on it to the hosting activity. newInstance packs the item into a
 * Bundle, and onCreate reads it back. onAttach takes the host activity as the click listener, and
 * onDetach drops it. onViewCreated loads the item's image into the banner ImageView and wires the
 * click, so a tap hands the same item back to the host.
 */
package in.selletor.scandid.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.CarouselItem;
import in.selletor.scandid.interfaces.CarouselClickListener;
import in.selletor.scandid.tools.PicassoCache;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MainBannerFragmentNew#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainBannerFragmentNew extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Non-null only between onAttach and onDetach, which is why the click handler checks for null
     * before calling it.
     */
    public CarouselClickListener carouselClickListener;
    /**
     * Filled from the arguments in onCreate and stays null when the fragment was built without
     * arguments.
     */
    private CarouselItem carouselItem;

    public MainBannerFragmentNew() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MainBannerFragmentNew.
     */
    public static MainBannerFragmentNew newInstance(int param1, CarouselItem param2) {
        MainBannerFragmentNew fragment = new MainBannerFragmentNew();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        // Stored as a Serializable in the arguments, so CarouselItem must implement Serializable,
        // and the item is restored with the arguments when the framework re-creates the fragment.
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement CarouselClickListener fails here on attach rather than
        // silently ignoring banner taps later.
        if (context instanceof CarouselClickListener) {
            carouselClickListener = (CarouselClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMoreFiltersListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            carouselItem = (CarouselItem) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_main_banner_fragment, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        carouselClickListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{
            // Picasso's fit() waits until the ImageView is measured and scales the image to its
            // size, and the tag groups this request with others under NESTED_RECYCLE so they can
            // be paused or cancelled by tag; a null carouselItem throws here and is caught below.
            PicassoCache.getPicassoInstance(getActivity()).load(carouselItem.getImage()).fit().tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE).into((ImageView)view.findViewById(R.id.ivbanner));
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        ((ImageView)view.findViewById(R.id.ivbanner)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps arriving after onDetach are dropped instead of reaching a detached
                // activity.
                if (carouselClickListener != null) {
                    carouselClickListener.carouselClicked(carouselItem);
                }
            }
        });
    }
}
