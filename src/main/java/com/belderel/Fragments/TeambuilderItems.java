/*
 * Runs a screen where each champion of the chosen team gets up to three items.
 * updateSelectedChampions draws the team row and recounts origins and classes into trait chips.
 * setup lists the item catalog, and the three slots show the items of the highlighted champion.
 * Tapping a catalog entry adds the item to that champion, and tapping a slot removes it; both then
 * redraw the team row. State is shared with the Teambuilder parent through championSelected,
 * origins, classes, classOriginList, update and thisview. onCreateView must run before onResume,
 * because onResume and every redraw read thisview.
 */
package com.belderel.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.chip.Chip;
import com.belderel.Controller.RecipeController;
import com.belderel.Model.ChampionModel;
import com.belderel.Model.ChipModel;
import com.belderel.Model.ClassOriginsModel;
import com.belderel.Model.ClassesModel;
import com.belderel.Model.Recipe;
import com.belderel.Utils;
import com.belderel.tfhelper.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TeambuilderItems#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TeambuilderItems extends Teambuilder {
    /**
     * Bundle keys used by newInstance to store its two arguments and by onCreate to read them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Position in championSelected of the highlighted champion; it chooses which icon stays in
     * colour and which champion addItem and removeItem change.
     */
    public int selectedChampion = 0;            // Index selecionado
    /**
     * Stays at -1 until onResume reads the first champion's id, and is updated whenever a team
     * icon is tapped.
     */
    public int selectedChampionId = -1;         // Id selecionado

    /**
     * Holds the three slot images in item order, refilled on every resume; loadChampionItems
     * writes index 0, 1 and 2 to match positions in the champion's item list.
     */
    List<ImageView> items = new ArrayList<>();

    private String mParam1;
    private String mParam2;

    /**
     * Host activity callback; set in onAttach and cleared in onDetach, so onButtonPressed does
     * nothing while detached.
     */
    private OnFragmentInteractionListener mListener;

    public TeambuilderItems() {
        // Required empty public constructor
    }

    /**
     * Loading means redrawing the team, which also recounts traits and rebuilds the chips.
     */
    @Override
    public void load(View view) {
        updateSelectedChampions(view);
    }

    /**
     * Builds one chip per counted origin and class, labelled with the count and the trait's
     * thresholds, and scores it 30, 20, 10 or 0 by the highest threshold reached. For example,
     * with caps {2,4,6} and a count of 4, the top test fails (4 < 6), the middle one passes (three
     * caps and 4 >= 4), so the bonus is 20. Each trait that reaches a tier is also appended to
     * classOriginList.
     */
    @Override
    public void updateChips (View view){
        List<ChipModel> chipsList = new ArrayList<>();
        int messageColor = ContextCompat.getColor(getContext(),R.color.chip_text);
        int iconColor = ContextCompat.getColor(getContext(),R.color.chip_text);

        // POPULAR ORIGINS
        Integer bonus;
        // Keys are ordinal positions in ChampionModel.origin, and values are how many distinct
        // team champions carry that origin.
        Iterator originsIterator = this.origins.keySet().iterator();
        while (originsIterator.hasNext()) {
            Integer originIndex = (Integer) originsIterator.next();

            /*
             * Cria o objeto chip
             */
            final Chip chip = new Chip(getContext());

            ClassOriginsModel originModel = new ClassOriginsModel();

            // The lowercased name is matched against effect names; the rename to "void" applies
            // only to this name, while the icon lookup two lines below keeps the unrenamed form.
            String chipname = ChampionModel.origin.values()[originIndex].toString().replace("I", "i").toLowerCase();
            chipname = chipname.replace("void_ico", "void");

            chip.setChipIcon(getDrawable(ChampionModel.origin.values()[originIndex].toString().replace("I", "i").toLowerCase()));
            // Reset for every chip so a tier from the previous origin never carries over.
            bonus = 0;

            // Colours are reset per chip because a dimmed chip changes these shared variables.
            messageColor = ContextCompat.getColor(getContext(),R.color.chip_text);
            iconColor = ContextCompat.getColor(getContext(),R.color.chip_text);


            // Linear search of Champion.classesEffect for the entry with the same name; if none
            // matches, the chip keeps no text, normal colours and a bonus of 0.
            Iterator effectsIterator = Champion.classesEffect.iterator();
            while (effectsIterator.hasNext()) {
                ClassesModel classesObj = (ClassesModel) effectsIterator.next();

                if(classesObj.name.equals(chipname)) {
                    // Joins the thresholds with slashes, so caps {2,4,6} give "2/4/6".
                    String strLevels = "";
                    for (int i = 0; i < classesObj.cap.length; i++){
                        if(i!= 0)
                            strLevels = strLevels+"/";
                        strLevels = strLevels +String.valueOf(classesObj.cap[i]);
                    }

                    // With a count of 4 the label reads "4 → 2/4/6".
                    chip.setText(String.format("%s → %s", origins.get(originIndex).toString(),strLevels));

                    // The top tier is tested first, so a trait with a single threshold {1} and a
                    // count of 1 scores 30, not 10.
                    if(origins.get(originIndex) >= classesObj.cap[classesObj.cap.length-1]){
                        originModel.name = ChampionModel.origin.values()[originIndex].toString().replace("I","i").toLowerCase();
                        classOriginList.add(originModel);
                        bonus = 30;
                        break;
                    }else if(!classesObj.name.equals("ninja") && classesObj.cap.length > 2 && origins.get(originIndex) >= classesObj.cap[1]){
                        originModel.name = ChampionModel.origin.values()[originIndex].toString().replace("I","i").toLowerCase();
                        classOriginList.add(originModel);
                        bonus = 20;
                        break;

                    }else if((classesObj.name.equals("ninja") && origins.get(originIndex) == 1) || (!classesObj.name.equals("ninja") && classesObj.cap.length > 1 && origins.get(originIndex) >= classesObj.cap[0])){
                        originModel.name = ChampionModel.origin.values()[originIndex].toString().replace("I","i").toLowerCase();
                        classOriginList.add(originModel);
                        bonus = 10;
                        break;
                    }else{
                        // Below every threshold: the chip is faded to 60% opacity and drawn in the
                        // colour for traits with no active combination.
                        chip.setAlpha((float) 0.6);
                        messageColor = ContextCompat.getColor(getContext(),R.color.chip_text_0_combinations);
                        iconColor = ContextCompat.getColor(getContext(),R.color.chip_text_0_combinations);
                        break;
                    }
                }
            }
            chip.setTextColor(ColorStateList.valueOf(messageColor));
            chip.setChipIconTint(ColorStateList.valueOf(iconColor));


            // The model keeps the chip with its count, name and bonus so the list can be ordered
            // before use.
            ChipModel chipModel = new ChipModel();
            chipModel.quantity = origins.get(originIndex);
            chipModel.name = chipname;
            chipModel.chip = chip;
            chipModel.bonus = bonus;
            chipsList.add(chipModel);
        }

        // Same construction for classes, with one difference: the ninja rule applies only to
        // origins.
        Iterator classesIterator = this.classes.keySet().iterator();
        // POPULAR CLASSES
        while (classesIterator.hasNext()) {
            Integer classIndex = (Integer) classesIterator.next();

            /*
             * Cria o objeto chip
             */
            final Chip chip = new Chip(getContext());

            ClassOriginsModel classModel = new ClassOriginsModel();

            // Final because the click listener below captures it.
            final String chipname = ChampionModel.classes.values()[classIndex].toString().replace("I","i").toLowerCase();

            chip.setChipIcon(getDrawable(chipname));

            // Tapping a class chip opens the alert for that class; origin chips get no listener.
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAlert(chipname);
                }
            });

            bonus = 0;

            messageColor = ContextCompat.getColor(getContext(),R.color.chip_text);
            iconColor = ContextCompat.getColor(getContext(),R.color.chip_text);

            Iterator effectsIterator = Champion.classesEffect.iterator();
            while (effectsIterator.hasNext()) {
                ClassesModel classesObj = (ClassesModel) effectsIterator.next();

                if(classesObj.name.equals(chipname)) {
                    String strLevels = "";
                    for (int i = 0; i < classesObj.cap.length; i++){
                        if(i!= 0)
                            strLevels = strLevels+"/";
                        strLevels = strLevels +String.valueOf(classesObj.cap[i]);
                    }

                    chip.setText(String.format("%s → %s", classes.get(classIndex).toString(),strLevels));

                    // Top tier first, as for origins, so reaching the last threshold always gives
                    // 30.
                    if(classes.get(classIndex) >= classesObj.cap[classesObj.cap.length-1]){
                        classModel.name = ChampionModel.classes.values()[classIndex].toString().replace("I","i").toLowerCase();
                        classOriginList.add(classModel);
                        bonus = 30;
                        break;
                    }else if(classesObj.cap.length > 2 && classes.get(classIndex) >= classesObj.cap[1]) {
                        classModel.name = ChampionModel.classes.values()[classIndex].toString().replace("I","i").toLowerCase();
                        classOriginList.add(classModel);
                        bonus = 20;
                        break;
                    }else if(classesObj.cap.length > 1 && classes.get(classIndex) >= classesObj.cap[0]){
                        classModel.name = ChampionModel.classes.values()[classIndex].toString().replace("I","i").toLowerCase();
                        classOriginList.add(classModel);
                        bonus = 10;
                        break;
                    }else{
                        chip.setAlpha((float) 0.6);
                        messageColor = ContextCompat.getColor(getContext(),R.color.chip_text_0_combinations);
                        iconColor = ContextCompat.getColor(getContext(),R.color.chip_text_0_combinations);
                        break;
                    }
                }
            }
            chip.setTextColor(ColorStateList.valueOf(messageColor));
            chip.setChipIconTint(ColorStateList.valueOf(iconColor));

            ChipModel chipModel = new ChipModel();
            chipModel.quantity = classes.get(classIndex);
            chipModel.name = chipname;
            chipModel.chip = chip;
            chipModel.bonus = bonus;
            chipsList.add(chipModel);
        }

        // Ordering comes from ChipModel's natural ordering as defined by its Comparable
        // implementation.
        Collections.sort(chipsList);

        for (ChipModel chipModel : chipsList) {
        }
    }

    @Override
    public void BackActivity(){
        Teambuilder.execOnResume = true;
        Teambuilder teambuilder = new Teambuilder();
        teambuilder.update = update;
        setFragment(teambuilder);
        Teambuilder.itemScene = false;
        notLoad = true;
    }

    @Override
    public void BackFragment(){
        Teambuilder.execOnResume = true;

        Teambuilder teambuilder = new Teambuilder();
        teambuilder.update = update;

        if(update) {
            setFragment(teambuilder);
        } else {
            setFragment(nextFragment);

            notLoad = false;
            for (final Fragment remFragment: removeList ) {
                // Only fragments that are not currently resumed are removed, so the one on screen
                // is left in place.
                if(!remFragment.isResumed()){
                   getActivity().getSupportFragmentManager().beginTransaction().remove(remFragment).commit();
                }
            }
            // A new list is started so the same fragments are not removed again on the next back
            // press.
            removeList = new ArrayList<Fragment>();
        }
        Teambuilder.itemScene = false;
        notLoad = true;
    }

    @Override
    public void updateSelectedChampions(View view){
        // New maps on each redraw stop counts from adding up over repeated calls.
        origins = new HashMap<Integer, Integer>();
        classes = new HashMap<Integer, Integer>();

        List<String> champions = new ArrayList<String>();
        classOriginList = new ArrayList<ClassOriginsModel>();

        final LinearLayout teamGroup = view.findViewById(R.id.group_team);
        if(teamGroup.getChildCount() > 0) teamGroup.removeAllViews();
        View layoutTeam = getLayoutInflater().inflate(R.layout.teambuilder_line,teamGroup, false);
        teamGroup.addView(layoutTeam);

        final LinearLayout[] championLine = {layoutTeam.findViewById(R.id.champion_ico)};
        final View[] layoutIco = {getLayoutInflater().inflate(R.layout.teambuilder_ico_line, championLine[0], false)};
        championLine[0].addView(layoutIco[0]);

        int championCount = 0;
        // Every entry is drawn, but traits are counted once per champion name; with two copies of
        // one champion, the second copy adds nothing to origins or classes.
        for (int i = 0; i < championSelected.size(); i++) {
            championCount++;

            Boolean onList = false;
            Iterator itChampionList = champions.iterator();
            while (itChampionList.hasNext()) {
                String championName = (String) itChampionList.next();
                if (championName.equals(championSelected.get(i).name)){
                    onList = true;
                    break;
                }
            }

            if(!onList){
                champions.add(championSelected.get(i).name);

                // Each distinct champion adds one to each of its two origins and two classes.
                addToHash(origins, championSelected.get(i).char_origin,1);
                addToHash(origins, championSelected.get(i).char_origin2,1);
                addToHash(classes, championSelected.get(i).char_class,1);
                addToHash(classes, championSelected.get(i).char_class2,1);
            }


            // The counter is reset to 1 on the 13th icon, so each icon line holds 12 champions:
            // icons 1 to 12, then 13 to 24 on the next line.
            if (championCount == 13){
                championLine[0] = layoutTeam.findViewById(R.id.champion_ico);
                layoutIco[0] = getLayoutInflater().inflate(R.layout.teambuilder_ico_line, championLine[0], false);
                championLine[0].addView(layoutIco[0]);

                championCount = 1;
            }

            LinearLayout champion_group = layoutIco[0].findViewById(R.id.champion_ico);

            View item_builder = getLayoutInflater().inflate(R.layout.add_item, champion_group, false);
            champion_group.addView(item_builder);

            final ImageView builderImg = item_builder.findViewById(R.id.championImage);
            builderImg.setImageDrawable(getDrawable(championSelected.get(i).name));
            // Every champion except the selected one is greyed out; the selected one also has its
            // items loaded into the slots.
            if(selectedChampion != i){
                /*
                 * Coloca o filtro cinza na imagem
                 */
                Utils.setGray(builderImg);
            }else{  // Carrega o champion selecionado
                loadChampionItems(championSelected.get(i).id);
            }

            // Copied into a final local so the click listener can capture the loop position.
            final int finalI = i;

            // Tapping an icon makes that champion the selected one, marks the team as changed and
            // redraws the whole row.
            builderImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    update = true;
                    selectedChampion = finalI;
                    selectedChampionId = Teambuilder.championSelected.get(finalI).id;
                    updateSelectedChampions(view);
                }
            });

            // Up to three small item icons are drawn under each champion, each guarded by the list
            // size.
            if(championSelected.get(i).items != null){
                if(championSelected.get(i).items.size() > 0){
                    ImageView oneItem = item_builder.findViewById(R.id.one);
                    oneItem.setImageDrawable(getDrawable(championSelected.get(i).items.get(0)));
                }

                if(championSelected.get(i).items.size() > 1){
                    ImageView twoItem = item_builder.findViewById(R.id.two);
                    twoItem.setImageDrawable(getDrawable(championSelected.get(i).items.get(1)));
                }

                if(championSelected.get(i).items.size() > 2){
                    ImageView threeItem = item_builder.findViewById(R.id.three);
                    threeItem.setImageDrawable(getDrawable(championSelected.get(i).items.get(2)));
                }
            }
        }
        // A filler view after the last icon line centres the icons: its weight is 10 minus the
        // team size, and its side margins are 3 dp for each missing champion; with 7 champions
        // that is a weight of 3 and 9 dp on each side.
        LinearLayout champion_ico = layoutIco[0].findViewById(R.id.champion_ico);
        LinearLayout empty_space = (LinearLayout) getLayoutInflater().inflate(R.layout.space_fill,championLine[0], false);

        // ADJUST CHAMPION GROUP ON THE MIDDLE
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT, 10 - championSelected.size());
        layoutParams.setMargins(Utils.convertDpToPixel((10 - championSelected.size())*3,getContext()),0,Utils.convertDpToPixel((10 - championSelected.size())*3,getContext()),0);
        empty_space.setLayoutParams(layoutParams);

        champion_ico.addView(empty_space);

        // Chips are built last, because they read the origins, classes and classOriginList
        // filled above.
        updateItemStatus();
        updateChips(view);
    }

    /*
     * CARREGA ITENS DO CAMPEÃO SELECIONADO
     */
    public void loadChampionItems(Integer championId){

        // LIMPA OS SLOTS DE ITENS
        for (ImageView it: items) {
            // Every slot is reset to the empty placeholder first, so a removed item does not stay
            // visible.
            it.setImageDrawable(getDrawable("slot_item_builder"));
        }

        // The champion is taken from championSelected at selectedChampion.
        final ChampionModel champion = championSelected.get(selectedChampion);

        // A missing list is replaced with an empty one, so later adds and size checks work.
        if(champion.items == null) champion.items = new ArrayList<String>();
        // CONFIGURA A LISTA DE ITENS DO JOGADOR SELECIONADO

        // PRIMEIRO ITEM
        if(champion.items.size() > 0){
            items.get(0).setImageDrawable(getDrawable(champion.items.get(0)));
        }
        // SE FOR IGUAL A 2, MOSTRA A SEGUNDA IMAGEM
        if(champion.items.size() > 1){
            items.get(1).setImageDrawable(getDrawable(champion.items.get(1)));
        }

        // SE FOR IGUAL A 3, MOSTRA A TERCEIRA IMAGEM
        if(champion.items.size() > 2){
            items.get(2).setImageDrawable(getDrawable(champion.items.get(2)));
        }
    }

    /*
     * INSERE O ITEM SELECIONADO AO CAMPEÃO
     */
    public void addItem(String item){
        // Adds to the champion at selectedChampion; with three items already, the list is left as
        // it is and the item_limit message is shown.
        final ChampionModel champion = championSelected.get(selectedChampion);

        if(champion.items == null) champion.items = new ArrayList<String>();

        if(champion.items.size() < 3){
            champion.items.add(item);
            loadChampionItems(selectedChampionId);
        }else{
            Toast.makeText( getContext(), getString(R.string.item_limit), Toast.LENGTH_SHORT).show();
        }

        // The team row is redrawn in both cases, so trait counts and item icons follow the list.
        updateSelectedChampions(thisview);
    }

    /**
     * Fills the catalog from RecipeController.itemRecipes, showing only entries whose final item
     * name contains the lowercased search text, with 7 entries per line.
     */
    public void setup(final View view, final String search){
        // Registration runs before the catalog reads RecipeController.itemRecipes.
        RecipeController.registerItens();

        final LinearLayout group = view.findViewById(R.id.group);

        // Old rows are cleared so repeated calls, such as on every resume, do not duplicate the
        // catalog.
        if(group.getChildCount() > 0){
            group.removeAllViews();
        }

        View layoutLine = getLayoutInflater().inflate(R.layout.teambuilder_line,group, false);
        group.addView(layoutLine);

        final LinearLayout[] championLine = {layoutLine.findViewById(R.id.champion_ico)};

        final View[] layoutIco = {getLayoutInflater().inflate(R.layout.teambuilder_ico_line, championLine[0], false)};
        championLine[0].addView(layoutIco[0]);


        // The list is built inside runOnUiThread because views may only be touched on the UI
        // thread. A fragment detached by then draws nothing.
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
                        // Counts entries on the current line; after the loop it holds how many sit
                        // on the last line.
                        int i = 0;
                        for (Recipe item: RecipeController.itemRecipes) {
                            // ACESSA O ITEM VINDO DA LISTA DO RECIPECONTROLLER
                            final String itemName = item.finalItem;

                            // CASO NÃO CONTEM ALGUMA PALAVRA PESQUISADA CONTINUA
                            if(!item.finalItem.contains(search.toLowerCase())) continue;

                            i++;
                            // The 8th match opens a new line and restarts the count at 1, so the
                            // lines hold matches 1 to 7, 8 to 14 and so on.
                            if(i == 8){
                                i = 1;
                                championLine[0] = layoutLine.findViewById(R.id.champion_ico);
                                layoutIco[0] = getLayoutInflater().inflate(R.layout.teambuilder_ico_line, championLine[0], false);
                                championLine[0].addView(layoutIco[0]);
                            }

                            final LinearLayout champion_group = layoutIco[0].findViewById(R.id.champion_ico);

                            final View itemLayout = getLayoutInflater().inflate(R.layout.add_item_teambuilder, champion_group, false);


                            itemLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Marks the team as changed and appends the tapped item to the
                                    // selected champion, which redraws the slots and the team row.
                                    lastId++;
                                    update = true;
                                    addItem(itemName);
                                }
                            });
                            champion_group.addView(itemLayout);

                            // MOSTRA A IMAGEM DO ITEM
                            ImageView itemView = itemLayout.findViewById(R.id.champion_img);
                            itemView.setImageDrawable(getDrawable(item.finalItem));
                        }

                        LinearLayout champion_ico = layoutIco[0].findViewById(R.id.champion_ico);

                        LinearLayout empty_space = (LinearLayout) getLayoutInflater().inflate(R.layout.space_fill,championLine[0], false);

                        // ADJUST CHAMPION GROUP ON THE MIDDLE
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT, 7 - i);
                        layoutParams.setMargins(Utils.convertDpToPixel((7 - i)*5,getContext()),0,Utils.convertDpToPixel((7 - i)*5,getContext()),0);
                        empty_space.setLayoutParams(layoutParams);

                        champion_ico.addView(empty_space);
                    }
                });
            }
        });
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TeambuilderItems.
     */
    public static TeambuilderItems newInstance(String param1, String param2) {
        // Both strings go into the arguments bundle so they survive fragment recreation and are
        // read back in onCreate.
        TeambuilderItems fragment = new TeambuilderItems();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are only present when the fragment was made through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Marks the item screen as active and turns off the parent's resume reload while it is
        // shown.
        Teambuilder.execOnResume = false;
        Teambuilder.itemScene = true;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_teambuilder_items,container,false);
        // Kept in thisview so addItem, removeItem and onResume can redraw without a view argument.
        thisview = view;

        // CONFIGURA O BOTÃO SALVAR
        view.findViewById(R.id.salvar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save type 0 is set before the save dialog opens.
                saveType = 0;
                saveDialog(true);
            }
        });

        view.findViewById(R.id.bt_champions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the champion builder, passing on whether items changed, then clears
                // the flag on this screen.
                Teambuilder.execOnResume = true;
                Teambuilder teambuilder = new Teambuilder();
                teambuilder.update = update;
                setFragment(teambuilder);
                update = false;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        /*
         * CONFIGURA A REMOÇÃO DOS 3 PRIMEIROS ITENS
         */
        // Only the slots of the current view are kept, however often the screen resumes.
        items.clear();
        // Each slot is the image inside the container with id one, two or three.
        items.add(thisview.findViewById(R.id.one).findViewById(R.id.champion_img));
        items.add(thisview.findViewById(R.id.two).findViewById(R.id.champion_img));
        items.add(thisview.findViewById(R.id.three).findViewById(R.id.champion_img));

        // Tapping a filled slot marks the team as changed and removes the item at that position.
        items.get(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update = true;
                removeItem(0);
            }
        });

        items.get(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update = true;
                removeItem(1);
            }
        });

        items.get(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update = true;
                removeItem(2);
            }
        });

        /*
         * MANTÉM REFERÊNCIA DO CAMPEÃO SELECIONADO
         */
        // Reset before the team is drawn, so the highlighted champion, the item slots and the
        // champion that receives items are all the first one.
        selectedChampionId = Teambuilder.championSelected.get(0).id;
        selectedChampion = 0;

        /*
         * CARREGA OS CAMPEÕES SELECIONADOS E A LISTA DE ITENS
         */
        load(thisview);
        setup(thisview, "");

        /*
         * CARREGA OS ITENS DO CAMPEÃO SELECIONADO
         */
        loadChampionItems(championSelected.get(0).id);
    }

    /*
     * REMOVE O ITEM SELECIONADO AO CAMPEÃO
     */
    public void removeItem(Integer index){
        // Works on the champion at selectedChampion; an index at or past the list size removes
        // nothing, but the team row is still redrawn.
        final ChampionModel champion = Teambuilder.championSelected.get(selectedChampion);

        if(champion.items.size() > index){
            if(champion.items.get(index) != null){
                // The element is removed by value, so the first entry equal to the one at that
                // index is removed.
                champion.items.remove(champion.items.get(index));
                loadChampionItems(selectedChampion);
            }
        }

        updateSelectedChampions(thisview);
    }

    @Override
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host activity must implement the listener interface; any other context throws at
        // attach time.
        super.onAttach(context);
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
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Implemented by the host activity to receive the URI from onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
