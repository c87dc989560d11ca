/*
 * Displays the activity_trip_map layout when created and does nothing else.
 */
package com.galvilin.webtrack;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TripMap extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_map);
    }
}
