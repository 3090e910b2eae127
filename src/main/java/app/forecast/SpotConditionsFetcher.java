/*
 * Function adapter that captures an Observable, an AnnouncementRepository and a flag at
 * construction. For each ForecastMapV2Data input it calls AnnouncementRepository.takeFirstMatching
 * with those three values and the input; the fields are final, so every call uses the same
 * captured values.
 */
package app.forecast;

import common.ForecastMapV2Data;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.core.Observable;

public final class SpotConditionsFetcher implements Function {
    public final Observable observable;
    public final AnnouncementRepository repository;
    public final boolean flag;

    public SpotConditionsFetcher(Observable observable, AnnouncementRepository announcementRepository, boolean z) {
        this.observable = observable;
        this.repository = announcementRepository;
        this.flag = z;
    }

    @Override
    public final Object apply(Object obj) {
        return AnnouncementRepository.takeFirstMatching(this.observable, this.repository, this.flag, (ForecastMapV2Data) obj);
    }
}
