/*
 * Dagger-style factory for TransportRuntime. create wraps five providers. get asks each provider
 * for its value in the order executor, backend registry, work scheduler, event store and
 * synchronization guard, then passes them to newInstance, which calls the TransportRuntime
 * constructor. Because get always goes through newInstance, each call yields a new
 * TransportRuntime and the factory keeps no instance. newInstance can also be called directly when
 * the dependencies are already at hand.
 */
package transport.scheduling;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import javax.inject.Provider;

public final class TransportRuntimeFactory implements Factory<TransportRuntime> {
  /**
   * Providers are held unresolved, so no dependency is obtained until get runs.
   */
  private final Provider<Executor> executor;
  private final Provider<BackendRegistry> backends;
  private final Provider<WorkScheduler> jobScheduler;
  private final Provider<EventStore> eventStore;
  private final Provider<SynchronizationGuard> uploader;

  public TransportRuntimeFactory(
      Provider<Executor> executor,
      Provider<BackendRegistry> backends,
      Provider<WorkScheduler> jobScheduler,
      Provider<EventStore> eventStore,
      Provider<SynchronizationGuard> uploader) {
    this.executor = executor;
    this.backends = backends;
    this.jobScheduler = jobScheduler;
    this.eventStore = eventStore;
    this.uploader = uploader;
  }

  public static TransportRuntimeFactory create(
      Provider<Executor> executor,
      Provider<BackendRegistry> backends,
      Provider<WorkScheduler> jobScheduler,
      Provider<EventStore> eventStore,
      Provider<SynchronizationGuard> uploader) {
    return new TransportRuntimeFactory(
        executor, backends, jobScheduler, eventStore, uploader);
  }

  public static TransportRuntime newInstance(
      Executor executor,
      BackendRegistry backends,
      WorkScheduler jobScheduler,
      EventStore eventStore,
      SynchronizationGuard uploader) {
    return new TransportRuntime(
        executor, backends, jobScheduler, eventStore, uploader);
  }

  @Override
  public TransportRuntime get() {
    return newInstance(
        executor.get(),
        backends.get(),
        jobScheduler.get(),
        eventStore.get(),
        uploader.get());
  }
}
