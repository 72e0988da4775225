/*
 * Root of the contact tab: it puts a ContactFragment into its child container and passes along its
 * own arguments. It forwards retry requests to whichever child currently fills the container. Back
 * presses pop the child back stack, e.g. returning from the satellite screen.
 */
package tr.com.velvirel.android.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tr.com.velvirel.android.R;

public class ContactHostFragment extends BaseFragment {

    @Override
    public boolean handleBackPress() {
        // Returns true only when it popped an entry, so the caller falls back to its own back
        // handling once this tab is at its first screen.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRetryListener(new RefreshListener() {

            @Override
            public void retry() {
                // Looks up the child at retry time rather than keeping a reference, so the retry
                // reaches the contact or satellite screen, whichever is showing.
                Fragment frag = getChildFragmentManager().findFragmentById(R.id.fragment_container);
                if (frag instanceof RefreshListener) {
                    ((RefreshListener) frag).retry();
                }
            }

        });

        ContactFragment frag = ContactFragment.newInstance(this);
        if (getArguments() != null) {
            frag.setArguments(getArguments());
        }
        // false keeps the first screen off the back stack, so back from it is left to the caller.
        replaceFragment(frag, false);
    }
}
