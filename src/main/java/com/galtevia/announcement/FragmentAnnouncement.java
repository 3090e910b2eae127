/*
 * Shows one announcement as a dialog. The announcement travels serialized in the fragment
 * arguments. c injects the services and reads it back, and a(View, Bundle) then loads its page
 * into a WebView and binds up to two filled and two plain buttons. Each bound button gets one
 * action chosen from its flags: snooze, dismiss, rate, plus upsell, or open its action URL. Every
 * action sends an analytics event and ends with B0(). openLink, snooze, rate, upsell and
 * cancelling also call markAsShown.
 */
package com.galtevia.announcement;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.galtevia.R;
import com.galtevia.app.PurchaseHost;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.data.Announcement;
import com.galtevia.data.AnnouncementButton;
import com.galtevia.data.Product;
import com.galtevia.display.DisplayUtils;
import com.galtevia.display.ProgressIndicator;

import core.common.base.DurationParser;
import core.common.base.WebEnvironment;
import core.common.prefs.Preferences;
import core.common.service.AnalyticsTracker;
import core.common.service.AnnouncementService;

import j.q;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * Announcement dialog
 */

public class FragmentAnnouncement extends DialogFragment {

    /**
     * Slots for buttons whose isFilled() is true, handed out in array order by nextButton; only
     * two exist, so any further filled button is left unbound.
     */
    private final Integer[] filledButtonIds= {R.id.announcement_button_filled_one,
            R.id.announcement_button_filled_two};
    /**
     * Slots for non-filled buttons, handed out the same way through plainButtonIndex.
     */
    private final Integer[] plainButtonIds= {R.id.announcement_button_one, R.id.announcement_button_two};

    @Inject
    Preferences preferences;

    @Inject
    AnalyticsTracker tracker;

    @Inject
    AnnouncementService announcementStore;

    private ProgressIndicator progressIndicator;

    private Announcement announcement;

    /**
     * Index of the next free slot in each id array; each grows by one per handed-out slot and is
     * never reset in this class.
     */
    private int filledButtonIndex, plainButtonIndex;

    /**
     * The key "announcement" must match the one c reads back.
     */
    public static FragmentAnnouncement newInstance(Announcement announcement) {
        FragmentAnnouncement f = new FragmentAnnouncement();

        Bundle args = new Bundle();
        args.putSerializable("announcement", announcement);
        f.m(args);

        return f;
    }

    /**
     * Returns the next unused view for the button's style, or null once both slots of that style
     * are taken. Example: for buttons filled, plain, filled, filled, the first filled gets
     * filled_one, the plain gets button_one, the second filled gets filled_two and the third
     * filled gets null, so the caller skips it.
     */
    private Button nextButton(View rootView, AnnouncementButton announcementButton) {
        boolean isFilled = announcementButton.isFilled();
        int buttonIndex;
        Button button = null;
        if (isFilled) {
            buttonIndex = filledButtonIndex;
            if (buttonIndex < filledButtonIds.length) {
                filledButtonIndex++;
                button = (Button) rootView.findViewById(filledButtonIds[buttonIndex]);
            }
        } else {
            buttonIndex = plainButtonIndex;
            if (buttonIndex < plainButtonIds.length) {
                plainButtonIndex++;
                button = (Button) rootView.findViewById(plainButtonIds[buttonIndex]);
            }
        }
        return button;
    }

    /**
     * Build HTTP header for webview based on announcement URL.
     * Basic authorization is added when the URL contains the current environment name.
     *
     * @param url announcement URL
     * @return header for webview to be loaded
     */
    private Map<String,String> buildHeaders(String url) {
        Map<String,String> extraHeaders = new HashMap<>();
        // Locale.toString() joins language and country with an underscore, e.g. "en_US", not the
        // hyphenated tag form.
        String accept = Locale.getDefault().toString();
        extraHeaders.put("Accept-Language", accept);
        // Lowercased with Locale.US so the result doesn't depend on the device locale; contains is
        // case-sensitive, so the URL must hold the name in lower case.
        String name = WebEnvironment.Companion.getCurrent().getName().toLowerCase(Locale.US);
        if (url.contains(name)) {
            // The header value comes from q.a with the environment name passed as both arguments.
            extraHeaders.put("Authorization", q.a(name, name));
        }
        return extraHeaders;
    }

