/*
 * Plain holder pairing a banner's link with its image string.
 */
package com.belderel.Model;

public class BannerModel {
    public String link;
    public String image;


    public BannerModel(String link, String image) {
        this.link = link;
        this.image = image;
    }
    public BannerModel() {}

}
