/*
 * Orders champions by ascending price through compare, while compareTo compares its own name field
 * with a champion's name.
 */
package com.belderel.Model;

import java.util.Comparator;

public class ChampionModelComparator implements Comparable<ChampionModel>, Comparator<ChampionModel> {
    public String name;

    @Override
    public int compareTo(ChampionModel s) {
        return this.name.compareTo(s.name);
    }

    @Override
    public int compare(ChampionModel o1,ChampionModel o2)
    {
        return o1.price < o2.price ? -1 : o1.price == o2.price ? 0 : 1;
    }
}
