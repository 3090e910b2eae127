/*
 * Accepts events for sending and routes them through storage to an upload job. schedule hands each
 * event to the executor as a ScheduleRunnable, which runs scheduleEvent. scheduleEvent looks up
 * the backend named by the transport context, lets it decorate the event, then runs
 * PersistEventTask inside the SynchronizationGuard. PersistEventTask calls persistEvent, which
 * stores the event and asks the WorkScheduler for a job. The callback gets null on success or the
 * exception otherwise.
 */
package transport.scheduling;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.EventInternal;

import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.backends.BackendRegistry;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public class TransportRuntime implements Scheduler {
  static final Logger logger = Logger.getLogger(com.google.android.datatransport.runtime.TransportRuntime.class.getName());

  private final Executor executor;

  final BackendRegistry backends;

  final WorkScheduler jobScheduler;

  final EventStore eventStore;

  final SynchronizationGuard uploader;

  public TransportRuntime(
      Executor executor,
      BackendRegistry backends,
      WorkScheduler jobScheduler,
      EventStore eventStore,
      SynchronizationGuard uploader) {
    this.executor = executor;
    this.backends = backends;
    this.jobScheduler = jobScheduler;
    this.eventStore = eventStore;
    this.uploader = uploader;
  }

  static Object persistEvent(
      TransportRuntime transport, TransportContext transportContext, EventInternal event) {
    transport.eventStore.persist(transportContext, event);
    transport.jobScheduler.schedule(transportContext, 1);
    return null;
  }

  static void scheduleEvent(
      TransportRuntime transport,
      TransportContext transportContext,
      TransportScheduleCallback callback,
      EventInternal event) {
    try {
      // An unknown backend name is reported to the callback as an IllegalArgumentException rather
      // than thrown, and the event is then never stored.
      TransportBackend backend = transport.backends.get(transportContext.getBackendName());
      if (backend == null) {
        String message =
            String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
        logger.warning(message);
        callback.onSchedule(new IllegalArgumentException(message));
      } else {
        EventInternal preparedEvent =
            backend.decorate(event);
        transport
            .uploader.runCriticalSection(
                PersistEventTask.create(transport, transportContext, preparedEvent));
        // Success is reported only after the critical section returns, so a failure while storing
        // or scheduling reaches the catch below instead.
        callback.onSchedule(null);
      }
    } catch (Exception e) {
      logger.warning("Error scheduling event " + e.getMessage());
      callback.onSchedule(e);
    }
  }

  @Override
  public void schedule(
      TransportContext transportContext, EventInternal event, TransportScheduleCallback callback) {
    executor.execute(
        ScheduleRunnable.create(this, transportContext, callback, event));
  }
}
