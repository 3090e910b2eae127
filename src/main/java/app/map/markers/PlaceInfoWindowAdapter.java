/*
 * Builds the custom content view for map marker info windows from what the marker carries. Method
 * a always returns null. Method f picks a layout: a Place returned by marker.c() gets a name line
 * and a country subtitle. Otherwise a non-null marker.d() string fills a simpler layout, and with
 * neither it returns null.
 */
package app.map.markers;

import app.kotlin.l_2;

import android.view.View;
import android.widget.TextView;

import androidx.core.app.ComponentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.galtevia.R;
import com.galtevia.data.Place;

public final class PlaceInfoWindowAdapter
implements GoogleMap.InfoWindowAdapter {
    private final ComponentActivity activity;

    public PlaceInfoWindowAdapter(ComponentActivity activity) {
        l_2.e(activity, "activity");
        this.activity = activity;
    }

    @Override
    public View a(Marker marker) {
        l_2.e(marker, "marker");
        return null;
    }

    @Override
    public View f(Marker marker) {
        l_2.e(marker, "marker");
        View view = null;
        if (marker.c() instanceof Place) {
            Place place = (Place)marker.c();
            view = this.activity.getLayoutInflater().inflate(R.layout.infowindow_search_locationmarker, null);
            TextView nameView = (TextView)view.findViewById(R.id.textview_searchmarker_infowindow_name);
            TextView descriptionView = (TextView)view.findViewById(R.id.textview_searchmarker_infowindow_description);
            // A missing name or country becomes an empty string, so a Place without a country
            // still renders the subtitle template with an empty argument.
            String country = "";
            String name;
            if (place == null || (name = place.getName()) == null) {
                name = "";
            }
            nameView.setText(name);
            Object[] formatArgs = new Object[1];
            String placeCountry;
            if (place != null && (placeCountry = place.getCountry()) != null) {
                country = placeCountry;
            }
            formatArgs[0] = country;
            descriptionView.setText(this.activity.getString(R.string.search_listitem_subtitle_location, formatArgs));
            return view;
        }
        // Each call inflates a new view with no parent, so nothing is reused between markers.
        String title = marker.d();
        if (title != null) {
            view = this.activity.getLayoutInflater().inflate(R.layout.infowindow_map_spotmarker, null);
            ((TextView)view.findViewById(R.id.textview_searchmarker_infowindow_name)).setText(title);
        }
        return view;
    }
}