    private boolean isValidEmail(CharSequence target) {
        // Whole-string match, so anything left after the address, such as a ?subject= query, makes
        // the check fail.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            // Inflates with the container as root. On any exception it calls B0(), passes the
            // exception to m.a.a.a and returns null instead of a view.
            return inflater.inflate(R.layout.fragment_announcement, container);
        } catch (Exception e) {
            B0();
            m.a.a.a(e);
        }
        return null;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void a(final View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        final WebView webView = view.findViewById(R.id.announcement_content);
        // Without the WebView there is nothing to load, so B0() is called and setup stops.
        if (webView == null) {
            B0();
            return;
        }
        // Shared with the client callbacks below: shown after loadUrl starts, hidden when the page
        // finishes or an error arrives.
        progressIndicator = new ProgressIndicator(view.findViewById(R.id.announcement_progress));
        WebViewClient client = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressIndicator.hide();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressIndicator.hide();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                // "mailto:" may appear anywhere in the URL, and the length test rejects a bare
                // "mailto:" with no address. The address is everything after the first occurrence,
                // with one fixed percent-encoded sequence removed.
                if (url != null && url.contains("mailto:") && url.length() > 7) {
                    final int emailStart = url.indexOf("mailto:") + 7;
                    final String email = url.substring(emailStart).replace("%E2%80%9D", "");
                    if (isValidEmail(email)) {
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse("mailto:"));
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Support Question");

                        // The link is consumed only when j() is non-null and some activity accepts
                        // ACTION_SENDTO. Otherwise false is returned and the WebView loads the URL
                        // itself.
                        if (j() != null && emailIntent.resolveActivity(j().getPackageManager()) != null) {
                            a(emailIntent);
                            handled = true;
                        }
                    }
                }

