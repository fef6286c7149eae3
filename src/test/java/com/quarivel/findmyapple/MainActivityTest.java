/*
 * Robolectric tests of the whole app against a local DeviceLocationServer, whose URL is written to
 * the server preference before the activity starts. AsyncTasks run inline and the main looper is
 * advanced by hand, so a refresh cycle runs only when waitFor moves the clock past it. Helpers
 * type into the latest dialog, press buttons and pick spinner entries. screen() renders the device
 * names plus each pin's name and icon as one string to compare with LOADED.
 */
package com.quarivel.findmyapple;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.List;

import server.DeviceLocationServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Expected screen() after login: four spinner entries, with pins only for iPhone and iPad.
     */
    static final String LOADED = "[ALL, Mac, iPhone, iPad] iPhone: ic_map_pin_azure iPad: ic_map_pin_red";
    static final LatLng IPHONE = new LatLng(48.8584, 2.2945);
    DeviceLocationServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void launch() throws Exception {
        // Runs AsyncTask work on the calling thread, so a load completes within the looper step
        // that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        startServer();
        // setup() runs create, start and resume, and the first refresh step that follows shows the
        // login dialog.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        server.stop();
    }

    void startServer() throws Exception {
        // The account system property can name a different account file.
        server = new DeviceLocationServer(System.getProperty("account", "stubs/server/account.json"));
        // commit rather than apply, so the preference is written before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("server", server.url()).commit();
    }

    void waitFor(long millis) {
        // Runs every main-looper task that falls due within millis, including posted refresh
        // steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Types into the dialog and presses OK, or Cancel for no text. */
    void answer(String... texts) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Relies on field i being child i of the dialog's layout.
        for (int i = 0; i < texts.length; i++) {
            ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(i)).setText(texts[i]);
        }
        // With no texts given this presses Cancel; waitFor(0) then runs whatever the button
        // posted.
        dialog.getButton(texts.length > 0 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(0);
    }

    String screen() {
        String screen = activity.deviceManager.getDeviceNames().toString();
        for (Marker pin : activity.map.markers) {
            screen += " " + ((AppleDevice) pin.b()).getName() + ": "
                    + activity.getResources().getResourceEntryName(pin.options.icon);
        }
        return screen;
    }

    void logIn() {
        answer("anna@example.com", "secret");
    }

    void press(int view) {
        activity.findViewById(view).performClick();
        waitFor(0);
    }

    List<Marker> pick(int index) {
        Spinner spinner = activity.findViewById(R.id.deviceSpinner);
        // Touches first, so SpinnerTouchListener accepts the selection that follows.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        spinner.setSelection(index);
        // 100 ms lets posted work run while staying well short of the 5000 ms refresh cycle.
        waitFor(100);
        return activity.map.markers;
    }

    double iPhoneMovedTo(double latitude) throws Exception {
        // Changes the location the server will report, waits one refresh cycle, and returns where
        // the first pin is now.
        server.account.getJSONArray("devices").getJSONObject(1).getJSONObject("location").put("latitude", latitude);
        waitFor(StateMachineRunnable.REFRESH_MILLIS);
        return activity.map.markers.get(0).options.position.latitude();
    }

    @Test
    public void launchShowsLoginAndCancelFinishes() {
        // The ad view is shown while the login dialog is up.
        assertTrue(LoginDialogFragment.isShowing() && activity.findViewById(R.id.adView).isShown());
        // Cancelling the login finishes the activity.
        answer();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logInShowsDevicesFramedAndRefreshedWhileInFront() throws Exception {
        logIn();
        assertFalse(activity.findViewById(R.id.progressSpinner).isShown());
        assertEquals(LOADED, screen());
        // Framing puts the center midway between the two pins and floors log2(360 / span). A
        // latitude span of 39.3584 gives about 3.19, so the zoom is 3.
        assertEquals(new CameraPosition(new LatLng(29.1792, -3.60275), 3), activity.map.camera);
        assertEquals(48.9, iPhoneMovedTo(48.9), 0);
        // While paused, refreshing stops, so the pin keeps 48.9 after the server moves it to 49.0.
        controller.pause();
        assertEquals(48.9, iPhoneMovedTo(49.0), 0);
        controller.resume();
    }

    @Test
    public void refusedOrUnreachableLoginAsksOrTriesAgain() throws Exception {
        // An empty password keeps the login dialog up instead of loading.
        answer("anna@example.com", "");
        assertTrue(LoginDialogFragment.isShowing());
        answer("anna@example.com", "wrong");
        assertEquals("Wrong Apple ID or password", ShadowToast.getTextOfLatestToast());
        // With the server down, the next load fails and gives -1.
        server.stop();
        logIn();
        assertEquals("iCloud can't be reached", ShadowToast.getTextOfLatestToast());
        startServer();
        // One cycle after the server is back, the stored credentials load the devices without a
        // new login.
        waitFor(StateMachineRunnable.REFRESH_MILLIS);
        assertEquals(LOADED, screen());
    }

    @Test
    public void twoFactorCodeLoadsDevices() throws Exception {
        // With a code on the account the first login is refused, so logIn leads to the two-factor
        // dialog, which answer("123") fills.
        server.account.put("twoFactorCode", "123");
        logIn();
        answer("123");
        assertEquals(LOADED, screen());
    }

    @Test
    public void tapOnPinShowsDetailsUntilTimeoutOrTap() {
        logIn();
        Marker pin = activity.map.markers.get(0);
        activity.map.click(pin);
        // The window text is the title and snippet that InfoWindowAdapter joins with a newline.
        assertEquals("iPhone\nLess than a minute ago\nbattery: 46%", ((TextView) pin.infoWindow).getText());
        activity.loadMap(false);
        // Redrawing with loadMap(false) keeps the very same Marker object.
        assertTrue(activity.map.markers.contains(pin));
        // After 5000 ms the window has timed out, which the next assertion checks.
        waitFor(5000);
        assertFalse(pin.e());
        activity.map.click(pin);
        // Tapping the open window closes it at once through InfoWindowClickListener.
        activity.map.clickInfoWindow(pin);
        assertFalse(pin.e());
    }

    @Test
    public void pickedDeviceIsShownAlone() {
        logIn();
        // Index 2 is the iPhone: only its pin remains, and the camera centers on it at zoom 14.
        assertEquals(List.of(IPHONE), pick(2).stream().map(m -> m.options.position).toList());
        assertEquals(new CameraPosition(IPHONE, 14), activity.map.camera);
        assertTrue(activity.findViewById(R.id.playSoundButton).isShown());
        assertEquals(2, pick(0).size());
        // Back on ALL, the zoom cap returns to 21 once the camera has moved.
        assertEquals(21, activity.map.maxZoom, 0);
        Marker mac = pick(1).get(0);
        activity.map.click(mac);
        assertEquals("Offline", mac.getSnippet());
        // The center button stays hidden for the offline Mac.
        assertFalse(activity.findViewById(R.id.centerMapButton).isShown());
    }

    @Test
    public void buttonsToggleMapTypeCenterPlaySoundAndClose() throws Exception {
        logIn();
        pick(2);
        press(R.id.toggleMap);
        // The first press gives normal (1) and the second hybrid (4).
        assertEquals(1, activity.map.mapType);
        press(R.id.toggleMap);
        assertEquals(4, activity.map.mapType);
        // Moves the camera away, so the center button has something to undo.
        activity.map.a(CameraUpdateFactory.newLatLngZoom(new LatLng(10, 10), 5));
        press(R.id.centerMapButton);
        assertEquals(new CameraPosition(IPHONE, 14), activity.map.camera);
        press(R.id.playSoundButton);
        // playSound runs on its own thread, so this polls up to 200 times at 10 ms for the server
        // to record the request.
        for (int i = 0; i < 200 && server.soundsPlayed.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(List.of("B2"), server.soundsPlayed);
        assertEquals("Playing a sound on iPhone", ShadowToast.getTextOfLatestToast());
        press(R.id.closeButton);
        assertTrue(activity.isFinishing());
    }
}
