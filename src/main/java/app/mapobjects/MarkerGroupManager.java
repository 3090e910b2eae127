/*
 * Routes Google Maps marker and info-window events to per-group handlers. The manager registers
 * itself with the map as one shared listener and adapter, each MarkerGroup adds markers to the map
 * and records them in the shared groups map, and every callback looks the marker up there and
 * forwards to that group's handler when one is set.
 */
package app.mapobjects;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Collection;

public class MarkerGroupManager extends ObjectGroupManager<Marker, MarkerGroupManager.MarkerGroup>
    implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowLongClickListener {

  public class MarkerGroup extends ObjectGroup {

    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener;
    private GoogleMap.OnInfoWindowLongClickListener infoWindowLongClickListener;
    private GoogleMap.OnMarkerClickListener markerClickListener;
    private GoogleMap.OnMarkerDragListener markerDragListener;
    private GoogleMap.InfoWindowAdapter infoWindowAdapter;

    public MarkerGroup() {
    }

    /**
     * Recording the marker in the group is what lets the manager route its later events to this
     * group.
     */
    public Marker addMarker(MarkerOptions markerOptions) {
      Marker marker = map.addMarker(markerOptions);
      super.addItem(marker);
      return marker;
    }

    /**
     * Read-only view, so callers cannot add or drop markers without going through the group.
     */
    public Collection<Marker> getMarkers() {
      return getItems();
    }


    public void setInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
      infoWindowClickListener = listener;
    }


    public void setInfoWindowLongClickListener(GoogleMap.OnInfoWindowLongClickListener listener) {
      infoWindowLongClickListener = listener;
    }


    public void setMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
      markerClickListener = listener;
    }

  }

  public MarkerGroupManager(GoogleMap googleMap) {
    super(googleMap);
  }

  /**
   * Every callback below does the same lookup: a marker that belongs to no group, or whose group
   * lacks the handler, is ignored or answered with null.
   */
  @Override
  public View a(Marker marker) {
    MarkerGroup group = groups.get(marker);
    if (group != null && group.infoWindowAdapter != null) {
      return group.infoWindowAdapter.a(marker);
    }
    return null;
  }

  /**
   * Returning false for unowned markers or groups with no click listener lets the map run its
   * default click behaviour.
   */
  @Override
  public boolean onMarkerClick(Marker marker) {
    MarkerGroup group = groups.get(marker);
    if (group != null && group.markerClickListener != null) {
      return group.markerClickListener.onMarkerClick(marker);
    }
    return false;
  }

  @Override
  public void c(Marker marker) {
    MarkerGroup group = groups.get(marker);
    if (group != null && group.markerDragListener != null) {
      group.markerDragListener.c(marker);
    }

  }

  @Override
  public void onInfoWindowLongClick(Marker marker) {
    MarkerGroup group = groups.get(marker);
    if (group != null && group.infoWindowLongClickListener != null) {
      group.infoWindowLongClickListener.onInfoWindowLongClick(marker);
    }
  }

  @Override
  public void onInfoWindowClick(Marker marker) {
    MarkerGroup group = groups.get(marker);
    if (group != null && group.infoWindowClickListener != null) {
      group.infoWindowClickListener.onInfoWindowClick(marker);
    }
  }

  @Override
  public View f(Marker marker) {
    MarkerGroup group = groups.get(marker);
    if (group != null && group.infoWindowAdapter != null) {
      return group.infoWindowAdapter.f(marker);
    }
    return null;
  }

  @Override
  public void g(Marker marker) {
    MarkerGroup group = groups.get(marker);
    if (group != null && group.markerDragListener != null) {
      group.markerDragListener.g(marker);
    }
  }

  @Override
  public void h(Marker marker) {
    MarkerGroup group = groups.get(marker);
    if (group != null && group.markerDragListener != null) {
      group.markerDragListener.h(marker);
    }

  }

  /**
   * Runs from the main-thread task that the base constructor posts, so registration happens after
   * construction; the null check skips it when no map was given.
   */
  @Override
  void attachListeners() {
    if (map != null) {
      map.u(this);
      map.v(this);
      map.y(this);
      map.z(this);
      map.l(this);
    }
  }

  /**
   * A new group is not tracked anywhere until it adds a marker, and then only through the groups
   * map.
   */
  public MarkerGroup createGroup() {
    return new MarkerGroup();
  }

  /**
   * Called by the base group for each marker it drops from the groups map.
   */
  @Override
  protected void onRemoved(Marker marker) {
    marker.g();
  }

}
