/*
 * Builds NavDirections for four global navigation actions. Static factories return a fresh action
 * object whose chained setters fill a private HashMap keyed by argument name, and getArguments
 * copies that map into a new Bundle, writing a default for each optional key never set. equals and
 * hashCode use the stored values and the action id, and equals also compares which keys were set,
 * so an explicit null differs from an unset argument. A spot action is built as
 * spotAction().setSpotId(id).setInitialDayOfYear(40) and then passed to the navigation component.
 */
package app.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.galtevia.R;
import com.galtevia.data.ForecastPage;
import com.galtevia.data.Spot;
import com.galtevia.forecast.map.MapSelection;

import java.io.Serializable;
import java.util.HashMap;

public class NavigationActions {

  /**
   * No arguments are set, so the Bundle carries a null centerSpot until setCenterSpot is called.
   */
  static public SearchMenuAction searchAction(){
    return new SearchMenuAction();
  }

  /**
   * Every call returns a new instance with an empty map; nothing is shared between actions.
   */
  public static SpotFragmentAction spotAction() {
    return new SpotFragmentAction();
  }

  /**
   * The url is stored by the constructor, so this is the only action whose argument is always
   * present, even when url is null.
   */
  static public HelpFragmentAction helpAction(String url){
    return new HelpFragmentAction(url);
  }
  /**
   * Starts with no mapSelection; getArguments then writes null for it.
   */
  static public MapMenuAction mapAction(){
    return new MapMenuAction();
  }

  /**
   * Carries five optional arguments for the spot screen; each has its own default in getArguments.
   */
  public static class SpotFragmentAction implements NavDirections {
    /**
     * Raw map from argument name to value; a key present with a null value means set to null,
     * which equals treats differently from an absent key.
     */
    private final HashMap arguments = new HashMap();

