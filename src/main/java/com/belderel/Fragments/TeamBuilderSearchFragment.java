/*
 * Ranks saved team compositions against the champions and basic item counts picked on this screen,
 * and draws one card for each composition that scores above zero. setup loads the saves from
 * TinyDB, copies each into a working TeambuilderSave, scores it from the static selections in
 * SearchToolController, sorts the copies by score and builds the cards. convertItemsToBasic and
 * addToStack break every finished item into counts over a fixed list of nine basic item names, and
 * itemMatchPoints turns those counts into the itemMatch list that both the score and the item
 * panels read. The showRecipe flag picks whether each card's lower panel comes from
 * showRecipeItems or from showItems; the mode button in onCreateView flips it and rebuilds
 * everything through setup. onCreateView also wires the champion picker, the nine item counters
 * and the reset button to a SearchToolController that holds a reference back to this fragment.
 */
package com.belderel.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belderel.Controller.RecipeController;
import com.belderel.Controller.SearchToolController;
import com.belderel.Model.ChampionModel;
import com.belderel.Model.ClassOriginsModel;
import com.belderel.Model.Recipe;
import com.belderel.Model.TeambuilderSave;
import com.belderel.Model.TeambuilderSaveController;
import com.belderel.Model.TinyDB;
import com.belderel.TFThelper.MainActivity;
import com.belderel.Utils;
import com.belderel.tfhelper.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclass of TeambuilderMain: setup and setFragment are overridden here, while names used
 * unqualified below, such as varVersionName, shareView, importBuild, buildUrl, deleteCard and
 * shareUrl, come from the superclass chain.
 */
public class TeamBuilderSearchFragment extends TeambuilderMain {
    /**
     * Bundle keys shared by newInstance, which writes the two strings, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Read by setup for every card it builds; only the item-mode button in onCreateView changes
     * it, and it rebuilds all cards right after.
     */
    public boolean showRecipe = true; //true = recipe - false = basicItemCount
    /**
     * Host activity, set in onAttach and cleared in onDetach; onButtonPressed forwards to it only
     * while it is set.
     */
    private TeamBuilderSearchFragment.OnFragmentInteractionListener mListener;
    /**
     * setup assigns both to the last card it builds. Because the cards are sorted, that is the
     * lowest-scoring match shown; when nothing matches, both keep the values from an earlier run.
     */
    public View lastcard = null;
    public TeambuilderSave lastcomp = null;
    private String mParam1;
    private String mParam2;

