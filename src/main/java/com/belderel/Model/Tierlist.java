/*
 * Wraps a single champion name string.
 */
package com.belderel.Model;

public class Tierlist {
    public String championName;

    public Tierlist(String championName) {
        this.championName = championName;
    }
}
