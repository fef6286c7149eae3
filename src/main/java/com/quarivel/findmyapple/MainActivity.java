/*
 * Shows the devices held by DeviceManager as markers on a Google map, with a device spinner,
 * map-type toggle, sound, centre and close buttons, and an ad. onCreate wires the buttons,
 * requests the map and opens the login dialog. onResume refreshes devices, requests a redraw and
 * posts refreshRunnable. The login and two-factor dialogs stop that refresh, and a positive click
 * restarts it. Every onMapReady callback rebuilds all markers from deviceManager and moves the
 * camera depending on whether one device or the "ALL" entry is selected, using the zoomOnUpdate
 * flag that loadMap set.
 */
package com.quarivel.findmyapple;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Acts as the map-ready, marker-click and dialog listener, and all of these callbacks read or
 * change deviceManager and the fields below.
 */
public class MainActivity extends b.h.a.j implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener,
        LoginDialogFragment.LoginListener, TwoFactorDialogFragment.TwoFactorListener {

    int restartCount = 0;
    GoogleMap map = null;
    String appleId = "";
    String password = "";
    String twoFactorCode = "";
    /**
     * loadMap sets this flag and the next onMapReady reads it, then resets it to true, so a false
     * value affects only one redraw.
     */
    private boolean zoomOnUpdate = true;
    boolean loginComplete = true;
    DeviceManager deviceManager = null;
    Marker selectedMarker = null;
    /**
     * Holds every marker added by addDeviceMarker so that clearMarkers can drop them before each
     * redraw.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    /**
     * Tracks the current map type so that updateMapSettings calls setMapType only when the type
     * actually changes.
     */
    private int mapType = GoogleMap.MAP_TYPE_HYBRID;
    /**
     * Starts as true and only startRefresh clears it, so refresh stays stopped until the first
     * startRefresh call.
     */
    private boolean refreshStopped = true;
    Handler refreshHandler = new Handler();
    /**
     * Both runnables are kept in fields because removeCallbacks only cancels the same instance
     * that was posted.
     */
    Runnable refreshRunnable = new StateMachineRunnable(this);
    private Handler timeoutHandler = new Handler();
    private Runnable timeoutRunnable = new HideInfoWindowRunnable(this);
    static AsyncTask<Object, Object, Object> task = null;

    private void addDeviceMarker(AppleDevice appleDevice) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(appleDevice.getLatLng());
        long curMillis = System.currentTimeMillis();
        // Picks the pin colour. Offline devices get grey. Online devices get azure if seen within
        // the last minute, green up to 300000 ms, and red beyond that. For example, an online
        // device last seen 120000 ms ago is over a minute but not over 300000, so its pin is
        // green.
        int resourceId = R.mipmap.ic_map_pin_grey;
        if (appleDevice.isOnline()) {
            resourceId = R.mipmap.ic_map_pin_azure;
            if (curMillis - appleDevice.getTimestamp() > 300000)
                resourceId = R.mipmap.ic_map_pin_red;
            else if (curMillis - appleDevice.getTimestamp() > DateUtils.MINUTE_IN_MILLIS)
                resourceId = R.mipmap.ic_map_pin_green;
        }
        markerOptions.icon(BitmapDescriptorFactory.fromResource(resourceId));
        Marker marker = map.addMarker(markerOptions);
        // The device is attached as the marker's tag, linking the pin back to its data for the
        // click and info-window handling.
        marker.setTag(appleDevice);
        markers.add(marker);
    }

    void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    void loadMap(boolean zoomOnUpdate) {
        // When selectedMarker is set and its e() check passes, the method returns early, which
        // also leaves zoomOnUpdate unchanged.
        if (selectedMarker != null && selectedMarker.e()) {
            return;
        }
        this.zoomOnUpdate = zoomOnUpdate;
        SupportMapFragment mapFragment = (SupportMapFragment)
                this.d().a(R.id.map);

        // getMapAsync hands the map to onMapReady, which does the drawing, so without the fragment
        // no redraw happens.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    private void logDebug(String message) {
        if (!message.isEmpty()) {
            Log.d("DEV_DBG MainActivity:", message);
        }
    }

    private void updateMapSettings(boolean enabled) {
        // With no devices the map is forced to the normal type. Otherwise the toggle chooses
        // hybrid when checked and normal when not, and a disabled map gets the none type.
        if (!deviceManager.hasDevices()) {
            mapType = GoogleMap.MAP_TYPE_NORMAL;
            map.setMapType(mapType);
        } else {
            ToggleButton button = findViewById(R.id.toggleMap);
            int savedMapType = GoogleMap.MAP_TYPE_HYBRID;
            if (!button.isChecked()) {
                savedMapType = GoogleMap.MAP_TYPE_NORMAL;
            }
            if (!enabled) {
                mapType = GoogleMap.MAP_TYPE_NONE;
                map.setMapType(mapType);
            } else if (mapType != savedMapType) {
                mapType = savedMapType;
                map.setMapType(mapType);
            }
        }
        // The same enabled flag is passed to three map settings, so they switch on and off
        // together with the map content.
        map.b().b(enabled);
        map.b().d(enabled);
        map.b().a(enabled);
    }

    final boolean isRefreshStopped() {
        return refreshStopped;
    }

    private void clearMarkers() {
        // Calls f() on every stored marker, then empties the list so that the next redraw starts
        // from nothing.
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).f();
        }
        markers.clear();
    }

    final void exitApp() {
        finishAffinity();
    }

    final void updateButtonVisibility() {
        findViewById(R.id.deviceSpinner).setVisibility(
                deviceManager.hasDevices() ? View.VISIBLE : View.INVISIBLE);
        // The "ALL" id selects every device. In that case the sound button is hidden, the centre
        // button is always offered, and the toggle shows only when devices exist. For a single
        // device, the toggle and centre button need a location and the sound button needs the
        // device to be online.
        if (deviceManager.getSelectedDevice().getId().equals("ALL")) {
            findViewById(R.id.toggleMap).setVisibility(
                    deviceManager.hasDevices() ? View.VISIBLE : View.GONE);
            findViewById(R.id.playSoundButton).setVisibility(View.GONE);
            findViewById(R.id.centerMapButton).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.toggleMap).setVisibility(
                    deviceManager.getSelectedDevice().hasLocation() ? View.VISIBLE : View.GONE);
            findViewById(R.id.playSoundButton).setVisibility(
                    deviceManager.getSelectedDevice().isOnline() ? View.VISIBLE : View.GONE);
            findViewById(R.id.centerMapButton).setVisibility(
                    deviceManager.getSelectedDevice().hasLocation() ? View.VISIBLE : View.GONE);
        }
    }

    final void showTwoFactorDialog() {
        logDebug("show2FactorAuthDialog");
        // Refresh is stopped before the duplicate check, so it stays halted even when the dialog
        // is already open. Only a positive click or onResume starts it again.
        stopRefresh();
        if (TwoFactorDialogFragment.isShowing()) {
            logDebug("TwoFactorAuthDialogFragment.alreadyExists()");
            return;
        }
        TwoFactorDialogFragment dialog = new TwoFactorDialogFragment();
        dialog.setListener(this);
        dialog.a(this.d(), "TwoFactorAuthDialogFragment");
        dialog.h(false);
    }

    final void showLoginDialog() {
        logDebug("showLoginDialog()");
        stopRefresh();
        if (LoginDialogFragment.isShowing()) {
            logDebug("LoginDialogFragment.alreadyExists()");
            return;
        }
        LoginDialogFragment dialog = new LoginDialogFragment();
        dialog.setListener(this);
        dialog.a(this.d(), "LoginDialogFragment");
        dialog.h(false);
    }

    @Override
    public void onDialogPositiveClick(b.h.a.d_2 dlg) {
        logDebug("onDialogPositiveClick");
        if (dlg != null) {
            String tag = dlg.z();
            if (tag == null)
            {
                logDebug("Dialog Tag is: null");
            } else {
                logDebug("Dialog Tag is: " + tag);
                // The cases match the tags used in showLoginDialog and showTwoFactorDialog, so
                // those strings must stay identical.
                switch(tag) {
                    case "LoginDialogFragment":
                        LoginDialogFragment loginDlg = (LoginDialogFragment) dlg;
                        // A changed Apple ID resets deviceManager before the new credentials are
                        // stored.
                        if (loginDlg.isAppleIdChanged()) {
                            logDebug("Changed AppleId");
                            deviceManager.reset();
                        }
                        appleId = loginDlg.getAppleId();
                        password = loginDlg.getPassword();
                        // If the ID or password is empty, the code calls refreshDevices instead of
                        // marking the login complete. In both cases refresh restarts after the
                        // switch.
                        if (appleId.isEmpty() || password.isEmpty()) {
                            logDebug("Must Show Login");
                            deviceManager.refreshDevices();
                        } else {
                            loginComplete = true;
                            logDebug("Changed AppleId");
                        }
                        break;
                    case "TwoFactorAuthDialogFragment":
                        TwoFactorDialogFragment twoFactorDlg = (TwoFactorDialogFragment) dlg;
                        twoFactorCode = twoFactorDlg.getTwoFactorCode();
                        // The entered code is kept in twoFactorCode and then submitted through
                        // deviceManager.
                        deviceManager.submitTwoFactorCode(twoFactorCode);
                        break;
                    default:
                        // An unknown tag returns here, so refresh is not restarted. A null dialog
                        // or null tag still falls through to startRefresh.
                        return;
                }
            }
        } else {
            logDebug("Dialog is null");
        }
        startRefresh();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Listeners and UI settings are installed only on the first callback, and later callbacks
        // reuse the stored map just to redraw.
        if (map == null) {
            map = googleMap;
            map.a(new MapCameraChangeListener(this));
            map.b().d(true);
            map.b().b(true);
            map.b().c(true);
            map.a(this);
            map.a(new InfoWindowClickListener(this));
            map.a(new InfoWindowAdapter(this));
        }

        clearMarkers();

        // Becomes true only when a drawn device has a location, and updateMapSettings then enables
        // the map type and controls.
        boolean hasDevices = false;

        if (deviceManager.hasDevices()) {
            if (!deviceManager.getSelectedDevice().getId().equals("ALL")) {
                AppleDevice appleDevice = deviceManager.getSelectedDevice();
                // When zoomOnUpdate is true, the camera centres on the device at zoom 14.
                // Otherwise it pans without changing zoom, and only when the nested check on the
                // map returns false.
                if (zoomOnUpdate)
                    map.b(CameraUpdateFactory.newLatLngZoom(appleDevice.getLatLng(), 14.0f));
                else if (!googleMap.a().a().e.a(appleDevice.getLatLng())) {
                    map.b(CameraUpdateFactory.newLatLng(appleDevice.getLatLng()));
                }
                // A device with no location still gets a marker, placed at (0,0), because
                // getLatLng returns the zero coordinates.
                hasDevices = appleDevice.hasLocation();
                addDeviceMarker(appleDevice);
            } else {
                int itemsToShow = 0;
                LatLng latLng = null;
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // The loop starts at index 1, so the first entry of getDevices is never drawn
                // here.
                for (int i = 1; i < deviceManager.getDevices().size(); i++) {
                    if (deviceManager.getDevices().get(i).hasLocation()) {
                        hasDevices = true;
                        itemsToShow++;
                        latLng = deviceManager.getDevices().get(i).getLatLng();
                        addDeviceMarker(deviceManager.getDevices().get(i));
                        builder.include(deviceManager.getDevices().get(i).getLatLng());
                    }
                }
                // With two or more located devices, the camera fits them all with 100 px padding,
                // but only when zooming. With exactly one, it behaves like a single selected
                // device. With none, the camera is left where it is.
                if (itemsToShow > 1) {
                    if (zoomOnUpdate) {
                        LatLngBounds bounds = builder.build();
                        map.a(17.0f);
                        map.a(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                    }
                } else if (itemsToShow == 1) {
                    if (zoomOnUpdate) {
                        map.b(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));
                    } else if (!googleMap.a().a().e.a(latLng)) {
                        map.b(CameraUpdateFactory.newLatLng(latLng));
                    }
                }
            }
        }
        updateMapSettings(hasDevices);
        // Reset here so that the next redraw zooms unless loadMap(false) runs before it.
        zoomOnUpdate = true;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Each marker tap restarts a 5000 ms timer that runs HideInfoWindowRunnable.
        timeoutHandler.removeCallbacks(timeoutRunnable);
        timeoutHandler.postDelayed(timeoutRunnable, 5000);
        selectedMarker = marker;
        AppleDevice appleDevice = (AppleDevice) marker.b();
        marker.b(appleDevice.getName());
        // An online device shows last-seen time and battery, for example "5 minutes ago" followed
        // by "battery: 80%" on the next line. An offline device with a location shows only the
        // last-seen time, and one without a location shows "Offline".
        if (appleDevice.isOnline()) {
            marker.a(appleDevice.getLastSeenText() +
                    "\nbattery: " + appleDevice.getBatteryPercent());
        } else if (appleDevice.hasLocation()) {
            marker.a(appleDevice.getLastSeenText());
        } else
            marker.a("Offline");

        // Returning false lets the map also run its default marker-click behaviour.
        return false;
    }

    @Override
    public void onDialogNegativeClick(b.h.a.d_2 dialog) {
        // Cancelling either dialog closes every activity in the task through finishAffinity.
        exitApp();
    }

    public void hideProgress() {
        ProgressBar spinner = findViewById(R.id.progressSpinner);
        spinner.setVisibility(View.GONE);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setupDeviceSpinner() {
        Spinner spinner = findViewById(R.id.deviceSpinner);

        // The adapter is rebuilt from the current device names on each call, and the saved
        // selected index is then restored on the spinner.
        ArrayAdapter adapter = new ArrayAdapter(this,
                R.layout.spinner_item, deviceManager.getDeviceNames());

        spinner.setAdapter(adapter);
        spinner.setSelection(deviceManager.getSelectedIndex());
        updateButtonVisibility();
        // A new touch listener is attached on every call and replaces the previous one.
        spinner.setOnTouchListener(new SpinnerTouchListener(this, spinner));
    }

    public void showProgress() {
        ProgressBar spinner = findViewById(R.id.progressSpinner);
        spinner.setVisibility(View.VISIBLE);
    }

    void startRefresh() {
        refreshStopped = false;
        // post queues refreshRunnable to run soon on this handler's thread instead of running it
        // inline.
        refreshHandler.post(refreshRunnable);
    }

    void stopRefresh() {
        refreshStopped = true;
        // removeCallbacks only cancels runs still queued; the flag above is what isRefreshStopped
        // reports to other code.
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // deviceManager has to exist before loadMap and the dialogs, because onMapReady and the
        // dialog callbacks use it.
        deviceManager = new DeviceManager(this.getApplicationContext());

        ToggleButton toggleButton = findViewById(R.id.toggleMap);
        toggleButton.setOnClickListener(new RefreshClickListener(this));

        ImageButton playAudio = findViewById(R.id.playSoundButton);
        playAudio.setOnClickListener(new PlaySoundClickListener(this));

        ImageButton centerMap = findViewById(R.id.centerMapButton);
        centerMap.setOnClickListener(new ReloadClickListener(this));

        ImageButton closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new CloseClickListener(this));

        // The sound and centre buttons start hidden until updateButtonVisibility decides whether
        // to show them.
        playAudio.setVisibility(View.GONE);
        centerMap.setVisibility(View.GONE);

        // loadMap(true) asks for a zoomed first draw.
        loadMap(true);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getApplicationContext(), getString(R.string.adMobAppId));
        // Gets the Ad, buids a request and loads the Ad
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().a();
        adView.loadAd(adRequest);

        // showLoginDialog stops refresh, and onResume, which follows onCreate in the lifecycle,
        // starts it again.
        showLoginDialog();
    }

    @Override
    public void onPause() {
        // Stopping refresh on pause keeps refreshRunnable from running while the activity is in
        // the background.
        stopRefresh();
        logDebug("We Are Pausing");
        super.onPause();
    }

    @Override
    public void onRestart() {
        logDebug("We Are Restarting");
        restartCount = 0;
        super.onRestart();
    }

    @Override
    public void onResume() {
        logDebug("We Are Resuming");
        super.onResume();
        showProgress();
        // Each resume shows the progress spinner, refreshes the devices, redraws without forcing
        // zoom and restarts refresh, in that order.
        deviceManager.refreshDevices();
        loadMap(false);
        startRefresh();
    }

    @Override
    protected void onStart() {
        logDebug("We Are Starting");
        super.onStart();
    }

    @Override
    protected void onStop() {
        logDebug("We Are Stopping");
        super.onStop();
    }
}
