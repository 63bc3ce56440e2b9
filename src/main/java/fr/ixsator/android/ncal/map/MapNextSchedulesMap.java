/*
 * Places the stop of a next-schedules screen on a Google map. The constructor only stores the ids
 * and asks the map view for its map. The work happens later in onMapReady, which reads the stop
 * and the line-stop from the app database. Nothing is drawn if the stop is missing or its
 * coordinates can't be turned into a point.
 */
package fr.ixsator.android.ncal.map;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.ixsator.android.ncal.R;
import fr.ixsator.android_v2.app.G;
import fr.ixsator.android_v2.maptool.EventAwareMapView;
import fr.ixsator.android_v2.object.oLineStop;
import fr.ixsator.android_v2.object.oStop;
import fr.ixsator.android_v2.tool.Tools;

/**
 * Map part of the next-schedules screen: once the map is ready, it puts a marker on the stop,
 * titled with the stop's name and the line's direction, opens its info window and zooms to it.
 */
class MapNextSchedulesMap implements OnMapReadyCallback {

    /** Zoom level of the map around the stop. */
    private static final float STOP_ZOOM = 16;

    private final Context context;
    private final int lineId;
    private final int stopId;
    private final int direction;

    MapNextSchedulesMap(EventAwareMapView mapView, Activity activity, int lineId, int stopId, int direction, Context context) {
        this.context = context;
        this.lineId = lineId;
        this.stopId = stopId;
        this.direction = direction;
        // Registers this object as the callback, so onMapReady runs once the map is ready, after
        // the constructor has set every field.
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        oStop stop = G.app.getDB().getStop(stopId);
        if (stop == null) {
            return;
        }
        LatLng point;
        try {
            point = Tools.getPoint(stop.getLatitude(), stop.getLongitude());
        } catch (RuntimeException e) {
            return;
        }
        oLineStop lineStop = G.app.getDB().getLineStop(stopId, lineId, direction);
        MarkerOptions options = new MarkerOptions().position(point).title(stop.getName())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_stop));
        // Without a matching line-stop, the marker carries only the stop's name.
        if (lineStop != null) {
            options.snippet(context.getString(R.string.map_nextschedules_direction, lineStop.getLineNumber(), lineStop.getDirectionName()));
        }
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, STOP_ZOOM));
        // addMarker returns the new marker, so its info window can be opened at once.
        googleMap.addMarker(options).showInfoWindow();
    }
}
