/*
 * Shows a tracked vehicle's recorded positions for a time range on a Google map, with timer or
 * seek-bar playback through the points. A background task fetches the records for the selected
 * terminal and range from a web service and parses them into parallel lists, one entry per usable
 * point. When the task finishes on the main thread, it draws the result. In history mode that is
 * start and end pins, a vehicle marker per point and a connecting line. In live (trip) mode it is
 * one vehicle marker that playback moves from point to point. The lists, the playback index and
 * the static timer are shared by the fetch, the seek bar and the playback ticks. Each fetch stops
 * playback and replaces the lists before they are refilled.
 */
package com.galvilin.webtrack;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.kennyc.bottomsheet.BottomSheetMenuDialogFragment;
import com.marcoscg.dialogsheet.DialogSheet;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galvilin.webtrack.ui.home.HomeFragment;
import com.victor.loading.rotate.RotateLoading;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that onMapReady receives the map once the fragment's
 * asynchronous load completes; until then mMap is null.
 */
public class History extends AppCompatActivity implements OnMapReadyCallback {

    GoogleMap mMap;
    SupportMapFragment mapFragment;
    RelativeLayout back;
    ImageView mapType;
    RotateLoading historyLoader, rotateLoading;
    Button showHistory, playButton;
    TextView startTime, endTime, location, speed, status, datetime, temperature;
    SeekBar seekBar;
    /**
     * Parallel lists: entry i of every list describes the same kept record, in the order the
     * server returned them. Coordinates and speeds stay as strings and are parsed at each use;
     * only directions are stored as numbers.
     */
    ArrayList<String> PollIdList;
    ArrayList<String> TerminalNoList;
    ArrayList<String> RecTimeList;
    ArrayList<String> GpsTimeList;
    ArrayList<String> LonList;
    ArrayList<String> LatList;
    ArrayList<String> SpeedList;
    ArrayList<String> IsGPSAvailableList;
    ArrayList<String> StatusList;
    ArrayList<String> IgnList;
    ArrayList<String> DistanceList;
    ArrayList<String> LocationList;
    ArrayList<Double> DirectionList;
    ArrayList<String> EventNameList;
    ArrayList<String> AlertNameList;
    ArrayList<String> EventStatusList;
    ArrayList<String> RecTime_WSList;
    ArrayList<String> GpsTime_WSList;
    /**
     * These dates are used only to validate the range; the request itself sends the text shown in
     * startTime and endTime.
     */
    Date endDate, startDate;
    int screenHeight, screenWidth;
    Display display;
    Point size;
    RelativeLayout parentLayout;
    /**
     * Empty means the last fetch succeeded; any other value is a failure text that onPostExecute
     * shows instead of drawing.
     */
    String message = "";
    Boolean isCancelled = false;
    DateFormat df = new DateFormat();
    /**
     * Static, so one playback timer exists across instances; null means playback is stopped, which
     * stoptimertask relies on.
     */
    public static Timer timer;
    public static TimerTask timerTask;
    /**
     * Index of the next point to show; the seek bar sets it and each playback tick advances it.
     */
    int playBackIndex = 0;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * the timer thread run on the main thread and may touch views.
     */
    final Handler handler = new Handler();
    Boolean isComplete = false;
    /**
     * True when the launching intent's "From" extra equals "Trip"; that selects the single moving
     * marker and the fixed trip range.
     */
    Boolean isLive = false;
    /**
     * The one vehicle marker used in live mode, created in onPostExecute and moved by
     * animateMarkerToGB.
     */
    Marker currentPositionMarker;
    /**
     * Drawable name for the live marker, changed by playback according to ignition status and
     * speed.
     */
    String vehicleIconName = "car_brown";

