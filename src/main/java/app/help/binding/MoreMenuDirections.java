/*
 * Collects the navigation actions that leave the more menu. actionMoreToHelp builds a
 * MoreToHelpAction that carries a url. The news, imprint, debug info and settings actions carry
 * only an action id through ActionOnlyNavDirections and pass no arguments. MoreToHelpAction writes
 * its url under "url", the key that HelpFragmentArgs.fromBundle requires, so renaming that key
 * makes the help screen throw on arrival.
 */
package app.help.binding;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.galtevia.R;

import java.util.HashMap;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class MoreMenuDirections {
  @NonNull
  public static MoreToHelpAction actionMoreToHelp(@NonNull String url) {
    return new MoreToHelpAction(url);
  }

  @NonNull
  public static NavDirections actionMoreToNews() {
    // Each call returns a new object that holds only the destination action id and no arguments.
    return new ActionOnlyNavDirections(R.id.action_menuitem_more_to_fragmentNews);
  }

  @NonNull
  public static NavDirections actionMoreToImprint() {
    return new ActionOnlyNavDirections(R.id.action_menuitem_more_to_fragmentImprint);
  }

  @NonNull
  public static NavDirections actionMoreToDebugInfo() {
    return new ActionOnlyNavDirections(R.id.action_menuitem_more_to_fragmentDebugInfo);
  }

  @NonNull
  public static NavDirections actionMoreToSettings() {
    return new ActionOnlyNavDirections(R.id.action_menuitem_more_to_fragmentSettings);
  }

  public static class MoreToHelpAction implements NavDirections {
    /**
     * Holds only the "url" entry, which the private constructor puts once, so every instance comes
     * from actionMoreToHelp.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private MoreToHelpAction(@NonNull String url) {
      this.arguments.put("url", url);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // For instances built here this check always passes, because the constructor always stores
      // the key.
      if (arguments.containsKey("url")) {
        String url = (String) arguments.get("url");
        __result.putString("url", url);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_menuitem_more_to_fragmentHelp;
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
      MoreToHelpAction that = (MoreToHelpAction) object;
      // Equality needs the same key presence, the same url (two nulls count as equal) and the same
      // action id.
      if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
        return false;
      }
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
      // Example: a null url gives 31 here, then 961 plus the action id on the next line.
      result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMenuitemMoreToFragmentHelp(actionId=" + getActionId() + "){"
          + "url=" + getUrl()
          + "}";
    }
  }
}
