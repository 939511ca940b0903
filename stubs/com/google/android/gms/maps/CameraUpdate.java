// Stand-in for Google Maps (Play services maps), which no registry here serves: a camera move to a
// target, a zoom, or both (null target or NaN zoom keep the current one).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
