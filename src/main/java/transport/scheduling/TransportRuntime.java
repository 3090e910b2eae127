package transport.scheduling;

import c2.RenderErrorHandler;
import e2.TransportDestination;
import e2.TransportEngine;
import e2.TransportEvent;

import f2.Backend;
import f2.BackendLookup;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import k2.UploadScheduler;

import l2.EventStorage;

import m2.SyncGuard;

/**
 * Sends events in two stages. send only queues the work, and the outcome arrives later through the
 * callback instead of as a return value.
 */
public class TransportRuntime implements EventScheduler {
  static final Logger logger = Logger.getLogger(TransportEngine.class.getName());

  private final Executor executor;

  final BackendLookup backends;

  final UploadScheduler jobScheduler;

  final EventStorage eventStore;

  final SyncGuard uploader;

  public TransportRuntime(
      Executor executor,
      BackendLookup backends,
      UploadScheduler jobScheduler,
      EventStorage eventStore,
      SyncGuard uploader) {
    this.executor = executor;
    this.backends = backends;
    this.jobScheduler = jobScheduler;
    this.eventStore = eventStore;
    this.uploader = uploader;
  }

  /**
   * Stores the event first, then schedules an upload for its destination with argument 1. Returns
   * null only to fit Work.execute's Object result.
   */
  static Object persistEvent(
      TransportRuntime transport, TransportDestination transportContext, TransportEvent event) {
    transport.eventStore.persist(transportContext, event);
    transport.jobScheduler.schedule(transportContext, 1);
    return null;
  }

  /**
   * On success the callback gets null after the guarded persist returns. On failure it gets the
   * exception.
   */
  static void scheduleEvent(
      TransportRuntime transport,
      TransportDestination transportContext,
      RenderErrorHandler callback,
      TransportEvent event) {
    try {
      Backend backend = transport.backends.get(transportContext.getBackendName());
      // An unregistered backend name is reported as IllegalArgumentException through the callback,
      // and nothing is stored.
      if (backend == null) {
        String message =
            String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
        logger.warning(message);
        callback.handle(new IllegalArgumentException(message));
      } else {
        // The prepared event, not the original, is what gets persisted.
        TransportEvent preparedEvent =
            backend.prepare(event);
        transport
            .uploader.runGuarded(
                PersistEventTask.create(transport, transportContext, preparedEvent));
        callback.handle(null);
      }
    } catch (Exception e) {
      // Failures from lookup, prepare or the guarded write all end here and go to the callback.
      logger.warning("Error scheduling event " + e.getMessage());
      callback.handle(e);
    }
  }

  @Override
  public void send(
      TransportDestination transportContext, TransportEvent event, RenderErrorHandler callback) {
    // Returns at once; the scheduling runs whenever the executor gets to it.
    executor.execute(
        ScheduleRunnable.create(this, transportContext, callback, event));
  }
}
