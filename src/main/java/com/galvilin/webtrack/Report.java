/*
 * Lists the reports a user may run for the selected terminal and collects a time window plus any
 * extra inputs a report needs. It then fetches the report from the web service and turns its JSON
 * into lists for the next screen. On start the window defaults to the last two hours, and
 * GetReportsByUserId loads the report catalogue; its onPostExecute fills the list and installs the
 * click handler. A click sets selectedReportMethodName and the hasGraph/hasTemp flags, then starts
 * ReportServiceTask directly or after an input dialog or the event-type bottom sheet.
 * ReportServiceTask sends a GET request built from those values, and parseJSONStringToJSONObject
 * stores the result in public static lists before onPostExecute opens ReportDetail or TripsList.
 */
package com.galvilin.webtrack;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.marcoscg.dialogsheet.DialogSheet;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.victor.loading.rotate.RotateLoading;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stream.customalert.CustomAlertDialogue;
import stream.customalert.CustomAlertDialogue.Style;

import static com.galvilin.webtrack.GlobalVariables.API_KEY;
import static com.galvilin.webtrack.GlobalVariables.AUTH_KEY;
import static com.galvilin.webtrack.GlobalVariables.AUTH_NAME;
import static com.galvilin.webtrack.GlobalVariables.KEY_NAME;
import static com.galvilin.webtrack.GlobalVariables.URL;
import static com.galvilin.webtrack.MainActivity.customerId;
import static com.galvilin.webtrack.MainActivity.groupId;
import static com.galvilin.webtrack.MainActivity.userId;
import static com.galvilin.webtrack.ui.home.HomeFragment.selectedTerminalId;

/**
 * Screen behind the report list. Views are bound in onCreate, and the fields below are then read
 * and written by click handlers, dialogs and two AsyncTasks. Each task runs onPreExecute and
 * onPostExecute on the UI thread, and only doInBackground performs the network call and the
 * parsing.
 */
public class Report extends AppCompatActivity {
    RelativeLayout back, bottomSheetView;
    TextView startTime, endTime;
    /**
     * Used only through its format(pattern, date) calls. The text it writes into startTime and
     * endTime is the exact string later sent to the server as dtFrom and dtTo.
     */
    DateFormat df = new DateFormat();
    /**
     * Kept in step with the startTime/endTime text. compareDates works on these Date values, while
     * the request reads the text fields.
     */
    Date startDate, endDate;
    Button oneDay, previousDay, manual, all, mainPower, geoFence, cancelSheet;
    RotateLoading rotateLoading;
    ListView listview;
    /**
     * Error text shared between the background work and onPostExecute. Each task clears it in
     * onPreExecute; an empty string after the call means success, and anything else is shown in a
     * dialog.
     */
    String message = "";

    /**
     * Filled by the catalogue branch of parseJSONStringToJSONObject. The list click handler reads
     * this list and the four below by the clicked row's position.
     */
    ArrayList<String> reportIds;
    ArrayList<String> reportNames;
    ArrayList<String> descriptions;
    ArrayList<String> isGroupReports;
    ArrayList<String> reportMethodsNames;

    /**
     * One entry per detail row of a trip report, taken from that row's TripTimeFrom, TripTimeTo
     * and Distance values. ReportServiceTask clears all three lists before each request because
     * the parser only appends to them. TripsList is opened only when tripTimeFrom is not empty.
     */
    public static ArrayList<String> tripTimeFrom = new ArrayList<>();
    public static ArrayList<String> tripTimeTo = new ArrayList<>();
    public static ArrayList<String> tripDistance = new ArrayList<>();

    /**
     * Column titles of the detail table, in the same order as detailsTitle. The array is rebuilt
     * on every parse that finds a "detail" section.
     */
    public static String[] COLUMN_HEADER_NAME;

