/*
 * Click handler that passes every tap to the activity's exitApp and ignores the view.
 */
package com.quarivel.findmyapple;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    private final MainActivity activity;

    CloseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.exitApp();
    }
}
