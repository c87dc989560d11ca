/*
 * Runs the login screen: it checks the entered credentials, posts them to a remote authentication
 * service on a background AsyncTask, and on success saves the user's choices in default
 * SharedPreferences and opens Home. At startup, rememberMe() restores saved state, which can
 * either jump straight to Home or set up a fingerprint prompt that reuses stored credentials.
 * LoginServiceTask fills the public static profile fields through parseJSONStringToJSONObject and
 * reports failure through the shared message field, which onPostExecute inspects. storePreferences
 * writes the keys that rememberMe() and the switch listeners read back, so the key names in those
 * places must stay in step.
 */
package com.galvilin.webtrack;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;

import com.marcoscg.dialogsheet.DialogSheet;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.victor.loading.rotate.RotateLoading;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;

import me.aflak.libraries.callback.FingerprintDialogCallback;
import me.aflak.libraries.dialog.DialogAnimation;
import me.aflak.libraries.dialog.FingerprintDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    TextView help,reBio;
    EditText username,password;
    Button login;
    RotateLoading rotateLoading;
    CheckBox rememberMe;
    Switch bioLogin;
    /**
     * Selectors passed to storePreferences to choose which group of preference keys to write.
     */
    final int BIO_LOGIN = 1;
    final int REMEMBER = 2;
    final int CREDENTIALS = 3;
    /**
     * Empty means the last login attempt succeeded. doInBackground and the JSON parser set it to
     * an error text, and onPostExecute shows that text in a dialog.
     */
    String message = "";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    View layer;
    /**
     * True only when rememberMe() found the fingerprint option enabled with stored credentials. It
     * decides whether the fingerprint prompt opens at startup and which credentials the task
     * sends.
     */
    Boolean isBioLogin = false;
    /**
     * Credentials loaded from preferences for fingerprint login, used when either text field is
     * empty.
     */
    String usernameBio = "", passwordBio = "";
    /**
     * Profile of the logged-in user, static so it outlives this activity instance and other
     * classes can read it. Each login attempt clears it, and the parser or rememberMe() fills it.
     */
    public static String isCorporate = "", userId = "", userName = "", customerId = "", customerName = "", teamId = "", groupId = "", groupName = "", isTeam = "", teamName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        login = findViewById(R.id.login);
        help = findViewById(R.id.needHelp);
        layer = findViewById(R.id.layer);
        bioLogin = findViewById(R.id.bioLogin);
        rotateLoading = findViewById(R.id.rotateloading);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        rememberMe = findViewById(R.id.rememberMe);
        reBio = findViewById(R.id.reBio);

        // Opens the contact address through ACTION_VIEW, so whichever app handles that URI shows
        // it.
        help.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalVariables.CONTACT_URL))));

        // A login starts only when both fields are non-empty after trimming. Input made only of
        // spaces counts as empty.
        login.setOnClickListener(view -> {
            if (isNetworkAvailable()) {
                if (!username.getText().toString().trim().equals("") && !password.getText().toString().trim().equals("")) {
                    new LoginServiceTask().execute();
                } else {
                    Toast.makeText(MainActivity.this, "FILL CREDENTIALS FIELDS", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(MainActivity.this, "CHECK YOUR INTERNET", Toast.LENGTH_LONG).show();
            }
        });

        // This listener is registered before rememberMe() runs, so the setChecked calls there also
        // fire it whenever they change the switch state. Turning the switch on without saved
        // credentials only shows a dialog and leaves the switch on; the credentials are saved
        // after the next successful login. Turning it off writes BIOLOGIN as NO immediately.
        bioLogin.setOnCheckedChangeListener((compoundButton, b) -> {
            preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            String usernameStr = "";
            String passwordStr = "";
            if (preferences.contains("USERNAME")) {
                usernameStr = preferences.getString("USERNAME", "");
            }
            if (preferences.contains("PASSWORD")) {
                passwordStr = preferences.getString("PASSWORD", "");
            }
            if ((usernameStr.equals("") || passwordStr.equals("")) && bioLogin.isChecked()) {
                showDialog(getResources().getString(R.string.bio_error_message), "OK", "", false);
            }
            if (!bioLogin.isChecked()) {
                storePreferences(BIO_LOGIN);
            }
        });
        rememberMe.setOnCheckedChangeListener((compoundButton, b) -> {

        });
        // Must run after the listeners above and before the biometric check, because it sets
        // isBioLogin and the remember box that the check reads. When REMEMBER is YES it also
        // starts Home, and onCreate still continues past this call.
        rememberMe();
        // The fingerprint prompt opens automatically only when remember-me is off; on Android Q
        // and later, BiometricManager must also report success. Any device that fails the outer
        // checks gets the switch hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
                && isBiometryAvailable()) {
            if (isBioLogin && !rememberMe.isChecked()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (setBIOSetup()) {
                        finerPrintLogin();
                    }
                } else {
                    finerPrintLogin();
                }
            }
        } else {
            bioLogin.setVisibility(View.INVISIBLE);
        }

        // Lets the user retry fingerprint login, but only when both stored credentials are
        // non-empty.
        reBio.setOnClickListener(view -> {
            preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            String usernameStr = "";
            String passwordStr = "";
            if (preferences.contains("USERNAME")) {
                usernameStr = preferences.getString("USERNAME", "");
            }
            if (preferences.contains("PASSWORD")) {
                passwordStr = preferences.getString("PASSWORD", "");
            }
            if (!usernameStr.equals("") && !passwordStr.equals("")) {
                finerPrintLogin();
            } else {
                showDialog(getResources().getString(R.string.bio_error_message), "OK", "", false);
            }
        });
    }

    // Checks whether a key that requires user authentication can be created in the Android keystore.
    public boolean isBiometryAvailable() {
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            return false;
        }
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
        } catch (
                NoSuchAlgorithmException |
                        NoSuchProviderException e) {
            return false;
        }
        if (keyGenerator == null || keyStore == null) {
            // Not an Android supported device.
            return false;
        }
        try {
            // Loading with a null parameter initializes the platform keystore.
            keyStore.load(null);
            // init only validates and applies the spec. No key is generated, so nothing is stored
            // under that alias. A spec the device rejects ends in the catch below and returns
            // false.
            keyGenerator.init(new KeyGenParameterSpec.Builder("dummy_key",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    // Require the user to authenticate to authorize use of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            return true;
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            return false;
        }
    }

    /**
     * Shows the dimming layer behind the fingerprint dialog and hides it again on success or
     * cancel.
     */
    private void finerPrintLogin() {
        layer.setVisibility(View.VISIBLE);
        FingerprintDialog.initialize(MainActivity.this)
                .title(R.string.bio_title)
                .message(R.string.bio_message)
                .enterAnimation(DialogAnimation.Enter.RIGHT)
                .exitAnimation(DialogAnimation.Exit.RIGHT)
                .circleScanningColor(R.color.colorAccent)
                .callback(new FingerprintDialogCallback() {
                    @Override
                    public void onAuthenticationSucceeded() {
                        layer.setVisibility(View.GONE);
                        if (isNetworkAvailable()) {
                            // In fingerprint mode the task sends the text fields if both are
                            // filled, and otherwise the stored credentials.
                            new LoginServiceTask().execute();
                        } else {
                            Toast.makeText(MainActivity.this, "CHECK YOUR INTERNET", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAuthenticationCancel() {
                        layer.setVisibility(View.GONE);
                    }
                }).show();
    }

    private boolean setBIOSetup() {
        BiometricManager biometricManager = BiometricManager.from(this);
        // Only BIOMETRIC_SUCCESS returns true.
        switch (biometricManager.canAuthenticate()) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                return true;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Toast.makeText(MainActivity.this, "No biometrics enrolled", Toast.LENGTH_LONG).show();
                return false;
            // No-hardware falls through, so two toasts appear. Any code not listed returns false
            // without a toast.
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Toast.makeText(MainActivity.this, "No biometric hardware installed", Toast.LENGTH_LONG).show();
                // falls through
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Toast.makeText(MainActivity.this, "Biometric hardware unavailable.", Toast.LENGTH_LONG).show();
                return false;

        }
        return false;
    }

    /**
     * Runs one login round trip: setup on the UI thread, the network call on a worker thread, then
     * restoring the UI and routing. Each attempt creates a new instance, because an AsyncTask
     * executes only once.
     */
    private class LoginServiceTask extends AsyncTask<Void, Void, Void> {
        /**
         * Credentials picked in onPreExecute and sent by doInBackground.
         */
        String usernameT, passwordT;

        @Override
        protected void onPreExecute() {
            rotateLoading.setVisibility(View.VISIBLE);
            rotateLoading.start();
            // Cleared so an error from an earlier attempt cannot mark this one as failed.
            message = "";
            // Disabling the inputs prevents a second submission or edits while the request runs.
            login.setEnabled(false);
            rememberMe.setEnabled(false);
            bioLogin.setEnabled(false);
            username.setEnabled(false);
            password.setEnabled(false);
            help.setEnabled(false);
            // Clears the shared profile so a failed attempt keeps no data from an earlier login.
            customerName = "";
            isCorporate = "";
            userId = "";
            userName = "";
            customerId = "";
            teamId = "";
            groupId = "";
            groupName = "";
            teamName = "";
            isTeam = "";
            // Example: with fingerprint mode on and only one field filled, the stored usernameBio
            // and passwordBio are sent, not the typed text.
            if (isBioLogin) {
                if (!username.getText().toString().trim().equals("") && !password.getText().toString().trim().equals("")) {
                    usernameT = username.getText().toString().trim();
                    passwordT = password.getText().toString().trim();
                } else {
                    usernameT = usernameBio;
                    passwordT = passwordBio;
                }
            } else {
                usernameT = username.getText().toString().trim();
                passwordT = password.getText().toString().trim();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                String Server_respond = "", url, urlservice = "GetAuthenticateUserNew";
                url = GlobalVariables.URL + urlservice;
                // Sends the form fields UserName, Password and MobileDevice. The device value
                // joins manufacturer and model with an underscore, so manufacturer acme and model
                // X1 give acme_X1.
                RequestBody body = new FormEncodingBuilder().add("UserName", usernameT.trim()).add("Password", passwordT).add("MobileDevice", manufacturer + "_" + model).build();
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).post(body).addHeader(GlobalVariables.KEY_NAME, GlobalVariables.API_KEY)
                        .addHeader(GlobalVariables.AUTH_NAME, GlobalVariables.AUTH_KEY)
                        .build();
                // A blocking call, which is allowed because doInBackground runs off the main
                // thread. Any failure, including a missing response body, lands in the catch and
                // becomes the generic error.
                Server_respond = client.newCall(request).execute().body().string();
                parseJSONStringToJSONObject(Server_respond, "LoginResponse");
            } catch (Exception e) {
                message = "SOME ERROR OCCURRED";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Restores the spinner and controls whatever the outcome.
            rotateLoading.setVisibility(View.GONE);
            rotateLoading.stop();
            login.setEnabled(true);
            rememberMe.setEnabled(true);
            bioLogin.setEnabled(true);
            username.setEnabled(true);
            password.setEnabled(true);
            help.setEnabled(true);
            // A non-empty message means failure: the dialog shows, no preferences are written and
            // Home is not opened.
            if (!message.equals("")) {
                showDialog(message, "OK", "", false);
            } else {
                // The remember flag and full credentials are saved only while the box is checked.
                // BIOLOGIN is written on every success, and it stores the typed credentials when
                // the switch is on.
                if (rememberMe.isChecked()) {
                    storePreferences(REMEMBER);
                    storePreferences(CREDENTIALS);
                }
                storePreferences(BIO_LOGIN);
                startActivity(new Intent(MainActivity.this, Home.class));
            }
        }
    }

    /**
     * Handles only LoginResponse; any other service name leaves every field unchanged. getInt and
     * getString throw when a key is missing or cannot be converted, so the response must carry
     * UserId, FirstName, LastName, CustomerId, GroupId and TeamId. Otherwise the message becomes
     * No Data Found!, and fields already assigned before the failing lookup keep their values.
     */
    public void parseJSONStringToJSONObject(String JSON_String, String serviceName) {
        JSONObject jsonrootobject;
        try {
            if (serviceName.equals("LoginResponse")) {
                jsonrootobject = new JSONObject(JSON_String);
                userId = String.valueOf(jsonrootobject.getInt("UserId"));
                // userName follows the same choice onPreExecute made for the credentials that were
                // sent.
                if (isBioLogin) {
                    if (!username.getText().toString().trim().equals("") && !password.getText().toString().trim().equals("")) {
                        userName = username.getText().toString().trim();
                    } else {
                        userName = usernameBio;
                    }
                } else {
                    userName = username.getText().toString().trim();
                }
                // FirstName A and LastName B give customerName A B.
                customerName = jsonrootobject.getString("FirstName") + " " + jsonrootobject.getString("LastName");
                customerId = String.valueOf(jsonrootobject.getInt("CustomerId"));
                groupId = String.valueOf(jsonrootobject.getInt("GroupId"));
                teamId = String.valueOf(jsonrootobject.getInt("TeamId"));

                // A UserId of 0 marks rejected credentials. For {"UserId":0,...}, userId becomes
                // "0" and the error is set, although the other fields are still filled.
                if (userId.equals("0")) {
                    message = "Wrong username or password!";
                }
            }
        } catch (JSONException e) {
            message = "No Data Found!";
            e.printStackTrace();
        }
    }

    /**
     * Returns false when there is no active network. A network that is still connecting counts as
     * available.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * With isNegative true a second button is added; every call in this class passes false. The
     * click handlers are empty, so pressing a button runs no app code.
     */
    private void showDialog(String message, String positiveText, String negativeText, Boolean isNegative) {
        if (isNegative) {
            new DialogSheet(this)
                    .setTitle("UTS Tracking")
                    .setMessage(message)
                    .setColoredNavigationBar(true)
                    .setTitleTextSize(20)
                    .setCancelable(true)
                    .setTitleTextColor(Color.BLACK)
                    .setMessageTextColor(Color.BLACK)
                    .setPositiveButton(positiveText, new DialogSheet.OnPositiveClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setNegativeButton(negativeText, new DialogSheet.OnNegativeClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setIconDrawable(getResources().getDrawable(R.mipmap.ic_launcher))
                    .setBackgroundColor(Color.WHITE)
                    .setButtonsColorRes(R.color.colorAccent)
                    .show();
        } else {
            new DialogSheet(this)
                    .setTitle("UTS Tracking")
                    .setMessage(message)
                    .setColoredNavigationBar(true)
                    .setTitleTextSize(20)
                    .setCancelable(true)
                    .setTitleTextColor(Color.BLACK)
                    .setMessageTextColor(Color.BLACK)
                    .setPositiveButton(positiveText, new DialogSheet.OnPositiveClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setIconDrawable(getResources().getDrawable(R.mipmap.ic_launcher))
                    .setBackgroundColor(Color.WHITE)
                    .setButtonsColorRes(R.color.colorAccent)
                    .show();
        }
    }

    /**
     * Reloads the preferences and takes a fresh editor on each call. apply() updates the in-memory
     * values at once and writes to disk in the background.
     */
    private void storePreferences(int storePreference) {
        preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        editor = preferences.edit();
        switch (storePreference) {
            // With the switch on, the typed credentials and current profile are stored when both
            // fields are filled; otherwise the previously loaded fingerprint credentials are
            // written back. With the switch off only the flag changes, and the stored credentials
            // remain.
            case BIO_LOGIN:
                if (bioLogin.isChecked()) {
                    editor.putString("BIOLOGIN", "YES");
                    if (!username.getText().toString().trim().equals("") && !password.getText().toString().trim().equals("")) {
                        editor.putString("USERNAME", username.getText().toString().trim());
                        editor.putString("PASSWORD", password.getText().toString().trim());
                        editor.putString("CUSTOMERID", customerId);
                        editor.putString("USERID", userId);
                        editor.putString("TEAMID", teamId);
                        editor.putString("GROUPID", groupId);
                        editor.putString("CUSTOMERNAME", customerName);
                        editor.putString("user_Name", userName);
                        editor.putString("GROUPNAME", groupName);
                        editor.putString("TEAMNAME", teamName);
                    } else {
                        editor.putString("USERNAME", usernameBio);
                        editor.putString("PASSWORD", passwordBio);
                    }
                } else {
                    editor.putString("BIOLOGIN", "NO");
                }
                editor.apply();
                break;
            case REMEMBER:
                if (rememberMe.isChecked()) {
                    editor.putString("REMEMBER", "YES");
                } else {
                    editor.putString("REMEMBER", "NO");
                }
                editor.apply();
                break;
            // Writes the trimmed fields plus the profile from the last parse. After a login,
            // groupName and teamName are stored empty, because onPreExecute clears them and the
            // parser does not set them.
            case CREDENTIALS:
                editor.putString("USERNAME", username.getText().toString().trim());
                editor.putString("PASSWORD", password.getText().toString().trim());
                editor.putString("CUSTOMERID", customerId);
                editor.putString("USERID", userId);
                editor.putString("TEAMID", teamId);
                editor.putString("GROUPID", groupId);
                editor.putString("CUSTOMERNAME", customerName);
                editor.putString("user_Name", userName);
                editor.putString("GROUPNAME", groupName);
                editor.putString("TEAMNAME", teamName);
                editor.apply();
                break;
        }
    }

    /**
     * Restores the state that storePreferences saved. With REMEMBER set to YES it fills the fields
     * and profile and opens Home right away. With NO it clears the fields. Without the key it
     * changes nothing.
     */
    private void rememberMe() {
        preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        if (preferences.contains("REMEMBER")) {
            if (preferences.getString("REMEMBER", "").equals("YES")) {
                if (preferences.contains("USERNAME")) {
                    username.setText(preferences.getString("USERNAME", ""));
                    customerId = preferences.getString("CUSTOMERID", "");
                    userId = preferences.getString("USERID", "");
                    teamId = preferences.getString("TEAMID", "");
                    groupId = preferences.getString("GROUPID", "");
                    customerName = preferences.getString("CUSTOMERNAME", "");
                    userName = preferences.getString("user_Name", "");
                    groupName = preferences.getString("GROUPNAME", "");
                    teamName = preferences.getString("TEAMNAME", "");
                }
                if (preferences.contains("PASSWORD")) {
                    password.setText(preferences.getString("PASSWORD", ""));
                }
                rememberMe.setChecked(true);
                startActivity(new Intent(MainActivity.this, Home.class));
            } else {
                username.setText("");
                password.setText("");
                rememberMe.setChecked(false);
            }
        }
        if (preferences.contains("BIOLOGIN")) {
            if (preferences.getString("BIOLOGIN", "").equals("YES")) {
                bioLogin.setChecked(true);
                // isBioLogin takes the result of the last check that runs: when PASSWORD exists,
                // only whether it is empty decides the final value.
                if (preferences.contains("USERNAME")) {
                    usernameBio = preferences.getString("USERNAME", "");
                    isBioLogin = !usernameBio.equals("");
                } else {
                    isBioLogin = false;
                }
                if (preferences.contains("PASSWORD")) {
                    passwordBio = preferences.getString("PASSWORD", "");
                    isBioLogin = !passwordBio.equals("");
                } else {
                    isBioLogin = false;
                }
            } else {
                bioLogin.setChecked(false);
                isBioLogin = false;
            }
        }
    }

    /**
     * Shows the fingerprint-retry link when the switch is on and the device passes the same checks
     * as in onCreate. If a check fails, the link's visibility stays as it was. On Q and later,
     * setBIOSetup may show a toast here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (bioLogin.isChecked()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean fingerprintAvailable = getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
                if (fingerprintAvailable) {
                    if (isBiometryAvailable()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (setBIOSetup()) {
                                reBio.setVisibility(View.VISIBLE);
                            }
                        } else {
                            reBio.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            reBio.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Repeats the onPause visibility check once the activity is no longer visible, for example
     * after Home has opened.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (bioLogin.isChecked()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean fingerprintAvailable = getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
                if (fingerprintAvailable) {
                    if (isBiometryAvailable()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (setBIOSetup()) {
                                reBio.setVisibility(View.VISIBLE);
                            }
                        } else {
                            reBio.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            reBio.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts the launcher's home screen instead of calling super, so the app moves to the
     * background and this activity is not finished.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
