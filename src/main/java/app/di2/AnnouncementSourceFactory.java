package app.di2;

import api.AnnouncementSource;
import app.api.HttpQuery;

/**
 * Supplies the AnnouncementSource that AppModule builds over HttpQuery.
 * ServiceModule.provideSyncService takes such a source for ApiAnnouncementSource. Each get()
 * builds a new one.
 */
public final class AnnouncementSourceFactory implements n9.a_2<AnnouncementSource> {
  private final AppModule module;
  private final n9.a_2<HttpQuery> appProvider;

  public AnnouncementSourceFactory(
      AppModule module,
      n9.a_2<HttpQuery> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  public static AnnouncementSourceFactory of(
      AppModule module,
      n9.a_2<HttpQuery> appProvider) {
    return new AnnouncementSourceFactory(module, appProvider);
  }


  public static AnnouncementSource provideAnnouncementSource(AppModule instance,
      HttpQuery app) {
    return p8.b_2.c(instance.provideAnnouncementSource(app));
  }

  @Override
  public AnnouncementSource get() {
    return provideAnnouncementSource(module, appProvider.get());
  }
}
