/*
 * Holds a player record: ids, name, profile icon, level, revision date, ranked tier, division,
 * wins, losses and points, a match list, an exists flag and an error message. Most fields have
 * short names that getters and setters map to readable names, such as i to getProfileIconId and lp
 * to getPoints. No method derives or checks anything; each accessor only reads or writes its
 * field.
 */
package com.belderel.Riot_API.Models;

import java.util.List;

public class Summoner {


    private String accountId;
    /**
     * Boxed, so it stays null until setExists is called.
     */
    private Boolean exists;
    private int i;
    private String id;
    private int l;

    public List<ApiMatchModel> getMatchs() {
        return m;
    }

    /**
     * There is no setter here; getMatchs returns this reference, which is null if it was never
     * assigned.
     */
    private List<ApiMatchModel> m;
    private Integer lp;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Starts as the empty string, so getError returns non-null unless setError is passed null.
     */
    private String error = "";



    public Boolean getExists() {
        return exists;
    }

    public void setExists(Boolean exists) {
        this.exists = exists;
    }

    public String getDivision() {
        return r;
    }

    public void setDivision(String division) {
        this.r = division;
    }

    public String getTier() {
        return t;
    }

    public void setTier(String tier) {
        this.t = tier;
    }

    public Integer getWin() {
        return w;
    }

    public void setWin(Integer win) {
        this.w = win;
    }

    public Integer getLosses() {
        return ls;
    }

    public void setLosses(Integer losses) {
        this.ls = losses;
    }

    private String r;
    private String t;
    /**
     * w and ls are boxed Integers and stay null until their setters run, unlike the int fields i
     * and l, which start at 0.
     */
    private Integer w;
    private Integer ls;

    public Integer getPoints() {
        return lp;
    }

    public void setPoints(Integer points) {
        this.lp = points;
    }

    public void setRevisionDate(long revisionDate) {
        this.revisionDate = revisionDate;
    }

    private long revisionDate;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPuuid() {
        return p;
    }

    public void setPuuid(String puuid) {
        this.p = puuid;
    }

    private String p;


    public String getName() {
        return this.n;
    }

    public void setName(String name) {
        this.n = name;
    }

    private String n;

    public int getProfileIconId() {
        return i;
    }

    public void setProfileIconId(int profileIconId) {
        this.i = profileIconId;
    }

    public long getRevisionDate() {
        return revisionDate;
    }

    /**
     * Overload for int input; the value is widened to long, so both overloads fill the same field.
     */
    public void setRevisionDate(int date) {
        this.revisionDate = date;
    }

    public int getSummonerLevel() {
        return l;
    }

    public void setSummonerLevel(int summonerLevel) {
        this.l = summonerLevel;
    }

}
