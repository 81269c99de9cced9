/*
 * Decides at startup whether each of the three cached lists (items, traits, banner) must be
 * downloaded again. updateData listens to the database's version node and compares each remote
 * version with the one stored in TinyDB under "version", calling each controller's updateData when
 * they differ and its loadData when they match. forceLoad loads all three from the cache alone and
 * shows the load_fail text on the splash screen if that fails.
 */
package com.belderel.Controller;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.belderel.Model.ItemlistModel;
import com.belderel.Model.TinyDB;
import com.belderel.Model.TraitslistModel;
import com.belderel.Model.VersionModel;
import com.belderel.TFThelper.Splashscreen;
import com.belderel.tfhelper.R;

public class VersionController {

    public static boolean updateCheck = false,updateBanner = false;
    public static ValueEventListener listener;

    /**
     * Falls back to a new VersionModel when reading the cached version throws, so a first run
     * compares remote versions against the default field values.
     */
    public static VersionModel getVersion(TinyDB tinyDB){
        VersionModel versionModel = new VersionModel();
        try {
            versionModel = tinyDB.getObject("version", VersionModel.class);
        }catch (Exception e){}

        return versionModel;
    }

    public static void forceLoad(Context context){
        try {
            TinyDB tinyDB = new TinyDB(context);
            // read both lists first so a missing cache falls into the failure message
            tinyDB.getObject("itemlist", ItemlistModel.class);
            tinyDB.getObject("traits", TraitslistModel.class);
            ItemController.loadData(context);
            TraitsController.loadData(context);
            BannerController.loadData(context);
        }catch (Exception e){ ((TextView)Splashscreen.splashscreen.findViewById(com.facebook.R.id.text)).setText(Splashscreen.splashscreen.getString(R.string.load_fail)); }
    }

    public static void updateData(final Context context){

        // Runs only while updateCheck is false; otherwise no listener is attached.
        if(!updateCheck) {
            final TinyDB tinyDB = new TinyDB(context);
            DatabaseReference versionRef = FirebaseDatabase.getInstance().getReference().child("version");
            // The version node is kept synced, unlike the traits node, so its listener can fire
            // from local data.
            versionRef.keepSynced(true);
            Log.d("tag", "version00");
            // Drops the listener of an earlier call so a repeated call leaves one listener and
            // each version change triggers one round of loads.
            if (listener != null) versionRef.removeEventListener(listener);
            listener = versionRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d("tag", "version1");
                    VersionModel remoteVersion = dataSnapshot.getValue(VersionModel.class);
                    // The versions cached now, so lists downloaded since the call are not fetched again.
                    VersionModel cachedVersion = getVersion(tinyDB);
                    Log.d("tag", "version0");
                    if (cachedVersion.itemlist3 != remoteVersion.itemlist3) {
                        // Items and traits show the splash screen's downloading state before
                        // fetching; the banner is fetched without it.
                        Splashscreen.downloadingData();
                        ItemController.updateData(context);
                    } else
                        ItemController.loadData(context);
                    if (cachedVersion.traits3 != remoteVersion.traits3) {
                        Splashscreen.downloadingData();
                        TraitsController.updateData(context);
                    } else
                        TraitsController.loadData(context);
                    if (cachedVersion.banner != remoteVersion.banner) {
                        BannerController.updateData(context);
                    } else
                        BannerController.loadData(context);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Log.w("tag", "loadPost:onCancelled", error.toException());
                }
            });
        }
    }

}
