/*
 * Runnable that carries one event, its transport context and the caller's callback from
 * TransportRuntime.schedule onto the runtime's executor. When run, it calls
 * TransportRuntime.scheduleEvent with those values. Backend lookup, decoration, persistence and
 * the callback therefore happen wherever the executor runs tasks, not inside schedule.
 */
package transport.scheduling;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.EventInternal;

final class ScheduleRunnable implements Runnable {
  private final TransportRuntime transport;

  private final TransportContext transportContext;

  private final TransportScheduleCallback callback;

  private final EventInternal event;

  private ScheduleRunnable(
      TransportRuntime transport,
      TransportContext transportContext,
      TransportScheduleCallback callback,
      EventInternal event) {
    this.transport = transport;
    this.transportContext = transportContext;
    this.callback = callback;
    this.event = event;
  }

  public static Runnable create(
      TransportRuntime transport,
      TransportContext transportContext,
      TransportScheduleCallback callback,
      EventInternal event) {
    return new ScheduleRunnable(transport, transportContext, callback, event);
  }

  @Override
  public void run() {
    TransportRuntime.scheduleEvent(transport, transportContext, callback, event);
  }
}
