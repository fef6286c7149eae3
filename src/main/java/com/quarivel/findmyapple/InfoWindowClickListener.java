/*
 * Closes an info window as soon as it is tapped; the constructor takes the activity but does not
 * keep it.
 */
package com.quarivel.findmyapple;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class InfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
    InfoWindowClickListener(MainActivity activity) {
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
    }
}
