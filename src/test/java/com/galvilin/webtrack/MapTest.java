/*
 * Exercises MapActivity, the screen opened for one vehicle from Home, against the test server:
 * current location, live tracking, device commands, map layers and landmark editing. The helpers
 * chain together: home logs in and waits for the user's module rights, open starts the map screen
 * for a chosen vehicle and waits for its first marker, and pressAndSettle waits until the screen
 * is usable again. Time is driven by idling the main looper, so countdowns and marker movement
 * advance on demand. The service helper calls the server directly to make a device report a new
 * fix, which the screen must then pick up.
 */
package com.galvilin.webtrack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvilin.webtrack.ui.dashboard.DashboardFragment;
import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.*;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class MapTest extends AppTest {

    /** Logs in (granting the location permission Home asks for) and waits for the user's rights. */
    private static Home home(String user, String password) {
        Home home = logIn(user, password);
        if (shadowOf(home).getLastRequestedPermission() != null) { // the first log in of a test: Home asked
            String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
            assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        }
        // The wait ends when "moduleId contains 55" matches "this is the main USER": the main
        // account must get that module and any other account, such as viewer, must not, so one
        // condition covers both.
        waitFor(() -> Home.moduleId.contains("55") == user.equals(USER));
        return home;
    }

    /** Opens a map screen for a vehicle and waits until its first location has loaded. */
    private static MapActivity open(Home home, int vehicle, String screen) {
        MapActivity a = start(MapActivity.class, choose(home, vehicle, screen));
        // An enabled map type button marks the end of loading, and a non-empty marker list shows
        // the vehicle was drawn.
        waitFor(() -> a.findViewById(R.id.mapType).isEnabled() && !map(a).getMarkers().isEmpty());
        return a;
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs every delayed post due in that span,
        // which is how countdowns and the marker's glide are stepped without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<String> titles(GoogleMap m) {
        // Untitled markers, such as the vehicle's own, are dropped, so the list holds only the
        // place markers added by the hospital and bank buttons.
        return m.getMarkers().stream().map(Marker::getTitle).filter(t -> t != null).collect(Collectors.toList());
    }

    /** Calls the service directly, as the tracking device does. */
    private static JSONObject service(String call) throws Exception {
        URLConnection c = new URL(GlobalVariables.URL + call).openConnection();
        // Sends the same key and authorisation headers the app uses, so the server answers as it
        // would answer the device.
        c.setRequestProperty(GlobalVariables.KEY_NAME, GlobalVariables.API_KEY);
        c.setRequestProperty(GlobalVariables.AUTH_NAME, GlobalVariables.AUTH_KEY);
        try (InputStream in = c.getInputStream()) {
            // The whole body is read and decoded as UTF-8 before being parsed as one JSON object.
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    private static void assertAt(double lat, double lng, LatLng p) {
        // A tolerance of 1e-6 degrees, about a tenth of a metre, absorbs rounding in the stored
        // marker position.
        assertEquals(lat, p.latitude, 1e-6);
        assertEquals(lng, p.longitude, 1e-6);
    }

    @Test
    public void currentLocationShowsTheVehicleAndReloadsOnRefreshAndCountdown() {
        Home home = home(USER, PASSWORD);
        MapActivity a = open(home, 2, "Current Location"); // 354020, idle (ignition on, 0 km/h) on Walton Road
        GoogleMap m = map(a);
        Marker car = m.getMarkers().get(0);
        assertAt(31.49217, 74.36035, car.getPosition());
        Bitmap icon = car.getIcon().getBitmap();
        // The icon is compared pixel by pixel with car_blue resized to the same width and height,
        // so car_blue is the icon drawn for this vehicle's state.
        assertTrue(icon.sameAs(a.resizeGoogleMapIcons("car_blue", icon.getWidth(), icon.getHeight())));
        assertEquals(Arrays.asList("LED-9012", "IGNITION ON", "0 km/h", "Walton Road", "-"), Arrays.asList(text(a, R.id.regNo),
                text(a, R.id.status), text(a, R.id.speed), text(a, R.id.location), text(a, R.id.temprature)));
        // The expected format is dd/MM/yyyy, one or more spaces, then two-digit hours, minutes and
        // seconds.
        assertTrue(text(a, R.id.datetime).matches("\\d\\d/\\d\\d/\\d{4} +\\d\\d:\\d\\d:\\d\\d"));

        // Counting toasts rather than reading the latest text lets the test tell the manual
        // refresh and the countdown reload apart, since each reload adds exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.refresh).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1 && a.findViewById(R.id.refresh).isEnabled());
        assertEquals("Current Location", ShadowToast.getTextOfLatestToast());
        // Idling for refreshCounter seconds runs the countdown out, and the second extra toast
        // proves that a reload happened without any click.
        idleFor(DashboardFragment.refreshCounter * 1000L);
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2 && a.findViewById(R.id.refresh).isEnabled());
        // After two reloads there is still one marker, so each reload replaces the car instead of
        // adding a copy.
        assertEquals(1, m.getMarkers().size());
        assertAt(31.49217, 74.36035, m.getMarkers().get(0).getPosition());

        MapActivity truck = open(home, 1, "Current Location"); // 354019 reports its temperature
        assertEquals("LES-5678", text(truck, R.id.regNo));
        // Temperature text is digits, a point, one digit and 'C, for example 21.5'C.
        assertTrue(text(truck, R.id.temprature).matches("\\d+\\.\\d'C"));
    }

    @Test
    public void liveTrackingGlidesTheMarkerToTheNewerPoint() throws Exception {
        MapActivity a = open(home(USER, PASSWORD), 0, "Live Tracking"); // 354018, moving
        GoogleMap m = map(a);
        Marker car = m.getMarkers().get(0);
        double before = car.getPosition().latitude;
        service("GetLatestLocationByCommand?TerminalNo=354018"); // the device reports a new fix
        // The latest response is read back to learn where the marker must end up.
        JSONObject fix = service("GetTerminalsLastResponses?TerminalNo=354018");

        idleFor(10000); // the update countdown
        waitFor(() -> a.findViewById(R.id.mapType).isEnabled());
        // After the reload the marker moves in steps, so the looper is advanced part of the way
        // first.
        idleFor(4500);
        double mid = car.getPosition().latitude; // on its way
        // The product of the two differences is positive only when the mid latitude lies strictly
        // between start and fix, e.g. 31.40, 31.42, 31.45 give 0.02 × 0.03 > 0.
        assertTrue((mid - before) * (fix.getDouble("Lat") - mid) > 0);
        idleFor(5000);
        // Another 5 s, 9.5 s after the reload in total, and the marker must sit exactly on the
        // fix.
        assertAt(fix.getDouble("Lat"), fix.getDouble("Long"), car.getPosition());
        assertEquals(1, m.getMarkers().size());
    }

    @Test
    public void instantLocationSendsTheCommandAndDrawsTheNewerPoint() throws Exception {
        MapActivity a = open(home(USER, PASSWORD), 0, "Current Location");
        a.findViewById(R.id.instantLocation).performClick();
        waitFor(() -> "Instant Location".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject fix = service("GetTerminalsLastResponses?TerminalNo=354018");
        // The shown date must end with the time part of the fix's Time field, the text after its
        // first space, so the screen displays this newer fix.
        assertTrue(text(a, R.id.datetime).endsWith(fix.getString("Time").split(" ")[1]));
        GoogleMap m = map(a);
        assertEquals(1, m.getMarkers().size());
        assertAt(fix.getDouble("Lat"), fix.getDouble("Long"), m.getMarkers().get(0).getPosition());
    }

    @Test
    public void engineKillAndReleaseShowProcessingForASecond() {
        MapActivity a = open(home(USER, PASSWORD), 2, "Current Location");
        // Each pair is a button and the label it must show again once the processing text ends.
        int[][] buttons = {{R.id.engine_kill, R.string.kill}, {R.id.engine_release, R.string.release}};
        for (int[] b : buttons) {
            Button button = a.findViewById(b[0]);
            button.performClick();
            waitFor(() -> "Command Send Successfully".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(a.getString(R.string.process), button.getText().toString());
            // One second of looper time lets the delayed restore run, after which the label and
            // the enabled state must be back.
            idleFor(1000);
            assertEquals(a.getString(b[1]), button.getText().toString());
            assertTrue(button.isEnabled());
            // Clearing toasts lets the next pass's wait see only its own success toast.
            ShadowToast.reset();
        }
    }

    /** Presses the button and waits until a toast shows and the spinner and every button are freed; returns the toast. */
    private static String pressAndSettle(MapActivity a, int button) {
        // Resetting first stops an earlier toast from satisfying the wait.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        // Settled means a toast was shown, the loading spinner is no longer visible, and all five
        // action buttons are enabled again.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && a.findViewById(R.id.rotateloading).getVisibility() != View.VISIBLE
                && IntStream.of(R.id.refresh, R.id.mapType, R.id.engine_kill, R.id.engine_release, R.id.instantLocation)
                .allMatch(id -> a.findViewById(id).isEnabled()));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void failedRequestsSaySoAndFreeTheScreen() throws Exception {
        MapActivity a = open(home(USER, PASSWORD), 2, "Current Location"); // 354020 allows kill and release
        offline(() -> {
            // Instant location and refresh report failure with different texts, and each is
            // checked exactly.
            assertEquals("Some error occurred!", pressAndSettle(a, R.id.instantLocation));
            assertEquals("SOME ERROR OCCURRED", pressAndSettle(a, R.id.refresh)); // not the last fix shown as current
        });
        // One kill succeeds online and its one-second processing state runs out, so the next kill
        // starts from a freed button.
        a.findViewById(R.id.engine_kill).performClick();
        waitFor(() -> "Command Send Successfully".equals(ShadowToast.getTextOfLatestToast()));
        idleFor(1000);
        offline(() -> assertEquals("Please try again, later!", pressAndSettle(a, R.id.engine_kill))); // not the last success
    }

    private static void settle() throws InterruptedException {
        // Sleeps and idles three times, about 600 ms in all, giving background requests time to
        // post results and the main looper a chance to run them.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void leftScreenStopsItsCountdownAndOnReturnCountdownAndInstantLocationGoOn() throws Exception {
        // Built through a controller rather than start, so the test can pause, stop, restart and
        // resume this same screen.
        ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class,
                choose(home(USER, PASSWORD), 0, "Current Location")).setup();
        MapActivity a = c.get();
        waitFor(() -> a.findViewById(R.id.mapType).isEnabled() && !map(a).getMarkers().isEmpty());
        int toasts = ShadowToast.shownToastCount();
        c.pause().stop(); // e.g. off to the GPS settings
        // A full countdown passes while the screen is stopped.
        idleFor(DashboardFragment.refreshCounter * 1000L);
        settle();
        assertEquals("no reload while away", toasts, ShadowToast.shownToastCount());
        c.restart().resume();
        // After resuming, one full countdown must bring exactly one reload.
        idleFor(DashboardFragment.refreshCounter * 1000L);
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1 && a.findViewById(R.id.refresh).isEnabled());

        while (System.currentTimeMillis() % 1000 > 200) Thread.sleep(5); // the next two fixes fall in one second
        a.findViewById(R.id.instantLocation).performClick();
        waitFor(() -> "Instant Location".equals(ShadowToast.getTextOfLatestToast()) && a.findViewById(R.id.refresh).isEnabled());
        a.findViewById(R.id.instantLocation).performClick(); // its fix has the same time, so the screen waits for a newer one
        settle();
        // Sleeping a full second moves the wall clock past the second of the earlier fixes, so the
        // fix made next has a later time.
        Thread.sleep(1000);
        service("GetLatestLocationByCommand?TerminalNo=354018"); // which comes a second later
        JSONObject fix = service("GetTerminalsLastResponses?TerminalNo=354018");
        int shown = ShadowToast.shownToastCount();
        // Six seconds of looper time let the waiting screen pick up the newer fix.
        idleFor(6000);
        waitFor(() -> ShadowToast.shownToastCount() == shown + 1 && a.findViewById(R.id.refresh).isEnabled());
        assertEquals("Instant Location", ShadowToast.getTextOfLatestToast());
        assertAt(fix.getDouble("Lat"), fix.getDouble("Long"), map(a).getMarkers().get(0).getPosition());
    }

    @Test
    public void commandsNeedTheRightsAndAVehicleThatAllowsThem() {
        // The viewer account lacks the command rights, so each of the three buttons is refused
        // with the same dialog.
        MapActivity a = open(home("viewer", "viewer123"), 0, "Current Location");
        for (int id : new int[]{R.id.instantLocation, R.id.engine_kill, R.id.engine_release}) {
            a.findViewById(id).performClick();
            assertTrue(shows(ShadowDialog.getLatestDialog(), "You don't have rights."));
            press("OK");
        }
        // The kill label is unchanged, so the refusal never entered the processing state.
        assertEquals(a.getString(R.string.kill), ((Button) a.findViewById(R.id.engine_kill)).getText().toString());

        MapActivity truck = open(home(USER, PASSWORD), 1, "Current Location"); // 354019: no kill / release
        Button kill = truck.findViewById(R.id.engine_kill);
        kill.performClick();
        // A vehicle without kill support gets the retry toast, and the button keeps its label and
        // stays enabled.
        waitFor(() -> "Please try again, later!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(truck.getString(R.string.kill), kill.getText().toString());
        assertTrue(kill.isEnabled());
    }

    @Test
    public void mapTypeTrafficAndNearbyHospitalsAndBanks() {
        MapActivity a = open(home(USER, PASSWORD), 3, "Current Location"); // 354021, Gulberg III
        GoogleMap m = map(a);
        // Each row holds the menu choice, the map type it must set and the drawable the button's
        // background must match.
        Object[][] types = {{"Hybrid", GoogleMap.MAP_TYPE_HYBRID, R.drawable.ic_hybrid},
                {"Satellite", GoogleMap.MAP_TYPE_SATELLITE, R.drawable.ic_sattelite},
                {"Terrain", GoogleMap.MAP_TYPE_TERRAIN, R.drawable.ic_terrain},
                {"Normal", GoogleMap.MAP_TYPE_NORMAL, R.drawable.ic_globe}};
        for (Object[] t : types) {
            a.findViewById(R.id.mapType).performClick();
            // The menu opened by the click appears only after the looper runs, so press can then
            // find its entry.
            shadowOf(Looper.getMainLooper()).idle();
            press((String) t[0]);
            assertEquals(t[1], m.getMapType());
            assertTrue(((BitmapDrawable) a.findViewById(R.id.mapType).getBackground()).getBitmap()
                    .sameAs(((BitmapDrawable) a.getDrawable((Integer) t[2])).getBitmap()));
        }

        a.findViewById(R.id.lightView).performClick();
        assertTrue(m.isTrafficEnabled());
        a.findViewById(R.id.lightView).performClick();
        assertFalse(m.isTrafficEnabled());

        a.findViewById(R.id.medicView).performClick();
        waitFor(() -> titles(m).size() == 4); // the hospitals within 10 km, nearest first
        assertEquals("General Hospital Gulberg", titles(m).get(0));
        assertAt(31.515, 74.348, m.getCameraPosition().target);
        // Turning banks on while hospitals are shown replaces them: every one of the four titles
        // contains Bank.
        a.findViewById(R.id.bankView).performClick();
        waitFor(() -> titles(m).contains("City Bank, Gulberg Branch"));
        assertEquals(4, titles(m).size());
        assertTrue(titles(m).stream().allMatch(t -> t.contains("Bank")));
        // A second press turns banks off, leaving only the untitled car marker.
        a.findViewById(R.id.bankView).performClick();
        assertTrue(titles(m).isEmpty());
        assertEquals(1, m.getMarkers().size()); // the car, drawn again without a second copy
        a.findViewById(R.id.medicView).performClick();
        waitFor(() -> titles(m).size() == 4);
        a.findViewById(R.id.medicView).performClick();
        assertTrue(titles(m).isEmpty());
        assertEquals(1, m.getMarkers().size());

        MapActivity far = open(home(USER, PASSWORD), 4, "Current Location"); // 354022, parked in Raiwind
        far.findViewById(R.id.medicView).performClick();
        // Raiwind lies outside the search radius, so a toast says so and no place markers are
        // added.
        waitFor(() -> "NOT IN YOUR AREA".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(titles(map(far)).isEmpty());
    }

    /** Pins a landmark away from every vehicle, names it and sends it; returns the service's answer. */
    private static String sendLandmark(Intent intent, String name) {
        MapActivity a = start(MapActivity.class, intent);
        GoogleMap m = map(a);
        Button send = a.findViewById(R.id.addLandmark);
        // The OP extra tells editing from adding; when editing, the button starts as EDIT LANDMARK
        // and a first press unlocks the fields.
        boolean edit = intent.getStringExtra("OP").equals("EDIT");
        assertEquals(edit ? "EDIT LANDMARK" : "ADD LANDMARK", send.getText().toString());
        if (edit) {
            send.performClick(); // unlocks the fields
            assertEquals("UPDATE LANDMARK", send.getText().toString());
        }
        // The camera is moved to a point away from every vehicle, and after a click on the map
        // view the pin is the first marker, at that point.
        m.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.40, 74.45), 16));
        a.getSupportFragmentManager().findFragmentById(R.id.map).getView().performClick();
        assertAt(31.40, 74.45, m.getMarkers().get(0).getPosition());
        ((TextView) a.findViewById(R.id.landmarkName)).setText(name);
        ((TextView) a.findViewById(R.id.landmarkDesc)).setText("pinned by MapTest");
        send.performClick();
        // The send button enabled again and a dialog showing together mark the end of the request;
        // the dialog's message is the service's answer.
        waitFor(() -> send.isEnabled() && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String answer = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        press("OK");
        // After OK the screen finishes, whichever answer came back.
        assertTrue(a.isFinishing());
        return answer;
    }

    @Test
    public void landmarkIsAddedThenRefusedAsDuplicateThenUpdated() throws Exception {
        Home home = home(USER, PASSWORD);
        // A nanoTime suffix makes the name unique per run, so the first add does not collide with
        // a landmark left by an earlier run.
        String name = "MapTest " + System.nanoTime();
        assertEquals("Landmark added successfully.", sendLandmark(choose(home, 0, "Add Landmark"), name));
        assertEquals("A landmark with this name already exists.", sendLandmark(choose(home, 0, "Add Landmark"), name));
        // Editing under the same name is accepted as an update instead of being refused.
        assertEquals("Landmark updated successfully.", sendLandmark(choose(home, 0, "Edit Landmark"), name));
        // A new name sent offline still fails, and the error text becomes the answer.
        offline(() -> assertEquals("SOME ERROR OCCURRED", sendLandmark(choose(home, 0, "Add Landmark"), name + " 2")));
    }

    @Test
    public void landmarkNeedsNameDescriptionAndPin() {
        MapActivity a = start(MapActivity.class, choose(home(USER, PASSWORD), 0, "Add Landmark"));
        ((TextView) a.findViewById(R.id.landmarkName)).setText("No pin");
        // Only a name is set, so the first check asks for both name and description.
        a.findViewById(R.id.addLandmark).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), "Provide Landmark \"Name\" & \"Description\"."));
        press("OK");
        ((TextView) a.findViewById(R.id.landmarkDesc)).setText("nowhere");
        // With both texts set but no pin placed, the pin check is reached.
        a.findViewById(R.id.addLandmark).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), "Place a pin on map!"));
        press("OK");
    }
}
