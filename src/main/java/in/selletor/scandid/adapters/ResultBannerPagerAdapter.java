package in.selletor.scandid.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import h.m.a.h_2;
import h.m.a.o_2;

import in.selletor.scandid.fragments.ResultImageViewPagerFragment;

import java.util.ArrayList;

/**
 * Pager with one ResultImageViewPagerFragment per image URL. type, layoutId and imageWidth go
 * unchanged to every page.
 */
public class ResultBannerPagerAdapter extends o_2 {
    public int type, layoutId, imageWidth;
    public ArrayList<String> imageUrl;

    public ResultBannerPagerAdapter(h_2 fm, ArrayList<String> imageUrl, int type, int layoutId, int imageWidth) {
        super(fm);
        this.imageUrl = imageUrl;
        this.type = type;
        this.layoutId = layoutId;
        this.imageWidth = imageWidth;
    }

    @Override
    public Fragment getItem(int position) {
        return ResultImageViewPagerFragment.newInstance(imageUrl.get(position), position, type, layoutId, imageWidth);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so getItem is then never called.
        if (imageUrl != null) {
            return imageUrl.size();
        } else {
            return 0;
        }
    }
}
