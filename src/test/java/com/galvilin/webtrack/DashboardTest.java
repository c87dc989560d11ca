/*
 * Robolectric tests of the dashboard screen reached from Home's bottom navigation. openDashboard
 * clicks the dashboard tab and polls until the hosted fragment's grid has an adapter.
 * checkDashboard then holds the total, the per-state count views, the row colours, the pie slices
 * and the marker text against the rows that grid builds, with the length of Home's vehicle list as
 * the reference. STATES, COUNTS and COLOURS are parallel arrays: index s gives a state, its count
 * view and its colour, and pie slices are expected in that order with empty states skipped.
 * Further tests cover the refresh countdown, the fab reload with and without a network, and the
 * foldable sections.
 */
package com.galvilin.webtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvilin.webtrack.ui.dashboard.DashboardFragment;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

public class DashboardTest extends AppTest {
    // The chart's rows after the total, in the service's order, with their count views and colours.
    private static final String[] STATES = {"Moving", "Idle", "Stop", "Offline", "Speed Violation"};
    /**
     * COUNTS[s] is the view that must hold the number of rows in state STATES[s], so reordering
     * one of the three arrays without the others breaks every per-state check.
     */
    private static final int[] COUNTS = {R.id.movingVehicle, R.id.idleVehicle, R.id.stopVehicle, R.id.offlineVehicle,
            R.id.violationVehicle};
    /**
     * COLOURS[s] is expected both as the background of each row in state STATES[s] and as that
     * state's pie slice colour.
     */
    private static final int[] COLOURS = {R.color.mov_veh, R.color.idl_veh, R.color.stp_veh, R.color.off_veh, R.color.vio_veh};

    /** Opens the dashboard from Home and returns its view once the grid has loaded. */
    private static View openDashboard(Home home) {
        // The click only starts navigation; the fragment's view and the grid's adapter come later,
        // hence the poll below.
        home.findViewById(R.id.navigation_dashboard).performClick();
        waitFor(() -> {
            View root = home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getView();
            // Each check guards the next one: the view is null before the fragment exists, and the
            // list exists before the load sets its adapter.
            return root != null && root.findViewById(R.id.listView) != null
                    && ((ListView) root.findViewById(R.id.listView)).getAdapter() != null;
        });
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getView();
    }

    /**
     * Casts whatever view has the id to TextView; an id missing under parent gives a
     * NullPointerException and fails the calling test.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Checks the loaded dashboard for consistency with the service's answer as shown: the total is the
     * grid's row count, each row is on its state's colour, each count view holds its state's rows, the
     * pie has one slice per positive state in that state's colour, and a tap shows the count in the
     * marker. Returns the rows per state.
     */
    private static int[] checkDashboard(Home home) {
        // Read from Home's list before navigating away, so it is the one reference that both the
        // total label and the grid must match.
        int vehicles = vehicles(home).getAdapter().getCount();
        View root = openDashboard(home);
        ListView grid = root.findViewById(R.id.listView);
        assertEquals(String.valueOf(vehicles), text(root, R.id.totalVehicle));
        assertEquals(vehicles, grid.getAdapter().getCount());

        int[] rows = new int[STATES.length];
        for (int i = 0; i < vehicles; i++) {
            // A null convertView makes the adapter build each row fresh, independent of what is on
            // screen.
            View row = grid.getAdapter().getView(i, null, grid);
            assertTrue(text(row, R.id.regNo).startsWith("Reg No. "));
            // The label is stripped so the status can be found in STATES; a status not in the
            // array gives index -1, and the increment below throws and fails the test.
            String state = text(row, R.id.status).replace("Status: ", "");
            int s = Arrays.asList(STATES).indexOf(state);
            rows[s]++;
            // The state is the assertion message, so a colour mismatch names the row's state; the
            // background must be a plain ColorDrawable.
            assertEquals(state, home.getColor(COLOURS[s]),
                    ((ColorDrawable) row.findViewById(R.id.gridItem).getBackground()).getColor());
        }

        PieChart chart = root.findViewById(R.id.chart1);
        PieDataSet slices = chart.getData().getDataSet();
        // Only positive states advance slice: for example, rows {3,0,2,0,0} expect Moving at slice
        // 0 and Stop at slice 1, with Idle skipped.
        int slice = 0;
        for (int s = 0; s < STATES.length; s++) {
            // The count view is checked for every state, including empty ones, where it must read
            // 0.
            assertEquals(STATES[s], String.valueOf(rows[s]), text(root, COUNTS[s]));
            if (rows[s] == 0) continue;
            assertEquals(STATES[s], slices.getEntryForIndex(slice).getLabel());
            assertEquals(STATES[s], home.getColor(COLOURS[s]), slices.getColor(slice));
            // Highlights the entry at x = slice in data set 0, as a tap would, after which the
            // marker's content view must show that slice's row count.
            chart.highlightValue(slice, 0);
            assertEquals(STATES[s], String.valueOf(rows[s]), text(chart.getMarker(), R.id.tvContent));
            slice++;
        }
        // No extra slices: the data set must have exactly one entry per positive state.
        assertEquals(slice, slices.getEntryCount());
        return rows;
    }

