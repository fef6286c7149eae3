package com.quarivel.findmyapple;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    private final MainActivity activity;

    MenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.exitApp();
    }
}
