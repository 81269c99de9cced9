/*
 * Robolectric tests of the smart search, which ranks saved teams by the champion and basic items
 * the user picks, and of back navigation between tabs and out of the team builder. Teams are
 * written straight into TinyDB in the layout the app reads: a list under varVersionName and each
 * team under its own key. Helpers tap champions in the picker dialog, set basic item counts
 * through the count dialog, and flatten card texts into one line joined by "|". Search selections
 * and team builder flags are static, so they are reset before every test.
 */
package com.belderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belderel.Controller.SearchToolController;
import com.belderel.Fragments.Champion;
import com.belderel.Fragments.Home;
import com.belderel.Fragments.TeamBuilderSearchFragment;
import com.belderel.Fragments.Teambuilder;
import com.belderel.Fragments.TeambuilderMain;
import com.belderel.Model.ChampionModel;
import com.belderel.Model.ClassOriginsModel;
import com.belderel.Model.TeambuilderSave;
import com.belderel.Model.TeambuilderSaveController;
import com.belderel.Model.TinyDB;
import com.belderel.tfhelper.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Smart search over the saved teams, and back navigation. */
public class SmartSearchBackJobsTest extends AppTestBase {

    /**
     * The item counts and the selected champion are static, so without this reset a search from
     * one test would carry into the next.
     */
    @Before
    public void freshSearch() {
        Arrays.fill(SearchToolController.items, 0);
        SearchToolController.selectedChampion = null;
        Teambuilder.notLoad = false;
        Teambuilder.itemScene = false;
    }

    /** Stores a team as the app does: the list under varVersionName and the team under its key. "jinx:deathblade" gives an item. */
    private void store(String name, String... champions) {
        TinyDB db = new TinyDB(main);
        TeambuilderSaveController list = new TeambuilderSaveController();
        // When nothing is stored yet, getObject throws and the catch starts a fresh list, with
        // lastID left at its initial value.
        try {
            list = db.getObject(TeambuilderMain.varVersionName, TeambuilderSaveController.class);
        } catch (Exception e) {
            list.teambuilderSaveList = new ArrayList<>();
        }
        TeambuilderSave team = new TeambuilderSave();
        // lastID is incremented before use, so each stored team gets the next key: version
        // followed by the new id.
        team.key = TeambuilderMain.version + ++list.lastID;
        team.name = name;
        team.champions = new ArrayList<>();
        for (String c : champions) {
            String[] parts = c.split(":");
            // Every champion gets the same origin, class and value here; only its name and items
            // are read by the search.
            ChampionModel champion = new ChampionModel(parts[0], ChampionModel.origin.Rebel, ChampionModel.classes.Blaster, 1);
            // Any parts after the name become items, so "jinx:deathblade" gives [deathblade] and
            // "ahri" gives an empty list.
            champion.items = new ArrayList<>(Arrays.asList(parts).subList(1, parts.length));
            team.champions.add(champion);
        }
        list.teambuilderSaveList.add(team);
        // Both the list and the team are written, because the list and the per-key entry are
        // stored separately.
        db.putObject(TeambuilderMain.varVersionName, list);
        db.putObject(team.key, team);
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        StartApp.texts(v, out);
        // Newlines become "|" so a whole card reads as one string, for example "Alpha|( 4 )|".
        return out.toString().replace('\n', '|');
    }

    /** Taps champions in the full-screen picker (the grid follows Champion.championPool) and closes it. */
    private Dialog choose(String... names) throws Exception {
        // The icons are collected in the grid's order, so index i matches championPool index i. A
        // name given twice is tapped twice.
        click(find(R.id.select_champions));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> icons = all(picker.findViewById(R.id.group), R.id.background);
        for (String name : names) {
            for (int i = 0; i < Champion.championPool.size(); i++) {
                if (Champion.championPool.get(i).name.equals(name)) click(icons.get(i));
            }
        }
        return picker;
    }

