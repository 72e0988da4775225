/*
 * Root of a single news screen: it stores the news id in its arguments and, once its view exists,
 * puts a NewsFragment for that id into its child container. That child is registered directly as
 * the retry listener. Back presses go first to the child if it handles them, then to the child
 * back stack.
 */
package tr.com.velvirel.android.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tr.com.velvirel.android.R;
import tr.com.velvirel.android.BackPressHandler;

public class NewsHostFragment extends BaseFragment {

    /**
     * The id must be set through this factory, because onViewCreated reads it from the arguments
     * without a null check.
     */
    public static NewsHostFragment newInstance(int newsId) {
        Bundle args = new Bundle();
        args.putInt("id", newsId);

        NewsHostFragment newsFragment = new NewsHostFragment();
        newsFragment.setArguments(args);
        return newsFragment;
    }

    @Override
    public boolean handleBackPress() {
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.fragment_container);
        // A child that handles the press itself wins; only then is the child back stack popped.
        if (frag != null && frag instanceof BackPressHandler) {
            if (((BackPressHandler) frag).handleBackPress()) {
                return true;
            }
        }
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        // False means the caller should handle the back press itself.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NewsFragment fragment = NewsFragment.newInstance(this, getArguments().getInt("id"));
        // Retry goes straight to this NewsFragment, which repeats its own request.
        setRetryListener(fragment);
        // false keeps the first screen off the back stack, so back from it is left to the caller.
        replaceFragment(fragment, false);
    }

}
