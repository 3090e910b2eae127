/*
 * Forwards each click to PowerSaveHintFragment.handleClick, passing the fragment captured at
 * construction together with the clicked view.
 */
package app.widget;

import android.view.View;

public final class ClickForwarder implements View.OnClickListener {
   public final PowerSaveHintFragment owner;

   public ClickForwarder(PowerSaveHintFragment owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      PowerSaveHintFragment.handleClick(this.owner, view);
   }
}
