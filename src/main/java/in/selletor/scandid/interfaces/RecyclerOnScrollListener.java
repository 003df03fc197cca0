/*
 * Scroll callbacks carrying RecyclerView scroll-state changes and scroll deltas, plus a flag for
 * whether the first item is visible.
 */
package in.selletor.scandid.interfaces;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerOnScrollListener {
  void onScrollStateChanged(RecyclerView recyclerView, int newState);

  void onScrolled(RecyclerView recyclerView, int dx, int dy);

  void onFirstItemVisible(boolean isVisible);
}
