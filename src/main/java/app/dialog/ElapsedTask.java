/*
 * Runnable posted by DelayedViewFader.acquireDelayed; when the delay elapses it runs the fader's
 * check-and-show step.
 */
package app.dialog;

public final class ElapsedTask implements Runnable {
    public final DelayedViewFader fader;

    public ElapsedTask(DelayedViewFader delayedViewFader) {
        this.fader = delayedViewFader;
    }

    @Override
    public final void run() {
        DelayedViewFader.onDelayElapsed(this.fader);
    }
}
