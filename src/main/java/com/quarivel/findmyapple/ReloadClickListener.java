/*
 * On tap, calls loadMap(true), the same call SpinnerTouchListener makes after the user picks a
 * device.
 */
package com.quarivel.findmyapple;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    private final MainActivity activity;

    ReloadClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadMap(true);
    }
}
