// Stand-in for Google Maps' SupportMapFragment (not served, and a map needs Google's renderer):
// a support Fragment that shows a plain solid placeholder and hands out its GoogleMap.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mapa = new GoogleMap();

    public GoogleMap getMap() {
        return mapa;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(inflater.getContext());
        placeholder.setBackgroundColor(Color.rgb(170, 211, 223));
        return placeholder;
    }
}
