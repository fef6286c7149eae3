// Stand-in for the map's LatLng.
package com.google.android.gms.maps.model;

public record LatLng(double latitude, double longitude) { }
