/*
 * Shows one product variant image, loaded from a URL passed when the fragment is created and
 * scaled to fit its image view.
 */
package in.selletor.scandid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.tools.PicassoCache;

public class ProductVariantImageFragment extends Fragment {
    private static final String IMAGE_URL = "image_url";

    /**
     * The URL goes into the arguments bundle, which the framework restores when it recreates the
     * fragment, so the URL survives that recreation.
     */
    public static ProductVariantImageFragment newInstance(String imageUrl) {
        ProductVariantImageFragment fragment = new ProductVariantImageFragment();

        Bundle args = new Bundle();
        args.putString(IMAGE_URL, imageUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_variant_image, container, false);

        final ImageView productVariantImageView = (ImageView) view.findViewById(R.id.fragment_product_variant_image_view);

        String imageUrl = getArguments().getString(IMAGE_URL);
        // A null URL leaves the view without an image. fit() waits until the view is measured, and
        // centerInside keeps the whole image visible inside it.
        if (imageUrl != null) {
            PicassoCache.getPicassoInstance(getActivity())
                    .load(imageUrl)
                    .fit()
                    .centerInside()
                    .tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE)
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgntfound)
                    .into(productVariantImageView);
        }

        return view;
    }
}
