/*
 * Builds a pin's info window as a plain TextView holding the marker's title and snippet on
 * separate lines. The tests show the title iPhone with a two-line snippet, which gives three
 * lines.
 */
package com.quarivel.findmyapple;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private final MainActivity activity;

    InfoWindowAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoContents(Marker marker) {
        TextView view = new TextView(activity);
        view.setText(marker.getTitle() + "\n" + marker.getSnippet());
        return view;
    }
}