    /** Opens the count dialog of a basic item, presses less then more as given, and closes it; returns the dialog's count. */
    private String count(int button, int less, int more) throws Exception {
        click(find(button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < less; i++) click(dialog.findViewById(R.id.less));
        for (int i = 0; i < more; i++) click(dialog.findViewById(R.id.more));
        // The count is read before the dialog is closed, while its views are still showing.
        String shown = ((TextView) dialog.findViewById(R.id.count)).getText().toString();
        click(dialog.findViewById(R.id.close));
        return shown;
    }

    private String warning() {
        ViewGroup warn = find(R.id.warning);
        // An empty warning container reads as "", which lets tests assert that no warning is
        // shown.
        return warn.getChildCount() == 0 ? "" : ((TextView) warn.getChildAt(0)).getText().toString();
    }

    private int color(View v) {
        // The cast fails if the background is not a plain ColorDrawable.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private void back() throws Exception {
        main.onBackPressed();
        StartApp.settle();
    }

    private View card(int i) {
        return ((ViewGroup) find(R.id.group)).getChildAt(i);
    }

    private void smartSearch() throws Exception {
        start();
        tab(R.id.teambuilder);
        click(find(R.id.smartsearch));
    }

    @Test
    public void smartSearchJob() throws Exception {
        smartSearch();
        // With no team stored yet, the search asks the user to create a team first.
        assertEquals(main.getString(R.string.warning_create_comp_first), warning());
        store("Alpha", "jinx:infinityedge:deathblade", "ahri");
        store("Beta", "vi:bfsword", "leona:bramblevest");
        // Reset runs the search again now that two teams exist, so the warning changes to asking
        // for a champion.
        click(find(R.id.bt_reset));
        assertEquals(main.getString(R.string.warning_select_champion), warning());

        // Jinx is tapped twice, which turns her selection off again, so leona is the only champion
        // left marked gold.
        Dialog picker = choose("leona", "jinx", "jinx");
        List<View> icons = all(picker.findViewById(R.id.group), R.id.background);
        int gold = main.getColor(R.color.texto_dourado);
        int chosen = 0;
        for (View icon : icons) if (color(icon) == gold) chosen++;
        assertEquals(1, chosen);
        // rows of seven: the last row's filler makes it as wide as the others
        for (View row : all(picker.findViewById(R.id.group), R.id.champion_ico)) {
            // Each horizontal row's child weights must add up to 7.
            if (((LinearLayout) row).getOrientation() == LinearLayout.HORIZONTAL) assertEquals(7, weight((LinearLayout) row), 0);
        }
        click(picker.findViewById(R.id.close));
        // Pressing less at 0 keeps the count at 0; it never goes negative.
        assertEquals("0", count(R.id.bt_countbf, 1, 0));
        assertEquals("3", count(R.id.bt_countbf, 0, 3));
        assertEquals("1", count(R.id.bt_countgloves, 0, 1));
        // After the dialog closes, the label next to the button shows the chosen count.
        assertEquals("3", ((TextView) find(R.id.lb_countbf)).getText());

        // Alpha: 3 basics of 3 + 1 of 1; Beta: leona + bfsword
        assertEquals("Alpha|( 4 )|Beta|( 2 )|", texts(find(R.id.group)));
        // Once some team matches, the warning container is empty.
        assertEquals("", warning());
        List<View> alphaParts = all(card(0).findViewById(R.id.tb_match), R.id.one);
        List<View> betaParts = all(card(1).findViewById(R.id.tb_match), R.id.one);
        assertEquals(2, alphaParts.size());
        assertNull(((ImageView) alphaParts.get(0)).getColorFilter());
        assertNotNull(((ImageView) betaParts.get(0)).getColorFilter());
        // Item mode switches each card to one "have / need" line per basic item the team uses.
        click(find(R.id.itemMode));
        assertEquals("Alpha|( 4 )|3 / 3|1 / 1|Beta|( 2 )|1 / 1|0 / 2|", texts(find(R.id.group)));

        // Opening a card loads that team into the static Teambuilder fields, and back returns to
        // the search screen.
        click(card(0).findViewById(R.id.clickarea));
        assertTrue(screen() instanceof Teambuilder);
        assertEquals("Alpha", Teambuilder.name);
        assertEquals(2, Teambuilder.championSelected.size());
        back();
        assertTrue(screen() instanceof TeamBuilderSearchFragment);

        // Reset clears the counts and the champion selection together, so the label reads 0 and
        // the champion warning returns.
        click(find(R.id.bt_reset));
        assertEquals("0", ((TextView) find(R.id.lb_countbf)).getText());
        assertEquals(main.getString(R.string.warning_select_champion), warning());
        // No stored team has ashe, so the not-found warning shows and no cards are listed.
        click(choose("ashe").findViewById(R.id.close));
        assertEquals(main.getString(R.string.warning_comp_not_found), warning());
        assertEquals(0, ((ViewGroup) find(R.id.group)).getChildCount());
        // This button leads to the saved-teams screen, which lists the smart search entry, the
        // create entry and both teams.
        click(find(R.id.aba_minhascomps));
        assertEquals(TeambuilderMain.class, screen().getClass());
        assertEquals("Smart search|+ Create a new team|Alpha|Beta|", texts(screen().getView()));
    }

    @Test
    public void backJob() throws Exception {
        start();
        BottomNavigationView nav = main.findViewById(R.id.bottom_nav);
        tab(R.id.champion);
        tab(R.id.teambuilder);
        // Back returns to the previously shown tab, and the bottom bar selection follows it.
        back();
        assertTrue(screen() instanceof Champion);
        assertEquals(R.id.champion, nav.getSelectedItemId());

        tab(R.id.teambuilder);
        // With no team saved, the first card is the create entry. Tapping one champion then
        // changes the new team, so back asks whether to save.
        click(card(0));
        click(all(find(R.id.group), R.id.background).get(0));
        back();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.save_before_exit), shadowOf(prompt).getTitle());
        // The negative button's text must not be white.
        assertNotEquals(Color.WHITE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getCurrentTextColor());
        // Choosing not to save discards the team and returns to the team list, which still has no
        // teams.
        click(prompt.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("Smart search|+ Create a new team|", texts(screen().getView()));
        assertEquals(R.id.teambuilder, nav.getSelectedItemId());
        // Two more backs lead to home, and one more back on home finishes the activity.
        back();
        back();
        assertTrue(screen() instanceof Home);
        assertEquals(R.id.home, nav.getSelectedItemId());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void matchPointsRules() throws Exception {
        smartSearch();
        store("Delta", "vi:bfsword");
        store("Gamma", "leona");
        store("Beta", "jinx", "ahri:bfsword");
        store("Alpha", "jinx:deathblade");
        click(choose("jinx").findViewById(R.id.close));
        // Five sword counts are more than any team needs; each team is credited only up to its own
        // need.
        count(R.id.bt_countbf, 0, 5);
        // chosen champion + basics covered, at most as many as the team needs; no match, no card
        assertEquals("Alpha|( 3 )|Beta|( 2 )|Delta|( 1 )|", texts(find(R.id.group)));
        // Tapping jinx again removes her from the selection.
        click(choose("jinx").findViewById(R.id.close));
        // items alone still search; equal points keep the stored order
        assertEquals("Alpha|( 2 )|Delta|( 1 )|Beta|( 1 )|", texts(find(R.id.group)));
        // Five less presses bring the count to 0. With neither champion nor items selected, the
        // search shows the champion warning and lists nothing.
        count(R.id.bt_countbf, 5, 0);
        assertEquals(main.getString(R.string.warning_select_champion), warning());
        assertEquals("", texts(find(R.id.group)));
    }

    @Test
    public void basicItemBreakdownRules() throws Exception {
        smartSearch();
        // Jinx holds two combined items and one basic sword, leona one combined item, and ahri
        // nothing.
        store("Alpha", "jinx:deathblade:infinityedge:bfsword", "leona:bramblevest", "ahri");
        count(R.id.bt_countbf, 0, 4);
        count(R.id.bt_countchain, 0, 1);
        View match = card(0).findViewById(R.id.tb_match);
        // recipe view: deathblade, infinityedge, bramblevest; a held basic item has no recipe entry
        List<View> combined = all(match, R.id.championImage);
        // Only the three combined items appear in this view; the held sword has no recipe entry.
        assertEquals(3, combined.size());
        assertNull(((ImageView) combined.get(0)).getColorFilter());
        assertNotNull(((ImageView) combined.get(1)).getColorFilter());
        assertNotNull(((ImageView) all(match, R.id.one).get(1)).getColorFilter());
        assertNull(((ImageView) all(match, R.id.three).get(1)).getColorFilter());
        // The totals per basic item are 4 swords, 2 chain vests and 1 glove; the user's 4 swords
        // and 1 vest give 5 points.
        click(find(R.id.itemMode));
        // basic view in basic-item order: bfsword 4 (2 + 1 + 1), chainvest 2, sparringgloves 1
        assertEquals("Alpha|( 5 )|4 / 4|1 / 2|0 / 1|", texts(card(0)));
        List<View> tiles = all(card(0).findViewById(R.id.tb_match), R.id.background);
        // A fully covered basic tile is gold, a partly covered one uses the off gold, and an
        // uncovered one has a color filter on its image.
        assertEquals(main.getColor(R.color.texto_dourado), color(tiles.get(0)));
        assertEquals(main.getColor(R.color.texto_dourado_off), color(tiles.get(1)));
        assertNotNull(((ImageView) tiles.get(2).findViewById(R.id.championImage)).getColorFilter());
    }

    @Test
    public void noSavedTeamLeftRule() throws Exception {
        smartSearch();
        store("Alpha", "jinx");
        click(choose("jinx").findViewById(R.id.close));
        click(card(0).findViewById(R.id.tb_menu));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's click listener is called directly with the delete item, and the confirm
        // dialog's positive button is then pressed.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // the stored list is now empty: no saved team, not "no match"
        assertEquals(0, new TinyDB(main).getObject(TeambuilderMain.varVersionName, TeambuilderSaveController.class).teambuilderSaveList.size());
        assertEquals(main.getString(R.string.warning_create_comp_first), warning());
    }

    @Test
    public void teambuilderBackRules() throws Exception {
        start();
        tab(R.id.teambuilder);
        click(card(0));
        // The latest dialog is kept so the test can show that pressing back on an unchanged team
        // opens no new dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        back();
        // unchanged: straight back, no prompt
        assertEquals(TeambuilderMain.class, screen().getClass());
        assertSame(shown, ShadowDialog.getLatestDialog());
        click(card(0));
        // Tapping the first champion changes the team, so back now shows the save prompt.
        click(all(find(R.id.group), R.id.background).get(0));
        back();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) prompt.findViewById(R.id.tb_buildname)).setText("Gamma");
        click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(TeambuilderMain.class, screen().getClass());
        assertEquals("Smart search|+ Create a new team|Gamma|", texts(screen().getView()));
        // The saved team is read back from its own key, and its first champion is ahri.
        assertEquals("ahri", new TinyDB(main).getObject("3.02", TeambuilderSave.class).champions.get(0).name);
    }

    @Test
    public void nineTraitsGetNoNegativeSpacer() throws Exception {
        smartSearch();
        store("Alpha", "jinx");
        TinyDB db = new TinyDB(main);
        TeambuilderSaveController list = db.getObject(TeambuilderMain.varVersionName, TeambuilderSaveController.class);
        list.teambuilderSaveList.get(0).classOrigins = new ArrayList<>();
        // The first nine origin values become traits named in lower case, then the list is written
        // back over the stored one.
        for (ChampionModel.origin o : Arrays.copyOf(ChampionModel.origin.values(), 9)) {
            ClassOriginsModel trait = new ClassOriginsModel();
            trait.name = o.toString().toLowerCase();
            list.teambuilderSaveList.get(0).classOrigins.add(trait);
        }
        db.putObject(TeambuilderMain.varVersionName, list);
        click(choose("jinx").findViewById(R.id.close));
        // All nine traits are shown, both in the search card and in the team's card on the
        // saved-teams screen.
        assertEquals(9, ((ViewGroup) card(0).findViewById(R.id.tb_compdone)).getChildCount());
        click(find(R.id.aba_minhascomps));
        assertEquals(9, ((ViewGroup) card(1).findViewById(R.id.tb_compdone)).getChildCount());
    }
}
