/*
 * Wraps the single string v, which getV reads and setV writes.
 */
package com.belderel.Riot_API.Models;

public class Realm {
    String v;

    public String getV() {
        return v;
    }

    public void setV(String version) {
        this.v = version;
    }
}
