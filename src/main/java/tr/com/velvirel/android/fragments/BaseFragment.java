/*
 * Declares RefreshListener, which adds nothing to RetryListener, for subclasses to use.
 */
package tr.com.velvirel.android.fragments;

public abstract class BaseFragment extends TabContainerFragment {
    public interface RefreshListener extends RetryListener {
    }
}
