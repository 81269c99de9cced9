/*
 * Loads one Google Mobile Ads interstitial and hands it out at most once per load. The constructor
 * requests the ad right away, and getAd returns it only when it has loaded and has not yet been
 * handed out. The ad and its flag are static, so each new AdManager replaces the ad that every
 * caller of getAd sees. Exceptions are caught and logged.
 */
package com.belderel.Model;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
    private String AD_UNIT_ID;
    private static InterstitialAd interstitialAd;
    /**
     * Shared by all instances. createAd resets it to false, and getAd sets it once it returns the
     * ad.
     */
    private static boolean isInterAdsShowed;
    private Activity activity;
    public AdManager(Activity a, String id){
        activity = a;
        AD_UNIT_ID = id;
        createAd();
    }

    public void createAd() {
        try {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(AD_UNIT_ID);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            isInterAdsShowed = false;
        } catch (Exception e) {
            Log.w("tag", "ad error");
        }
    }

    public static InterstitialAd getAd() {
        try {
            // A second call after a successful one returns null until createAd runs again.
            if(interstitialAd != null && interstitialAd.isLoaded() && !isInterAdsShowed){
                isInterAdsShowed = true;
                return interstitialAd;
            }
            return null;
        } catch (Exception e) {
            Log.w("tag", "ad error");
            return null;
        }
    }

}
