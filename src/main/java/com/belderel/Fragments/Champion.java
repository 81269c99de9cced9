/*
 * Renders the champion pool as one row per trait. Each row fills with champion icons five to a
 * line, and each row has dialogs for trait effects and a champion's recommended items.
 * onCreateView inflates the layout, wires the two tabs and starts the database listener that fills
 * championInfo. onResume then builds the trait effects and the pool, once per process each, and
 * clicks the origin tab, which runs sortByOrigin. Both sort methods clear the group layout and
 * post the icon work to the UI thread, so a row's icons appear only after the method has returned.
 * Champion names act as shared keys between drawable resource names, ChampionModel entries and the
 * normalized names read from the database.
 */
package com.belderel.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.belderel.Controller.TraitsController;
import com.belderel.Model.ChampionInfo;
import com.belderel.Model.ChampionModel;
import com.belderel.Model.ChampionModelComparator;
import com.belderel.Model.ClassesModel;
import com.belderel.Model.Recipe;
import com.belderel.Model.TraitsModel;
import com.belderel.TFThelper.MainActivity;
import com.belderel.Utils;
import com.belderel.tfhelper.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * This screen lists the champion pool grouped by origin or by class. Each row shows the trait's
 * caps, and dialogs show trait effects and recommended items. The data lists are static and shared
 * by every instance; championInfo loads again after the fragment that loaded it is destroyed.
 */
public class Champion extends Fragment {

    /**
     * Root view inflated in onCreateView. sortByOrigin, onResume and the database error path read
     * it, so each of them depends on onCreateView having run first.
     */
    public View view;

    /**
     * These static lists are shared by every instance. classesEffect and championPool are filled
     * once per process, championInfo each time loadInfo registers its listener.
     */
    public static List<ChampionInfo> championInfo;
    public static List<ClassesModel> classesEffect;
    public static List<ChampionModel> championPool;

    /**
     * runChampions guards loadInfo and is cleared in onDestroy. runEffects and runList guard
     * classEffectRegister and championList, and nothing in this class resets them, so those two
     * lists are built at most once per process.
     */
    public static boolean runChampions = false;
    public static boolean runEffects = false;
    public static boolean runList = false;
    /**
     * A value of 0 leaves names in English, 1 picks Utils.portuguese and 2 picks Utils.espanhol.
     * onResume sets it together with isTranslatable from the device language.
     */
    public int language = 0;
    public boolean isTranslatable = false;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * mDatabase is the database root and mChampionlist is its "champions3" child. Both are
     * assigned only in loadInfo, and onDestroy uses mChampionlist to detach the listener.
     */
    private DatabaseReference mDatabase;
    private DatabaseReference mChampionlist;
    // Set only in the instance whose loadInfo added the listener; onDestroy removes it.
    private ChildEventListener mChampionListener;

    /**
     * The framework recreates fragments through this public no-argument constructor, so arguments
     * must travel in the bundle set by newInstance rather than through constructor parameters.
     */
    public Champion() {
    }

