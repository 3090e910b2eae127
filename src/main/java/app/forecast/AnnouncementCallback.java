/*
 * Adapts AnnouncementService.buildResult to the RxJava Function interface: each incoming Boolean
 * authorization flag becomes the announcement result for the service captured at construction.
 */
package app.forecast;

import io.reactivex.rxjava3.functions.Function;

public final class AnnouncementCallback implements Function {
    public final AnnouncementService service;

    public AnnouncementCallback(AnnouncementService announcementService) {
        this.service = announcementService;
    }

    // Builds the announcement result from the authorization state
    @Override
    public final Object apply(Object obj) {
        return AnnouncementService.buildResult(this.service, (Boolean) obj);
    }
}
