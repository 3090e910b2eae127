/*
 * Initialises the default Firebase app with options built from the string resources that match the
 * given stage. An existing default app is checked against the new options first, and any failure
 * while initialising is logged rather than thrown.
 */
package app.firebase;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.galtevia.R;

import db.ErrorLogger;

public final class FirebaseInitializer {

  private boolean checkExistingApp = true;

  public void initializeFirebase(Context applicationContext, FirebaseStage firebaseStage) {
    FirebaseOptions options;
    switch (firebaseStage) {
      case STAGE: {
        options = new FirebaseOptions.Builder()
            .c(applicationContext.getString(R.string.firebase_app_id_stage))
            .b(applicationContext.getString(R.string.firebase_api_key_stage))
            .d(applicationContext.getString(R.string.firebase_project_id_stage))
            .build();
        break;
      }
      case DEV: {
        options = new FirebaseOptions.Builder()
            .c(applicationContext.getString(R.string.firebase_app_id_dev))
            .b(applicationContext.getString(R.string.firebase_api_key_dev))
            .d(applicationContext.getString(R.string.firebase_project_id_dev))
            .build();
        break;
      }
      // PROD and any stage without its own case land here, so the production resources are the
      // fallback.
      default: {
        options = new FirebaseOptions.Builder()
            .c(applicationContext.getString(R.string.firebase_app_id_prod))
            .b(applicationContext.getString(R.string.firebase_api_key_prod))
            .d(applicationContext.getString(R.string.firebase_project_id_prod))
            .build();
        break;
      }
    }

    if (checkExistingApp) {
      try {
        // Drop an existing default app whose options differ from the new ones.
        FirebaseApp firebaseApp = FirebaseApp.getInstance();
        if (firebaseApp.m().d() != null
            && !firebaseApp.m().d().equals(options.d())) {
          firebaseApp.f();
        }
      } catch (IllegalStateException ignored) {
      }
    }

    try {
      // Errors here, such as a default app that still exists, are caught below and only logged,
      // leaving whatever app is current in place.
      FirebaseApp firebaseApp = FirebaseApp.initializeApp(applicationContext, options);
      ErrorLogger.INSTANCE.d("setupDefaultFirebaseApp: firebase App: %s",
          firebaseApp.m().d());

      checkExistingApp = true;
    } catch (Exception e) {
      ErrorLogger.INSTANCE.logException(e);
    }
  }

}
