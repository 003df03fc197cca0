/*
 * Supplies a ViewPager with one inflated image-page layout per list entry, adding each page to the
 * container when it is created and removing it when it is destroyed. The page view itself is the
 * key object, which isViewFromObject compares by identity.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.LocalViewPagerListItem;

import java.util.ArrayList;

public class LocalViewPagerAdapter extends PagerAdapter {

    private ArrayList<LocalViewPagerListItem> mImageUrlList;
    private Context mContext;

    public LocalViewPagerAdapter(ArrayList<LocalViewPagerListItem> imageUrlList, Context context) {
        mImageUrlList = imageUrlList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mImageUrlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check holds because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching so that the page view itself is returned; the addView below
        // attaches it.
        ViewGroup pageView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.row_layout_store_view_pager_list_item, container, false);
        ImageView mStoreImageView = pageView.findViewById(R.id.row_layout_view_pager_image_view);

        container.addView(pageView);

        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
