// Stand-in for the marker image factory: an image is its resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static Integer fromResource(int resourceId) { return resourceId; }
}
