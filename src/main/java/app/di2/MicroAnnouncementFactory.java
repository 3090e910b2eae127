/*
 * Supplies an AnnouncementTracker built by ServiceModule.provideAnnouncementStore. Each get()
 * resolves a ConsentStore and a Context. The module then opens the private SharedPreferences file
 * named microannouncement from that Context and hands it, with the ConsentStore, to a new
 * MicroAnnouncementRepository. Every instance built receives that same named preferences file.
 */
package app.di2;

import android.content.Context;

import app.forecast.AnnouncementTracker;
import app.forecast.ConsentStore;

public final class MicroAnnouncementFactory implements javax.inject.Provider<AnnouncementTracker> {
  private final ServiceModule module;
  private final javax.inject.Provider<ConsentStore> stateProvider;
  private final javax.inject.Provider<Context> contextProvider;

  public MicroAnnouncementFactory(
      ServiceModule module, javax.inject.Provider<ConsentStore> stateProvider,
      javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
    this.contextProvider = contextProvider;
  }

  public static MicroAnnouncementFactory of(
      ServiceModule module, javax.inject.Provider<ConsentStore> stateProvider,
      javax.inject.Provider<Context> contextProvider) {
    return new MicroAnnouncementFactory(module, stateProvider, contextProvider);
  }


  public static AnnouncementTracker provideAnnouncements(ServiceModule instance,
      ConsentStore state, Context context) {
    return app.di.Preconditions.checkNotNullProvided(instance.provideAnnouncementStore(state, context));
  }

  @Override
  public AnnouncementTracker get() {
    return provideAnnouncements(module, stateProvider.get(), contextProvider.get());
  }
}
