package app.di2;

import android.content.Context;

import app.forecast.AnnouncementTracker;
import app.forecast.ConsentStore;

/**
 * Supplies the AnnouncementTracker built by ServiceModule.provideAnnouncementStore.
 */
public final class MicroAnnouncementFactory implements n9.a_2<AnnouncementTracker> {
  private final ServiceModule module;
  private final n9.a_2<ConsentStore> stateProvider;
  private final n9.a_2<Context> contextProvider;

  public MicroAnnouncementFactory(
      ServiceModule module, n9.a_2<ConsentStore> stateProvider,
      n9.a_2<Context> contextProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
    this.contextProvider = contextProvider;
  }

  public static MicroAnnouncementFactory of(
      ServiceModule module, n9.a_2<ConsentStore> stateProvider,
      n9.a_2<Context> contextProvider) {
    return new MicroAnnouncementFactory(module, stateProvider, contextProvider);
  }


  public static AnnouncementTracker provideAnnouncements(ServiceModule instance,
      ConsentStore state, Context context) {
    return p8.b_2.c(instance.provideAnnouncementStore(state, context));
  }

  @Override
  public AnnouncementTracker get() {
    // Both providers are queried on every call, state before context, and a new tracker is built
    // each time.
    return provideAnnouncements(module, stateProvider.get(), contextProvider.get());
  }
}
