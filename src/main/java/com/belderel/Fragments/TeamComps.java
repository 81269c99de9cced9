/*
 * Shows team compositions read live from the "teamcomps4" node of a Firebase Realtime Database and
 * lets the user store one as a local team. onCreateView calls updateList, which registers a child
 * listener; each comp that arrives becomes a row with its name, champion icons in lines of five,
 * trait icons, a price border and a tap that opens an item dialog. While filling a row, the code
 * counts the traits of each distinct matched champion, and the row's import button turns those
 * counts into active traits via getClassOriginList and hands them to save, which writes through
 * TinyDB. The listener is removed in onDestroyView, and the static data in Champion must be loaded
 * before rows and dialogs can use it.
 */
package com.belderel.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.belderel.Model.ChampionInfo;
import com.belderel.Model.ChampionModel;
import com.belderel.Model.ClassOriginsModel;
import com.belderel.Model.ClassesModel;
import com.belderel.Model.Recipe;
import com.belderel.Model.TeamCompsModel;
import com.belderel.Model.TeambuilderSave;
import com.belderel.Model.TeambuilderSaveController;
import com.belderel.Model.Tierlist;
import com.belderel.Model.TinyDB;
import com.belderel.TFThelper.MainActivity;
import com.belderel.tfhelper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link TeamComps.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link TeamComps#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TeamComps extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Host activity, set in onAttach and cleared in onDetach; onButtonPressed forwards to it only
     * while it is set.
     */
    private OnFragmentInteractionListener mListener;
    private DatabaseReference mDatabase;
    /**
     * Reference that holds the child listener; onDestroyView removes the listener from this same
     * reference.
     */
    private DatabaseReference mCompslist;
    // Removed with the view; onCreateView adds a new one.
    private ChildEventListener mCompsListener;
    private AdView mAdView;
    /**
     * One inner list per comp, appended in the order onChildAdded delivers comps; each inner list
     * gets a Tierlist per champion key once the posted UI work runs. onCreateView replaces it, so
     * a recreated view starts empty.
     */
    private List<List<Tierlist>> mCompsArray = new ArrayList<>();


    /**
     * Stores a comp as a new team: reads the controller saved under
     * TeambuilderMain.varVersionName, or keeps a fresh one with lastID 0 when reading fails,
     * builds a save keyed from TeambuilderMain.version and lastID+1, then adds it to the
     * controller's list and writes the controller back.
     */
    public void save(View view, List<ClassOriginsModel> activeCO, List<ChampionModel> activeC, String champion_name){
        TinyDB tinydb = new TinyDB(getContext());
        TeambuilderSaveController teambuilderSaveController = new TeambuilderSaveController();
        int lastID = 0;
        try {
            teambuilderSaveController = tinydb.getObject(TeambuilderMain.varVersionName, TeambuilderSaveController.class);
            lastID = teambuilderSaveController.lastID;
        }catch (Exception e){
            //ignore this error
        }
        TeambuilderSave teambuilderSave = new TeambuilderSave();
        //put champions from Teambuilder to Save model
        teambuilderSave.champions = activeC;
        teambuilderSave.classOrigins = activeCO;
        // Timestamp in seconds, not milliseconds.
        teambuilderSave.timestamp = System.currentTimeMillis()/1000;
        //set unique setID as a key for new list
        teambuilderSave.key = TeambuilderMain.version+(lastID+1);
        teambuilderSave.name = champion_name;

        // The save is written under its own key before the limit check, so this write happens even
        // when the controller list is not updated below.
        tinydb.putObject(teambuilderSave.key, teambuilderSave);


        TeambuilderMain teambuilderMain = new TeambuilderMain();
        //put teams to Controller
        if(teambuilderSaveController.teambuilderSaveList != null && teambuilderSaveController.teambuilderSaveList.size() > TeambuilderMain.maxTeams){
            Toast.makeText(getContext(),getString(R.string.equiplimit), Toast.LENGTH_LONG).show();
        }else{
            //replace a team saved under the same key (not the team open in the editor)
            try{
                for(TeambuilderSave t : teambuilderSaveController.teambuilderSaveList){
                    if(t.key.equals(teambuilderSave.key))
                        teambuilderSaveController.teambuilderSaveList.remove(t);
                }
            }catch (Exception e){}
            //make new section in main preferences
            if(teambuilderSaveController.teambuilderSaveList == null){
                teambuilderSaveController.teambuilderSaveList = new ArrayList<>();
            }
            teambuilderSaveController.teambuilderSaveList.add(teambuilderSave);

            // Advancing lastID and writing the controller back is what gives the next save the
            // next key.
            teambuilderSaveController.lastID = lastID+1;
            tinydb.putObject(TeambuilderMain.varVersionName, teambuilderSaveController);
            String imported_successfully = getString(R.string.import_success);
            Toast.makeText(getContext(),imported_successfully, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Splits a key of the form name/item-item-item and returns the part after the first slash
     * split on hyphens; for example "abc/x-y" gives ["x", "y"]. A null key or one without a slash
     * gives an empty list.
     */
    public List<String> getItemList(String championKey){
        List<String> returnItems = new ArrayList<>();
        if(championKey != null){
            String[] championsKeysArray = championKey.split("/");
            if(championsKeysArray.length >1){
                String[] items = championsKeysArray[1].split("-");
                for(String i : items) {
                    returnItems.add(i);
                }
            }
        }
        return returnItems;
    }

    /**
     * Shows recommended items for a champion key in a dialog. When Champion.runChampions is false,
     * it only starts loading Champion info and shows nothing, so a later tap is needed.
     */
    public void showInfo(String name, AlertDialog.Builder dialog){
        if(!Champion.runChampions) new Champion().loadInfo();
        else{

            View modal = LayoutInflater.from(getActivity())
                    .inflate(R.layout.recommended_info, null);

            String[] championsKeysArray = name.split("/");

            Boolean champInfo = false;
            // The champion name gets its first letter in upper case, so "abc" becomes "(Abc) " on
            // a new line.
            String message = "\n("+championsKeysArray[0].substring(0,1).toUpperCase()+championsKeysArray[0].substring(1)+") ";
            // A key with no item part falls back to the first entry in Champion.championInfo with
            // the same name; up to three of its items are joined with hyphens into slot 1, as if
            // the key had been "name/a-b-c".
            if(championsKeysArray.length<=1){
                    for(ChampionInfo ci : Champion.championInfo){
                    if(ci.name.equals(championsKeysArray[0])){
                        champInfo = true;

                        message = "\n("+championsKeysArray[0].substring(0,1).toUpperCase()+championsKeysArray[0].substring(1)+") ";
                        String championName = championsKeysArray[0];
                        // Sized to items plus one, so an entry with no items leaves a one-element
                        // array and the dialog shows the no-recommendations text.
                        championsKeysArray = new String[ci.items.size()+1];
                        championsKeysArray[0] = championName;

                        if(ci.items.size() >0){
                            championsKeysArray[1] = ci.items.get(0);
                        }
                        if(ci.items.size() >1) {
                            championsKeysArray[1] += "-"+ci.items.get(1);
                        }

                        if(ci.items.size() >2) {
                            championsKeysArray[1] += "-"+ci.items.get(2);
                        }
                        break;
                    }
                }
            }
            // For each of up to three items, the item icon, its plus sign and the two recipe parts
            // are filled in. A failing drawable or recipe lookup is caught, so that slot stays
            // partly empty while the others still show.
            if(championsKeysArray.length>1){
            String[] items = championsKeysArray[1].split("-");
            if(items.length>=1){

                ImageView iOne = modal.findViewById(R.id.one);
                TextView tvOne = modal.findViewById(R.id.plusone);
                tvOne.setVisibility(View.VISIBLE);

                try{
                    iOne.setImageDrawable(getDrawable(items[0]));
                    Recipe recipe = ItemTierlist.getRecipe(items[0]);
                    ImageView oneA = modal.findViewById(R.id.oneA);
                    ImageView oneB = modal.findViewById(R.id.oneB);
                    oneA.setImageDrawable(getDrawable(recipe.itemA));
                    oneB.setImageDrawable(getDrawable(recipe.itemB));
                }catch (Exception e){}
            }
            if(items.length>=2){
                ImageView iTwo = modal.findViewById(R.id.two);

                TextView tvTwo = modal.findViewById(R.id.plustwo);
                tvTwo.setVisibility(View.VISIBLE);
                try{
                    iTwo.setImageDrawable(getDrawable(items[1]));
                    Recipe recipe = ItemTierlist.getRecipe(items[1]);
                    ImageView twoA = modal.findViewById(R.id.twoC);
                    ImageView twoB = modal.findViewById(R.id.twoD);
                    twoA.setImageDrawable(getDrawable(recipe.itemA));
                    twoB.setImageDrawable(getDrawable(recipe.itemB));
                }catch (Exception e){}
            }
            if(items.length>=3){
                ImageView iThree = modal.findViewById(R.id.three);

                TextView tvThree = modal.findViewById(R.id.plusthree);
                tvThree.setVisibility(View.VISIBLE);
                try{
                    iThree.setImageDrawable(getDrawable(items[2]));
                    Recipe recipe = ItemTierlist.getRecipe(items[2]);
                    ImageView threeE = modal.findViewById(R.id.threeE);
                    ImageView threeF = modal.findViewById(R.id.threeF);
                    threeE.setImageDrawable(getDrawable(recipe.itemA));
                    threeF.setImageDrawable(getDrawable(recipe.itemB));
                }catch (Exception e){}
            }
            }else
                message += getString(R.string.no_recommendations);
            // The builder comes from updateList, which makes one per icon and reuses it on every
            // tap of that icon, so its earlier view and message are cleared before new ones are
            // set.
            dialog
                    .setView(null)
                    .setMessage(null);

            // The title shows the info text when the items came from Champion.championInfo, and
            // the core-items text when they came from the key itself.
            if(champInfo)
                dialog.setTitle(getContext().getString(R.string.alert_info));
            else
                dialog.setTitle(getContext().getString(R.string.core_items));

            dialog.setMessage(message);

            dialog.setView(modal);

            // The OK button closes the dialog.
            dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        }
    }



    /**
     * Adds one to the count stored under id, starting at 1 for a new id, and returns the same map
     * it was given. An id of -1 is skipped; the rows use -1 when a champion has no second origin
     * or second class.
     */
    public HashMap<Integer,Integer> addToHash(HashMap<Integer,Integer> list, Integer id, Integer value){
        if(id!=-1){
            Integer num = list.get(id);
            if (null == num) {
                list.put(id, 1);
            } else {
                list.put(id, num+1);
            }
        }
        return list;
    }

    /**
     * Turns trait counts into the list of active traits. Each counted id is matched by name
     * against Champion.classesEffect and added at most once, when its count reaches a threshold
     * from that entry's cap array.
     */
    public List<ClassOriginsModel> getClassOriginList(View convertView, HashMap<Integer,Integer> origins_map, HashMap<Integer,Integer> classes_map){
        List<ClassOriginsModel> classOriginInMD = new ArrayList<>();

            for(Integer key: origins_map.keySet()) {
                ClassOriginsModel classOriginTmp = new ClassOriginsModel();

                // Origin names are lowercased, and "void_ico" is mapped to "void" only for this
                // lookup; the name stored in the result keeps the form without that mapping.
                String classname = ChampionModel.origin.values()[key].toString().replace("I","i").toLowerCase().replace("void_ico","void");
                for(ClassesModel em : Champion.classesEffect){
                    if(em.name.equals(classname) ){
                        String classCap = "";
                        //check how many champions is needded to active class or origin
                        for(int j = 0; j<em.cap.length;j++){
                            if(j!=0)
                                classCap += "/";
                            classCap += String.valueOf(em.cap[j]);
                        }


                        // Thresholds are checked from highest to lowest. With caps [2,4,6], a
                        // count of 3 fails the first two branches and is added by the third, while
                        // a count of 1 is not added. With a single cap, only the first branch can
                        // add the trait.
                        if( origins_map.get(key) >= em.cap[em.cap.length-1]){
                            classOriginTmp.name = ChampionModel.origin.values()[key].toString().replace("I","i").toLowerCase();
                            classOriginInMD.add(classOriginTmp);
                            break;
                        } else if(!em.name.equals("ninja") && em.cap.length>2&& origins_map.get(key) >= em.cap[1]){
                            classOriginTmp.name = ChampionModel.origin.values()[key].toString().replace("I","i").toLowerCase();
                            classOriginInMD.add(classOriginTmp);
                            break;
                        } else if( (em.name.equals("ninja") && origins_map.get(key) ==1) || (!em.name.equals("ninja") && em.cap.length>1&& origins_map.get(key) >= em.cap[0])){
                            classOriginTmp.name = ChampionModel.origin.values()[key].toString().replace("I","i").toLowerCase();
                            classOriginInMD.add(classOriginTmp);
                        }
                        break;
                    }
                }
            }

            // Classes use the same thresholds as origins, but with no "ninja" rule.
            for(Integer key: classes_map.keySet()) {
                Chip chip = new Chip(getContext());

                ClassOriginsModel classOriginTmp = new ClassOriginsModel();
                String classname = ChampionModel.classes.values()[key].toString().replace("I","i").toLowerCase();
                for(ClassesModel em : Champion.classesEffect){
                    if(em.name.equals(classname) ){
                        String classCap = "";
                        //check how many champions is needded to active class or origin
                        for(int j = 0; j<em.cap.length;j++){
                            if(j!=0)
                                classCap += "/";
                            classCap += String.valueOf(em.cap[j]);
                        }
                        // The chip text pairs the count with the caps, so a count of 3 with caps
                        // [2,4,6] reads "3 → 2/4/6".
                        chip.setText(String.format("%s → %s", classes_map.get(key).toString(), classCap));

                        if( classes_map.get(key) >= em.cap[em.cap.length-1]){
                            classOriginTmp.name = ChampionModel.classes.values()[key].toString().replace("I","i").toLowerCase();
                            classOriginInMD.add(classOriginTmp);
                            break;
                        } else if(em.cap.length>2&& classes_map.get(key) >= em.cap[1]){
                            classOriginTmp.name = ChampionModel.classes.values()[key].toString().replace("I","i").toLowerCase();
                            classOriginInMD.add(classOriginTmp);
                            break;
                        } else if( em.cap.length>1&& classes_map.get(key) >= em.cap[0]){
                            classOriginTmp.name = ChampionModel.classes.values()[key].toString().replace("I","i").toLowerCase();
                            classOriginInMD.add(classOriginTmp);
                        }
                        break;
                    }
                }

            }

        return classOriginInMD;
    }

    /**
     * Registers the child listener that builds one row per comp under "teamcomps4".
     * Champion.championList runs first because each row matches its keys against
     * Champion.championPool.
     */
    public void updateList(View v){
        mDatabase = FirebaseDatabase.getInstance().getReference();

        mCompslist = FirebaseDatabase.getInstance().getReference().child("teamcomps4");

        // The node is not kept synced for offline use, so rows come from the live database.
        mCompslist.keepSynced(false);

        final View view = v;
        final ProgressBar spinner = view.findViewById(R.id.progressBar1);

        Champion.championList();
        // Only onChildAdded does work, so rows are appended and never updated or removed when
        // comps change in the database.
        ChildEventListener childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                try {
                    List<Tierlist> compEntries = new ArrayList<>();
                    // The comp's entry list is appended before its row is built, so mCompsArray
                    // keeps the arrival order even if building the row fails later.
                    mCompsArray.add(compEntries);

                    LinearLayout ll = view.findViewById(R.id.lists);
                    final View compView = getLayoutInflater().inflate(R.layout.class_teamcomps, ll, false);
                    final LinearLayout[] iconLines = {compView.findViewById(R.id.champion_ico)};
                    TextView class_name_label = compView.findViewById(R.id.class_name);

                    ll.addView(compView);

                    final int[] iconIndex = {0};
                    LayoutInflater champ_ico_inflater = getLayoutInflater();
                    final View[] iconLine = {champ_ico_inflater.inflate(R.layout.champion_ico_line, iconLines[0], false)};
                    iconLines[0].addView(iconLine[0]);

                    //hide spinner
                    spinner.setVisibility(View.GONE);

                    final TeamCompsModel model = dataSnapshot.getValue(TeamCompsModel.class);


                    class_name_label.setText(model.name);
                    final List<ChampionModel> activeChampion = new ArrayList<>();
                    final String champion_name = model.name;
                    // The row works on a list of clone() results from Champion.championPool, and
                    // items are set on those entries.
                    final List<ChampionModel> championPoolTMP = new ArrayList<>();
                    for (ChampionModel ct : Champion.championPool){
                        championPoolTMP.add(ct.clone());
                    }

                    final List<String> countedNames = new ArrayList<>();



                    // One-element arrays let the anonymous classes below replace these maps and
                    // counters, since captured locals must be final.
                    final HashMap[] origins_map = {new HashMap<Integer, Integer>()};
                    final HashMap[] classes_map = {new HashMap<Integer, Integer>()};

                    // Captured here, as the fragment may have left its activity by the time the
                    // queued task runs; the comp is then skipped.
                    final Activity activity = getActivity();
                    // The row is filled later on the UI thread. An exception thrown there is not
                    // caught by the surrounding try, which only covers the code that runs now.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) return;

                                    for (String championKey : model.Champions) {
                                        // Keys are normalized to match resource and pool names:
                                        // "Ab'c D/X-Y" becomes "abcd/x-y".
                                        String championKeyVar = championKey.replace("I","i").replace("'","").toLowerCase().replace(" ","");
                                        Log.d("tag",championKeyVar);
                                        compEntries.add(new Tierlist(championKeyVar));

                                        String[] championsKeysArray = championKeyVar.split("/");
                                        //logo
                                        final String championName = championsKeysArray[0].toLowerCase().replace(" ","");
                                        // start a new icon line after five champions
                                        iconIndex[0]++;
                                        // The counter runs 1 to 5, and the sixth champion resets
                                        // it and starts a new icon line in the same container, so
                                        // champions 1 to 5 fill the first line and 6 to 10 the
                                        // second.
                                        if(iconIndex[0] == 6) {

                                            iconIndex[0] = 1;
                                            iconLines[0] = compView.findViewById(R.id.champion_ico);

                                            iconLine[0] = champ_ico_inflater.inflate(R.layout.champion_ico_line, iconLines[0], false);
                                            iconLines[0].addView(iconLine[0]);
                                        }

                                        LinearLayout iconRow = iconLine[0].findViewById(R.id.champion_ico);

                                        //add one champion icon
                                        View championIcon;
                                        // Champions whose key carries an item part get the
                                        // shimmering icon layout, and the shimmer is started here.
                                        if(championsKeysArray.length>1 ){
                                            String[] items = championsKeysArray[1].split("-");
                                            if(items.length>=1){
                                                championIcon = getLayoutInflater().inflate(R.layout.champion_icon_shine, iconRow, false);

                                                ShimmerFrameLayout podIcon = championIcon.findViewById(R.id.shimmer_view_container);
                                                podIcon.startShimmer();
                                            }else {
                                                championIcon = getLayoutInflater().inflate(R.layout.champion_icon, iconRow, false);
                                            }
                                        }else {
                                            championIcon = getLayoutInflater().inflate(R.layout.champion_icon, iconRow, false);
                                        }
                                        iconRow.addView(championIcon);


                                        Drawable icon =  getDrawable(championName);
                                        ImageView img = championIcon.findViewById(R.id.champion_img);

                                        // One builder per icon, kept by its click listener and
                                        // reused by showInfo on every tap.
                                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(view.getContext(),R.style.CustomDialogTheme);
                                        img.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showInfo(championKeyVar,dialogBuilder);
                                            }
                                        });
                                        img.setImageDrawable(icon);

                                        Boolean added = false;
                                        // Placeholder used when no pool entry matches the key. Its
                                        // price and traits are then drawn for that icon, but not
                                        // counted, as it is not in activeChampion.
                                        ChampionModel champion = new ChampionModel("jarvaniv",ChampionModel.origin.Darkstar, ChampionModel.classes.Protector,1);

                                        // The first pool entry with the same name is used, and its
                                        // items are set from this comp's key.
                                        for(ChampionModel c : championPoolTMP){
                                            if(c.name.equals(championName)) {
                                                c.items = getItemList(championKeyVar);
                                                activeChampion.add(c);
                                                champion = c;
                                                break;
                                            }
                                        }
                                        // Prices index the border_colors array from 1, so price 1
                                        // uses its first color.
                                        setBorder(img, champion.price);

                                        // one (needed for all champions)
                                        ImageView classIcon = championIcon.findViewById(R.id.one);
                                        // Slot one always shows the primary class. Slot two shows
                                        // the second origin, or else the second class, or is
                                        // hidden. Slot three always shows the primary origin.
                                        classIcon.setImageDrawable(getDrawable(ChampionModel.classes.values()[champion.char_class].toString().replace("I","i").toLowerCase()));
                                        // two (only needed for some champions)
                                        ImageView secondIcon = championIcon.findViewById(R.id.two);
                                        if(champion.char_origin2 != -1) {
                                            secondIcon.setImageDrawable(getDrawable(ChampionModel.origin.values()[champion.char_origin2].toString().replace("I", "i").toLowerCase()));
                                        } else if(champion.char_class2 != -1){
                                            secondIcon.setImageDrawable(getDrawable(ChampionModel.classes.values()[champion.char_class2].toString().replace("I","i").toLowerCase()));
                                        } else {
                                            secondIcon.setVisibility(View.INVISIBLE);
                                        }
                                        //three (need for all champions)
                                        ImageView originIcon = championIcon.findViewById(R.id.three);
                                        originIcon.setImageDrawable(getDrawable(ChampionModel.origin.values()[champion.char_origin].toString().replace("I","i").toLowerCase()));

                                    // countedNames makes a champion listed twice in one comp add
                                    // its traits only once. activeChampion still gets one entry
                                    // per listing.
                                    for(String s : countedNames){
                                        if(s.equals(champion.name)){
                                            added = true;
                                            break;
                                        }
                                    }
                                    if(!added && activeChampion.contains(champion)){
                                        countedNames.add(champion.name);

                                        //sum all classes/origins
                                        //origins
                                        origins_map[0] = addToHash(origins_map[0],champion.char_origin,1);
                                        origins_map[0] = addToHash(origins_map[0],champion.char_origin2,1);

                                        //classes
                                        classes_map[0] = addToHash(classes_map[0],champion.char_class,1);
                                        classes_map[0] = addToHash(classes_map[0],champion.char_class2,1);
                                    }
                                    }
                                    // Active traits are computed when the button is pressed, from
                                    // the counts the row holds then.
                                    ImageView buttonSave = compView.findViewById(R.id.bt_Import);
                                    buttonSave.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            save(view,getClassOriginList(view,origins_map[0],classes_map[0]), activeChampion,champion_name);
                                        }
                                    });
                                }
                            });

                        }
                    });
                }catch (Exception e){
                    // A failure while setting up a row shows a toast and swaps to the Table
                    // fragment.
                    Toast.makeText(view.getContext(), "Try again in a minute!", Toast.LENGTH_SHORT).show();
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

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };

        // The returned listener is kept so onDestroyView can remove exactly this registration.
        mCompsListener = mCompslist.addChildEventListener(childEventListener);
    }


    /**
     * Resolves a drawable by resource name, which is why names are lowercased and stripped of
     * spaces first. An unknown name gives identifier 0, and null is returned then, so that image
     * stays empty.
     */
    public Drawable getDrawable(String resourceName){
        Context c = getContext();
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier(resourceName, "drawable", c.getPackageName());
        return resourceId == 0 ? null : ResourcesCompat.getDrawable(getResources(), resourceId, null);
    }



    /**
     * Tints the icon's background with the color for the price. SRC_OVER draws the color over the
     * background.
     */
    public void setBorder(ImageView img, int price){
        String borders[];
        borders=getResources().getStringArray(R.array.border_colors);
        img.getBackground().setColorFilter(Color.parseColor(borders[price-1]), PorterDuff.Mode.SRC_OVER);
    }

    /**
     * Replaces the content of R.id.frame and adds the change to the back stack as "tierlist". Any
     * exception during the transaction is caught, and the switch is then skipped.
     */
    private void setFragment(Fragment fragment) {
        try {
            if (!fragment.isAdded()) {
                FragmentTransaction fragmentTransaction = getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction();

                fragmentTransaction.replace(R.id.frame, fragment);
                fragmentTransaction.addToBackStack("tierlist");
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
        }
    }



    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TeamComps.
     */
    public static TeamComps newInstance(String param1, String param2) {
        TeamComps fragment = new TeamComps();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reruns the Champion loaders on every resume, while onCreateView and showInfo load info
        // only when runChampions is false.
        new Champion().loadInfo();
        Champion.championList();
        Champion.classEffectRegister(getContext());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_team_comps, container, false);
        // A new list for each new view, so comps delivered to the new listener are not appended
        // after those of an earlier view.
        mCompsArray = new ArrayList<>();

        // Screen tracking is posted back to the UI thread through the activity captured here.
        final Activity activity = getActivity();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.mFirebaseAnalytics.setCurrentScreen(activity, "teamcomp", null);
                    }
                });
            }
        });

        if(!Champion.runChampions) new Champion().loadInfo();
        // Each call to updateList registers a further child listener on the same reference;
        // onDestroyView removes it.
        updateList(view);

        return view;
    }




    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface, otherwise attaching throws and the
        // fragment cannot be shown.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mCompslist is set by updateList, which onCreateView always calls, so it is in place for
        // this removal.
        mCompslist.removeEventListener(mCompsListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host makes onButtonPressed do nothing after detach.
        mListener = null;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the Uri it is given.
         */
        void onFragmentInteraction(Uri uri);
    }
}
