package tr.com.velvirel.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tr.com.velvirel.android.R;

public class ContactHostFragment extends BaseFragment {

    @Override
    public boolean isTabbed() {
        if (f().d() > 0) {
            f().b();
            return true;
        }
        return false;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, 0);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        setRetryListener(new RefreshListener() {

            @Override
            public void retry() {
                Fragment frag = f().a(R.id.fragment_container);
                if (frag instanceof RefreshListener) {
                    ((RefreshListener) frag).retry();
                }
            }

        });

        ContactFragment frag = ContactFragment.newInstance(this);
        if (b() != null) {
            frag.b(b());
        }
        replaceFragment(frag, false);
    }
}
