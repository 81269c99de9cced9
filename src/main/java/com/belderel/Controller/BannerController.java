/*
 * Keeps the app's banner list in static state. updateData listens to the Firebase banner node for
 * the current language. On each change it stores the list in TinyDB under "banner", starts
 * listening to the version node, and calls loadData. loadData reads the stored list back into
 * bannerlist and tells Splashscreen. The static references and listeners are replaced on each
 * updateData call, so only one listener of each kind stays attached.
 */
package com.belderel.Controller;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.belderel.Model.BannerlistModel;
import com.belderel.Model.TinyDB;
import com.belderel.Model.VersionModel;
import com.belderel.TFThelper.Splashscreen;
import com.belderel.Utils;

public class BannerController {
    /**
     * Null until loadData runs. Readers such as the slider adapter check for null before using it.
     */
    public static BannerlistModel bannerlist = null;

    /**
     * Reads the list from TinyDB rather than from Firebase, so it also works with the copy saved
     * by an earlier run.
     */
    public static void loadData(Context context) {
        TinyDB tinyDB = new TinyDB(context);
        bannerlist = tinyDB.getObject("banner", BannerlistModel.class);
        Splashscreen.loadBanner();
    }

    public static DatabaseReference mDatabase;
    public static DatabaseReference mBannerlist;
    public static DatabaseReference mVersion;
    public static ValueEventListener listener, versionListener;

    public static void updateData(Context context) {

        //BR
        if (Utils.language == 1) {
            // Language code 1 selects the "br" list and 2 selects "es". Any other value, including
            // the default 3, selects "us".
            mBannerlist = FirebaseDatabase.getInstance().getReference()
                    .child("banner")
                    .child("list")
                    .child("br");
        } else if (Utils.language == 2) {
            mBannerlist = FirebaseDatabase.getInstance().getReference()
                    .child("banner")
                    .child("list")
                    .child("es");
        } else {
            mBannerlist = FirebaseDatabase.getInstance().getReference()
                    .child("banner")
                    .child("list")
                    .child("us");
        }
        // The version sits under the same "banner/list" parent as the language lists, beside them.
        mVersion = FirebaseDatabase.getInstance().getReference()
                .child("banner")
                .child("list")
                .child("version");

        // Firebase does not keep this node synced in its local cache.
        mBannerlist.keepSynced(false);
        TinyDB tinydb = new TinyDB(context);
        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                BannerlistModel bannerlist = dataSnapshot.getValue(BannerlistModel.class);
                ValueEventListener postVersion = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot data) {
                        TinyDB tinydb = new TinyDB(context);
                        Long version = data.getValue(Long.class);
                        VersionModel versions = VersionController.getVersion(tinydb);
                        versions.banner = version;
                        tinydb.putObject("version", versions);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.w("tag", "loadPost:onCancelled", databaseError.toException());
                    }
                };

                // On every banner change the old version listener is removed before a new one is
                // added. Without this, version listeners would pile up, one for each change.
                if (versionListener != null) mVersion.removeEventListener(versionListener);
                versionListener = mVersion.addValueEventListener(postVersion);
                // The list must be stored before loadData runs, because loadData reads it back
                // from TinyDB.
                tinydb.putObject("banner", bannerlist);
                BannerController.loadData(context);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("tag", "loadPost:onCancelled", databaseError.toException());
            }
        };

        // A second call to updateData drops the earlier listener, so each banner change is handled
        // once.
        if (listener != null) mBannerlist.removeEventListener(listener);
        listener = mBannerlist.addValueEventListener(postListener);
    }
}
