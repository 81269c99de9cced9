/*
 * Stores a saved team with its champions, trait levels, items, champion and item match lists, and
 * a match score. It also holds name, key, icon and version strings, a timestamp and a cloud flag.
 */
package com.belderel.Model;

import java.util.Comparator;
import java.util.List;

public class TeambuilderSave implements Comparator<TeambuilderSave> {
    public int matchPoints = 0;
    public boolean sentToCloud = false;
    public List<ChampionModel> champions;
    public List<ChampionModel>  championMatch;
    public List<ClassOriginsModel> classOrigins;
    public List<String> items;
    public List<String> itemMatch;
    public String version = "3.0";
    public String key = "";
    public String name = "";
    public String icon = "aatrox";
    public Long timestamp;

    /**
     * Orders saves by ascending matchPoints; the receiver's own fields play no part.
     */
    @Override
    public int compare(TeambuilderSave a, TeambuilderSave b)
    {
        return a.matchPoints < b.matchPoints ? -1 : a.matchPoints == b.matchPoints ? 0 : 1;
    }
}
