/*
 * Supplies banner pages to a ViewPager from a list of CarouselItem. instantiateItem inflates a
 * banner view, sizes its image, adds it to the container and returns that same view as the page
 * key; isViewFromObject compares that key by identity and destroyItem removes it. Tapping a page
 * hands the CarouselItem at that position to the click listener.
 */
package in.selletor.scandid.adapters;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.CarouselItem;
import in.selletor.scandid.interfaces.CarouselClickListener;
import in.selletor.scandid.tools.PicassoCache;

import java.util.List;

public class CarouselPagerAdapter extends PagerAdapter {

    /**
     * Held by reference and must be non-null, because getCount calls size on it directly.
     */
    private List<CarouselItem> carouselItemsList;
    public CarouselClickListener carouselClickListener;
    public int rowNumber;
    public DisplayMetrics metrics;
    public CarouselPagerAdapter(List<CarouselItem> carouselItemsList,
                                int rowNumber, CarouselClickListener carouselClickListener) {
        this.carouselItemsList = carouselItemsList;
        this.rowNumber = rowNumber;
        this.carouselClickListener = carouselClickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
         container.removeView((View) object);
    }

    @Override
    public int getCount() {
       return carouselItemsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == ((View) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View layout = LayoutInflater.from(container.getContext())
                .inflate(R.layout.activity_main_banner_fragment, null);
        // The cast to int truncates, e.g. on a 1080-pixel-wide screen 1080 / 2.3 = 469.56 gives a
        // 469-pixel banner, keeping one width-to-height ratio across screens.
        metrics = container.getContext().getResources().getDisplayMetrics();
        // banner height is the screen width divided by 2.3
        ((ImageView) layout.findViewById(R.id.ivbanner)).setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,(int)(metrics.widthPixels/2.3)));

        ((ImageView) layout.findViewById(R.id.ivbanner)).requestLayout();
        // Index 0 puts the new page first among the container's children.
        container.addView(layout, 0);
        layout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // position is captured per page, so each banner reports its own item even after
                // other pages are created.
                if(carouselClickListener != null){
                    carouselClickListener.carouselClicked(
                            carouselItemsList.get(position));
                }
            }
        });
        try{
            // Any exception while starting the load is ignored, leaving the banner without an
            // image.
            PicassoCache.getPicassoInstance(container.getContext())
                    .load(carouselItemsList.get(position).getImage())
                    .fit()
                    .tag(Constants.IMAGE_LOADING_TAGS.NESTED_RECYCLE).into(
                    (ImageView)layout.findViewById(
                            R.id.ivbanner));
        }
        catch (Exception e){

        }
        return layout;
    }
}
