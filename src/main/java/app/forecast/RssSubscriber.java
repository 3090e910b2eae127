package app.forecast;

/**
 * Subscription callback that runs RssNewsService.loadEntries for each subscribing emitter.
 */
public final class RssSubscriber implements t8.h_2 {
    public final RssNewsService service;

    public RssSubscriber(RssNewsService service) {
        this.service = service;
    }

    @Override
    public final void a(t8.g_2 emitter) {
        RssNewsService.loadEntries(this.service, emitter);
    }
}
