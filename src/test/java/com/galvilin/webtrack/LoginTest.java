/*
 * Drives the login screen under Robolectric and checks what a user sees and where they end up.
 * Each test either launches MainActivity fresh or logs in through the shared helpers, then checks
 * visible views, toasts, dialogs and the next started activity. A successful login is judged by
 * the static user fields left on MainActivity and by the request lines the server recorded.
 * Refusals and network failures are judged by their message text and by no activity being started
 * afterwards.
 */
package com.galvilin.webtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * Starts MainActivity with an explicit intent aimed at itself, so each test begins on the
     * login screen.
     */
    private MainActivity launch() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void startShowsLoginScreen() {
        MainActivity main = launch();
        assertTrue(main.findViewById(R.id.login).isShown());
        assertTrue(main.findViewById(R.id.username).isShown());
        // A null next activity means that launching alone does not move past the login screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void logInReachesHomeWithTheUsersFields() {
        Home home = logIn(USER, PASSWORD);
        assertEquals("1", MainActivity.userId);
        assertEquals("demo", MainActivity.userName);
        assertNotNull(home);
        // No request line the server recorded may contain the password text, wherever in the
        // request it would travel.
        assertTrue(server.requests.stream().noneMatch(line -> line.contains(PASSWORD))); // nor in the server's log
    }

    @Test
    public void emptyFieldAndWrongPasswordAreRefused() {
        MainActivity main = launch();
        ((TextView) main.findViewById(R.id.username)).setText(USER);
        // Only the username is filled in, so the click stops at the empty-field toast.
        main.findViewById(R.id.login).performClick();
        assertEquals("FILL CREDENTIALS FIELDS", ShadowToast.getTextOfLatestToast());

        ((TextView) main.findViewById(R.id.password)).setText("wrong");
        main.findViewById(R.id.login).performClick();
        // The wrong password is judged by the server, so its answer comes asynchronously and the
        // test polls for the dialog instead of asserting at once.
        waitFor(() -> shows(ShadowDialog.getLatestDialog(), "Wrong username or password!"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failedRequestShowsErrorAndStaysOnLogin() throws Exception {
        MainActivity main = launch();
        ((TextView) main.findViewById(R.id.username)).setText(USER);
        ((TextView) main.findViewById(R.id.password)).setText(PASSWORD);
        offline(() -> {
            main.findViewById(R.id.login).performClick();
            // The dialog is awaited inside the block, so the failure it shows belongs to this
            // request.
            waitFor(() -> shows(ShadowDialog.getLatestDialog(), "SOME ERROR OCCURRED"));
        });
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
