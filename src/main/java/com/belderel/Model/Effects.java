/*
 * Holds a unit count and named numeric variables for one effect.
 */
package com.belderel.Model;

import java.util.Map;

public class Effects {
    public Integer units;
    public Map<String, Double> variables;
}
