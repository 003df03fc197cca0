/*
 * Pages through a product's variant images, building one ProductVariantImageFragment for each
 * image string in the list. Pages that scroll far off screen are destroyed and their state is
 * saved, so getItem may be called again for the same position.
 */
package in.selletor.scandid.adapters;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.selletor.scandid.fragments.ProductVariantImageFragment;

import java.util.ArrayList;

public class ProductCompareImageViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> mImageVariantsList = new ArrayList<>();

    public ProductCompareImageViewPagerAdapter(FragmentManager fm, ArrayList<String> data) {
        super(fm);
        this.mImageVariantsList = data;
    }

    @Override
    public int getCount() {
        return mImageVariantsList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment from the image string at that position.
        return ProductVariantImageFragment.newInstance(mImageVariantsList.get(position));
    }
}