    private SpotFragmentAction() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A new Bundle is built on each call, so later setter calls do not change a Bundle already
      // handed out.
      Bundle __result = new Bundle();
      if (arguments.containsKey("SpotId")) {
        __result.putString("SpotId", (String) arguments.get("SpotId"));
      } else {
        __result.putString("SpotId", null);
      }
      if (arguments.containsKey("forecastPage")) {
        ForecastPage forecastPage = (ForecastPage) arguments.get("forecastPage");
        // The check is on the declared class, not the value, so the same branch is taken on every
        // call; a null value takes the first branch, since casting null succeeds.
        if (Parcelable.class.isAssignableFrom(ForecastPage.class) || forecastPage == null) {
          __result.putParcelable("forecastPage", (Parcelable) Parcelable.class.cast(forecastPage));
        } else if (Serializable.class.isAssignableFrom(ForecastPage.class)) {
          __result.putSerializable("forecastPage", (Serializable) Serializable.class.cast(forecastPage));
        } else {
          // Reached only if ForecastPage implements neither interface and the value is non-null.
          throw new UnsupportedOperationException(ForecastPage.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // When never set, NOTGIVEN is written; putSerializable accepts it, so ForecastPage is
        // Serializable.
        __result.putSerializable("forecastPage", ForecastPage.NOTGIVEN);
      }
      if (arguments.containsKey("keyword")) {
        __result.putString("keyword", (String) arguments.get("keyword"));
      } else {
        __result.putString("keyword", null);
      }
      if (arguments.containsKey("initialDayOfYear")) {
        // The stored value is always an Integer because setInitialDayOfYear takes an int, so
        // unboxing here cannot fail.
        __result.putInt("initialDayOfYear", (Integer) arguments.get("initialDayOfYear"));
      } else {
        // -1 is written when no day was set, so the receiver always finds an int under this key.
        __result.putInt("initialDayOfYear", -1);
      }
      if (arguments.containsKey("Spot")) {
        Spot Spot = (Spot) arguments.get("Spot");
        if (Parcelable.class.isAssignableFrom(Spot.class) || Spot == null) {
          __result.putParcelable("Spot", (Parcelable) Parcelable.class.cast(Spot));
        } else if (Serializable.class.isAssignableFrom(Spot.class)) {
          __result.putSerializable("Spot", (Serializable) Serializable.class.cast(Spot));
        } else {
          throw new UnsupportedOperationException(Spot.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // An unset Spot is written as null, unlike forecastPage, which gets a non-null default.
        __result.putSerializable("Spot", null);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_global_fragmentSpot;
    }

    @SuppressWarnings("unchecked")
    public ForecastPage getForecastPage() {
      // Returns null when never set; the NOTGIVEN default exists only in the Bundle, not here.
      return (ForecastPage) arguments.get("forecastPage");
    }

    @SuppressWarnings("unchecked")
    public int getInitialDayOfYear() {
      // When the key was never set, get returns null and unboxing throws NullPointerException,
      // which is why equals, hashCode and toString check or bypass the key first.
      return (int) arguments.get("initialDayOfYear");
    }

    @SuppressWarnings("unchecked")
    public String getKeyword() {
      return (String) arguments.get("keyword");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }

      SpotFragmentAction that = (SpotFragmentAction) object;

      // Presence is compared before the values, because a key set to null and a missing key both
      // make the getter return null.
      if (arguments.containsKey("SpotId") != that.arguments.containsKey("SpotId")) {
        return false;
      }
      if (getSpotId() != null ? !getSpotId().equals(that.getSpotId()) : that.getSpotId() != null) {
        return false;
      }
      if (arguments.containsKey("forecastPage") != that.arguments.containsKey("forecastPage")) {
        return false;
      }
      if (getForecastPage() != null ? !getForecastPage().equals(that.getForecastPage()) : that.getForecastPage() != null) {
        return false;
      }
      if (arguments.containsKey("keyword") != that.arguments.containsKey("keyword")) {
        return false;
      }
      if (getKeyword() != null ? !getKeyword().equals(that.getKeyword()) : that.getKeyword() != null) {
        return false;
      }
      if (arguments.containsKey("initialDayOfYear") != that.arguments.containsKey("initialDayOfYear")) {
        return false;
      }
      // Values are read only when both sides have the key, so the unboxing getter is never called
      // on a missing entry.
      if (arguments.containsKey("initialDayOfYear") && getInitialDayOfYear() != that.getInitialDayOfYear()) {
        return false;
      }
      if (arguments.containsKey("Spot") != that.arguments.containsKey("Spot")) {
        return false;
      }
      if (getSpot() != null ? !getSpot().equals(that.getSpot()) : that.getSpot() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }

      return true;
    }

    @SuppressWarnings("unchecked")
    public Spot getSpot() {
      return (Spot) arguments.get("Spot");
    }

    @SuppressWarnings("unchecked")
    public String getSpotId() {
      return (String) arguments.get("SpotId");
    }

    /**
     * Unlike the other setters, this one rejects null, so getForecastPage returns null only when
     * nothing was set.
     */
    public SpotFragmentAction setForecastPage(ForecastPage navArg) {
      if (navArg == null) {
        throw new IllegalArgumentException("Argument \"forecastPage\" is marked as non-null but was passed a null value.");
      }
      arguments.put("forecastPage", navArg);
      return this;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Each field folds in as 31 * result + hash; with SpotId "a" (hash 97) the first step gives
      // 31 * 1 + 97 = 128. Key presence is not hashed, which still agrees with equals, since
      // objects equal there have equal values.
      result = 31 * result + (getSpotId() != null ? getSpotId().hashCode() : 0);
      result = 31 * result + (getForecastPage() != null ? getForecastPage().hashCode() : 0);
      result = 31 * result + (getKeyword() != null ? getKeyword().hashCode() : 0);
      // The day itself is its hash term, and 0 when unset, so an unset day and day 0 hash alike.
      result = 31 * result + (arguments.containsKey("initialDayOfYear") ? getInitialDayOfYear() : 0);
      result = 31 * result + (getSpot() != null ? getSpot().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    public SpotFragmentAction setInitialDayOfYear(int navArg) {
      // Boxed to Integer on insert; the key is present from now on.
      this.arguments.put("initialDayOfYear", navArg);
      return this;
    }

    public SpotFragmentAction setSpot(Spot navArg) {
      // Null is accepted and still marks the key as present, so getArguments writes null and
      // equals counts it as set.
      this.arguments.put("Spot", navArg);
      return this;
    }

    public SpotFragmentAction setSpotId(String navArg) {
      this.arguments.put("SpotId", navArg);
      return this;
    }

    @Override
    public String toString() {
      // initialDayOfYear is read straight from the map, so printing an unset action shows null
      // instead of throwing.
      return "ActionGlobalFragmentSpot(actionId=" + getActionId() + "){"
          + "SpotId=" + getSpotId()
          + ", forecastPage=" + getForecastPage()
          + ", keyword=" + getKeyword()
          + ", initialDayOfYear=" + arguments.get("initialDayOfYear")
          + ", Spot=" + getSpot()
          + "}";
    }
  }

  /**
   * Holds one optional argument, the spot to center on.
   */
  public static class SearchMenuAction implements NavDirections {
    private final HashMap arguments = new HashMap();

    private SearchMenuAction() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Same class-based Parcelable or Serializable choice as in SpotFragmentAction; a null
      // centerSpot goes through putParcelable.
      if (arguments.containsKey("centerSpot")) {
        Spot centerSpot = (Spot) arguments.get("centerSpot");
        if (Parcelable.class.isAssignableFrom(Spot.class) || centerSpot == null) {
          __result.putParcelable("centerSpot", (Parcelable) Parcelable.class.cast(centerSpot));
        } else if (Serializable.class.isAssignableFrom(Spot.class)) {
          __result.putSerializable("centerSpot", (Serializable) Serializable.class.cast(centerSpot));
        } else {
          throw new UnsupportedOperationException(Spot.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // Unset centerSpot is written as null, so the key is always present in the Bundle.
        __result.putSerializable("centerSpot", null);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_global_menuitem_search;
    }

    @SuppressWarnings("unchecked")
    public Spot getCenterSpot() {
      return (Spot) arguments.get("centerSpot");
    }

    public SearchMenuAction setCenterSpot(Spot navArg) {
      this.arguments.put("centerSpot", navArg);
      return this;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }

      SearchMenuAction that = (SearchMenuAction) object;

      // Presence then value, so an explicit null and an unset centerSpot are unequal.
      if (arguments.containsKey("centerSpot") != that.arguments.containsKey("centerSpot")) {
        return false;
      }
      if (getCenterSpot() != null ? !getCenterSpot().equals(that.getCenterSpot()) : that.getCenterSpot() != null) {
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
      // For an unset or null centerSpot this is 31 * 1 + 0 = 31 before the action id is folded in.
      result = 31 * result + (getCenterSpot() != null ? getCenterSpot().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalMenuitemSearch(actionId=" + getActionId() + "){"
          + "centerSpot=" + getCenterSpot()
          + "}";
    }
  }

  /**
   * Holds one optional MapSelection argument for the map screen.
   */
  public static class MapMenuAction implements NavDirections {
    private final HashMap arguments = new HashMap();

    private MapMenuAction() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("mapSelection")) {
        MapSelection mapSelection = (MapSelection) arguments.get("mapSelection");
        // A null mapSelection goes through putParcelable whatever the class implements.
        if (Parcelable.class.isAssignableFrom(MapSelection.class) || mapSelection == null) {
          __result.putParcelable("mapSelection", (Parcelable) Parcelable.class.cast(mapSelection));
        } else if (Serializable.class.isAssignableFrom(MapSelection.class)) {
          __result.putSerializable("mapSelection", (Serializable) Serializable.class.cast(mapSelection));
        } else {
          throw new UnsupportedOperationException(MapSelection.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // Unset mapSelection is written as null.
        __result.putSerializable("mapSelection", null);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_global_menuitem_map;
    }

    @SuppressWarnings("unchecked")
    public MapSelection getMapSelection() {
      return (MapSelection) arguments.get("mapSelection");
    }

    public MapMenuAction setMapSelection(MapSelection navArg) {
      this.arguments.put("mapSelection", navArg);
      return this;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }

      MapMenuAction that = (MapMenuAction) object;

      if (arguments.containsKey("mapSelection") != that.arguments.containsKey("mapSelection")) {
        return false;
      }
      if (getMapSelection() != null ? !getMapSelection().equals(that.getMapSelection()) : that.getMapSelection() != null) {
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
      result = 31 * result + (getMapSelection() != null ? getMapSelection().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalMenuitemMap(actionId=" + getActionId() + "){"
          + "mapSelection=" + getMapSelection()
          + "}";
    }
  }

  /**
   * Carries a url given at construction; there is no setter, so it cannot change afterward.
   */
  public static class HelpFragmentAction implements NavDirections {
    private final HashMap arguments = new HashMap();

    private HelpFragmentAction(String url) {
      arguments.put("url", url);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true, since the constructor puts the key, so the Bundle always has a url entry,
      // possibly null.
      if (arguments.containsKey("url")) {
        __result.putString("url", (String) arguments.get("url"));
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_global_fragmentHelp;
    }

    @SuppressWarnings("unchecked")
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

      HelpFragmentAction that = (HelpFragmentAction) object;

      // Both sides always hold the key, so this check never fails; the url comparison decides.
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
      // A null url contributes 0, giving 31 * 1 + 0 = 31 before the action id.
      result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalFragmentHelp(actionId=" + getActionId() + "){"
          + "url=" + getUrl()
          + "}";
    }
  }
}
