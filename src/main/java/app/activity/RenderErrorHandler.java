/*
 * A shared stateless m_2 predicate that casts the value to Boolean and returns
 * GalteviaApplication.isRenderFailed for it. Any other type throws ClassCastException.
 */
package app.activity;

import com.galtevia.app.GalteviaApplication;

import w8.m_2;

public final class RenderErrorHandler implements m_2 {
   public static final RenderErrorHandler instance;

   private RenderErrorHandler() {
   }

   @Override
   public final boolean a(Object value) {
      return GalteviaApplication.isRenderFailed((Boolean)value);
   }

   static {
      RenderErrorHandler handler = new RenderErrorHandler();
      instance = handler;
   }
}
