package com.belderel.Riot_API.Models;

import java.util.List;

/**
 * Getters expose the short keys under readable names; no setters exist.
 */
public class ApiMatchModel {

    // Short field names are the keys of the deserialized data
    private int pl;
    private long ts;


    private List<ApiUnitModel> u;

    public int getPlacement() {
        return pl;
    }

    public long getTimestamp() {
        return ts;
    }

    public List<ApiUnitModel> getUnits() {
        return u;
    }

    public List<ApiTraitsModel> getTraits() {
        return t;
    }

    private List<ApiTraitsModel> t;
}
