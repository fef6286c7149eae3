package com.quarivel.findmyapple;

class DismissDialogRunnable implements Runnable {
    private final MainActivity activity;

    DismissDialogRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.selectedMarker.hideInfoWindow();
    }
}