    /**
     * Looks up the trait whose stored name equals nome, which must already be in the lower-case
     * English form that classEffectRegister stores. It shows the trait's description followed by
     * one line per cap. A name with no match opens no dialog.
     */
    public void showAlert(String nome) {
        for (ClassesModel trait : classesEffect) {
            if (trait.name.equals(nome)) {
                // Example: a trait with caps {2, 4} gives the description, a blank line, then "
                // (2)  " with effect[0], then " (4)  " with effect[1]. Each index reads effect[i],
                // so effect must hold at least as many entries as cap.
                String stat = trait.generalDesc + "\n";
                for (int i = 0; i < trait.cap.length; i++) {
                    stat += ("\n" + " (" + trait.cap[i] + ")" + "  ");
                    stat += trait.effect[i] + "\n";

                }
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext(), R.style.CustomDialogTheme);
                alert.setTitle(getContext().getString(R.string.title_info))
                        .setMessage(stat)
                        .setNegativeButton("OK", null);
                AlertDialog dialog = alert.create();
                dialog.show();
                // Only the first trait with a matching name is shown.
                break;
            }
        }
    }

    /**
     * Finds the loaded ChampionInfo whose normalized name equals champion and shows up to three
     * recommended items, each next to the two components that ItemTierlist.getRecipe returns. The
     * sort methods create one builder per icon and pass it here on every click, so its earlier
     * view and message are reset before use.
     */
    public void showInfo(String champion, AlertDialog.Builder construtor) {

        // A new popup is inflated on each call, because a view can belong to only one parent at a
        // time and the previous dialog may still hold the old one.
        View popup = LayoutInflater.from(getActivity()).inflate(R.layout.recommended_info, null);

        for (ChampionInfo f : championInfo) {
            if ((f.name).equals(champion)) {
                // Each slot is filled only when the item list is long enough to reach it; items
                // past the third are not shown.
                if (f.items.size() >= 1) {
                    ImageView item = popup.findViewById(R.id.one);
                    TextView textItem = popup.findViewById(R.id.plusone);
                    // The plus label is made visible before the try. A failed drawable or recipe
                    // lookup therefore leaves the label showing while this slot's images keep
                    // whatever the layout set.
                    textItem.setVisibility(View.VISIBLE);
                    // getDrawable throws for a name with no drawable, and if getRecipe gives null,
                    // reading its fields throws. Either case lands in the catch, which skips only
                    // this slot.
                    try {
                        item.setImageDrawable(getDrawable(f.items.get(0)));
                        Recipe recipe = ItemTierlist.getRecipe(f.items.get(0));
                        ImageView A = popup.findViewById(R.id.oneA);
                        ImageView B = popup.findViewById(R.id.oneB);

                        A.setImageDrawable(getDrawable(recipe.itemA));
                        B.setImageDrawable(getDrawable(recipe.itemB));
                    } catch (Exception e) {
                        Log.d("log", "erro 1");
                    }
                }
                if (f.items.size() >= 2) {

                    ImageView item = popup.findViewById(R.id.two);
                    TextView textItem = popup.findViewById(R.id.plustwo);
                    textItem.setVisibility(View.VISIBLE);
                    try {
                        item.setImageDrawable(getDrawable(f.items.get(1)));

                        Recipe recipe = ItemTierlist.getRecipe(f.items.get(1));
                        ImageView C = popup.findViewById(R.id.twoC);
                        ImageView D = popup.findViewById(R.id.twoD);

                        C.setImageDrawable(getDrawable(recipe.itemA));
                        D.setImageDrawable(getDrawable(recipe.itemB));
                    } catch (Exception e) {
                        Log.d("log", "erro 2");
                    }

                }
                if (f.items.size() >= 3) {

                    ImageView item = popup.findViewById(R.id.three);
                    TextView textItem = popup.findViewById(R.id.plusthree);
                    textItem.setVisibility(View.VISIBLE);
                    try {
                        item.setImageDrawable(getDrawable(f.items.get(2)));
                        Recipe recipe = ItemTierlist.getRecipe(f.items.get(2));
                        ImageView E = popup.findViewById(R.id.threeE);
                        ImageView F = popup.findViewById(R.id.threeF);

                        E.setImageDrawable(getDrawable(recipe.itemA));
                        F.setImageDrawable(getDrawable(recipe.itemB));
                    } catch (Exception e) {
                        Log.d("log", "erro 3");
                    }

                }
                // Clears the view and message left on the reused builder by an earlier click on
                // the same icon before the new ones are set.
                construtor.setView(null).setMessage(null);
                construtor.setTitle(getContext().getString(R.string.alert_info));
                // Only the first character is capitalized, so "jarvaniv" is shown as "Jarvaniv".
                // champion must be at least one character long for the substring calls.
                String nome = champion.substring(0, 1).toUpperCase() + champion.substring(1);
                construtor.setMessage("\n(" + nome + ")");
                construtor.setView(popup);
                construtor.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = construtor.create();
                dialog.show();

                break;
            }
        }
    }

    /**
     * Replaces the content of R.id.frame with fragment and records the change on the back stack
     * under "champion", so Back returns to this screen. A fragment that is already added is left
     * alone. Any exception, such as getActivity() returning null after detach, is logged instead
     * of thrown.
     */
    private void setFragment(Fragment fragment) {
        try {
            if (!fragment.isAdded()) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, fragment);
                transaction.addToBackStack("champion");
                transaction.commit();
            }
        } catch (Exception e) {
            Log.d("log", "erro 4");
        }

    }

    public void loadInfo() {
        // The static flag means the listener is registered once, until the fragment that registered
        // it is destroyed. It is set before any data arrives, so championInfo may still be filling
        // when showInfo runs. A champion that has not loaded yet opens no dialog. Only added
        // children are handled, so changed or removed children leave the list as it is.
        if (!runChampions) {
            runChampions = true;
            championInfo = new ArrayList<>();
            mDatabase = FirebaseDatabase.getInstance().getReference();
            mChampionlist = FirebaseDatabase.getInstance().getReference().child("champions3");
            // With keepSynced(false) this node is not in the client's always-synced set, so it is
            // kept current only while the listener below stays attached.
            mChampionlist.keepSynced(false);

            ChildEventListener childEventListener = new ChildEventListener() {

                // Runs once for each existing child when the listener attaches and again for each
                // child added later, so championInfo grows by one entry per child in delivery
                // order.
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    try {
                        // getValue maps the child's fields onto ChampionInfo. A child that cannot
                        // be mapped throws, and a null result throws on the next line; both end in
                        // the catch.
                        ChampionInfo info = dataSnapshot.getValue(ChampionInfo.class);
                        // Builds the key form used by the pool: "Jarvan IV" becomes "Jarvan iV",
                        // then "jarvan iv" after lower-casing, then "jarvaniv" once spaces go,
                        // which matches its ChampionModel entry. "Kog'Maw" becomes "kogmaw".
                        info.name = info.name.replace("I", "i").replace("'", "").toLowerCase().replace(" ", "");
                        championInfo.add(info);
                    } catch (Exception ee) {
                        // Each failing child repeats the toast and the switch to a new Table
                        // fragment. The entries already added stay in championInfo.
                        Context context = view.getContext();
                        Log.w("tag", ee.toString());
                        Toast.makeText(context, "Error, try again!", Toast.LENGTH_SHORT).show();
                        setFragment(new Table());
                    }
                }


                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                // A cancelled listener, for example one refused by database rules, stops
                // delivering children without notice. runChampions stays true, so no new listener
                // is registered until onDestroy clears it.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }

            };

            // addChildEventListener returns the listener it was given. Keeping that reference is
            // what lets onDestroy remove exactly this registration.
            mChampionListener = mChampionlist.addChildEventListener(childEventListener);
        }
    }

    /**
     * tier is a champion price counted from 1, so price 3 reads border_colors[2]. The pool uses
     * prices 1 to 5, so the array needs five entries. The background must not be null, and a
     * string that Color.parseColor cannot read throws IllegalArgumentException.
     */
    public void setBorder(ImageView border, int tier) {
        String[] tiers = getResources().getStringArray(R.array.border_colors);
        border.getBackground().setColorFilter(Color.parseColor(tiers[tier - 1]), PorterDuff.Mode.SRC_OVER);

    }

    /**
     * Resolves a drawable by its resource name in this app's package, so every champion and trait
     * name used with it must match a drawable file name. getIdentifier gives 0 for an unknown
     * name, and ResourcesCompat.getDrawable then throws Resources.NotFoundException.
     */
    public Drawable getDrawable(String str) {
        int id = getContext().getResources().getIdentifier(str, "drawable", (getContext().getPackageName()));
        return ResourcesCompat.getDrawable(getResources(), id, null);
    }

    /**
     * Compares name, lower-cased with "I" first swapped to "i", against Utils.english and returns
     * the entry at the same index from the Portuguese or Spanish array. For example, "Sorcerer" is
     * compared as "sorcerer". With no match, with translation off, or with any other language
     * value, name is returned unchanged and keeps its case. The three Utils arrays must line up
     * index by index.
     */
    public String translate(String name) {
        String result = name;
        if (isTranslatable) {
            for (int i = 0; i < Utils.english.length; i++) {
                if (Utils.english[i].equals(name.replace("I", "i").toLowerCase())) {

                    if (language == 1) {
                        return Utils.portuguese[i];
                    } else if (language == 2) {
                        return Utils.espanhol[i];
                    }
                }
            }
        }
        return result;
    }


    /**
     * Builds classesEffect from TraitsController.traitslist. Each trait becomes one ClassesModel
     * keyed by its lower-cased English name, with caps copied from its count list and the
     * description and effect texts supplied by TraitsController.
     */
    public static void classEffectRegister(Context context) {
        Log.d("tag", "loadEffects1");
        if (!runEffects) {
            Log.d("tag", "loadEffects2");

            classesEffect = new ArrayList<ClassesModel>();
            try {
                for (TraitsModel trait : TraitsController.traitslist.list) {
                    String name = trait.nome_en.toLowerCase();
                    Log.d("tag", name);

                    // Unboxes the count list into an int array. A list [2, 4, 6] gives cap {2, 4,
                    // 6}, which later appears as the row text "(2)  (4)  (6)  " and as one alert
                    // line per cap. A null element throws while unboxing.
                    int[] cap = new int[trait.count.size()];

                    for (int i = 0; i < trait.count.size(); i++) {
                        cap[i] = trait.count.get(i);
                    }

                    String[] effect;
                    String generalDesc = TraitsController.getDescription(trait);
                    Log.d("tag", generalDesc);
                    effect = TraitsController.getEffects(trait);

                    classesEffect.add(new ClassesModel(name, cap, generalDesc, effect));
                }
            } catch (Exception e) {
                Log.d("log", "erro 5");
            }


            // The flag is set after the try. If one trait throws, the traits before it stay in the
            // list, the rest are missing, and no later call rebuilds it.
            runEffects = true;
        }
        Log.d("tag", "loadEffects3");

    }

    /**
     * Rebuilds the group layout with one row per ChampionModel.classes value, in enum order. A
     * champion joins a row when its first or second class has that row's ordinal, so a champion
     * with two classes appears in two rows. The header, caps and info button are set at once,
     * while the icons arrive later on the UI thread.
     */
    public void sortByClass(List<ChampionModel> champions, View view) {

        HashMap<String, List<ChampionModel>> map = new HashMap<String, List<ChampionModel>>();
        LinearLayout layout = view.findViewById(R.id.group);
        final Activity activity = getActivity();

        // Clearing first makes each tab click replace the previous grouping instead of appending
        // to it.
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }

        for (ChampionModel.classes classes : ChampionModel.classes.values()) {
            final List<ChampionModel> championList = new ArrayList<>();

            // attachToRoot is false so the row takes its layout params from the group but is added
            // explicitly on the next line.
            View traitLine = getLayoutInflater().inflate(R.layout.champion_line, layout, false);
            layout.addView(traitLine);

            TextView nome_class = traitLine.findViewById(R.id.class_name);
            // The header shows the enum name, with "Void_ico" written as "Void", translated when
            // the device language is Portuguese or Spanish.
            nome_class.setText(translate(classes.toString().replace("Void_ico", "Void")));

            /* Caps*/
            try {
                // Caps are matched in the same lower-case form that classEffectRegister stores. A
                // row with no matching ClassesModel keeps the layout's default text. The try also
                // covers classesEffect being null if classEffectRegister has not run.
                for (ClassesModel c : classesEffect) {
                    if (c.name.equals(classes.toString().replace("I", "i").replace("Void_ico", "Void").toLowerCase())) {
                        String desc = "";
                        for (int i = 0; i < c.cap.length; i++) {
                            desc += ("(" + c.cap[i] + ")" + "  ");
                        }
                        TextView caps_txt = traitLine.findViewById(R.id.combos_cap);
                        caps_txt.setText(desc);
                        break;
                    }
                }
            } catch (Exception e) {
                Log.d("log", "erro 6");
            }


            /* Trait info button */
            final String nome = classes.toString().replace("Void_ico", "Void").replace("I", "i").toLowerCase();
            // nome is the key form that showAlert matches, so an enum value "Sorcerer" is passed
            // as "sorcerer".
            final ImageView imgInfo = traitLine.findViewById(R.id.imgInfo);

            imgInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlert(nome);
                }
            });

            // count and the two holders are one-element arrays because the anonymous runnable can
            // only capture effectively final locals, yet it must advance the count and swap the
            // current icon line.
            final int[] count = {0};

            // The first icon line is added now, before any champion matches, so the first icons
            // always have a line to go into.
            final LinearLayout[] iconLines = {traitLine.findViewById(R.id.champion_ico)};
            final View[] iconLine = {getLayoutInflater().inflate(R.layout.champion_ico_line, iconLines[0], false)};
            iconLines[0].addView(iconLine[0]);

            // Although this starts on a background thread, all the work is posted back to the UI
            // thread. The icons therefore fill in after the enclosing loop has returned. The
            // activity was captured above, as the fragment may have left it by the time the task
            // runs; the row is then skipped.
            AsyncTask.execute(new Runnable() {
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            for (final ChampionModel champion : champions) {
                                if (champion.char_class == classes.ordinal() || champion.char_class2 == classes.ordinal()) {
                                    championList.add(champion);

                                    // count tracks the icons in the current line and runs from 1
                                    // to 5. The sixth match resets it to 1 and opens a new line.
                                    // With 12 matches, the lines hold 5, 5 and 2 icons.
                                    count[0]++;
                                    if (count[0] == 6) {
                                        count[0] = 1;

                                        // New icon lines go into the same champion_ico container
                                        // of this row, so they stack below the earlier lines.
                                        iconLines[0] = traitLine.findViewById(R.id.champion_ico);
                                        iconLine[0] = getLayoutInflater().inflate(R.layout.champion_ico_line, iconLines[0], false);
                                        iconLines[0].addView(iconLine[0]);
                                    }
                                    final LinearLayout iconRow = iconLine[0].findViewById(R.id.champion_ico);
                                    View icon = getLayoutInflater().inflate(R.layout.champion_icon, iconRow, false);
                                    iconRow.addView(icon);
                                    final String nome = champion.name;

                                    final ImageView imgChampionClass = icon.findViewById(R.id.champion_img);


                                    // The border color follows the champion's price through
                                    // border_colors.
                                    setBorder(imgChampionClass, champion.price);


                                    // One builder per icon, reused by every click on that icon;
                                    // showInfo resets its view and message each time. view here is
                                    // the parameter passed in, not the field.
                                    final AlertDialog.Builder construtor = new AlertDialog.Builder(view.getContext(), R.style.CustomDialogTheme);
                                    imgChampionClass.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showInfo(champion.name, construtor);
                                        }
                                    });

                                    // The champion's name is used as its drawable name, so every
                                    // pool name must match a drawable file.
                                    imgChampionClass.setImageDrawable(getDrawable(nome));

                                    // Badge one shows the champion's class. Badge two shows the
                                    // second origin if there is one, otherwise the second class,
                                    // otherwise nothing. Badge three shows the origin. A value of
                                    // -1 marks a missing second trait.
                                    ImageView one = icon.findViewById(R.id.one);
                                    int pos_one = champion.char_class;
                                    one.setImageDrawable(getDrawable(ChampionModel.classes.values()[pos_one].toString().replace("I", "i").toLowerCase()));

                                    ImageView two = icon.findViewById(R.id.two);

                                    if (champion.char_origin2 != -1) {
                                        int pos_two = champion.char_origin2;
                                        two.setImageDrawable(getDrawable(ChampionModel.origin.values()[pos_two].toString().replace("I", "i").toLowerCase()));

                                    } else if (champion.char_class2 != -1) {
                                        int pos_two = champion.char_class2;
                                        two.setImageDrawable(getDrawable(ChampionModel.classes.values()[pos_two].toString().replace("I", "i").toLowerCase()));

                                    } else {
                                        // INVISIBLE rather than GONE keeps the badge's space, so
                                        // badge three stays in the same position on every icon.
                                        two.setVisibility(View.INVISIBLE);
                                    }

                                    ImageView three = icon.findViewById(R.id.three);
                                    int pos_three = champion.char_origin;
                                    three.setImageDrawable(getDrawable(ChampionModel.origin.values()[pos_three].toString().replace("I", "i").toLowerCase()));

                                }
                            }
                        }
                    });
                }
            });

            // championList is still empty at this point; the posted runnable fills it after this
            // loop has finished.
            map.put(classes.toString(), championList);
        }

    }


    /**
     * Sets margins in pixels. The view's parent must be a LinearLayout, because other layout
     * params fail the cast with ClassCastException.
     */
    public void setMargins(View view, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
        p.setMargins(left, top, right, bottom);
        view.setLayoutParams(p);
    }

    /**
     * Follows the same steps as sortByClass, but over ChampionModel.origin values, matching on
     * char_origin and char_origin2, with the origin on badge one and the class on badge three. It
     * reads the group from the view field rather than from the parameter. The icons are again
     * filled five to a line after the method returns.
     */
    public void sortByOrigin(List<ChampionModel> champions, View view) {
        Log.d("tag", "sortByOrigin");
        HashMap<String, List<ChampionModel>> map = new HashMap<String, List<ChampionModel>>();
        LinearLayout layout = this.view.findViewById(R.id.group);
        final Activity activity = getActivity();

        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }

        for (ChampionModel.origin origin : ChampionModel.origin.values()) {
            final List<ChampionModel> championList = new ArrayList<>();

            View traitLine = getLayoutInflater().inflate(R.layout.champion_line, layout, false);
            layout.addView(traitLine);

            TextView nome_class = traitLine.findViewById(R.id.class_name);
            nome_class.setText(translate(origin.toString().replace("Void_ico", "Void")));

            /* Caps*/
            try {
                for (ClassesModel c : classesEffect) {
                    if (c.name.equals(origin.toString().replace("Void_ico", "Void").replace("I", "i").toLowerCase())) {
                        String desc = "";
                        for (int i = 0; i < c.cap.length; i++) {
                            desc += ("(" + c.cap[i] + ")" + "  ");
                        }

                        TextView caps_txt = traitLine.findViewById(R.id.combos_cap);
                        caps_txt.setText(desc);
                        break;
                    }
                }
            } catch (Exception e) {
                Log.d("log", "erro 7");
            }

            // nome is the lower-case key that showAlert matches against classesEffect.
            final String nome = origin.toString().replace("Void_ico", "Void").replace("I", "i").replace("I", "i").toLowerCase();
            final ImageView imgInfo = traitLine.findViewById(R.id.imgInfo);

            imgInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlert(nome);
                }
            });

            // The same counter scheme as in sortByClass: five icons per line, with the sixth match
            // starting a new line.
            final int[] count = {0};

            final LinearLayout[] iconLines = {traitLine.findViewById(R.id.champion_ico)};
            final View[] iconLine = {getLayoutInflater().inflate(R.layout.champion_ico_line, iconLines[0], false)};
            iconLines[0].addView(iconLine[0]);

            // As in sortByClass, the work is posted back to the UI thread and skipped once the
            // fragment is no longer added.
            AsyncTask.execute(new Runnable() {
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            for (final ChampionModel champion : champions) {

                                if (champion.char_origin == origin.ordinal() || champion.char_origin2 == origin.ordinal()) {
                                    championList.add(champion);

                                    count[0]++;
                                    if (count[0] == 6) {
                                        count[0] = 1;

                                        iconLines[0] = traitLine.findViewById(R.id.champion_ico);
                                        iconLine[0] = getLayoutInflater().inflate(R.layout.champion_ico_line, iconLines[0], false);
                                        iconLines[0].addView(iconLine[0]);
                                    }

                                    final LinearLayout iconRow = iconLine[0].findViewById(R.id.champion_ico);
                                    View icon = getLayoutInflater().inflate(R.layout.champion_icon, iconRow, false);
                                    iconRow.addView(icon);
                                    final String nome = champion.name;
                                    // The drawable is looked up by the champion's name, so the
                                    // pool name must match a drawable file.
                                    Drawable d = getDrawable(nome);
                                    final ImageView imgChampionClass = icon.findViewById(R.id.champion_img);

                                    setBorder(imgChampionClass, champion.price);

                                    imgChampionClass.setImageDrawable(d);
                                    // Uses the context of the field view, which onCreateView set.
                                    final AlertDialog.Builder construtor = new AlertDialog.Builder(Champion.this.view.getContext(), R.style.CustomDialogTheme);
                                    imgChampionClass.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showInfo(champion.name, construtor);
                                        }
                                    });

                                    // Badge one shows the origin, badge two the second origin or
                                    // else the second class, and badge three the class.
                                    ImageView one = icon.findViewById(R.id.one);
                                    int pos_one = champion.char_origin;
                                    one.setImageDrawable(getDrawable(ChampionModel.origin.values()[pos_one].toString().replace("I", "i").toLowerCase()));

                                    ImageView two = icon.findViewById(R.id.two);

                                    if (champion.char_origin2 != -1) {
                                        int pos_two = champion.char_origin2;
                                        two.setImageDrawable(getDrawable(ChampionModel.origin.values()[pos_two].toString().replace("I", "i").toLowerCase()));

                                    } else if (champion.char_class2 != -1) {
                                        int pos_two = champion.char_class2;
                                        two.setImageDrawable(getDrawable(ChampionModel.classes.values()[pos_two].toString().replace("I", "i").toLowerCase()));

                                    } else {

                                        two.setVisibility(View.INVISIBLE);
                                    }

                                    ImageView three = icon.findViewById(R.id.three);
                                    int pos_three = champion.char_class;
                                    three.setImageDrawable(getDrawable(ChampionModel.classes.values()[pos_three].toString().replace("I", "i").toLowerCase()));

                                }
                            }
                        }
                    });
                }
            });

            // championList is filled later, when the posted runnable runs.
            map.put(origin.toString(), championList);
        }
        Log.d("tag", "sortByOriginEND");
    }

    /**
     * Fills championPool once per process. Each entry holds a name, an origin, a class, an
     * optional second class and a price. Each name doubles as a drawable name and must equal the
     * normalized name built in onChildAdded, so that showInfo finds its recommended items.
     */
    public static void championList() {
        if (!runList) {
            championPool = new ArrayList<>();

            championPool.add(new ChampionModel("ahri", ChampionModel.origin.Starguardian, ChampionModel.classes.Sorcerer, 2));

            championPool.add(new ChampionModel("annie", ChampionModel.origin.Mechpilot, ChampionModel.classes.Sorcerer, 2));

            championPool.add(new ChampionModel("ashe", ChampionModel.origin.Celestial, ChampionModel.classes.Sniper, 3));

            championPool.add(new ChampionModel("aurelionsol", ChampionModel.origin.Rebel, ChampionModel.classes.Starship, 5));

            championPool.add(new ChampionModel("blitzcrank", ChampionModel.origin.Chrono, ChampionModel.classes.Brawler, 2));

            championPool.add(new ChampionModel("caitlyn", ChampionModel.origin.Chrono, ChampionModel.classes.Sniper, 1));

            championPool.add(new ChampionModel("darius", ChampionModel.origin.Spacepirate, ChampionModel.classes.Manareaver, 2));

            championPool.add(new ChampionModel("ekko", ChampionModel.origin.Cybernetic, ChampionModel.classes.Infiltrator, 5));

            championPool.add(new ChampionModel("ezreal", ChampionModel.origin.Chrono, ChampionModel.classes.Blaster, 3));

            championPool.add(new ChampionModel("fiora", ChampionModel.origin.Cybernetic, ChampionModel.classes.Blademaster, 1));

            championPool.add(new ChampionModel("fizz", ChampionModel.origin.Mechpilot, ChampionModel.classes.Infiltrator, 4));

            // This entry uses the form with a second class, so it appears in both the Mercenary
            // and the Demolitionist rows. The irelia entry below likewise appears in two class
            // rows.
            championPool.add(new ChampionModel("gangplank", ChampionModel.origin.Spacepirate, ChampionModel.classes.Mercenary, ChampionModel.classes.Demolitionist, 5));

            championPool.add(new ChampionModel("graves", ChampionModel.origin.Spacepirate, ChampionModel.classes.Blaster, 1));

            championPool.add(new ChampionModel("irelia", ChampionModel.origin.Cybernetic, ChampionModel.classes.Manareaver, ChampionModel.classes.Blademaster, 4));

            championPool.add(new ChampionModel("jarvaniv", ChampionModel.origin.Darkstar, ChampionModel.classes.Protector, 1));

            championPool.add(new ChampionModel("jayce", ChampionModel.origin.Spacepirate, ChampionModel.classes.Vanguard, 3));

            championPool.add(new ChampionModel("jhin", ChampionModel.origin.Darkstar, ChampionModel.classes.Sniper, 4));

            championPool.add(new ChampionModel("jinx", ChampionModel.origin.Rebel, ChampionModel.classes.Blaster, 4));

            championPool.add(new ChampionModel("karma", ChampionModel.origin.Darkstar, ChampionModel.classes.Mystic, 3));

            championPool.add(new ChampionModel("leona", ChampionModel.origin.Cybernetic, ChampionModel.classes.Vanguard, 1));

            championPool.add(new ChampionModel("lucian", ChampionModel.origin.Cybernetic, ChampionModel.classes.Blaster, 2));

            championPool.add(new ChampionModel("lulu", ChampionModel.origin.Celestial, ChampionModel.classes.Mystic, 5));

            championPool.add(new ChampionModel("malphite", ChampionModel.origin.Rebel, ChampionModel.classes.Brawler, 1));

            championPool.add(new ChampionModel("masteryi", ChampionModel.origin.Rebel, ChampionModel.classes.Blademaster, 3));

            championPool.add(new ChampionModel("mordekaiser", ChampionModel.origin.Darkstar, ChampionModel.classes.Vanguard, 2));

            championPool.add(new ChampionModel("neeko", ChampionModel.origin.Starguardian, ChampionModel.classes.Protector, 3));

            championPool.add(new ChampionModel("poppy", ChampionModel.origin.Starguardian, ChampionModel.classes.Vanguard, 1));

            championPool.add(new ChampionModel("rakan", ChampionModel.origin.Celestial, ChampionModel.classes.Protector, 2));

            championPool.add(new ChampionModel("rumble", ChampionModel.origin.Mechpilot, ChampionModel.classes.Demolitionist, 3));

            championPool.add(new ChampionModel("shaco", ChampionModel.origin.Darkstar, ChampionModel.classes.Infiltrator, 3));

            championPool.add(new ChampionModel("shen", ChampionModel.origin.Chrono, ChampionModel.classes.Blademaster, 2));

            championPool.add(new ChampionModel("soraka", ChampionModel.origin.Starguardian, ChampionModel.classes.Mystic, 4));

            championPool.add(new ChampionModel("syndra", ChampionModel.origin.Starguardian, ChampionModel.classes.Sorcerer, 3));

            championPool.add(new ChampionModel("thresh", ChampionModel.origin.Chrono, ChampionModel.classes.Manareaver, 5));

            championPool.add(new ChampionModel("twistedfate", ChampionModel.origin.Chrono, ChampionModel.classes.Sorcerer, 1));

            championPool.add(new ChampionModel("vi", ChampionModel.origin.Cybernetic, ChampionModel.classes.Brawler, 3));

            championPool.add(new ChampionModel("wukong", ChampionModel.origin.Chrono, ChampionModel.classes.Vanguard, 4));

            championPool.add(new ChampionModel("xayah", ChampionModel.origin.Celestial, ChampionModel.classes.Blademaster, 1));

            championPool.add(new ChampionModel("xinzhao", ChampionModel.origin.Celestial, ChampionModel.classes.Protector, 2));

            championPool.add(new ChampionModel("yasuo", ChampionModel.origin.Rebel, ChampionModel.classes.Blademaster, 2));

            championPool.add(new ChampionModel("ziggs", ChampionModel.origin.Rebel, ChampionModel.classes.Demolitionist, 1));

            championPool.add(new ChampionModel("zoe", ChampionModel.origin.Starguardian, ChampionModel.classes.Sorcerer, 1));

            championPool.add(new ChampionModel("xerath", ChampionModel.origin.Darkstar, ChampionModel.classes.Sorcerer, 5));

            championPool.add(new ChampionModel("illaoi", ChampionModel.origin.Battlecast, ChampionModel.classes.Brawler, 1));

            championPool.add(new ChampionModel("nocturne", ChampionModel.origin.Battlecast, ChampionModel.classes.Infiltrator, 1));

            championPool.add(new ChampionModel("kogmaw", ChampionModel.origin.Battlecast, ChampionModel.classes.Blaster, 2));

            championPool.add(new ChampionModel("zed", ChampionModel.origin.Rebel, ChampionModel.classes.Infiltrator, 2));

            championPool.add(new ChampionModel("nautilus", ChampionModel.origin.Astro, ChampionModel.classes.Vanguard, 2));

            championPool.add(new ChampionModel("bard", ChampionModel.origin.Astro, ChampionModel.classes.Mystic, 3));

            championPool.add(new ChampionModel("vayne", ChampionModel.origin.Cybernetic, ChampionModel.classes.Sniper, 3));

            championPool.add(new ChampionModel("cassiopeia", ChampionModel.origin.Battlecast, ChampionModel.classes.Mystic, 3));

            championPool.add(new ChampionModel("gnar", ChampionModel.origin.Astro, ChampionModel.classes.Brawler, 4));

            championPool.add(new ChampionModel("teemo", ChampionModel.origin.Astro, ChampionModel.classes.Sniper, 4));

            championPool.add(new ChampionModel("riven", ChampionModel.origin.Chrono, ChampionModel.classes.Blademaster, 4));

            championPool.add(new ChampionModel("viktor", ChampionModel.origin.Battlecast, ChampionModel.classes.Sorcerer, 4));

            championPool.add(new ChampionModel("urgot", ChampionModel.origin.Battlecast, ChampionModel.classes.Protector, 5));

            championPool.add(new ChampionModel("janna", ChampionModel.origin.Starguardian, ChampionModel.classes.Paragon, 5));

            // The comparator's order decides the icon order inside every row, because the sort
            // methods walk championPool in list order.
            Collections.sort(championPool, new ChampionModelComparator());

            // The flag is set only after the list is complete and sorted. If a constructor throws,
            // runList stays false and the next call starts over with a new list.
            runList = true;
        }
        Log.d("tag", "championList");
    }

    /**
     * Builds the pool before the click, because the byorigin listener hands championPool to
     * sortByOrigin, and iterating a null pool would throw.
     */
    public void runChampions(View view) {
        championList();
        // The origin tab is selected and its grouping shown every time the screen resumes.
        this.view.findViewById(R.id.byorigin).performClick();
    }

    /**
     * Stores both strings in the arguments bundle, which is kept when the fragment is recreated
     * and read back in onCreate.
     */
    public static Champion newInstance(String param1, String param2) {
        Champion fragment = new Champion();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was created with the plain constructor rather
        // than through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // getDisplayLanguage names the language in the default locale's own language, so a
        // Portuguese device gives "português" and a Spanish one "español". Any other language
        // leaves both fields as they are, which for a new instance means English.
        if (Locale.getDefault().getDisplayLanguage().equals("português")) {
            isTranslatable = true;
            language = 1;
        } else if (Locale.getDefault().getDisplayLanguage().equals("español")) {
            isTranslatable = true;
            language = 2;
        }

        // The tasks below use this activity, as the fragment may have left it by the time they run.
        final Activity activity = getActivity();
        // Each task hops to a background thread and then straight back to the UI thread, so these
        // calls run after onResume has returned.
        AsyncTask.execute(new Runnable() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.mFirebaseAnalytics.setCurrentScreen(activity, "champion", null /* class override */);
                    }
                });
            }
        });
        AsyncTask.execute(new Runnable() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Home.loadBanner receives the root view and the captured activity.
                        Home.loadBanner(view, activity);
                    }
                });
            }
        });

        AsyncTask.execute(new Runnable() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.mFirebaseAnalytics.setCurrentScreen(activity, "champion", null /* class override */);
                    }
                });
            }
        });

        // Trait effects must exist before runChampions, because its click builds rows whose caps
        // text reads classesEffect.
        classEffectRegister(getContext());

        runChampions(this.view);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // view must be assigned before loadInfo, whose error path reads view.getContext(). root
        // below captures this same view.
        view = inflater.inflate(R.layout.fragment_champion, container, false);
        // The two tabs switch the grouping. Each listener highlights its own tab, dims the other
        // one, and rebuilds the list.
        final TextView byclass = view.findViewById(R.id.byclass);
        final TextView byorigin = view.findViewById(R.id.byorigin);
        final View root = this.view;

        Log.d("tag", "start");
        byclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On API levels below 23 the tab colors stay unchanged and only the grouping
                // switches, because getColor with a theme argument needs API 23.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    byclass.setTextColor(getResources().getColor(R.color.texto, getResources().newTheme()));
                    byclass.setBackgroundResource(R.drawable.tab_00_press);
                }
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    byorigin.setTextColor(getResources().getColor(R.color.texto_dourado, getResources().newTheme()));
                    byorigin.setBackgroundResource(R.drawable.bg_button_top_00);


                }

                // root is the same view object as this.view, captured for the listener.
                sortByClass(championPool, root);


            }
        });

        byorigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    byorigin.setTextColor(getResources().getColor(R.color.texto, getResources().newTheme()));
                    byorigin.setBackgroundResource(R.drawable.tab_00_press);
                }
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    byclass.setTextColor(getResources().getColor(R.color.texto_dourado, getResources().newTheme()));
                    byclass.setBackgroundResource(R.drawable.bg_button_top_00);

                }

                sortByOrigin(championPool, root);


            }
        });

        // The listener is registered at most once across instances. A second instance created
        // while the first one is alive reads the championInfo that the first one's listener fills.
        loadInfo();
        return view;
    }

    /**
     * Forwards uri to the host activity while attached. After onDetach mListener is null and the
     * call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener. Otherwise attaching
        // fails with a RuntimeException naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next loadInfo loads the list again with a new listener.
        if (mChampionListener != null) {
            // Detaches the listener from the same reference it was added to, so no more children
            // reach championInfo after this instance is gone.
            mChampionlist.removeEventListener(mChampionListener);
            mChampionListener = null;
            runChampions = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment keeps no hold on the activity after detaching.
        mListener = null;
    }

    /**
     * Callback that the host activity implements; onAttach enforces it, and onButtonPressed calls
     * it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
