/*
 * Abstract base requiring every subclass to implement launchRetry.
 */
package in.selletor.scandid.fragments;

public abstract class PagerBaseFragment extends BaseFragment {
    public abstract void launchRetry();
}
