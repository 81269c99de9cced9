/*
 * Compares the installed version name given to the constructor with one read from the store
 * listing. doInBackground downloads the listing HTML and extracts the version text. onPostExecute,
 * on the UI thread, shows a dialog whose single button opens the store app's page for this
 * package. The Activity supplies both the package name and the dialog's context, so it must still
 * be alive when the task finishes.
 */
package com.belderel.TFThelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the published version name from the store's page of this package and, when it differs
 * from the installed one, offers to open the store page. No answer, no dialog.
 */
public class ForceUpdateAsync extends AsyncTask<String, Void, String> {
    private String currentVersion;
    private Activity context;

    public ForceUpdateAsync(String currentVersion, Activity context) {
        this.currentVersion = currentVersion;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        String newVersion = null;
        try {
            // The package name selects the listing, and hl=en asks for the English page, where the
            // version marker is searched for.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://play.google.com/store/apps/details?id="
                    + context.getPackageName() + "&hl=en").openConnection();
            InputStream in = connection.getInputStream();
            // The \A delimiter reads the whole body as a single token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            // Captures the text after itemprop="softwareVersion"> up to the next '<', with
            // surrounding whitespace trimmed. For example, itemprop="softwareVersion"> 1.4.0
            // </div> gives the group "1.4.0".
            Matcher matcher = Pattern.compile("itemprop=\"softwareVersion\">\\s*([^<]+?)\\s*<").matcher(page);
            // Without a match, newVersion stays null and no dialog is shown.
            if (matcher.find()) newVersion = matcher.group(1);
        } catch (Exception e) {
            Log.e("DebugTFT", "exception", e);
        }
        return newVersion;
    }

    @Override
    protected void onPostExecute(String onlineVersion) {
        // Any textual difference, whether newer or older, shows the dialog.
        if (onlineVersion != null && !onlineVersion.equals(currentVersion)) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.update)
                    .setMessage(R.string.update_msg)
                    .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        }
                    })
                    .show();
        }
    }
}
