/*
 * After every camera move, sets the map's zoom cap back to 21, so a cap set just before a move
 * limits only that move.
 */
package com.quarivel.findmyapple;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class MapCameraChangeListener implements GoogleMap.OnCameraChangeListener {
    private final MainActivity activity;

    MapCameraChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        activity.map.resetMinMaxZoomPreference();
    }
}