    @Test
    public void dashboardShowsCountsChartMarkerAndColouredGrid() {
        // At least one row overall shows that the checks above ran on loaded data rather than on
        // an empty grid.
        int[] rows = checkDashboard(logIn(USER, PASSWORD));
        assertTrue(Arrays.stream(rows).sum() > 0);
    }

    @Test
    public void emptyStatesGetNoSliceAndLaterStatesKeepTheirColours() {
        // viewer has two vehicles, so some state before a positive one is empty: its slice is skipped.
        int[] rows = checkDashboard(logIn("viewer", "viewer123"));
        // firstEmpty is the first state with no rows and lastPositive the last state with some;
        // for example, rows {1,0,1,0,0} give 1 < 2, so a positive state's slice index differs from
        // its state index.
        int firstEmpty = 0;
        while (rows[firstEmpty] > 0) firstEmpty++;
        int lastPositive = STATES.length - 1;
        while (rows[lastPositive] == 0) lastPositive--;
        assertTrue(Arrays.toString(rows), firstEmpty < lastPositive);
    }

    @Test
    public void countdownFromTheSettingsAndTheFabReload() throws Exception {
        // The counter is static, so it is reset here to keep a previous test's value from passing
        // the check below.
        DashboardFragment.refreshCounter = 10; // the fragment's default, until the settings answer comes
        // The expected countdown is the first user's Dashboard RefreshCounter in the stub server's
        // data file.
        int secs = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"))
                .getJSONArray("users").getJSONObject(0).getJSONObject("Dashboard").getInt("RefreshCounter");
        Home home = logIn(USER, PASSWORD);
        int vehicles = vehicles(home).getAdapter().getCount();
        View root = openDashboard(home);
        ListView grid = root.findViewById(R.id.listView);
        assertTrue(home.findViewById(R.id.progress_circular).isShown());
        assertEquals(secs, DashboardFragment.refreshCounter);

        ListAdapter first = grid.getAdapter();
        // Stops one second short of the countdown; the sleep and the second idle let any
        // background work post its result, so an unchanged adapter means no early reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secs - 1));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("no reload before the countdown ends", first, grid.getAdapter());
        // The last second ends the countdown, and the reload is detected by a new adapter object
        // rather than by its contents.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> grid.getAdapter() != first);
        ListAdapter second = grid.getAdapter();
        // A further full countdown, counted from the second load, must produce a third adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secs));
        waitFor(() -> grid.getAdapter() != second); // the countdown restarts after each load

        ListAdapter third = grid.getAdapter();
        root.findViewById(R.id.fab).performClick();
        root.findViewById(R.id.fab).performClick(); // again before the first reload has ended
        Thread.sleep(500); // both settings answers are in before either starts its data load
        waitFor(() -> grid.getAdapter() != third);
        // Lets the second click's reload also finish before the rows are counted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(vehicles, grid.getAdapter().getCount()); // each row once

        ListAdapter fourth = grid.getAdapter();
        // With no active network, the fab click must only toast, and the adapter must stay the
        // same object.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        root.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("INTERNET CONNECTIVITY PROBLEM", ShadowToast.getTextOfLatestToast());
        assertSame(fourth, grid.getAdapter());
    }

    @Test
    public void sectionTitlesFoldAndUnfoldTheirSections() {
        View root = openDashboard(logIn(USER, PASSWORD));
        // Pairs each section's title view with its ExpandableLayout.
        int[][] sections = {{R.id.overview, R.id.expandable_layout1}, {R.id.piechart, R.id.expandable_layout2},
                {R.id.grid, R.id.expandable_layout3}};
        for (int[] s : sections) {
            ExpandableLayout layout = root.findViewById(s[1]);
            // Each section starts expanded; one title click must fold it and hide it, and a second
            // click must open and show it again.
            assertTrue(layout.isExpanded());
            root.findViewById(s[0]).performClick();
            assertFalse(layout.isExpanded());
            assertFalse(layout.isShown());
            root.findViewById(s[0]).performClick();
            assertTrue(layout.isExpanded());
            assertTrue(layout.isShown());
        }
    }
}
