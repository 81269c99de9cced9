/*
 * Groups trait entries with a version number; the constructor takes the list before the version.
 */
package com.belderel.Model;

import java.util.List;

public class TraitslistModel {
    public List<TraitsModel> list;

    public long version;
    public TraitslistModel(List<TraitsModel> list, long version) {
        this.version = version;
        this.list = list;
    }

    public TraitslistModel() {
    }
}
