/*
 * A point's latitude and longitude; ShopsMapFragment places each shop's marker from them.
 */
package com.norroza.liflet.api.models;

import java.io.Serializable;

public class CoordinatesApiModel implements Serializable {
    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
