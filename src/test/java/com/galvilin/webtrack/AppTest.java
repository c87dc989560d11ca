package com.galvilin.webtrack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.galvilin.webtrack.stub.StubServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Runs the app against the stub server, started once per JVM on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String USER = "demo", PASSWORD = "demo123";
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("webtrack.host") == null) {
            server = StubServer.start(0, "stubs/server/data.json");
            System.setProperty("webtrack.host", server.host());
        }
    }

    /** Runs the steps with the stub server down, as with no network, then starts it again on its port with fresh data. */
    static void offline(Runnable steps) throws Exception {
        int port = server.port();
        server.stop();
        try { steps.run(); } finally { server = StubServer.start(port, "stubs/server/data.json"); }
    }

    /** Lets the main looper and the app's background tasks run until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one started last, run up to resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return start(type, intent);
    }

    /** Logs in through the login screen, grants the permission Home asks for, and returns Home once it has loaded the vehicles. */
    static Home logIn(String user, String password) {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((TextView) main.findViewById(R.id.username)).setText(user);
        ((TextView) main.findViewById(R.id.password)).setText(password);
        main.findViewById(R.id.login).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Home home = next(main, Home.class);
        if (shadowOf(home).getLastRequestedPermission() != null) { // answered as the user would
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(shadowOf(home).getLastRequestedPermission().requestedPermissions);
            shadowOf(home).clearNextStartedActivities();
        }
        waitFor(() -> vehicles(home).getAdapter() != null && vehicles(home).getAdapter().getCount() > 0);
        return home;
    }

    static ListView vehicles(Home home) {
        return home.findViewById(R.id.listview);
    }

    /** Chooses a vehicle on Home and one of the screens offered for it; returns that screen's intent. */
    static Intent choose(Home home, int vehicle, String screen) {
        ListView list = vehicles(home);
        list.performItemClick(list.getAdapter().getView(vehicle, null, list), vehicle, vehicle);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).equals(screen)) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no screen " + screen);
    }

    /** The map of a screen's map fragment, once it is ready. */
    static GoogleMap map(FragmentActivity a) {
        GoogleMap[] m = {null};
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> m[0] = g);
        waitFor(() -> m[0] != null);
        return m[0];
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the button with this text in the latest dialog. */
    static void press(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        if (button == null) throw new AssertionError("no button " + text);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shows(Dialog dialog, String text) {
        return dialog != null && find(dialog.getWindow().getDecorView(), text) != null;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T child(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = child(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks a date label and picks the given date and time in its dialog. */
    static void pick(Activity a, int label, Calendar c) {
        a.findViewById(label).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        child(dialog, DatePicker.class).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        child(dialog, TimePicker.class).setHour(c.get(Calendar.HOUR_OF_DAY));
        child(dialog, TimePicker.class).setMinute(c.get(Calendar.MINUTE));
        press("OK");
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
