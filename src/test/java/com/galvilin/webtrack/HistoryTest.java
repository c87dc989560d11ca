package com.galvilin.webtrack;

import static com.galvilin.webtrack.AlertsTest.looksLike;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvilin.webtrack.stub.StubServer;
import com.galvilin.webtrack.ui.home.HomeFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Job 14 (History) and job 16 (TripsList opening History in trip mode). */
public class HistoryTest extends AppTest {
    private static final TimeZone ZONE = TimeZone.getDefault();
    private static final Locale LOCALE = Locale.getDefault();

    @After
    public void stopPlayback() {
        if (History.timer != null) History.timer.cancel(); // a failed test must not leave the real Timer ticking
        TimeZone.setDefault(ZONE);
        Locale.setDefault(LOCALE);
    }

    private static History loaded(History h) {
        waitFor(() -> h.findViewById(R.id.historyLoader).getVisibility() != View.VISIBLE);
        return h;
    }

    /** The service's points (SOAP) for the range History shows, as the oracle of what it draws. */
    private static List<JSONObject> rows(History h) throws Exception {
        JSONArray a = new JSONArray(new WebServiceCall().getHistoryData("GetHistoryDataByTerminalNo",
                HomeFragment.selectedTerminalId, text(h, R.id.startDate), text(h, R.id.endDate)));
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) rows.add(a.getJSONObject(i));
        return rows;
    }

    private static LatLng at(JSONObject row) throws Exception {
        return new LatLng(row.getDouble("Lat"), row.getDouble("Long"));
    }

    /** Heading icon colour: engine off brown, on and standing blue, on and moving green. */
    private static String colour(JSONObject row) throws Exception {
        return row.getString("Status").equals("IGNITION OFF") ? "brown" : row.getString("Speed").equals("0") ? "blue" : "green";
    }

    /** Asserts the drawn track: red end, green start, a heading icon per point after the first, the line; returns the colours. */
    private static Set<String> assertTrack(History h, List<JSONObject> rows) throws Exception {
        GoogleMap map = map(h);
        int n = rows.size();
        List<Marker> m = map.getMarkers();
        assertEquals(n + 1, m.size());
        assertEquals(at(rows.get(n - 1)), m.get(0).getPosition());
        assertTrue(looksLike(m.get(0), "locationred"));
        assertEquals(at(rows.get(0)), m.get(1).getPosition());
        assertTrue(looksLike(m.get(1), "locationgreen"));
        Set<String> colours = new HashSet<>();
        for (int i = n - 1, k = 2; i > 0; i--, k++) {
            JSONObject r = rows.get(i);
            assertEquals(at(r), m.get(k).getPosition());
            assertTrue(colour(r) + r.getInt("Direction"), looksLike(m.get(k), colour(r) + r.getInt("Direction")));
            colours.add(colour(r));
        }
        assertEquals(1, map.getPolylines().size());
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertEquals(n, line.size());
        for (int i = 0; i < n; i++) assertEquals(at(rows.get(i)), line.get(n - 1 - i));
        return colours;
    }

    private static void assertPanel(History h, JSONObject row) throws Exception {
        assertEquals("LOCATION: " + row.getString("Location"), text(h, R.id.location));
        assertEquals("TIME: " + row.getString("GpsTime_WS"), text(h, R.id.datetime));
        assertEquals("STATUS: " + row.getString("Status"), text(h, R.id.status));
        assertEquals(at(row), map(h).getCameraPosition().target);
    }

    @Test
    public void opensOnTheLastHourAndDrawsItsTrack() throws Exception {
        History h = loaded(start(History.class, choose(logIn(USER, PASSWORD), 0, "History")));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long from = f.parse(text(h, R.id.startDate)).getTime(), to = f.parse(text(h, R.id.endDate)).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - to) < 10_000 && to - from >= 3600_000 && to - from <= 3601_000);
        List<JSONObject> rows = rows(h);
        assertTrue(rows.size() > 2);
        assertTrue(assertTrack(h, rows).contains("green"));
    }

    @Test
    public void rangeChecksPickedRangeAndNoPoints() throws Exception {
        Home home = logIn(USER, PASSWORD);
        History h = loaded(start(History.class, choose(home, 0, "History")));
        Calendar from = Calendar.getInstance(), before = Calendar.getInstance(), to = Calendar.getInstance();
        from.add(Calendar.HOUR, -10);
        before.add(Calendar.HOUR, -11);
        to.add(Calendar.HOUR, -1);
        pick(h, R.id.startDate, from);
        pick(h, R.id.endDate, before);
        h.findViewById(R.id.showHistory).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), "From Date cannot be bigger than Target date"));
        press("OK");
        pick(h, R.id.endDate, from);
        h.findViewById(R.id.showHistory).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), "Both Dates cannot be equal"));
        press("OK");

        pick(h, R.id.endDate, to);
        h.findViewById(R.id.showHistory).performClick();
        loaded(h);
        // Ten hours of LEA-1234 hold parked, standing and moving points: every icon rule is drawn.
        assertEquals(Set.of("brown", "blue", "green"), assertTrack(h, rows(h)));

        // LET-7788 has been offline for hours: nothing in the last hour.
        History offline = loaded(start(History.class, choose(home, 4, "History")));
        assertEquals("No History Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, map(offline).getMarkers().size());
        ((SeekBar) offline.findViewById(R.id.seekbar)).setProgress(1); // no point there: nothing to show

        // No network: no query, no points; the bar and the play button show nothing.
        shadowOf(offline.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        History none = start(History.class, choose(home, 0, "History"));
        ((SeekBar) none.findViewById(R.id.seekbar)).setProgress(1);
        none.findViewById(R.id.playButton).performClick();
        long played = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - played > 1300); // past the first tick
        assertEquals("", text(none, R.id.location));
    }

    @Test
    public void playPauseAndSeekBarMoveThroughThePoints() throws Exception {
        History h = loaded(start(History.class, choose(logIn(USER, PASSWORD), 0, "History")));
        List<JSONObject> rows = rows(h);
        SeekBar bar = h.findViewById(R.id.seekbar);
        assertEquals(rows.size() - 1, bar.getMax());
        bar.setProgress(2);
        assertPanel(h, rows.get(2));

        h.findViewById(R.id.playButton).performClick();
        waitFor(() -> bar.getProgress() >= 3); // the first tick shows point 2, the second point 3
        int at = bar.getProgress();
        assertPanel(h, rows.get(at));
        h.findViewById(R.id.playButton).performClick();
        long paused = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - paused > 1800); // past the next 1.5 s tick
        assertEquals(at, bar.getProgress());
        assertPanel(h, rows.get(at));

        h.findViewById(R.id.playButton).performClick();
        h.findViewById(R.id.showHistory).performClick(); // a new query stops the playback reading the lists
        assertNull(History.timer);
        loaded(h);
    }

    @Test
    public void tripReportListsTripsAndOneReplaysOnTheMap() throws Exception {
        // The trip starts between midnight and one, on a phone whose AM/PM markers are not English.
        long start = server.points("354018", 0, Long.MAX_VALUE).stream().filter(p -> p.optInt("min") == -40).findFirst().get().optLong("time");
        TimeZone.setDefault(new SimpleTimeZone((int) (start % 3600_000 - start % 86400_000), "trip"));
        Locale.setDefault(Locale.CHINA);
        Home home = logIn(USER, PASSWORD);
        Report report = start(Report.class, choose(home, 0, "Reports"));
        ListView reports = report.findViewById(R.id.listview);
        waitFor(() -> reports.getAdapter() != null && reports.getAdapter().getCount() > 0);
        int i = 0;
        while (!((ReportListItem) reports.getAdapter().getItem(i)).getReportName().equals("Trip Report")) i++;
        reports.performItemClick(reports.getAdapter().getView(i, null, reports), i, i);
        // Home's location permission request is also queued: wait for an activity of the app.
        waitFor(() -> shadowOf(report).peekNextStartedActivity() != null && shadowOf(report).peekNextStartedActivity().getComponent() != null);

        TripsList trips = next(report, TripsList.class);
        ListView list = trips.findViewById(R.id.tripList);
        assertEquals(1, list.getAdapter().getCount()); // the last two hours: the drive that began 40 min ago
        String trip = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tripName)).getText().toString();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        History h = loaded(next(trips, History.class));
        assertEquals(TripsList.selectedFrom, text(h, R.id.startDate));
        assertEquals(StubServer.format(start, "yyyy-MM-dd HH:mm:ss"), text(h, R.id.startDate));
        List<JSONObject> rows = rows(h);
        assertTrue(trip.contains(rows.get(0).getString("GpsTime_WS")));
        List<Marker> m = map(h).getMarkers();
        assertEquals(1, m.size());
        Marker car = m.get(0);
        assertEquals(at(rows.get(0)), car.getPosition());
        assertTrue(looksLike(car, "car_brown"));

        SeekBar bar = h.findViewById(R.id.seekbar);
        h.findViewById(R.id.playButton).performClick();
        String first = "car_" + colour(rows.get(0));
        waitFor(() -> looksLike(car, first)); // first tick: glide to point 0, the bar stays on it
        assertEquals(0, bar.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> bar.getProgress() == 1); // second tick, 5 s later: glide to point 1
        assertPanel(h, rows.get(1)); // camera and panel on the car's point, not one ahead
        LatLng a = at(rows.get(0)), b = at(rows.get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        double half = (car.getPosition().latitude - a.latitude) / (b.latitude - a.latitude);
        assertTrue("halfway: " + half, half > 0.3 && half < 0.7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(b.latitude, car.getPosition().latitude, 1e-6);
        assertEquals(b.longitude, car.getPosition().longitude, 1e-6);
        assertEquals(rows.get(1).getInt("Direction"), car.getRotation(), 0.01);
        assertTrue(looksLike(car, "car_" + colour(rows.get(1))));
        assertEquals(1, map(h).getMarkers().size());
        h.findViewById(R.id.playButton).performClick();

        // The replay reaches the trip's last point: the one at the trip's end time.
        JSONObject end = rows.get(rows.size() - 1);
        assertTrue(trip.contains(end.getString("GpsTime_WS")));
        bar.setProgress(bar.getMax());
        assertPanel(h, end);
    }
}