    /**
     * Title/value pairs split at the first comma of each server value. For example, "Speed,80"
     * gives the title "Speed" and the value "80". The parser replaces all six lists with new ones
     * on each "Normal" parse.
     */
    public static ArrayList<String> headerTitle;
    public static ArrayList<String> headerValues;
    public static ArrayList<String> parametersTitle;
    public static ArrayList<String> parameterValues;
    public static ArrayList<String> detailsTitle;
    public static ArrayList<String> detailsValues;
    /**
     * Detail values stored column by column: one inner list per key of the first row, holding that
     * column's values row by row. For example, rows {Time:"Time,10:00", Speed:"Speed,40"} and
     * {Time:"Time,10:05", Speed:"Speed,55"} give [[10:00, 10:05], [40, 55]].
     */
    public static List<List<String>> listoflist = new ArrayList<List<String>>();
    /**
     * Graph points as two-element lists of value then label. Filled only when hasGraph is true
     * during parsing.
     */
    public static List<List<String>> listoflistgraph = new ArrayList<List<String>>();
    /**
     * Method name and display name of the report last chosen, plus the window read back from the
     * report's "Date From"/"Date To" parameters. These are static, so they outlive this activity
     * instance.
     */
    public static String selectedReportMethodName = "", selectedReportName = "", selectedFromTime = "", selectedToTime = "";
    /**
     * Both flags are reset to false on every list click and then set per report id. hasGraph
     * decides whether graph points are parsed and which screen is opened; hasTemp only changes the
     * Temp extra.
     */
    Boolean hasGraph = false;
    Boolean hasTemp = false;
    /**
     * costPerLitre holds the first input of either dialog, so it also carries the single value
     * from showSingleInputDialog. distancePerLitre is set only by the two-field dialog.
     */
    String costPerLitre = "", distancePerLitre = "";
    /**
     * Text of the event button pressed in the bottom sheet. It is sent as EventName in the
     * GetEventReport request.
     */
    String selectedEventType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_report);

        startTime = findViewById(R.id.startDate);
        endTime = findViewById(R.id.endDate);
        back = findViewById(R.id.backButton);
        rotateLoading = findViewById(R.id.rotateloading);
        oneDay = findViewById(R.id.currentDay);
        previousDay = findViewById(R.id.previousDay);
        manual = findViewById(R.id.manual);
        listview = findViewById(R.id.listview);
        geoFence = findViewById(R.id.geoFence);
        mainPower = findViewById(R.id.mainPower);
        all = findViewById(R.id.all);
        bottomSheetView = findViewById(R.id.bottomSheetView);
        cancelSheet = findViewById(R.id.cancelSheet);

        // Default window is the last two hours up to now. Calendar.HOUR is the 12-hour field, but
        // add() still moves the time back by two hours across noon or midnight, so 01:00 becomes
        // 23:00 of the previous day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.HOUR, -2);

        startTime.setText(df.format("yyyy-MM-dd kk:mm:ss", cal.getTime()));
        endTime.setText(df.format("yyyy-MM-dd kk:mm:ss", new Date()));

        // The Date fields are set to the same instants as the text above, so compareDates judges
        // the window that is actually displayed.
        endDate = new Date();
        startDate = cal.getTime();

        back.setOnClickListener(v -> onBackPressed());

        // Start-time picker shown as a bottom sheet. maxDateRange(new Date()) limits choices to
        // the moment the picker opens, which prevents future start times.
        startTime.setOnClickListener(v -> {
            SingleDateAndTimePickerDialog.Builder singleBuilder = new SingleDateAndTimePickerDialog.Builder(Report.this)
                    .bottomSheet()
                    .backgroundColor(getResources().getColor(R.color.grey_85))
                    .mainColor(getResources().getColor(R.color.black))
                    .titleTextColor(getResources().getColor(R.color.black))
                    .maxDateRange(new Date())
                    .todayText("Today")
                    .displayListener(select -> {
                        // Runs when the picker is displayed. It copies the picker's current date
                        // into startDate and gives the three preset buttons their unselected look,
                        // since a manual choice replaces any preset.
                        startDate = select.getDate();
                        oneDay.setBackground(getResources().getDrawable(R.drawable.interval_button_bg));
                        previousDay.setBackground(getResources().getDrawable(R.drawable.interval_button_bg));
                        manual.setBackground(getResources().getDrawable(R.drawable.interval_button_bg));
                        oneDay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        previousDay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        manual.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    })
                    .title("Date Picker")
                    .listener(startDate -> {
                        // The lambda parameter has the same name as the field, so this. is needed
                        // to store the confirmed value. The text is updated as well because the
                        // request reads it.
                        this.startDate = startDate;
                        startTime.setText(df.format("yyyy-MM-dd kk:mm:ss", startDate));
                    });
            singleBuilder.display();
        });

        // End-time picker. It mirrors the start-time picker but writes endDate and the endTime
        // text.
        endTime.setOnClickListener(v -> {
            SingleDateAndTimePickerDialog.Builder singleBuilder = new SingleDateAndTimePickerDialog.Builder(Report.this)
                    .bottomSheet()
                    .backgroundColor(getResources().getColor(R.color.grey_85))
                    .mainColor(getResources().getColor(R.color.black))
                    .titleTextColor(getResources().getColor(R.color.black))
                    .maxDateRange(new Date())
                    .todayText("Today")
                    .displayListener(select -> {
                        endDate = select.getDate();
                        oneDay.setBackground(getResources().getDrawable(R.drawable.interval_button_bg));
                        previousDay.setBackground(getResources().getDrawable(R.drawable.interval_button_bg));
                        manual.setBackground(getResources().getDrawable(R.drawable.interval_button_bg));
                        oneDay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        previousDay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        manual.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    })
                    .title("Date Picker")
                    .listener(endDate -> {
                        // As with the start picker, this. is needed because the parameter shadows
                        // the endDate field.
                        this.endDate = endDate;
                        endTime.setText(df.format("yyyy-MM-dd kk:mm:ss", endDate));
                    });
            singleBuilder.display();
        });

        // "Today" preset: from local midnight to the click time. Clicked at 14:30 it gives
        // 00:00:00 to 14:30 of the same day. It highlights its own button and resets the other
        // two.
        oneDay.setOnClickListener(v -> {
            oneDay.setBackground(getResources().getDrawable(R.drawable.interval_button_inverse));
            previousDay.setBackground(getResources().getDrawable(R.drawable.interval_button_bg));
            manual.setBackground(getResources().getDrawable(R.drawable.interval_button_bg));
            oneDay.setTextColor(getResources().getColor(R.color.white));
            previousDay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            manual.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            // A new GregorianCalendar starts at the current time in the device's default zone.
            // Clearing hour, minute, second and millisecond leaves today's midnight.
            GregorianCalendar CalendarFrom = new GregorianCalendar();
            CalendarFrom.set(Calendar.HOUR_OF_DAY, 0);
            CalendarFrom.set(Calendar.MINUTE, 0);
            CalendarFrom.set(Calendar.SECOND, 0);
            CalendarFrom.set(Calendar.MILLISECOND, 0);
            startTime.setText(df.format("yyyy-MM-dd kk:mm:ss", CalendarFrom.getTime()));
            endTime.setText(df.format("yyyy-MM-dd kk:mm:ss", new Date()));

            // Both Date fields are refreshed together with the text so compareDates sees the
            // preset window.
            endDate = new Date();
            startDate = CalendarFrom.getTime();

        });

        // "Previous day" preset: from yesterday's midnight to today's midnight.
        previousDay.setOnClickListener(v -> {
            previousDay.setBackground(getResources().getDrawable(R.drawable.interval_button_inverse));
            oneDay.setBackground(getResources().getDrawable(R.drawable.interval_button_bg));
            manual.setBackground(getResources().getDrawable(R.drawable.interval_button_bg));
            previousDay.setTextColor(getResources().getColor(R.color.white));
            oneDay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            manual.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            GregorianCalendar CalendarFrom = new GregorianCalendar();
            CalendarFrom.set(Calendar.HOUR_OF_DAY, 0);
            CalendarFrom.set(Calendar.MINUTE, 0);
            CalendarFrom.set(Calendar.SECOND, 0);
            CalendarFrom.set(Calendar.MILLISECOND, 0);
            // add(DATE, -1) rolls over month and year boundaries. On the first of March it yields
            // the last day of February.
            CalendarFrom.add(Calendar.DATE, -1);
            startTime.setText(df.format("yyyy-MM-dd kk:mm:ss", CalendarFrom.getTime()));
            // Built separately from CalendarFrom so it stays at today's midnight. The window is 24
            // hours except across a daylight-saving change, when midnight-to-midnight is 23 or 25
            // hours.
            GregorianCalendar CalendarTo = new GregorianCalendar();
            CalendarTo.set(Calendar.HOUR_OF_DAY, 0);
            CalendarTo.set(Calendar.MINUTE, 0);
            CalendarTo.set(Calendar.SECOND, 0);
            CalendarTo.set(Calendar.MILLISECOND, 0);
            CalendarTo.add(Calendar.DATE, 0);
            endTime.setText(df.format("yyyy-MM-dd kk:mm:ss", CalendarTo.getTime()));

            startDate = CalendarFrom.getTime();
            endDate = CalendarTo.getTime();
        });

        // Event-type button in the bottom sheet. Its label becomes selectedEventType, which is
        // sent as EventName. It then re-enables the controls that showBottomSheet disabled and
        // starts the event report if a network is available.
        all.setOnClickListener(v -> {
            bottomSheetView.setVisibility(View.GONE);
            // The visible button text is what the server receives, so changing the label in the
            // layout also changes the request.
            selectedEventType = all.getText().toString();
            listview.setEnabled(true);
            startTime.setEnabled(true);
            endTime.setEnabled(true);
            previousDay.setEnabled(true);
            oneDay.setEnabled(true);
            if (isNetworkAvailable()) {
                new ReportServiceTask().execute();
            } else {
                Toast.makeText(Report.this, "INTERNET CONNECTIVITY PROBLEM", Toast.LENGTH_SHORT).show();
            }
        });

        // Same flow as the "all" button, but it sends this button's label as the event type.
        mainPower.setOnClickListener(v -> {
            bottomSheetView.setVisibility(View.GONE);
            selectedEventType = mainPower.getText().toString();
            listview.setEnabled(true);
            startTime.setEnabled(true);
            endTime.setEnabled(true);
            previousDay.setEnabled(true);
            oneDay.setEnabled(true);
            if (isNetworkAvailable()) {
                new ReportServiceTask().execute();
            } else {
                Toast.makeText(Report.this, "INTERNET CONNECTIVITY PROBLEM", Toast.LENGTH_SHORT).show();
            }
        });

        // Same flow again, with the geofence button's label as the event type.
        geoFence.setOnClickListener(v -> {
            bottomSheetView.setVisibility(View.GONE);
            selectedEventType = geoFence.getText().toString();
            listview.setEnabled(true);
            startTime.setEnabled(true);
            endTime.setEnabled(true);
            previousDay.setEnabled(true);
            oneDay.setEnabled(true);
            if (isNetworkAvailable()) {
                new ReportServiceTask().execute();
            } else {
                Toast.makeText(Report.this, "INTERNET CONNECTIVITY PROBLEM", Toast.LENGTH_SHORT).show();
            }
        });

        // Closes the event sheet without a request and restores the controls that showBottomSheet
        // disabled.
        cancelSheet.setOnClickListener(v -> {
            listview.setEnabled(true);
            startTime.setEnabled(true);
            endTime.setEnabled(true);
            previousDay.setEnabled(true);
            oneDay.setEnabled(true);
            bottomSheetView.setVisibility(View.GONE);
        });

        // Loads the report catalogue once when the screen is created. Without a network the list
        // stays empty and only a toast is shown.
        if (isNetworkAvailable()) {
            new GetReportsByUserId().execute();
        } else {
            Toast.makeText(this, "INTERNET CONNECTIVITY PROBLEM", Toast.LENGTH_SHORT).show();
        }

        // The event sheet starts hidden; only showBottomSheet makes it visible.
        bottomSheetView.setVisibility(View.GONE);
    }

    /**
     * Gate used before running most reports. It returns true only when start is strictly before
     * end and a network is available; otherwise it shows a dialog or toast and returns false. For
     * example, start 10:00 and end 09:00 gives a negative compareTo and the "bigger" dialog, and
     * 10:00 to 10:00 gives the "equal" dialog.
     */
    private Boolean compareDates() {
        Boolean status = false;
        if (endDate.compareTo(startDate) < 0) {
            showDialog("From Date cannot be bigger than Target date", "OK", "", false, "");
        } else if (startDate.equals(endDate)) {
            showDialog("Both Dates cannot be equal", "OK", "", false, "");
        } else {
            if (isNetworkAvailable()) {
                status = true;
            } else {
                Toast.makeText(Report.this, "INTERNET CONNECTIVITY PROBLEM", Toast.LENGTH_SHORT).show();
            }
        }
        return status;
    }

    /**
     * Fetches and parses one report for selectedReportMethodName, then routes to the next screen
     * from the UI thread.
     */
    private class ReportServiceTask extends AsyncTask<Void, Void, Void> {
        String fromTimeT, toTimeT;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread, so this is where view state is read and changed before the
            // background call.
            rotateLoading.setVisibility(View.VISIBLE);
            rotateLoading.start();
            // Cleared so an error from an earlier run is not shown again after a successful
            // request.
            message = "";

            // The window text is read here because doInBackground must not touch views. The server
            // gets exactly what is shown, in the yyyy-MM-dd kk:mm:ss form used throughout.
            fromTimeT = startTime.getText().toString().trim();
            toTimeT = endTime.getText().toString().trim();

            // Disabling the date controls and the list stops the user from changing the window or
            // starting a second report while this one runs.
            startTime.setEnabled(false);
            endTime.setEnabled(false);
            previousDay.setEnabled(false);
            oneDay.setEnabled(false);
            listview.setEnabled(false);

            // The parser only appends trip values, so clearing here keeps the three trip lists
            // limited to the current report.
            tripTimeFrom.clear();
            tripTimeTo.clear();
            tripDistance.clear();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // A new client is created for every request. The call below is synchronous, which
                // is only acceptable because this method runs off the UI thread.
                OkHttpClient client = new OkHttpClient();
                Request request;
                // costPerLitre holds whichever single value showSingleInputDialog collected. It is
                // sent under the parameter name each method uses: distance per litre, minutes per
                // litre or speed limit.
                if(selectedReportMethodName.equals("GetFuelDistanceReport")){
                    request = new Request.Builder()
                            .url(URL+selectedReportMethodName+"?TerminalNo=" + URLEncoder.encode(String.valueOf(selectedTerminalId), "UTF-8") + "&" +
                                    "dtFrom=" + URLEncoder.encode(fromTimeT, "UTF-8") + "&" +
                                    "dtTo=" + URLEncoder.encode(toTimeT, "UTF-8") + "&" +
                                    "PFuelDistancePerLtr=" + URLEncoder.encode(costPerLitre, "UTF-8"))
                            .get()
                            .addHeader(KEY_NAME, API_KEY)
                            .addHeader(AUTH_NAME, AUTH_KEY)
                            .build();
                }else if(selectedReportMethodName.equals("GetFuelTimeReport")){
                    request = new Request.Builder()
                            .url(URL+selectedReportMethodName+"?TerminalNo=" + URLEncoder.encode(String.valueOf(selectedTerminalId), "UTF-8") + "&" +
                                    "dtFrom=" + URLEncoder.encode(fromTimeT, "UTF-8") + "&" +
                                    "dtTo=" + URLEncoder.encode(toTimeT, "UTF-8") + "&" +
                                    "PFuelMinutesPerLtr=" + URLEncoder.encode(costPerLitre, "UTF-8"))
                            .get()
                            .addHeader(KEY_NAME, API_KEY)
                            .addHeader(AUTH_NAME, AUTH_KEY)
                            .build();
                } else if(selectedReportMethodName.equals("GetSpeedChartReport")){
                    request = new Request.Builder()
                            .url(URL+selectedReportMethodName+"?TerminalNo=" + URLEncoder.encode(String.valueOf(selectedTerminalId), "UTF-8") + "&" +
                                    "dtFrom=" + URLEncoder.encode(fromTimeT, "UTF-8") + "&" +
                                    "dtTo=" + URLEncoder.encode(toTimeT, "UTF-8") + "&" +
                                    "SpeedLimit=" + URLEncoder.encode(costPerLitre, "UTF-8"))
                            .get()
                            .addHeader(KEY_NAME, API_KEY)
                            .addHeader(AUTH_NAME, AUTH_KEY)
                            .build();
                }else if(selectedReportMethodName.equals("GetFuelSummaryReport")){
                    // Fuel summary is the only request with two extra inputs. Both come from
                    // showInputDialog, which accepts digits only.
                    request = new Request.Builder()
                            .url(URL+selectedReportMethodName+"?TerminalNo=" + URLEncoder.encode(String.valueOf(selectedTerminalId), "UTF-8") + "&" +
                                    "dtFrom=" + URLEncoder.encode(fromTimeT, "UTF-8") + "&" +
                                    "dtTo=" + URLEncoder.encode(toTimeT, "UTF-8") + "&" +
                                    "DistancePerLitre=" + URLEncoder.encode(distancePerLitre, "UTF-8") + "&" +
                                    "CostPerLitre=" + URLEncoder.encode(costPerLitre, "UTF-8"))
                            .get()
                            .addHeader(KEY_NAME, API_KEY)
                            .addHeader(AUTH_NAME, AUTH_KEY)
                            .build();
                }else if(selectedReportMethodName.equals("GetEventReport")){
                    // The event report adds EventName from the bottom-sheet button and sends it
                    // before the time window.
                    request = new Request.Builder()
                            .url(URL+selectedReportMethodName+"?TerminalNo=" + URLEncoder.encode(String.valueOf(selectedTerminalId), "UTF-8") + "&" +
                                    "EventName=" + URLEncoder.encode(selectedEventType, "UTF-8") + "&" +
                                    "dtFrom=" + URLEncoder.encode(fromTimeT, "UTF-8") + "&" +
                                    "dtTo=" + URLEncoder.encode(toTimeT, "UTF-8"))
                            .get()
                            .addHeader(KEY_NAME, API_KEY)
                            .addHeader(AUTH_NAME, AUTH_KEY)
                            .build();
                } else {
                    // Every other method sends only the terminal and the window, so any inputs
                    // left over from an earlier dialog are not included.
                    request = new Request.Builder()
                            .url(URL+selectedReportMethodName+"?TerminalNo=" + URLEncoder.encode(String.valueOf(selectedTerminalId), "UTF-8") + "&" +
                                    "dtFrom=" + URLEncoder.encode(fromTimeT, "UTF-8") + "&" +
                                    "dtTo=" + URLEncoder.encode(toTimeT, "UTF-8"))
                            .get()
                            .addHeader(KEY_NAME, API_KEY)
                            .addHeader(AUTH_NAME, AUTH_KEY)
                            .build();
                }
                // Runs the GET request and blocks until the response arrives. Network failures
                // throw and are caught below.
                Response response = client.newCall(request).execute();
                String responseBody = response.body().string();

                // The body is parsed here in the background, so the static lists and message are
                // ready before onPostExecute reads them.
                parseJSONStringToJSONObject(responseBody, "Normal");

            } catch (Exception ex) {
                // Catches anything the request or parse can throw apart from JSONException, which
                // the parser handles itself with "No Data Found!". This covers network errors and
                // bad indexes.
                message = "SOME ERROR OCCURRED";
                ex.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // If the activity is already finishing, nothing is re-enabled, shown or started.
            if (!isFinishing()) {
                startTime.setEnabled(true);
                endTime.setEnabled(true);
                previousDay.setEnabled(true);
                oneDay.setEnabled(true);
                listview.setEnabled(true);
                rotateLoading.setVisibility(View.GONE);
                rotateLoading.stop();

                // A non-empty message means the request or parse failed, so an error dialog is
                // shown instead of a new screen.
                if (!message.equals("")) {
                    showDialog(message, "OK", "", false, "");
                } else {
                    // detailsTitle stays null until a first report has been parsed
                    if (detailsTitle != null && detailsTitle.size() > 0) {
                        // Both parameters must be present. Otherwise the previous
                        // selectedFromTime/selectedToTime stay in place.
                        if (parametersTitle.contains("Date From") && parametersTitle.contains("Date To")) {
                            selectedFromTime = parameterValues.get(parametersTitle.indexOf("Date From"));
                            selectedToTime = parameterValues.get(parametersTitle.indexOf("Date To"));
                        }

                        // Routing: graph reports go to ReportDetail with Graph "yes" and Temp set
                        // from hasTemp. The trip report goes to TripsList when at least one trip
                        // was parsed. Any other report goes to ReportDetail with both extras "no".
                        if (hasGraph) {
                            if (hasTemp) {
                                startActivity(new Intent(Report.this, ReportDetail.class)
                                        .putExtra("Graph", "yes")
                                        .putExtra("Temp","yes"));
                            } else {
                                startActivity(new Intent(Report.this, ReportDetail.class)
                                        .putExtra("Graph", "yes")
                                        .putExtra("Temp","no"));
                            }
                        } else {
                            if (selectedReportMethodName.equals("GetTripReport")) {

                                // An empty tripTimeFrom means no detail row carried a TripTimeFrom
                                // value.
                                if (tripTimeFrom.size() == 0) {
                                    showDialog("No Trip found", "Ok", "", false, "");
                                } else {
                                    startActivity(new Intent(Report.this, TripsList.class));
                                }
                            } else {
                                startActivity(new Intent(Report.this, ReportDetail.class)
                                        .putExtra("Graph", "no")
                                        .putExtra("Temp","no"));
                            }
                        }
                    } else {
                        showDialog("NO DATA FOUND", "OK", "", false, "");
                    }
                }
            }
        }
    }

    /**
     * style "Normal" parses a report result into the header, parameter and detail lists; any other
     * style parses the report catalogue. A report result is an array whose first object may hold
     * "detail", "header", "Fuel_header" and "parameter" arrays. Their values are strings of the
     * form "Title,value".
     */
    public void parseJSONStringToJSONObject(String data, String style) {

        try {

            // A body containing this error text is treated as no data and nothing else is parsed,
            // so the lists from the previous report are left as they were.
            if (data.contains("An error has occurred.")) {
                message = "No Data Found!";
            } else if (style.equals("Normal")) {
                // New lists are created for every report, so titles and values from an earlier
                // report are never mixed in.
                headerTitle = new ArrayList<>();
                headerValues = new ArrayList<>();
                parametersTitle = new ArrayList<>();
                parameterValues = new ArrayList<>();
                detailsTitle = new ArrayList<>();
                detailsValues = new ArrayList<>();
                // Throws JSONException when the body is not a JSON array, which sets message to
                // "No Data Found!". getJSONObject(0) below also throws on an empty array.
                JSONArray jsonArray = new JSONArray(data);

                // Column titles come from the first detail row only: the text before the first
                // comma of each value. "Gps Time,12:00" gives "Gps Time", and a value with no
                // comma gives the whole string.
                if (jsonArray.getJSONObject(0).has("detail")) {
                    JSONObject keys = jsonArray.getJSONObject(0).getJSONArray("detail").getJSONObject(0);
                    JSONArray names = keys.names();

                    // Later rows must list the same keys in the same order as the first row. Each
                    // row's j-th value is added to the j-th column, so a row with more keys than
                    // the first would index past listoflist.
                    JSONArray detailRows = jsonArray.getJSONObject(0).getJSONArray("detail");

                    for (int i = 0; i < names.length(); ++i) {
                        String key = names.get(i).toString();
                        String[] parts = keys.getString(key).split(",");
                        detailsTitle.add(parts[0]);
                    }

                    COLUMN_HEADER_NAME = new String[detailsTitle.size()];
                    for (int l = 0; l < detailsTitle.size(); l++) {
                        COLUMN_HEADER_NAME[l] = detailsTitle.get(l);
                    }

                    // Replaced, not cleared, so a screen still holding the old lists keeps them
                    // unchanged.
                    listoflist = new ArrayList<>();
                    listoflistgraph = new ArrayList<>();

                    for (int i = 0; i < detailRows.length(); i++) {

                        JSONObject objects = detailRows.getJSONObject(i);

                        JSONArray rowNames = objects.names();

                        for (int j = 0; j < rowNames.length(); ++j) {

                            String key = rowNames.get(j).toString();

                            // The first row creates one column list per key; later rows only
                            // append to those lists.
                            if (i == 0) {

                                List<String> list = new ArrayList<String>();
                                String[] parts = objects.getString(key).split(",");
                                // The value is the full string with "title," removed. replace
                                // removes every occurrence of that prefix, not only the leading
                                // one, so "Speed,40" becomes "40".
                                list.add(objects.getString(key).replace(parts[0] + ",", ""));
                                listoflist.add(list);

                                if (objects.has("TripTimeFrom")) {
                                    // Taken on a row's first key only, so each list holds one
                                    // entry per row (trip), even when two trips have equal values.
                                    if (j == 0)
                                        tripTimeFrom.add(objects.getString("TripTimeFrom"));
                                }

                                if (objects.has("TripTimeTo")) {
                                    if (j == 0)
                                        tripTimeTo.add(objects.getString("TripTimeTo"));
                                }

                                if (objects.has("Distance")) {
                                    if (j == 0)
                                        tripDistance.add(objects.getString("Distance"));
                                }

                            } else {

                                // Same trip extraction as for the first row: one entry per row,
                                // taken when j is 0.
                                if (objects.has("TripTimeFrom")) {
                                    if (j == 0)
                                        tripTimeFrom.add(objects.getString("TripTimeFrom"));
                                }

                                if (objects.has("TripTimeTo")) {
                                    if (j == 0)
                                        tripTimeTo.add(objects.getString("TripTimeTo"));
                                }

                                if (objects.has("Distance")) {
                                    if (j == 0)
                                        tripDistance.add(objects.getString("Distance"));
                                }

                                // The title is split again from this row's own value, so a row
                                // whose title differs from the first row's still has its own
                                // prefix removed.
                                String[] parts = objects.getString(key).split(",");

                                listoflist.get(j).add(objects.getString(key).replace(parts[0] + ",", ""));
                            }
                        }
                    }

                    /*
                     * Parsing graph data
                     * Note : each entry is a (value, label) pair
                     */

                    if (hasGraph) {
                        // A second pass over the same rows builds graph points. The value and
                        // label keys depend on the selected report method.
                        for (int i = 0; i < detailRows.length(); i++) {

                            JSONObject objects = detailRows.getJSONObject(i);
                            List<String> graphList = new ArrayList<String>();

                            // Fuel activity gives two points per row, its Previous and Current
                            // readings, labelled with those fixed words. A row missing any of the
                            // three keys adds nothing.
                            if (selectedReportMethodName.equals("GetFuelActivityReport")) {

                                // previous, gps time, current
                                if (objects.has("Previous") && objects.has("GpsTime") &&
                                        objects.has("Current")) {
                                    List<String> graphListPrevious = new ArrayList<String>();
                                    List<String> graphListCurrent = new ArrayList<String>();

                                    graphListPrevious.add(objects.getString("Previous")
                                            .replace("FUEL READINGS,Previous,", ""));
                                    graphListPrevious.add("Previous");

                                    graphListCurrent.add(objects.getString("Current")
                                            .replace("FUEL READINGS,Current,", ""));
                                    graphListCurrent.add("Current");

                                    listoflistgraph.add(graphListPrevious);
                                    listoflistgraph.add(graphListCurrent);
                                }

                            } else if (selectedReportMethodName.equals("GetFuelComparisonReport")) {

                                // The check uses Fuel and GpsTime, but the values are read from
                                // Current or Previous. getString throws JSONException when a key
                                // is absent, which ends the whole parse with "No Data Found!".
                                // Only the last row uses Current.
                                if (objects.has("Fuel") && objects.has("GpsTime")) {
                                    //For last one add current : Only last one, remaining all add Previous
                                    if (i == detailRows.length() - 1) {
                                        graphList.add(objects.getString("Current")
                                                .replace("FUEL READINGS,Current,", ""));
                                        graphList.add(objects.getString("GpsTime")
                                                .replace("Gps Time,", ""));
                                    } else {
                                        graphList.add(objects.getString("Previous")
                                                .replace("FUEL READINGS,Previous,", ""));
                                        graphList.add(objects.getString("GpsTime")
                                                .replace("Gps Time,", ""));
                                    }
                                }
                                // A row without the checked keys still adds an empty list, so the
                                // comparison, temperature and default graphs keep one entry per
                                // row.
                                listoflistgraph.add(graphList);

                            } else if (selectedReportMethodName.equals("GetTemperatureReport")) {

                                // Temperature graph: cabin temperature as the value and GPS time
                                // as the label, each with its server prefix removed.
                                if (objects.has("GpsTime") && objects.has("TempCabin")) {
                                    graphList.add(objects.getString("TempCabin")
                                            .replace("Cabins Temprature(Centigrade),", ""));
                                    graphList.add(objects.getString("GpsTime")
                                            .replace("Gps Time,", ""));
                                }
                                listoflistgraph.add(graphList);

                            } else {

                                // Every other graph report, including the speed chart, plots Speed
                                // against Time.
                                if (objects.has("Time") && objects.has("Speed")) {
                                    graphList.add(objects.getString("Speed")
                                            .replace("Speed*,", ""));
                                    graphList.add(objects.getString("Time")
                                            .replace("Time,", ""));
                                }
                                listoflistgraph.add(graphList);

                            }
                        }
                    }
                }

                // isNull also rejects a header sent as JSON null, which getJSONArray would
                // otherwise fail on. Only the first element of the header array is read.
                if (jsonArray.getJSONObject(0).has("header") &&
                        !jsonArray.getJSONObject(0).isNull("header")) {
                    JSONObject keys = jsonArray.getJSONObject(0).getJSONArray("header").getJSONObject(0);
                    JSONArray names = keys.names();

                    for (int i = 0; i < names.length(); ++i) {
                        String key = names.get(i).toString();
                        String[] parts = keys.getString(key).split(",");

                        headerTitle.add(parts[0]);
                        headerValues.add(keys.getString(key).replace(parts[0] + ",", ""));
                    }
                }

                // Fuel header pairs are appended after any ordinary header pairs, so both appear
                // in one title/value list in that order.
                if (jsonArray.getJSONObject(0).has("Fuel_header") &&
                        !jsonArray.getJSONObject(0).isNull("Fuel_header")) {
                    JSONObject keys = jsonArray.getJSONObject(0).getJSONArray("Fuel_header").getJSONObject(0);
                    JSONArray names = keys.names();

                    for (int i = 0; i < names.length(); ++i) {
                        String key = names.get(i).toString();
                        String[] parts = keys.getString(key).split(",");

                        headerTitle.add(parts[0]);
                        headerValues.add(keys.getString(key).replace(parts[0] + ",", ""));
                    }
                }

                // Unlike the headers, a JSON null "parameter" is not skipped. getJSONArray then
                // throws JSONException, and the parse ends with "No Data Found!".
                if (jsonArray.getJSONObject(0).has("parameter")) {
                    JSONObject keys = jsonArray.getJSONObject(0).getJSONArray("parameter").getJSONObject(0);
                    JSONArray names = keys.names();

                    for (int i = 0; i < names.length(); ++i) {
                        String key = names.get(i).toString();
                        String[] parts = keys.getString(key).split(",");

                        parametersTitle.add(parts[0]);
                        parameterValues.add(keys.getString(key).replace(parts[0] + ",", ""));
                    }
                }

            } else {
                // Catalogue mode: one report per array element, appended to the five lists that
                // GetReportsByUserId's onPreExecute created.
                JSONArray jsonArray = new JSONArray(data);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject keys = jsonArray.getJSONObject(i);

                    // Elements without ReportId are skipped, and a ReportId already in reportIds
                    // is not added twice. getString returns a numeric id in text form, so 36
                    // becomes "36", the form the icon switch and click handler compare against.
                    if (keys.has("ReportId") && !reportIds.contains(keys.getString("ReportId"))) {
                        if (keys.has("ReportId")) {
                            reportIds.add(String.valueOf(keys.getInt("ReportId")));
                        }

                        if (keys.has("ReportName")) {
                            reportNames.add(keys.getString("ReportName"));
                        }

                        if (keys.has("Description")) {
                            descriptions.add(keys.getString("Description"));
                        }

                        if (keys.has("IsGroupReport")) {
                            isGroupReports.add(keys.getString("IsGroupReport"));
                        }

                        if (keys.has("ReportMethodName")) {
                            reportMethodsNames.add(keys.getString("ReportMethodName"));
                        }
                    }
                }

            }

        } catch (JSONException e) {
            // Parse errors set this message. A failed report request sets its own in
            // ReportServiceTask; a failed report list request leaves message empty.
            message = "No Data Found!";
            // The stack trace goes only to the log; the user sees only the message.
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. With no
     * active network getActiveNetworkInfo returns null and this returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Shows a bottom dialog with the app title and msg. st true adds a negative button labelled
     * nbtn; st false shows only the positive button. The button handlers run no code of their own.
     */
    private void showDialog(String msg, String pbtn, String nbtn, Boolean st, String type) {
        if (st) {
            DialogSheet dialogSheet = new DialogSheet(Report.this)
                    .setTitle("UTS Tracking")
                    .setMessage(msg)
                    .setColoredNavigationBar(true)
                    .setTitleTextSize(20)
                    .setCancelable(true)
                    .setTitleTextColor(Color.BLACK)
                    .setMessageTextColor(Color.BLACK)
                    .setPositiveButton(pbtn, v -> {

                    })
                    .setNegativeButton(nbtn, v -> {

                    })
                    .setIconDrawable(getResources().getDrawable(R.mipmap.ic_launcher))
                    .setBackgroundColor(Color.WHITE)
                    .setButtonsColorRes(R.color.colorAccent);
            dialogSheet.show();
        } else {
            DialogSheet dialogSheet = new DialogSheet(Report.this)
                    .setTitle("UTS Tracking")
                    .setMessage(msg)
                    .setColoredNavigationBar(true)
                    .setTitleTextSize(20)
                    .setCancelable(true)
                    .setTitleTextColor(Color.BLACK)
                    .setMessageTextColor(Color.BLACK)
                    .setPositiveButton(pbtn, v -> {

                    })
                    .setIconDrawable(getResources().getDrawable(R.mipmap.ic_launcher))
                    .setBackgroundColor(Color.WHITE)
                    .setButtonsColorRes(R.color.colorAccent);
            dialogSheet.show();
        }
    }

    /**
     * Loads the reports the current user may run and builds the clickable list with an icon per
     * report.
     */
    private class GetReportsByUserId extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            rotateLoading.setVisibility(View.VISIBLE);
            rotateLoading.start();
            // Cleared so the onPostExecute check sees only this run's outcome.
            message = "";

            // New lists each run. The parser appends to them and the list click handler reads them
            // by position.
            reportIds = new ArrayList<>();
            reportNames = new ArrayList<>();
            descriptions = new ArrayList<>();
            isGroupReports = new ArrayList<>();
            reportMethodsNames = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String url = "";
                // IsGroup is true only when customerId is "0" and groupId is not "0". For example,
                // customerId "0" with groupId "12" sends true, while any non-"0" customerId sends
                // false.
                if (customerId.equals("0")) {

                    if (groupId.equals("0")) {
                        url = URL + "GetReportByUserId?UserId=" + userId + "&IsGroup=false";
                    } else {
                        url = URL + "GetReportByUserId?UserId=" + userId + "&IsGroup=true";
                    }

                } else {
                    url = URL + "GetReportByUserId?UserId=" + userId + "&IsGroup=false";
                }

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .addHeader(KEY_NAME, API_KEY)
                        .addHeader(AUTH_NAME, AUTH_KEY)
                        .build();
                Response response = client.newCall(request).execute();
                String responseBody = response.body().string();

                // Any style other than "Normal" selects the catalogue branch of the parser.
                parseJSONStringToJSONObject(responseBody, "ReportDetails");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            rotateLoading.setVisibility(View.GONE);
            rotateLoading.stop();
            // Set only by a JSONException in the parser, since this task's own catch leaves
            // message empty.
            if (!message.equals("")) {
                showDialog(message, "OK", "", false, "");
            } else {
                if (reportIds.size() > 0) {

                    ArrayList<ReportListItem> rows = new ArrayList<>();

                    for (int i = 0; i < reportIds.size(); i++) {
                        // The starting value is always replaced by the switch. Ids not listed fall
                        // to the default car icon.
                        int resID = R.drawable.ic_fuel_station;

                        // Icon per report id
                        switch (reportIds.get(i)) {
                            case "36":
                                resID = R.drawable.ic_distance;
                                break;
                            case "39":
                                resID = R.drawable.ic_truck;
                                break;
                            case "1":
                                resID = R.drawable.ic_time;
                                break;
                            case "34":
                                resID = R.drawable.ic_truck;
                                break;
                            case "4":
                                resID = R.drawable.ic_fuel_station;
                                break;
                            case "5":
                                resID = R.drawable.ic_fuel_station;
                                break;
                            case "9":
                                resID = R.drawable.ic_stop_sign;
                                break;
                            case "10":
                                resID = R.drawable.ic_truck;
                                break;
                            case "7":
                                resID = R.drawable.ic_distance;
                                break;
                            case "14":
                                resID = R.drawable.ic_celsius;
                                break;
                            case "15":
                                resID = R.drawable.ic_celsius;
                                break;
                            case "3":
                                resID = R.drawable.ic_speed_test;
                                break;
                            case "8":
                                resID = R.drawable.ic_car;
                                break;
                            case "18":
                                resID = R.drawable.ic_fuel_station;
                                break;
                            case "25":
                                resID = R.drawable.ic_fuel_station;
                                break;
                            case "31":
                                resID = R.drawable.ic_fuel_station;
                                break;
                            case "40":
                                resID = R.drawable.ic_fuel_station;
                                break;
                            case "41":
                                resID = R.drawable.ic_fuel_station;
                                break;
                            case "2":
                                resID = R.drawable.ic_car;
                                break;
                            default:
                                resID = R.drawable.ic_car;
                                break;
                        }

                        rows.add(new ReportListItem(resID, reportNames.get(i)));
                    }

                    // The adapter shows names and icons in catalogue order, so a list position
                    // maps straight to the same index in all five lists.
                    ReportListAdapter adapter = new ReportListAdapter(rows, Report.this);

                    listview.setAdapter(adapter);

                    //  Call When user click on Report
                    listview.setOnItemClickListener((adapterView, view, position, l) -> {

                        // The server's method name is the default and is overridden below for ids
                        // 18, 40, 41, 3 and 2. The flags are reset so a graph setting from an
                        // earlier click does not carry over.
                        selectedReportMethodName = reportMethodsNames.get(position);
                        selectedReportName = reportNames.get(position);
                        hasGraph = false;
                        hasTemp = false;

                        // Check the From and To Dates
                        if (reportIds.get(position).equals("31")) {
                            if (compareDates()) {
                                // Get Cost Per Litre from user via Dialogue
                                showInputDialog();
                            }
                        } else if (reportIds.get(position).equals("40") ||
                                reportIds.get(position).equals("41") ||
                                reportIds.get(position).equals("3") ||
                                reportIds.get(position).equals("2")) {
                            if (reportIds.get(position).equals("40")) {
                                selectedReportMethodName = "GetFuelDistanceReport";
                                showSingleInputDialog("Distance Per Litre","Fuel Cost!");
                            } else if (reportIds.get(position).equals("41")) {
                                selectedReportMethodName = "GetFuelTimeReport";
                                showSingleInputDialog("Minutes Per Litre","Fuel Cost!");
                            } else if(reportIds.get(position).equals("3")){
                                selectedReportMethodName = "GetSpeedChartReport";
                                hasGraph = true;
                                showSingleInputDialog("Speed Limit(kph)","Speed Limit!");
                            } else if(reportIds.get(position).equals("2")){
                                selectedReportMethodName = "GetEventReport";
                                showBottomSheet();
                            }
                        } else {
                            // All remaining ids run directly once the window passes compareDates.
                            // Ids 5 and 25 are graph reports, 15 is a temperature graph, and 18
                            // uses GetFuelTripReport instead of the server's method name.
                            if (compareDates()) {
                                if (startTime.getText().toString().trim().equals("") && endTime.getText().toString().trim().equals("")) {
                                    Toast.makeText(Report.this, "PLEASE SELECT TIME INTERVAL", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (isNetworkAvailable()) {

                                        if (reportIds.get(position).equals("5") || reportIds.get(position).equals("25")) {
                                            hasGraph = true;
                                        }

                                        if (reportIds.get(position).equals("15")) {
                                            hasTemp = true;
                                            hasGraph = true;
                                        }

                                        if (reportIds.get(position).equals("18")) {
                                            selectedReportMethodName = "GetFuelTripReport";
                                        }

                                        new ReportServiceTask().execute();
                                    } else {
                                        Toast.makeText(Report.this, "INTERNET CONNECTIVITY PROBLEM", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });

                } else {
                    // Shown when the catalogue call succeeded or failed without a parse error but
                    // produced no ReportId entries.
                    showDialog("NO DATA FOUND", "OK", "", false, "");
                }

            }
        }
    }

    /**
     * Asks for cost per litre and distance per litre for the fuel summary report. The callback
     * receives the entered values in which, in the same order as the hints list.
     */
    private void showInputDialog() {

        ArrayList<String> list = new ArrayList<>();
        list.add("Cost Per Litre");
        list.add("Distance Per Litre");

        CustomAlertDialogue builder = new CustomAlertDialogue.Builder(Report.this)
                .setStyle(Style.INPUT)
                .setTitle("Fuel Cost!")
                .setMessage("Please mention fuel cost per litre and per litre mileage of vehicle")
                .setPositiveText("Submit")
                .setPositiveColor(R.color.colorPrimaryDark)
                .setPositiveTypeface(Typeface.DEFAULT_BOLD)
                .setOnInputClicked((input, dialog, which) -> {
                    // Both values must be present and made of digits only. "120" passes, while
                    // "12.5", "-3" or a blank field are rejected with a toast.
                    if (which.size() == 2) {
                        costPerLitre = which.get(0);
                        distancePerLitre = which.get(1);

                        if (costPerLitre.equals("") || distancePerLitre.equals("")) {
                            // Each rejected path empties which before showing its toast, and the
                            // dialog stays open for another try.
                            which.clear();
                            Toast.makeText(Report.this, "Please input parameters!", Toast.LENGTH_SHORT).show();
                        } else {
                            if (costPerLitre.matches("[0-9]+") && costPerLitre.length() > 0 && distancePerLitre.matches("[0-9]+") && distancePerLitre.length() > 0) {
                                // The dialog closes before the time and network checks, so a
                                // failure after this point leaves it closed with only a toast.
                                dialog.dismiss();
                                if (startTime.getText().toString().trim().equals("") && endTime.getText().toString().trim().equals("")) {
                                    which.clear();
                                    Toast.makeText(Report.this, "PLEASE SELECT TIME INTERVAL", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (isNetworkAvailable()) {
                                        // Runs with the window text and the method name already
                                        // chosen in the list click handler.
                                        new ReportServiceTask().execute();
                                    } else {
                                        which.clear();
                                        Toast.makeText(Report.this, "INTERNET CONNECTIVITY PROBLEM", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                which.clear();
                                Toast.makeText(Report.this, "Provide Numeric Value Only!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        which.clear();
                        Toast.makeText(Report.this, "Please input parameters!", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeText("Cancel")
                .setNegativeColor(R.color.black)
                .setOnNegativeClicked((input, dialog) -> dialog.dismiss())
                .setLineInputHint(list)
                .setDecorView(getWindow().getDecorView())
                .build();

        builder.show();
    }

    /**
     * One-field version of showInputDialog. type is used as the field hint and inside the message,
     * and title is the dialog title.
     */
    private void showSingleInputDialog(String type, String title) {

        ArrayList<String> list = new ArrayList<>();
        list.add(type);

        CustomAlertDialogue builder = new CustomAlertDialogue.Builder(Report.this)
                .setStyle(Style.INPUT)
                .setTitle(title)
                .setMessage("Please mention \"" + type + "\" of vehicle")
                .setPositiveText("Submit")
                .setPositiveColor(R.color.colorPrimaryDark)
                .setPositiveTypeface(Typeface.DEFAULT_BOLD)
                .setOnInputClicked((input, dialog, which) -> {
                    // The single value goes into costPerLitre whatever it stands for.
                    // ReportServiceTask sends it as distance per litre, minutes per litre or speed
                    // limit, depending on the method name.
                    if (which.size() == 1) {
                        costPerLitre = which.get(0);

                        if (costPerLitre.equals("")) {
                            which.clear();
                            Toast.makeText(Report.this, "Please input parameters!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Same digits-only rule as the two-field dialog, so a speed limit of
                            // "80" passes and "80.5" is rejected.
                            if (costPerLitre.matches("[0-9]+") && costPerLitre.length() > 0) {
                                dialog.dismiss();
                                if (startTime.getText().toString().trim().equals("") && endTime.getText().toString().trim().equals("")) {
                                    which.clear();
                                    Toast.makeText(Report.this, "PLEASE SELECT TIME INTERVAL", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (isNetworkAvailable()) {
                                        new ReportServiceTask().execute();
                                    } else {
                                        which.clear();
                                        Toast.makeText(Report.this, "INTERNET CONNECTIVITY PROBLEM", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                which.clear();
                                Toast.makeText(Report.this, "Provide Numeric Value Only!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        which.clear();
                        Toast.makeText(Report.this, "Please input parameters!", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeText("Cancel")
                .setNegativeColor(R.color.black)
                .setOnNegativeClicked((input, dialog) -> dialog.dismiss())
                .setLineInputHint(list)
                .setDecorView(getWindow().getDecorView())
                .build();

        builder.show();
    }

    /**
     * Prepares the event report and shows the event-type sheet. The date controls and the list
     * stay disabled until an event button or cancelSheet re-enables them.
     */
    private void showBottomSheet() {

        // These repeat the method name the click handler already set and also give the report a
        // fixed display name.
        selectedReportName = "Event Report";
        selectedReportMethodName = "GetEventReport";

        bottomSheetView.setVisibility(View.VISIBLE);
        startTime.setEnabled(false);
        endTime.setEnabled(false);
        previousDay.setEnabled(false);
        oneDay.setEnabled(false);
        listview.setEnabled(false);

    }

}
