/*
 * Keeps the item list in static state and answers lookups against it. updateData listens to the
 * Firebase "itemlist3" node. On each change it records the list's version in the stored
 * VersionModel, saves the list in TinyDB under "itemlist", and calls loadData. loadData reloads
 * itemlist from storage and tells Splashscreen. The lookup methods return an empty ItemModel
 * instead of null when nothing matches. getDescription fills effect values into the text for the
 * current language.
 */
package com.belderel.Controller;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.belderel.Model.ItemModel;
import com.belderel.Model.ItemlistModel;
import com.belderel.Model.TinyDB;
import com.belderel.Model.VersionModel;
import com.belderel.TFThelper.Splashscreen;
import com.belderel.Utils;

import java.text.DecimalFormat;
import java.util.Map;

public class ItemController {
    public static ItemlistModel itemlist = null;

    public static void loadData(Context context) {
        TinyDB tinyDB = new TinyDB(context);
        // Any exception is swallowed. If reading fails, itemlist keeps its old value and
        // Splashscreen is not told.
        try {
            itemlist = tinyDB.getObject("itemlist", ItemlistModel.class);
            Splashscreen.loadItem();
        } catch (Exception e) {}
    }

    /**
     * Finds the item built from the two component ids, in either order. For example, (1, 6) and
     * (6, 1) both match an item whose from is [6, 1]. Items with no from list are skipped.
     */
    public static ItemModel findItemByRecipe(int item1, int item2) {
        ItemModel item = new ItemModel();
        try {
            for (ItemModel it : itemlist.items) {
                if (it.from != null) {
                    // Only the first two ids in from are compared.
                    if ((item1 == it.from.get(0).intValue() && item2 == it.from.get(1).intValue())
                            || (item2 == it.from.get(0).intValue() && item1 == it.from.get(1).intValue())) {
                        item = it;
                        break;
                    }
                }
            }
        } catch (Exception ignore) {}
        return item;

    }

    /**
     * Compares ids with equals, so the boxed Long values are matched by value. Returns an empty
     * ItemModel when no item matches or when itemlist is null.
     */
    public static ItemModel getItemById(Long id) {
        ItemModel item = new ItemModel();
        try {
            for (ItemModel i : itemlist.items) if (i.id.equals(id)) {
                item = i;
                break;
            }
        } catch (Exception ignore) {}
        return item;
    }

    public static String getDescription(ItemModel item) {
        String description;
        // Uses the same language codes as Utils.language: 1 gives Portuguese, 2 gives Spanish, and
        // anything else gives English.
        if (Utils.language == 1) {
            description = item.desc_br;
        } else if (Utils.language == 2) {
            description = item.desc_es;
        } else {
            description = item.desc_en;
        }
        if (item.effects != null) {
            for (Map.Entry<String, ?> entry : item.effects.entrySet()) {
                // Each @key@ placeholder becomes the effect value with at most one decimal digit
                // and no trailing ".0". For example, 20.0 becomes "20" and 12.5 stays "12.5".
                DecimalFormat decimalFormat = new DecimalFormat("###.#");
                description = description.replace("@" + entry.getKey() + "@", String.valueOf(decimalFormat.format(entry.getValue())));
            }
        }
        return description;
    }

    public static DatabaseReference mDatabase;
    public static DatabaseReference mItemlist;
    public static ValueEventListener listener;

    public static void updateData(Context context) {
        // Listens to the whole "itemlist3" node, and the version recorded below comes from inside
        // it.
        mItemlist = FirebaseDatabase.getInstance().getReference()
                .child("itemlist3");

        mItemlist.keepSynced(false);
        TinyDB tinydb = new TinyDB(context);
        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ItemlistModel itemlist = dataSnapshot.getValue(ItemlistModel.class);
                Log.d("tag", "itemlist new version:"+itemlist.version);
                // Only the itemlist3 field of the stored version object is changed. The other
                // fields are kept.
                VersionModel versions = VersionController.getVersion(tinydb);
                versions.itemlist3 = itemlist.version;
                tinydb.putObject("version", versions);
                // The list is saved before loadData runs, because loadData reads it back from
                // TinyDB.
                tinydb.putObject("itemlist", itemlist);
                ItemController.loadData(context);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("tag", "loadPost:onCancelled", databaseError.toException());
            }
        };

        // The previous listener is removed so repeated calls keep a single listener on the node.
        if (listener != null) mItemlist.removeEventListener(listener);
        listener = mItemlist.addValueEventListener(postListener);
    }


}
