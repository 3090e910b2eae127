/*
 * Reads the help screen's "url" argument back out of a navigation Bundle, matching the key that
 * the help actions write. fromBundle copies the value into a private map, and getUrl returns it
 * from there. equals, hashCode and toString use that same map.
 */
package app.help.binding;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class HelpFragmentArgs {
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private HelpFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static HelpFragmentArgs fromBundle(@NonNull Bundle bundle) {
    HelpFragmentArgs __result = new HelpFragmentArgs();
    // Set before any read so that parceled values in the bundle resolve through this class's
    // loader.
    bundle.setClassLoader(HelpFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("url")) {
      String url;
      url = bundle.getString("url");
      __result.arguments.put("url", url);
    } else {
      // There is no default, so a bundle without the key fails at once. A key that is present with
      // a null value is still accepted, and getUrl then returns null.
      throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getUrl() {
    return (String) arguments.get("url");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    HelpFragmentArgs that = (HelpFragmentArgs) object;
    if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
      return false;
    }
    if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
    // Example: a null url gives 31*1+0 = 31.
    return result;
  }

  @Override
  public String toString() {
    return "FragmentHelpArgs{"
        + "url=" + getUrl()
        + "}";
  }
}
