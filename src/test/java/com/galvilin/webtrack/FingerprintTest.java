package com.galvilin.webtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

/** The login screen's stored-credential starts: remember me and fingerprint log in; and its help link. */
public class FingerprintTest extends AppTest {

    private static MainActivity launch() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Logs in with the given option (remember me or the bio switch) ticked; returns once Home is started. */
    private static void logInWith(int option) {
        MainActivity main = launch();
        ((TextView) main.findViewById(R.id.username)).setText(USER);
        ((TextView) main.findViewById(R.id.password)).setText(PASSWORD);
        main.findViewById(option).performClick();
        if (option == R.id.bioLogin) {
            // nothing stored yet: the app asks for a log in first
            assertTrue(shows(ShadowDialog.getLatestDialog(), main.getString(R.string.bio_error_message)));
            press("OK");
        }
        main.findViewById(R.id.login).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Home.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        MainActivity.userId = ""; // a later start of the app begins without the last session's fields
    }

    private static void touchSensor(MainActivity main) {
        ShadowFingerprintManager sensor = Shadow.extract(main.getSystemService(FingerprintManager.class));
        sensor.authenticationSucceeds();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void rememberMeStartsStraightAtHome() {
        logInWith(R.id.rememberMe);
        Home home = next(launch(), Home.class);
        assertEquals("1", MainActivity.userId);
        waitFor(() -> vehicles(home).getAdapter() != null && vehicles(home).getAdapter().getCount() == 5);
    }

    @Test
    public void fingerprintLogsInWithStoredCredentials() {
        logInWith(R.id.bioLogin);
        MainActivity main = launch();
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.reBio).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog, main.getString(R.string.bio_message)));
        assertTrue(main.findViewById(R.id.layer).isShown());

        touchSensor(main);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Home home = next(main, Home.class);
        assertEquals("1", MainActivity.userId);
        assertEquals("demo", MainActivity.userName);
        idle(300);
        assertFalse(dialog.isShowing());
        assertFalse(main.findViewById(R.id.layer).isShown());
        waitFor(() -> vehicles(home).getAdapter() != null && vehicles(home).getAdapter().getCount() == 5);
    }

    @Test
    public void fingerprintWithoutCredentialsOrCancelledDoesNotLogIn() {
        MainActivity fresh = launch();
        fresh.findViewById(R.id.reBio).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), fresh.getString(R.string.bio_error_message)));
        assertNull(shadowOf(fresh).getNextStartedActivity());

        logInWith(R.id.bioLogin);
        MainActivity main = launch();
        main.findViewById(R.id.reBio).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        press("Cancel");
        idle(300);
        assertFalse(dialog.isShowing());
        assertFalse(main.findViewById(R.id.layer).isShown());
        // the request is withdrawn: a later touch can't log in
        assertThrows(IllegalStateException.class, () -> touchSensor(main));
        idle(1000);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", MainActivity.userId);
    }

    @Test
    public void needHelpOpensTheContactPage() {
        MainActivity main = launch();
        main.findViewById(R.id.needHelp).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(GlobalVariables.CONTACT_URL), intent.getData());
    }
}
