/*
 * Stateless singleton subscribe callback for PastReportsRepository. Each subscription calls
 * emitPastReports, which builds the reports, emits them and completes, blocking about one second.
 */
package app.forecast.source;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class ReportsSource implements ObservableOnSubscribe {
    public static final ReportsSource INSTANCE = new ReportsSource();

    private ReportsSource() {
    }

    @Override // io.reactivex.rxjava3.core.ObservableOnSubscribe
    public final void subscribe(ObservableEmitter emitter) {
        PastReportsRepository.emitPastReports(emitter);
    }
}
