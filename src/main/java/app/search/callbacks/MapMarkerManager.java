/*
 * Keeps Google Maps markers for spots and clusters in step with collections the caller supplies,
 * and maps each object to its marker. An update can first drop every tracked marker. It then adds
 * markers for untracked objects and removes markers whose objects are absent from the new
 * collection, so repeating a call with the same collection adds nothing. Cluster icons are text
 * bitmaps of the cluster count, and spot options come from a factory built on the favourite store.
 * The selected spot is remembered so its info window can be shown again.
 */
package app.search.callbacks;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.forecast.LocalHomeSpotStore;
import app.map.markers.SpotMarkerFactory;
import app.map.markers.TextMarkerRenderer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galtevia.R;
import com.galtevia.data.Cluster;
import com.galtevia.data.Place;
import com.galtevia.data.Spot;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class MapMarkerManager {

	private final Map<Spot, Marker> spotMarkers = new HashMap<>();

	private final Map<Cluster, Marker> clusterMarkers = new HashMap<>();

	private final SpotMarkerFactory spotMarkerFactory;

	private final TextMarkerRenderer clusterIconGenerator;

	/**
	 * The pattern has no grouping or fraction digits, so a count of 1234 is drawn as "1234".
	 */
	private final DecimalFormat integerFormat = new DecimalFormat("###0");

	/**
	 * This is the spot whose info window is shown. It is reapplied on each spot update and cleared
	 * by removeSpotMarkers.
	 */
	private Spot selectedSpot;

	public MapMarkerManager(LocalHomeSpotStore favoriteService, Context context) {
		clusterIconGenerator = new TextMarkerRenderer(
				ContextCompat.getColor(context, R.color.continent_marker_background_color));
		spotMarkerFactory = new SpotMarkerFactory(favoriteService);
	}

	private MarkerOptions createClusterOptions(Cluster cluster) {
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromBitmap(clusterIconGenerator.renderLabel(integerFormat.format(cluster.getCount())));

		// The centre anchor puts the middle of the icon on the cluster position. The z-index of 20
		// keeps clusters below place markers, which use 50.
		return new MarkerOptions()
				.position(new LatLng(
						cluster.getPosition().getLatitude(),
						cluster.getPosition().getLongitude()))
				.title(null)
				.icon(bitmapDescriptor)
				.zIndex(20)
				.anchor(0.5f, 0.5f);
	}

	/**
	 * This only clears the selection and hides info windows. The markers stay on the map and in
	 * spotMarkers.
	 */
	public void removeSpotMarkers() {
		selectedSpot = null;
		for (Marker marker : spotMarkers.values()) {
			if (marker == null) {
				continue;
			}
			marker.hideInfoWindow();
		}
	}

	public void updateClusterMarkers(Collection<Cluster> newClusters, GoogleMap googleMap,
									 boolean removeOldMarkers) {

		if (removeOldMarkers) {
			for (Marker marker : clusterMarkers.values()) {
				if (marker == null) {
					continue;
				}
				marker.remove();
			}
			clusterMarkers.clear();
		}

		// create new markers
		for (Cluster cluster : newClusters) {
			// The lookup relies on Cluster equality, so a cluster equal to a tracked one keeps its
			// existing marker and icon.
			if (!clusterMarkers.containsKey(cluster)) {
				MarkerOptions options = createClusterOptions(cluster);
				Marker newMarker = googleMap.addMarker(options);
				// When the map returns no marker, nothing is tracked, so the next update tries
				// this cluster again.
				if (newMarker == null) {
					continue;
				}
				newMarker.setTag(cluster);
				clusterMarkers.put(cluster, newMarker);
			}
		}


		// delete unnecessary markers
		Set<Cluster> clustersToRemove = new HashSet<>();
		// Stale keys are collected first because removing entries from clusterMarkers while
		// iterating its key set would throw ConcurrentModificationException.
		for (Cluster cluster : clusterMarkers.keySet()) {
			if (!newClusters.contains(cluster)) {
				clustersToRemove.add(cluster);
			}
		}

		for (Cluster cluster : clustersToRemove) {
			Marker marker = clusterMarkers.get(cluster);
			if (marker != null) {
				marker.remove();
			}
			clusterMarkers.remove(cluster);
		}
	}

	public void updateSpotMarkers(Collection<Spot> newSpots, GoogleMap googleMap,
								  boolean removeOldMarkers) {

		if (removeOldMarkers) {
			for (Marker marker : spotMarkers.values()) {
				if (marker == null) {
					continue;
				}
				marker.remove();
			}
			spotMarkers.clear();
		}

		// create new markers
		for (Spot spot : newSpots) {
			if (!spotMarkers.containsKey(spot)) {
				MarkerOptions options = spotMarkerFactory.createMarkerOptions(spot);
				// The factory may return null. In that case the spot gets no marker and stays
				// untracked.
				if (options != null) {
					Marker newMarker = googleMap.addMarker(options);
					if (newMarker == null) {
						continue;
					}
					newMarker.setTag(spot);
					spotMarkers.put(spot, newMarker);
				}
			}
		}

		// force selection again
		if (selectedSpot != null) {
			// This runs after the new markers exist. When removeOldMarkers recreated the selected
			// spot's marker, its info window is shown again.
			selectSpot(selectedSpot);
		}

		// delete unnecessary markers
		Set<Spot> spotsToRemove = new HashSet<>();
		for (Spot spot : spotMarkers.keySet()) {
			if (!newSpots.contains(spot)) {
				spotsToRemove.add(spot);
			}
		}

		for (Spot spot : spotsToRemove) {
			Marker marker = spotMarkers.get(spot);
			if (marker != null) {
				marker.remove();
			}
			spotMarkers.remove(spot);
		}
	}

	/**
	 * This only builds the options. The caller adds the marker to the map, and the marker is not
	 * tracked in either map here.
	 */
	public MarkerOptions createPlaceOptions(Place place) {
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_map_marker_location);
		return new MarkerOptions()
				.position(new LatLng(
						place.getPosition().getLatitude(),
						place.getPosition().getLongitude()))
				.title(place.getName())
				.icon(bitmapDescriptor)
				.zIndex(50)
				.anchor(0.5f, 0.5f);
	}

	public void selectSpot(Spot spot) {
		selectedSpot = spot;
		// If the spot has no marker yet, the selection is still stored and takes effect on the
		// next updateSpotMarkers call.
		Marker marker = spotMarkers.get(spot);
		if (marker != null) {
			marker.showInfoWindow();
		}
	}
}
