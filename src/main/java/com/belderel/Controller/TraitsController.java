/*
 * Keeps the trait list from the database's traits3 node in a local TinyDB cache and builds the
 * text shown for each trait. updateData listens to that node and, on each change, stores the list
 * with its version and reloads it through loadData, which puts it in the static traitslist and
 * lets Splashscreen load traits. getEffects and getDescription choose the text for Utils.language
 * and swap each @name@ placeholder for the values from the trait's effects.
 */
package com.belderel.Controller;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.belderel.Model.Effects;
import com.belderel.Model.TinyDB;
import com.belderel.Model.TraitsModel;
import com.belderel.Model.TraitslistModel;
import com.belderel.Model.VersionModel;
import com.belderel.TFThelper.Splashscreen;
import com.belderel.Utils;

import java.text.DecimalFormat;
import java.util.Map;

public class TraitsController {

    public static DatabaseReference mDatabase;
    public static DatabaseReference mTraitslist;
    public static ValueEventListener listener;
    public static TraitslistModel traitslist;

    /**
     * Any exception while reading the cache is ignored, leaving traitslist as it was and skipping
     * Splashscreen.loadTraits.
     */
    public static void loadData(Context context){

        TinyDB tinydb = new TinyDB(context);
        try {
            traitslist = tinydb.getObject("traits", TraitslistModel.class);
            Splashscreen.loadTraits();
        }catch (Exception e){ }
    }

    /**
     * Returns one string per entry in trait.count. A localized list of the same size is copied in
     * order; one of another size fills every slot with its first entry, so three counts and one
     * text give that text three times. With no list for the language, the slots stay null.
     */
    public static String[] getEffects(TraitsModel trait){
        String[] effects = new String[trait.count.size()];

        int c = 0;

        // language 1: Portuguese, 2: Spanish, otherwise English
        if(Utils.language == 1) {
            if (trait.effect_br != null && trait.effect_br.size() == effects.length) {
                Log.d("tag", "size:" + trait.effect_br.size() + " " + effects.length + " " + trait.count.size());
                for (String text : trait.effect_br) {
                    effects[c++] = text;
                    Log.d("tag", "register:" + text);
                }
            } else if(trait.effect_br != null) {
                for (int aux = 0; aux < trait.count.size(); ++aux) {
                    effects[c++] = trait.effect_br.get(0);
                }
            }
        }else if(Utils.language == 2) {
            if (trait.effect_es != null && trait.effect_es.size() == effects.length) for(String text : trait.effect_es) effects[c++] = text;
            else if(trait.effect_es != null) {
                for (int aux = 0; aux < trait.count.size(); ++aux) {
                    effects[c++] = trait.effect_es.get(0);
                }
            }
        }else {
            if (trait.effect_en != null && trait.effect_en.size() == effects.length) for(String text : trait.effect_en) effects[c++] = text;
            else if(trait.effect_en != null) {
                for (int aux = 0; aux < trait.count.size(); ++aux) {
                    effects[c++] = trait.effect_en.get(0);
                }
            }
        }

        // Effects pair with slots by position; effect 0 fills placeholders in slot 0. The "###.#"
        // format keeps at most one decimal, so 12.0 prints as 12 and 33.33 as 33.3.
        c = 0;
        if(trait.effects != null)
            for(Effects effect : trait.effects){

                if(effect.variables != null && effects[c] != null) {
                    for (Map.Entry<String, Double> entry : effect.variables.entrySet()) {
                        String variable = "@"+entry.getKey()+"@";
                        String value =String.valueOf(new DecimalFormat("###.#").format(entry.getValue()));
                        effects[c] = effects[c].replace(variable, value);
                    }
                }
                c++;
            }

        return effects;
    }

    /**
     * Values go in unformatted, so 12.0 prints as 12.0 here unlike in getEffects; a placeholder is
     * replaced by the first effect that has that key, because the text no longer contains it
     * afterwards.
     */
    public static String getDescription(TraitsModel trait){

        String description;
        if(Utils.language == 1)
            description = trait.desc_br;
        else if(Utils.language == 2) description = trait.desc_es;
        else  description = trait.desc_en;

        if(trait.effects != null)
            for(Effects effect : trait.effects){

                if(effect.variables != null) {
                    for (Map.Entry<String, Double> entry : effect.variables.entrySet()) {
                        String variable = "@"+entry.getKey()+"@";
                        String value =String.valueOf(entry.getValue());
                        description = description.replace(variable, value);
                    }
                }

            }

        return description;
    }

    /**
     * The listener fires with the current data and again on every change; each call replaces the
     * listener of the call before.
     */
    public static void updateData(final Context context) {
        mTraitslist = FirebaseDatabase.getInstance().getReference().child("traits3");
        mTraitslist.keepSynced(false);
        final TinyDB tinydb = new TinyDB(context);
        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Saves the downloaded list's version beside the list so VersionController will
                // not download it again until the remote version changes.
                TraitslistModel traitslist = dataSnapshot.getValue(TraitslistModel.class);
                VersionModel versionModel = VersionController.getVersion(tinydb);
                versionModel.traits3 = traitslist.version;
                tinydb.putObject("version", versionModel);
                tinydb.putObject("traits", traitslist);
                Log.d("tag", "updateTraits");
                loadData(context);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        if (listener != null) mTraitslist.removeEventListener(listener);
        listener = mTraitslist.addValueEventListener(postListener);
    }

}
