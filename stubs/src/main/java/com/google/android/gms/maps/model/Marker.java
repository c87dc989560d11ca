// Stand-in for Google Maps (renderer inside Google Play services): a marker on the map; each change redraws the map.
package com.google.android.gms.maps.model;

public final class Marker {
    /** Stand-in hook: how GoogleMap hears of a change (0), removal (1), info window shown (2) or hidden (3). */
    public interface Host { void onMarker(Marker m, int event); }

    private final Host host;
    private LatLng position;
    private String title, snippet;
    private BitmapDescriptor icon;
    private float rotation;

    public Marker(MarkerOptions o, Host host) {
        if (o.position == null) throw new IllegalArgumentException("no position");
        this.host = host;
        position = o.position; title = o.title; snippet = o.snippet; icon = o.icon; rotation = o.rotation;
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng p) { position = p; host.onMarker(this, 0); }
    public String getTitle() { return title; }
    public void setTitle(String t) { title = t; host.onMarker(this, 0); }
    public String getSnippet() { return snippet; }
    /** Stand-in only (the real API has no getter): null means the default marker. */
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor i) { icon = i; host.onMarker(this, 0); }
    public float getRotation() { return rotation; }
    public void setRotation(float r) { rotation = r; host.onMarker(this, 0); }
    public void remove() { host.onMarker(this, 1); }
    public void showInfoWindow() { host.onMarker(this, 2); }
    public void hideInfoWindow() { host.onMarker(this, 3); }
}
