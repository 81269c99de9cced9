/*
 * Shows the splash layout while VersionController.updateData runs, and counts finished loads
 * through static callbacks. onCreate resets the counters, puts the database online and checks
 * progress after 4 seconds. If too little has loaded, it retries at once, or first waits another 4
 * seconds when a download has been reported. Each retry reconnects, restarts the update and calls
 * forceLoad if progress is still short 5 seconds later.
 */
package com.belderel.TFThelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.FirebaseDatabase;
import com.belderel.Controller.VersionController;
import com.belderel.Utils;

/**
 * Waits for loads reported through the static callbacks, then starts MainActivity once. It starts
 * when traits and item are both in (essentialsStatus 2) or all three loads are in (loadingStatus
 * 3). The counters are static, so each new splash screen starts them again from 0.
 */
public class Splashscreen extends AppCompatActivity {
    /**
     * The static callbacks act on whichever instance assigned this last, in onCreate.
     */
    public static Splashscreen splashscreen;
    public static int loadingStatus = 0;
    public static int essentialsStatus = 0;
    /**
     * Stops MainActivity from starting twice when both conditions in startMainIfLoaded hold on the
     * same call.
     */
    public boolean started = false;
    /**
     * Set through downloadingData, so the first timeout waits 4 more seconds instead of
     * reconnecting.
     */
    public boolean downloading = false;

    public void startMainIfLoaded() {
        Log.d("tag", "updatebat");
        if (essentialsStatus == 2 && !started) {
            started = true;
            Intent intent = new Intent(Splashscreen.this, MainActivity.class);
            // Passes on the launch URI so MainActivity's dynamic-link lookup can read it from its
            // own intent.
            intent.setData(getIntent().getData());
            startActivity(intent);
            finish();
        }
        // All three loads counted, for example traits, item and banner giving 3, also start
        // MainActivity even if essentialsStatus has not reached 2.
        if (loadingStatus == 3 && !started) {
            Intent intent = new Intent(Splashscreen.this, MainActivity.class);
            intent.setData(getIntent().getData());
            startActivity(intent);

            started = true;

            finish();

        }


    }

    public static void downloadingData() {
        if (splashscreen.downloading == false) splashscreen.downloading = true;
    }

    public static void loadTraits() {
        loadingStatus++;
        essentialsStatus++;
        splashscreen.startMainIfLoaded();
    }

    public static void loadItem() {
        loadingStatus++;
        essentialsStatus++;
        splashscreen.startMainIfLoaded();
    }

    public static void loadBanner() {
        loadingStatus++;
        splashscreen.startMainIfLoaded();
    }

    public void reload() {
        FirebaseDatabase.getInstance().goOnline();
        // Only loadingStatus goes back to 0 here, while essentialsStatus keeps its count. A traits
        // load that already arrived still counts toward 2.
        loadingStatus = 0;
        VersionController.updateData(getApplicationContext());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // forceLoad runs only if neither threshold is met. Example: only traits in gives
                // loadingStatus 1 and essentialsStatus 1, so forceLoad is called.
                if (loadingStatus != 3 && essentialsStatus < 2) {
                    VersionController.forceLoad(getApplicationContext());


                } else {
                    Log.d("tag", String.valueOf(loadingStatus));
                    Log.d("tag", String.valueOf(essentialsStatus));
                }
            }
        }, 5000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        started = false;
        loadingStatus = 0;
        essentialsStatus = 0;
        FirebaseDatabase.getInstance().goOnline();
        FirebaseDatabase.getInstance().goOnline();
        setContentView(R.layout.activity_splashscreen);
        VersionController.updateData(getApplicationContext());
        splashscreen = this;
        Utils.setLanguage();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same test as in reload. Example: traits and banner in gives 2 and 1, which is
                // short of both thresholds, so a retry follows.
                if (loadingStatus != 3 && essentialsStatus < 2) {

                    if (downloading == false) {
                        // Going offline here, then reload's goOnline, forces a fresh database
                        // connection before the update starts again.
                        FirebaseDatabase.getInstance().goOffline();
                        reload();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingStatus != 3 && essentialsStatus < 2) {

                                    FirebaseDatabase.getInstance().goOffline();
                                    reload();
                                } else {
                                    Log.d("tag", "Fail");
                                }
                            }
                        }, 4000);
                    }
                } else {
                    Log.d("tag", String.valueOf(loadingStatus));
                    Log.d("tag", String.valueOf(essentialsStatus));
                    Log.d("tag", "Fail2");
                }
            }
        }, 4000);
    }
}
