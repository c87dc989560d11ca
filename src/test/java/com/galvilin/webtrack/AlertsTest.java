/*
 * Robolectric tests that run the app against the server AppTest starts. The screen tests log in,
 * open Alerts for a vehicle through Home's dialog, then follow a tapped warning to MapActivity or
 * check the error text. The service tests call WebServiceCall directly and check warnings, history
 * ranges and the null answer on a fault.
 */
package com.galvilin.webtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.galvilin.webtrack.ui.home.HomeFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Job 13 (Alerts screen) and job 17 (the SOAP client WebServiceCall). */
public class AlertsTest extends AppTest {

    /** Whether the marker shows the named drawable (scaled to the marker's size). */
    static boolean looksLike(Marker m, String drawable) {
        // The resource bitmap is scaled to the marker's size without filtering, and sameAs then
        // needs every pixel to match.
        Bitmap b = m.getIcon().getBitmap();
        Resources r = RuntimeEnvironment.getApplication().getResources();
        Bitmap src = BitmapFactory.decodeResource(r, r.getIdentifier(drawable, "drawable", "com.galvilin.webtrack"));
        return Bitmap.createScaledBitmap(src, b.getWidth(), b.getHeight(), false).sameAs(b);
    }

    private static Alerts loaded(Alerts alerts) {
        // Alerts sets its adapter only in onPostExecute, so a non-null adapter means the fetch has
        // finished.
        waitFor(() -> ((ListView) alerts.findViewById(R.id.listview)).getAdapter() != null);
        return alerts;
    }

    @Test
    public void chosenAlertOpensItsAlarmLocationOnTheMap() {
        Home home = logIn(USER, PASSWORD);
        Alerts alerts = loaded(start(Alerts.class, choose(home, 0, "Alerts")));
        ListView list = alerts.findViewById(R.id.listview);
        // LEA-1234's five warnings, newest first: two over-speeds, then three ignition-ons.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Over Speed", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.alertName)).getText().toString());
        assertEquals("Ignition On", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.alertName)).getText().toString());
        assertEquals(View.GONE, alerts.findViewById(R.id.emptyText).getVisibility());

        // The click copies warning 0 into the selected statics before MapActivity starts.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MapActivity mapScreen = next(alerts, MapActivity.class);
        GoogleMap map = map(mapScreen);
        assertEquals(1, map.getMarkers().size());
        Marker alarm = map.getMarkers().get(0);
        assertEquals(31.48762, alarm.getPosition().latitude, 1e-9);
        assertEquals(74.31922, alarm.getPosition().longitude, 1e-9);
        assertTrue(looksLike(alarm, "green229")); // engine on, moving, heading 229
        // The camera must be centred on the alarm marker.
        assertEquals(alarm.getPosition(), map.getCameraPosition().target);
        assertEquals("Alarm Location", text(mapScreen, R.id.activityTitle));
        assertEquals("IGNITION ON", text(mapScreen, R.id.status));
        assertEquals("Model Town", text(mapScreen, R.id.location));
        assertEquals(Alerts.selectedDateTime, text(mapScreen, R.id.datetime));
        assertTrue(Alerts.selectedDateTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void serviceErrorShowsTheEmptyText() {
        // Every demo vehicle has warnings; a terminal the service doesn't know gets its error answer.
        HomeFragment.selectedTerminalId = "999999";
        // Started directly instead of through Home, so the terminal id set just above is the one
        // queried.
        Alerts alerts = loaded(start(Alerts.class, new android.content.Intent(RuntimeEnvironment.getApplication(), Alerts.class)));
        // No rows means the failed call added nothing, and the adapter was still set.
        assertEquals(0, ((ListView) alerts.findViewById(R.id.listview)).getAdapter().getCount());
        assertTrue(alerts.findViewById(R.id.emptyText).isShown());
        assertEquals("SOME ERROR OCCURRED", text(alerts, R.id.emptyText)); // not "No alerts for this vehicle"
    }

    @Test
    public void getWarningsReturnsTheTerminalsWarningsNewestFirst() throws Exception {
        // Terminal 354019 is not vehicle 0; it has four warnings here.
        JSONArray a = new JSONArray(new WebServiceCall().getWarnings("GetWarnings", "354019"));
        assertEquals(4, a.length());
        JSONObject newest = a.getJSONObject(0);
        assertEquals("Over Speed", newest.getString("Warning"));
        assertEquals("Shahdara", newest.getString("Location"));
        assertEquals("72", newest.getString("Speed"));
        assertEquals("Ignition On", a.getJSONObject(3).getString("Warning"));
        // DateTime strings have a fixed width, so comparing them as text orders them by time.
        assertTrue(newest.getString("DateTime").compareTo(a.getJSONObject(3).getString("DateTime")) > 0);
    }

    @Test
    public void getHistoryDataReturnsThePointsInTheRange() throws Exception {
        // Locale.US fixes the digits and the pattern, so the range strings compare as text with
        // the service's times.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        // from is three hours before now (3 × 3,600,000 ms).
        String from = f.format(new Date(now - 3 * 3600_000L)), to = f.format(new Date(now));
        JSONArray all = new JSONArray(new WebServiceCall().getHistoryData("GetHistoryDataByTerminalNo", "354018", from, to));
        JSONArray hour = new JSONArray(new WebServiceCall().getHistoryData("GetHistoryDataByTerminalNo", "354018",
                f.format(new Date(now - 3600_000L)), to));
        // The last hour must hold some points but fewer than the three hours, so the range really
        // filters.
        assertTrue(hour.length() > 0 && all.length() > hour.length());
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            assertEquals("354018", p.getString("TerminalNo"));
            // Replacing the T separator makes the service time comparable, as text, with from and
            // to.
            String t = p.getString("GpsTime").replace('T', ' ');
            assertTrue(t, t.compareTo(from) >= 0 && t.compareTo(to) <= 0);
        }
        // A known terminal with no points gives an empty array, not the null a fault gives.
        assertEquals("[]", new WebServiceCall().getHistoryData("GetHistoryDataByTerminalNo", "354022",
                f.format(new Date(now - 3600_000L)), to));
    }

    @Test
    public void serviceFaultGivesNoResult() {
        // An unknown terminal makes the service fault, and both calls return null.
        assertNull(new WebServiceCall().getWarnings("GetWarnings", "999999"));
        assertNull(new WebServiceCall().getHistoryData("GetHistoryDataByTerminalNo", "999999",
                "2024-01-01 00:00:00", "2024-01-02 00:00:00"));
    }
}