    /**
     * Wires the views, requests the map, sets the initial range and starts the first fetch. In
     * live mode it fetches the trip range at once; otherwise it fetches the last hour.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        mapType = findViewById(R.id.mapType);
        back = findViewById(R.id.backButton);
        parentLayout = findViewById(R.id.parent_layout);
        location = findViewById(R.id.location);
        speed = findViewById(R.id.speed);
        status = findViewById(R.id.status);
        datetime = findViewById(R.id.datetime);
        temperature = findViewById(R.id.temprature);
        rotateLoading = findViewById(R.id.rotateloading);
        startTime = findViewById(R.id.startDate);
        endTime = findViewById(R.id.endDate);
        showHistory = findViewById(R.id.showHistory);
        historyLoader = findViewById(R.id.historyLoader);
        seekBar = findViewById(R.id.seekbar);
        playButton = findViewById(R.id.playButton);
        // The launching intent must carry a "From" string extra; without extras or that key this
        // line throws.
        isLive = getIntent().getExtras().getString("From").equals("Trip");
        // The screen height read here later sets marker icon sizes as fractions of it.
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later, so the map may still be null when the first fetch completes;
        // onPostExecute waits for it in that case.
        mapFragment.getMapAsync(this);
        back.setOnClickListener(v -> {
            isCancelled = true;
            super.onBackPressed();
        });
        // Each menu item swaps the button's icon to match and changes the map type.
        mapType.setOnClickListener(v -> new BottomSheetMenuDialogFragment.Builder(History.this)
                .setSheet(R.menu.map_bottom_menu)
                .setTitle("Select Map Type").setListener(new BottomSheetListener() {
                    @Override
                    public void onSheetShown(@NonNull BottomSheetMenuDialogFragment bottomSheetMenuDialogFragment, @Nullable Object o) {
                    }

                    @Override
                    public void onSheetItemSelected(@NonNull BottomSheetMenuDialogFragment bottomSheetMenuDialogFragment, MenuItem item, @Nullable Object o) {
                        switch (item.getItemId()) {
                            case R.id.normal:
                                mapType.setBackground(getResources().getDrawable(R.drawable.ic_globe));
                                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                break;
                            case R.id.hybrid:
                                mapType.setBackground(getResources().getDrawable(R.drawable.ic_hybrid));
                                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                                break;
                            case R.id.terrain:
                                mapType.setBackground(getResources().getDrawable(R.drawable.ic_terrain));
                                mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                                break;
                            case R.id.satellite:
                                mapType.setBackground(getResources().getDrawable(R.drawable.ic_sattelite));
                                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                                break;
                        }
                    }

                    @Override
                    public void onSheetDismissed(@NonNull BottomSheetMenuDialogFragment bottomSheetMenuDialogFragment, @Nullable Object o, int i) {
                    }
                })
                .show(getSupportFragmentManager()));
        // The default range is the hour before now, e.g. 13:20 to 14:20.
        Calendar theCalendar = Calendar.getInstance();
        theCalendar.setTime(new Date());
        theCalendar.add(Calendar.HOUR, -1);
        // Live mode hides the Show button and its loader, takes the trip's range text from
        // TripsList and fetches immediately.
        if (isLive) {
            showHistory.setVisibility(View.GONE);
            historyLoader.setVisibility(View.GONE);
            startTime.setText(TripsList.selectedFrom);
            endTime.setText(TripsList.selectedTo);
            if (isNetworkAvailable()) {
                new HistoryTask().execute();
            } else
                Toast.makeText(History.this, "INTERNET CONNECTIVITY PROBLEM", Toast.LENGTH_SHORT).show();
        } else {
            startTime.setText("" + df.format("yyyy-MM-dd kk:mm:ss", theCalendar.getTime()));
            endTime.setText("" + df.format("yyyy-MM-dd kk:mm:ss", new Date()));
        }
        // endDate is created after the calendar's time, so it is later than startDate and neither
        // dialog below shows here. In live mode the branch below skips the fetch because it
        // already ran above.
        endDate = new Date();
        startDate = theCalendar.getTime();
        if (endDate.compareTo(startDate) < 0) {
            showDialog("From Date cannot be bigger than Target date", "OK", "", false, "");
        } else if (startDate.equals(endDate))
            showDialog("Both Dates cannot be equal", "OK", "", false, "");
        else {
            if (!isLive) {
                if (isNetworkAvailable())
                    new HistoryTask().execute();
                else
                    Toast.makeText(History.this, "INTERNET CONNECTIVITY PROBLEM", Toast.LENGTH_SHORT).show();
            }
        }
        // startDate follows the picker's date while it is displayed and the chosen date once
        // confirmed. The text field gets the formatted date that HistoryTask sends, and future
        // dates are not offered.
        startTime.setOnClickListener(v -> new SingleDateAndTimePickerDialog.Builder(History.this).bottomSheet()
                .backgroundColor(getResources().getColor(R.color.grey_85))
                .mainColor(getResources().getColor(R.color.black))
                .titleTextColor(getResources().getColor(R.color.black))
                .maxDateRange(new Date())
                .todayText("Today")
                .displayListener(picker -> {
                    startDate = picker.getDate();
                }).title("Date Picker").listener(date -> {
                    startDate = date;
                    startTime.setText("" + df.format("yyyy-MM-dd kk:mm:ss", date));
                }).display());
        // Mirrors the start picker for the end of the range.
        endTime.setOnClickListener(v -> new SingleDateAndTimePickerDialog.Builder(History.this).bottomSheet()
                .backgroundColor(getResources().getColor(R.color.grey_85))
                .mainColor(getResources().getColor(R.color.black))
                .titleTextColor(getResources().getColor(R.color.black))
                .maxDateRange(new Date())
                .todayText("Today")
                .displayListener(picker -> {
                    endDate = picker.getDate();
                }).title("Date Picker").listener(date -> {
                    endDate = date;
                    endTime.setText("" + df.format("yyyy-MM-dd kk:mm:ss", date));
                }).display());
        // Re-checks the range before fetching: an end before the start or equal dates show a
        // dialog, and no network shows a toast.
        showHistory.setOnClickListener(v -> {
            if ((endDate.compareTo(startDate)) < 0)
                showDialog("From Date cannot be bigger than Target date", "OK", "", false, "");
            else if (startDate.equals(endDate))
                showDialog("Both Dates cannot be equal", "OK", "", false, "");
            else if (isNetworkAvailable())
                new HistoryTask().execute();
            else
                Toast.makeText(History.this, "INTERNET CONNECTIVITY PROBLEM", Toast.LENGTH_SHORT).show();
        });
        // The button's current icon is its state: the play icon means stopped, so a click switches
        // to pause and starts the timer, and otherwise stops it.
        playButton.setOnClickListener(v -> {
            if (playButton.getBackground().getConstantState() == getResources().getDrawable(R.drawable.ic_play_button).getConstantState()) {
                playButton.setBackground(getResources().getDrawable(R.drawable.ic_pause));
                startTimer();
            } else {
                playButton.setBackground(getResources().getDrawable(R.drawable.ic_play_button));
                stoptimertask();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also runs for programmatic setProgress calls (fromUser false), so timer
                // playback moves the camera through here as well. The progress is used directly as
                // an index into the parallel lists; a position with no point loaded shows nothing.
                if (GpsTime_WSList == null || progress >= GpsTime_WSList.size()) return;
                playBackIndex = progress;
                // Keeps the map's current zoom so only the centre moves to the chosen point.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(LatList.get(playBackIndex)), Double.parseDouble(LonList.get(playBackIndex))), mMap.getCameraPosition().zoom));
                location.setText("LOCATION: " + LocationList.get(playBackIndex));
                speed.setText("SPEED: " + SpeedList.get(playBackIndex) + "KM/H");
                datetime.setText("TIME: " + GpsTime_WSList.get(playBackIndex));
                status.setText("STATUS: " + StatusList.get(playBackIndex));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // A trip's range is fixed, so both pickers are disabled.
        if (isLive) {
            startTime.setEnabled(false);
            endTime.setEnabled(false);
        }
    }

    /**
     * Safe to call repeatedly: when no timer exists it does nothing. Cancelling also resets the
     * button to the play icon.
     */
    public void stoptimertask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            playButton.setBackground(getResources().getDrawable(R.drawable.ic_play_button));
        }
    }

    /**
     * A fresh Timer and task are made each time. The first tick comes after 1 s, then every 5 s in
     * live mode, matching the 5000 ms marker animation, or every 1.5 s in history mode.
     */
    private void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        int interval = 5000;
        if (!isLive)
            interval = 1500;
        timer.schedule(timerTask, 1000, interval);
    }

    /**
     * Each tick posts to the main-thread handler, shows point playBackIndex and advances the
     * index. Past the last point it rewinds and stops. Before any data is loaded a tick does
     * nothing, but the timer keeps running.
     */
    public void initializeTimerTask() {
        try {
            timerTask = new TimerTask() {
                public void run() {
                    handler.post(() -> {
                        if (PollIdList != null && PollIdList.size() > 0) {
                            if (playBackIndex < PollIdList.size()) {
                                isComplete = false;
                                // Icon choice: "IGNITION OFF" gives brown, "IGNITION ON" with
                                // speed "0" gives blue, and "IGNITION ON" otherwise gives green.
                                // Any other status keeps the previous icon.
                                if (isLive) {
                                    if (StatusList.get(playBackIndex).equals("IGNITION OFF"))
                                        vehicleIconName = "car_brown";
                                    else if (StatusList.get(playBackIndex).equals("IGNITION ON") && SpeedList.get(playBackIndex).equals("0"))
                                        vehicleIconName = "car_blue";
                                    else if (StatusList.get(playBackIndex).equals("IGNITION ON"))
                                        vehicleIconName = "car_green";
                                    // The code is already on the main thread here, so
                                    // runOnUiThread runs the animation at once. The direction goes
                                    // as a string, e.g. 87.5 becomes "87.5", and is parsed back to
                                    // a float for the rotation.
                                    runOnUiThread(() -> {
                                        animateMarkerToGB(currentPositionMarker, new LatLng(Double.parseDouble(LatList.get(playBackIndex)), Double.parseDouble(LonList.get(playBackIndex))), new LatLngInterpolator.Linear(), vehicleIconName, String.valueOf(DirectionList.get(playBackIndex)));
                                    });
                                } else
                                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(LatList.get(playBackIndex)), Double.parseDouble(LonList.get(playBackIndex))), mMap.getCameraPosition().zoom));
                                location.setText("LOCATION: " + LocationList.get(playBackIndex));
                                speed.setText("SPEED: " + SpeedList.get(playBackIndex) + "KM/H");
                                datetime.setText("TIME: " + GpsTime_WSList.get(playBackIndex));
                                status.setText("STATUS: " + StatusList.get(playBackIndex));
                                // The seek bar is set to the point just shown (its listener
                                // moves the camera and texts there too), then the index is
                                // advanced to the next point.
                                runOnUiThread(() -> seekBar.setProgress(playBackIndex));
                                // The seek-bar listener set playBackIndex to the same value just
                                // above, so this increment is what moves playback on.
                                playBackIndex++;
                            } else {
                                // runOnUiThread below runs immediately on this thread. When the
                                // progress changes to 0, the listener sets playBackIndex to 0, so
                                // a replay starts at the first point. With a single point the
                                // progress is already 0, no callback fires, and the index stays 1.
                                playBackIndex = 1;
                                runOnUiThread(() -> {
                                    seekBar.setProgress(0);
                                    playButton.setBackground(getResources().getDrawable(R.drawable.ic_play_button));
                                });
                                isComplete = true;
                                stoptimertask();
                            }
                        }
                    });
                }
            };
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The range text is read when the task is constructed, on the main thread, so later picker
     * changes do not affect a running request.
     */
    private class HistoryTask extends AsyncTask<Void, Void, Void> {
        String startTimeT = startTime.getText().toString().trim();
        String endTimeT = endTime.getText().toString().trim();

        /**
         * Fresh lists mean a new fetch never appends to the previous result; the spinners show and
         * the Show button is hidden until the task ends.
         */
        protected void onPreExecute() {
            message = "";
            // Playback reads these lists, so it stops before they are replaced and refilled.
            stoptimertask();
            rotateLoading.setVisibility(View.VISIBLE);
            rotateLoading.start();
            mapType.setEnabled(false);
            PollIdList = new ArrayList<>();
            TerminalNoList = new ArrayList<>();
            RecTimeList = new ArrayList<>();
            GpsTimeList = new ArrayList<>();
            LonList = new ArrayList<>();
            LatList = new ArrayList<>();
            SpeedList = new ArrayList<>();
            IsGPSAvailableList = new ArrayList<>();
            StatusList = new ArrayList<>();
            IgnList = new ArrayList<>();
            DistanceList = new ArrayList<>();
            LocationList = new ArrayList<>();
            DirectionList = new ArrayList<>();
            EventNameList = new ArrayList<>();
            AlertNameList = new ArrayList<>();
            EventStatusList = new ArrayList<>();
            RecTime_WSList = new ArrayList<>();
            GpsTime_WSList = new ArrayList<>();
            historyLoader.setVisibility(View.VISIBLE);
            historyLoader.start();
            showHistory.setVisibility(View.INVISIBLE);
        }

        /**
         * Runs off the main thread, so parsing fills the lists here while the UI leaves them alone
         * until onPostExecute. URLEncoder turns the space in the date text into "+" and each ":"
         * into "%3A".
         */
        protected Void doInBackground(Void... arg0) {
            try {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(GlobalVariables.URL + "GetHistoryDataByTerminalNo?TerminalNo=" + HomeFragment.selectedTerminalId + "&fromDate=" + URLEncoder.encode(startTimeT, "UTF-8") + "&toDate=" + URLEncoder.encode(endTimeT, "UTF-8"))
                        .get()
                        .addHeader(GlobalVariables.KEY_NAME, GlobalVariables.API_KEY)
                        .addHeader(GlobalVariables.AUTH_NAME, GlobalVariables.AUTH_KEY)
                        .build();

                Response response = client.newCall(request).execute();
                // Reads the whole response body as one string before parsing.
                String jsonData = response.body().string();
                parseJSONStringToJSONObject(jsonData, "history");
            } catch (Exception e) {
                // Any failure here, including a number or runtime error thrown while parsing, is
                // reported only through message.
                message = "SOME ERROR OCCURRED";
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Skips all UI work if the activity is already finishing.
         */
        protected void onPostExecute(Void result) {
            if (!isFinishing()) {
                rotateLoading.setVisibility(View.INVISIBLE);
                rotateLoading.stop();
                historyLoader.setVisibility(View.INVISIBLE);
                if (!isLive)
                    showHistory.setVisibility(View.VISIBLE);
                historyLoader.stop();
                mapType.setEnabled(true);
                // A failure message wins over any points collected before the failure. It is shown
                // as a toast and the map is left as it was.
                if (!message.equals("")) {
                    Toast.makeText(History.this, message, Toast.LENGTH_LONG).show();
                } else if (PollIdList.size() > 0) {
                    rotateLoading.setVisibility(View.INVISIBLE);
                    rotateLoading.stop();
                    if (mMap == null) { // the points came before the map: shown once it is ready
                        mapFragment.getMapAsync(map -> onPostExecute(result));
                        return;
                    }
                    if (isLive) {
                        // Live mode starts with one marker at the first point, rotated to its
                        // direction, and zooms to it after 1 s.
                        LatLng firstPoint = new LatLng(Double.parseDouble(LatList.get(0)), Double.parseDouble(LonList.get(0)));
                        mMap.clear();
                        currentPositionMarker = mMap.addMarker(new MarkerOptions().position(firstPoint).icon(BitmapDescriptorFactory.fromBitmap(resizeGoogleMapIcons(vehicleIconName, screenHeight / 23, screenHeight / 23))).rotation(Float.parseFloat(String.valueOf(DirectionList.get(0)))));
                        new Handler().postDelayed(() -> mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(LatList.get(0)), Double.parseDouble(LonList.get(0))), 18f)), 1000);
                    } else
                        drawOnMap();
                    // The seek bar's range matches the list indices: 10 points give max 9, so
                    // progress 0..9 maps straight to entries.
                    seekBar.setMax(PollIdList.size() - 1);
                    // Already on the main thread, so this runs at once. If the progress is already
                    // 0, no listener callback fires and the texts stay as they were.
                    runOnUiThread(() -> seekBar.setProgress(0));
                } else {
                    if (isLive)
                        Toast.makeText(History.this, "No Trip Detail Found", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(History.this, "No History Found", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fills the parallel lists from a JSON array of records. A body containing the service's error
     * text, or JSON that is not such an array or lacks a key, sets message to "No Data Found!"
     * instead.
     */
    public void parseJSONStringToJSONObject(String jsonString, String from) {
        try {
            if (jsonString.contains("An error has occurred.")) {
                message = "No Data Found!";
            } else {
                JSONArray jArray = new JSONArray(jsonString);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    // Records with a latitude or longitude of "0.0" or "0", or with IsGPSAvailable
                    // "false", are logged and skipped; every other record appends one entry to
                    // each list.
                    if (obj.getString("Lat").equals("0.0") || obj.getString("Long").equals("0.0") || obj.getString("Lat").equals("0") || obj.getString("Long").equals("0") || obj.getString("IsGPSAvailable").equals("false"))
                        Log.w("GPS: ", "GPS NOT AVAILABLE");
                    else {
                        PollIdList.add(obj.getString("PollId"));
                        TerminalNoList.add(obj.getString("TerminalNo"));
                        RecTimeList.add(obj.getString("RecTime"));
                        GpsTimeList.add(obj.getString("GpsTime"));
                        LonList.add(obj.getString("Long"));
                        LatList.add(obj.getString("Lat"));
                        SpeedList.add(obj.getString("Speed"));
                        IsGPSAvailableList.add(obj.getString("IsGPSAvailable"));
                        StatusList.add(obj.getString("Status"));
                        IgnList.add(obj.getString("Ign"));
                        DistanceList.add(obj.getString("Distance"));
                        LocationList.add(obj.getString("Location"));
                        // The org.json getDouble accepts a number or a numeric string.
                        DirectionList.add(obj.getDouble("Direction"));
                        EventNameList.add(obj.getString("EventName"));
                        AlertNameList.add(obj.getString("AlertName"));
                        EventStatusList.add(obj.getString("EventStatus"));
                        RecTime_WSList.add(obj.getString("RecTime_WS"));
                        GpsTime_WSList.add(obj.getString("GpsTime_WS"));
                    }
                }
            }
        } catch (JSONException e) {
            message = "No Data Found!";
            e.printStackTrace();
        }
    }

    /**
     * Clears the map, then draws a red pin at the last point, a green pin at the first and a
     * vehicle marker for each point from the last down to index 1. It then joins all points with a
     * green line and centres on the first point at zoom 16 after 500 ms.
     */
    private void drawOnMap() {
        try {
            mMap.clear();
            if (LatList.size() > 0) {
                if (isNetworkAvailable()) {
                    // Pin icons are sized as fractions of the screen height, e.g. a height of 2000
                    // px gives 80×142 px.
                    mMap.addMarker(new MarkerOptions().title("VEHICLE ID: " + HomeFragment.selectedRegNo + "\n").position(new LatLng(Double.parseDouble(LatList.get(LatList.size() - 1)), Double.parseDouble(LonList.get(LonList.size() - 1)))).icon(BitmapDescriptorFactory.fromBitmap(resizeGoogleMapIcons("locationred", screenHeight / 25, screenHeight / 14))).snippet("LOCATION: " + DistanceList.get(DistanceList.size() - 1)
                            + "KM AWAY FROM " + LocationList.get(LocationList.size() - 1) + "\n" + "TIME: " + GpsTime_WSList.get(GpsTime_WSList.size() - 1) + "\n" +
                            "STATUS: " + StatusList.get(StatusList.size() - 1) + "\n" + "SPEED: " + SpeedList.get(SpeedList.size() - 1) + " KM/H"));
                    int index = 0;
                    mMap.addMarker(new MarkerOptions().title("VEHICLE ID: " + HomeFragment.selectedRegNo + "\n").position(new LatLng(Double.parseDouble(LatList.get(index)), Double.parseDouble(LonList.get(index)))).icon(BitmapDescriptorFactory.fromBitmap(resizeGoogleMapIcons("locationgreen", screenHeight / 25, screenHeight / 14))).snippet("LOCATION: " + DistanceList.get(index)
                            + "KM AWAY FROM " + LocationList.get(index) + "\n" + "TIME: " + GpsTime_WSList.get(index) + "\n" +
                            "STATUS: " + StatusList.get(index) + "\n" + "SPEED: " + SpeedList.get(index) + " KM/H"));
                    // Index 0 is left out of this loop, so the first point carries only the green
                    // pin.
                    for (index = LatList.size() - 1; index > 0; index--) {
                        String vehicleIcon;
                        // The icon name is the colour plus the rounded direction, e.g. "IGNITION
                        // ON", speed "0" and direction 87.6 give "blue88". Unknown statuses get
                        // "brown0".
                        if (StatusList.get(index).equals("IGNITION OFF")) {
                            vehicleIcon = "brown" + Math.round(DirectionList.get(index));
                        } else if (StatusList.get(index).equals("IGNITION ON") && SpeedList.get(index).equals("0")) {
                            vehicleIcon = "blue" + Math.round(DirectionList.get(index));
                        } else if (StatusList.get(index).equals("IGNITION ON") && !SpeedList.get(index).equals("0"))
                            vehicleIcon = "green" + Math.round(DirectionList.get(index));
                        else {
                            vehicleIcon = "brown0";
                        }
                        // Vehicle icons are square, with a side of one twenty-third of the screen
                        // height, e.g. 2000/23 gives 86 px.
                        mMap.addMarker(new MarkerOptions().title("VEHICLE ID: " + HomeFragment.selectedRegNo + "\n").position(new LatLng(Double.parseDouble(LatList.get(index)), Double.parseDouble(LonList.get(index)))).icon(BitmapDescriptorFactory.fromBitmap(resizeGoogleMapIcons(vehicleIcon, screenHeight / 23, screenHeight / 23))).snippet("LOCATION: " + DistanceList.get(index)
                                + "KM AWAY FROM " + LocationList.get(index) + "\n" + "TIME: " + GpsTime_WSList.get(index) + "\n" +
                                "STATUS: " + StatusList.get(index) + "\n" + "SPEED: " + SpeedList.get(index) + " KM/H"));
                    }
                    new Handler().postDelayed(() -> mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(LatList.get(0)), Double.parseDouble(LonList.get(0))), 16f)), 500);
                    PolylineOptions polyLine = new PolylineOptions().width(5).color(Color.GREEN);
                    // Points are added from the last to the first, so the line runs back along the
                    // route.
                    for (index = LatList.size() - 1; index >= 0; index--) {
                        polyLine.add(new LatLng(Double.parseDouble(LatList.get(index)), Double.parseDouble(LonList.get(index))));
                    }
                    mMap.addPolyline(polyLine);
                } else {
                    Toast.makeText(History.this, "Internet Connectivity Problem", Toast.LENGTH_SHORT).show();
                }
            } else {
                message = "No Data Received, Please try Again!";
            }
        } catch (Exception e) {
            message = "Error during parsing data";
            Toast.makeText(History.this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finds the drawable by name at run time, so the name must match a drawable in this package
     * that decodes to a bitmap. Scaling is done without filtering.
     */
    public Bitmap resizeGoogleMapIcons(String iconName, int width, int height) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(iconName, "drawable", getPackageName()));
        return Bitmap.createScaledBitmap(imageBitmap, width, height, false);
    }

    /**
     * False when there is no active network; true when the active one is connected or still
     * connecting.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * isCancelable only decides whether a negative button is added; both variants let the sheet be
     * dismissed.
     */
    private void showDialog(String message, String positive, String negative, Boolean isCancelable, String cancelTask) {
        if (isCancelable)
            new DialogSheet(History.this).setTitle("UTS Tracking").setMessage(message).setColoredNavigationBar(true).setTitleTextSize(20).setCancelable(true).setTitleTextColor(Color.BLACK).setMessageTextColor(Color.BLACK).setPositiveButton(positive, new DialogSheet.OnPositiveClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setNegativeButton(negative, new DialogSheet.OnNegativeClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setIconDrawable(getResources().getDrawable(R.mipmap.ic_launcher)).setBackgroundColor(Color.WHITE).setButtonsColorRes(R.color.colorAccent).show();
        else
            new DialogSheet(History.this).setTitle("UTS Tracking").setMessage(message).setColoredNavigationBar(true).setTitleTextSize(20).setCancelable(true).setTitleTextColor(Color.BLACK).setMessageTextColor(Color.BLACK).setPositiveButton(positive, new DialogSheet.OnPositiveClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setIconDrawable(getResources().getDrawable(R.mipmap.ic_launcher)).setBackgroundColor(Color.WHITE).setButtonsColorRes(R.color.colorAccent).show();
    }

    /**
     * Playback is stopped whenever the activity is paused, stopped or resumed, so after returning
     * the user presses play again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        stoptimertask();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stoptimertask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stoptimertask();
    }

    /**
     * Stores the map and applies the raw style resource; if the style fails to parse or is
     * missing, it is only logged and the default style stays.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        try {
            boolean success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.google_map));
            if (!success) {
                Log.e("MapsActivityRaw", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("MapsActivityRaw", "Can't find style.", e);
        }
        // getInfoWindow returns null, so the default window frame is used with this content: the
        // title and snippet stacked in black. The snippet's "\n" separators from drawOnMap become
        // separate lines.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Nullable
            @Override
            public View getInfoContents(Marker marker) {
                LinearLayout info = new LinearLayout(getApplicationContext());
                info.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(getApplicationContext());
                title.setTextColor(Color.BLACK);
                title.setGravity(Gravity.LEFT);
                title.setText(marker.getTitle());
                TextView snippet = new TextView(getApplicationContext());
                snippet.setTextColor(Color.BLACK);
                title.setGravity(Gravity.LEFT);
                snippet.setText(marker.getSnippet());
                info.addView(title);
                info.addView(snippet);
                return info;
            }

            @Nullable
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }
        });

    }

    /**
     * Moves the marker from where it is now to finalPosition over 5000 ms with
     * accelerate-decelerate easing, reposting every 16 ms. Every frame also resets the rotation
     * and icon to the given direction and name.
     */
    private void animateMarkerToGB(final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator, final String markerName, final String curDirection) {
        final LatLng startPosition = marker.getPosition();
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final float durationInMs = 5000;

        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                // Calculate progress using interpolator
                elapsed = SystemClock.uptimeMillis() - start;
                // t is the elapsed fraction of the duration, e.g. 2500 ms gives 0.5; the easing
                // maps 0.5 to 0.5 and slows near 0 and 1. The loop ends on the first frame where t
                // reaches 1.
                t = elapsed / durationInMs;
                v = interpolator.getInterpolation(t);

                marker.setPosition(latLngInterpolator.interpolate(v, startPosition, finalPosition));
                marker.setRotation(Float.parseFloat(curDirection));
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(resizeGoogleMapIcons(markerName, screenHeight / 23, screenHeight / 23)));

                // Repeat till progress is complete.
                if (t < 1) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

}
