// Stand-in for the camera update factory: an update is the camera it asks for; NaN keeps the zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.*;

public final class CameraUpdateFactory {
    public static CameraPosition newLatLng(LatLng target) { return new CameraPosition(target, Float.NaN); }
    public static CameraPosition newLatLngZoom(LatLng target, float zoom) { return new CameraPosition(target, zoom); }

    /** The largest whole zoom that shows the bounds (see GoogleMap.a()). */
    public static CameraPosition newLatLngBounds(LatLngBounds bounds, int padding) {
        LatLng ne = bounds.northeast(), sw = bounds.southwest();
        double span = Math.max(ne.latitude() - sw.latitude(), ne.longitude() - sw.longitude());
        LatLng center = new LatLng((ne.latitude() + sw.latitude()) / 2, (ne.longitude() + sw.longitude()) / 2);
        // Ignores padding, unlike the real factory.
        return newLatLngZoom(center, (float) Math.floor(Math.log(360 / span) / Math.log(2)));
    }
}
