/*
 * Downloads and decodes an image off the UI thread and shows it in the given ImageView, keeping a
 * one-entry static cache keyed by URL that all instances share.
 */
package com.belderel.Riot_API.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    public static String LastSearchLink;
    public static Bitmap lastSearchBitmap;
    ImageView bmImage;

    public DownloadImageTask(ImageView bmImage) {
        this.bmImage = bmImage;
    }

    protected Bitmap doInBackground(String... urls) {
        String urldisplay = urls[0];
        Bitmap bitmap = null;
        try {
            // A repeat of the last URL returns the cached bitmap without any network access.
            if (LastSearchLink != null && LastSearchLink.equals(urldisplay)) {
                bitmap = lastSearchBitmap;
            } else {
                try (InputStream in = new URL(urldisplay).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                // Both statics are updated even if decoding gave null; a failed open leaves them
                // unchanged.
                LastSearchLink = urldisplay;
                lastSearchBitmap = bitmap;
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        return bitmap;
    }

    protected void onPostExecute(Bitmap result) {
        bmImage.setImageBitmap(result);

    }
}
