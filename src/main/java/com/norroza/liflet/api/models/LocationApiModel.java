package com.norroza.liflet.api.models;

import com.google.gson.Gson;

import java.io.Serializable;
import java.text.Normalizer;

/**
 * A region the user can choose as a static location. It is stored in the preferences as JSON.
 */
public class LocationApiModel implements Serializable {
    private String name;
    private String region;
    private double lat;
    private double lon;

    public static LocationApiModel fromString(String json) {
        return new Gson().fromJson(json, LocationApiModel.class);
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    /**
     * The name with its accents stripped, as LocationSuggestionsAdapter strips them from what is
     * typed, so "Ηράκλειο" and "Ηρακλειο" compare alike.
     */
    public String getNormalizedName() {
        return Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
