/*
 * Keeps the device list behind the map and fetches it over HTTP from the iCloud device service, or
 * from the server named in preferences. Slot 0 holds a placeholder named ALL, which setDevices and
 * reset keep, so loaded devices start at index 1 and hasDevices tests for more than one entry.
 * loadDevices and playSound block on the network, so callers run them off the main thread:
 * StateMachineRunnable through an AsyncTask and PlaySoundClickListener on a new thread.
 * loadDevices returns either a list, which the caller passes to setDevices, or a status code. A
 * code given to submitTwoFactorCode is added to the password in each later request until reset.
 */
package com.quarivel.findmyapple;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class DeviceManager {
    private final SharedPreferences settings;
    private final ArrayList<AppleDevice> devices = new ArrayList<>();
    /**
     * Index into devices, where 0 picks ALL; setDevices puts it back to 0 when a shorter list
     * leaves it out of range.
     */
    private int selectedIndex = 0;
    /**
     * Appended straight to the password in the Basic credentials; empty until a code is submitted.
     */
    private String twoFactorCode = "";

    DeviceManager(Context context) {
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Placeholder first entry, so getDeviceNames starts with ALL; zeros stand for location,
        // battery and time.
        devices.add(new AppleDevice("ALL", "ALL", false, 0.0, 0.0, 0.0f, 0));
    }

    boolean hasDevices() {
        return devices.size() > 1;
    }

    ArrayList<AppleDevice> getDevices() {
        return devices;
    }

    ArrayList<String> getDeviceNames() {
        ArrayList<String> names = new ArrayList<>();
        devices.forEach(device -> names.add(device.getName()));
        return names;
    }

    int getSelectedIndex() {
        return selectedIndex;
    }

    void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    AppleDevice getSelectedDevice() {
        // setSelectedIndex checks no range, so the index must be below devices.size() here.
        return devices.get(selectedIndex);
    }

    void reset() {
        // Leaves only ALL, and setDevices moves an out-of-range selection back to 0.
        setDevices(new ArrayList<>());
        twoFactorCode = "";
    }

    /** Drops the load under way, so that the next refresh step loads anew. */
    void refreshDevices() {
        if (MainActivity.task != null) {
            // cancel(false) lets a running doInBackground finish but skips onPostExecute for it;
            // once that work ends, the task's status is FINISHED and StateMachineRunnable may
            // start a new load.
            MainActivity.task.cancel(false);
        }
    }

    void submitTwoFactorCode(String code) {
        twoFactorCode = code;
    }

    void setDevices(List<AppleDevice> loaded) {
        // Clears index 1 and up, keeping the ALL slot: [ALL, Mac, iPhone] with one loaded device
        // becomes [ALL, that device].
        devices.subList(1, devices.size()).clear();
        devices.addAll(loaded);
        // In that example a selection of 2 is now equal to size 2, so it falls back to 0.
        if (selectedIndex >= devices.size()) {
            selectedIndex = 0;
        }
    }

    /** Blocking: the devices sorted by id, or the HTTP status that refused them, or -1. */
    Object loadDevices(String appleId, String password) {
        try {
            HttpURLConnection connection = post(appleId, password, "initClient", "{}");
            if (connection.getResponseCode() != 200) {
                // The status comes back boxed as an Integer; StateMachineRunnable treats 401 as a
                // wrong login and 409 as a request for a two-factor code.
                return connection.getResponseCode();
            }
            // Reads the whole body as text in the platform charset; a missing content key or bad
            // JSON throws into the catch below and gives -1.
            JSONArray content = new JSONObject(new String(connection.getInputStream().readAllBytes()))
                    .getJSONArray("content");
            ArrayList<AppleDevice> loaded = new ArrayList<>();
            for (int i = 0; i < content.length(); i++) {
                JSONObject device = content.getJSONObject(i);
                JSONObject location = device.optJSONObject("location");
                if (location == null) {
                    // A device with no location is placed at 0, 0 with time 0 rather than skipped.
                    location = new JSONObject("{latitude: 0, longitude: 0, timeStamp: 0}");
                }
                // Online means deviceStatus is the string 200, and a missing battery level gives
                // 0. A missing id or name throws, which drops the whole load to -1.
                loaded.add(new AppleDevice(device.getString("id"), device.getString("name"),
                        device.optString("deviceStatus").equals("200"), location.getDouble("latitude"),
                        location.getDouble("longitude"), (float) device.optDouble("batteryLevel", 0),
                        location.getLong("timeStamp")));
            }
            Collections.sort(loaded);
            return loaded;
        } catch (Exception e) {
            // Every failure, from an unreachable server to bad JSON, becomes -1, which
            // StateMachineRunnable shows as iCloud being out of reach.
            return -1;
        }
    }

    /** Blocking. */
    void playSound(String appleId, String password, AppleDevice device) {
        try {
            // Reading the response code is what sends the request and waits for the reply; the
            // code itself is dropped. JSONObject.quote escapes the id into a JSON string.
            post(appleId, password, "playSound", "{\"device\": " + JSONObject.quote(device.getId()) + "}")
                    .getResponseCode();
        } catch (Exception e) {
            // The user may tap again.
        }
    }

    private HttpURLConnection post(String appleId, String password, String command, String body)
            throws Exception {
        // The tests point the server preference at a local server; the Apple ID is URI-encoded
        // into the path.
        URL url = new URL(settings.getString("server", "https://fmipmobile.icloud.com")
                + "/fmipservice/device/" + Uri.encode(appleId) + "/" + command);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // A password pw with code 123 sends id:pw123; with no code the password is sent unchanged.
        String credentials = appleId + ":" + password + twoFactorCode;
        connection.setRequestProperty("Authorization",
                "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
        // setDoOutput turns the request into a POST, and writing the body opens the connection
        // before it is returned.
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes());
        return connection;
    }
}
