/*
 * Filter fragment without a menu whose list clearing currently does nothing.
 */
package in.selletor.scandid.fragments;

public class SubFiltersFragment extends BaseFragmentWithoutMenu {

    public SubFiltersFragment() {
    }

    public void clearFilterList(){
    }
}
