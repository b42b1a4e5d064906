// Stand-in for Google Maps' PolylineOptions: keeps a line's points and colour.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();
    private int color;

    public PolylineOptions add(LatLng... puntos) {
        points.addAll(Arrays.asList(puntos));
        return this;
    }

    /**
     * Width, like visibility below, is dropped here; Google Maps keeps both.
     */
    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
