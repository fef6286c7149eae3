// Stand-in for the map's camera position.
package com.google.android.gms.maps.model;

public record CameraPosition(LatLng target, float zoom) { }
