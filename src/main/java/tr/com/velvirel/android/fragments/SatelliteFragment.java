/*
 * Shows satellite reception settings (frequency, polarization, symbol rate, FEC) and the channel
 * numbers on several cable and digital platforms. Like the contact screen, it reads
 * DataCache.satellite when set and otherwise fetches from the satellite service, caches the first
 * result and displays it. It acts as its own retry listener, so a retry from the error view
 * fetches again.
 */
package tr.com.velvirel.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tr.com.velvirel.android.BeyazApplication;
import tr.com.velvirel.android.DataCache;
import tr.com.velvirel.android.R;
import tr.com.velvirel.android.model.ListHolder;
import tr.com.velvirel.android.model.Satellite;

public class SatelliteFragment extends BaseFragment implements BaseFragment.RefreshListener {

    private TextView frequency;
    private TextView polarization;
    private TextView symbolRate;
    private TextView fec;
    private TextView turksatCable;
    private TextView dsmart;
    private TextView teledunya;
    private TextView tivibu;
    private TextView digiturk;
    private ProgressBar progress;
    private Tracker tracker;

    private void loadSatellite() {
        BeyazApplication.services.getSat(new Callback<Map<String, ListHolder<Satellite>>>() {

            @Override
            public void success(Map<String, ListHolder<Satellite>> t, Response response) {
                // Expects the "uydu" entry to hold at least one item and uses only the first.
                Satellite sat = t.get("uydu").getList().get(0);
                DataCache.satellite = sat;
                showSatellite();
            }

            @Override
            public void failure(RetrofitError error) {
                // Shows the BaseFragment error view with a null message and hides the spinner.
                showError(null);
                progress.setVisibility(View.GONE);
            }
        });
    }

    private void showSatellite() {
        // Reads from the cache so the cached and network paths share one display routine; the view
        // fields must already be bound.
        Satellite sat = DataCache.satellite;
        frequency.setText(sat.getFrekans());
        polarization.setText(sat.getPolarizasyon());
        symbolRate.setText(sat.getSymbolRate());
        fec.setText(sat.getFec());
        turksatCable.setText(sat.getTurksatKablo());
        dsmart.setText(sat.getdSmart());
        teledunya.setText(sat.getTeledunya());
        tivibu.setText(sat.getTivibu());
        digiturk.setText(sat.getDigiturk());
        progress.setVisibility(View.GONE);
    }

    @Override
    public boolean handleBackPress() {
        // Never consumes back presses; the host pops this screen from its back stack.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, R.layout.fragment_satellite);
        frequency = (TextView) view.findViewById(R.id.freq);
        polarization = (TextView) view.findViewById(R.id.polar);
        symbolRate = (TextView) view.findViewById(R.id.symbol);
        fec = (TextView) view.findViewById(R.id.fec);
        turksatCable = (TextView) view.findViewById(R.id.cable);
        dsmart = (TextView) view.findViewById(R.id.dsmart);
        teledunya = (TextView) view.findViewById(R.id.teledunya);
        tivibu = (TextView) view.findViewById(R.id.tivibu);
        digiturk = (TextView) view.findViewById(R.id.digiturk);
        progress = (ProgressBar) view.findViewById(R.id.progress);

        // Registered before any request so a failure can already be retried.
        setRetryListener(this);

        // A cached entry is shown at once with no request.
        if (DataCache.satellite == null) {
            loadSatellite();
        } else {
            showSatellite();
        }

        getActivity().setTitle("İLETİŞİM / UYDU");
        return view;
    }

    @Override
    public void retry() {
        loadSatellite();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = BeyazApplication.getInstance().getTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view to analytics on every resume.
        tracker.setScreenName("Uydu");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

}
