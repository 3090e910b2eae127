package transport.scheduling;

import c2.RenderErrorHandler;
import e2.TransportDestination;
import e2.TransportEvent;

/**
 * Carries one send request onto the executor. Running it performs the backend lookup, prepare and
 * persist on whichever thread the executor uses.
 */
final class ScheduleRunnable implements Runnable {
  private final TransportRuntime transport;

  private final TransportDestination transportContext;

  private final RenderErrorHandler callback;

  private final TransportEvent event;

  private ScheduleRunnable(
      TransportRuntime transport,
      TransportDestination transportContext,
      RenderErrorHandler callback,
      TransportEvent event) {
    this.transport = transport;
    this.transportContext = transportContext;
    this.callback = callback;
    this.event = event;
  }

  /**
   * Returned as a plain Runnable so callers depend only on Runnable.
   */
  public static Runnable create(
      TransportRuntime transport,
      TransportDestination transportContext,
      RenderErrorHandler callback,
      TransportEvent event) {
    return new ScheduleRunnable(transport, transportContext, callback, event);
  }

  @Override
  public void run() {
    TransportRuntime.scheduleEvent(transport, transportContext, callback, event);
  }
}
