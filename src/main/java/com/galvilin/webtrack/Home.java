/*
 * Hosts three fragments, swapped into one container by the navigation buttons, and asks for
 * location permission when it is missing. A background task fetches the logged-in user's module
 * rights and stores them in the static moduleId for other screens to read. Readers see "" until
 * that fetch succeeds.
 */
package com.galvilin.webtrack;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.galvilin.webtrack.ui.dashboard.DashboardFragment;
import com.galvilin.webtrack.ui.home.HomeFragment;
import com.galvilin.webtrack.ui.settings.SettingsFragment;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONException;

/** The screen after log in: vehicles, dashboard and settings under a toolbar with the countdown. */
public class Home extends AppCompatActivity {
    /** The user's module rights, e.g. "55,56" ("55" engine kill/release, "56" instant location). */
    public static String moduleId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        findViewById(R.id.navigation_home).setOnClickListener(v -> show(new HomeFragment()));
        findViewById(R.id.navigation_dashboard).setOnClickListener(v -> show(new DashboardFragment()));
        findViewById(R.id.navigation_settings).setOnClickListener(v -> show(new SettingsFragment()));
        show(new HomeFragment());

        // MapActivity's map works only with a location permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is not checked here; the answer arrives through the permission
            // callback.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
        // moduleId is static and outlives this activity, so it is cleared first; otherwise an
        // earlier session's rights would apply until the new list arrives.
        moduleId = "";
        new GetModuleRights().execute();
    }

    /**
     * replace leaves only the chosen fragment in the container.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
    }

    /**
     * This task has no onPostExecute; its only result is the static moduleId.
     */
    private class GetModuleRights extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // OkHttp's execute() blocks until the answer arrives, so it has to run off the
                // main thread. Any failure is only printed, and moduleId stays "".
                String result = new OkHttpClient().newCall(new Request.Builder()
                        .url(GlobalVariables.URL + "GetModuleRightsByUserId?UserId=" + MainActivity.userId)
                        .get()
                        .addHeader(GlobalVariables.KEY_NAME, GlobalVariables.API_KEY)
                        .addHeader(GlobalVariables.AUTH_NAME, GlobalVariables.AUTH_KEY)
                        .build()).execute().body().string();
                parseJSONStringToJSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Each ModuleId is followed by a comma, so [{"ModuleId":"55"},{"ModuleId":"56"}] gives
     * "55,56,". The assignment comes after the loop, so a bad element leaves moduleId unchanged.
     */
    public void parseJSONStringToJSONObject(String result) {
        try {
            JSONArray modules = new JSONArray(result);
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < modules.length(); i++) {
                ids.append(modules.getJSONObject(i).getString("ModuleId")).append(",");
            }
            moduleId = ids.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
