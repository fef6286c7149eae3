/*
 * When run, closes the info window of the activity's selectedMarker, which must already be set.
 */
package com.quarivel.findmyapple;

class HideInfoWindowRunnable implements Runnable {
    private final MainActivity activity;

    HideInfoWindowRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.selectedMarker.hideInfoWindow();
    }
}
