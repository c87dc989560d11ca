/*
 * Lists the trips held in Report's static lists and opens the history screen for the tapped one.
 * onCreate builds one TripItem per index of tripTimeFrom, reading tripTimeTo and tripDistance at
 * the same index, and hands them to a TripAdapter. A tap reformats that trip's start and end times
 * into the static selectedFrom and selectedTo, then starts History with the extra From=Trip.
 * Leaving by either back path clears tripTimeTo and tripTimeFrom.
 */
package com.galvilin.webtrack;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TripsList extends AppCompatActivity {
    ListView listView;
    /**
     * Written on each tap in yyyy-MM-dd HH:mm:ss form; being static, they keep the last selection
     * after this activity ends.
     */
    public static String selectedFrom, selectedTo;
    ArrayList<TripItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trips_list);

        listView = findViewById(R.id.tripList);



        for (int i = 0; i < Report.tripTimeFrom.size(); i++) {
            // Commas in the stored strings become " : "; the name puts start and end on two lines
            // joined by the system line separator, and the distance gets a " km" suffix.
            items.add(new TripItem(Report.tripTimeFrom.get(i).replace(",", " : ") + System.getProperty("line.separator") + Report.tripTimeTo.get(i).replace(",", " : "),
                    Report.tripDistance.get(i).replace(",", " : ")+" km"));
        }

        TripAdapter tripAdapter = new TripAdapter(items, this);
        listView.setAdapter(tripAdapter);

        findViewById(R.id.backButton).setOnClickListener(v -> {
            super.onBackPressed();
            Report.tripTimeTo.clear();
            Report.tripTimeFrom.clear();
        });


        listView.setOnItemClickListener((parent, view, position, id) -> {
            try {

                // The label prefix is stripped first because parsing must start at the date
                // itself; a 12-hour time such as 02:05:09 PM comes out as 14:05:09. If either
                // parse fails, the catch only prints the trace and History is not started.
                selectedFrom = formatDate(Report.tripTimeFrom.get(position).replace("Trip Time From,", ""), "dd/MM/yyyy hh:mm:ss aa", "yyyy-MM-dd HH:mm:ss");
                selectedTo = formatDate(Report.tripTimeTo.get(position).replace("Trip Time To,", ""), "dd/MM/yyyy hh:mm:ss aa", "yyyy-MM-dd HH:mm:ss");
                Intent intent = new Intent(this, History.class).putExtra("From", "Trip");
                startActivity(intent);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Parses dateStr with fromPattern and prints it again with toPattern, both in Locale.US so
     * am/pm markers match regardless of device locale; throws ParseException when dateStr does not
     * begin with text fitting fromPattern.
     */
    public static String formatDate(String dateStr, String fromPattern, String toPattern) throws ParseException {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat fromFormat = new SimpleDateFormat(fromPattern, Locale.US);
        Date date = fromFormat.parse(dateStr);

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat toFormat = new SimpleDateFormat(toPattern, Locale.US);
        return toFormat.format(date);
    }


    /**
     * Clears the same two lists as the on-screen back button, so both exits leave Report in the
     * same state.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Report.tripTimeTo.clear();
        Report.tripTimeFrom.clear();
    }
}
