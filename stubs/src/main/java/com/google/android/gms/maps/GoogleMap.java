// Stand-in for Google Maps (renderer inside Google Play services): the map's state (markers, lines, camera, type, flags, listeners), drawn by SupportMapFragment's view.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0, MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_TERRAIN = 3, MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMyLocationButtonClickListener { boolean onMyLocationButtonClick(); }
    public interface InfoWindowAdapter { View getInfoWindow(Marker marker); View getInfoContents(Marker marker); }

    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    int mapType = MAP_TYPE_NORMAL;
    boolean traffic, myLocation, buildings = true;
    String style;
    Marker info; // marker whose info window is open
    OnMapClickListener clickListener;
    OnMyLocationButtonClickListener myLocationListener;
    InfoWindowAdapter infoWindowAdapter;
    SupportMapFragment.MapSurface view; // set while SupportMapFragment's view exists

    GoogleMap() {}

    private void redraw() { if (view != null) view.refresh(); }

    private void onMarker(Marker m, int event) {
        if (event == 1) { markers.remove(m); if (info == m) info = null; }
        else if (event == 2 && markers.contains(m)) info = m;
        else if (event == 3 && info == m) info = null;
        redraw();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, this::onMarker);
        markers.add(m);
        redraw();
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options);
        polylines.add(p);
        redraw();
        return p;
    }

    /** Stand-in only (the real API has no getter): the markers on the map, oldest first. */
    public List<Marker> getMarkers() { return Collections.unmodifiableList(new ArrayList<>(markers)); }

    /** Stand-in only (the real API has no getter): the lines on the map, oldest first. */
    public List<Polyline> getPolylines() { return Collections.unmodifiableList(new ArrayList<>(polylines)); }

    public void clear() { markers.clear(); polylines.clear(); info = null; redraw(); }

    public void moveCamera(CameraUpdate u) {
        float z = Float.isNaN(u.zoom) ? camera.zoom : Math.max(2, Math.min(21, u.zoom));
        camera = CameraPosition.fromLatLngZoom(u.target != null ? u.target : camera.target, z);
        redraw();
    }

    /** Applies the move at once (no animation). */
    public void animateCamera(CameraUpdate u) { moveCamera(u); }

    public CameraPosition getCameraPosition() { return camera; }

    /** Projection of the current camera onto the view; a view not laid out yet counts as 480x800 px. */
    public Projection getProjection() {
        int w = view != null && view.getWidth() > 0 ? view.getWidth() : 480;
        int h = view != null && view.getHeight() > 0 ? view.getHeight() : 800;
        return new Projection(camera, w, h);
    }

    public void setMapType(int type) { mapType = type; redraw(); }
    public int getMapType() { return mapType; }
    public void setTrafficEnabled(boolean enabled) { traffic = enabled; redraw(); }
    public boolean isTrafficEnabled() { return traffic; }
    public void setBuildingsEnabled(boolean enabled) { buildings = enabled; redraw(); }

    /** Shows the my-location button; like the real map, needs a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && view != null
                && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        myLocation = enabled;
        redraw();
    }

    /** Keeps the style if its JSON is a valid style array (null resets); returns false otherwise. */
    public boolean setMapStyle(MapStyleOptions options) {
        try {
            if (options != null) new JSONArray(options.getJson());
            style = options == null ? null : options.getJson();
            redraw();
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public void setOnMapClickListener(OnMapClickListener l) { clickListener = l; }
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener l) { myLocationListener = l; }
    public void setInfoWindowAdapter(InfoWindowAdapter a) { infoWindowAdapter = a; }
}
