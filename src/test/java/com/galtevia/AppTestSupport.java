package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import app.activity.BaseActivity;
import app.navigation.NavigationActions;
import app.preferences.SharedPreferenceStore;

import backend.BackendServer;

import com.android.billingclient.api.TestStoreAccount;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.billing.ActivityBilling;
import com.galtevia.data.Product;
import com.galtevia.main.ActivityMain;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in on a free local port, points the app's server setting at it and
 * restarts the app's component so that it takes the setting, as a new process would. The package
 * gets a signing certificate, as an installed app has. Also the steps and readings that several
 * tests share.
 */
final class AppTestSupport {
    private AppTestSupport() {
    }

    static BackendServer startBackend() throws Exception {
        BackendServer server = BackendServer.start(0);
        GalteviaApplication app = (GalteviaApplication) RuntimeEnvironment.getApplication();
        // An installed app is signed: the API client signs each request with the signing hash.
        // With its components, so that the re-install keeps the manifest's providers, activities,
        // receivers and services.
        PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES
                        | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
        packageInfo.signatures = new Signature[] {new Signature("3082010a0282010100c0ffee")};
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        pointAppAt(server.getBaseUrl());
        return server;
    }

    /** Points the app's server setting at url and restarts its component, as a new process would. */
    static void pointAppAt(String url) {
        preferences().setApiBaseUrl(url);
        ((GalteviaApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    /** The app's settings, as its settings screen stores them. */
    static SharedPreferenceStore preferences() {
        return new SharedPreferenceStore(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    /** Restarts the backend stand-in on its port with a clock that stands still at now. */
    static BackendServer stopClock(BackendServer server) throws IOException {
        int port = server.getPort();
        server.close();
        return BackendServer.start(port, Clock.fixed(Instant.now(), ZoneOffset.UTC));
    }

    /** The body of the backend stand-in's answer to a GET of the path. */
    static String get(BackendServer server, String path) throws IOException {
        try (InputStream in = new URL(server.getBaseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The store account owns PLUS (yearly), and the backend knows the purchase. */
    static void buyPlus(BackendServer server, String token) throws Exception {
        TestStoreAccount.buy("plus_yearly", token);
        server.addPlayPurchase("plus_yearly", token);
    }

    /** Signs in with the Firebase stand-in; the app's login result, or its error. */
    static Object logIn(BaseActivity activity, String email) throws InterruptedException {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret123");
        AtomicReference<Object> login = new AtomicReference<>();
        activity.sessionService.observeLoginResult().subscribe(login::set, login::set);
        idleUntil(() -> login.get() != null);
        return login.get();
    }

    /** Runs the main looper until the condition holds; the app's network work runs on its own threads. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** Opens the more tab and taps its entry with that id once it shows. */
    static void tapMoreEntry(Activity activity, int id) throws InterruptedException {
        activity.findViewById(R.id.menuitem_more).performClick();
        idleUntil(() -> activity.findViewById(id) != null);
        activity.findViewById(id).performClick();
    }

    /** Opens the spot screen with the app's own action and waits until it shows the spot's name. */
    static void openSpot(ActivityMain activity, String spotId, String name) throws InterruptedException {
        activity.getNavController().navigate(NavigationActions.spotAction().setSpotId(spotId));
        idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.fragmentSpot
                && texts(activity.getWindow().getDecorView()).contains(name));
    }

    /** As openSpot, then waits for three forecast rows with a wind speed; returns the forecast list. */
    static View openSpotForecast(ActivityMain activity, String spotId, String name) throws InterruptedException {
        openSpot(activity, spotId, name);
        idleUntil(() -> activity.findViewById(R.id.forecast_list_view) != null
                && windSpeedTexts(activity.findViewById(R.id.forecast_list_view)).size() >= 3);
        return activity.findViewById(R.id.forecast_list_view);
    }

    /** The wind speed texts (value and unit) of the rows of a forecast list that show one. */
    static List<String> windSpeedTexts(View list) {
        List<String> speeds = new ArrayList<>();
        for (View row : forecastRows(list)) {
            TextView speed = row.findViewById(R.id.wind_speed_text_view);
            if (speed.getText().length() > 0) {
                speeds.add(speed.getText().toString());
            }
        }
        return speeds;
    }

    /** The rows of a forecast list that show an hour. */
    static List<View> forecastRows(View list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            if (row.findViewById(R.id.wind_speed_text_view) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The spot screen's tab with that title, or null while there is none. */
    static TabLayout.Tab tab(Activity activity, String title) {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab.getText() != null && title.contentEquals(tab.getText())) {
                return tab;
            }
        }
        return null;
    }

    /** The screen that the navigation shows now. */
    static Fragment currentScreen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.primary_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The resumed fragment of that class, through the child fragment managers, whose view is on the screen. */
    static <T extends Fragment> T visibleFragment(FragmentActivity activity, Class<T> type) {
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (type.isInstance(fragment) && fragment.isResumed() && fragment.getView() != null
                    && fragment.getView().isAttachedToWindow()) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                fragments.addAll(fragment.getChildFragmentManager().getFragments());
            }
        }
        return null;
    }

    /** Whether the activity has a view with that id and it is VISIBLE. */
    static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The text of the TextView with that id below the view. */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The intent opens billing for PLUS. */
    static void assertOpensPlusBilling(Intent intent) {
        assertEquals(ActivityBilling.class.getName(), intent.getComponent().getClassName());
        assertEquals(Product.PLUS, intent.getSerializableExtra("com.galtevia.value"));
    }
}
