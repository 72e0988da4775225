/*
 * Hosts the tabbed home screen. A radio-group menu chooses which tab fragment fills the content
 * area, and a header slides in once the user leaves MAIN. An ad and the live-stream code are
 * fetched in the background at start. The intent extra START_TYPE picks the first screen: NEWS
 * opens a news item by id, LIVE launches the player, and anything else shows MAIN. Back closes the
 * ad first, then lets the tab handle it, then returns to MAIN or asks before exiting.
 */
package tr.com.velvirel.android.activity;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tr.com.velvirel.android.AnimationStartListener;
import tr.com.velvirel.android.BeyazApplication;
import tr.com.velvirel.android.R;
import tr.com.velvirel.android.fragments.ContactHostFragment;
import tr.com.velvirel.android.fragments.ContainerFragment;
import tr.com.velvirel.android.fragments.MainFragment;
import tr.com.velvirel.android.fragments.NewsHostFragment;
import tr.com.velvirel.android.fragments.StreamFragment;
import tr.com.velvirel.android.fragments.TabContainerFragment;
import tr.com.velvirel.android.gcm.RegistrationIntentService;
import tr.com.velvirel.android.model.Ad;

public class MainActivity extends AppCompatActivity {
    /**
     * The fragments are static, so they outlive any single activity. The instances built here
     * serve onCreate only for their class, which it instantiates again.
     */
    public enum Tab {
        MAIN(new MainFragment()),
        SHOWS(new ContainerFragment()),
        STREAM(new StreamFragment()),
        CONTACT(new ContactHostFragment()),
        NEWS(new NewsHostFragment()),
        ;

        private TabContainerFragment fragment;

        Tab(TabContainerFragment fragment) {
            this.fragment = fragment;
        }

        public TabContainerFragment getFragment() {
            return fragment;
        }
    }

    /**
     * The slash splits the text: day, month and year come before it, the weekday after it, and
     * onCreate splits on it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy/EEEE", Locale.getDefault());
    private Tab currentTab = Tab.MAIN;
    private RadioGroup menuGroup;
    private TextView titleView;
    private ImageView adView;
    private View headerView;
    private int headerHeight;
    private View footerView;
    private int footerHeight;
    private int footerMargin;
    private View adContainer;
    private RelativeLayout.LayoutParams contentParams;
    private boolean adVisible = false;
    private String liveCode;
    /**
     * A snapshot of every tab's fragment, filled in onPause and written back into the enum in
     * onResume.
     */
    private Map<Tab, TabContainerFragment> tabFragments = new EnumMap<Tab, TabContainerFragment>(Tab.class);

    /**
     * Each listener sets a content margin when its animation starts, so the content area is
     * resized to match where the header or footer will be.
     */
    private Animator.AnimatorListener headerHideListener = new AnimationStartListener() {
        @Override public void onAnimationStart(Animator animation) {
            contentParams.topMargin = 0;
        }
    };

    private Animator.AnimatorListener headerShowListener = new AnimationStartListener() {
        @Override public void onAnimationStart(Animator animation) {
            contentParams.topMargin = headerHeight;
        }
    };

    private Animator.AnimatorListener footerHideListener = new AnimationStartListener() {
        @Override public void onAnimationStart(Animator animation) {
            contentParams.bottomMargin = 0;
        }
    };

    private Animator.AnimatorListener footerShowListener = new AnimationStartListener() {
        @Override public void onAnimationStart(Animator animation) {
            contentParams.bottomMargin = footerMargin;
        }
    };

