/*
 * Robolectric tests of Home after login: its vehicle list, the rights collected in the static
 * Home.moduleId, the fine-location permission request, bottom navigation between home, dashboard
 * and settings with the toolbar timer, and what choosing an action on a vehicle starts. shown
 * idles the main looper so that a navigation click has taken effect before the hosted fragment is
 * read. row builds one list row and reads a field's text from it.
 */
package com.galvilin.webtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvilin.webtrack.ui.dashboard.DashboardFragment;
import com.galvilin.webtrack.ui.home.HomeFragment;
import com.galvilin.webtrack.ui.settings.SettingsFragment;
import com.uzairiqbal.circulartimerview.CircularTimerView;

import org.junit.Test;

import java.util.Arrays;

public class HomeTest extends AppTest {

    private static Fragment shown(Home home) {
        // Navigation's fragment transactions run on the main looper, so idling first lets the
        // lookup see the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private static String row(Home home, int i, int field) {
        ListView list = vehicles(home);
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(field)).getText().toString();
    }

    @Test
    public void homeListsVehiclesLoadsRightsAndReachesDashboardAndSettings() {
        // moduleId is static; clearing it keeps an earlier login's rights from satisfying the wait
        // below.
        Home.moduleId = "";
        Home home = logIn(USER, PASSWORD);
        assertTrue(shown(home) instanceof HomeFragment);
        assertEquals(5, vehicles(home).getAdapter().getCount());
        assertEquals("LEA-1234", row(home, 0, R.id.regNo));
        assertEquals("354018", row(home, 0, R.id.terminal));
        assertEquals("LET-7788", row(home, 4, R.id.regNo));
        // The rights arrive after the list, so this polls until both 55 and 56 appear in the
        // string.
        waitFor(() -> Home.moduleId.contains("55") && Home.moduleId.contains("56"));
        // The last permission request must use code 1 and include fine location.
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        View timer = home.findViewById(R.id.toolbar).findViewById(R.id.progress_circular);
        assertTrue(timer instanceof CircularTimerView);
        home.findViewById(R.id.navigation_dashboard).performClick();
        assertTrue(shown(home) instanceof DashboardFragment);
        // The toolbar timer is shown on the dashboard and hidden on settings.
        assertTrue(timer.isShown());
        home.findViewById(R.id.navigation_settings).performClick();
        assertTrue(shown(home) instanceof SettingsFragment);
        assertTrue(home.findViewById(R.id.newPassword).isShown());
        assertFalse(timer.isShown());
        home.findViewById(R.id.navigation_home).performClick();
        assertTrue(shown(home) instanceof HomeFragment);
    }

    @Test
    public void viewerAfterDemoGetsOwnVehiclesAndNoRights() {
        // Demo's rights are loaded first, so an empty moduleId afterwards shows that the viewer's
        // login replaced them instead of inheriting them.
        logIn(USER, PASSWORD);
        waitFor(() -> Home.moduleId.contains("55"));
        Home home = logIn("viewer", "viewer123");
        waitFor(() -> Home.moduleId.isEmpty());
        assertEquals(2, vehicles(home).getAdapter().getCount());
        assertEquals("354019", row(home, 0, R.id.terminal));
        assertEquals("354021", row(home, 1, R.id.terminal));
    }

    @Test
    public void choosingAVehicleOpensEachScreenWithItsExtras() {
        Home home = logIn(USER, PASSWORD);
        Object[][] cases = {
                {"Current Location", MapActivity.class, "Home"},
                {"Live Tracking", MapActivity.class, "Live"},
                {"History", History.class, "Home"},
                {"Reports", Report.class, null},
                {"Alerts", Alerts.class, null},
                {"Add Landmark", MapActivity.class, "Landmark"}};
        for (int i = 0; i < cases.length; i++) {
            // i % 5 covers the five vehicles and wraps back for the sixth case: i = 5 gives
            // vehicle 0.
            int vehicle = i % 5;
            Intent intent = choose(home, vehicle, (String) cases[i][0]);
            assertEquals(cases[i][0].toString(), ((Class<?>) cases[i][1]).getName(), intent.getComponent().getClassName());
            // Reports and Alerts carry no From extra, so null is expected for them.
            assertEquals(cases[i][0].toString(), cases[i][2], intent.getStringExtra("From"));
            assertEquals(row(home, vehicle, R.id.regNo), HomeFragment.selectedRegNo);
            assertEquals(row(home, vehicle, R.id.terminal), HomeFragment.selectedTerminalId);
            // Only Add Landmark, case 5, sets OP to ADD.
            assertEquals(i == 5 ? "ADD" : null, intent.getStringExtra("OP"));
        }
    }
}
