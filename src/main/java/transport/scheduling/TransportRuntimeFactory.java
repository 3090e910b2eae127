package transport.scheduling;

import f2.BackendLookup;

import java.util.concurrent.Executor;

import k2.UploadScheduler;

import l2.EventStorage;

import m2.SyncGuard;

import n9.Provider;

/**
 * Each get call builds a new TransportRuntime and reads every provider again at that moment, so no
 * instance is cached here.
 */
public final class TransportRuntimeFactory implements g2.InstanceFactory<TransportRuntime> {
  private final Provider<Executor> executor;
  private final Provider<BackendLookup> backends;
  private final Provider<UploadScheduler> jobScheduler;
  private final Provider<EventStorage> eventStore;
  private final Provider<SyncGuard> uploader;

  public TransportRuntimeFactory(
      Provider<Executor> executor,
      Provider<BackendLookup> backends,
      Provider<UploadScheduler> jobScheduler,
      Provider<EventStorage> eventStore,
      Provider<SyncGuard> uploader) {
    this.executor = executor;
    this.backends = backends;
    this.jobScheduler = jobScheduler;
    this.eventStore = eventStore;
    this.uploader = uploader;
  }

  public static TransportRuntimeFactory create(
      Provider<Executor> executor,
      Provider<BackendLookup> backends,
      Provider<UploadScheduler> jobScheduler,
      Provider<EventStorage> eventStore,
      Provider<SyncGuard> uploader) {
    return new TransportRuntimeFactory(
        executor, backends, jobScheduler, eventStore, uploader);
  }

  /**
   * Direct construction path for callers that already hold all five dependencies.
   */
  public static TransportRuntime newInstance(
      Executor executor,
      BackendLookup backends,
      UploadScheduler jobScheduler,
      EventStorage eventStore,
      SyncGuard uploader) {
    return new TransportRuntime(
        executor, backends, jobScheduler, eventStore, uploader);
  }

  @Override
  public TransportRuntime get() {
    // Argument order must match the constructor: executor, backends, upload scheduler, event
    // store, guard.
    return newInstance(
        executor.get(),
        backends.get(),
        jobScheduler.get(),
        eventStore.get(),
        uploader.get());
  }
}
