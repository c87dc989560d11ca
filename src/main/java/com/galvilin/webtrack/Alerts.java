/*
 * Fetches the warnings of the vehicle chosen on HomeFragment through WebServiceCall.getWarnings on
 * a background task, turns the returned JSON array into one string map per warning, and lists each
 * warning's Warning, DateTime and Location. Tapping a row copies that warning's fields into the
 * public static selected* fields and then starts MapActivity with From=Alert. MapActivity shows
 * the alarm from those statics, so they must be set before the start.
 */
package com.galvilin.webtrack;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvilin.webtrack.ui.home.HomeFragment;
import com.victor.loading.rotate.RotateLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The chosen vehicle's warnings (SOAP); one opens its alarm location on the map. */
public class Alerts extends AppCompatActivity {
    /**
     * These hold "" until the first tap; a key absent from the tapped warning's JSON becomes null,
     * because HashMap.get returns null.
     */
    public static String selectedStatus = "", selectedDirection = "", selectedSpeed = "", selectedLat = "",
            selectedLong = "", selectedLocation = "", selectedDateTime = "";
    /**
     * Rows keep the service's own key names; the adapter and the click handler both index this
     * same list, so a list position is a warning index.
     */
    List<Map<String, String>> warnings = new ArrayList<>();
    ListView listView;
    TextView emptyText;
    RotateLoading rotateLoading;
    /**
     * Stays "" unless the service call returned null; once set, it replaces the empty view's text.
     */
    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts);

        listView = findViewById(R.id.listview);
        emptyText = findViewById(R.id.emptyText);
        rotateLoading = findViewById(R.id.rotateloading);
        ((TextView) findViewById(R.id.activityTitle)).setText("Alerts: " + HomeFragment.selectedRegNo);
        findViewById(R.id.backButton).setOnClickListener(v -> onBackPressed());

        listView.setOnItemClickListener((parent, view, position, id) -> {
            Map<String, String> w = warnings.get(position);
            selectedStatus = w.get("Status");
            selectedDirection = w.get("Direction");
            selectedSpeed = w.get("Speed");
            selectedLat = w.get("Lat");
            selectedLong = w.get("Long");
            selectedLocation = w.get("Location");
            selectedDateTime = w.get("DateTime");
            startActivity(new Intent(this, MapActivity.class).putExtra("From", "Alert"));
        });
        new GetWarnings().execute();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground, so the spinner
     * and the views are touched only there.
     */
    private class GetWarnings extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            rotateLoading.setVisibility(View.VISIBLE);
            rotateLoading.start();
            // Starting from a fresh list means the rows shown are only this call's answer.
            warnings = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The terminal comes from HomeFragment's static, not from the intent, so a caller must
            // set it before starting this screen.
            String result = new WebServiceCall().getWarnings("GetWarnings", HomeFragment.selectedTerminalId);
            if (result == null) message = "SOME ERROR OCCURRED"; // the call failed: no network, a fault or a timeout
            else parseJSONStringToJSONObject(result);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            rotateLoading.setVisibility(View.GONE);
            rotateLoading.stop();
            // The empty view shows for a failed call and for a vehicle with no warnings; message
            // tells the two apart, otherwise the layout's own text stays.
            emptyText.setVisibility(warnings.isEmpty() ? View.VISIBLE : View.GONE);
            if (!message.equals("")) emptyText.setText(message);
            listView.setAdapter(new SimpleAdapter(Alerts.this, warnings, R.layout.alert_list_item,
                    new String[]{"Warning", "DateTime", "Location"}, new int[]{R.id.alertName, R.id.datetime, R.id.location}));
        }
    }

    /**
     * Every key of every object is copied as a string. A JSONException stops the loop, but
     * warnings already added stay, so a bad element shows only the rows before it.
     */
    public void parseJSONStringToJSONObject(String result) {
        try {
            JSONArray ja = new JSONArray(result);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject c = ja.getJSONObject(i);
                Map<String, String> w = new HashMap<>();
                for (Iterator<String> keys = c.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    w.put(key, c.getString(key));
                }
                warnings.add(w);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
