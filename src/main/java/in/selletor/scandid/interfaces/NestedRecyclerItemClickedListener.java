/*
 * Callback for a nested list: a grid cell clicked, by parent and child position, or a parent row's
 * view-all action.
 */
package in.selletor.scandid.interfaces;

public interface NestedRecyclerItemClickedListener {
  void onGridClicked(int parentPosition, int childPositon);

  void viewAllClicked(int parentPosition);
}