                return handled;
            }

        };

        webView.setWebViewClient(client);

        boolean useDefaultLanguage = WebEnvironment.Companion.isDefaultLanguage(preferences.getLanguage());
        // A null language override is passed when the stored language is the default one.
        String url = AnnouncementFormatter.buildUrl(announcement, x0(), Locale.getDefault(), preferences.getUserSettings(),
                useDefaultLanguage ? null : preferences.getLanguage());
        // A null URL leaves the dialog with no page, no background change and no bound buttons.
        if (url != null) {
            WebEnvironment.Companion.prepareUrl(url, preferences.getLanguage());

            Map<String, String> extraHeaders = buildHeaders(url);

            // Enabled before loadUrl so the page's scripts run on its first load.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url, extraHeaders);
            progressIndicator.show(100);

            View backgroundImage = view.findViewById(R.id.announcement_background_image);
            if (announcement.isAnnouncementWithImage()) {
                backgroundImage.setVisibility(View.VISIBLE);
            } else {
                backgroundImage.setVisibility(View.GONE);
            }

            for (AnnouncementButton announcementButton : announcement.getAnnouncementButtons()) {
                announcementButton.getAction();
                Button button = nextButton(view, announcementButton);
                // Flags are tested in the fixed order delay, dismiss, rate, plus update, with
                // anything else treated as a link. A button with several flags gets only the first
                // matching action.
                if (button != null) {
                    button.setVisibility(View.VISIBLE);
                    button.setText(AnnouncementFormatter.getButtonText(announcementButton, x0()));
                    // The reminder time is fixed when the button is bound, not when it is clicked.
                    // An unparseable delay leaves the button visible with no click listener.
                    if (announcementButton.isDelayButton()) {
                        try {
                            // Example: a delay that parses to 900000 ms, bound at 12:00, gives an
                            // alarm time of 12:15.
                            long delay = DurationParser.Companion.parseMillis(
                                    announcementButton.getDelay());
                            Calendar alarmTime = Calendar.getInstance();
                            alarmTime.setTimeInMillis(alarmTime.getTimeInMillis() + delay);
                            button.setOnClickListener(
                                    v -> snooze(alarmTime, v));
                        } catch (ParseException e) {
                            // do nothing
                        }
                    } else {
                        if (announcementButton.isDismissButton()) {
                            // The announcement is recorded as shown as soon as a dismiss button is
                            // bound; dismiss() itself does not record it.
                            announcementStore.markAsShown(announcement);
                            button.setOnClickListener(v -> dismiss(v));
                        } else {
                            if (announcementButton.isRateButton()) {
                                button.setOnClickListener(v -> rate(v));
                            } else {
                                if (announcementButton.isPlusUpdateButton()) {
                                    button.setOnClickListener(v -> upsell(v));
                                } else {
                                    try {
                                        // An action that java.net.URL can't parse leaves this
                                        // button visible with no click listener.
                                        URL actionUrl = new URL(announcementButton.getAction());
                                        button.setOnClickListener(v -> openLink(actionUrl, v));
                                    } catch (MalformedURLException e) {
                                        // do nothing
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the announcement shown and tracks the event, then sends the URL, rebuilt as a Uri from
     * its string form, through a(i) and calls B0().
     */
    public void openLink(URL actionUrl, View v) {
        announcementStore.markAsShown(announcement);
        tracker.trackEvent("announcement_ok", null, announcement.getId(), null, null);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(actionUrl.toString()));
        a(i);
        B0();
    }

    public void snooze(Calendar alarmTime, View v) {
        // Stores both the shown mark and the reminder milliseconds before B0(); the view argument
        // is unused.
        announcementStore.markAsShown(announcement);
        announcementStore.remindAt(announcement, alarmTime.getTimeInMillis());
        tracker.trackEvent("announcement_later", null, announcement.getId(), null, null);
        B0();
    }

    @Override
    public void c(Bundle savedInstanceState) {
        // Injection happens here, ahead of the view setup and actions that use preferences,
        // tracker and announcementStore.
        super.c(savedInstanceState);
        ((GalteviaApplication) j().getApplication()).getAppComponent().inject(this);
        // announcement stays null when o() is null, and the view setup and actions use it without
        // a check, so the arguments must be set as newInstance does.
        if (o() != null) {
            announcement = (Announcement) o().getSerializable("announcement");
        }
    }

    public void dismiss(View v) {
        // Only tracks and calls B0(); for this path the shown mark was made when the button was
        // bound.
        tracker.trackEvent("announcement_dismiss", null, announcement.getId(), null,
                null);
        B0();
    }

    public void rate(View v) {
        // Any exception from marking, tracking or starting the store intent is swallowed, and
        // finally still calls B0().
        try {
            announcementStore.markAsShown(announcement);
            tracker.trackEvent("announcement_rate", null, announcement.getId(), null, null);
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            uri = Uri.parse("market://details?id=com.studioeleven.windfinderpaid");
            i.setData(uri);
            a(i);
        } catch (Exception e) {
            // ignore
        } finally {
            B0();
        }
    }

    public void upsell(View v) {
        try {
            announcementStore.markAsShown(announcement);
            tracker.trackEvent("announcement_plus_upsell_click", null, announcement.getId(), null, null);
            final androidx.fragment.app.b activity = j();
            // A purchase starts only when j() implements PurchaseHost; otherwise the click still
            // marks, tracks and calls B0().
            if (activity instanceof PurchaseHost) {
                ((PurchaseHost) activity).startPurchase(Product.PLUS);
            }
        } catch (Exception e) {
            // ignore
        } finally {
            B0();
        }
    }

    @Override
    public void i0() {
        super.i0();
        // Resizes only narrow screens. Below 480 dp of width, the window takes 90% of the width
        // and 5/3 of that as height, capped at the screen height. Example: 720 by 1280 px at a
        // density where 720 px is under 480 dp gives width 648 and height min(1080, 1280) = 1080.
        // Wider screens keep the default layout.
        DisplayMetrics metrics = x0().getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        if (C0() != null && C0().getWindow() != null) {
            if (DisplayUtils.pxToDp(screenWidth) < 480) {
                int width = 90 * screenWidth / 100;
                int height = Math.min(5 * width / 3, screenHeight);
                C0().getWindow().setLayout(width, height);
            }
        }
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        Dialog dialog = super.n(savedInstanceState);
        if (dialog.getWindow() != null) {
            // requestFeature must come before the window's content is set, so it is done on the
            // freshly created dialog.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling marks the announcement shown and sends the same event name as dismiss(), so
        // analytics cannot tell the two apart by name.
        announcementStore.markAsShown(announcement);
        tracker.trackEvent("announcement_dismiss", null, announcement.getId(), null,
                null);
    }
}
