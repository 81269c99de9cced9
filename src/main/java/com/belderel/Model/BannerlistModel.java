/*
 * Wraps a list of BannerModel entries; the no-argument constructor leaves it null.
 */
package com.belderel.Model;

import java.util.List;

public class BannerlistModel {
    public List<BannerModel> list;

    public BannerlistModel(List<BannerModel> list) {
        this.list = list;
    }

    public BannerlistModel() {}
}
