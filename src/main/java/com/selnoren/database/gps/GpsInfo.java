package com.selnoren.database.gps;

/**
 * A stored GPS status reading: the status and when it was read.
 */
public class GpsInfo {
    private String status;
    private long time;

    public GpsInfo(String status, long time) {
        this.status = status;
        this.time = time;
    }
}
