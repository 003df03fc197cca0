package in.selletor.scandid.adapters;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.CarouselItem;
import in.selletor.scandid.fragments.MainBannerFragmentNew;

import java.util.List;

/**
 * The Carousel Adapter to hold the Banner Items
 */
public class CarouselAdapter extends FragmentStatePagerAdapter{
    private List<CarouselItem> carouselItemsList;

    /**
     * The default constructor
     * @param fm The Fragment Manager
     * @param carouselItemList The source of data
     */
    public CarouselAdapter(FragmentManager fm, List<CarouselItem> carouselItemList) {

        super(fm);
        this.carouselItemsList = carouselItemList;
    }

    @Override
    public int getCount() {
        // Page count follows the list passed in. A null list throws here.
        return carouselItemsList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new banner fragment for the item at this position, passing the gray logo
        // drawable along with it.
        return MainBannerFragmentNew.newInstance(R.drawable.scandid_gray_logo,carouselItemsList.get(position));
    }
}
