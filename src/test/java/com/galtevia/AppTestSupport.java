package com.galtevia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import app.preferences.SharedPreferenceStore;

import backend.BackendServer;

import com.galtevia.app.GalteviaApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in on a free local port, points the app's server setting at it and
 * restarts the app's component so that it takes the setting, as a new process would. The package
 * gets a signing certificate, as an installed app has.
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
        new SharedPreferenceStore(PreferenceManager.getDefaultSharedPreferences(app))
                .setApiBaseUrl(server.getBaseUrl());
        app.onCreate();
        return server;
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
}
