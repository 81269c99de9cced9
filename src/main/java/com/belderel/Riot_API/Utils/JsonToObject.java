/*
 * Runs as an AsyncTask. doInBackground downloads and parses the first string passed to execute(),
 * and onPostExecute delivers the result to the callback given to the constructor.
 */
package com.belderel.Riot_API.Utils;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * GETs a URL and hands the parsed JSONObject to the callback on the UI thread; null on any failure.
 */
public class JsonToObject extends AsyncTask<String, Void, JSONObject> {
    OnDataCollectedCallback callback;
    String url;

    public JsonToObject(OnDataCollectedCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    protected JSONObject doInBackground(String... urls) {
        JSONObject result = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            InputStream in = connection.getInputStream();
            // The \A delimiter makes next() return the whole stream as one token. An empty body
            // throws NoSuchElementException and a body that is not a JSON object throws
            // JSONException; both end as null.
            result = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            connection.disconnect();
        } catch (Exception e) {
            // Failures are only logged. An HTTP error status makes getInputStream throw, which
            // also yields null.
            Log.e("DebugTFT", "exception", e);
        }
        return result;
    }

    protected void onPostExecute(JSONObject result) {
        // Runs on the UI thread; the callback must handle a null result.
        callback.onDataCollected(result);
    }

    public interface OnDataCollectedCallback {
        void onDataCollected(JSONObject result);
    }
}
