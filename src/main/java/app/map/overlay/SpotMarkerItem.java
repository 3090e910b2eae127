/*
 * Wraps a Spot as a map cluster item whose position is fixed at construction from the spot's
 * latitude and longitude; the title is the spot name and the subtitle is always null.
 */
package app.map.overlay;

import com.google.android.gms.maps.model.LatLng;
import com.galtevia.data.Position;
import com.galtevia.data.Spot;

import kotlin.jvm.internal.Intrinsics;

public final class SpotMarkerItem implements SpotMapItem {
  private final Spot spot;
  private LatLng position;

  public SpotMarkerItem(Spot spot) {

    Intrinsics.checkNotNullParameter(spot, "spot");
    this.spot = spot;
    Position position = getSpot().getPosition();
    // A spot without a position is rejected here, so getPosition never returns null.
    if(position == null) {
      throw new IllegalArgumentException("spot must have a position");
    }

    position = getSpot().getPosition();
    Intrinsics.checkNotNull(position);
    double lat = position.getLatitude();

    Position position1 = getSpot().getPosition();
    Intrinsics.checkNotNull(position1);
    this.position = new LatLng(lat, position1.getLongitude());

  }


  @Override
  public Spot getSpot() {
    return spot;
  }
  @Override
  public String getSubtitle() {
    return null;
  }

  @Override
  public LatLng getPosition() {
    return position;
  }

  @Override
  public String getTitle() {
    return getSpot().getName();
  }
}
