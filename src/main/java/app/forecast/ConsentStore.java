/*
 * Declares lookup and reset of stored consent by key, plus consent levels from NO_CONSENT through
 * FAVORITES.
 */
package app.forecast;

public interface ConsentStore {
   boolean hasConsent(String key);

   String getConsentValue(String key);

   void resetConsent();

   public static enum ConsentLevel {
      NO_CONSENT,
      IMMEDIATELY,
      SPOT,
      FAVORITES;
   }
}
