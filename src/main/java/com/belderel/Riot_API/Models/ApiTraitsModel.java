/*
 * Holds name n and tier t, both read-only through getters with no setters.
 */
package com.belderel.Riot_API.Models;

public class ApiTraitsModel {
    private String n;
    private int t;

    public String getName() {
        return n;
    }

    public int getTier() {
        return t;
    }

}
