/*
 * Builds navigation actions and runs them on a NavController found either from an activity's
 * primary_fragment container or from a view. Spot forecast actions carry the spot, its id, the
 * page and a day of year worked out in the spot's time zone. Every method except navigateToUrl
 * catches IllegalStateException from lookup or navigation and only logs it through Timber, so a
 * missing controller is not reported to the caller.
 */
package app.main.callbacks;

import android.app.Activity;
import android.view.View;

import androidx.navigation.Navigation;

import app.navigation.NavigationActions;
import app.util.CalendarFields;

import com.galtevia.R;
import com.galtevia.data.ForecastPage;
import com.galtevia.data.Spot;
import com.galtevia.forecast.map.MapSelection;

import timber.log.Timber;

public final class NavigationHelper {
   public static final NavigationHelper INSTANCE = new NavigationHelper();

   private NavigationHelper() {
   }

   // -1 when no timestamp is given
   private final int dayOfYearFor(long timestamp, Spot spot) {
      int dayOfYear;
      if (timestamp > 0L) {
         CalendarFields calendarFields = new CalendarFields(spot.getTimeZone());
         dayOfYear = calendarFields.getDayOfYear(timestamp);
      } else {
         dayOfYear = -1;
      }

      return dayOfYear;
   }

   public final void navigateToUrl(Activity activity, String url) {
      // Unlike the other methods here, an IllegalStateException from finding the controller or
      // navigating propagates to the caller.
      Navigation.findNavController(activity, R.id.primary_fragment).navigate(NavigationActions.helpAction(url));
   }

   public final void openMap(Activity activity, MapSelection selection) {
      NavigationActions.MapMenuAction action = NavigationActions.mapAction();
      // A null selection leaves the map selection unset on the action.
      if (selection != null) {
         action.setMapSelection(selection);
      }

      try {
         Navigation.findNavController(activity, R.id.primary_fragment).navigate(action);
      } catch (IllegalStateException e) {
         // Navigation.findNavController throws this when no NavController is found; it is logged
         // and swallowed.
         Timber.e(e);
      }

   }

   public final void openMapFromView(View view, MapSelection selection) {
      NavigationActions.MapMenuAction action = NavigationActions.mapAction();
      if (selection != null) {
         action.setMapSelection(selection);
      }

      try {
         Navigation.findNavController(view).navigate(action);
      } catch (IllegalStateException e) {
         Timber.e(e);
      }

   }

   public final void openSearchFromView(View view, Spot spot) {
      NavigationActions.SearchMenuAction action = NavigationActions.searchAction();
      if (spot != null) {
         action.setCenterSpot(spot);
      }

      try {
         Navigation.findNavController(view).navigate(action);
      } catch (IllegalStateException e) {
         Timber.e(e);
      }

   }

   /**
    * spot must be non-null because its id is read. A timestamp of 0 gives an initial day of -1
    * through dayOfYearFor.
    */
   public final void openSpotForecast(Activity activity, Spot spot, ForecastPage forecastPage, long timestamp) {
      int dayOfYear = this.dayOfYearFor(timestamp, spot);
      NavigationActions.SpotFragmentAction action = NavigationActions.spotAction().setSpotId(spot.getSpotId()).setForecastPage(forecastPage).setInitialDayOfYear(dayOfYear).setSpot(spot);

      try {
         Navigation.findNavController(activity, R.id.primary_fragment).navigate(action);
      } catch (IllegalStateException e) {
         Timber.e(e);
      }

   }

   public final void openSpotForecastFromView(View view, Spot spot, ForecastPage forecastPage, long timestamp) {
      // Builds the same action as openSpotForecast, but the controller is looked up from the view
      // and its parents, so the view must sit under a navigation host.
      int dayOfYear = this.dayOfYearFor(timestamp, spot);
      NavigationActions.SpotFragmentAction action = NavigationActions.spotAction().setSpotId(spot.getSpotId()).setForecastPage(forecastPage).setInitialDayOfYear(dayOfYear).setSpot(spot);

      try {
         Navigation.findNavController(view).navigate(action);
      } catch (IllegalStateException e) {
         Timber.e(e);
      }

   }
}
