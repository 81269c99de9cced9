/*
 * Groups item entries with a version number. The no-argument constructor leaves version at 0 and
 * items null.
 */
package com.belderel.Model;

import java.util.List;

public class ItemlistModel {
    public long version;
    public List<ItemModel> items;

    public ItemlistModel(long version, List<ItemModel> items) {
        this.version = version;
        this.items = items;
    }

    public ItemlistModel() {
    }
}
