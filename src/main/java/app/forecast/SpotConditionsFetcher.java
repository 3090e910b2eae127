package app.forecast;

import app.model.ForecastMapV2Data;

/**
 * Captures the stream, repository and flag, so each map data item goes through
 * AnnouncementRepository.filterAnnouncements with them.
 */
public final class SpotConditionsFetcher implements w8.l_2 {
    public final t8.f_2 observable;
    public final AnnouncementRepository repository;
    public final boolean flag;

    public SpotConditionsFetcher(t8.f_2 observable, AnnouncementRepository announcementRepository, boolean z) {
        this.observable = observable;
        this.repository = announcementRepository;
        this.flag = z;
    }

    @Override
    public final Object a(Object obj) {
        return AnnouncementRepository.filterAnnouncements(this.observable, this.repository, this.flag, (ForecastMapV2Data) obj);
    }
}
