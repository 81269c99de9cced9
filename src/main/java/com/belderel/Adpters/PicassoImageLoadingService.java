/*
 * Loads images for the banner slider. Plain URLs go through DownloadBannerTask, while resource ids
 * and URLs given with placeholder and error images go through Picasso.
 */
package com.belderel.Adpters;

import android.content.Context;
import android.widget.ImageView;

import com.belderel.Riot_API.Utils.DownloadBannerTask;
import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;

public class PicassoImageLoadingService implements ImageLoadingService {

    public Context context;

    public PicassoImageLoadingService(Context context) {
        this.context = context;
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        // A new task is started for every call, and each one fills the given view itself.
        new DownloadBannerTask(imageView).execute(url);
    }

    @Override
    public void loadImage(int resource, ImageView imageView) {
        Picasso.get().load(resource).into(imageView);
    }

    @Override
    public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
        // Dropping Picasso's cached copy first makes every call fetch the URL again.
        Picasso.get().invalidate(url);
        Picasso.get().load(url).placeholder(placeHolder).error(errorDrawable).into(imageView);
    }
}
