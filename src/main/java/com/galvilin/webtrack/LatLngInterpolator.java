/*
 * Gives a point between two map positions for an animation fraction; Linear moves latitude and
 * longitude separately in a straight line.
 */
package com.galvilin.webtrack;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngInterpolator {
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // Fraction 0 gives a and 1 gives b; 0.5 between latitudes 10 and 20 gives 15.
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }
}
