/*
 * Gives tab fragments a shared frame. createView inflates a container layout with an error panel
 * and a retry button, and can place the tab's own layout inside the inner container; later pages
 * are swapped in with replaceFragment. showError shows the panel, and the retry button hides it
 * and calls whatever listener setRetryListener last stored.
 */
package tr.com.velvirel.android.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import tr.com.velvirel.android.R;

/**
 * The fragment of a tab: holds its pages in a container, and an error panel with a retry button
 */
public abstract class TabContainerFragment extends Fragment {
    private View errorPanel;
    private TextView errorText;
    private RetryListener retryListener;

    public interface RetryListener {
        void retry();
    }

    /**
     * @return whether the tab handled the back press itself
     */
    public abstract boolean handleBackPress();

    /**
     * Must run before showError, since it assigns the panel fields that showError uses.
     */
    protected View createView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        View view = inflater.inflate(R.layout.fragment_tab_container, container, false);
        errorPanel = view.findViewById(R.id.error);
        errorText = (TextView) view.findViewById(R.id.error_text);
        view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before retrying, so a new failure can show it again.
                errorPanel.setVisibility(View.GONE);
                if (retryListener != null) {
                    retryListener.retry();
                }
            }
        });

        // A layoutId of 0 adds no layout, which leaves the container empty for replaceFragment.
        if (layoutId != 0) {
            inflater.inflate(layoutId, (ViewGroup) view.findViewById(R.id.fragment_container), true);
        }
        return view;
    }

    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            // With a back-stack entry, popping the child manager returns to the page that was
            // replaced.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void showError(String message) {
        if (message == null) {
            errorText.setText(R.string.error_default);
        } else {
            errorText.setText(message);
        }
        errorPanel.setVisibility(View.VISIBLE);
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }
}
