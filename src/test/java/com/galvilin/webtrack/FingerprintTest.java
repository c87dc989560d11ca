/*
 * Robolectric tests of the login screen on a device set up with the fingerprint feature,
 * biometrics that can authenticate, and an in-memory provider named AndroidKeyStore whose AES keys
 * come from AesKeys. logInWith logs in once with remember me or the bio switch ticked, then clears
 * MainActivity.userId, so the next launch must rely only on what that login stored. The tests then
 * relaunch and check that remember me goes straight to Home, that the fingerprint prompt logs in
 * as the demo user, and that a cancelled prompt withdraws its request until the reBio link opens
 * it again. The last test follows the need-help link to the contact page over HTTP.
 */
package com.galvilin.webtrack;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;
import java.time.Duration;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** The login screen's stored-credential starts on a fingerprint phone: remember me and fingerprint log in; and its help link. */
public class FingerprintTest extends AppTest {

    /** The test device's part: an in-memory Android keystore, the fingerprint feature, biometrics that can authenticate. */
    @Before
    public void fingerprintPhone() {
        // Registers a provider under the name AndroidKeyStore, so the app's lookups of that
        // keystore and of its AES key generator resolve here.
        Provider keystore = new Provider("AndroidKeyStore", "1.0", "the test device's keystore") {};
        // The keystore engine is named by a class string and is only loaded when the app first
        // asks for the keystore.
        keystore.put("KeyStore.AndroidKeyStore", "com.android.internal.org.bouncycastle.jcajce.provider.keystore.bc.BcKeyStoreSpi$Std");
        keystore.put("KeyGenerator.AES", AesKeys.class.getName());
        // Added at the end of the provider list; lookups that name the AndroidKeyStore provider
        // reach it.
        Security.addProvider(keystore);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
    }

    @After
    public void plainDevice() {
        // Providers are JVM-wide, and addProvider does nothing when a provider of that name is
        // already installed, so without this removal the next test would keep this test's provider
        // and its keys.
        Security.removeProvider("AndroidKeyStore");
    }

    /** The keystore's AES key generator: random 256-bit keys, whatever the key's parameters. */
    public static class AesKeys extends KeyGeneratorSpi {
        /**
         * Shared by every key this generator instance makes.
         */
        private SecureRandom random = new SecureRandom();

        /**
         * All three init forms are ignored, so whatever key size or parameter spec the app passes
         * has no effect.
         */
        @Override protected void engineInit(SecureRandom r) { }
        @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom r) { }
        @Override protected void engineInit(int bits, SecureRandom r) { }

        @Override
        protected SecretKey engineGenerateKey() {
            // 32 bytes is 256 bits, filled from SecureRandom on each call, so every generated key
            // is new.
            byte[] key = new byte[32];
            random.nextBytes(key);
            return new SecretKeySpec(key, "AES");
        }
    }

    private static MainActivity launch() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Logs in with the given option (remember me or the bio switch) ticked; returns once Home is started. */
    private static void logInWith(int option) {
        MainActivity main = launch();
        ((TextView) main.findViewById(R.id.username)).setText(USER);
        ((TextView) main.findViewById(R.id.password)).setText(PASSWORD);
        // Both options must be visible on this device before the click.
        assertTrue(main.findViewById(option).isShown());
        main.findViewById(option).performClick();
        if (option == R.id.bioLogin) {
            // nothing stored yet: the app asks for a log in first
            assertTrue(shows(ShadowDialog.getLatestDialog(), main.getString(R.string.bio_error_message)));
            press("OK");
        }
        main.findViewById(R.id.login).performClick();
        // peek waits for the start without consuming it; get then consumes it and checks that it
        // is Home.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Home.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        MainActivity.userId = ""; // a later start of the app begins without the last session's fields
    }

    private static void touchSensor(MainActivity main) {
        // Completes the authentication request the app registered with the shadow sensor; with no
        // request pending it throws IllegalStateException, which the cancel test relies on.
        ShadowFingerprintManager sensor = Shadow.extract(main.getSystemService(FingerprintManager.class));
        sensor.authenticationSucceeds();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due, such as a dialog's
        // dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The prompt is showing; a good finger logs in with the stored credentials and closes it. */
    private static void goodFingerLogsIn(MainActivity main) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog, main.getString(R.string.bio_message)));
        // The layer view is up together with the prompt before the touch.
        assertTrue(main.findViewById(R.id.layer).isShown());
        touchSensor(main);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Home home = next(main, Home.class);
        // The stored credentials come back as user id 1 and user name demo without typing.
        assertEquals("1", MainActivity.userId);
        assertEquals("demo", MainActivity.userName);
        // The dismissal runs on the main looper after Home starts, hence the idle before the
        // prompt and layer checks.
        idle(300);
        assertFalse(dialog.isShowing());
        assertFalse(main.findViewById(R.id.layer).isShown());
        // Home's list must load the demo user's five vehicles.
        waitFor(() -> vehicles(home).getAdapter() != null && vehicles(home).getAdapter().getCount() == 5);
    }

    @Test
    public void rememberMeStartsStraightAtHome() {
        logInWith(R.id.rememberMe);
        // No tap: the fresh MainActivity starts Home on its own from the remembered login.
        Home home = next(launch(), Home.class);
        assertEquals("1", MainActivity.userId);
        waitFor(() -> vehicles(home).getAdapter() != null && vehicles(home).getAdapter().getCount() == 5);
    }

    @Test
    public void fingerprintPromptOpensAtStartAndLogsIn() {
        logInWith(R.id.bioLogin);
        goodFingerLogsIn(launch());
    }

    @Test
    public void cancelledPromptDoesNotLogInAndTheReBioLinkOpensItAgain() {
        MainActivity fresh = launch();
        assertNull(ShadowDialog.getLatestDialog()); // nothing stored: no prompt at start
        // With nothing stored, the reBio link shows the same log-in-first message and starts no
        // activity.
        fresh.findViewById(R.id.reBio).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), fresh.getString(R.string.bio_error_message)));
        assertNull(shadowOf(fresh).getNextStartedActivity());

        logInWith(R.id.bioLogin);
        MainActivity main = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog, main.getString(R.string.bio_message)));
        // Cancel dismisses the prompt; the idle lets the dismissal and the hiding of the layer
        // run.
        press("Cancel");
        idle(300);
        assertFalse(dialog.isShowing());
        assertFalse(main.findViewById(R.id.layer).isShown());
        // the request is withdrawn: a later touch can't log in
        assertThrows(IllegalStateException.class, () -> touchSensor(main));
        // Even after a further second, no activity has started and the user id stays empty.
        idle(1000);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", MainActivity.userId);

        // The link reopens the prompt, so the same good-finger path now logs in.
        main.findViewById(R.id.reBio).performClick();
        goodFingerLogsIn(main);
    }

    @Test
    public void needHelpOpensTheContactPage() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.needHelp).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The link is a VIEW intent at the contact URL; the page is then fetched over HTTP and
        // must answer 200 with the contact value from the stub data file in its body.
        assertEquals(Uri.parse(GlobalVariables.CONTACT_URL), intent.getData());
        HttpURLConnection page = (HttpURLConnection) new URL(intent.getData().toString()).openConnection();
        assertEquals(200, page.getResponseCode());
        String contact = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8)).getString("contact");
        assertTrue(new String(page.getInputStream().readAllBytes(), UTF_8).contains(contact));
    }
}
