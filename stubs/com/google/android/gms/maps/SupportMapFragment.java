// Stand-in for the map fragment.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.*;

public class SupportMapFragment extends android.app.Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // A blank view, where the library's fragment shows the map.
        return new View(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) { callback.onMapReady(map); }
}
