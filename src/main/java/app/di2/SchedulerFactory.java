package app.di2;

import services.AnnouncementFeed;

/**
 * The private constructor leaves INSTANCE as the only instance.
 */
public final class SchedulerFactory implements AnnouncementFeed {
  public final static SchedulerFactory INSTANCE = new SchedulerFactory();

  private SchedulerFactory() {
  }

  @Override
  public final t8.f_2 getAnnouncements() {
    return t8.f_2.C();
  }
}
