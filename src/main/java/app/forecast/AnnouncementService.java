/*
 * Produces a locally defined announcement list from the user's PLUS authorization.
 * getAnnouncements takes the last value of the authorization stream and maps it through
 * AnnouncementCallback into buildResult. buildResult wraps the list from createAnnouncements in a
 * success result with a new ApiTimeData.
 */
package app.forecast;

import com.galtevia.app.GalteviaApplication;
import com.galtevia.data.Announcement;
import com.galtevia.data.AnnouncementButton;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.LocalAnnouncement;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Maybe;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AnnouncementService implements ApiServiceContract {
    private final AppOpenCounter appOpenCounter;
    private final AuthorizationService authorizationService;
    private final ConsentStore remoteConfigService;

    public AnnouncementService(AppOpenCounter appOpenCounter, AuthorizationService authorizationService, ConsentStore remoteConfigService) {
        Intrinsics.checkNotNullParameter(appOpenCounter, "appOpenCountService");
        Intrinsics.checkNotNullParameter(authorizationService, "authorizationService");
        Intrinsics.checkNotNullParameter(remoteConfigService, "remoteConfigService");
        this.appOpenCounter = appOpenCounter;
        this.authorizationService = authorizationService;
        this.remoteConfigService = remoteConfigService;
    }

    // Build an ApiResult from the premium authorization state
    static ApiResult buildResult(AnnouncementService announcementService, Boolean bool) {
        Intrinsics.checkNotNullParameter(announcementService, "this$0");
        Intrinsics.checkNotNullExpressionValue(bool, "plusAuthorized");
        // The unboxed flag selects the list; a null Boolean already fails the check above, before
        // this line runs.
        List<Announcement> announcements = announcementService.createAnnouncements(bool.booleanValue());
        return ApiResult.Companion.success(new ApiTimeData(), announcements);
    }

    /**
     * Returns a new mutable list that holds at most one announcement.
     */
    private final List<Announcement> createAnnouncements(boolean z) {
        // The widget announcement depends on whether the user is authorized for PLUS
        List<Announcement> arrayList = new ArrayList<>();
        // Authorized users get the widget announcement with one help button. Others get a variant
        // that adds an upsell button, unless the upsell is disabled, in which case the list stays
        // empty.
        if (z) {
            AnnouncementButton[] announcementButtonArr = {new AnnouncementButton("https://support.google.com/android/answer/9450271", "#howtousewidgets", null, true)};
            arrayList.add(new LocalAnnouncement("announcement-widgets", "announcement-widgets-plus", "3.20.*", true, CollectionsKt.listOf(announcementButtonArr)));
        } else if (!GalteviaApplication.Companion.isPlusUpsellDisabled()) {
            AnnouncementButton[] announcementButtonArr2 = {new AnnouncementButton("https://support.google.com/android/answer/9450271", "#howtousewidgets", null, true), new AnnouncementButton("PLUS_UPDATE", "#plusupsell", null, false)};
            arrayList.add(new LocalAnnouncement("announcement-widgets", "announcement-widgets-free", "3.20.*", true, CollectionsKt.listOf(announcementButtonArr2)));
        }
        return arrayList;
    }

    @Override
    public Maybe<ApiResult<List<Announcement>>> getAnnouncements() {
        // lastElement waits for the authorization stream to complete and uses only its final
        // value; an empty stream yields an empty Maybe, so no result is emitted.
        Maybe<ApiResult<List<Announcement>>> observable = this.authorizationService.checkFeature(AuthorizationService.AuthorizationFeature.PLUS).lastElement().map(new AnnouncementCallback(this));
        Intrinsics.checkNotNullExpressionValue(observable, "authorizationService.isA\u2026ntList)\n                }");
        return observable;
    }
}
