/*
 * Picks at most one announcement to show. getAnnouncements concatenates every configured source's
 * results and unwraps each ApiResult into its announcements. It then combines the final ADFREE,
 * SUPPORTER and PLUS authorization flags through CombinedFlagsMapper into a tuple used by the
 * per-announcement filter. An announcement passes when it has no active snooze or dismissal
 * record, is a LocalAnnouncement or links to the weatherapp.example host, matches the app version
 * range, satisfies its feature lists and matches the first-start flag. Snooze, dismiss and clear
 * change the records in the shared PreferenceStore under this object's monitor, which the
 * dismissal check also holds.
 */
package app.forecast;

import app.api.AnnouncementSource;

import com.github.zafarkhaja.semver.Version;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.data.Announcement;
import com.galtevia.data.ApiResult;
import com.galtevia.data.LocalAnnouncement;

import common.ForecastMapV2Data;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import app.preferences.PreferenceStore;
import kotlin.text.StringsKt;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Maybe;
import timber.log.Timber;

public final class AnnouncementRepository implements AnnouncementStore {
    private final AuthorizationService authorization;
    /**
     * Queried in array order, so announcements from earlier sources come first in the combined
     * stream.
     */
    private final ApiServiceContract[] listServices;
    private final PreferenceStore preferences;
    private final UserSession sessionService;
    /**
     * Widget favorites, consulted only for the widget-installed features.
     */
    private final app.forecast.PreferenceStore widgetFavorites;
    /**
     * Parsed as a semantic version each time an announcement's validFor range is checked.
     */
    private final String versionName;

    public AnnouncementRepository(ApiServiceContract[] listServices, PreferenceStore preferences, app.forecast.PreferenceStore widgetFavoriteService, String versionName, UserSession sessionService, AuthorizationService authorizationService) {
        Intrinsics.checkNotNullParameter(listServices, "listServices");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(widgetFavoriteService, "widgetFavoriteService");
        Intrinsics.checkNotNullParameter(versionName, "versionName");
        Intrinsics.checkNotNullParameter(sessionService, "sessionService");
        Intrinsics.checkNotNullParameter(authorizationService, "authorizationService");
        this.listServices = listServices;
        this.preferences = preferences;
        this.widgetFavorites = widgetFavoriteService;
        this.versionName = versionName;
        this.sessionService = sessionService;
        this.authorization = authorizationService;
    }

    /**
     * Static bridges like this one let outside callback classes such as AnnouncementFilter reach
     * the private helpers.
     */
    public static boolean filterAnnouncement(AnnouncementRepository repository, ForecastMapV2Data tuple, boolean onlyFirstStartAfterUpdate, Announcement announcement) {
        return isAnnouncementShown(repository, tuple, onlyFirstStartAfterUpdate, announcement);
    }

    public static ObservableSource takeFirstMatching(Observable filterEmitter, AnnouncementRepository repository, boolean onlyFirstStartAfterUpdate, ForecastMapV2Data tuple) {
        return firstMatching(filterEmitter, repository, onlyFirstStartAfterUpdate, tuple);
    }

    public static ObservableSource unwrapResult(ApiResult it) {
        return toAnnouncements(it);
    }

    public static ForecastMapV2Data createTuple(Boolean a, Boolean c, Boolean b) {
        return buildTuple(a, c, b);
    }

    private static final ObservableSource toAnnouncements(ApiResult it) {
        // A result whose data is null contributes nothing, so the concatenated stream moves on to
        // the next source instead of failing.
        if (it.getData() != null) {
            return Observable.fromIterable((Iterable) it.getData());
        }
        return Observable.empty();
    }

    private static final ForecastMapV2Data buildTuple(Boolean a, Boolean c, Boolean b) {
        return new ForecastMapV2Data<>(a, c, b);
    }

