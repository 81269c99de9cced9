/*
 * Lets the user build a team of champions and shows which origin and class bonuses the team
 * reaches. onResume loads the build stored under the static key, then setup draws the searchable,
 * filterable champion pool. Tapping a pool icon appends to championSelected and calls
 * updateSelectedChampions, which redraws the team row, counts traits from champions and then their
 * items, and rebuilds the tiered chips. The filter dialog edits the checked list that setup
 * consults, while save writes the build under its key and into the shared list of builds. The
 * saveDialog overloads use saveType and the update flag to decide whether to ask before leaving,
 * and much of the state is static, so every instance shares it.
 */
package com.belderel.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.belderel.Controller.RecipeController;
import com.belderel.Model.ChampionModel;
import com.belderel.Model.ChipModel;
import com.belderel.Model.ClassOriginsModel;
import com.belderel.Model.ClassesModel;
import com.belderel.Model.Recipe;
import com.belderel.Model.TeambuilderSave;
import com.belderel.Model.TeambuilderSaveController;
import com.belderel.Model.TinyDB;
import com.belderel.TFThelper.MainActivity;
import com.belderel.Utils;
import com.belderel.tfhelper.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Teambuilder.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Teambuilder#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Teambuilder extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * When false, onResume skips reloading and redrawing; the items button clears it before
     * opening TeambuilderItems, and onCreateView sets it again.
     */
    public static boolean execOnResume = true;
    /**
     * The current team, shared statically: load replaces it from storage, pool taps append to it
     * and team icon taps remove from it.
     */
    public static List<ChampionModel> championSelected;
    /**
     * Traits whose count reaches at least the first tier, refilled by updateChips after
     * updateSelectedChampions clears it; save stores it with the build.
     */
    public static List<ClassOriginsModel> classOriginList;
    public static boolean itemScene = false;
    /**
     * Storage key of the build being edited; save writes the build under it and drops any list
     * entry that has the same key.
     */
    public static String key = "key";
    /**
     * True once the build is in memory, so load keeps championSelected instead of rereading
     * storage; BackFragment and BackActivity clear it so the next entry reloads.
     */
    public static boolean notLoad = false;
    /**
     * Destination that BackFragment opens, set by saveDialog(boolean, Fragment) before it asks or
     * leaves.
     */
    public Fragment nextFragment;
    /**
     * TeambuilderItems fragments opened from here; leaving removes those that are not resumed and
     * starts a new list. It is only replaced in this class, never created from null, so it must be
     * set before setFragment first adds to it.
     */
    public static List<Fragment> removeList;
    private String mParam1;
    private String mParam2;
    /**
     * Both advance on every pool tap, even when the team is full; lastPosition is stored on each
     * new pick.
     */
    public int lastId = 0, lastPosition = 0;
    public View thisview;
    /**
     * Marks unsaved changes: picks and removals set it, the items button hands it to
     * TeambuilderItems and clears it, and the saveDialog exit overloads only ask to save while it
     * is true.
     */
    public boolean update = false;
    /**
     * How a save that does not finish continues: 1 returns to the activity, 2 opens nextFragment,
     * 0 (the save button) does neither.
     */
    public int saveType = 0;
    protected AdView mAdView;
    /**
     * Maps an origin ordinal to the number of units that count it; updateSelectedChampions
     * rebuilds it and updateItemStatus adds item traits.
     */
    HashMap<Integer, Integer> origins;
    /**
     * Maps a class ordinal to its count, built the same way as origins.
     */
    HashMap<Integer, Integer> classes;
    List<CheckBox> checkboxes;
    /**
     * Normalized trait keys ticked in the filter dialog; empty means no filter. onCreateView
     * creates it anew, so ticks last as long as the view.
     */
    List<String> checked;
    /**
     * The search field's listener from the last resume, replaced (not added to) on the next one.
     */
    TextWatcher searchWatcher;
    /**
     * Build name shown in the save dialog; the literal "no name" marks an unnamed build and is not
     * prefilled.
     */
    public static String name = "no name";
    private OnFragmentInteractionListener mListener;

    /**
     * Opens a dialog with one checkbox per origin and per class, in enum order. Ticks change
     * checked at once through addFilters, and OK only redraws the pool.
     */
    public void displayFilter(final View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.CustomDialogTheme);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.filter_layout, null);

        ViewGroup originsGroup = dialogView.findViewById(R.id.checklist_origins);
        ViewGroup classesGroup = dialogView.findViewById(R.id.checklist_classes);

        List<String> origins = new ArrayList<String>();

        for (ChampionModel.origin  value : ChampionModel.origin.values()){
            origins.add(value.toString());
        }

        addFilters(originsGroup, origins);

        List<String> classes = new ArrayList<String>();

        for (ChampionModel.classes  value : ChampionModel.classes.values()){
            classes.add(value.toString());
        }

        addFilters(classesGroup, classes);

        builder.setView(null).setMessage(null);
        builder.setView(dialogView);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Redraws with an empty search string, so text in the search field is not applied
                // until it changes again.
                final List<ChampionModel> championPool = Champion.championPool;
                Collections.sort(championPool);
                setup(championPool, thisview, "");
                dialog.cancel();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Shows the description of the trait whose ClassesModel name equals chipname, with one line
     * per tier; when no model matches, nothing is shown.
     */
    public void showAlert(String chipname) {
        for (ClassesModel model: Champion.classesEffect) {
            if (model.name.equals(chipname)) {

                String  final_desc = "";
                final_desc += model.generalDesc + "\n";

                // Each tier adds its unit count and effect: caps {2,4} with effects A and B give
                // "general\n\n (2)  A\n\n (4)  B\n".
                for (int i = 0; i < model.cap.length; i++) {
                    final_desc += "\n (" + model.cap[i] + ")  ";
                    final_desc += model.effect[i] + "\n";
                }

                String name = "";
                String lang = Locale.getDefault().getDisplayLanguage();

                // The title comes from the index where Utils.english holds the normalized key,
                // read from the Portuguese or Spanish table when the device language's display
                // name is "português" or "español", and from the English one otherwise.
                for (int i = 0; i < Utils.english.length; i++){
                    if (Utils.english[i].equals(chipname.replace("I","i").toLowerCase().replace("void_ico","void"))) {
                        if (lang.equals("português")) {
                            name = Utils.portuguese[i];
                        } else if (lang.equals("español")){
                            name = Utils.espanhol[i];
                        } else {
                            name = Utils.english[i];
                        }
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomDialogTheme);
                // Only the first letter is capitalized, so "void" becomes "Void".
                builder.setTitle(name.substring(0,1).toUpperCase()+name.toString().substring(1)).setMessage(final_desc)
                        .setNegativeButton("OK", null);
                builder.create().show();
                return;
            }
        }
    }

    /**
     * Stores the current build under key, then replaces its entry in the list stored under
     * TeambuilderMain.varVersionName and writes that list back. With finish true it then opens
     * TeambuilderMain; otherwise it continues by saveType. saveDialog passes its normalsave as
     * finish.
     */
    public void save(View view, Boolean finish) {

        TinyDB tinydb = new TinyDB(getContext());
        TeambuilderSave convert = new TeambuilderSave();
        convert.champions = championSelected;
        convert.classOrigins = classOriginList;
        // Seconds since the epoch, not milliseconds.
        convert.timestamp = System.currentTimeMillis() / 1000;
        convert.key = key;
        convert.name = name;
        // The single build is written before the list is read, so it stays stored even when the
        // list step below returns early.
        tinydb.putObject(convert.key, convert);


        TeambuilderMain teambuilderMain = new TeambuilderMain();

        TeambuilderSaveController teambuilderSaveController = new TeambuilderSaveController();
        try {
            // If no list is stored yet, the fresh empty controller is kept. A stored list that
            // cannot be read is left as it is, not overwritten with this build alone.
            teambuilderSaveController = tinydb.getObject(TeambuilderMain.varVersionName, TeambuilderSaveController.class);
        } catch (Exception e) {
            if (tinydb.checkForNullKey(TeambuilderMain.varVersionName)) {
                Toast.makeText(getContext(), "Cannot read the saved teams", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Drops any older copy of this build before the new one is appended. An exception here,
        // such as from a null list, is ignored and handled by the null check below.
        try {
            for (TeambuilderSave t : teambuilderSaveController.teambuilderSaveList) {
                if (t.key.equals(key)) {
                    teambuilderSaveController.teambuilderSaveList.remove(t);
                }
            }
        } catch (Exception e) {

        }

        // A stored controller with no list gets an empty one, so the append below has somewhere to
        // go.
        if (teambuilderSaveController.teambuilderSaveList == null) {
            teambuilderSaveController.teambuilderSaveList = new ArrayList<>();
        }

        teambuilderSaveController.teambuilderSaveList.add(convert);
        // The whole list is written back, including every other saved build.
        tinydb.putObject(TeambuilderMain.varVersionName, teambuilderSaveController);

        if (finish) {
            setFragment(teambuilderMain);
        } else {
            if (saveType == 1) {
                BackActivity();
            } else if (saveType == 2){
                BackFragment();
            }
        }

    }

    /**
     * Tints the image background with the border color for a cost. price is 1-based, so price 1
     * reads entry 0 of border_colors, and it must not exceed that array's length.
     */
    public void setBorder(ImageView championImg, int price) {

        String[] s = getResources().getStringArray(R.array.border_colors);

        championImg.getBackground().setColorFilter(Color.parseColor(s[price - 1]), PorterDuff.Mode.SRC_OVER);
    }

    /**
     * Looks a drawable up by resource name in this app's package, so trait and champion names must
     * match drawable file names.
     */
    public Drawable getDrawable(String imgName) {
        // getIdentifier returns 0 when no drawable has this name; then null (no image) is returned.
        int resID = getContext().getResources().getIdentifier(imgName, "drawable", getContext().getPackageName());
        if (resID == 0) return null;
        return ResourcesCompat.getDrawable(getResources(), resID, null);
    }

    /**
     * Adds one labeled checkbox per item to vg, four per row, each wired to keep checked up to
     * date.
     */
    public void addFilters(ViewGroup vg, List<String> items) {

        int cont = 0;

        // The first row is added before the loop, so even an empty list leaves one empty row.
        View packView = getLayoutInflater().inflate(R.layout.checklist_line, vg, false);
        vg.addView(packView);
        View view = null;
        for (String i : items) {
            String name = "";
            String lang = Locale.getDefault().getDisplayLanguage();

            // Same label lookup as in showAlert; name stays empty when the key is not in
            // Utils.english.
            for (int j = 0; j < Utils.english.length; j++){
                if (Utils.english[j].equals(i.replace("I","i").toLowerCase().replace("void_ico","void"))) {
                    if (lang.equals("português")) {
                        name = Utils.portuguese[j];
                    } else if (lang.equals("español")){
                        name = Utils.espanhol[j];
                    } else {
                        name = Utils.english[j];
                    }
                }
            }
            // A fifth checkbox starts a new row: cont counts those in the current row, so nine
            // items give rows of 4, 4 and 1.
            if (cont > 3) {
                packView = getLayoutInflater().inflate(R.layout.checklist_line, vg, false);
                vg.addView(packView);
                cont = 0;
            }
            view = getLayoutInflater().inflate(R.layout.checklist_layout, (ViewGroup) packView, false);

            CheckBox checkBox = view.findViewById(R.id.checkbox);
            TextView label = view.findViewById(R.id.text);
            // The tag and checked both hold the normalized key (lowercase, with "void_ico" mapped
            // to "void"), the same form isInFilter tests.
            checkBox.setTag(i.replace("I","i").toLowerCase().replace("void_ico","void"));

            // Restores ticks from earlier dialogs; this runs before the listener is attached, so
            // it does not add the key a second time.
            if (checked.contains(i.replace("I","i").toLowerCase().replace("void_ico","void"))) {
                checkBox.setChecked(true);
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // Ticking adds the tag and unticking removes one occurrence, so checked
                        // mirrors the boxes.
                        checked.add((String) checkBox.getTag());
                    } else {
                        checked.remove((String) checkBox.getTag());
                    }
                }
            });

            label.setText(name.substring(0,1).toUpperCase()+name.toString().substring(1));
            ((LinearLayout) packView.findViewById(R.id.champion_ico)).addView(view);
            cont++;
        }
    }

    /**
     * Leaves for nextFragment, clears notLoad so the next entry reloads from storage, and removes
     * the item screens that are not resumed.
     */
    public void BackFragment() {
        setFragment(nextFragment);
        notLoad = false;
        for (Fragment f : removeList) {
            if (!f.isResumed())
                getActivity().getSupportFragmentManager().beginTransaction().remove(f).commit();
        }
        // Starts an empty list for the next visit.
        removeList = new ArrayList<Fragment>();
    }

    /**
     * Same cleanup as BackFragment, but hands control to MainActivity.returnActivity instead of
     * opening a fragment; the host must be a MainActivity or the cast fails.
     */
    public void BackActivity() {

        ((MainActivity) getActivity()).returnActivity();
        notLoad = false;
        for (Fragment f : removeList) {
            if (!f.isResumed())
                getActivity().getSupportFragmentManager().beginTransaction().remove(f).commit();
        }
        removeList = new ArrayList<Fragment>();
    }

    /**
     * Shows a fixed notice built from the soon strings.
     */
    public void showAlert() {

        String msg = getContext().getString(R.string.soon);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomDialogTheme);
        builder.setTitle(getContext().getString(R.string.title_soon)).setMessage(msg).setNegativeButton("OK", null);
        builder.create().show();
    }

    /**
     * Unless notLoad is set, resets the team and name and reads the build stored under key; a
     * missing key or a read error leaves an empty, unnamed team. In every case it ends by
     * redrawing the team.
     */
    public void load(View view) {

        if (!notLoad) {
            championSelected = new ArrayList<ChampionModel>();
            name = "no name";
            TinyDB tinydb = new TinyDB(getContext());

            // Reads only when checkForNullKey reports the key, the same test save makes before
            // reporting an unreadable list.
            if (tinydb.checkForNullKey(key)) {
                try {
                    TeambuilderSave teambuilderSave = new TeambuilderSave();
                    teambuilderSave = tinydb.getObject(key, TeambuilderSave.class);
                    name = teambuilderSave.name;
                    championSelected = teambuilderSave.champions;
                    // Set only after a full read, so storage is read once and later resumes keep
                    // the edits made in memory.
                    notLoad = true;
                } catch (Exception e) {

                }
            }
        }
        updateSelectedChampions(view);
    }

    /**
     * Shows fragment in R.id.frame through a replace added to the back stack under "Teambuilder".
     * A fragment already added is left alone, and TeambuilderItems instances are also recorded in
     * removeList. Any exception, such as a missing activity, is caught and nothing happens.
     */
    public void setFragment(Fragment fragment) {
        try {
            if (!fragment.isAdded()) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                if (fragment.isAdded()) {
                    ft.show(fragment);
                } else if (fragment instanceof TeambuilderItems) {
                    removeList.add(fragment);
                    ft.replace(R.id.frame, fragment);
                    ft.addToBackStack("Teambuilder");
                    ft.commit();
                } else {
                    ft.replace(R.id.frame, fragment);
                    ft.addToBackStack("Teambuilder");
                    ft.commit();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Exit path back to the activity: asks to save only when there are unsaved changes, and
     * otherwise leaves at once.
     */
    public void saveDialog(boolean normalsave, boolean save) {
        saveType = 1;
        if (update) {
            saveDialog(normalsave);
        } else {
            BackActivity();
        }
    }

    /**
     * Exit path to another fragment; the target is kept in nextFragment, which BackFragment opens
     * on both the dialog path and the direct path.
     */
    public void saveDialog(boolean normalsave, Fragment fragment) {
        saveType = 2;
        nextFragment = fragment;
        if (update) {
            saveDialog(normalsave);
        } else {
            BackFragment();
        }
    }


    /**
     * Asks for a build name, then saves. With normalsave true it is the save button's dialog:
     * cancel just closes it, and a save goes to TeambuilderMain. With false it is the leave
     * prompt: the negative button leaves without saving, and a save continues by saveType.
     */
    public void saveDialog(final boolean normalsave) {

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.teambuilder_save_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(thisview.getContext(), R.style.CustomDialogTheme);

        TextInputEditText build_name = dialogView.findViewById(R.id.tb_buildname);
        TextView aviso = dialogView.findViewById(R.id.aviso);

        // The warning text from the layout is kept only for the leave prompt.
        if (normalsave) {
            aviso.setText("");
        }


        // An unnamed build leaves the field empty rather than showing the marker text.
        if (!name.equals("no name")) {
            build_name.setText(name);
        }

        builder.setView(null).setMessage(null);
        String title, msg_pos, msg_neg;

        if (normalsave) {
            title = getContext().getString(R.string.save_title);
            builder.setTitle(title);
            msg_neg = getContext().getString(R.string.bt_cancel);
            builder.setNegativeButton(msg_neg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // In this branch normalsave is true, so the button only closes the dialog.
                    if (!normalsave) {
                        if (saveType == 1) {
                            BackActivity();
                        } else if (saveType == 2) {
                            BackFragment();
                        }
                    }
                    dialog.cancel();
                    dialog.dismiss();
                }
            });
        } else {
            title = getContext().getString(R.string.save_before_exit);
            builder.setTitle(title);
            msg_neg = getContext().getString(R.string.bt_leave);
            builder.setNegativeButton(msg_neg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Leaving without saving continues by saveType; with saveType 0 it only closes
                    // the dialog.
                    if (!normalsave) {
                        if (saveType == 1) {
                            BackActivity();
                        } else if (saveType == 2) {
                            BackFragment();
                        }
                    }
                    dialog.cancel();
                    dialog.dismiss();
                }
            });
        }
        builder.setView(dialogView);


        msg_pos = getContext().getString(R.string.bt_save2);

        builder.setPositiveButton(msg_pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The typed text replaces name before save stores it, even when it is empty.
                name = build_name.getText().toString();
                save(thisview, normalsave);
                dialog.cancel();
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Creates the fragment with both strings in its arguments bundle; onCreate reads them back
     * into mParam1 and mParam2.
     */
    public static Teambuilder newInstance(String param1, String param2) {
        Teambuilder fragment = new Teambuilder();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Teambuilder() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Adds one to the count for key and starts at 1 when the key is absent; key -1 means no trait
     * and is skipped. Two champions with origin 3 give hash {3=2}.
     */
    public void addToHash(HashMap<Integer, Integer> hash, Integer key, Integer number) {
        if (key != -1) {
            Integer value = hash.get(key);
            if (value == null) {
                hash.put(key, 1);
            } else {
                hash.put(key, ++value);
            }
        }
    }


    /**
     * Replaces the chips in chip_group with one per counted origin and class, colored by tier, and
     * appends every trait that reaches a tier to classOriginList. The chips are then placed in
     * ChipModel's natural order, which has the count and bonus available.
     */
    public void updateChips(View view) {
        int comp_1 = ContextCompat.getColor(getContext(), R.color.comp_1);
        int comp_2 = ContextCompat.getColor(getContext(), R.color.comp_2);
        int comp_3 = ContextCompat.getColor(getContext(), R.color.comp_3);
        int comp_4 = ContextCompat.getColor(getContext(), R.color.comp_4);
        final int[] chip_text = {ContextCompat.getColor(getContext(), R.color.chip_text)};
        final int[] chip_icon = {ContextCompat.getColor(getContext(), R.color.chip_text)};
        final Chip[] chip = new Chip[1];
        int bonus;

        List<ChipModel> flow_chips = new ArrayList<ChipModel>();

        ChipGroup cg = view.findViewById(R.id.chip_group);

        cg.removeAllViews();


        // Map iteration order does not matter, since the chip list is sorted before display.
        for (Integer originIndex : origins.keySet()) {
            chip_icon[0] = ContextCompat.getColor(getContext(), R.color.chip_text);
            chip_text[0] = ContextCompat.getColor(getContext(), R.color.chip_text);
            chip[0] = new Chip(getContext());
            ClassOriginsModel classOriginsModel = new ClassOriginsModel();
            bonus = 0;


            // chipname, matched against ClassesModel names and shown in the alert, maps "void_ico"
            // to "void", while the icon lookup on the next line keeps the unmapped name.
            final String chipname = ChampionModel.origin.values()[originIndex].toString().replace("I","i").toLowerCase().replace("void_ico","void");
            chip[0].setChipIcon(getDrawable(ChampionModel.origin.values()[originIndex].toString().replace("I","i").toLowerCase()));
            chip[0].setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               showAlert(chipname);
                                           }
                                       }
            );

            chip_icon[0] = ContextCompat.getColor(getContext(), R.color.chip_text);
            chip_text[0] = ContextCompat.getColor(getContext(), R.color.chip_text);

            for (ClassesModel classesModel: Champion.classesEffect) {
                if (classesModel.name.equals(chipname)) {
                    String caps = "";
                    // The chip text lists the tiers: caps {2,4,6} with 3 units give "3 → 2/4/6".
                    for (int i = 0; i < classesModel.cap.length; i++) {
                        if (i != 0) caps += "/";
                        caps += String.valueOf(classesModel.cap[i]);
                    }

                    chip[0].setText(String.format("%s → %s", origins.get(originIndex).toString(), caps));

                    // Tiers are tested from the top. The last cap gives comp_4 and bonus 30, the
                    // second cap (only with three or more caps) comp_3 and 20, the first cap (with
                    // two or more) comp_2 and 10, and anything else a dimmed comp_1 and 0. Caps
                    // {2,4,6}: 6 gives 30, 4 or 5 give 20, 2 or 3 give 10, 1 gives 0.
                    if(origins.get(originIndex) >= classesModel.cap[classesModel.cap.length-1]) {
                        chip[0].setChipBackgroundColor(ColorStateList.valueOf(comp_4));

                        classOriginsModel.name = ChampionModel.origin.values()[originIndex].toString().replace("I","i").toLowerCase();
                        classOriginList.add(classOriginsModel);
                        bonus = 30;
                    } else if (!classesModel.name.equals("ninja") && classesModel.cap.length > 2 && origins.get(originIndex) >= classesModel.cap[1]){
                        chip[0].setChipBackgroundColor(ColorStateList.valueOf(comp_3));
                        classOriginsModel.name = ChampionModel.origin.values()[originIndex].toString().replace("I","i").toLowerCase();
                        classOriginList.add(classOriginsModel);
                        bonus = 20;
                    } else if ((classesModel.name.equals("ninja") && origins.get(originIndex)  == 1)|| (!classesModel.name.equals("ninja") && classesModel.cap.length > 1 && origins.get(originIndex) >= classesModel.cap[0])){
                        chip[0].setChipBackgroundColor(ColorStateList.valueOf(comp_2));

                        classOriginsModel.name = ChampionModel.origin.values()[originIndex].toString().replace("I","i").toLowerCase();
                        classOriginList.add(classOriginsModel);
                        bonus = 10;
                    } else {
                        chip[0].setChipBackgroundColor(ColorStateList.valueOf(comp_1));
                        chip[0].setAlpha(0.6f);
                        chip_icon[0] = ContextCompat.getColor(getContext(), R.color.chip_text_0_combinations);
                        chip_text[0] = ContextCompat.getColor(getContext(), R.color.chip_text_0_combinations);
                    }
                    // Stops at the first model with this name; a trait with no model keeps a chip
                    // with no text, default colors and bonus 0.
                    break;
                }
            }


            chip[0].setTextColor(ColorStateList.valueOf(chip_text[0]));
            chip[0].setChipIconTint(ColorStateList.valueOf(chip_icon[0]));

            ChipModel chipModel = new ChipModel();
            chipModel.quantity = origins.get(originIndex);
            chipModel.name = chipname;
            chipModel.chip = chip[0];
            chipModel.bonus = bonus;

            flow_chips.add(chipModel);
        }


        // Classes use the same tiers as origins but with no ninja rule, and their chip name has no
        // void mapping.
        for (Integer classIndex : classes.keySet()) {

            chip_icon[0] = ContextCompat.getColor(getContext(), R.color.chip_text);
            chip_text[0] = ContextCompat.getColor(getContext(), R.color.chip_text);

            bonus = 0;


            chip[0] = new Chip(getContext());
            ClassOriginsModel classOriginsModel = new ClassOriginsModel();
            final String chipname = ChampionModel.classes.values()[classIndex].toString().replace("I","i").toLowerCase();
            chip[0].setChipIcon(getDrawable(chipname));
            chip[0].setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               showAlert(chipname);
                                           }
                                       }
            );

            chip_icon[0] = ContextCompat.getColor(getContext(), R.color.chip_text);
            chip_text[0] = ContextCompat.getColor(getContext(), R.color.chip_text);

            for (ClassesModel classesModel: Champion.classesEffect) {
                if (classesModel.name.equals(chipname)) {
                    String caps = "";
                    for (int i = 0; i < classesModel.cap.length; i++) {
                        if (i != 0) caps += "/";
                        caps += String.valueOf(classesModel.cap[i]);
                    }

                    chip[0].setText(String.format("%s → %s", classes.get(classIndex).toString(), caps));

                    if(classes.get(classIndex) >= classesModel.cap[classesModel.cap.length-1]) {
                        chip[0].setChipBackgroundColor(ColorStateList.valueOf(comp_4));
                        classOriginsModel.name = ChampionModel.classes.values()[classIndex].toString().replace("I","i").toLowerCase();
                        classOriginList.add(classOriginsModel);
                        bonus = 30;
                    } else if (classesModel.cap.length > 2 && classes.get(classIndex) >= classesModel.cap[1]){
                        chip[0].setChipBackgroundColor(ColorStateList.valueOf(comp_3));
                        classOriginsModel.name = ChampionModel.classes.values()[classIndex].toString().replace("I","i").toLowerCase();
                        classOriginList.add(classOriginsModel);
                        bonus = 20;
                    } else if (classesModel.cap.length > 1 && classes.get(classIndex) >= classesModel.cap[0]){
                        chip[0].setChipBackgroundColor(ColorStateList.valueOf(comp_2));
                        classOriginsModel.name = ChampionModel.classes.values()[classIndex].toString().replace("I","i").toLowerCase();
                        classOriginList.add(classOriginsModel);
                        bonus = 10;
                    } else {
                        chip[0].setChipBackgroundColor(ColorStateList.valueOf(comp_1));
                        chip[0].setAlpha(0.6f);
                        chip_icon[0] = ContextCompat.getColor(getContext(), R.color.chip_text_0_combinations);
                        chip_text[0] = ContextCompat.getColor(getContext(), R.color.chip_text_0_combinations);
                    }
                    break;
                }
            }

            chip[0].setTextColor(ColorStateList.valueOf(chip_text[0]));
            chip[0].setChipIconTint(ColorStateList.valueOf(chip_icon[0]));

            ChipModel chipModel = new ChipModel();
            chipModel.quantity = classes.get(classIndex);
            chipModel.name = chipname;
            chipModel.chip = chip[0];
            chipModel.bonus = bonus;

            flow_chips.add(chipModel);
        }

        // Sorting uses ChipModel's natural order, so ChipModel must be Comparable.
        Collections.sort(flow_chips);

        for (ChipModel c: flow_chips) {
            cg.addView(c.chip);
        }
    }


    /**
     * Adds the traits granted by each champion's items to origins and classes. It must run after
     * updateSelectedChampions has rebuilt those maps and before updateChips reads them.
     */
    public void updateItemStatus() {
        // Called before any getRecipe lookup in this method.
        RecipeController.registerItens();

        for (int i = 0; i < championSelected.size(); i++) {
            if (championSelected.get(i).items != null) {
                List<String> registered = new ArrayList<>();
                for (String item : championSelected.get(i).items) {
                    // Each distinct item counts once per champion, so two copies of one item grant
                    // its trait once; unlike champion traits, this is not limited to one champion
                    // per name.
                    if (!registered.contains(item)) {
                        registered.add(item);

                        Recipe recipe = RecipeController.getRecipe(item);
                        // An item with no recipe, such as an unknown name from an imported link,
                        // grants no trait.
                        if (recipe == null) continue;

                        if (recipe.origins != null) {
                            // An item origin counts only when the champion does not already have
                            // it as its first or second origin; -1 means no such origin.
                            if (championSelected.get(i).char_origin == -1 || !recipe.origins.toString().equals(ChampionModel.origin.values()[championSelected.get(i).char_origin].toString())) {
                                if (championSelected.get(i).char_origin2 == -1 || !recipe.origins.toString().equals(ChampionModel.origin.values()[championSelected.get(i).char_origin2].toString())) {
                                    addToHash(origins, recipe.origins.ordinal(), 1);
                                }
                            }
                        }

                        if (recipe.classes != null) {
                            // Same rule for classes: a class the champion already has is not
                            // counted again.
                            if (championSelected.get(i).char_class == -1 || !recipe.classes.toString().equals(ChampionModel.classes.values()[championSelected.get(i).char_class].toString())) {
                                if (championSelected.get(i).char_class2 == -1 || !recipe.classes.toString().equals(ChampionModel.classes.values()[championSelected.get(i).char_class2].toString())) {
                                    addToHash(classes, recipe.classes.ordinal(), 1);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Redraws the team row and recounts every trait from scratch, then applies items and rebuilds
     * the chips; every add and every removal ends here.
     */
    public void updateSelectedChampions(View view) {

        origins = new HashMap<>();
        classes = new HashMap<>();
        List<String> countedNames = new ArrayList<>();
        // Cleared here and refilled only by updateChips at the end of this method.
        classOriginList = new ArrayList<>();

        LinearLayout parent_linear = view.findViewById(R.id.group_team);

        if (parent_linear.getChildCount() > 0) {
            parent_linear.removeAllViews();
        }
        View packView = getLayoutInflater().inflate(R.layout.teambuilder_line, parent_linear, false);
        parent_linear.addView(packView);
        View[] iconLine = new View[1];
        LinearLayout[] iconLines = new LinearLayout[1];
        iconLines[0] = packView.findViewById(R.id.champion_ico);
        iconLine[0] = getLayoutInflater().inflate(R.layout.teambuilder_ico_line, iconLines[0], false);
        iconLines[0].addView(iconLine[0]);
        int cont = 0;
        Boolean counted = false;


        for (int i = 0; i < championSelected.size(); i++) {
            cont++;
            String name = championSelected.get(i).name;
            counted = false;

            // each champion counts towards traits only once
            for (String s : countedNames) {
                if (s.equals(name)) {
                    counted = true;
                    break;
                }
            }

            if (!counted) {
                // A duplicate name is drawn again but adds nothing, so two copies of one champion
                // count each trait once.
                countedNames.add(championSelected.get(i).name);
                addToHash(origins, championSelected.get(i).char_origin, 1);
                addToHash(origins, championSelected.get(i).char_origin2, 1);
                addToHash(classes, championSelected.get(i).char_class, 1);
                addToHash(classes, championSelected.get(i).char_class2, 1);
            }

            // Starts another icon line after twelve icons: cont reaches 13 on the thirteenth and
            // is reset to 1 for it.
            if (cont == 13) {
                iconLines[0] = packView.findViewById(R.id.champion_ico);
                iconLine[0] = getLayoutInflater().inflate(R.layout.teambuilder_ico_line, iconLines[0], false);
                iconLines[0].addView(iconLine[0]);
                cont = 1;
            }

            LinearLayout parent = iconLine[0].findViewById(R.id.champion_ico);
            final View view_champ = getLayoutInflater().inflate(R.layout.add_item, parent, false);

            parent.addView(view_champ);


            final ImageView championImg = view_champ.findViewById(R.id.championImage);

            // An unknown name leaves the image empty (getDrawable gives null for it). Any other
            // lookup failure is caught here instead of aborting the rebuild.
            try {
                championImg.setImageDrawable(getDrawable(championSelected.get(i).name));
            } catch (Exception e) {

            }

            // The index holds for this rebuild only; a removal calls this method again, which
            // attaches new listeners with the shifted indices.
            final int finalI = i;
            championImg.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   update = true;
                                                   championSelected.remove(finalI);
                                                   updateSelectedChampions(view);
                                               }
                                           }
            );

            // Up to three items are shown, in slots one to three; further items are not drawn.
            if (championSelected.get(i).items != null) {
                if (championSelected.get(i).items.size() > 0) {
                    ImageView picture = view_champ.findViewById(R.id.one);
                    picture.setImageDrawable(getDrawable(championSelected.get(i).items.get(0)));
                }
                if (championSelected.get(i).items.size() > 1) {
                    ImageView picture = view_champ.findViewById(R.id.two);
                    picture.setImageDrawable(getDrawable(championSelected.get(i).items.get(1)));
                }
                if (championSelected.get(i).items.size() > 2) {
                    ImageView picture = view_champ.findViewById(R.id.three);
                    picture.setImageDrawable(getDrawable(championSelected.get(i).items.get(2)));
                }
            }
        }

        LinearLayout parent = iconLine[0].findViewById(R.id.champion_ico);
        // A team below ten gets a filler whose weight and side margins grow with the free slots:
        // seven units give weight 3 and 9 dp on each side.
        if (10 - championSelected.size() > 0) {
            LinearLayout space_fill = (LinearLayout) getLayoutInflater().inflate(R.layout.space_fill, iconLines[0], false);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, (10 - championSelected.size()));
            params.setMargins(Utils.convertDpToPixel((10 - championSelected.size()) * 3, getContext()), 0, Utils.convertDpToPixel((10 - championSelected.size()) * 3, getContext()), 0);
            space_fill.setLayoutParams(params);

            parent.addView(space_fill);
        }

        // Items add to the counts made above, and updateChips then reads the final totals.
        updateItemStatus();

        updateChips(view);

    }


    /**
     * True when any of the champion's up to four traits, in normalized key form, is ticked; traits
     * set to -1 are skipped.
     */
    public boolean isInFilter(ChampionModel championModel) {

        if (championModel.char_class != -1 && checked.contains(ChampionModel.classes.values()[championModel.char_class].toString().replace("I","i").toLowerCase().replace("void_ico","void")))
            return true;

        if (championModel.char_class2 != -1 && checked.contains(ChampionModel.classes.values()[championModel.char_class2].toString().replace("I","i").toLowerCase().replace("void_ico","void")))
            return true;

        if (championModel.char_origin != -1 && checked.contains(ChampionModel.origin.values()[championModel.char_origin].toString().replace("I","i").toLowerCase().replace("void_ico","void")))
            return true;

        return championModel.char_origin2 != -1 && checked.contains(ChampionModel.origin.values()[championModel.char_origin2].toString().replace("I","i").toLowerCase().replace("void_ico","void"));

    }

    /**
     * Redraws the pool of champions whose name contains search and that pass the filter, seven
     * icons per line. Each tap adds a new model to the team while the team has fewer than ten.
     */
    public void setup(List<ChampionModel> championPool, View view, String search) {

        LinearLayout parent_linear = view.findViewById(R.id.group);

        if (parent_linear.getChildCount() > 0) {
            parent_linear.removeAllViews();
        }

        final View packView = getLayoutInflater().inflate(R.layout.teambuilder_line, parent_linear, false);
        parent_linear.addView(packView);

        final View[] iconLine = new View[1];
        final LinearLayout[] iconLines = new LinearLayout[1];
        iconLines[0] = packView.findViewById(R.id.champion_ico);
        iconLine[0] = getLayoutInflater().inflate(R.layout.teambuilder_ico_line, iconLines[0], false);
        iconLines[0].addView(iconLine[0]);


        // The body is posted back to the UI thread, so all view inflation and adding still happens
        // on the main thread. A fragment detached by then draws nothing.
        // Captured here: once the background task runs, the fragment may be detached and
        // getActivity() null.
        final Activity activity = getActivity();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!isAdded()) return;

                        final int[] champ_cont = {0};
                        for (final ChampionModel champion : championPool) {

                            // A case-sensitive substring test of the stored name against the
                            // lowercased search; an empty search matches every name.
                            if (champion.name.contains(search.toLowerCase())) {
                                // With nothing ticked, every name match is shown.
                                if ((checked.size() > 0 && isInFilter(champion)) || checked.size() == 0) {

                                    champ_cont[0]++;

                                    // Eight means the current line already has seven icons, so a
                                    // new line starts and this icon is its first.
                                    if (champ_cont[0] == 8) {
                                        champ_cont[0] = 1;
                                        iconLines[0] = packView.findViewById(R.id.champion_ico);
                                        iconLine[0] = getLayoutInflater().inflate(R.layout.teambuilder_ico_line, iconLines[0], false);
                                        iconLines[0].addView(iconLine[0]);
                                    }
                                    LinearLayout parent = iconLine[0].findViewById(R.id.champion_ico);

                                    View view_champ = getLayoutInflater().inflate(R.layout.add_icon, parent, false);

                                    view_champ.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            lastId++;
                                            lastPosition++;
                                            // Picks beyond ten are ignored, though lastId and
                                            // lastPosition still advance.
                                            if (championSelected.size() < 10) {

                                                // A new model per pick, so position is written on it
                                                // and not on the pool entry.
                                                ChampionModel pick = new ChampionModel(champion);
                                                pick.position = lastPosition;
                                                championSelected.add(pick);
                                                update = true;
                                                updateSelectedChampions(view);
                                            }
                                        }
                                    });
                                    parent.addView(view_champ);

                                    String name = champion.name;

                                    ImageView championImg = view_champ.findViewById(R.id.champion_img);

                                    setBorder(championImg, champion.price);

                                    championImg.setImageDrawable(getDrawable(name));

                                    ImageView picture = view_champ.findViewById(R.id.one);

                                    // Slot one shows the primary class and slot three the primary
                                    // origin, so every pool champion needs both set (not -1) for
                                    // these lookups.
                                    picture.setImageDrawable(getDrawable(ChampionModel.classes.values()[champion.char_class].toString().replace("I","i").toLowerCase()));

                                    picture = view_champ.findViewById(R.id.two);

                                    // Slot two prefers the second origin, then the second class,
                                    // and is hidden when neither exists.
                                    if (champion.char_origin2 != -1) {
                                        picture.setImageDrawable(getDrawable(ChampionModel.origin.values()[champion.char_origin2].toString().replace("I","i").toLowerCase()));
                                    } else {
                                        if (champion.char_class2 != -1){
                                            picture.setImageDrawable(getDrawable(ChampionModel.classes.values()[champion.char_class2].toString().replace("I","i").toLowerCase()));
                                        } else
                                        picture.setVisibility(View.INVISIBLE);
                                    }

                                    picture = view_champ.findViewById(R.id.three);

                                    picture.setImageDrawable(getDrawable(ChampionModel.origin.values()[champion.char_origin].toString().replace("I","i").toLowerCase()));

                                }
                            }
                        }


                        LinearLayout parent = iconLine[0].findViewById(R.id.champion_ico);
                        LinearLayout space_fill = (LinearLayout) getLayoutInflater().inflate(R.layout.space_fill, iconLines[0], false);
                        // Filler weight is the free space in the last line of seven. Five icons give
                        // weight 2, and no matches give weight 7.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, (7 - champ_cont[0]));
                        space_fill.setLayoutParams(params);
                        parent.addView(space_fill);
                    }
                });
            }
        });
    }


    /**
     * Inflates the view and wires the filter, save and item buttons; loading and drawing wait for
     * onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Re-enables the onResume work that the items button turned off.
        execOnResume = true;
        itemScene = false;
        final View view = inflater.inflate(R.layout.fragment_teambuilder, container, false);
        thisview = view;


        checkboxes = new ArrayList<>();
        // A fresh view starts with no filter ticked.
        checked = new ArrayList<>();

        ImageView imageView = view.findViewById(R.id.filter);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayFilter(view);
            }
        });

        TextView save = view.findViewById(R.id.salvar);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveType 0 with normalsave true means a completed save goes to TeambuilderMain.
                saveType = 0;
                saveDialog(true);
            }
        });

        TextView bt_items = view.findViewById(R.id.bt_item);

        bt_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item screen needs at least one champion; otherwise only a toast is shown.
                if (championSelected.size() < 1) {
                    String msg = getString(R.string.warning_no_champions);
                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                } else {
                    // The unsaved flag is handed to the item screen and cleared here, and notLoad
                    // keeps the edited team from being reread from storage when this screen
                    // returns.
                    execOnResume = false;
                    TeambuilderItems teambuilderItems = new TeambuilderItems();
                    teambuilderItems.update = update;
                    setFragment(teambuilderItems);
                    update = false;
                    notLoad = true;
                }
            }
        });

        // Captured here: once the background task runs, the fragment may be detached and
        // getActivity() null.
        final Activity activity = getActivity();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reports the screen name to analytics from the UI thread.
                        MainActivity.mFirebaseAnalytics.setCurrentScreen(activity, "Teambuilder_in", null /* class override */);
                    }

                });
            }
        });

        return view;
    }

    /**
     * Forwards uri to the host while one is attached; after onDetach it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, otherwise attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * When execOnResume holds, refreshes Champion's static pool and trait effects, loads the
     * build, sorts and draws the pool, then swaps in a new search watcher.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (execOnResume) {
            // These three calls fill Champion.championPool and Champion.classesEffect, which
            // setup, updateChips and showAlert read.
            new Champion().loadInfo();
            Champion.championList();
            Champion.classEffectRegister(getContext());
            final List<ChampionModel> championPool = Champion.championPool;

            load(thisview);

            // Sorts the shared list itself, so Champion.championPool stays sorted for every user
            // of it.
            Collections.sort(championPool);
            setup(championPool, thisview, "");

            final TextInputEditText search = thisview.findViewById(R.id.search);

            // Removing the previous watcher first keeps one listener on the field, so each
            // keystroke draws the pool once.
            search.removeTextChangedListener(searchWatcher);
            search.addTextChangedListener(searchWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Search text is lowercased and stripped of spaces and apostrophes before
                    // matching, and each change redraws the whole pool.
                    setup(championPool, thisview, search.getText().toString().toLowerCase().replace(" ", "").replace("'", ""));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
