/*
 * Shows one tracked vehicle on a Google map, and the "From" intent extra picks one of four modes:
 * Alert, Landmark, Home or Live. The AsyncTask subclasses call the backend with OkHttp and hand
 * the raw body to parseJSONStringToJSONObject. That method writes into the static cur* fields and
 * the instance fields message, responseCode and waitTime. Each onPostExecute reads these back,
 * then draws through drawOnMap or reports an error. The field message carries errors: each task
 * clears it in onPreExecute, and a non-empty value afterwards means the request failed. A circular
 * countdown re-polls the location whenever it runs out, and the lifecycle callbacks set
 * isCancelled to end the instant-location retry loop.
 */
package com.galvilin.webtrack;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.kennyc.bottomsheet.BottomSheetMenuDialogFragment;
import com.marcoscg.dialogsheet.DialogSheet;
import com.squareup.okhttp.OkHttpClient;
import com.galvilin.webtrack.ui.dashboard.DashboardFragment;
import com.galvilin.webtrack.ui.home.HomeFragment;
import com.uzairiqbal.circulartimerview.CircularTimerListener;
import com.uzairiqbal.circulartimerview.CircularTimerView;
import com.uzairiqbal.circulartimerview.TimeFormatEnum;
import com.victor.loading.rotate.RotateLoading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses itself as the map-ready callback, so mMap stays null until onMapReady runs after
 * getMapAsync in onCreate.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * The last vehicle fix taken from a "current" response. The fields are static, so every
     * MapActivity instance shares them and they keep their values after the activity is gone.
     */
    public static String curStatus = "";
    public static String curTerminalNo = "";
    public static String curLat = "";
    public static String curLong = "";
    public static String curDirection = "";
    public static String curSpeed = "";
    public static String curLocation = "";
    /**
     * curTime and curDate are not separate response keys. Both are cut from the single "Time"
     * value in parseJSONStringToJSONObject.
     */
    public static String curTime = "";
    public static String curDate = "";
    public static String curDistance = "";
    public static String curAdata = "";

    GoogleMap mMap;
    SupportMapFragment mapFragment;
    TextView activityTitle, landmarkDesc, landmarkName, latlngBounds;
    RelativeLayout back;
    ImageView toggleButton, refresh;
    ExpandableLayout layout;
    /**
     * METHODTYPEKEY is "current" for plain polls and "instant" after an instant-location command.
     * oldPolId and newPolId hold the response "Time" so an instant request can tell when the
     * device has sent a fresh fix.
     */
    String message = "", oldPolId = "", newPolId = "", METHODTYPEKEY = "";
    private InstantCurrentLocation instantCurrentLocation;
    /**
     * waitTime is filled from a command response's WaitTime and reset to 0 before each engine
     * command.
     */
    int screenWidth, screenHeight, waitTime;
    Point size;
    Display display;
    Button engineKill, engineRelease, instantLocation, addLandmark;
    /**
     * Set to true by the back button, onPause and onStop, and cleared in onResume. The
     * instant-location retry checks it before each new attempt.
     */
    Boolean isCancelled = false;
    /**
     * responseCode "1" is the only value the tasks treat as an accepted command. alarmID is "4"
     * for engine release and "5" for engine kill, and EngineTask reads it from here.
     */
    String eol = "", MOBILE_DEVICE = "", responseCode = "", alarmID = "";
    /**
     * Entry mode flags, each set only when the "From" extra matches; at most one is true.
     */
    Boolean isFromAlert = false, isLandMarkView = false, isFromHome = false,
            isFromLive = false;
    /**
     * Landmark pin data. latitude and longitude are the tapped point, and north, south, east and
     * west are the visible map edges at the moment of the tap. An empty north means no pin has
     * been placed yet.
     */
    String operationType = "", latitude = "", longitude = "", north = "",
            south = "", east = "", west = "";
    /**
     * Map taps place a landmark pin only while this is true. It starts false in EDIT mode and true
     * in add mode.
     */
    Boolean isEditEnable = false;
    TextView location, speed, status, regNo, datetime, temprature;
    RotateLoading rotateLoading;
    LinearLayout infoView, landmarkView, expandableLayout;
    /**
     * When true, drawOnMap removes any old vehicle marker, adds a fresh one and zooms to 17. Later
     * calls move or redraw the marker at the current zoom instead.
     */
    Boolean isFirstTime = true;
    RelativeLayout parentLayout, lightsView, medicView, bankView;
    Marker currentPositionMarker;
    private float v;
    AppCompatImageView lights, medics, banks;
    /**
     * Counts the redraws after the first one; drawOnMap increments it only on its non-first
     * branch.
     */
    int position = 0;
    ImageView mapType;
    /**
     * Either "hospital" or "bank". It goes into the places query as the type and decides which
     * list parsed results join.
     */
    String selectedLandmark = "";
    /**
     * Results and markers for the two place toggles. The lists are replaced before each fetch so
     * old results do not pile up.
     */
    ArrayList<PlaceObj> medicPlace = new ArrayList<>();
    ArrayList<PlaceObj> banksPlaces = new ArrayList<>();
    ArrayList<Marker> medicMarkers = new ArrayList<>();
    ArrayList<Marker> bankMarkers = new ArrayList<>();
    /**
     * Countdown view whose end triggers the next location poll; see initializeTimer.
     */
    CircularTimerView progressBar;

    /**
     * Binds the views, sets up the layout for the entry mode, wires every click listener, then
     * starts the first fetch for Home and Live and starts the refresh timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        mapType = findViewById(R.id.mapType);
        back = findViewById(R.id.backButton);
        parentLayout = findViewById(R.id.parent_layout);
        instantLocation = findViewById(R.id.instantLocation);
        engineKill = findViewById(R.id.engine_kill);
        engineRelease = findViewById(R.id.engine_release);
        location = findViewById(R.id.location);
        speed = findViewById(R.id.speed);
        status = findViewById(R.id.status);
        regNo = findViewById(R.id.regNo);
        datetime = findViewById(R.id.datetime);
        temprature = findViewById(R.id.temprature);
        rotateLoading = findViewById(R.id.rotateloading);
        refresh = findViewById(R.id.refresh);
        infoView = findViewById(R.id.infoView);
        MOBILE_DEVICE = Build.MANUFACTURER + " " + Build.MODEL;

        activityTitle = findViewById(R.id.activityTitle);
        landmarkView = findViewById(R.id.landmarkView);
        landmarkDesc = findViewById(R.id.landmarkDesc);
        landmarkName = findViewById(R.id.landmarkName);
        addLandmark = findViewById(R.id.addLandmark);
        latlngBounds = findViewById(R.id.latlngbounds);

        layout = findViewById(R.id.expandable_layout);
        toggleButton = findViewById(R.id.expand_button);
        expandableLayout = findViewById(R.id.expandAbleView);
        progressBar = findViewById(R.id.progress_circular);
        lights = findViewById(R.id.lights);
        lightsView = findViewById(R.id.lightView);
        bankView = findViewById(R.id.bankView);
        banks = findViewById(R.id.banks);
        medicView = findViewById(R.id.medicView);
        medics = findViewById(R.id.medics);

        // The launching intent must carry extras with a "From" string, because each of these
        // checks calls equals on it directly. Alert mode hides the live info, the place toggles
        // and the countdown, since it shows a single stored alarm position.
        if (getIntent().getExtras().getString("From").equals("Alert")) {
            isFromAlert = true;
            infoView.setVisibility(View.GONE);
            expandableLayout.setVisibility(View.INVISIBLE);
            landmarkView.setVisibility(View.GONE);
            refresh.setVisibility(View.INVISIBLE);
            activityTitle.setText("Alarm Location");
            lights.setVisibility(View.GONE);
            medics.setVisibility(View.GONE);
            banks.setVisibility(View.GONE);
            speed.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

        // In Landmark mode, an "OP" of "EDIT" opens the form read-only until the button is
        // pressed. Any other value allows pin placement at once.
        if (getIntent().getExtras().getString("From").equals("Landmark")) {
            operationType = getIntent().getExtras().getString("OP");
            isLandMarkView = true;
            infoView.setVisibility(View.GONE);
            landmarkView.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.INVISIBLE);
            activityTitle.setText("Landmarks");
            if (operationType.equals("EDIT")) {
                addLandmark.setText("EDIT LANDMARK");
                landmarkDesc.setEnabled(false);
                landmarkName.setEnabled(false);
                isEditEnable = false;
            } else {
                isEditEnable = true;
            }
        }

        if (getIntent().getExtras().getString("From").equals("Home")) {
            isFromHome = true;
            refresh.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.VISIBLE);
            landmarkView.setVisibility(View.INVISIBLE);
            activityTitle.setText("Current Location");
        }

        // Live mode's layout changes are made further below, together with its first fetch.
        if (getIntent().getExtras().getString("From").equals("Live")) {
            isFromLive = true;
        }

        // The screen height sets the marker icon size everywhere, as screenHeight / 23. For
        // example, a 2300 px tall display gives 100 × 100 px icons.
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Asynchronous; the map arrives later in onMapReady.
        mapFragment.getMapAsync(this);

        back.setOnClickListener(view -> {
            // Set before leaving so a pending instant-location retry ends instead of starting
            // another request.
            isCancelled = true;
            super.onBackPressed();
        });

        mapType.setOnClickListener(view -> {
            new BottomSheetMenuDialogFragment.Builder(this)
                    .setSheet(R.menu.map_bottom_menu).setTitle("Select Map Type")
                    .setListener(new BottomSheetListener() {
                        @Override
                        public void onSheetShown(BottomSheetMenuDialogFragment bottomSheetDialogFragment, Object o) {

                        }

                        @Override
                        public void onSheetItemSelected(BottomSheetMenuDialogFragment bottomSheetDialogFragment, MenuItem menuItem, Object o) {
                            // Each choice changes both the button's icon and the map's tile type,
                            // so the button always shows the active type.
                            switch (menuItem.getItemId()) {
                                case R.id.normal:
                                    mapType.setBackground(getResources().getDrawable(R.drawable.ic_globe));
                                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                    break;
                                case R.id.hybrid:
                                    mapType.setBackground(getResources().getDrawable(R.drawable.ic_hybrid));
                                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                                    break;
                                case R.id.satellite:
                                    mapType.setBackground(getResources().getDrawable(R.drawable.ic_sattelite));
                                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                                    break;
                                case R.id.terrain:
                                    mapType.setBackground(getResources().getDrawable(R.drawable.ic_terrain));
                                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                                    break;
                            }
                        }

                        @Override
                        public void onSheetDismissed(BottomSheetMenuDialogFragment bottomSheetDialogFragment, Object o, int i) {

                        }
                    })
                    .show(getSupportFragmentManager());
        });

        instantLocation.setOnClickListener(view -> {
            // Instant location needs "56" to appear in Home.moduleId. The check is a plain
            // substring match.
            if (Home.moduleId.contains("56")) {
                // Must be "instant" before the command runs, so that the InstantCurrentLocation
                // chained after it waits for a Time different from the stored one.
                METHODTYPEKEY = "instant";
                if (isNetworkAvailable()) {
                    // call AsynTask to perform network operation on separate thread
                    new SendLocationCommand().execute();
                } else {
                    Toast.makeText(MapActivity.this, "INTERNET CONNECTIVITY PROBLEM",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                showDialog("You don't have rights.", "OK", "", false, "");
            }
        });
        engineRelease.setOnClickListener(view -> {
            // Engine release and engine kill both need "55" in Home.moduleId.
            if (Home.moduleId.contains("55")) {
                if (isNetworkAvailable()) {
                    // Written to the field before the task starts, because EngineTask's
                    // doInBackground and onPostExecute both read alarmID.
                    alarmID = "4";
                    // call AsynTask to perform network operation on separate thread
                    new EngineTask().execute();
                } else {
                    Toast.makeText(MapActivity.this, "INTERNET CONNECTIVITY PROBLEM",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                showDialog("You don't have rights.", "OK", "", false, "");
            }
        });
        engineKill.setOnClickListener(view -> {
            if (Home.moduleId.contains("55")) {
                if (isNetworkAvailable()) {
                    alarmID = "5";
                    // call AsynTask to perform network operation on separate thread
                    new EngineTask().execute();
                } else {
                    Toast.makeText(MapActivity.this, "INTERNET CONNECTIVITY PROBLEM",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                showDialog("You don't have rights.", "OK", "", false, "");
            }
        });
        refresh.setOnClickListener(view -> {
            if (isNetworkAvailable()) {
                // A manual refresh is a plain poll, and it turns both place toggles back off
                // before fetching.
                METHODTYPEKEY = "current";
                medics.setTag("medicoff");
                medics.setImageResource(R.drawable.ic_medic_off);
                if (medicMarkers != null)
                    medicMarkers.clear();
                banks.setTag("bankoff");
                banks.setImageResource(R.drawable.ic_bank_off);
                if (bankMarkers != null)
                    bankMarkers.clear();
                instantCurrentLocation = new InstantCurrentLocation();
                instantCurrentLocation.execute();
            } else {
                Toast.makeText(MapActivity.this, "INTERNET CONNECTIVITY PROBLEM", Toast.LENGTH_LONG).show();
            }
        });
        addLandmark.setOnClickListener(view -> {
            // In EDIT mode the button's own text holds the state. "EDIT LANDMARK" unlocks the
            // fields and allows pin taps; any other text, meaning "UPDATE LANDMARK", validates and
            // submits.
            if (operationType.equals("EDIT")) {
                if (addLandmark.getText().toString().toUpperCase().equals("EDIT LANDMARK")) {
                    addLandmark.setText("UPDATE LANDMARK");
                    landmarkName.setEnabled(true);
                    landmarkDesc.setEnabled(true);
                    isEditEnable = true;
                } else {
                    // Name and description must both be non-empty. The form locks again before the
                    // pin check, so a missing pin still leaves it locked.
                    if (!landmarkDesc.getText().toString().equals("") && !landmarkName.getText().toString().equals("")) {
                        if (isNetworkAvailable()) {
                            addLandmark.setText("EDIT LANDMARK");
                            landmarkName.setEnabled(false);
                            landmarkDesc.setEnabled(false);
                            isEditEnable = false;
                            // north is set only by a map tap in landmark mode, so empty here means
                            // no pin was placed.
                            if (north.equals("")) {
                                showDialog("Place a pin on map!", "OK", "", false, "");
                            } else {
                                new LandmarkAddUpdate().execute();
                            }
                        } else {
                            Toast.makeText(MapActivity.this, "INTERNET CONNECTIVITY PROBLEM",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        showDialog("Provide Landmark \"Name\" & \"Description\".", "OK", "", false, "");
                    }
                }
            } else {
                // Add mode has the same checks, but the fields stay editable throughout.
                if (!landmarkDesc.getText().toString().equals("") && !landmarkName.getText().toString().equals("")) {
                    if (isNetworkAvailable()) {
                        if (north.equals("")) {
                            showDialog("Place a pin on map!", "OK", "", false, "");
                        } else {
                            new LandmarkAddUpdate().execute();
                        }
                    } else {
                        Toast.makeText(MapActivity.this, "INTERNET CONNECTIVITY PROBLEM",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    showDialog("Provide Landmark \"Name\" & \"Description\".", "OK", "", false, "");
                }
            }
        });
        toggleButton.setOnClickListener(v -> layout.toggle());
        // Turns the arrow with the expansion, from 0° when collapsed to 180° when open. Halfway
        // gives 90°.
        layout.setOnExpansionUpdateListener((expansionFraction, state) -> toggleButton.setRotation(expansionFraction * 180f));

        if (isFromHome) {
            if (isNetworkAvailable()) {
                METHODTYPEKEY = "current";
                // Home mode hides the note view and fetches once immediately instead of waiting
                // for the first countdown.
                findViewById(R.id.note).setVisibility(View.GONE);
                instantCurrentLocation = new InstantCurrentLocation();
                instantCurrentLocation.execute();
            } else {
                Toast.makeText(MapActivity.this, "INTERNET CONNECTIVITY PROBLEM",
                        Toast.LENGTH_LONG).show();
            }
        }

        if (isFromLive) {
            progressBar.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            METHODTYPEKEY = "current";
            activityTitle.setText("Live Coverage");
            // Selects the note view, which a TextView with marquee ellipsizing needs before it
            // scrolls.
            findViewById(R.id.noteText).setSelected(true);
            if (isNetworkAvailable()) {
                instantCurrentLocation = new InstantCurrentLocation();
                instantCurrentLocation.execute();
            } else {
                Toast.makeText(MapActivity.this, "INTERNET CONNECTIVITY PROBLEM",
                        Toast.LENGTH_LONG).show();
            }
        }

        // Runs for every mode. Alert mode gets a period long enough that in practice it never
        // fires.
        initializeTimer();

        lightsView.setOnClickListener(v -> {
            if (mMap != null) {
                // The view's tag holds the toggle state, so the layout must give lights an initial
                // tag of "off" or "on"; with no tag, equals would be called on null.
                if (lights.getTag().equals("off")) {
                    lights.setTag("on");
                    lights.setImageResource(R.drawable.ic_traffic_on);
                    mMap.setTrafficEnabled(true);
                } else {
                    lights.setTag("off");
                    lights.setImageResource(R.drawable.ic_traffic_off);
                    mMap.setTrafficEnabled(false);
                }
            }
        });

        medicView.setOnClickListener(v -> {
            if (mMap != null) {
                // Turning hospitals on also switches banks off and removes bank markers, so only
                // one place category is ever on the map. Turning it off removes the hospital
                // markers and forces a full vehicle redraw by resetting isFirstTime.
                if (medics.getTag().equals("medicoff")) {
                    medics.setTag("medicon");
                    medics.setImageResource(R.drawable.ic_medic_on);
                    selectedLandmark = "hospital";
                    medicPlace = new ArrayList<>();

                    banks.setTag("bankoff");
                    banks.setImageResource(R.drawable.ic_bank_off);
                    if (mMap != null && bankMarkers != null && bankMarkers.size() > 0) {
                        for (int i = 0; i < bankMarkers.size(); i++) {
                            bankMarkers.get(i).remove();
                        }
                        bankMarkers.clear();
                    }

                    if (isNetworkAvailable()) {
                        // call AsynTask to perform network operation on
                        // separate thread
                        new GetPlaces().execute();
                    } else {
                        Toast.makeText(MapActivity.this, "INTERNET CONNECTIVITY PROBLEM", Toast.LENGTH_LONG).show();
                    }
                } else {
                    medics.setTag("medicoff");
                    medics.setImageResource(R.drawable.ic_medic_off);

                    banks.setTag("bankoff");
                    banks.setImageResource(R.drawable.ic_bank_off);
                    if (mMap != null) {
                        for (int i = 0; i < medicMarkers.size(); i++) {
                            medicMarkers.get(i).remove();
                        }
                        isFirstTime = true;
                        drawOnMap();
                    }
                }
            }
        });

        bankView.setOnClickListener(v -> {
            if (mMap != null) {
                // Mirror of the hospital toggle for banks: it switches hospitals off when turning
                // on, and redraws the vehicle when turning off.
                if (banks.getTag().equals("bankoff")) {
                    banks.setTag("bankon");
                    banks.setImageResource(R.drawable.ic_bank_on);
                    selectedLandmark = "bank";
                    banksPlaces = new ArrayList<>();

                    medics.setTag("medicoff");
                    medics.setImageResource(R.drawable.ic_medic_off);
                    if (mMap != null && medicMarkers != null && medicMarkers.size() > 0) {
                        for (int i = 0; i < medicMarkers.size(); i++) {
                            medicMarkers.get(i).remove();
                        }
                        medicMarkers.clear();
                    }

                    if (isNetworkAvailable()) {
                        // call AsynTask to perform network operation on
                        // separate thread
                        new GetPlaces().execute();
                    } else {
                        Toast.makeText(MapActivity.this,
                                "INTERNET CONNECTIVITY PROBLEM",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    banks.setTag("bankoff");
                    banks.setImageResource(R.drawable.ic_bank_off);

                    medics.setTag("medicoff");
                    medics.setImageResource(R.drawable.ic_medic_off);
                    if (mMap != null) {
                        for (int i = 0; i < bankMarkers.size(); i++) {
                            bankMarkers.get(i).remove();
                        }
                        isFirstTime = true;
                        drawOnMap();
                    }
                }
            }
        });
    }

    /**
     * Picks a period in seconds: 10 by default, DashboardFragment.refreshCounter in Home mode, and
     * 1000000 (about 11.6 days) in Alert mode. It then starts the countdown. onTimerFinished polls
     * and calls this method again, so the timer keeps repeating until onStop cancels it.
     */
    private void initializeTimer() {
        int REFERSH_TIMER = 10;
        if (isFromHome) {
            REFERSH_TIMER = DashboardFragment.refreshCounter;
        }

        if (isFromAlert) {
            REFERSH_TIMER = 1000000;
        }

        progressBar.setCircularTimerListener(new CircularTimerListener() {
            @Override
            public String updateDataOnTick(long remainingTimeInMs) {
                // Shows whole seconds rounded up: 9400 ms remaining shows 10, and 1 ms shows 1, so
                // the label reaches 0 only when the timer ends.
                return String.valueOf((int) Math.ceil((remainingTimeInMs / 1000f)));
            }

            @Override
            public void onTimerFinished() {
                if (isNetworkAvailable()) {
                    METHODTYPEKEY = "current";
                    // A new task object for each poll, because an AsyncTask can run only once.
                    instantCurrentLocation = new InstantCurrentLocation();
                    instantCurrentLocation.execute();
                } else {
                    Toast.makeText(MapActivity.this,
                            "INTERNET CONNECTIVITY PROBLEM",
                            Toast.LENGTH_LONG).show();
                }
                initializeTimer();
            }
        }, REFERSH_TIMER, TimeFormatEnum.SECONDS, REFERSH_TIMER);
        progressBar.startTimer();
    }

    /**
     * Reads the whole data.json asset into a UTF-8 string in one read, with the buffer sized from
     * available(). Returns null if the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("data.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Parses a raw response body into shared fields, and the method argument chooses the shape.
     * Failures are reported only through message: the server's error text and malformed JSON both
     * set "No Data Found!". Exceptions other than JSONException, such as a non-numeric WaitTime,
     * go on to the caller's catch.
     */
    public void parseJSONStringToJSONObject(String result, String method) {
        try {
            if (result.contains("An error has occurred.")) {
                message = "No Data Found!";
            } else if (method.equals("current")) {
                JSONObject jobj = new JSONObject(result);
                curAdata = jobj.getString("AData");
                curDirection = jobj.getString("Direction");
                curDistance = jobj.getString("Distance");
                curLat = jobj.getString("Lat");
                curLong = jobj.getString("Long");
                curSpeed = jobj.getString("Speed");
                curStatus = jobj.getString("Status");
                curTerminalNo = jobj.getString("TerminalNo");
                curLocation = jobj.getString("Location");

                curTerminalNo = jobj.getString("TerminalNo");
                // Depends on the field METHODTYPEKEY, not on the method argument. Plain polls
                // record the baseline Time in oldPolId, and instant follow-ups put the new Time in
                // newPolId for InstantCurrentLocation to compare.
                if (METHODTYPEKEY.equals("current")) {
                    oldPolId = jobj.getString("Time");
                } else {
                    newPolId = jobj.getString("Time");
                }

                curDate = jobj.getString("Time");
                // Splits on spaces and takes the last piece as the time. For "X 10:15:30", curTime
                // is "10:15:30" and curDate is "X " with the trailing space left in.
                String temp[] = curDate.split(" ");
                curTime = temp[temp.length - 1];
                curDate = curDate.replace(curTime, "");
            } else if (method.equals("command")) {
                JSONObject jobj = new JSONObject(result);
                // Integer.parseInt throws on a missing or non-numeric value, and the calling
                // task's catch handles it.
                waitTime = Integer.parseInt(jobj.getString("WaitTime"));
                responseCode = jobj.getString("ResponseCode");
            } else if (method.equals("Landmark")) {
                JSONObject jObj = new JSONObject(result);
                message = jObj.getString("ResponseDesc");
            } else if (method.equals("Places")) {
                JSONObject jObj = new JSONObject(result);
                // Reads each result's geometry.location lat/lng plus name and vicinity. Any
                // missing key throws JSONException, which stops the loop and keeps only the places
                // added so far.
                JSONArray jsonArray = jObj.getJSONArray("results");
                //Extract the Place descriptions from the results
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    JSONObject jGeo = jobj.getJSONObject("geometry");
                    JSONObject jLoc = jGeo.getJSONObject("location");
                    if (selectedLandmark.equals("bank")) {
                        banksPlaces.add(new PlaceObj(jLoc.getDouble("lat"), jLoc.getDouble("lng"), jobj.getString("name"), jobj.getString("vicinity")));
                    } else {
                        medicPlace.add(new PlaceObj(jLoc.getDouble("lat"), jLoc.getDouble("lng"), jobj.getString("name"), jobj.getString("vicinity")));
                    }
                }
            }
        } catch (JSONException e) {
            message = "No Data Found!";
            e.printStackTrace();
        }
    }

    /**
     * Searches for places of type selectedLandmark around the last vehicle fix and drops a marker
     * for each result.
     */
    private class GetPlaces extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            message = "";
            rotateLoading.setVisibility(View.VISIBLE);
            Toast.makeText(MapActivity.this, "SCANNING AREA...", Toast.LENGTH_LONG).show();
        }

        /**
         * Uses curLat and curLong from the last parsed fix, so the search follows the vehicle, not
         * the phone. Any exception ends with "SOME ERROR OCCURRED", and onPostExecute then draws
         * nothing.
         */
        protected Void doInBackground(Void... unused) {
            try {
                OkHttpClient client = new OkHttpClient();
                com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                        .url(GlobalVariables.PLACES_URL + "?location=" + curLat + "," + curLong + "&radius=10000&types=" + selectedLandmark + "&key=" + GlobalVariables.PLACES_KEY)
                        .method("GET", null)
                        .build();
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                String result = response.body().string();
                parseJSONStringToJSONObject(result, "Places");
            } catch (Exception ex) {
                message = "SOME ERROR OCCURRED";
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Adds the markers to the list matching the category, so the toggles can remove them
         * later. The camera zooms to 15 on the first result; an empty result shows "NOT IN YOUR
         * AREA".
         */
        protected void onPostExecute(Void unused) {
            rotateLoading.setVisibility(View.INVISIBLE);
            if (message.equals("")) {
                if (selectedLandmark.equals("bank")) {
                    if (banksPlaces.size() > 0) {
                        for (int i = 0; i < banksPlaces.size(); i++) {
                            bankMarkers.add(mMap.addMarker(new MarkerOptions().title(banksPlaces.get(i).name).snippet(banksPlaces.get(i).vicinity).position(new LatLng(banksPlaces.get(i).lat, banksPlaces.get(i).lng)).icon(BitmapDescriptorFactory.fromBitmap(resizeGoogleMapIcons("rating", screenHeight / 23, screenHeight / 23)))));
                        }
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(banksPlaces.get(0).lat, banksPlaces.get(0).lng), 15.0f));
                    } else {
                        Toast.makeText(MapActivity.this, "NOT IN YOUR AREA", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (medicPlace.size() > 0) {
                        for (int i = 0; i < medicPlace.size(); i++) {
                            medicMarkers.add(mMap.addMarker(new MarkerOptions().title(medicPlace.get(i).name).snippet(medicPlace.get(i).vicinity).position(new LatLng(medicPlace.get(i).lat, medicPlace.get(i).lng)).icon(BitmapDescriptorFactory.fromBitmap(resizeGoogleMapIcons("rating", screenHeight / 23, screenHeight / 23)))));
                        }
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(medicPlace.get(0).lat, medicPlace.get(0).lng), 15.0f));
                    } else {
                        Toast.makeText(MapActivity.this, "NOT IN YOUR AREA", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Sends the landmark form and pin to the backend, as AddLandmark for new landmarks or
     * UpdateLandmark in EDIT mode.
     */
    private class LandmarkAddUpdate extends AsyncTask<Void, Void, Void> {
        String methodName = "", parameters = "";

        @Override
        protected void onPreExecute() {
            message = "";
            rotateLoading.setVisibility(View.VISIBLE);
            addLandmark.setEnabled(false);
            // The endpoint name is appended directly to GlobalVariables.URL, followed by the query
            // string built below.
            methodName = operationType.equals("EDIT") ? "UpdateLandmark" : "AddLandmark";
            try {
                // Built here on the UI thread because it reads the TextViews. Only the free-text
                // name and description are URL-encoded; the coordinates are the String.valueOf
                // forms of doubles taken from the map tap.
                parameters = "?LandmarkName=" + URLEncoder.encode(landmarkName.getText().toString().trim(), "UTF-8")
                        + "&Description=" + URLEncoder.encode(landmarkDesc.getText().toString().trim(), "UTF-8")
                        + "&Lat=" + latitude + "&Long=" + longitude + "&North=" + north + "&South=" + south
                        + "&East=" + east + "&West=" + west + "&UserId=" + MainActivity.userId;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends a POST with no body, since all data is in the query string, along with the API key
         * and auth headers. The server's ResponseDesc becomes message.
         */
        protected Void doInBackground(Void... unused) {
            try {
                OkHttpClient client = new OkHttpClient();
                com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                        .url(GlobalVariables.URL + methodName + parameters)
                        .post(null)
                        .addHeader(GlobalVariables.KEY_NAME, GlobalVariables.API_KEY)
                        .addHeader(GlobalVariables.AUTH_NAME, GlobalVariables.AUTH_KEY)
                        .build();

                com.squareup.okhttp.Response response = client.newCall(request).execute();
                String result = response.body().string();
                parseJSONStringToJSONObject(result, "Landmark");
            } catch (Exception ex) {
                message = "SOME ERROR OCCURRED";
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Any non-empty message, success text or error, is shown in a dialog. "OP" makes its OK
         * button close the activity.
         */
        protected void onPostExecute(Void unused) {
            rotateLoading.setVisibility(View.INVISIBLE);
            addLandmark.setEnabled(true);
            if (!message.equals("")) {
                showDialog(message, "OK", "", false, "OP");
            }
        }
    }

    /**
     * Asks the backend to request a fresh fix from the terminal, then on success hands over to
     * InstantCurrentLocation to wait for it.
     */
    private class SendLocationCommand extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            message = "";
            rotateLoading.setVisibility(View.VISIBLE);
            rotateLoading.start();
            refresh.setEnabled(false);
            mapType.setEnabled(false);
            engineKill.setEnabled(false);
            engineRelease.setEnabled(false);
            instantLocation.setEnabled(false);
        }

        /**
         * Unlike the other tasks, this catch leaves message empty, so a failed request reaches
         * onPostExecute with the responseCode from the previous parse.
         */
        protected Void doInBackground(Void... unused) {
            try {

                OkHttpClient client = new OkHttpClient();
                com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                        .url(GlobalVariables.URL + "GetLatestLocationByCommand?TerminalNo=" + HomeFragment.selectedTerminalId)
                        .get()
                        .addHeader(GlobalVariables.KEY_NAME, GlobalVariables.API_KEY)
                        .addHeader(GlobalVariables.AUTH_NAME, GlobalVariables.AUTH_KEY)
                        .build();

                com.squareup.okhttp.Response response = client.newCall(request).execute();
                String result = response.body().string();
                parseJSONStringToJSONObject(result, "command");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void unused) {
            // On success the spinner and disabled buttons stay as they are, because the chained
            // InstantCurrentLocation owns the loading state from here. Only the failure paths call
            // endLoading.
            if (message.equals("")) {
                if (responseCode.equals("1")) {
                    instantCurrentLocation = new InstantCurrentLocation();
                    instantCurrentLocation.execute();
                } else {
                    endLoading();
                    Toast.makeText(MapActivity.this, "Some error occurred!",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                endLoading();
                Toast.makeText(MapActivity.this, "Some error occurred!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    // ASync for Location
    private class InstantCurrentLocation extends AsyncTask<Void, Void, Void> {

        /**
         * Fetches the terminal's latest response. In "current" mode it draws it at once. In
         * "instant" mode it polls every 6 seconds until the Time changes. The spinner is made
         * visible only for Home, but it is started in every mode.
         */
        @Override
        protected void onPreExecute() {
            message = "";
            if (isFromHome) {
                rotateLoading.setVisibility(View.VISIBLE);
            }
            rotateLoading.start();
            refresh.setEnabled(false);
            mapType.setEnabled(false);
            engineKill.setEnabled(false);
            engineRelease.setEnabled(false);
            instantLocation.setEnabled(false);
        }

        /**
         * The terminal id is URL-encoded here; the command and engine requests send it as is.
         */
        protected Void doInBackground(Void... unused) {
            try {
                OkHttpClient client = new OkHttpClient();
                com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                        .url(GlobalVariables.URL + "GetTerminalsLastResponses?TerminalNo=" + URLEncoder.encode(HomeFragment.selectedTerminalId, "UTF-8"))
                        .get()
                        .addHeader(GlobalVariables.KEY_NAME, GlobalVariables.API_KEY)
                        .addHeader(GlobalVariables.AUTH_NAME, GlobalVariables.AUTH_KEY)
                        .build();

                com.squareup.okhttp.Response response = client.newCall(request).execute();
                String result = response.body().string();
                parseJSONStringToJSONObject(result, "current");
            } catch (Exception ex) {
                message = "SOME ERROR OCCURRED";
                ex.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void unused) {
            if (!message.equals("")) {
                endLoading();
                Toast.makeText(MapActivity.this, message, Toast.LENGTH_LONG).show();
            } else {
                if (METHODTYPEKEY.equals("current")) {
                    endLoading();
                    // org.json's getString returns the text "null" for a JSON null. A null Speed
                    // therefore means the terminal has no usable fix, and nothing is drawn.
                    if (curSpeed.equals("null")) {
                        Toast.makeText(MapActivity.this, "NO DATA FOUND",
                                Toast.LENGTH_LONG).show();
                    } else {
                        if (isFromHome)
                            Toast.makeText(MapActivity.this, "Current Location",
                                    Toast.LENGTH_LONG).show();
                        drawOnMap();
                    }
                } else {
                    // A different Time means the device answered the command, and that Time
                    // becomes the new baseline. For example, if the old value was "X 10:15:30" and
                    // the response still says "X 10:15:30", the task waits 6 s and asks again.
                    if (!oldPolId.equals(newPolId)) {
                        oldPolId = newPolId;
                        endLoading();
                        if (curSpeed.equals("null")) {
                            Toast.makeText(MapActivity.this, "NO DATA FOUND",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MapActivity.this, "Instant Location",
                                    Toast.LENGTH_LONG).show();
                            drawOnMap();
                        }
                    } else {
                        // Each retry is a fresh task stored in instantCurrentLocation, so the
                        // cancel call below reaches the latest one. The loop ends only on a new
                        // Time, an error, or isCancelled being set by leaving the screen.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (isCancelled) {
                                    endLoading();
                                    instantCurrentLocation.cancel(true);
                                } else {
                                    instantCurrentLocation = new InstantCurrentLocation();
                                    instantCurrentLocation.execute();
                                }

                            }
                        }, 6000);
                    }
                }
            }
        }
    }

    /**
     * Sends an engine kill (alarmID 5) or release (alarmID 4) command for the selected terminal,
     * tagged with the user id and the phone's manufacturer and model.
     */
    private class EngineTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            message = "";
            // Reset so a failed parse cannot leave a previous command's value.
            waitTime = 0;
            rotateLoading.setVisibility(View.VISIBLE);
            rotateLoading.start();
            refresh.setEnabled(false);
            mapType.setEnabled(false);
            engineKill.setEnabled(false);
            engineRelease.setEnabled(false);
            instantLocation.setEnabled(false);
        }

        protected Void doInBackground(Void... unused) {
            try {

                OkHttpClient client = new OkHttpClient();
                com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                        .url(GlobalVariables.URL + "GetEngineKillandReleaseByCommand?TerminalNo=" + HomeFragment.selectedTerminalId + "&AlarmId=" + alarmID + "&UserId=" + MainActivity.userId + "&MobileDevice=" + URLEncoder.encode(Build.MANUFACTURER + "_" + Build.MODEL, "UTF-8"))
                        .get()
                        .addHeader(GlobalVariables.KEY_NAME, GlobalVariables.API_KEY)
                        .addHeader(GlobalVariables.AUTH_NAME, GlobalVariables.AUTH_KEY)
                        .build();

                com.squareup.okhttp.Response response = client.newCall(request).execute();
                String result = response.body().string();
                parseJSONStringToJSONObject(result, "command");

            } catch (Exception ex) {
                message = "SOME ERROR OCCURRED";
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * A request error and a non-"1" responseCode show the same retry toast. Only an accepted
         * command keeps the buttons locked for startEngineKRTimer.
         */
        protected void onPostExecute(Void unused) {
            if (!message.equals("")) {
                endLoading();
                Toast.makeText(MapActivity.this, "Please try again, later!",
                        Toast.LENGTH_SHORT).show();
            } else if (responseCode.equals("1")) {
                startEngineKRTimer(waitTime, Integer.parseInt(alarmID));
            } else {
                endLoading();
                Toast.makeText(MapActivity.this, "Please try again, later!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Hides the spinner and frees the buttons that a request disabled. */
    private void endLoading() {
        rotateLoading.setVisibility(View.INVISIBLE);
        rotateLoading.stop();
        refresh.setEnabled(true);
        mapType.setEnabled(true);
        engineKill.setEnabled(true);
        engineRelease.setEnabled(true);
        instantLocation.setEnabled(true);
    }

    /**
     * Shows the command as sent and changes the pressed button's label to R.string.process. After
     * 1000 ms it restores the kill or release label and unlocks the controls. alarmID 5 updates
     * the kill button, and 4 the release button.
     */
    private void startEngineKRTimer(int waitTime, int alarmID) {
        Toast.makeText(MapActivity.this, "Command Send Successfully",
                Toast.LENGTH_LONG).show();
        if (alarmID == 5) {
            engineKill.setText(R.string.process);
        } else if (alarmID == 4) {
            engineRelease.setText(R.string.process);
        }
        new Handler().postDelayed(() -> {
            if (alarmID == 5) {
                engineKill.setText(R.string.kill);
            } else if (alarmID == 4) {
                engineRelease.setText(R.string.release);
            }
            endLoading();
        }, 1000);
    }

    // *** Map Ready Method ***
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Keeps the map for the rest of the activity. With neither fine nor coarse location
        // permission granted, the method returns at once, so the style, tap and location-button
        // listeners, the Alert marker and the building layer are never set.
        mMap = googleMap;

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            mMap.setMyLocationEnabled(true);
        }
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = mMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.google_map));

            // setMapStyle returns false when the raw JSON style cannot be parsed. The map then
            // keeps its default look.
            if (!success) {
                Log.e("MapsActivityRaw", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("MapsActivityRaw", "Can't find style.", e);
        }

        // Adding Place
        mMap.setOnMapClickListener(point -> {
            // Only landmark mode with editing enabled reacts to taps. Each tap clears the whole
            // map, so there is only one pin at a time, and records both the point and the visible
            // region's corners: northeast gives north and east, southwest gives south and west.
            if (isLandMarkView) {
                if (isEditEnable) {
                    mMap.clear();
                    latitude = String.valueOf(point.latitude);
                    longitude = String.valueOf(point.longitude);

                    LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
                    north = String.valueOf(bounds.northeast.latitude);
                    east = String.valueOf(bounds.northeast.longitude);
                    south = String.valueOf(bounds.southwest.latitude);
                    west = String.valueOf(bounds.southwest.longitude);

                    landmarkView.setVisibility(View.VISIBLE);
                    mMap.addMarker(new MarkerOptions().position(point));
                }
            }
        });

        // Returning false lets the map go on with its default move to the user's location after
        // the GPS check.
        mMap.setOnMyLocationButtonClickListener(() -> {
            statusCheck();
            return false;
        });

        // Alert drawing happens here rather than in onCreate because it needs mMap.
        if (isFromAlert) {
            drawOnMapAlert();
        }
        mMap.setBuildingsEnabled(true);
    }

    /**
     * Shows the enable-GPS prompt only when the GPS provider is off. Network-based location does
     * not count.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * The dialog cannot be dismissed from outside; the user must pick between opening system
     * location settings and closing it.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("ENABLE GPS", (dialog, id) -> {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                })
                .setNegativeButton("LEAVE IT", (dialog, id) -> dialog.cancel());
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Draws the vehicle from the shared cur* fields. The first call, or the first after
     * isFirstTime is reset, creates the marker and zooms in. Later calls either redraw on a
     * cleared map (Home) or slide the existing marker (other modes). curLat, curLong and
     * curDirection must parse as numbers, or parseDouble or parseFloat throws.
     */
    private void drawOnMap() {
        String icon = "";
        eol = System.getProperty("line.separator");
        // Icon by state: "IGNITION OFF" is brown, "IGNITION ON" at speed "0" is blue, "IGNITION
        // ON" while moving is green, and anything else is brown. For example, status "IGNITION ON"
        // with speed "42" gives car_green.
        if (curStatus.equals("IGNITION OFF")) {
            icon = "car_brown";
        } else if (curStatus.equals("IGNITION ON") && curSpeed.equals("0")) {
            icon = "car_blue";
        } else if (curStatus.equals("IGNITION ON")) {
            icon = "car_green";
        } else {
            icon = "car_brown";
        }

        LatLng pos = new LatLng(Double.parseDouble(curLat), Double.parseDouble(curLong));

        if (isFirstTime) {
            isFirstTime = false;
            // Removing the old marker first keeps a forced redraw from the place toggles from
            // leaving two vehicle markers.
            if (currentPositionMarker != null) currentPositionMarker.remove();

            currentPositionMarker = mMap.addMarker(
                    new MarkerOptions()
                            .position(pos)
                            .icon(BitmapDescriptorFactory.fromBitmap(resizeGoogleMapIcons(icon, screenHeight / 23, screenHeight / 23))).rotation(Float.parseFloat(curDirection))
            );

            // The zoom to 17 is delayed 500 ms and sent to the UI thread through runOnUiThread.
            new Handler().postDelayed(() -> runOnUiThread(() -> mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 17.0f))), 500);

            // AData is shown as a temperature, and an empty value shows "-". The other labels are
            // filled the same way in both branches.
            if (curAdata != null && !curAdata.equals("")) {
                temprature.setText(curAdata + "'C");
                speed.setText(curSpeed + " km/h");
                status.setText(curStatus);
                regNo.setText(HomeFragment.selectedRegNo);
                location.setText(curLocation);
                datetime.setText(curDate + " " + curTime);
            } else {
                temprature.setText("-");
                speed.setText(curSpeed + " km/h");
                status.setText(curStatus);
                regNo.setText(HomeFragment.selectedRegNo);
                location.setText(curLocation);
                datetime.setText(curDate + " " + curTime);
            }
        } else {

            if (curAdata != null && !curAdata.equals("")) {
                new Handler().postDelayed(() -> runOnUiThread(() -> mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(curLat), Double.parseDouble(curLong)), mMap.getCameraPosition().zoom))), 500);

                if (isFromHome) {
                    if (mMap != null) {
                        // Home mode rebuilds the marker on a cleared map. The clear also removes
                        // any place markers, and the new vehicle marker is not stored in
                        // currentPositionMarker.
                        mMap.clear();
                    }
                    mMap.addMarker(
                            new MarkerOptions()
                                    .position(pos)
                                    .icon(BitmapDescriptorFactory.fromBitmap(resizeGoogleMapIcons(icon, screenHeight / 23, screenHeight / 23))).rotation(Float.parseFloat(curDirection))
                    );
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, mMap.getCameraPosition().zoom));
                } else {
                    // In other modes the stored marker slides to the new fix over 9 seconds, so
                    // currentPositionMarker must already exist from a first draw.
                    animateMarkerToGB(currentPositionMarker, new LatLng(Double.parseDouble(curLat), Double.parseDouble(curLong)), new LatLngInterpolator.Linear(), icon);
                }
                temprature.setText(curAdata + "'C");
                speed.setText(curSpeed + " km/h");
                status.setText(curStatus);
                regNo.setText(HomeFragment.selectedRegNo);
                location.setText(curLocation);
                datetime.setText(curDate + " " + curTime);
            } else {
                new Handler().postDelayed(() -> runOnUiThread(() -> mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(curLat), Double.parseDouble(curLong)), mMap.getCameraPosition().zoom))), 500);

                if (isFromHome) {
                    if (mMap != null) {
                        mMap.clear();
                    }
                    mMap.addMarker(
                            new MarkerOptions()
                                    .position(pos)
                                    .icon(BitmapDescriptorFactory.fromBitmap(resizeGoogleMapIcons(icon, screenHeight / 23, screenHeight / 23))).rotation(Float.parseFloat(curDirection))
                    );
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, mMap.getCameraPosition().zoom));
                } else {
                    animateMarkerToGB(currentPositionMarker, new LatLng(Double.parseDouble(curLat), Double.parseDouble(curLong)), new LatLngInterpolator.Linear(), icon);
                }
                temprature.setText("-");
                speed.setText(curSpeed + " km/h");
                status.setText(curStatus);
                regNo.setText(HomeFragment.selectedRegNo);
                location.setText(curLocation);
                datetime.setText(curDate + " " + curTime);
            }
            position++;
        }
    }

    /**
     * Draws the stored alarm position from the Alerts.selected* fields on a cleared map. Direction
     * is not a rotation here: it becomes part of the icon name, so "IGNITION ON" with speed "12"
     * and direction "90" looks for a drawable named "green90".
     */
    private void drawOnMapAlert() {
        if (mMap != null) {
            mMap.clear();
        }
        String icon = "";
        eol = System.getProperty("line.separator");
        if (Alerts.selectedStatus.equals("IGNITION OFF")) {
            icon = "brown" + Alerts.selectedDirection;
        } else if (Alerts.selectedStatus.equals("IGNITION ON") && Alerts.selectedSpeed.equals("0")) {
            icon = "blue" + Alerts.selectedDirection;
        } else if (Alerts.selectedStatus.equals("IGNITION ON")) {
            icon = "green" + Alerts.selectedDirection;
        } else {
            // Any other status uses "brown0", which is also the fallback icon name in
            // resizeGoogleMapIcons.
            icon = "brown0";
        }

        LatLng pos = new LatLng(Double.parseDouble(Alerts.selectedLat),
                Double.parseDouble(Alerts.selectedLong));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 16.0f));
        mMap.addMarker(new MarkerOptions().title("VEHICLE ID: " + HomeFragment.selectedRegNo + "\n").position(pos).icon(BitmapDescriptorFactory.fromBitmap(resizeGoogleMapIcons(icon, screenHeight / 23, screenHeight / 23))));
        temprature.setText("-");
        speed.setText(Alerts.selectedSpeed + " KM/H");
        status.setText(Alerts.selectedStatus);
        location.setText((Alerts.selectedLocation));
        datetime.setText((Alerts.selectedDateTime));
    }

    /**
     * Looks up a drawable by name in this package and scales it to width × height without
     * filtering. getIdentifier returns 0 for an unknown name, decodeResource then gives null, and
     * the "brown0" drawable is used instead, so every car icon name built from a status and
     * direction still draws something.
     */
    public Bitmap resizeGoogleMapIcons(String iconName, int width, int height) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier(iconName, "drawable",
                        getPackageName()));
        if (imageBitmap == null) {
            imageBitmap = BitmapFactory.decodeResource(getResources(),
                    getResources().getIdentifier("brown0", "drawable",
                            getPackageName()));
        }
        return Bitmap.createScaledBitmap(imageBitmap, width,
                height, false);
    }

    //**** Dialog ****//
    private void showDialog(String message, String btn_okay, String btn_cancel,
                            Boolean closeOnConfirm, String operation) {
        // With closeOnConfirm, OK leaves the screen and a negative button with the given label
        // does nothing. Without it, there is only an OK button, which leaves the screen only when
        // operation is "OP". In both cases the dialog can be dismissed without leaving.
        if (closeOnConfirm) {
            new DialogSheet(MapActivity.this)
                    .setTitle("UTS Tracking")
                    .setMessage(message)
                    .setColoredNavigationBar(true)
                    .setTitleTextSize(20)
                    .setCancelable(true)
                    .setTitleTextColor(Color.BLACK)
                    .setMessageTextColor(Color.BLACK)
                    .setPositiveButton(btn_okay, v -> {
                        // Calls the base class's back handling directly, skipping this class's
                        // onBackPressed override.
                        super.onBackPressed();
                    })
                    .setNegativeButton(btn_cancel, v -> {

                    })
                    .setIconDrawable(getResources().getDrawable(R.mipmap.ic_launcher))
                    .setBackgroundColor(Color.WHITE)  // Your custom background color
                    .setButtonsColorRes(R.color.colorAccent)
                    .show();
        } else {
            new DialogSheet(MapActivity.this)
                    .setTitle("UTS Tracking")
                    .setMessage(message)
                    .setColoredNavigationBar(true)
                    .setTitleTextSize(20)
                    .setCancelable(true)
                    .setTitleTextColor(Color.BLACK)
                    .setMessageTextColor(Color.BLACK)
                    .setPositiveButton(btn_okay, view -> {
                        if (operation.equals("OP")) {
                            super.onBackPressed();
                        }
                    })
                    .setIconDrawable(getResources().getDrawable(R.mipmap.ic_launcher))
                    .setBackgroundColor(Color.WHITE)  // Your custom background color
                    .setButtonsColorRes(R.color.colorAccent)
                    .show();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network that is connected or connecting. No request is
        // made, so a connected network with no working internet still passes.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    //*** Override Methods ***//
    @Override
    public void onBackPressed() {
        // Flags cancellation before leaving so a pending instant-location retry ends instead of
        // starting another request.
        isCancelled = true;
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        isCancelled = true;
        // Stops the countdown while the activity is hidden; onRestart starts a new one through
        // initializeTimer.
        progressBar.cancelTimer();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initializeTimer();
    }

    @Override
    protected void onPause() {
        // Pausing ends the instant-location retry loop at its next check; onResume clears the flag
        // but does not restart the loop.
        isCancelled = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCancelled = false;
    }

    // **** Blink Function ****
    public static View makeMeBlink(View v, int duration, int offset) {
        // Fades the view from transparent to opaque and back, forever. duration is the length of
        // one fade in milliseconds, and offset delays each start. Returns the same view so calls
        // can be chained.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(duration); //You can manage the time of the blink with this parameter
        anim.setStartOffset(offset);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        v.startAnimation(anim);
        return v;
    }

    /**
     * Slides the marker from its current position to finalPosition over 9000 ms with
     * accelerate-decelerate easing. It reposts itself about every 16 ms, and each frame also
     * resets the rotation from curDirection and sets the icon again.
     */
    private void animateMarkerToGB(final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator, final String icon) {
        final LatLng startPosition = marker.getPosition();
        final Handler handler = new Handler();
        // The animation runs on uptime milliseconds, which do not jump when the wall clock
        // changes.
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final float durationInMs = 9000;
        handler.post(new Runnable() {
            long elapsed;
            float t;

            @Override
            public void run() {
                // Calculate progress using interpolator
                elapsed = SystemClock.uptimeMillis() - start;
                // Raw progress from 0 to just over 1. At 2250 ms t is 0.25, but the eased value v
                // is about 0.15. At 4500 ms both are 0.5.
                t = elapsed / durationInMs;

                float v = interpolator.getInterpolation(t);

                marker.setPosition(latLngInterpolator.interpolate(v, startPosition, finalPosition));
                // Reads the shared curDirection on every frame, so a fix that arrives mid-slide
                // changes the heading at once.
                marker.setRotation(Float.parseFloat(curDirection));
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(resizeGoogleMapIcons(icon, screenHeight / 23, screenHeight / 23)));
                // Repeat till progress is complete.
                if (t < 1.0f) {
                    // Stops reposting once t reaches 1, so the last frame runs slightly past 9000
                    // ms.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }
}
