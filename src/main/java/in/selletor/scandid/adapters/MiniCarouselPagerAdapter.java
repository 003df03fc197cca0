/*
 * Supplies the pages of a ViewPager from a list of carousel items. Each page is an inflated banner
 * view. Its image is loaded through a shared Picasso instance, and a click on it hands the item at
 * that position to the listener. Pages are added to and removed from the container directly, and
 * the page view itself is the key object. Each page takes three quarters of the default width, so
 * part of the next page stays visible.
 */
package in.selletor.scandid.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import in.selletor.scandid.Constants.IMAGE_LOADING_TAGS;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.CarouselItem;
import in.selletor.scandid.interfaces.CarouselClickListener;
import in.selletor.scandid.tools.PicassoCache;

import java.util.List;

public class MiniCarouselPagerAdapter extends PagerAdapter {
	private List<CarouselItem> carouselItemsList;
	public CarouselClickListener carouselClickListener;
	public int rowNumber;

	public MiniCarouselPagerAdapter(List<CarouselItem> carouselItemsList,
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
	public float getPageWidth(int position) {
		// PagerAdapter's default width is 1.0, so each page gets 0.75 of the pager.
		return (3f / 4f) * super.getPageWidth(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position
			) {
		View mCurrentView = LayoutInflater.from(container.getContext())
				.inflate(R.layout.activity_main_mini_banner_fragment, null);
		// The page must be added to the container here because destroyItem removes that same view
		// when the page leaves.
		container.addView(mCurrentView, 0);

		mCurrentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a null listener a click is simply ignored.
				if (carouselClickListener != null)
					carouselClickListener.carouselClicked(carouselItemsList
							.get(position));
			}
		});

		try {
			PicassoCache
					.getPicassoInstance(container.getContext())
					.load(carouselItemsList.get(position).getImage()).fit()
					.tag(IMAGE_LOADING_TAGS.NESTED_RECYCLE)
					.into((ImageView) mCurrentView.findViewById(R.id.ivbanner));
		} catch (Exception e) {
			// If the image load fails it is only logged, and the page is still returned without
			// its image.
			Log.e("MiniCarouselPagerAdapter", "Could not load banner image", e);
		}

		return mCurrentView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned from instantiateItem is the view itself, so identity comparison is
		// enough.
		return view == ((View) object);
	}

}
