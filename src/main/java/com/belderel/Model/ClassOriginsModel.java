/*
 * Holds a trait name with an integer level.
 */
package com.belderel.Model;

public class ClassOriginsModel {
    public int level;
    public String name ;

    public ClassOriginsModel() {
    }
}