    public TeamBuilderSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments Bundle rather than in fields, so they survive the
     * system recreating the fragment through the empty constructor.
     */
    public static TeamBuilderSearchFragment newInstance(String param1, String param2) {
        TeamBuilderSearchFragment fragment = new TeamBuilderSearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the bare constructor; both params
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Counts one occurrence of key: a missing key starts at 1 and an existing one goes up by one,
     * whatever value is passed. The same map is changed in place and returned, so ["spatula",
     * "spatula", "chainvest"] ends as {spatula=2, chainvest=1}.
     */
    public HashMap<String, Integer> addToHash(HashMap<String, Integer> hash, String key, Integer value) {
        Integer newValue = hash.get(key);
        if (newValue == null) {
            hash.put(key, 1);
        } else {
            hash.put(key, newValue + 1);
        }
        return hash;
    }

    /**
     * Replaces the content of R.id.frame with the given fragment and records the change on the
     * back stack.
     */
    @Override
    public void setFragment(Fragment fragment, boolean backstack) {
        try {
            // A fragment that is already added is left as it is.
            if (!fragment.isAdded()) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, fragment);
                // Every replacement is pushed under the name Teambuilder, so Back returns to this
                // search screen.
                fragmentTransaction.addToBackStack("Teambuilder");
                fragmentTransaction.commit();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Recipe mode: for each combined item held by the composition's champions, draws the finished
     * item and its two components, graying the parts the user cannot supply. Reads comp.items,
     * which setup fills just before calling, and comp.itemMatch for what the user holds.
     */
    public void showRecipeItems(View v, TeambuilderSave comp) {
        // A composition with no points gets no item panel.
        if (comp.matchPoints > 0) {
            Boolean overflow = false;
            // itemCount maps each basic item name to how often it appears in itemMatch, which is
            // how many copies of it the user holds that this composition can use.
            HashMap<String, Integer> itemCount = new HashMap<>();
            for (String i : comp.itemMatch) {
                addToHash(itemCount, i, 1);
            }
            // Besides the breakdown, this call runs RecipeController.registerItens before
            // itemRecipes is scanned below.
            Integer[] final_itemCount = convertItemsToBasic(comp, new Integer[]{0, 0, 0, 0, 0, 0, 0, 0, 0});
            LinearLayout compMatch = v.findViewById(R.id.tb_match);
            // The first row is added up front; a further row is added each time six tiles fill the
            // current one.
            LinearLayout champline = (LinearLayout) getLayoutInflater().inflate(R.layout.teambuilder_card_championline, compMatch, false);
            compMatch.addView(champline);
            LinearLayout spacefill;
            LinearLayout lncard = new LinearLayout(getContext());
            inflate:
            {
                Integer count = 0;
                for (int i = 0; i < comp.items.size(); i++) {
                    Boolean isbasic = false;
                    String item1 = "";
                    String item2 = "";
                    // The first recipe whose finalItem equals the item decides: a basic item is
                    // flagged and gets no tile, while a combined one yields its two components.
                    for (Recipe r : RecipeController.itemRecipes) {
                        if (r.finalItem.equals(comp.items.get(i))) {
                            if (r.isBasic) {
                                isbasic = true;
                            } else {
                                item1 = r.itemA;
                                item2 = r.itemB;
                            }
                            break;
                        }
                    }
                    if (!isbasic) {
                        Boolean item1match = false;
                        Boolean item2match = false;
                        // A component counts as present when the user holds at least one. Counts
                        // are not used up, so one held component lights every recipe on the card
                        // that needs it.
                        for (Map.Entry<String, Integer> e : itemCount.entrySet()) {
                            if (e.getKey().equals(item1) && e.getValue() > 0) {
                                item1match = true;
                            }
                            if (e.getKey().equals(item2) && e.getValue() > 0) {
                                item2match = true;
                            }
                        }

                        // After six tiles, count restarts at 0, a new row is added, and overflow
                        // records that the panel already has more than one row.
                        if (count == 6) {
                            count = 0;
                            overflow = true;
                            champline = (LinearLayout) getLayoutInflater().inflate(R.layout.teambuilder_card_championline, compMatch, false);
                            compMatch.addView(champline);
                        }

                        lncard = champline.findViewById(R.id.tb_champsdone_2);
                        View item = getLayoutInflater().inflate(R.layout.smartsearch_recipe, lncard, false);
                        ImageView finalItemImg = item.findViewById(R.id.championImage);
                        finalItemImg.setImageDrawable(getDrawable(comp.items.get(i)));


                        ImageView itemAImg = item.findViewById(R.id.one);
                        itemAImg.setImageDrawable(getDrawable(item1));

                        ImageView itemBImg = item.findViewById(R.id.three);
                        itemBImg.setImageDrawable(getDrawable(item2));

                        // Each missing component is grayed on its own, and the finished item is
                        // grayed if either part is missing: with itemA held and itemB not, itemB
                        // and the finished item turn gray while itemA stays in colour.
                        if (!item1match) {
                            Utils.setGray(itemAImg);
                        }
                        if (!item2match) {
                            Utils.setGray(itemBImg);
                        }
                        if (!item1match || !item2match) {
                            Utils.setGray(finalItemImg);
                        }

                        lncard.addView(item);
                        count++;
                    }
                }

                // The spacer's weight 6 - count pads the last row: four tiles leave weight 2, and
                // a full row of six gets weight 0.
                spacefill = (LinearLayout) getLayoutInflater().inflate(R.layout.space_fill, compMatch, false);
                spacefill.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                        6 - count));

                lncard.addView(spacefill);
                // When all tiles fit in one row, a second row holding only a weight-6 spacer is
                // added, so the panel always has at least two rows.
                if (!overflow) {
                    champline = (LinearLayout) getLayoutInflater().inflate(R.layout.teambuilder_card_championline, compMatch, false);
                    compMatch.addView(champline);
                    lncard = champline.findViewById(R.id.tb_champsdone_2);

                    spacefill = (LinearLayout) getLayoutInflater().inflate(R.layout.space_fill, compMatch, false);
                    spacefill.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                            6f));
                    lncard.addView(spacefill);
                }
            }
            ;
        }
    }

    /**
     * Count mode: one tile per basic component the composition needs, showing held over needed and
     * coloured by how much of the need is covered.
     */
    public void showItems(View v, TeambuilderSave comp) {
        if (comp.matchPoints > 0) {
            Boolean overflow = false;
            HashMap<String, Integer> itemCount = new HashMap<>();
            for (String i : comp.itemMatch) {
                addToHash(itemCount, i, 1);
            }
            Integer[] final_itemCount = convertItemsToBasic(comp, new Integer[]{0, 0, 0, 0, 0, 0, 0, 0, 0});
            // Same order as in addToStack, since final_itemCount is indexed by position in this
            // list.
            String[] itens = {"bfsword", "recurvebow", "needlesslylargerod", "tearofthegoddess", "chainvest",
                    "negatroncloak", "giantsbelt", "spatula", "sparringgloves"};
            LinearLayout compMatch = v.findViewById(R.id.tb_match);
            LinearLayout compDone = v.findViewById(R.id.tb_compdone);
            LinearLayout champline = (LinearLayout) getLayoutInflater().inflate(R.layout.teambuilder_card_championline, compMatch, false);
            compMatch.addView(champline);
            LinearLayout spacefill;
            LinearLayout lncard = new LinearLayout(getContext());
            int i = 0;
            // needed is the composition's demand for this component; the inner search finds the
            // name's position in the same list, which equals the loop position.
            for (String it : itens) {
                int needed = 0;
                for (int a = 0; a < itens.length; a++) {
                    if (itens[a].equals(it)) {
                        needed = final_itemCount[a];
                        break;
                    }
                }
                // Components the composition does not use get no tile, so a card holds at most
                // nine tiles, six in the first row and three in the next.
                if (needed != 0) {
                    if (i == 6) {
                        i = 0;
                        overflow = true;
                        champline = (LinearLayout) getLayoutInflater().inflate(R.layout.teambuilder_card_championline, compMatch, false);
                        compMatch.addView(champline);
                    }
                    int count = 0;
                    // In setup, itemMatch comes from the same breakdown through itemMatchPoints,
                    // which caps each name at the needed amount, so count stays within needed
                    // there.
                    for (Map.Entry<String, Integer> fc : itemCount.entrySet()) {
                        if (fc.getKey().equals(it)) {
                            count = fc.getValue();
                            break;
                        }
                    }
                    lncard = champline.findViewById(R.id.tb_champsdone_2);
                    View item = getLayoutInflater().inflate(R.layout.teambuilder_match_item_basic, lncard, false);
                    ImageView champimg = item.findViewById(R.id.championImage);
                    champimg.setImageDrawable(getDrawable(it));
                    TextView ct = item.findViewById(R.id.count);
                    // If the composition needs 3 bfsword and itemMatch holds it twice, the tile
                    // reads "2 / 3" on the dimmer gold background; 3 of 3 gives full gold, and 0
                    // grays the image instead.
                    ct.setText(String.format("%d / %d", count, needed));
                    LinearLayout background = item.findViewById(R.id.background);
                    if (count == needed) {
                        background.setBackgroundColor(getResources().getColor(R.color.texto_dourado));
                    } else if (count > 0) {
                        background.setBackgroundColor(getResources().getColor(R.color.texto_dourado_off));
                    } else {
                        Utils.setGray(champimg);
                    }

                    lncard.addView(item);
                    i++;
                }
            }
            // Same filler and extra-row rule as in showRecipeItems: weight 6 - i fills the last row.
            spacefill = (LinearLayout) getLayoutInflater().inflate(R.layout.space_fill, compMatch, false);
            spacefill.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                    6 - i));

            lncard.addView(spacefill);
            if (!overflow) {
                champline = (LinearLayout) getLayoutInflater().inflate(R.layout.teambuilder_card_championline, compMatch, false);
                compMatch.addView(champline);
                lncard = champline.findViewById(R.id.tb_champsdone_2);

                spacefill = (LinearLayout) getLayoutInflater().inflate(R.layout.space_fill, compMatch, false);
                spacefill.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                        6f));
                lncard.addView(spacefill);
            }
            ;
        }
    }


    /**
     * Fills the ten selection slots at the top of the screen from the static
     * SearchToolController.selectedChampion list, in list order.
     */
    public void showChampions(View main) {
        List<ImageView> ch = new ArrayList<>();

        ch.add(main.findViewById(R.id.bt_champone));
        ch.add(main.findViewById(R.id.bt_champtwo));
        ch.add(main.findViewById(R.id.bt_champthree));
        ch.add(main.findViewById(R.id.bt_champfour));
        ch.add(main.findViewById(R.id.bt_champfive));
        ch.add(main.findViewById(R.id.bt_champsix));
        ch.add(main.findViewById(R.id.bt_champseven));
        ch.add(main.findViewById(R.id.bt_champeight));
        ch.add(main.findViewById(R.id.bt_champnine));
        ch.add(main.findViewById(R.id.bt_champten));

        // Every slot is reset to the empty icon first, so slots left over from an earlier, longer
        // selection are cleared.
        for (ImageView c : ch) {
            c.setImageResource(R.drawable.ic_nullicon);
        }


        if (SearchToolController.selectedChampion != null) {
            int lastChamp = 0;
            for (ChampionModel cc : SearchToolController.selectedChampion) {
                // Only the first ten selected champions are shown; any further ones are skipped.
                if (lastChamp < 10) {
                    ch.get(lastChamp).setImageDrawable(Utils.getDrawable(cc.name, getContext()));
                    lastChamp++;
                }
            }

        }
    }

    /**
     * Adds one to the slot of stack whose position matches item in the nine-name list; "chainvest"
     * raises stack[4]. An unknown name leaves stack unchanged. The array is changed in place and
     * also returned.
     */
    public Integer[] addToStack(String item, Integer[] stack) {
        String[] itens = {"bfsword", "recurvebow", "needlesslylargerod", "tearofthegoddess", "chainvest",
                "negatroncloak", "giantsbelt", "spatula", "sparringgloves"};
        int i = 0;
        for (String it : itens) {
            if (item.equals(it)) {
                stack[i] = stack[i] + 1;
            }
            i++;
        }
        return stack;
    }

    /**
     * Lists every basic item copy that is both held by the user (itemCount) and needed by the
     * composition (itemListBasic), as one name per matched copy. The size of the result is the
     * composition's item score. Both arrays are read by the same index, up to the length of
     * itemCount.
     */
    public List<String> itemMatchPoints(Integer[] itemListBasic, Integer[] itemCount) {
        List<String> itemPoints = new ArrayList<>();
        String[] itens = {"bfsword", "recurvebow", "needlesslylargerod", "tearofthegoddess", "chainvest",
                "negatroncloak", "giantsbelt", "spatula", "sparringgloves"};
        for (int i = 0; i < itemCount.length; i++) {
            if (itemCount[i] > 0) {
                if (itemListBasic[i] > 0) {
                    // Adds the name min(held, needed) times: holding 3 recurvebow against a need
                    // of 2 adds it twice, and holding 1 against a need of 2 adds it once.
                    for (int c = 0; c < itemCount[i]; c++) {
                        if (itemListBasic[i] > c) {
                            itemPoints.add(itens[i]);
                        }
                    }
                }
            }
        }
        return itemPoints;
    }

    /**
     * Adds up the basic items needed to build every item held by the composition's champions into
     * final_itemList, which is changed in place and returned, so callers pass a fresh zero array
     * each time. A basic item counts itself, and a combined one counts its itemA and its itemB
     * once each.
     */
    public Integer[] convertItemsToBasic(TeambuilderSave comp, Integer[] final_itemList) {
        RecipeController.registerItens();
        // A champion whose items list is null adds nothing, and so does an item with no matching
        // recipe.
        for (ChampionModel c : comp.champions) {
            if (c.items != null) {
                for (String i : c.items) {
                    for (Recipe rx : RecipeController.itemRecipes) {
                        if (rx.finalItem.equals(i)) {
                            if (rx.isBasic) {
                                final_itemList = addToStack(rx.finalItem, final_itemList);
                            } else {
                                // For a champion holding one item whose recipe has itemA bfsword
                                // and itemB chainvest, the array becomes [1,0,0,0,1,0,0,0,0].
                                final_itemList = addToStack(rx.itemA, final_itemList);
                                final_itemList = addToStack(rx.itemB, final_itemList);
                            }
                            break;
                        }
                    }
                }
            }
        }
        return final_itemList;
    }

    /**
     * Shows at most one warning, picked in priority order: no saved compositions, then nothing
     * selected, then no match found.
     */
    public void setupWarning(View main, TeambuilderSaveController saveController, Boolean success) {
        LinearLayout warn = main.findViewById(R.id.warning);
        // The previous warning is removed first, so repeated setup calls never stack warnings.
        if (warn.getChildCount() > 0) {
            warn.removeAllViews();
        }
        if (saveController.teambuilderSaveList == null || saveController.teambuilderSaveList.size() < 1) {
            warn.addView(getLayoutInflater().inflate(R.layout.warning_smartsearch_createcompfirst, warn, false));
        } else if ((SearchToolController.selectedChampion == null || !(SearchToolController.selectedChampion.size() >= 1)) && !(SearchToolController.foundItems() >= 1)) {
            warn.addView(getLayoutInflater().inflate(R.layout.warning_smartsearch_selectchampion, warn, false));
        } else {
            // With saves and a selection present, the not-found warning shows only when no card
            // was built; a successful search shows no warning.
            if (!success) {
                warn.addView(getLayoutInflater().inflate(R.layout.warning_smartsearch_notfound, warn, false));
            }
        }


    }

    /**
     * Rebuilds the whole result list from the saved compositions and the current static selection;
     * it is called on creation and again whenever the item mode is toggled.
     */
    @Override
    public void setup(View main) {
        TinyDB tinyDB = new TinyDB(getContext());

        showChampions(main);
        TeambuilderSaveController saveController = new TeambuilderSaveController();

        try {
            // If loading fails, the freshly built controller is kept and the code below runs
            // without saves.
            saveController = tinyDB.getObject(varVersionName, TeambuilderSaveController.class);

        } catch (Exception e) {

        }

        LinearLayout lay = main.findViewById(R.id.group);
        // Cards from an earlier run are removed first, because setup runs again on every mode
        // toggle.
        if (lay.getChildCount() > 0) {
            lay.removeAllViews();
        }
        getLayoutInflater().inflate(R.layout.teambuilder_card_create, lay, false);

        List<TeambuilderSave> saves = new ArrayList<>();

        if (saveController.teambuilderSaveList != null) {
            for (TeambuilderSave comp : saveController.teambuilderSaveList) {
                // A fresh working copy per save: matchPoints, itemMatch, championMatch and items
                // start empty on every run, while champions and classOrigins are shared with the
                // loaded save.
                TeambuilderSave compSave = new TeambuilderSave();
                compSave.champions = new ArrayList<>();
                compSave.itemMatch = new ArrayList<>();
                compSave.championMatch = new ArrayList<>();
                compSave.classOrigins = comp.classOrigins;
                compSave.version = comp.version;
                compSave.key = comp.key;
                compSave.name = comp.name;
                compSave.matchPoints = 0;
                compSave.champions = comp.champions;
                compSave.items = new ArrayList<>();


                // One point per pair of a saved champion and a selected champion with the same
                // name: a composition holding 2 of 3 selected champions scores 2 here, and a name
                // listed twice in either list counts each time.
                if (SearchToolController.selectedChampion != null) {
                    if (SearchToolController.selectedChampion.size() > 0) {
                        for (ChampionModel champ : comp.champions) {
                            for (ChampionModel c : SearchToolController.selectedChampion) {
                                if (champ.name.equals(c.name)) {
                                    compSave.matchPoints++;
                                    compSave.championMatch.add(c);
                                }
                            }
                        }
                    }
                }
                if (SearchToolController.items != null) {
                    // Each matched basic item copy adds one point on top of the champion points; 2
                    // champion points plus one matched bfsword give 3.
                    compSave.itemMatch = itemMatchPoints(convertItemsToBasic(comp, new Integer[]{0, 0, 0, 0, 0, 0, 0, 0, 0}), SearchToolController.items);
                    compSave.matchPoints = compSave.matchPoints + compSave.itemMatch.size();
                }

                // Compositions with no points are dropped and get no card.
                if (compSave.matchPoints > 0) {
                    saves.add(compSave);
                }
            }
        }

        // Highest match points first
        Collections.sort(saves, new Comparator<TeambuilderSave>() {
            @Override
            public int compare(TeambuilderSave o1, TeambuilderSave o2) {
                // Ties return 0 and Collections.sort is stable, so compositions with equal scores
                // keep their saved order.
                if (o1.matchPoints > o2.matchPoints)
                    return -1;
                else if (o1.matchPoints == o2.matchPoints)
                    return 0;
                else
                    return 1;
            }
        });

        // Turns true as soon as one card is built; setupWarning reads it at the end.
        Boolean success = false;
        if (saveController.teambuilderSaveList != null) {
            for (TeambuilderSave comp : saves
            ) {
                Boolean overflow = false;

                // comp.items must be filled here, before showRecipeItems reads it. It starts empty on
                // each working copy, so repeated setup calls do not pile up items.
                for (ChampionModel c : comp.champions) {
                    if (c.items != null) {
                        comp.items.addAll(c.items);
                    }
                }
                View card = getLayoutInflater().inflate(R.layout.teambuilder_card_match, lay, false);
                TextView matchs = card.findViewById(R.id.matchs);
                matchs.setText(String.format("( %d )", comp.matchPoints));
                TextView name_card = card.findViewById(R.id.tb_name);
                name_card.setText(comp.name);
                LinearLayout menu = card.findViewById(R.id.tb_menu);
                // saveController is reassigned above, so this final copy is needed for the delete
                // listener to capture it.
                TeambuilderSaveController finalSaveController = saveController;
                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        PopupMenu popup = new PopupMenu(getContext(), menu);
                        popup.getMenuInflater().inflate(R.menu.card_menu, popup.getMenu());

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Delete asks for confirmation first; only the positive button
                                // calls deleteCard with this composition's key.
                                if (item.getItemId() == R.id.delete) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);
                                    builder.setTitle(getActivity().getString(R.string.are_you_sure))
                                            .setMessage(getActivity().getString(R.string.are_you_sure_msg) + " " + comp.name + " ?")
                                            .setNegativeButton(getActivity().getString(R.string.bt_cancel), null)
                                            .setPositiveButton(getActivity().getString(R.string.delete), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    deleteCard(finalSaveController, tinyDB, comp.key, main);
                                                }
                                            });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                                // shareView is set to this card before shareUrl is called with the
                                // composition.
                                if (item.getItemId() == R.id.share) {
                                    shareView = (LinearLayout) card;
                                    shareUrl(comp);

                                }

                                return true;
                            }
                        });
                        popup.show();
                    }
                });

                LinearLayout champsdone = card.findViewById(R.id.tb_champsdone);
                LinearLayout compdone = card.findViewById(R.id.tb_compdone);

                // Champions are laid out six per row, with the same overflow rule and extra empty
                // row as the item panels.
                LinearLayout champline = (LinearLayout) getLayoutInflater().inflate(R.layout.teambuilder_card_championline, champsdone, false);
                champsdone.addView(champline);
                // The spacer is inflated before the loop and gets its weight, 6 - i, only after
                // the last champion is placed.
                LinearLayout spacefill = (LinearLayout) getLayoutInflater().inflate(R.layout.space_fill, champsdone, false);
                LinearLayout lncard = new LinearLayout(getContext());
                int i = 0;
                for (ChampionModel champ : comp.champions) {
                    if (i == 6) {
                        i = 0;
                        overflow = true;
                        champline = (LinearLayout) getLayoutInflater().inflate(R.layout.teambuilder_card_championline, champsdone, false);
                        champsdone.addView(champline);
                    }
                    lncard = champline.findViewById(R.id.tb_champsdone_2);
                    View item = getLayoutInflater().inflate(R.layout.teambuilder_card_champion, lncard, false);
                    ImageView champimg = item.findViewById(R.id.championImage);
                    champimg.setImageDrawable(getDrawable(champ.name));
                    // A champion is grayed unless its name appears in the current selection.
                    Boolean hasChampion = false;
                    if (SearchToolController.selectedChampion != null) {
                        for (ChampionModel cc : SearchToolController.selectedChampion) {
                            if (cc.name.equals(champ.name)) {
                                hasChampion = true;
                            }
                        }
                    }
                    if (!hasChampion) {
                        Utils.setGray(champimg);
                    }


                    // At most the first three items of a champion are drawn, into the slots one,
                    // two and three in list order.
                    if (champ.items != null) {
                        if (champ.items.size() > 0) {
                            ImageView itemOne = item.findViewById(R.id.one);
                            itemOne.setImageDrawable(getDrawable(champ.items.get(0)));
                        }
                        if (champ.items.size() > 1) {
                            ImageView itemTwo = item.findViewById(R.id.two);
                            itemTwo.setImageDrawable(getDrawable(champ.items.get(1)));
                        }
                        if (champ.items.size() > 2) {
                            ImageView itemThree = item.findViewById(R.id.three);
                            itemThree.setImageDrawable(getDrawable(champ.items.get(2)));
                        }
                    }

                    lncard.addView(item);
                    i++;
                }
                spacefill.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 6 - i));
                lncard.addView(spacefill);

                if (!overflow) {
                    champline = (LinearLayout) getLayoutInflater().inflate(R.layout.teambuilder_card_championline, champsdone, false);
                    champsdone.addView(champline);
                    lncard = champline.findViewById(R.id.tb_champsdone_2);

                    spacefill = (LinearLayout) getLayoutInflater().inflate(R.layout.space_fill, champsdone, false);
                    spacefill.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                            6f));
                    lncard.addView(spacefill);
                }
                // Trait strip: the spacer takes weight 8 - size, so 5 traits leave 3. With 9 or
                // more traits no spacer is added, as its weight would be negative.
                if (comp.classOrigins != null) {
                    for (ClassOriginsModel cf : comp.classOrigins
                    ) {
                        View item = getLayoutInflater().inflate(R.layout.teambuilder_card_effects, compdone, false);
                        ImageView img = item.findViewById(R.id.championImage);
                        img.setImageDrawable(getDrawable(cf.name));
                        compdone.addView(item);
                    }
                    LinearLayout space = (LinearLayout) getLayoutInflater().inflate(R.layout.space_fill, compdone, false);
                    if (comp.classOrigins.size() < 9) {
                        space.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                                8 - comp.classOrigins.size()));
                        compdone.addView(space);
                    }
                }
                // The lower panel follows the current mode; both methods add their rows to the
                // card's tb_match container.
                if (showRecipe) {
                    showRecipeItems(card, comp);
                } else {
                    showItems(card, comp);
                }
                // Overwritten for every card, so after the loop they hold the last, lowest-ranked
                // card.
                lastcard = card;
                lastcomp = comp;
                success = true;
                lay.addView(card);
                final LinearLayout clickarea = card.findViewById(R.id.clickarea);
                clickarea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the card opens the editor for this composition by its key;
                        // through setFragment that screen is pushed on the back stack.
                        Teambuilder tb = new Teambuilder();

                        tb.key = String.valueOf(comp.key);

                        tb.removeList = new ArrayList<>();
                        tb.notLoad = false;
                        setFragment(tb, false);
                    }
                });
            }
        }

        // Runs after the loop so that success reflects whether any card was built.
        setupWarning(main, saveController, success);

    }

    /**
     * Inflates the screen, builds the result list, then wires the picker, mode, counter, reset,
     * navigation and tutorial controls, and finally applies a pending build import.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_team_builder_search, container, false);
        final View main = v;

        // The screen name is set on the UI thread. AsyncTask.execute runs its runnables one at a
        // time in submission order, so this post is queued before the "IN GAME" one further down,
        // which is then the last name set.
        // Captured here: once the background task runs, the fragment may be detached and
        // getActivity() null.
        final Activity activity = getActivity();
        AsyncTask.execute(new Runnable() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        MainActivity.mFirebaseAnalytics.setCurrentScreen(activity, "Teambuilder_main", null);
                    }
                });
            }
        });


        // Cards are built from the current static selection before any listener is wired.
        setup(v);

        thisview = v;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        // The controller keeps a reference to this fragment, and every selection control below
        // goes through it.
        final SearchToolController sf = new SearchToolController();
        sf.teambuilderMain = this;

        LinearLayout selectchampions = v.findViewById(R.id.select_champions);
        selectchampions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.Show(main, TeamBuilderSearchFragment.this);
            }
        });

        final ImageView itemMode = v.findViewById(R.id.itemMode);
        itemMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode, swaps the button icon (ic_recipe in count mode, ic_more in
                // recipe mode) and rebuilds every card through setup so each lower panel uses the
                // new mode.
                showRecipe = !showRecipe;
                if (!showRecipe) {
                    itemMode.setImageDrawable(Utils.getDrawable("ic_recipe", getContext()));
                    setup(main);
                } else {
                    itemMode.setImageDrawable(Utils.getDrawable("ic_more", getContext()));
                    setup(main);

                }
            }
        });


        final ImageView bt_bf = v.findViewById(R.id.bt_countbf);
        final ImageView bt_bow = v.findViewById(R.id.bt_countbow);
        final ImageView bt_rod = v.findViewById(R.id.bt_countrod);
        final ImageView bt_tear = v.findViewById(R.id.bt_counttear);
        final ImageView bt_chain = v.findViewById(R.id.bt_countchain);
        final ImageView bt_negatron = v.findViewById(R.id.bt_countnegatron);
        final ImageView bt_belt = v.findViewById(R.id.bt_countbelt);
        final ImageView bt_spatula = v.findViewById(R.id.bt_countspatula);
        final ImageView bt_gloves = v.findViewById(R.id.bt_countgloves);

        final TextView lb_bf = v.findViewById(R.id.lb_countbf);
        final TextView lb_bow = v.findViewById(R.id.lb_countbow);
        final TextView lb_rod = v.findViewById(R.id.lb_countrod);
        final TextView lb_tear = v.findViewById(R.id.lb_counttear);
        final TextView lb_chain = v.findViewById(R.id.lb_countchain);
        final TextView lb_negatron = v.findViewById(R.id.lb_countnegatron);
        final TextView lb_belt = v.findViewById(R.id.lb_countbelt);
        final TextView lb_spatula = v.findViewById(R.id.lb_countspatula);
        final TextView lb_gloves = v.findViewById(R.id.lb_countgloves);


        // The labels start from the static counts, with index i matching position i of the
        // nine-name list used in addToStack.
        lb_bf.setText(String.valueOf(SearchToolController.items[0]));
        lb_bow.setText(String.valueOf(SearchToolController.items[1]));
        lb_rod.setText(String.valueOf(SearchToolController.items[2]));
        lb_tear.setText(String.valueOf(SearchToolController.items[3]));
        lb_chain.setText(String.valueOf(SearchToolController.items[4]));
        lb_negatron.setText(String.valueOf(SearchToolController.items[5]));
        lb_belt.setText(String.valueOf(SearchToolController.items[6]));
        lb_spatula.setText(String.valueOf(SearchToolController.items[7]));
        lb_gloves.setText(String.valueOf(SearchToolController.items[8]));

        // Each label and its image button call setItem with the same index, the button's drawable
        // and the label, so both tap targets act the same way.
        lb_bf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 0, bt_bf.getDrawable(), lb_bf);
            }
        });
        lb_bow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 1, bt_bow.getDrawable(), lb_bow);
            }
        });
        lb_rod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 2, bt_rod.getDrawable(), lb_rod);
            }
        });
        lb_tear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 3, bt_tear.getDrawable(), lb_tear);
            }
        });
        lb_chain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 4, bt_chain.getDrawable(), lb_chain);
            }
        });
        lb_negatron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 5, bt_negatron.getDrawable(), lb_negatron);
            }
        });
        lb_belt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 6, bt_belt.getDrawable(), lb_belt);
            }
        });
        lb_spatula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 7, bt_spatula.getDrawable(), lb_spatula);
            }
        });
        lb_gloves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 8, bt_gloves.getDrawable(), lb_gloves);
            }
        });

        bt_bf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 0, bt_bf.getDrawable(), lb_bf);
            }
        });
        bt_bow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 1, bt_bow.getDrawable(), lb_bow);
            }
        });
        bt_rod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 2, bt_rod.getDrawable(), lb_rod);
            }
        });
        bt_tear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 3, bt_tear.getDrawable(), lb_tear);
            }
        });
        bt_chain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 4, bt_chain.getDrawable(), lb_chain);
            }
        });
        bt_negatron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 5, bt_negatron.getDrawable(), lb_negatron);
            }
        });
        bt_belt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 6, bt_belt.getDrawable(), lb_belt);
            }
        });
        bt_spatula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 7, bt_spatula.getDrawable(), lb_spatula);
            }
        });
        bt_gloves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.setItem(main, 8, bt_gloves.getDrawable(), lb_gloves);
            }
        });

        // Hands clearing of every selection to the controller.
        TextView bt_reset = v.findViewById(R.id.bt_reset);
        bt_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sf.clearAll(main);
            }
        });
        TextView bt_comps = v.findViewById(R.id.aba_minhascomps);
        bt_comps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the saved-compositions screen through setFragment, which adds it to the
                // back stack.
                setFragment(new TeambuilderMain(), true);
            }
        });

        ImageView tutorial = v.findViewById(R.id.tutorial);
        // A one-element array lets the anonymous listener below store a new Intent, which a plain
        // local variable captured by it could not hold.
        final Intent[] browserIntent = new Intent[1];
        tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes Utils.language first; the value 1 opens one tutorial video in the
                // browser and any other value opens the other.
                Utils.setLanguage();
                if (Utils.language == 1) {
                    browserIntent[0] = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=P1g9FSpA1hI"));
                    startActivity(browserIntent[0]);
                } else {
                    browserIntent[0] = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=e1EyHKU32os"));
                    startActivity(browserIntent[0]);

                }
            }
        });


        // A build import waiting when the view is created is applied once; the flag and URL are
        // then cleared so a later onCreateView does not import it again.
        if (importBuild) {
            importBuild(buildUrl, v);
            importBuild = false;
            buildUrl = "";
        }

        AsyncTask.execute(new Runnable() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        MainActivity.mFirebaseAnalytics.setCurrentScreen(activity, "IN GAME", null);
                    }
                });
            }
        });
        // Loads the ad banner into this view for the current activity.
        Home.loadBanner(v,getActivity());
        return v;
    }

    /**
     * Forwards the uri to the host activity only while one is attached.
     */
    @Override
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; any other context makes
     * attaching fail with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TeamBuilderSearchFragment.OnFragmentInteractionListener) {
            mListener = (TeamBuilderSearchFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener here stops onButtonPressed from reaching a host that is no longer
        // attached.
        mListener = null;
    }

    /**
     * Callback the host activity implements so this fragment can pass a Uri up to it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
