/*
 * Single shared mapping function that casts its argument to Throwable and returns whatever
 * ErrorResultSource.ignoreError gives for it.
 */
package app.widget;

public final class ErrorResultMapper implements w8.l_2 {
   public static final ErrorResultMapper INSTANCE;

   private ErrorResultMapper() {
   }

   @Override
   public final Object a(Object value) {
      return ErrorResultSource.ignoreError((Throwable)value);
   }

   static {
      ErrorResultMapper instance = new ErrorResultMapper();
      INSTANCE = instance;
   }
}
