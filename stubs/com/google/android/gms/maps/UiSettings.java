// Stand-in for Google Maps' UiSettings: keeps the gesture and button flags the app sets.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean zoomGestures;
    private boolean rotateGestures;
    private boolean myLocationButton;

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
