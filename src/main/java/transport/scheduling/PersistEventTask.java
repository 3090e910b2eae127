package transport.scheduling;

import e2.TransportDestination;
import e2.TransportEvent;
import m2.SyncGuard;

/**
 * Work passed to SyncGuard.runGuarded so that storing the event and scheduling its upload run as a
 * single call inside the guard.
 */
final class PersistEventTask implements SyncGuard.Work {
  private final TransportRuntime transport;

  private final TransportDestination transportContext;

  private final TransportEvent event;

  private PersistEventTask(
      TransportRuntime transport,
      TransportDestination transportContext,
      TransportEvent event) {
    this.transport = transport;
    this.transportContext = transportContext;
    this.event = event;
  }

  public static SyncGuard.Work create(
      TransportRuntime transport,
      TransportDestination transportContext,
      TransportEvent event) {
    return new PersistEventTask(transport, transportContext, event);
  }

  @Override
  public Object execute() {
    // Always yields null, because persistEvent returns nothing else.
    return TransportRuntime.persistEvent(transport, transportContext, event);
  }
}
