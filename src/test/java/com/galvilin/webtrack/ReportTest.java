/*
 * Exercises the Report screen and what it opens: the list of reports, the detail table and bar
 * chart, the trips list, input dialogs and the event sheet. The helpers read screens as plain
 * data: run clicks a report by name, detail waits for the started ReportDetail and takes it, table
 * and column flatten its table into cell texts with the title row first, and bars reads the
 * chart's values or null when it is hidden. Each test logs in, opens the reports for a vehicle
 * index, runs reports and compares the texts and values produced from the test server's data.
 */
package com.galvilin.webtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ReportTest extends AppTest {

    private static ListView list(Report r) {
        return r.findViewById(R.id.listview);
    }

    private static Report reports(Home home, int vehicle) {
        Report r = start(Report.class, choose(home, vehicle, "Reports"));
        // A set adapter marks the report list as loaded.
        waitFor(() -> list(r).getAdapter() != null);
        return r;
    }

    /** Clicks the report row with this name. */
    private static void run(Report r, String name) {
        ListView l = list(r);
        // Rows are matched by report name; the click needs a row view, so a fresh one is built,
        // and the looper is idled so the click's handlers run before returning.
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (((ReportListItem) l.getAdapter().getItem(i)).getReportName().equals(name)) {
                l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A name without a row fails the test instead of doing nothing.
        throw new AssertionError("no report " + name);
    }

    private static ReportDetail detail(Report r) {
        // The report is fetched asynchronously, so the wait ends only once an activity is started;
        // peek leaves it queued for next to take.
        waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        return next(r, ReportDetail.class);
    }

    private static List<String> texts(View group) {
        List<String> out = new ArrayList<>();
        // Every child is cast to TextView, so this only suits groups whose children are all text
        // views.
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) out.add(((TextView) ((ViewGroup) group).getChildAt(i)).getText().toString());
        return out;
    }

    private static List<String> header(ReportDetail d) {
        return texts(d.findViewById(R.id.headerView));
    }

    /** The table's rows as cell texts, the column titles first. */
    private static List<List<String>> table(ReportDetail d) {
        ViewGroup t = d.findViewById(R.id.table);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < t.getChildCount(); i++) rows.add(texts(t.getChildAt(i)));
        return rows;
    }

    private static List<String> column(ReportDetail d, String title) {
        List<List<String>> t = table(d);
        List<String> out = new ArrayList<>();
        // The column index is looked up in the title row, then read from each row after it; an
        // unknown title gives index -1 and row.get throws.
        for (List<String> row : t.subList(1, t.size())) out.add(row.get(t.get(0).indexOf(title)));
        return out;
    }

    private static BarChart chart(ReportDetail d) {
        return d.findViewById(R.id.barChart);
    }

    /** The shown graph's values, or null when no graph is shown. */
    private static List<Float> bars(ReportDetail d) {
        // A hidden chart means the report has no graph, so null tells that apart from a graph with
        // no bars.
        if (chart(d).getVisibility() != View.VISIBLE) return null;
        List<Float> out = new ArrayList<>();
        // Only the first data set's Y values are read.
        for (BarEntry e : chart(d).getData().getDataSetByIndex(0).getValues()) out.add(e.getY());
        return out;
    }

    private static String label(ReportDetail d, int i) {
        // Labels come from the x axis formatter at index i, so they are the names under each bar.
        return chart(d).getXAxis().getValueFormatter().getFormattedValue(i);
    }

    private static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        // Depth first, each view before its children, so fields come out in layout order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    private static <T extends View> List<T> dialogViews(Class<T> type) {
        // Searches the whole decor view of the latest dialog, so fields inside custom layouts are
        // found too.
        return views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type, new ArrayList<>());
    }

    /** Types the values into the input dialog's fields and presses Submit. */
    private static void submit(String... values) {
        List<EditText> fields = dialogViews(EditText.class);
        // Values fill fields in order; fields beyond the given values keep their text.
        for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
        press("Submit");
    }

    @Test
    public void reportListRunsAPlainReportIntoTheDetailTable() throws Exception {
        Report r = reports(logIn(USER, PASSWORD), 3);
        ListView l = list(r);
        assertEquals(11, l.getAdapter().getCount());
        View first = l.getAdapter().getView(0, null, l);
        assertEquals("Trip Report", ((TextView) first.findViewById(R.id.reportName)).getText().toString());
        // The thumbnail is checked by the resource it was created from rather than by its pixels.
        assertEquals(R.drawable.ic_distance,
                shadowOf(((ImageView) first.findViewById(R.id.thumbnail)).getDrawable()).getCreatedFromResId());

        run(r, "Stoppage Report");
        ReportDetail d = detail(r);
        assertEquals("Stoppage Report", text(d, R.id.activityTitle));
        assertEquals(Arrays.asList("Total Stops: 1", "Total Stop Time: 00:30"), header(d));
        // The range shown on the Report screen is the one the server answered for.
        assertEquals(Arrays.asList("Vehicle: LHR-3456", "Date From: " + text(r, R.id.startDate), "Date To: " + text(r, R.id.endDate)),
                texts(d.findViewById(R.id.parameterView)));
        List<List<String>> t = table(d);
        assertEquals(Arrays.asList("Stop No", "Stop From", "Stop To", "Duration", "Location"), t.get(0));
        // Two rows: the titles and one stop.
        assertEquals(2, t.size());
        assertEquals(Arrays.asList("1", "00:30", "Gulberg III"), Arrays.asList(t.get(1).get(0), t.get(1).get(3), t.get(1).get(4)));
        assertNull(bars(d));

        // The same report with no network says so, not the stoppages fetched before.
        offline(() -> {
            run(r, "Stoppage Report");
            waitFor(() -> shows(ShadowDialog.getLatestDialog(), "SOME ERROR OCCURRED"));
        });
        // No detail screen was started for the failed run.
        assertNull(shadowOf(r).getNextStartedActivity());
    }

    @Test
    public void tripReportOpensTripsListAndFuelTripReportTheDetail() throws Exception {
        Report r = reports(logIn(USER, PASSWORD), 3);
        run(r, "Trip Report");
        waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        TripsList trips = next(r, TripsList.class);
        // The default range holds one trip.
        assertEquals(1, ((ListView) trips.findViewById(R.id.tripList)).getAdapter().getCount());

        run(r, "Fuel Trip Report");
        ReportDetail d = detail(r);
        assertEquals(Arrays.asList("1.7"), column(d, "Fuel Used(Ltr)"));
        assertNull(bars(d));

        // Yesterday LHR-3456 drove out and back on one road: two trips of equal distance, each its own range.
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        // From 26 to 16 hours ago is a ten-hour window that covers yesterday's two trips.
        from.add(Calendar.HOUR, -26);
        to.add(Calendar.HOUR, -16);
        pick(r, R.id.startDate, from);
        pick(r, R.id.endDate, to);
        run(r, "Trip Report");
        waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        trips = next(r, TripsList.class);
        ListView list = trips.findViewById(R.id.tripList);
        assertEquals(2, list.getAdapter().getCount());
        // The trips list shows dd/MM/yyyy hh:mm:ss with AM/PM, while History holds yyyy-MM-dd with
        // hour 1 to 24; converting History's start and end into the list format shows each item
        // opened History for its own trip.
        SimpleDateFormat shown = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa", Locale.US), sent = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);
        List<String> distances = new ArrayList<>(), starts = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View item = list.getAdapter().getView(i, null, list);
            distances.add(((TextView) item.findViewById(R.id.distance)).getText().toString());
            list.performItemClick(item, i, i);
            History h = next(trips, History.class);
            String trip = ((TextView) item.findViewById(R.id.tripName)).getText().toString();
            assertTrue(trip.contains(shown.format(sent.parse(text(h, R.id.startDate)))));
            assertTrue(trip.contains(shown.format(sent.parse(text(h, R.id.endDate)))));
            starts.add(text(h, R.id.startDate));
        }
        // Equal distances with different starts show two separate trips rather than one listed
        // twice.
        assertEquals(distances.get(0), distances.get(1));
        assertNotEquals(starts.get(0), starts.get(1));
    }

    @Test
    public void graphReportsDrawTheirValueLabelPairsAndAnEmptyReportSaysNoData() {
        Home home = logIn(USER, PASSWORD);
        Report r = reports(home, 2);
        run(r, "Fuel Activity Report");
        ReportDetail d = detail(r);
        assertEquals(Arrays.asList("Refuel"), column(d, "Activity"));
        // Two bars, labelled Previous and Current, for the one refuel row.
        assertEquals(Arrays.asList(23.4f, 38.4f), bars(d));
        assertEquals(Arrays.asList("Previous", "Current"), Arrays.asList(label(d, 0), label(d, 1)));
        assertEquals("Fuel Activity Report", chart(d).getData().getDataSetByIndex(0).getLabel());

        // Every reading's Previous value, but the last row's Current value, over its time.
        run(r, "Fuel Comparison Report");
        d = detail(r);
        assertEquals(Arrays.asList(25.1f, 24.7f, 24.2f, 23.8f, 23.4f, 38.4f, 38.4f, 38.4f), bars(d));
        // The eighth label equals the eighth row's Gps Time, so each bar lines up with one table
        // row.
        assertEquals(column(d, "Gps Time").get(7), label(d, 7));

        r = reports(home, 1);
        run(r, "Temperature Report");
        d = detail(r);
        List<String> temps = column(d, "Cabins Temprature(Centigrade)");
        // One bar per temperature row, and the first bar equals the first cell parsed as a float.
        assertEquals(temps.size(), bars(d).size());
        assertEquals(Float.parseFloat(temps.get(0)), bars(d).get(0), 0);
        assertEquals("Temperature (°C)", chart(d).getData().getDataSetByIndex(0).getLabel());

        Report none = reports(home, 0);
        run(none, "Temperature Report");
        // Vehicle 0 has no temperature data, so a dialog shows and no detail screen opens.
        waitFor(() -> shows(ShadowDialog.getLatestDialog(), "NO DATA FOUND"));
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void inputDialogsTakeWholeNumbersAndSendThem() {
        Home home = logIn(USER, PASSWORD);
        Report r = reports(home, 1);
        run(r, "Over Speed Report");
        assertTrue(shows(ShadowDialog.getLatestDialog(), "Speed Limit!"));
        // An empty field gives the input toast, and a decimal gives the numeric toast while the
        // dialog stays open for a whole number.
        submit("");
        assertEquals("Please input parameters!", ShadowToast.getTextOfLatestToast());
        submit("60.5");
        assertEquals("Provide Numeric Value Only!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        submit("60");
        ReportDetail d = detail(r);
        assertTrue(header(d).contains("Speed Limit(kph): 60"));
        // The bars hold 78 and 72, both above the 60 limit.
        assertEquals(Arrays.asList(78f, 72f), bars(d));

        r = reports(home, 2);
        run(r, "Fuel Summary Report");
        // Fuel Summary asks two values, cost and distance per litre, and one empty or non-numeric
        // value refuses both.
        submit("100", "");
        assertEquals("Please input parameters!", ShadowToast.getTextOfLatestToast());
        submit("100", "x");
        assertEquals("Provide Numeric Value Only!", ShadowToast.getTextOfLatestToast());
        submit("100", "12");
        assertTrue(header(detail(r)).containsAll(Arrays.asList("Cost Per Litre: 100", "Distance Per Litre(Km): 12")));

        run(r, "Fuel Distance Report");
        submit("15");
        assertTrue(header(detail(r)).contains("Distance Per Litre(Km): 15"));
        run(r, "Fuel Time Report");
        submit("3");
        assertTrue(header(detail(r)).contains("Minutes Per Litre: 3"));
    }

    @Test
    public void eventSheetRunsTheChosenEventType() {
        Report r = reports(logIn(USER, PASSWORD), 3);
        View sheet = r.findViewById(R.id.bottomSheetView);
        run(r, "Event Report");
        assertTrue(sheet.isShown());
        // The open sheet disables the list until it is cancelled.
        assertFalse(list(r).isEnabled());
        r.findViewById(R.id.cancelSheet).performClick();
        assertFalse(sheet.isShown());
        assertTrue(list(r).isEnabled());
        assertNull(shadowOf(r).getNextStartedActivity());

        String fence = "Geo Fence In (Gulberg Head Office)";
        // Each case is an event type button and the Event column it must produce; all gives every
        // event in order.
        Object[][] cases = {{R.id.mainPower, Arrays.asList("Main Power Disconnected")}, {R.id.geoFence, Arrays.asList(fence)},
                {R.id.all, Arrays.asList("Ignition On", fence, "Ignition Off", "Main Power Disconnected")}};
        for (Object[] c : cases) {
            run(r, "Event Report");
            r.findViewById((Integer) c[0]).performClick();
            assertEquals(c[1], column(detail(r), "Event"));
        }
    }

    @Test
    public void pickersAndRangeButtonsSetTheRangeAndBadRangesAreRefused() {
        Report r = reports(logIn(USER, PASSWORD), 3);
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar day = Calendar.getInstance();
        String today = ymd.format(day.getTime());
        day.add(Calendar.DATE, -1);
        String yesterday = ymd.format(day.getTime());

        // The end picked before the start (now - 2 h), then the start picked equal to it.
        Object[][] cases = {{R.id.endDate, "From Date cannot be bigger than Target date"}, {R.id.startDate, "Both Dates cannot be equal"}};
        // day becomes yesterday 10:00, earlier than the start, so picking it as the end is
        // refused, then picking the same value as the start makes both equal.
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        for (Object[] c : cases) {
            pick(r, (Integer) c[0], day);
            // Pickers write yyyy-MM-dd HH:mm:ss with the seconds at 00.
            assertEquals(yesterday + " 10:00:00", text(r, (Integer) c[0]));
            run(r, "Stoppage Report");
            assertTrue(shows(ShadowDialog.getLatestDialog(), (String) c[1]));
            assertNull(shadowOf(r).getNextStartedActivity());
        }

        r.findViewById(R.id.currentDay).performClick();
        // Current day starts at today's midnight and ends at some time today.
        assertEquals(today + " 00:00:00", text(r, R.id.startDate));
        assertTrue(text(r, R.id.endDate).startsWith(today));
        r.findViewById(R.id.previousDay).performClick();
        // Previous day spans yesterday's midnight to today's midnight.
        assertEquals(Arrays.asList(yesterday + " 00:00:00", today + " 00:00:00"), Arrays.asList(text(r, R.id.startDate), text(r, R.id.endDate)));
    }

    @Test
    public void tripMapIsDeclaredAndOpensWithItsLayout() throws Exception {
        TripMap map = Robolectric.buildActivity(TripMap.class, new Intent()).setup().get();
        // getActivityInfo returns info only for a component declared in the manifest.
        assertNotNull(map.getPackageManager().getActivityInfo(map.getComponentName(), 0));
        // The layout is checked by finding the Trip Map text within the decor view.
        assertNotNull(find(map.getWindow().getDecorView(), "Trip Map"));
    }
}
