/*
 * Wraps the Firebase Remote Config singleton as a ConsentStore. The constructor applies default
 * settings and the XML defaults resource and starts initialization; hasConsent and getConsentValue
 * read boolean and string parameters; resetConsent fetches and activates new values and logs
 * success through FetchCompleteListener.
 */
package app.forecast;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.galtevia.R;
import org.jetbrains.annotations.NotNull;
import timber.log.Timber;

public final class RemoteConfigService implements ConsentStore {
  @Override
  public boolean hasConsent(@NotNull String parameterKey) {
    FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
    boolean consent = instance.getBoolean(parameterKey);
    return consent;
  }

  @NotNull
  @Override
  public String getConsentValue(@NotNull String parameterKey) {
    FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
    String value = instance.getString(parameterKey);
    return value;
  }

  @Override
  public void resetConsent() {
    FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
    // The fetch runs asynchronously; until it completes and activates, reads return the previously
    // active or default values.
    Task task = instance.fetchAndActivate();
    task.addOnCompleteListener(FetchCompleteListener.INSTANCE);
  }

  private static final void logFetchResult(Task task) {
    Timber.d("Remote Config values have been fetched success: %s", task.isSuccessful());
  }

  public static final void onFetchComplete(Task task) {
    logFetchResult(task);
  }

  public static final class Companion {
    private Companion() {
    }
  }

  public RemoteConfigService() {
    FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    // The settings and defaults calls are asynchronous and are not awaited here.
    FirebaseRemoteConfigSettings config = new FirebaseRemoteConfigSettings.Builder().build();
    remoteConfig.setConfigSettingsAsync(config);
    remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    remoteConfig.ensureInitialized();
  }
}
