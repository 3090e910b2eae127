/*
 * Supplies app.api.AnnouncementSource objects. Each get() fetches an HttpQuery from its provider
 * and passes it to AppModule.provideAnnouncementSource, which returns a new AnnouncementApi around
 * it. provideAnnouncementSource is static, so it also works with a module and query obtained
 * elsewhere. It can reach the package-private module method because it sits in the same package.
 */
package app.di2;

import app.di.Preconditions;

import app.api.AnnouncementSource;
import app.api.HttpQuery;

public final class AnnouncementSourceFactory implements javax.inject.Provider<AnnouncementSource> {
  private final AppModule module;
  private final javax.inject.Provider<HttpQuery> appProvider;

  public AnnouncementSourceFactory(
      AppModule module,
      javax.inject.Provider<HttpQuery> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  public static AnnouncementSourceFactory of(
      AppModule module,
      javax.inject.Provider<HttpQuery> appProvider) {
    return new AnnouncementSourceFactory(module, appProvider);
  }


  public static AnnouncementSource provideAnnouncementSource(AppModule instance,
      HttpQuery app) {
    return Preconditions.checkNotNullProvided(instance.provideAnnouncementSource(app));
  }

  @Override
  public AnnouncementSource get() {
    return provideAnnouncementSource(module, appProvider.get());
  }
}
