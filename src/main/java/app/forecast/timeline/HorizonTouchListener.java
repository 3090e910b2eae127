/*
 * Forwards every touch on the view it is attached to, along with the held HorizonControl, to
 * HorizonControl.onHorizonTouch, and returns that call's result as the flag that says whether the
 * touch event was consumed.
 */
package app.forecast.timeline;

import android.view.MotionEvent;
import android.view.View;

import com.galtevia.forecast.map.horizoncontrol.HorizonControl;

public final class HorizonTouchListener implements View.OnTouchListener {
   public final HorizonControl horizonControl;

   public HorizonTouchListener(HorizonControl horizonControl) {
      this.horizonControl = horizonControl;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      return HorizonControl.onHorizonTouch(horizonControl, view, event);
   }
}
