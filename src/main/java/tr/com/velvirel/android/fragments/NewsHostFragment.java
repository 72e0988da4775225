package tr.com.velvirel.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tr.com.velvirel.android.R;
import tr.com.velvirel.android.Validatable;

public class NewsHostFragment extends BaseFragment {

    public static NewsHostFragment newInstance(int newsId) {
        Bundle args = new Bundle();
        args.putInt("id", newsId);

        NewsHostFragment newsFragment = new NewsHostFragment();
        newsFragment.b(args);
        return newsFragment;
    }

    @Override
    public boolean isTabbed() {
        Fragment frag = f().a(R.id.fragment_container);
        if (frag != null && frag instanceof Validatable) {
            if (((Validatable) frag).isValid()) {
                return true;
            }
        }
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

        NewsFragment fragment = NewsFragment.newInstance(this, b().getInt("id"));
        replaceFragment(fragment, false);
    }

}
