/*
 * Fetches an image for an ImageView, preferring a copy stored on the device over a download. The
 * file name is the part of the URL after its last slash. getThumbnail looks for it on external
 * storage and then in the app's private files, and a downloaded image is written to those private
 * files so the next lookup finds it. doInBackground does this off the UI thread and onPostExecute
 * shows the result, while loadImage runs the same lookup on the calling thread. The static
 * lastSearchBitmap is shared by every instance.
 */
package com.belderel.Riot_API.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadBannerTask extends AsyncTask<String, Void, Bitmap> {
    public static Bitmap lastSearchBitmap;
    Pattern fileNamePattern;
    ImageView bmImage;
    /**
     * Set only by loadImage, so loadImage must run first for the private-files lookup and the save
     * in doInBackground to work.
     */
    Context context;
    private static final String APP_PATH_SD_CARD = "/data/";
    private static final String APP_THUMBNAIL_PATH_SD_CARD = "thumbnails";

    public DownloadBannerTask(ImageView bmImage) {
        // Captures the trailing run of non-slash characters, for example c.png from a/b/c.png.
        this.fileNamePattern = Pattern.compile("([^\\/]+)$");
        this.bmImage = bmImage;
    }

    public Bitmap getThumbnail(String filename, Context context) {
        String thumbnailFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + APP_PATH_SD_CARD + APP_THUMBNAIL_PATH_SD_CARD;
        Bitmap thumbnail = null;
        try {
            thumbnail = BitmapFactory.decodeFile(thumbnailFolder + "/" + filename);
        } catch (Exception e) {
        }
        // Falls back to the app's private files directory, where saveImageToInternalStorage
        // writes. Any open or decode failure is swallowed and null is returned.
        if (thumbnail == null) {
            try {
                File filePath = context.getFileStreamPath(filename);
                try (FileInputStream fi = new FileInputStream(filePath)) {
                    thumbnail = BitmapFactory.decodeStream(fi);
                }
            } catch (Exception ex) {
            }
        }
        return thumbnail;
    }

    public boolean isSdReadable() {
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();
        // Read-only mounts count as readable too.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
        }
        return mExternalStorageAvailable;
    }

    /**
     * PNG is lossless, so the quality of 100 is ignored. A null image (data that didn't decode)
     * writes no file; any exception returns false.
     */
    public boolean saveImageToInternalStorage(Bitmap image, String name, Context ctx) {
        Log.d("tag", "saveimage");
        if (image == null) return false;
        try {
            FileOutputStream fos = ctx.openFileOutput(name, Context.MODE_PRIVATE);
            // Writing the bitmap to the output stream

            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        this.bmImage = imageView;
        this.context = context;
        // Cleared first so that a bitmap from an earlier lookup isn't reused when the URL has no
        // file name.
        lastSearchBitmap = null;
        Bitmap bitmap = null;
        Matcher matcher = this.fileNamePattern.matcher(url);
        if (matcher.find()) {
            lastSearchBitmap = getThumbnail(matcher.group(0), context);
        }
        // if the file is not found in storage, then download from the server
        try {
            if (lastSearchBitmap != null)
                bitmap = lastSearchBitmap;
            else {
                // The downloaded bitmap is only saved to storage; this method returns nothing and
                // does not set the view.
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                // Saving downloaded image into internal storage
                saveImageToInternalStorage(bitmap, matcher.group(0), context);
            }
        } catch (Exception e) {
            Log.e("DebugTFT", "exception", e);

        }

    }

    protected Bitmap doInBackground(String... urls) {
        String urldisplay = urls[0];
        Bitmap bitmap = null;
        Matcher matcher = this.fileNamePattern.matcher(urldisplay);

        if (matcher.find()) {
            lastSearchBitmap = getThumbnail(matcher.group(0), this.context);
        }
        // if the file is not found in storage, then download from the server
        try {
            // Unlike loadImage, this path does not clear the static first, so when find fails, a
            // bitmap from an earlier lookup is returned.
            if (lastSearchBitmap != null)
                bitmap = lastSearchBitmap;

            else {
                try (InputStream in = new URL(urldisplay).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }

                // Saving downloaded image into internal storage
                saveImageToInternalStorage(bitmap, matcher.group(0), this.context);
            }
        } catch (Exception e) {

            Log.e("DebugTFT", "exception", e);

        }

        return bitmap;
    }

    /**
     * Runs on the UI thread; a null result clears the view's image.
     */
    protected void onPostExecute(Bitmap result) {
        bmImage.setImageBitmap(result);

    }
}
