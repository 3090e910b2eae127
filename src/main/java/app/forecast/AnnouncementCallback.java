package app.forecast;

/**
 * Binds the service, so each authorization flag is turned into its announcement list.
 */
public final class AnnouncementCallback implements w8.l_2 {
    public final AnnouncementService service;

    public AnnouncementCallback(AnnouncementService announcementService) {
        this.service = announcementService;
    }

    // Builds the announcement result from the authorization state
    @Override
    public final Object a(Object obj) {
        return AnnouncementService.buildResult(this.service, (Boolean) obj);
    }
}
