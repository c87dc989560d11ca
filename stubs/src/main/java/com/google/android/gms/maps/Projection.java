// Stand-in for Google Maps (renderer inside Google Play services): web-mercator projection of the camera onto the map view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double scale, cx, cy; // world size in px at this zoom; camera target in world px
    private final int w, h;

    Projection(CameraPosition camera, int w, int h) {
        this.w = w;
        this.h = h;
        scale = 256 * Math.pow(2, camera.zoom);
        cx = x(camera.target.longitude);
        cy = y(camera.target.latitude);
    }

    private double x(double lng) { return (lng + 180) / 360 * scale; }

    private double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * scale;
    }

    LatLng at(double px, double py) {
        double x = (px - w / 2.0 + cx) / scale, y = (py - h / 2.0 + cy) / scale;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    public Point toScreenLocation(LatLng p) {
        return new Point((int) Math.round(x(p.longitude) - cx + w / 2.0), (int) Math.round(y(p.latitude) - cy + h / 2.0));
    }

    public VisibleRegion getVisibleRegion() { return new VisibleRegion(new LatLngBounds(at(0, h), at(w, 0))); }
}
