/*
 * Pages through a list of image URLs, building one ResultImageViewPagerFragment per page with the
 * shared type, layout id and image width. As a FragmentStatePagerAdapter, it lets the fragment
 * manager drop and restore pages that move out of view.
 */
package in.selletor.scandid.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.selletor.scandid.fragments.ResultImageViewPagerFragment;

import java.util.ArrayList;

public class ResultBannerPagerAdapter extends FragmentStatePagerAdapter {
    public int type, layoutId, imageWidth;
    public ArrayList<String> imageUrl;

    public ResultBannerPagerAdapter(FragmentManager fm, ArrayList<String> imageUrl, int type, int layoutId, int imageWidth) {
        super(fm);
        this.imageUrl = imageUrl;
        this.type = type;
        this.layoutId = layoutId;
        this.imageWidth = imageWidth;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call and passes the page's position along with its URL.
        return ResultImageViewPagerFragment.newInstance(imageUrl.get(position), position, type, layoutId, imageWidth);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of a crash.
        if (imageUrl != null) {
            return imageUrl.size();
        } else {
            return 0;
        }
    }
}