    /**
     * Picasso loads the image asynchronously, while the container becomes visible at once. The
     * image opens the link in a viewer only when the ad has a non-empty link.
     */
    private void showAd(final Ad ad) {
        Picasso.with(this)
            .load(ad.getImage())
            .into(adView);

        adContainer.setVisibility(View.VISIBLE);
        adVisible = true;

        if (!TextUtils.isEmpty(ad.getLink())) {
            adView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(ad.getLink()));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Retrofit delivers these callbacks on the main thread. Success with a "live" entry stores its
     * code; a missing entry or a failure stores "", so the next playLive fetches again. autoPlay
     * is true only when playLive found no code and needs the player started once one arrives.
     */
    private void loadLiveStream(final boolean autoPlay) {
        BeyazApplication.services.getLiveStream(new Callback<Map<String, JsonObject>>() {
            @Override
            public void success(Map<String, JsonObject> data, Response response) {
                JsonObject live = data.get("live");
                if (live != null) {
                    liveCode = live.get("code").getAsString();
                    if (autoPlay) {
                        playLive();
                    }
                } else {
                    liveCode = "";
                }
            }

            @Override
            public void failure(RetrofitError error) {
                liveCode = "";
                Log.d("MainActivity", "failure: " + error.getMessage());
            }
        });
    }

    private void hideAd() {
        adContainer.setVisibility(View.GONE);
        adVisible = false;
    }

    /**
     * The ad appears only when "reklam-list" holds an ad whose status is true; failures are
     * ignored and the ad stays hidden.
     */
    private void loadAd() {
        BeyazApplication.services.getAd(new Callback<Map<String, Ad>>() {
            @Override public void success(Map<String, Ad> container, Response response) {
                final Ad ad = container.get("reklam-list");

                if (ad != null && ad.isStatus()) {
                    showAd(ad);
                }
            }

            @Override public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Returns true only when Play services report SUCCESS. Otherwise it shows the recovery dialog
     * with request code 9000 if the error is recoverable, or finishes the activity if not. Both of
     * those paths return false, so registration is skipped.
     */
    private boolean checkPlayServices() {
        int resultCode = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (com.google.android.gms.common.GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                    9000).show();
            } else {
                Log.i("MainActivity", "This device is not supported.");
                finish();
            }
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        TextView dateView = (TextView) findViewById(R.id.date);
        TextView dayView = (TextView) findViewById(R.id.day);
        menuGroup = (RadioGroup) findViewById(R.id.main_menu);
        titleView = (TextView) findViewById(R.id.title);
        adView = (ImageView) findViewById(R.id.ad_view);

        headerView = findViewById(R.id.header);
        footerView = findViewById(R.id.footer);

        adContainer = findViewById(R.id.ad_container);

        // These are the live LayoutParams of the content view, which the animator listeners
        // change.
        contentParams = (RelativeLayout.LayoutParams) findViewById(R.id.content).getLayoutParams();

        headerHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        footerHeight = getResources().getDimensionPixelSize(R.dimen.footer_height);
        footerMargin = getResources().getDimensionPixelSize(R.dimen.footer_margin);

        // Hide the header by default, it will be shown when tab changes to any other tab
        headerView.setY(-headerHeight);

        // The upper-cased text is split at the slash: dates[0] gets day, month and year, and
        // dates[1] gets the weekday.
        String[] dates = dateFormat.format(new Date()).toUpperCase().split("/");
        dateView.setText(dates[0]);
        dayView.setText(dates[1]);

        findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hideAd();
            }
        });

        // The tabs' fragments are static: each activity takes new ones, and takes its own back when it resumes
        for (Tab tab : Tab.values()) {
            // The FragmentFactory builds each fragment by class name, so every tab gets a new
            // instance of the same class without arguments.
            tab.fragment = (TabContainerFragment) getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), tab.fragment.getClass().getName());
        }

        String startType = getIntent().getStringExtra("START_TYPE");
        if ("NEWS".equals(startType)) {
            // The news id defaults to 0 when the extra is absent. The NEWS fragment is replaced
            // directly, and switchTab shows the header because currentTab is still MAIN.
            NewsHostFragment fragment = NewsHostFragment.newInstance(getIntent().getIntExtra("id", 0));
            Tab.NEWS.fragment = fragment;
            switchTab(Tab.NEWS);
        } else if ("LIVE".equals(startType)) {
            // liveCode is still null here, so playLive requests the stream and opens the player
            // when the code arrives. No fragment is placed in the content area on this path.
            playLive();
        } else {
            switchTab(Tab.MAIN);
        }

        loadAd();
        loadLiveStream(false);

        // The flag is set only after the service starts. If Play services are missing, a later
        // MainActivity tries again.
        if (!BeyazApplication.registered && checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
            BeyazApplication.registered = true;
        }
    }

    /**
     * The outgoing fragment is removed in its own transaction before the new one replaces it; both
     * commits run later, not at once. The header hides when going to MAIN and shows when leaving
     * MAIN. Between two other tabs it stays shown.
     */
    public void switchTab(Tab tab) {
        if (getSupportFragmentManager().getFragments() != null) {
            getSupportFragmentManager().beginTransaction()
                .remove(currentTab.getFragment())
                .commit();
        }

        if (tab.equals(Tab.MAIN)) {
            hideHeader();
        } else if (currentTab.equals(Tab.MAIN)) {
            showHeader();
        }

        getSupportFragmentManager().beginTransaction()
            .replace(R.id.content, tab.getFragment())
            .commit();

        currentTab = tab;
    }

    /**
     * Clicking the tab that is already current does nothing.
     */
    public void onTabItemClicked(View view) {
        final Tab tab;
        switch (view.getId()) {
            case R.id.tab_main:
                tab = Tab.MAIN;
                break;

            case R.id.tab_shows:
                tab = Tab.SHOWS;
                break;

            case R.id.tab_stream:
                tab = Tab.STREAM;
                break;

            case R.id.tab_contact:
                tab = Tab.CONTACT;
                break;

            case R.id.tab_live:
                // Live is not a tab: it launches the player and unchecks its own button, so the
                // menu keeps the real current tab selected.
                playLive();
                ((RadioButton) view).setChecked(false);
                tab = null;
                break;

            default:
                // Any unknown view id falls back to MAIN and re-checks the main item so the menu
                // matches.
                tab = Tab.MAIN;
                menuGroup.check(R.id.tab_main);
                break;
        }

        if (tab != null && !currentTab.equals(tab)) {
            // Arguments are cleared before showing the tab, so it opens in its default state.
            tab.getFragment().setArguments(null);
            switchTab(tab);
        }
    }

    /**
     * With no cached code this only fetches it, and the fetch calls back here with autoPlay once a
     * code arrives.
     */
    private void playLive() {
        if (TextUtils.isEmpty(liveCode)) {
            loadLiveStream(true);
        } else {
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtras(VideoPlayerActivity.createArguments("Canlı Yayın", liveCode, false));
            startActivity(intent);
        }
    }

    public void hideHeader() {
        // Moving to -headerHeight puts the header just above the top edge; hiding takes 400 ms and
        // showing takes 250 ms.
        headerView.animate()
            .y(-headerHeight)
            .setDuration(400)
            .setListener(headerHideListener);
    }

    public void showHeader() {
        headerView.animate()
            .y(0)
            .setDuration(250)
            .setListener(headerShowListener);
    }

    @Override public void onBackPressed() {
        // Order of precedence: an open ad closes first, MAIN asks before exiting, and any other
        // tab may consume back itself.
        if (adVisible) {
            hideAd();
        } else if (currentTab.equals(Tab.MAIN)) {
            // Ask before exiting on the main page
            new AlertDialog.Builder(this)
                .setTitle(null)
                .setMessage("Uygulamadan çıkmak istediğinize emin misiniz?")
                .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("Hayır", null)
                .show();
        } else if (!currentTab.getFragment().handleBackPress()) {
            // TabContainers handle their own back states
            // So switch to main only when they don't want to handle it
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, Tab.MAIN.getFragment())
                .commit();

            // This repeats switchTab's state updates without removing the old fragment, since
            // replace already takes it out.
            currentTab = Tab.MAIN;
            menuGroup.check(R.id.tab_main);

            hideHeader();
        }
    }

    /**
     * Saves the enum's current fragments so that onResume can restore this activity's own set.
     */
    @Override protected void onPause() {
        super.onPause();
        for (Tab tab : Tab.values()) {
            tabFragments.put(tab, tab.fragment);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        for (Map.Entry<Tab, TabContainerFragment> entry : tabFragments.entrySet()) {
            entry.getKey().fragment = entry.getValue();
        }
    }

    /**
     * The window has no title bar, so titles are shown in the header's own TextView.
     */
    @Override public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
