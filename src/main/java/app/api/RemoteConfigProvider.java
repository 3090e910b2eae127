/*
 * Stores the ConsentStore handed to the constructor as the remote configuration behind this
 * RegionRepository implementation.
 */
package app.api;

import app.forecast.ConsentStore;

public final class RemoteConfigProvider implements RegionRepository {
    private final ConsentStore remoteConfig;

    static {
        new Companion();
    }

    public RemoteConfigProvider(ConsentStore remoteConfigService) {
        this.remoteConfig = remoteConfigService;
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
