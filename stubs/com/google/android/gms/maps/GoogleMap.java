// Stand-in for Google Maps (Play services maps), which no registry here serves. It draws no map:
// it keeps the camera's target and zoom and shows them as text.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {
    private final TextView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 2;

    GoogleMap(TextView view) {
        mView = view;
        show();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            mTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            mZoom = update.zoom;
        }
        show();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    private void show() {
        mView.setText("Map stand-in\ncamera " + mTarget.latitude + ", " + mTarget.longitude + " zoom " + mZoom);
    }
}
