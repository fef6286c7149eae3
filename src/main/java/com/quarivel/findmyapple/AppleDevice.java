/*
 * Holds one device's id, name, online flag, coordinates, battery fraction and last-seen time, and
 * turns them into text and positions for the map. Devices order by id through compareTo.
 * hasLocation is fixed at construction from the coordinates and never recomputed, even though
 * latitude and longitude stay package-visible.
 */
package com.quarivel.findmyapple;

import android.text.format.DateUtils;

import com.google.android.gms.maps.model.LatLng;

class AppleDevice implements Comparable {

    private String deviceId;
    private String name;
    private boolean isOnline;
    private boolean hasLocation;
    private long timestamp;
    double latitude = 0.0;
    double longitude = 0.0;
    float batteryLevel = 0.0f;

    public AppleDevice(String id, String name, boolean isOnline,
                       double latitude, double longitude, float battery,
                       long timestamp) {
        this.name = name;
        deviceId = id;
        this.isOnline = isOnline;
        this.latitude = latitude;
        this.longitude = longitude;
        this.batteryLevel = battery;
        this.timestamp = timestamp;
        // A device counts as having a location unless both latitude and longitude are zero; (0,0)
        // means none.
        hasLocation = (latitude != 0.0 || longitude != 0.0);
    }

    public String getBatteryPercent() {
        // Treats batteryLevel as a fraction from 0 to 1. For example, 0.456 times 100 is 45.6,
        // which rounds to 46 and gives "46%".
        return Math.round(batteryLevel * 100) + "%";
    }

    @Override
    public int compareTo(Object another) {
        // Casts the argument, so comparing with anything other than an AppleDevice throws
        // ClassCastException, and a null id on this device throws NullPointerException.
        return this.getId().compareTo(((AppleDevice) another).getId());
    }

    public String getLastSeenText() {
        long curTime = System.currentTimeMillis();
        // A gap under one minute, including a timestamp in the future (a negative gap), gets fixed
        // text. Anything older uses DateUtils with minute resolution, so a timestamp three minutes
        // old reads like "3 minutes ago".
        if (curTime - timestamp < DateUtils.MINUTE_IN_MILLIS) return "Less than a minute ago";

        return DateUtils.getRelativeTimeSpanString(
                timestamp, curTime, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getId() {
        return deviceId;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public String getName() {
        return name;
    }

    public boolean hasLocation() {
        return hasLocation;
    }

    public boolean isOnline() {
        return isOnline;
    }
}
