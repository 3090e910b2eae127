/*
 * Static setters that write collaborators straight into an AnnouncementDialogFragment's fields:
 * the FirebaseEventLogger into analyticsService, the AnnouncementStore into announcementService
 * and the PreferenceStore into preferences. Each setter assigns only its own field, so they can be
 * called in any order.
 */
package app.announcement;

import app.preferences.PreferenceStore;
import app.forecast.AnnouncementStore;
import app.forecast.FirebaseEventLogger;

public final class FragmentFieldSetters {
    public static void setPrimaryProvider(AnnouncementDialogFragment announcementDialogFragment, FirebaseEventLogger firebaseEventLogger) {
        announcementDialogFragment.analyticsService = firebaseEventLogger;
    }

    public static void setSecondaryProvider(AnnouncementDialogFragment announcementDialogFragment, AnnouncementStore announcementStore) {
        announcementDialogFragment.announcementService = announcementStore;
    }

    public static void setTertiaryProvider(AnnouncementDialogFragment announcementDialogFragment, PreferenceStore preferenceStore) {
        announcementDialogFragment.preferences = preferenceStore;
    }
}
