package tr.com.velvirel.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tr.com.velvirel.android.R;
import tr.com.velvirel.android.Validatable;

public class ContainerFragment extends TabContainerFragment {
    // Gives the current child the first chance to handle back, then pops the back stack.
    @Override
    public boolean isTabbed() {
        boolean handled;
        android.support.v4.app.h fragment = f().a(R.id.fragment_container);
        if (fragment != null
                && fragment instanceof Validatable
                && ((Validatable) fragment).isValid()) {
            handled = true;
        } else if (f().d() > 0) {
            f().b();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, 0);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        setRetryListener(new RetryListener() {
            @Override
            public void retry() {
                android.support.v4.app.h f = f().a(R.id.fragment_container);
                if (f instanceof RetryListener) {
                    ((RetryListener) f).retry();
                }
            }
        });
        ShowsFragment shows = ShowsFragment.newInstance(this);
        if (b() != null) {
            shows.b(b());
        }
        replaceFragment(shows, false);
    }
}
