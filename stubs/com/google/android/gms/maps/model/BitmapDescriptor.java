// Stand-in for Google Maps' BitmapDescriptor: a marker icon, with nothing to draw.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
