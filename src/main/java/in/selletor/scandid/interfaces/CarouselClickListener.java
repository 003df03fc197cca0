/*
 * Callback invoked with the carousel item the user clicked.
 */
package in.selletor.scandid.interfaces;

import in.selletor.scandid.enitities.CarouselItem;

public interface CarouselClickListener {
  void carouselClicked(CarouselItem clickedItem);
}
