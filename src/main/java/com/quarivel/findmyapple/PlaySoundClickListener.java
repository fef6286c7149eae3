/*
 * On tap, sends the play-sound request for the selected device on a new thread, because playSound
 * blocks. The toast shows at once, without waiting for the result.
 */
package com.quarivel.findmyapple;

import android.view.View;

class PlaySoundClickListener implements View.OnClickListener {
    private final MainActivity activity;

    PlaySoundClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppleDevice device = activity.deviceManager.getSelectedDevice();
        new Thread(() -> activity.deviceManager.playSound(activity.appleId, activity.password, device)).start();
        activity.showToast("Playing a sound on " + device.getName());
    }
}
