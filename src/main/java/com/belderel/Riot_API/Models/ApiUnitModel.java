/*
 * Holds the integer list i, the name n and the tier t, each read through a getter; none has a
 * setter.
 */
package com.belderel.Riot_API.Models;

import java.util.List;

public class ApiUnitModel {


    private List<Integer> i ;

    public List<Integer> getItems() {
        return i;
    }

    public String getName() {
        return n;
    }

    public int getTier() {
        return t;
    }

    private String n;
    private int t;

}
