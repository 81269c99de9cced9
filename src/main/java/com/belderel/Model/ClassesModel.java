/*
 * Describes a class with a name, a general description, an int array of caps and an array of
 * effect strings.
 */
package com.belderel.Model;

public class ClassesModel {
    public String name;
    public int[] cap;
    public String[] effect;
    public String generalDesc;

    public ClassesModel(String name, int[] cap, String generalDesc, String[] effect) {
        this.name = name;
        this.cap = cap;
        this.generalDesc = generalDesc;
        this.effect = effect;
    }
}
