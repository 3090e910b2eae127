/*
 * Builds the navigation action that opens the help screen from itself with a new url. actionSelf
 * wraps the url in a HelpSelfAction. Its getArguments copies the url into a Bundle under the "url"
 * key, and getActionId names the self-navigation action. equals and hashCode make two actions with
 * the same url and action id interchangeable.
 */
package app.help.binding;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.galtevia.R;

import java.util.HashMap;

import androidx.navigation.NavDirections;

public class HelpDirections {
  @NonNull
  public static HelpSelfAction actionSelf(@NonNull String url) {
    return new HelpSelfAction(url);
  }

  public static class HelpSelfAction implements NavDirections {
    /**
     * Holds only the "url" entry, which the private constructor puts once, so every instance comes
     * from actionSelf.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private HelpSelfAction(@NonNull String url) {
      this.arguments.put("url", url);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("url")) {
        String url = (String) arguments.get("url");
        __result.putString("url", url);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_fragmentHelp_self;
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
      HelpSelfAction that = (HelpSelfAction) object;
      if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
        return false;
      }
      // Null-safe comparison: two null urls match, but a null url never matches a non-null one.
      if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The hash starts at 1, so a null url gives 31 here and 961 plus the action id on the next
      // line; int overflow simply wraps.
      result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionFragmentHelpSelf(actionId=" + getActionId() + "){"
          + "url=" + getUrl()
          + "}";
    }
  }
}
