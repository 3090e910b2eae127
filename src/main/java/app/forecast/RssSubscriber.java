/*
 * ObservableOnSubscribe that runs RssNewsService.loadEntries for each new subscriber, so every
 * subscription to the created Observable performs its own fetch.
 */
package app.forecast;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableEmitter;

public final class RssSubscriber implements ObservableOnSubscribe {
    public final RssNewsService service;

    public RssSubscriber(RssNewsService service) {
        this.service = service;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        RssNewsService.loadEntries(this.service, emitter);
    }
}
