/*
 * Handles both touches and selections on the device spinner. A touch arms a flag, and only the
 * next selection is acted on: it stores the index, updates the buttons and reloads the map.
 */
package com.quarivel.findmyapple;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/** A pick counts only after a touch, so setupDeviceSpinner's own selection is none. */
class SpinnerTouchListener implements View.OnTouchListener, AdapterView.OnItemSelectedListener {
    private final MainActivity activity;
    private boolean touched = false;

    SpinnerTouchListener(MainActivity activity, Spinner spinner) {
        this.activity = activity;
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touched = true;
        // Returning false lets the spinner still handle the touch and open its list.
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!touched) {
            return;
        }
        // Disarmed again, so a later selection made by code is ignored until the next touch.
        touched = false;
        activity.deviceManager.setSelectedIndex(position);
        activity.updateButtonVisibility();
        activity.loadMap(true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
