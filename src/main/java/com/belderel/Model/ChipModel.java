/*
 * Pairs a Material Chip with a name, a quantity and a bonus. Sorting puts the largest quantity
 * plus bonus first.
 */
package com.belderel.Model;

import com.google.android.material.chip.Chip;

public class ChipModel implements Comparable<ChipModel> {
    public String name;
    public Chip chip;
    public int quantity;
    public int bonus = 0;

    public ChipModel() {
    }

    @Override
    public int compareTo(ChipModel s) {


        return Double.compare(s.quantity + s.bonus, this.quantity + this.bonus);
    }

}
