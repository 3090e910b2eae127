/*
 * Bridges an e_2 callback to GalteviaApplication.onRenderComplete by casting the untyped value to
 * Boolean and passing it along with the held application.
 */
package app.activity;

import com.galtevia.app.GalteviaApplication;

import w8.e_2;

public final class RenderCompleteListener implements e_2 {
   public final GalteviaApplication app;

   @Override
   public final void a(Object value) {
      GalteviaApplication.onRenderComplete(this.app, (Boolean)value);
   }

   public RenderCompleteListener(GalteviaApplication app) {
      this.app = app;
   }
}
