// Stand-in for Google Maps (renderer inside Google Play services): a camera move for GoogleMap.moveCamera/animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target; // null keeps the target
    final float zoom;    // NaN keeps the zoom

    CameraUpdate(LatLng target, float zoom) { this.target = target; this.zoom = zoom; }
}
