/*
 * Repeating step, reposted every REFRESH_MILLIS on the activity's refreshHandler, that drives
 * login and device loading. Without credentials or a completed login it shows the login dialog.
 * Otherwise it starts a device load in an AsyncTask, unless the previous one is still pending or
 * running. The task is kept in the static MainActivity.task so that DeviceManager.refreshDevices
 * can cancel it. The result comes back on the main thread to showResult, which installs the
 * devices or reacts to 401, 409 or failure.
 */
package com.quarivel.findmyapple;

import android.os.AsyncTask;

import java.util.List;

class StateMachineRunnable implements Runnable {
    /**
     * Also used by the tests to wait exactly one cycle.
     */
    static final int REFRESH_MILLIS = 5000;

    private final MainActivity activity;

    StateMachineRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isRefreshStopped()) {
            return;
        }
        // Copied to locals, so the background load uses this step's credentials even if the
        // activity's fields change meanwhile.
        String appleId = activity.appleId;
        String password = activity.password;
        if (appleId.isEmpty() || password.isEmpty() || !activity.loginComplete) {
            activity.showLoginDialog();
        } else if (MainActivity.task == null || MainActivity.task.getStatus() == AsyncTask.Status.FINISHED) {
            // Only a missing or FINISHED task is replaced, so this step never starts a second load
            // beside a running one.
            MainActivity.task = new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    return activity.deviceManager.loadDevices(appleId, password);
                }

                @Override
                protected void onPostExecute(Object result) {
                    showResult(result);
                }
            }.execute();
        }
        if (!activity.isRefreshStopped()) {
            // Checked again after the work above, so a stop during this step posts nothing
            // further.
            activity.refreshHandler.postDelayed(this, REFRESH_MILLIS);
        }
    }

    @SuppressWarnings("unchecked")
    private void showResult(Object result) {
        // A load that completes after refreshing stopped is dropped.
        if (activity.isRefreshStopped()) {
            return;
        }
        // Any other result is a boxed Integer, and equals compares by value, so 401 and 409 from
        // loadDevices match; -1 and every other code fall to the last branch.
        if (result instanceof List) {
            // Read before setDevices, so the camera is framed only when no real devices were
            // listed before this load.
            boolean frameFirstDevices = !activity.deviceManager.hasDevices();
            activity.deviceManager.setDevices((List<AppleDevice>) result);
            activity.setupDeviceSpinner();
            activity.hideProgress();
            activity.loadMap(frameFirstDevices);
        } else if (result.equals(401)) {
            activity.showToast("Wrong Apple ID or password");
            activity.loginComplete = false;
            activity.showLoginDialog();
        } else if (result.equals(409)) {
            activity.showTwoFactorDialog();
        } else {
            activity.showToast("iCloud can't be reached");
        }
    }
}
