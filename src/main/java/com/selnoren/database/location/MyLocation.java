/*
 * Carries one fix between the location table and its callers. Getters and setters map one to one
 * onto the table columns, and the package-visible id is filled only when LocationRepository reads
 * a row.
 */
package com.selnoren.database.location;

/**
 * A stored location fix. The distance from the previous stored fix is kept as text.
 */
public class MyLocation {
    /** The row it was read from; transient, so it is not uploaded. */
    transient long id;
    private double latitude;
    private double longitude;
    private long time;
    /**
     * Stored in the REAL accuracy column and read back as a float.
     */
    private float accuracy;
    private String provider;
    private String address;
    /**
     * Kept as text so it passes through the TEXT distance column unchanged, for example "12.5".
     */
    private String distance;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
