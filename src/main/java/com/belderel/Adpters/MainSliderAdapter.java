/*
 * Shows three banner slides, each bound to the image of the matching entry in the shared banner
 * list once that list has been loaded.
 */
package com.belderel.Adpters;

import com.belderel.Controller.BannerController;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class MainSliderAdapter extends SliderAdapter {
    @Override
    public int getItemCount() {
        return 3;
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {
        if (BannerController.bannerlist != null) {
            // Slide positions run from 0 to 2, so the loaded list needs at least three entries.
            imageSlideViewHolder.bindImageSlide(BannerController.bannerlist.list.get(position).image);
        }
    }
}
