/*
 * A trip's name and distance, both kept as display strings.
 */
package com.galvilin.webtrack;

public class TripItem {
    String tripName;
    String tripDistance;

    public TripItem(String tripName, String tripDistance) {
        this.tripName = tripName;
        this.tripDistance = tripDistance;
    }

    public String getTripName() {
        return tripName;
    }

    public String getTripDistance() {
        return tripDistance;
    }
}
