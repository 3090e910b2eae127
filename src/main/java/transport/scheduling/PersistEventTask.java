/*
 * Critical section that stores one already-decorated event for its transport context and requests
 * an upload job, by calling TransportRuntime.persistEvent. scheduleEvent builds it with create and
 * hands it to runCriticalSection, so storing and scheduling both happen inside the guard. execute
 * returns persistEvent's result, which is null.
 */
package transport.scheduling;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

final class PersistEventTask implements SynchronizationGuard.CriticalSection {
  private final TransportRuntime transport;

  private final TransportContext transportContext;

  private final EventInternal event;

  private PersistEventTask(
      TransportRuntime transport,
      TransportContext transportContext,
      EventInternal event) {
    this.transport = transport;
    this.transportContext = transportContext;
    this.event = event;
  }

  public static SynchronizationGuard.CriticalSection create(
      TransportRuntime transport,
      TransportContext transportContext,
      EventInternal event) {
    return new PersistEventTask(transport, transportContext, event);
  }

  @Override
  public Object execute() {
    return TransportRuntime.persistEvent(transport, transportContext, event);
  }
}
