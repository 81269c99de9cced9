/*
 * Holds the list of saved teams alongside an integer lastID.
 */
package com.belderel.Model;

import java.util.List;

public class TeambuilderSaveController {
    public int lastID;
    public List<TeambuilderSave> teambuilderSaveList;
}
