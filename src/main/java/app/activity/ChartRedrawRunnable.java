/*
 * Defers a call to BaseActivity.showSnackbar. The activity and both integers are fixed at
 * construction, so every run repeats the identical call.
 */
package app.activity;

public final class ChartRedrawRunnable implements Runnable {
   public final BaseActivity chart;
   public final int startX;
   public final int startY;

   @Override
   public final void run() {
      BaseActivity.showSnackbar(this.chart, this.startX, this.startY);
   }

   public ChartRedrawRunnable(BaseActivity chart, int startX, int startY) {
      this.chart = chart;
      this.startX = startX;
      this.startY = startY;
   }
}
