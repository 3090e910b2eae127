/*
 * Holds session-wide flags in static fields behind a singleton. The three stored booleans start
 * false, each has a getter and a setter, and resetFlags clears them together. Because the fields
 * are static, every caller going through INSTANCE sees the same values, and they last until
 * resetFlags runs or the process ends.
 */
package app.main.callbacks;

public final class SessionFlags {
   private static boolean flagB = false;
   private static boolean flagC = false;
   private static boolean flagD = false;
   public static final SessionFlags INSTANCE = new SessionFlags();

   private SessionFlags() {
   }

   public final boolean getFlagC() {
      return flagC;
   }

   public final boolean getFlagD() {
      return flagD;
   }

   public final boolean getFlagB() {
      return flagB;
   }

   public final void resetFlags() {
      flagB = false;
      flagC = false;
      flagD = false;
   }

   public final void setFlagE(boolean value) {
   }

   public final void setFlagC(boolean value) {
      flagC = value;
   }

   public final void setFlagG(boolean value) {
   }

   public final void setFlagD(boolean value) {
      flagD = value;
   }

   public final void setFlagB(boolean value) {
      flagB = value;
   }
}
