/*
 * Holds one distance result in two forms, a display string and a double, plus a travel-time
 * string. The text and numeric distances are set separately, and nothing keeps them in agreement.
 * The number starts at 0.0 and the strings at null.
 */
package com.ai.totalservice.mobile.aitfm01.model;

public class DistanceCalc {
    private String distanceFrom;
    private String timeToDestination;
    private double distanceFromNumber;

    public DistanceCalc() {
    }

    public String getDistanceFrom() {
        return distanceFrom;
    }

    public void setDistanceFrom(String distanceFrom) {
        this.distanceFrom = distanceFrom;
    }

    public String getTimeToDestination() {
        return timeToDestination;
    }

    public void setTimeToDestination(String timeToDestination) {
        this.timeToDestination = timeToDestination;
    }

    public double getDistanceFromNumber() {
        return distanceFromNumber;
    }

    public void setDistanceFromNumber(double distanceFromNumber) {
        this.distanceFromNumber = distanceFromNumber;
    }
}
