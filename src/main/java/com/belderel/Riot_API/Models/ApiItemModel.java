/*
 * Holds one integer id, read-only through getId, with no setter.
 */
package com.belderel.Riot_API.Models;

public class ApiItemModel {

    private int id;

    public int getId() {
        return id;
    }

}
