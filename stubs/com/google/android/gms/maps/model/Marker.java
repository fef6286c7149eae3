// Stand-in for a map marker.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {
    private final List<Marker> markers;
    public final MarkerOptions options;
    private Object tag;
    private String title;
    private String snippet;
    public View infoWindow;

    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        this.options = options;
    }

    public void setTag(Object tag) { this.tag = tag; }
    public Object b() { return tag; }
    public void b(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void a(String snippet) { this.snippet = snippet; }
    public String getSnippet() { return snippet; }
    /**
     * Unlike the Maps SDK, which hides the window on the map, this only clears infoWindow.
     */
    public void hideInfoWindow() { infoWindow = null; }
    public boolean e() { return infoWindow != null; }
    public void f() { markers.remove(this); }
}
