/*
 * Holds one dashboard row's texts and the colour resource id that GridAdapter paints behind them.
 */
package com.galvilin.webtrack;

public class GridListItem {
    String regNo, lastLocation, lastLocationTime, speed, status, duration;
    /**
     * This must be a resource id, because GridAdapter passes it to getColor.
     */
    int color;

    public GridListItem(String regNo, String lastLocation, String lastLocationTime, String speed, String status, String duration, int color) {
        this.regNo = regNo;
        this.lastLocation = lastLocation;
        this.lastLocationTime = lastLocationTime;
        this.speed = speed;
        this.status = status;
        this.duration = duration;
        this.color = color;
    }
}
