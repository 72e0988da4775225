/*
 * Runs the shows tab. It starts a ShowsFragment inside its fragment_container and sends back
 * presses and retry requests to whichever child currently fills that container.
 */
package tr.com.velvirel.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tr.com.velvirel.android.R;
import tr.com.velvirel.android.BackPressHandler;

public class ContainerFragment extends TabContainerFragment {
    // Gives the current child the first chance to handle back, then pops the back stack.
    @Override
    public boolean handleBackPress() {
        boolean handled;
        // Returning false when the back stack is empty leaves the press unconsumed for the caller.
        androidx.fragment.app.Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null
                && fragment instanceof BackPressHandler
                && ((BackPressHandler) fragment).handleBackPress()) {
            handled = true;
        } else if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A retry reaches the current child only if it implements RetryListener. ShowsFragment
        // does, so a retry on the list screen reloads the shows.
        setRetryListener(new RetryListener() {
            @Override
            public void retry() {
                androidx.fragment.app.Fragment f = getChildFragmentManager().findFragmentById(R.id.fragment_container);
                if (f instanceof RetryListener) {
                    ((RetryListener) f).retry();
                }
            }
        });
        // This container's arguments, such as a category index or a show to open, are passed
        // unchanged to the first ShowsFragment. This first replacement passes false, while
        // ShowsFragment.openShow passes true.
        ShowsFragment shows = ShowsFragment.newInstance(this);
        if (getArguments() != null) {
            shows.setArguments(getArguments());
        }
        replaceFragment(shows, false);
    }
}
