// Stand-in for Google Maps (Play services maps), which no registry here serves.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean mCompassEnabled;
    private boolean mMyLocationButtonEnabled;

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
