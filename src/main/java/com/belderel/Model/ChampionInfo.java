/*
 * Pairs a champion name with a list of item strings.
 */
package com.belderel.Model;

import java.util.List;

public class ChampionInfo {
    public String name;
    public List<String> items;
}
