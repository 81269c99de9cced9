/*
 * Shows a full-screen dialog where the user marks champions in a grid and sets how many of each of
 * nine items they hold, then hands both choices to TeambuilderMain. The choices live in two static
 * fields, items and selectedChampion, so every instance and the rest of the app see the same
 * state. Show opens the dialog and calls loadChampions to build the grid; setItem opens a smaller
 * counter dialog for one item; clearAll resets both choices and redraws. Each path that changes
 * the choices ends with teambuilderMain.setup(view), so the public teambuilderMain field must be
 * assigned before clearAll or setItem runs.
 */
package com.belderel.Controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderel.Fragments.Champion;
import com.belderel.Fragments.TeambuilderMain;
import com.belderel.Model.ChampionModel;
import com.belderel.Model.ChampionModelComparator;
import com.belderel.TFThelper.MainActivity;
import com.belderel.Utils;
import com.belderel.tfhelper.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchToolController {

    private Dialog dialog;

    /**
     * Nine item counters, one per count label; index 0 feeds lb_countbf and index 8 feeds
     * lb_countgloves, in the order clearAll writes them.
     */
    public static Integer[] items = new Integer[]{0,0,0,0,0,0,0,0,0};
    /**
     * Champions picked in the grid, matched to grid icons by name rather than by instance; it
     * stays null until loadChampions or clearAll creates it.
     */
    public static List<ChampionModel> selectedChampion;

    public TeambuilderMain teambuilderMain;

    /**
     * Total of all nine counters, e.g. counts 2, 1 and 0s give 3.
     */
    public static int foundItems(){
        int found = 0;
        for (int i = 0; i < 9; ++i) {
            found += items[i];
        }
        return found;
    }
    public void reloadItems(){
        for (int i = 0; i < 9; ++i) {
            items[i] = 0;
        }
    }
    /**
     * Resets the counters and the selection before redrawing, so the rebuilt grid highlights
     * nothing and all nine labels show 0.
     */
    public void clearAll(View view) {
        reloadItems();
        selectedChampion = new ArrayList<>();

        loadChampions(view);

        int i=0;
        TextView bf = view.findViewById(R.id.lb_countbf);
        TextView bow = view.findViewById(R.id.lb_countbow);
        TextView rod = view.findViewById(R.id.lb_countrod);
        TextView tear = view.findViewById(R.id.lb_counttear);
        TextView chain = view.findViewById(R.id.lb_countchain);
        TextView negatron = view.findViewById(R.id.lb_countnegatron);
        TextView belt = view.findViewById(R.id.lb_countbelt);
        TextView spatula = view.findViewById(R.id.lb_countspatula);
        TextView gloves = view.findViewById(R.id.lb_countgloves);
        bf.setText(String.valueOf(items[i++]));
        bow.setText(String.valueOf(items[i++]));
        rod.setText(String.valueOf(items[i++]));
        tear.setText(String.valueOf(items[i++]));
        chain.setText(String.valueOf(items[i++]));
        negatron.setText(String.valueOf(items[i++]));
        belt.setText(String.valueOf(items[i++]));
        spatula.setText(String.valueOf(items[i++]));
        gloves.setText(String.valueOf(items[i++]));

        teambuilderMain.setup(view);
    }

    /**
     * The count is held in a one-element array so the anonymous listeners can change it; each
     * press writes straight into items, so closing the dialog keeps the change.
     */
    public void setItem(View view, final int arrayitem, Drawable image, final TextView lb_count){

        dialog = new Dialog(view.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.smartsearch_item_setup);

        ImageView close = dialog.findViewById(R.id.close);
        ImageView more = dialog.findViewById(R.id.more);
        ImageView less = dialog.findViewById(R.id.less);
        ImageView imageView = dialog.findViewById(R.id.item);
        final TextView countLabel = dialog.findViewById(R.id.count);

        final int[] count = new int[1];
        count[0] = items[arrayitem];

        countLabel.setText(String.valueOf(count[0]));
        imageView.setImageDrawable(image);

        less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts stop at zero; the more button below has no upper bound.
                if (count[0] > 0) {
                    count[0]--;
                    countLabel.setText(String.valueOf(count[0]));
                    items[arrayitem] = count[0];
                }
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                count[0]++;
                countLabel.setText(String.valueOf(count[0]));
                items[arrayitem] = count[0];

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Runs however the dialog closes, including by the close icon, so the outer label and the
        // team builder update once per visit rather than on every press.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                lb_count.setText(String.valueOf(count[0]));
                teambuilderMain.setup(view);
            }
        });
        dialog.show();
    }

    /**
     * Tints the champion's border by price through the border_colors array, with price 1 using
     * index 0; the price must be at least 1 and no larger than the array's length.
     */
    public void setBorder(ImageView background, int champprice){
        String[] corLinha = MainActivity.main.getResources().getStringArray(R.array.border_colors);
        background.getBackground().setColorFilter(Color.parseColor(corLinha[champprice-1]), PorterDuff.Mode.SRC_OVER);
    }

    /**
     * Rebuilds the champion grid inside the view's group layout and wires each icon to toggle that
     * champion in selectedChampion.
     */
    public void loadChampions(final View view) {
        if(selectedChampion == null) selectedChampion = new ArrayList<>();

        Champion champion = new Champion();
        champion.loadInfo();
        Champion.championList();
        Champion.classEffectRegister(view.getContext());

        final List<ChampionModel> championPool = Champion.championPool;
        // Collections.sort is stable, so sorting by natural order first and then by the comparator
        // leaves the natural order as the tie-breaker among champions the comparator ranks equal.
        Collections.sort(championPool);
        Collections.sort(championPool, new ChampionModelComparator());

        final Activity activity = MainActivity.main;

        LinearLayout scrollLayout = view.findViewById(R.id.group);

        // Clears icons left by an earlier build so reopening or clearing does not duplicate the
        // grid.
        if (scrollLayout.getChildCount() > 0) scrollLayout.removeAllViews();

        final View lineView = activity.getLayoutInflater().inflate(R.layout.teambuilder_line, scrollLayout, false);
        scrollLayout.addView(lineView);

        // One-element arrays let the UI-thread runnable replace the current row when a new row
        // starts.
        final LinearLayout[] iconLines = {lineView.findViewById(R.id.champion_ico)};
        final View[] iconLine = {activity.getLayoutInflater().inflate(R.layout.teambuilder_ico_line, iconLines[0], false)};

        iconLines[0].addView(iconLine[0]);

        // The posted runnable hands all view work straight back to the UI thread, so the grid is
        // built there after loadChampions has returned.
        AsyncTask.execute(new Runnable() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        // Number of icons in the current row, 1 to 7 once the loop has run.
                        int[] rowPos = {0};

                        for (final ChampionModel champion : championPool) {
                            rowPos[0]++;

                            // each row holds seven icons; start a new row on the eighth
                            if (rowPos[0] == 8) {
                                rowPos[0] = 1;

                                iconLines[0] = lineView.findViewById(R.id.champion_ico);
                                iconLine[0] = activity.getLayoutInflater().inflate(R.layout.teambuilder_ico_line, iconLines[0], false);
                                iconLines[0].addView(iconLine[0]);
                            }

                            LinearLayout iconRow = iconLine[0].findViewById(R.id.champion_ico);

                            View champion_ico = activity.getLayoutInflater().inflate(R.layout.add_icon, iconRow, false);

                            // Champions already selected before this rebuild start highlighted.
                            if(selectedChampion != null && selectedChampion.size() > 0) {
                                for(ChampionModel selected : selectedChampion){
                                    if(selected.name.equals(champion.name)){
                                        View background = champion_ico.findViewById(R.id.background);
                                        background.setBackgroundColor(activity.getResources().getColor(R.color.texto_dourado));
                                    }
                                }
                            }
                                champion_ico.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Looks up by name, so a tap adds the champion when absent
                                        // and otherwise removes the stored entry with that name,
                                        // switching the background between the two colours.
                                        boolean notContains = true;
                                        ChampionModel remove = null;
                                        for (ChampionModel selected : selectedChampion){
                                            if(selected.name.equals(champion.name)){
                                                notContains = false;
                                                remove = selected;
                                                break;
                                            }
                                        }
                                        if(notContains){
                                            View background = champion_ico.findViewById(R.id.background);
                                            background.setBackgroundColor(activity.getResources().getColor(R.color.texto_dourado));
                                            selectedChampion.add(champion);
                                        }else{
                                            View background = champion_ico.findViewById(R.id.background);
                                            background.setBackgroundColor(activity.getResources().getColor(R.color.backgroundIco));
                                            selectedChampion.remove(remove);
                                        }
                                    }
                                });
                            iconRow.addView(champion_ico);

                            final String name = champion.name;

                            ImageView icon = champion_ico.findViewById(R.id.champion_img);
                            setBorder(icon, champion.price);

                            icon.setImageDrawable(Utils.getDrawable(name, view.getContext()));
                            ImageView classicon = champion_ico.findViewById(R.id.one);
                            // The icon drawable is looked up by the lowercase name of the class
                            // constant that char_class indexes.
                            classicon.setImageDrawable(Utils.getDrawable(ChampionModel.classes.values()[champion.char_class].toString().replace("I", "i").toLowerCase(), view.getContext()));
                            ImageView classicon2 = champion_ico.findViewById(R.id.two);
                            // A value of -1 means no second trait; a second origin is shown before
                            // a second class, and with neither the slot is hidden but keeps its
                            // space.
                            if (champion.char_origin2 != -1) {
                                classicon2.setImageDrawable(Utils.getDrawable(ChampionModel.origin.values()[champion.char_origin2].toString().replace("I", "i").toLowerCase(), view.getContext()));
                            } else if (champion.char_class2 != -1) {
                                classicon2.setImageDrawable(Utils.getDrawable(ChampionModel.classes.values()[champion.char_class2].toString().replace("I", "i").toLowerCase(), view.getContext()));
                            } else {
                                classicon2.setVisibility(View.INVISIBLE);
                            }
                            ImageView originicon = champion_ico.findViewById(R.id.three);
                            originicon.setImageDrawable(Utils.getDrawable(ChampionModel.origin.values()[champion.char_origin].toString().replace("I", "i").toLowerCase(), view.getContext()));

                        }

                        // After the loop this is the last row, whose icon count rowPos holds.
                        LinearLayout iconRow = iconLine[0].findViewById(R.id.champion_ico);

                        // pad the last row so its icons keep the same width
                        LinearLayout space_fill = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.space_fill, iconLines[0], false);
                        // Weight 7 - rowPos: a last row with 3 icons gets filler of weight 4, and
                        // a full row of 7 gets weight 0.
                        space_fill.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 7 - rowPos[0]));

                        iconRow.addView(space_fill);

                    }
                });
            }
        });

    }

    /**
     * The close icon uses the teambuilderMain parameter, not the field, and refreshes the team
     * builder before dismissing.
     */
    public void Show(final View view, TeambuilderMain teambuilderMain) {
        dialog = new Dialog(view.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.search_tool_layout);

        // Copies the window's current attributes so only width and height change; they are applied
        // after show() so the dialog fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        ((ImageView) dialog.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teambuilderMain.setup(view);
                dialog.dismiss();
            }
        });

        dialog.show();

        window.setAttributes(lp);
        // The grid is built into the dialog's own linearlayout, which must contain the group
        // layout loadChampions looks up.
        loadChampions(dialog.findViewById(R.id.linearlayout));
    }
}
