// Stand-in for the map's marker options.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public LatLng position;
    public Integer icon;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    /**
     * Takes an Integer, not BitmapDescriptor.
     */
    public MarkerOptions icon(Integer icon) { this.icon = icon; return this; }
}
