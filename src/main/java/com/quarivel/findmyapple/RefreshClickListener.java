/*
 * On tap, redraws with loadMap(false); Reload passes true, and StateMachineRunnable passes true
 * only for the first devices loaded.
 */
package com.quarivel.findmyapple;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    private final MainActivity activity;

    RefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadMap(false);
    }
}
