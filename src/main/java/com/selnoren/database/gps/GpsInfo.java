/*
 * Holds one gps_info row as GpsRepository reads it: the constructor sets status and time, and the
 * repository sets id afterwards.
 */
package com.selnoren.database.gps;

/**
 * A stored GPS status reading: the status and when it was read.
 */
public class GpsInfo {
    /** The row it was read from; transient, so it is not uploaded. */
    transient long id;
    private String status;
    private long time;

    public GpsInfo(String status, long time) {
        this.status = status;
        this.time = time;
    }
}
