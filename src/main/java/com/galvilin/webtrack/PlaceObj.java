/*
 * A place result with its coordinates, name and vicinity text.
 */
package com.galvilin.webtrack;

public class PlaceObj {
    public double lat, lng;
    public String name, vicinity;

    public PlaceObj(double lat, double lng, String name, String vicinity) {
        this.lat = lat;
        this.lng = lng;
        this.name = name;
        this.vicinity = vicinity;
    }
}