    private static final ObservableSource firstMatching(Observable filterEmitter, AnnouncementRepository this$0, boolean onlyFirstStartAfterUpdate, ForecastMapV2Data tuple) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // take(1) ends the search at the first announcement that passes, so later ones are not
        // evaluated.
        return filterEmitter.filter(new AnnouncementFilter(this$0, tuple, onlyFirstStartAfterUpdate)).take(1L);
    }

    private static final boolean isAnnouncementShown(AnnouncementRepository this$0, ForecastMapV2Data tuple, boolean onlyFirstStartAfterUpdate, Announcement announcement) {
        boolean result;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(announcement, "announcement");
        // isDismissed returns true when the announcement may still be shown; only then are the
        // feature and first-start checks run.
        if (!this$0.isDismissed(announcement)) {
            result = false;
        } else {
            // The application's Pro status is what checkFeature receives as isPlus.
            boolean isPro = GalteviaApplication.Companion.isPro();
            // Tuple slot a feeds isAdfreeActive, b feeds isSupporterActive and c feeds
            // isPlusActive.
            Object a = tuple.getA();
            Intrinsics.checkNotNullExpressionValue(a, "tuple.a");
            boolean isAdfreeActive = ((Boolean) a).booleanValue();
            Object b = tuple.getB();
            Intrinsics.checkNotNullExpressionValue(b, "tuple.b");
            boolean isSupporterActive = ((Boolean) b).booleanValue();
            Object c = tuple.getC();
            Intrinsics.checkNotNullExpressionValue(c, "tuple.c");
            // Both checks must pass, and matchesFirstStart runs only if the features match.
            result = this$0.checkFeatures(announcement, isPro, isAdfreeActive, isSupporterActive, ((Boolean) c).booleanValue()) && this$0.matchesFirstStart(announcement, onlyFirstStartAfterUpdate);
        }
        Timber.d("Announcement Filter %s -> %s", announcement.getId(), Boolean.valueOf(result));
        return result;
    }

    private final boolean isGalteviaUrl(String url) {
        boolean isOwnHost;
        if (url == null) {
            return false;
        }
        try {
            URL u = new URL(url);
            if (u.getHost() != null) {
                String host = u.getHost();
                Intrinsics.checkNotNullExpressionValue(host, "url.host");
                // Accepts the exact host or any subdomain, compared case-sensitively:
                // news.weatherapp.example passes, while weatherapp.example.org and
                // myweatherapp.example do not.
                isOwnHost = host.equals("weatherapp.example") || StringsKt.endsWith(host, ".weatherapp.example", false);
                if (isOwnHost) {
                    return true;
                }
            }
            return false;
        } catch (MalformedURLException e) {
            // An unparseable URL counts as not matching the host.
            return false;
        }
    }

    private final boolean checkFeature(Announcement.Feature feature, boolean isPlus, boolean isAdfreeActive, boolean isSupporterActive, boolean isPlusActive) {
        switch (feature) {
            case SUPERFORECAST:
            case FORECASTMAPS:
            case IS_PRO_VERSION:
                // These three features depend only on Pro status.
                return isPlus;
            case WINDALERT:
                // WINDALERT never matches, so as a positive feature it hides the announcement and
                // as a negative feature it has no effect.
                return false;
            case WIND_WIDGET_INSTALLED:
                // Requires Pro and at least one current-conditions widget.
                return isPlus && !this.widgetFavorites.getIntList(ForecastPanelType.CURRENT_CONDITIONS).isEmpty();
            case WINDPREVIEW_WIDGET_INSTALLED:
                // Requires Pro and at least one forecast or superforecast widget.
                return isPlus && (!this.widgetFavorites.getIntList(ForecastPanelType.FORECAST).isEmpty() || !this.widgetFavorites.getIntList(ForecastPanelType.SUPERFORECAST).isEmpty());
            case IS_LOGGED_IN:
                return this.sessionService.isLoggedIn();
            case IS_ADFREE_ACTIVE:
                return isAdfreeActive;
            case IS_SUPPORTER_ACTIVE:
                return isSupporterActive;
            case IS_PLUS_ACTIVE:
                return isPlusActive;
            default:
                // Reached only for an enum constant not listed above.
                throw new NoWhenBranchMatchedException();
        }
    }

    private final boolean checkFeatures(Announcement announcement, boolean isPlus, boolean isAdfreeActive, boolean isSupporterActive, boolean isPlusActive) {
        // Starts true so an announcement with no features passes; once false, the short-circuit
        // skips further checkFeature calls.
        boolean result = true;
        for (Announcement.Feature feature : announcement.getPositiveFeatures()) {
            if (!result || !checkFeature(feature, isPlus, isAdfreeActive, isSupporterActive, isPlusActive)) {
                result = false;
            } else {
                result = true;
            }
        }
        // Every negative feature must be false: with positive [IS_LOGGED_IN] and negative
        // [IS_ADFREE_ACTIVE], a logged-in user without ad-free passes, and one with ad-free fails.
        for (Announcement.Feature feature2 : announcement.getNegativeFeatures()) {
            if (!result || checkFeature(feature2, isPlus, isAdfreeActive, isSupporterActive, isPlusActive)) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    private final boolean matchesFirstStart(Announcement announcement, boolean isFirstStart) {
        // Equality, not implication: a first-start-only announcement appears only when
        // isFirstStart is true, and any other announcement only when it is false.
        return announcement.isShowOnlyOnFirstStartAfterUpdate() == isFirstStart;
    }

    private final boolean matchesVersion(Announcement announcement) {
        Version v = Version.valueOf(this.versionName);
        // A missing validFor range accepts every version; otherwise the app version must satisfy
        // the range expression.
        boolean result = announcement.getValidFor() == null || v.satisfies(announcement.getValidFor());
        return result;
    }

    private final boolean isNotDismissed(Announcement announcement) {
        boolean z;
        synchronized (this) {
            // A resubmission time takes precedence over the displayed set: with an entry of now
            // plus one hour the announcement stays hidden, and after that time it shows again even
            // if its id is in the displayed set.
            Long l = this.preferences.getAnnouncementResubmissions().get(announcement.getId());
            if (l != null) {
                z = l.longValue() > System.currentTimeMillis();
            } else {
                // Without a resubmission time, an id in the displayed set stays hidden.
                z = this.preferences.getDisplayedAnnouncementIds().contains(announcement.getId());
            }
        }
        return true ^ z;
    }

    @Override
    public boolean isDismissed(Announcement announcement) {
        Intrinsics.checkNotNullParameter(announcement, "announcement");
        // A LocalAnnouncement skips the host check; any other announcement needs a content URL on
        // the app's own host.
        return isNotDismissed(announcement) && (announcement instanceof LocalAnnouncement || isGalteviaUrl(announcement.getContentUrl())) && matchesVersion(announcement);
    }

    @Override
    public void clear() {
        synchronized (this) {
            // Both records are replaced under the same monitor that isNotDismissed holds, so a
            // check never sees only one of them cleared.
            this.preferences.setAnnouncementResubmissions(new HashMap<>());
            this.preferences.setDisplayedAnnouncementIds(new HashSet<>());
        }
    }

    @Override
    public Maybe<Announcement> getAnnouncements(boolean onlyFirstStartAfterUpdate) {
        // Starting from empty lets the loop chain each source; concat subscribes to the next
        // source only after the previous one completes.
        Observable announcements = Observable.empty();
        for (AnnouncementSource source : this.listServices) {
            announcements = Observable.concat(announcements, source.getAnnouncements().toObservable());
        }
        Observable filterEmitter = announcements.flatMap(ResultUnwrapMapper.INSTANCE);
        // takeLast(1) keeps only each check's final value, so combineLatest emits only after all
        // three checks have completed.
        Observable combineLatest = Observable.combineLatest(this.authorization.checkFeature(AuthorizationService.AuthorizationFeature.ADFREE).takeLast(1), this.authorization.checkFeature(AuthorizationService.AuthorizationFeature.SUPPORTER).takeLast(1), this.authorization.checkFeature(AuthorizationService.AuthorizationFeature.PLUS).takeLast(1), CombinedFlagsMapper.INSTANCE);
        // SpotConditionsFetcher receives each flag tuple together with the announcement stream;
        // firstElement yields the first announcement produced, or completes empty.
        Maybe firstElement = combineLatest.flatMap(new SpotConditionsFetcher(filterEmitter, this, onlyFirstStartAfterUpdate)).firstElement();
        Intrinsics.checkNotNullExpressionValue(firstElement, "combineLatest(authorizat\u2026          .firstElement()");
        return firstElement;
    }

    @Override
    public void snooze(Announcement announcement, long snooze) {
        synchronized (this) {
            Intrinsics.checkNotNullParameter(announcement, "announcement");
            Map<String, Long> copy = MapsKt.toMutableMap(this.preferences.getAnnouncementResubmissions());
            // snooze is later compared with System.currentTimeMillis, so it must be an absolute
            // epoch-millisecond time, not a duration.
            copy.put(announcement.getId(), Long.valueOf(snooze));
            PreferenceStore preferenceStore = this.preferences;
            preferenceStore.setAnnouncementResubmissions(copy);
        }
    }

    @Override
    public void dismiss(Announcement announcement) {
        synchronized (this) {
            Intrinsics.checkNotNullParameter(announcement, "announcement");
            Map<String, Long> copyOf = MapsKt.toMutableMap(this.preferences.getAnnouncementResubmissions());
            Set copy = CollectionsKt.toMutableSet(this.preferences.getDisplayedAnnouncementIds());
            // While a resubmission entry exists it overrides the displayed set, so leaving it in
            // place would let the dismissal lapse when the snooze time passes.
            copyOf.remove(announcement.getId());
            this.preferences.setAnnouncementResubmissions(copyOf);
            copy.add(announcement.getId());
            this.preferences.setDisplayedAnnouncementIds(copy);
        }
    }
}
