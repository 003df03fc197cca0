/*
 * Shows one page of an image gallery pager. newInstance stores the URL, page index, gallery type,
 * layout resource and width in the arguments, and onCreate copies them into fields. onCreateView
 * inflates that layout, which must contain an ImageView with id ivimage. Images load through
 * PicassoCache with placeholder and error drawables. In thumbnail mode a tap reports the page
 * number and a successful load passes the bitmap to the host, which must implement
 * ViewPagerIntractListener; full-view mode only displays the image.
 */
package in.selletor.scandid.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;

import in.selletor.scandid.R;
import in.selletor.scandid.tools.PicassoCache;

public class ResultImageViewPagerFragment extends Fragment {

    /**
     * Values for the type argument: thumbnail pages report taps and loaded bitmaps, while
     * full-view pages only display.
     */
    public static final int GALLERY_TYPE_THUMBNAILS = 0;
    public static final int GALLERY_TYPE_FULLVIEW = 1;

    private static final String IMG_URL = "img_url";
    private static final String PAGE = "page";
    private static final String TYPE = "type";
    private static final String LAYOUTID = "layoutid";
    private static final String IMAGE_WIDTH = "width";


    private String imageUrl;
    private int pageNumber;
    private int layoutId;
    private int type;
    private int imageWidth;
    private View view;

    /**
     * Set in onAttach and cleared in onDetach; the null checks below skip callbacks, such as an
     * image load finishing, that arrive after detach.
     */
    private ViewPagerIntractListener mListener;

    public ResultImageViewPagerFragment() {
        // Required empty public constructor
    }


    public static ResultImageViewPagerFragment newInstance(String imgUrl, int page, int type, int layoutId, int width){
        ResultImageViewPagerFragment fragment = new ResultImageViewPagerFragment();
        Bundle args = new Bundle();
        args.putString(IMG_URL, imgUrl);
        args.putInt(PAGE, page);
        args.putInt(TYPE, type);
        args.putInt(LAYOUTID, layoutId);
        args.putInt(IMAGE_WIDTH, width);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a RuntimeException
        // instead of failing later on a tap.
        if (context instanceof ViewPagerIntractListener) {
            mListener = (ViewPagerIntractListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, so layoutId is 0 and onCreateView has
        // no valid layout to inflate.
        if (getArguments() != null) {
            imageUrl = getArguments().getString(IMG_URL);
            pageNumber = getArguments().getInt(PAGE);
            type = getArguments().getInt(TYPE);
            layoutId = getArguments().getInt(LAYOUTID);
            imageWidth = getArguments().getInt(IMAGE_WIDTH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no braces, the if covers only this listener registration.
        if(type == GALLERY_TYPE_THUMBNAILS)
            view.findViewById(R.id.ivimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                    mListener.onImageClicked(pageNumber);
            }
        });

        final ImageView imageView = (ImageView) view.findViewById(R.id.ivimage);
        try {
            if(type == GALLERY_TYPE_THUMBNAILS) {
                // fit() sizes the request to the ImageView's measured bounds and waits for layout
                // if the view has not been measured yet.
                PicassoCache.getPicassoInstance(getActivity()).load(imageUrl).fit()
                        .centerInside().placeholder(R.drawable.imgload)
                        .error(R.drawable.imgntfound).into(imageView,new Callback() {
                    @Override
                    public void onSuccess() {
                        // The cast relies on the drawable that Picasso sets on success being a
                        // BitmapDrawable.
                        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        if(mListener != null) {
                            mListener.onImageLoaded(bitmap);

                        }
                    }

                    // On failure the error drawable is shown and the host is not notified.
                    @Override
                    public void onError(Exception e) {

                    }
                });


            } else {
                PicassoCache.getPicassoInstance(getActivity()).load(imageUrl).fit()
                        .centerInside().placeholder(R.drawable.imgload)
                        .error(R.drawable.imgntfound)
                        .into((ImageView) view.findViewById(R.id.ivimage));
            }
        } catch (OutOfMemoryError e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }



    public interface ViewPagerIntractListener {
        void onImageClicked(int pageNumber);
        void onImageLoaded(Bitmap bitmap);
    }
}
