/*
 * Shows the About screen: a toolbar with up navigation, a version line that also notes when
 * running on an emulator, and a web view with a transparent background. Taps on the version line
 * are counted; the ninth tap inside one five-second window shows a hint and turns on enhanced
 * settings. The options menu is inflated from the shared menu with its About item removed.
 */
package com.galtevia.help;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.app.GalteviaActivity;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.common.ConnectivityUtils;

import java.util.Locale;

public class ActivityAbout extends GalteviaActivity {

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        setSpot(null);
        setToolbarTitle(getString(R.string.about_activity_name));
        setEnabledUpNavigation(true);

        String emulator = GalteviaApplication.isEmulator() ? " Emulator" : "";

        TextView aboutTextView = (TextView) findViewById(R.id.aboutTextView);
        if (null != aboutTextView) {
            aboutTextView.setText(String.format(Locale.getDefault(), " Version: %s (%d) %s", "2.3.2", 63, emulator));

            // Nine taps within five seconds of the first tap enable the enhanced settings.
            aboutTextView.setOnClickListener(new View.OnClickListener() {
                // Tap count and start of the current five-second window; a start time of zero
                // means no tap has been seen yet.
                int clickCount;
                long lastClickTime;

                @Override
                public void onClick(View v) {
                    long clickTime = System.currentTimeMillis();
                    if (0 == lastClickTime) {
                        lastClickTime = clickTime;
                    }
                    // Example: the first tap at t=0 opens a window, so taps up to t=4999 raise the
                    // count, while a tap at t=6000 starts a new window with a count of one.
                    if (clickTime - lastClickTime < 5000) {
                        clickCount++;
                    } else {
                        lastClickTime = clickTime;
                        clickCount = 1;
                    }

                    // Equality fires once per window; a tenth tap in the same window passes nine
                    // and does nothing more.
                    if (9 == clickCount) {
                        showHint(R.string.HINT_ENHANCED_SETTINGS, -1);
                        getSettings().setEnhancedSettingsEnabled(true);
                    }
                }
            });
        }
        WebView webView = (WebView) findViewById(R.id.aboutWebView);
        if (null != webView) {
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.loadUrl((String) aboutPageUrl);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        // The shared menu is inflated first and then loses its About item while this screen is
        // showing.
        menu.removeItem(R.id.menu_about);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        GalteviaApplication.trackScreen("About", null, ConnectivityUtils.getConnectionState(this), getSettings().getTrackingAttribute());
    }
}
