// Stand-in for Google Maps' UiSettings: there are no gestures or buttons to set on the placeholder.
package com.google.android.gms.maps;

public class UiSettings {

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
