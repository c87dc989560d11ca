// Stand-in for Google Maps (renderer inside Google Play services): a lat/lng rectangle (may cross the antimeridian).
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest, northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) { this.southwest = southwest; this.northeast = northeast; }

    public boolean contains(LatLng p) {
        double w = southwest.longitude, e = northeast.longitude, x = p.longitude;
        return p.latitude >= southwest.latitude && p.latitude <= northeast.latitude
                && (w <= e ? x >= w && x <= e : x >= w || x <= e);
    }

    @Override public String toString() { return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}"; }
}
