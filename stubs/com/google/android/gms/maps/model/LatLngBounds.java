// Stand-in for the map's LatLngBounds; a() tells whether it holds a point.
package com.google.android.gms.maps.model;

public record LatLngBounds(LatLng southwest, LatLng northeast) {
    public boolean a(LatLng p) {
        return p.latitude() >= southwest.latitude() && p.latitude() <= northeast.latitude()
                && p.longitude() >= southwest.longitude() && p.longitude() <= northeast.longitude();
    }

    public static final class Builder {
        private double south = 90, west = 180, north = -90, east = -180;

        public Builder include(LatLng p) {
            south = Math.min(south, p.latitude());
            west = Math.min(west, p.longitude());
            north = Math.max(north, p.latitude());
            east = Math.max(east, p.longitude());
            return this;
        }

        /**
         * With no point included this builds inverted bounds, where the library's build throws.
         */
        public LatLngBounds build() { return new LatLngBounds(new LatLng(south, west), new LatLng(north, east)); }
    }
}
