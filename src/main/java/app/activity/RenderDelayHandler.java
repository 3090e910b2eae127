/*
 * A shared stateless e_2 callback that casts its value to Throwable and passes it to the static
 * GalteviaApplication.onRenderError. Any value that is not a Throwable fails the cast.
 */
package app.activity;

import com.galtevia.app.GalteviaApplication;

import w8.e_2;

public final class RenderDelayHandler implements e_2 {
   public static final RenderDelayHandler instance;

   private RenderDelayHandler() {
   }

   @Override
   public final void a(Object value) {
      GalteviaApplication.onRenderError((Throwable)value);
   }

   static {
      RenderDelayHandler handler = new RenderDelayHandler();
      instance = handler;
   }
}
