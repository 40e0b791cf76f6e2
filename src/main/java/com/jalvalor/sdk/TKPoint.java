package com.jalvalor.sdk;

import android.location.Location;

import java.io.Serializable;
import java.util.Locale;

public class TKPoint implements Serializable {

    private static final long serialVersionUID = 8243180937909127547L;

    /**
     * distanceInRadiansTo divides kilometres by this value, so 6378.14 km gives 1.0.
     */
    static double EARTH_MEAN_RADIUS_KM = 6378.140;
    /**
     * distanceInMilesTo divides kilometres by this factor, so 16.09344 km gives 10 miles.
     */
    static double ONE_KM_TO_MILES = 1.609344;

    private double latitude;
    private double longitude;


    public TKPoint(double latitude, double longitude) {

        this.latitude = latitude;
        this.longitude = longitude;
    }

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

    /**
     * This overloads equals(Object) and does not override it, so collections do not use it.
     * Coordinates must match exactly. A null argument throws NullPointerException.
     */
    public boolean equals(TKPoint other) {
        return Double.compare(getLatitude(), other.getLatitude()) == 0 && Double.compare(getLongitude(), other.getLongitude()) == 0;

    }

    @Override
    public String toString() {
        // Longitude comes first: latitude 30.5 with longitude 120.25 prints
        // "120.2500000,30.5000000". The decimal separator is always a dot.
        return String.format(Locale.US, "%.7f,%.7f", this.longitude, this.latitude);
    }

    /**
     * Calculates the distance to the given TKPoint in kilometers.
     - parameter TKPoint: The TKPoint to measure the distance to.
     - returns: Distance, in kilometers.
     */
    public double distanceInKilometersTo(TKPoint point) {

        Location locationA = new Location("");
        locationA.setLatitude(this.latitude);
        locationA.setLongitude(this.longitude);

        Location locationB = new Location("");
        locationB.setLatitude(point.latitude);
        locationB.setLongitude(point.longitude);

        // distanceTo returns metres as a float, so results keep float precision. Dividing by 1000
        // gives kilometres, so 1500 m becomes 1.5.
        float distance = locationA.distanceTo(locationB);

        return distance/1000;
    }

    /**
     Calculates the distance to the given TKPoint in miles.
     - parameter TKPoint: The TKPoint to measure the distance to.
     - returns: Distance, in miles.
     */
    public double distanceInMilesTo(TKPoint point) {

        return distanceInKilometersTo(point) / ONE_KM_TO_MILES;
    }

    /**
     Calculates the distance to the given TKPoint in radians.
     - parameter TKPoint: The TKPoint to measure the distance to.
     - returns: Distance, in radians.
     */
    public double distanceInRadiansTo(TKPoint point) {

        return distanceInKilometersTo(point) / EARTH_MEAN_RADIUS_KM;
    }

    /**
     * Returns false only when this point equals (lat, lon) exactly, and true for any other pair.
     */
    public boolean isValid(double lat, double lon) {

        boolean isLat = Double.compare(this.getLatitude(), lat) == 0;
        boolean isLon = Double.compare(this.getLongitude(), lon) == 0;

        return !(isLat && isLon);
    }

}
