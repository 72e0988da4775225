/*
 * Shows the station's contact details: representative, web, e-mail and social accounts, plus an
 * address, phone and fax for the Ankara and Istanbul offices. The data comes from the shared
 * DataCache when it is already there, otherwise from the contact service, whose success handler
 * fills the cache and then displays it. Web and social entries open in a browser, e-mail opens a
 * chooser, and phone numbers open the dialer. A host BaseFragment shows load errors and pushes the
 * satellite screen.
 */
package tr.com.velvirel.android.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tr.com.velvirel.android.BeyazApplication;
import tr.com.velvirel.android.DataCache;
import tr.com.velvirel.android.model.Contact;
import tr.com.velvirel.android.model.ListHolder;
import tr.com.velvirel.android.R;

public class ContactFragment extends Fragment implements BaseFragment.RefreshListener {

    /**
     * Copy of DataCache.contact taken in showContact; the click listeners read it at tap time, so
     * they use the contact that was last displayed.
     */
    private Contact contact;
    /**
     * Parent that shows errors and swaps child fragments; newInstance sets it, and onCreate sets
     * it again from the parent fragment so an instance the framework recreates with the
     * no-argument constructor still has it.
     */
    private BaseFragment host;
    private TextView representative;
    private TextView web;
    private TextView email;
    private TextView facebook;
    private TextView twitter;
    private TextView instagram;
    private TextView ankaraAddress;
    private TextView ankaraPhone;
    private TextView ankaraFax;
    private TextView istanbulAddress;
    private TextView istanbulPhone;
    private TextView istanbulFax;
    /**
     * One page per office: child 0 is Ankara and child 1 is Istanbul, matching the indexes the
     * city buttons pass in onCreateView.
     */
    private ViewFlipper cities;
    private ProgressBar progress;
    private Tracker tracker;

    /**
     * Fetches the contact asynchronously; the callbacks touch the view fields, so this must only
     * run after onCreateView has bound them.
     */
    private void loadContact() {
        BeyazApplication.services.getContact(new Callback<Map<String, ListHolder<Contact>>>() {

            @Override
            public void success(Map<String, ListHolder<Contact>> t, Response response) {
                // Expects the "iletisim" entry to hold at least one contact and uses only the
                // first.
                Contact contact = t.get("iletisim").getList().get(0);
                // Storing it in the shared cache lets later views of this screen skip the request,
                // since onCreateView checks DataCache.contact first.
                DataCache.contact = contact;
                showContact();
            }

            @Override
            public void failure(RetrofitError error) {
                // Passes null to showError on the host and hides the spinner; the host's retry
                // path later calls retry, which repeats the request.
                host.showError(null);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads from DataCache rather than from a parameter, so it serves both the cached path and the
     * network path; every getter result, including both office objects, must be non-null here.
     */
    private void showContact() {
        contact = DataCache.contact;
        representative.setText(contact.getRepresentative());
        web.setText(contact.getWeb());
        email.setText(contact.getEmail());
        facebook.setText(contact.getFacebook());
        twitter.setText(contact.getTwitter());
        instagram.setText(contact.getInstagram());
        ankaraAddress.setText(contact.getAnkara().getAdres());
        ankaraPhone.setText(contact.getAnkara().getTelefon());
        ankaraFax.setText(contact.getAnkara().getFax());
        istanbulAddress.setText(contact.getIstanbul().getAdres());
        istanbulPhone.setText(contact.getIstanbul().getTelefon());
        istanbulFax.setText(contact.getIstanbul().getFax());

        setupListeners();
        progress.setVisibility(View.GONE);
    }

    /**
     * Called after each display so every listener reads the freshly assigned contact field.
     */
    private void setupListeners() {
        web.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openUrl(contact.getWeb());
            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openUrl("https://www.facebook.com/" + contact.getFacebook().replace("@", ""));
            }
        });
        twitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openUrl("https://twitter.com/" + contact.getTwitter().replace("@", ""));
            }
        });
        instagram.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openUrl("https://instagram.com/" + contact.getInstagram().replace("@", ""));
            }
        });
        email.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An ACTION_SEND intent with type message/rfc822 and the address in EXTRA_EMAIL;
                // the chooser lets the user pick a mail app.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{contact.getEmail()});
                emailIntent.setType("message/rfc822");

                startActivity(Intent.createChooser(emailIntent, "E-posta gönder:"));
            }
        });
        // The number travels in the view tag so one shared dialListener can serve both phone
        // fields.
        ankaraPhone.setTag(contact.getAnkara().getTelefon());
        istanbulPhone.setTag(contact.getIstanbul().getTelefon());
        ankaraPhone.setOnClickListener(dialListener);
        istanbulPhone.setOnClickListener(dialListener);
    }

    /**
     * Keeps the host reference directly; onCreate replaces it with the actual parent fragment.
     */
    public static ContactFragment newInstance(BaseFragment host) {
        ContactFragment frag = new ContactFragment();
        frag.host = host;
        return frag;
    }

    private void openUrl(String url) {
        Intent openUrl = new Intent(Intent.ACTION_VIEW);
        openUrl.setData(Uri.parse(url));
        startActivity(openUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        cities = (ViewFlipper) view.findViewById(R.id.cities);
        representative = (TextView) view.findViewById(R.id.rep);
        web = (TextView) view.findViewById(R.id.web);
        email = (TextView) view.findViewById(R.id.email);
        facebook = (TextView) view.findViewById(R.id.facebook);
        twitter = (TextView) view.findViewById(R.id.twitter);
        instagram = (TextView) view.findViewById(R.id.instagram);
        ankaraAddress = (TextView) view.findViewById(R.id.address_a);
        ankaraPhone = (TextView) view.findViewById(R.id.tel_a);
        ankaraFax = (TextView) view.findViewById(R.id.fax_a);
        istanbulAddress = (TextView) view.findViewById(R.id.address_i);
        istanbulPhone = (TextView) view.findViewById(R.id.tel_i);
        istanbulFax = (TextView) view.findViewById(R.id.fax_i);
        progress = (ProgressBar) view.findViewById(R.id.progress);

        // A cached contact is shown at once with no request; otherwise the spinner stays visible
        // until the callback runs.
        if (DataCache.contact == null) {
            loadContact();
        } else {
            showContact();
        }

        getActivity().setTitle("İLETİŞİM");
        view.findViewById(R.id.satellite).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SatelliteFragment satelliteFragment = new SatelliteFragment();
                // Passing true puts the transaction on the back stack, so back returns here
                // through the host's popBackStack.
                host.replaceFragment(satelliteFragment, true);
            }
        });

        view.findViewById(R.id.city_ankara).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cities.setDisplayedChild(0);
            }
        });
        view.findViewById(R.id.city_istanbul).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cities.setDisplayedChild(1);
            }
        });
        return view;
    }

    @Override
    public void retry() {
        loadContact();
    }

    /**
     * Builds a "tel:" URI from the tapped view's tag, e.g. tag "3121234567" gives tel:3121234567,
     * and opens it with ACTION_VIEW so the dialer opens without placing the call.
     */
    private View.OnClickListener dialListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("tel:" + v.getTag()));
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the parent, so this fragment must live inside a BaseFragment.
        host = (BaseFragment) getParentFragment();
        tracker = BeyazApplication.getInstance().getTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view to analytics each time the fragment resumes.
        tracker.setScreenName("İletişim");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

}
