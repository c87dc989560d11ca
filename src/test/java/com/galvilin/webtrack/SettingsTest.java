/*
 * Tests the settings screen's password change end to end under Robolectric. Each test logs in,
 * opens the settings fragment from Home's navigation, fills the three password fields and clicks
 * save, then checks toasts, dialogs and which activity starts next. The first test follows a
 * successful change back to the login screen, where the old password is refused and the new one
 * opens Home. Its finally block then resets the shared password with a direct service call, so
 * later tests can still log in. The other tests check the refusals, and that leaving the screen
 * during a request shows no dialog.
 */
package com.galvilin.webtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    /**
     * Clicks the settings tab and runs the main looper's queued tasks, so the navigation has
     * switched fragments before nav_host_fragment's current fragment is looked up.
     */
    private static View openSettings(Home home) {
        home.findViewById(R.id.navigation_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getView();
    }

    /**
     * Validation toasts for empty or mismatched fields are read right after this returns. Answers
     * from the server come later, so callers wait for those with waitFor.
     */
    private static void save(View settings, String current, String next, String confirm) {
        ((TextView) settings.findViewById(R.id.currentPassword)).setText(current);
        ((TextView) settings.findViewById(R.id.newPassword)).setText(next);
        ((TextView) settings.findViewById(R.id.confirmPassword)).setText(confirm);
        settings.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types USER and the given password and clicks login without idling the looper, so callers
     * must wait for the outcome themselves.
     */
    private static void typeAndLogIn(MainActivity main, String password) {
        ((TextView) main.findViewById(R.id.username)).setText(USER);
        ((TextView) main.findViewById(R.id.password)).setText(password);
        main.findViewById(R.id.login).performClick();
    }

    @Test
    public void changedPasswordIsTheOneThatLogsInAgain() throws Exception {
        // The nanoTime suffix makes the new password differ from PASSWORD and from any password
        // left by an earlier run.
        String fresh = "new-" + System.nanoTime();
        Home home = logIn(USER, PASSWORD);
        // As after a "remember me" log in: the change must send the user back to the login screen.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("REMEMBER", "YES")
                .putString("USERNAME", USER).putString("PASSWORD", PASSWORD).apply();
        try {
            save(openSettings(home), PASSWORD, fresh, fresh);
            waitFor(() -> shows(ShadowDialog.getLatestDialog(), "Password updated successfully."));
            // Runs before the finally block, whose cleanup call puts both passwords into its URL,
            // so only the app's own requests are checked here.
            assertTrue(server.requests.stream().noneMatch(line -> line.contains(PASSWORD) || line.contains(fresh)));
            while (shadowOf(home).getNextStartedActivity() != null) ; // Home's permission request
            press("OK");
            // The re-login toast is expected only after OK closes the success dialog.
            assertEquals("Re Login using new password", ShadowToast.getTextOfLatestToast());

            MainActivity login = next(home, MainActivity.class);
            assertTrue(login.findViewById(R.id.login).isShown());
            // The REMEMBER entries written above still hold the old password, yet the login screen
            // must not start anything by itself.
            assertNull(shadowOf(login).getNextStartedActivity());

            // The old password must now be refused.
            typeAndLogIn(login, PASSWORD);
            waitFor(() -> shows(ShadowDialog.getLatestDialog(), "Wrong username or password!"));
            press("OK");
            assertNull(shadowOf(login).getNextStartedActivity());

            // The new password must open Home.
            typeAndLogIn(login, fresh);
            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            next(login, Home.class);
        } finally {
            // Puts the demo password back for the other tests (a no-op if the change never happened).
            new OkHttpClient().newCall(new Request.Builder()
                    .url(GlobalVariables.URL + "UpdatePasswordNew?UserName=" + USER + "&CurrentPassword=" + fresh
                            + "&NewPassword=" + PASSWORD + "&UserId=1")
                    .post(RequestBody.create(null, new byte[0]))
                    .addHeader(GlobalVariables.KEY_NAME, GlobalVariables.API_KEY)
                    .addHeader(GlobalVariables.AUTH_NAME, GlobalVariables.AUTH_KEY).build()).execute();
        }
    }

    @Test
    public void emptyFieldMismatchWrongCurrentPasswordAndFailedRequestAreRefused() throws Exception {
        Home home = logIn(USER, PASSWORD);
        View settings = openSettings(home);
        // An empty confirm field is reported first, before the new and confirm values are
        // compared.
        save(settings, PASSWORD, "abc", "");
        assertEquals("Fill all fields!", ShadowToast.getTextOfLatestToast());
        save(settings, PASSWORD, "abc", "abd");
        assertEquals("Password doesn't match!", ShadowToast.getTextOfLatestToast());
        // Neither client-side refusal above may open a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // A refusal or a failed request keeps the user logged in: OK only closes the dialog.
        save(settings, "not-" + PASSWORD, "abc", "abc");
        waitFor(() -> shows(ShadowDialog.getLatestDialog(), "Current password is incorrect."));
        press("OK");
        assertNull(shadowOf(home).getNextStartedActivity());
        // Inside offline(...) the same valid request fails, which must give the generic failure
        // dialog instead of a server answer.
        offline(() -> {
            save(settings, PASSWORD, "abc", "abc");
            waitFor(() -> shows(ShadowDialog.getLatestDialog(), "Password couldn't updated!"));
        });
        press("OK");
        assertNull(shadowOf(home).getNextStartedActivity());
        // The latest toast is still the mismatch message, so neither the refusal nor the failed
        // request added a toast.
        assertEquals("Password doesn't match!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Leaves settings while the wrong-password request is still pending. Once its answer has had
     * time to arrive, no dialog may exist.
     */
    @Test
    public void leavingSettingsDuringTheRequestIsNoCrash() {
        Home home = logIn(USER, PASSWORD);
        save(openSettings(home), "not-" + PASSWORD, "abc", "abc");
        home.findViewById(R.id.navigation_home).performClick();
        // Makes the switch to the home tab take effect now, before the pending answer can come
        // back.
        home.getSupportFragmentManager().executePendingTransactions();
        long end = System.currentTimeMillis() + 2000; // the answer arrives well within this
        // Polls until two seconds have passed, giving the late answer time to arrive and be
        // handled.
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
