// Stand-in for the map renderer: keeps what it is given and draws nothing; click() is a user's tap.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.*;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface InfoWindowAdapter { View getInfoContents(Marker marker); }

    /** a() is also the projection and its visible region, with bounds e. */
    public LatLngBounds e;
    /** b() is also the UI settings, whose a() to d() switch gestures. */
    public final boolean[] gestures = new boolean[4];

    public int mapType = MAP_TYPE_NORMAL;
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    public float maxZoom = 21;
    public final List<Marker> markers = new ArrayList<>();
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerListener;
    private OnInfoWindowClickListener infoWindowListener;
    private InfoWindowAdapter infoWindowAdapter;

    public void setMapType(int type) { mapType = type; }
    public GoogleMap b() { return this; }
    public void a(boolean on) { gestures[0] = on; }
    public void b(boolean on) { gestures[1] = on; }
    public void c(boolean on) { gestures[2] = on; }
    public void d(boolean on) { gestures[3] = on; }
    public void a(OnCameraChangeListener listener) { cameraListener = listener; }
    public void a(OnMarkerClickListener listener) { markerListener = listener; }
    public void a(OnInfoWindowClickListener listener) { infoWindowListener = listener; }
    public void a(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public void a(float zoom) { maxZoom = zoom; }
    public void resetMinMaxZoomPreference() { maxZoom = 21; }
    public void b(CameraPosition update) { a(update); }
    public void clickInfoWindow(Marker marker) { infoWindowListener.onInfoWindowClick(marker); }

    public Marker addMarker(MarkerOptions options) {
        markers.add(new Marker(markers, options));
        return markers.get(markers.size() - 1);
    }

    public void a(CameraPosition update) {
        float zoom = Float.isNaN(update.zoom()) ? camera.zoom() : update.zoom();
        camera = new CameraPosition(update.target(), Math.min(maxZoom, zoom));
        // Throws when no camera listener is set, unlike the library, which moves the camera
        // without one.
        cameraListener.onCameraChange(camera);
    }

    /** A 256-pixel view shows 360 degrees at zoom 0, half as many at each step. */
    public GoogleMap a() {
        double half = 180 / Math.pow(2, camera.zoom());
        LatLng target = camera.target();
        e = new LatLngBounds(new LatLng(target.latitude() - half, target.longitude() - half),
                new LatLng(target.latitude() + half, target.longitude() + half));
        return this;
    }

    public void click(Marker marker) {
        // Unlike the library, an unhandled tap only fills infoWindow from getInfoContents and does
        // not move the camera to the marker.
        if (!markerListener.onMarkerClick(marker)) marker.infoWindow = infoWindowAdapter.getInfoContents(marker);
    }
}
