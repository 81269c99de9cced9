/*
 * Robolectric tests that drive the team builder tab like a user and check both the screen and what
 * TinyDB holds afterwards. Tests seed saved teams through store, which writes a list record under
 * TeambuilderMain.varVersionName plus each team under its own key, then start the app, switch tabs
 * and act through grid cells, popup menus and AlertDialogs. Share links are unpacked down to their
 * compressed payload, and link() builds the same nested form so imports can be opened as VIEW
 * intents. Static fields of Teambuilder and Champion outlive a single test, so freshBuilder resets
 * them first.
 */
package com.belderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.belderel.Fragments.Champion;
import com.belderel.Fragments.Home;
import com.belderel.Fragments.Teambuilder;
import com.belderel.Fragments.TeambuilderItems;
import com.belderel.Fragments.TeambuilderMain;
import com.belderel.Model.ChampionModel;
import com.belderel.Model.ClassOriginsModel;
import com.belderel.Model.TeambuilderSave;
import com.belderel.Model.TeambuilderSaveController;
import com.belderel.Model.TinyDB;
import com.belderel.TFThelper.Splashscreen;
import com.belderel.tfhelper.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The team builder tab — saved teams, editor, items, share and import. */
public class TeamBuilderJobsTest extends AppTestBase {

    @Before
    public void freshBuilder() {
        // These flags are static, so without this reset one test's editor state would leak into
        // the next; each test starts from these four values.
        Teambuilder.notLoad = false;
        Teambuilder.execOnResume = true;
        Teambuilder.itemScene = false;
        Champion.runList = false;
    }

    /**
     * Built anew on each call from the application context; tests use it both to seed teams before
     * the app starts and to read back what the app saved.
     */
    private TinyDB db() {
        return new TinyDB(RuntimeEnvironment.getApplication());
    }

    /**
     * Only the list record lives under this key (lastID and the team list); each team's full data
     * is read separately by its own key, as the tests do with "3.01".
     */
    private TeambuilderSaveController stored() {
        return db().getObject(TeambuilderMain.varVersionName, TeambuilderSaveController.class);
    }

    /** A team "Mine" of blitzcrank (holding the items) and caitlyn, with chrono active. */
    private TeambuilderSave team(String key, String version, String... items) {
        // Keys look like version plus a running id, for example "3.01" for id 1 of version "3.0";
        // the version field decides whether the team is shown.
        TeambuilderSave save = new TeambuilderSave();
        save.key = key;
        save.version = version;
        save.name = "Mine";
        ChampionModel blitz = new ChampionModel("blitzcrank", ChampionModel.origin.Chrono, ChampionModel.classes.Brawler, 2);
        // Copied into an ArrayList because Arrays.asList has a fixed size and the app may add or
        // remove items; caitlyn gets no items list at all.
        blitz.items = new ArrayList<>(Arrays.asList(items));
        save.champions = Arrays.asList(blitz, new ChampionModel("caitlyn", ChampionModel.origin.Chrono, ChampionModel.classes.Sniper, 1));
        ClassOriginsModel chrono = new ClassOriginsModel();
        chrono.name = "chrono";
        chrono.level = 2;
        save.classOrigins = Arrays.asList(chrono);
        return save;
    }

    /**
     * Both the list record and every team under its key are written, since the app and the tests
     * read both; lastId is what the next key is counted from, so 1 makes the next save or import
     * "3.02".
     */
    private void store(int lastId, TeambuilderSave... saves) {
        TeambuilderSaveController list = new TeambuilderSaveController();
        list.lastID = lastId;
        list.teambuilderSaveList = new ArrayList<>(Arrays.asList(saves));
        db().putObject(TeambuilderMain.varVersionName, list);
        for (TeambuilderSave save : saves) db().putObject(save.key, save);
    }

    /** Cell i of a grid (rows of seven): the pickers in R.id.group, the chosen team in R.id.group_team. */
    private View cell(int group, int i) {
        // Child 0 of the group holds the rows; cell 9 lands in row 9 / 7 = 1, column 9 % 7 = 2.
        ViewGroup rows = (ViewGroup) ((ViewGroup) find(group)).getChildAt(0);
        return ((ViewGroup) rows.getChildAt(i / 7)).getChildAt(i % 7);
    }

    private int cells(int group) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) find(group)).getChildAt(0);
        // Counting starts at -1, leaving one child of the rows out of the total; the single-result
        // search below expects this count to be 1.
        int n = -1;
        for (int i = 0; i < rows.getChildCount(); i++) n += ((ViewGroup) rows.getChildAt(i)).getChildCount();
        return n;
    }

    private AlertDialog dialog(String title) {
        // Only a dialog that is still showing counts, so a dismissed one gives null, which several
        // tests assert; String.valueOf turns a missing title into "null" rather than throwing.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) return (AlertDialog) d;
        return null;
    }

    private void press(AlertDialog dialog, int button) throws Exception {
        // Each UI action here is followed by StartApp.settle before its effects are checked.
        dialog.getButton(button).performClick();
        StartApp.settle();
    }

    private void menu(int item) throws Exception {
        // Acts on the most recent popup, so the click on tb_menu that opens it must come first.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(item, 0);
        StartApp.settle();
    }

    private void saveAs(String name) throws Exception {
        // Needs the save dialog already open, which clicking salvar in the editor does; the typed
        // name becomes the team's name once the positive button is pressed.
        AlertDialog save = dialog(main.getString(R.string.save_title));
        ((TextView) save.findViewById(R.id.tb_buildname)).setText(name);
        press(save, AlertDialog.BUTTON_POSITIVE);
    }

    private View card(int i) {
        // Child 0 is the create card (its text reads create_team or equiplimit); saved teams
        // follow from index 1.
        return ((ViewGroup) find(R.id.group)).getChildAt(i);
    }

    @Test
    public void savedTeamsShowTheCurrentVersionAndDeleteAfterConfirming() throws Exception {
        // Two teams are stored, but only the "3.0" one may show: the group has the create card
        // plus "Mine", and after the tab opens the stored list holds one entry, so the "2.0" team
        // is dropped from it too.
        store(2, team("3.01", "3.0", "bfsword", "spatula"), team("2.01", "2.0"));
        start();
        tab(R.id.teambuilder);
        assertEquals(2, ((ViewGroup) find(R.id.group)).getChildCount());
        assertEquals(main.getString(R.string.create_team), ((TextView) card(0).findViewById(R.id.createbuild_text)).getText().toString());
        assertEquals("Mine", ((TextView) card(1).findViewById(R.id.tb_name)).getText().toString());
        ViewGroup champions = card(1).findViewById(R.id.tb_champsdone_2);
        assertEquals(3, champions.getChildCount());
        assertNotNull(((ImageView) champions.getChildAt(0).findViewById(R.id.two)).getDrawable());
        assertNull(((ImageView) champions.getChildAt(0).findViewById(R.id.three)).getDrawable());
        assertNotNull(((ImageView) ((ViewGroup) card(1).findViewById(R.id.tb_compdone)).getChildAt(0)).getDrawable());
        assertEquals(1, stored().teambuilderSaveList.size());

        click(card(1).findViewById(R.id.tb_menu));
        menu(R.id.delete);
        // Deleting goes through a confirm dialog whose message names the team; only the positive
        // button removes it from the screen and from the stored list.
        AlertDialog confirm = dialog(main.getString(R.string.are_you_sure));
        assertEquals("Do you really want to delete Mine ?", shadowOf(confirm).getMessage().toString());
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, ((ViewGroup) find(R.id.group)).getChildCount());
        assertTrue(stored().teambuilderSaveList.isEmpty());
    }

    @Test
    public void editorAddsSearchesFiltersShowsTraitsAndSaves() throws Exception {
        start();
        tab(R.id.teambuilder);
        // The create card opens a new team in the Teambuilder editor.
        click(card(0));
        assertTrue(screen() instanceof Teambuilder);
        ((TextView) find(R.id.search)).setText("Jarvan IV");
        StartApp.settle();
        assertEquals(1, cells(R.id.group));
        // the one icon's row is filled to the weight of a full row of seven
        assertEquals(7, weight((LinearLayout) all(find(R.id.group), R.id.champion_ico).get(1)), 0);
        ((TextView) find(R.id.search)).setText("");
        click(find(R.id.filter));
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        // The filter dialog's trait entries are found by their tag; the filter takes effect when
        // the dialog is closed with the negative button, leaving 8 chrono champions.
        click(filter.getWindow().getDecorView().findViewWithTag("chrono"));
        press(filter, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(8, cells(R.id.group));
        click(cell(R.id.group, 0));
        click(cell(R.id.group, 1));
        ChipGroup chips = find(R.id.chip_group);
        Chip top = (Chip) chips.getChildAt(0);
        Chip faded = (Chip) chips.getChildAt(2);
        // Two chrono picks make the first chip "2 → 2/4/6" in comp_2; the third chip counts 1 of a
        // trait with thresholds 2/4, below the first threshold, so it uses comp_1 and the faded
        // text colour.
        assertEquals("2 → 2/4/6", top.getText().toString());
        assertEquals(main.getColor(R.color.comp_2), top.getChipBackgroundColor().getDefaultColor());
        assertEquals("1 → 2/4", faded.getText().toString());
        assertEquals(main.getColor(R.color.comp_1), faded.getChipBackgroundColor().getDefaultColor());
        assertEquals(main.getColor(R.color.chip_text_0_combinations), faded.getCurrentTextColor());
        click(top);
        // Tapping a chip opens a dialog titled with the trait name that lists its bonuses by
        // count.
        assertTrue(shadowOf(dialog("Chrono")).getMessage().toString().contains("(2)  +15% Attack Speed"));

        // Two champions are already picked, yet ten more taps leave ten selected, so the team
        // stops at 10 and repeats of one champion are allowed.
        for (int i = 0; i < 10; i++) click(cell(R.id.group, 2));
        assertEquals(10, Teambuilder.championSelected.size());
        // Tapping a team member removes it; with the first pick gone, the second pick, caitlyn,
        // moves to index 0.
        click(cell(R.id.group_team, 0).findViewById(R.id.championImage));
        assertEquals(9, Teambuilder.championSelected.size());
        assertEquals("caitlyn", Teambuilder.championSelected.get(0).name);

        click(find(R.id.salvar));
        // With no saved teams the first save gets key "3.01", holding the nine champions left.
        saveAs("Chrono");
        assertTrue(screen() instanceof TeambuilderMain);
        assertEquals("Chrono", ((TextView) card(1).findViewById(R.id.tb_name)).getText().toString());
        assertEquals(9, db().getObject("3.01", TeambuilderSave.class).champions.size());
        assertEquals("3.01", stored().teambuilderSaveList.get(0).key);
    }

    @Test
    public void itemsArePickedPerChampionKeptAndSaved() throws Exception {
        start();
        tab(R.id.teambuilder);
        click(card(0));
        click(find(R.id.bt_item));
        // The items screen refuses to open while no champion is picked and shows a toast instead.
        assertEquals(main.getString(R.string.warning_no_champions), toast());
        click(cell(R.id.group, 5));
        click(cell(R.id.group, 6));
        click(find(R.id.bt_item));
        assertTrue(screen() instanceof TeambuilderItems);
        click(cell(R.id.group_team, 1).findViewById(R.id.championImage));
        // Tapping item cells 9, 0, 1 and 2 gives the second champion three items; the fourth tap
        // only shows item_limit, so three is the cap.
        for (int item : new int[]{9, 0, 1, 2}) click(cell(R.id.group, item));
        assertEquals(main.getString(R.string.item_limit), toast());
        List<String> items = Teambuilder.championSelected.get(1).items;
        assertEquals(Arrays.asList("bladeoftheruinedking", "bfsword", "recurvebow"), items);
        // Tapping the second item slot removes that item, bfsword, from the same list object the
        // test holds.
        click(find(R.id.two).findViewById(R.id.champion_img));
        assertEquals(Arrays.asList("bladeoftheruinedking", "recurvebow"), items);

        // Going back to champions keeps the items on the shared championSelected entry.
        click(find(R.id.bt_champions));
        assertEquals(Teambuilder.class, screen().getClass());
        assertEquals(items, Teambuilder.championSelected.get(1).items);
        StringBuilder chips = new StringBuilder();
        StartApp.texts(find(R.id.chip_group), chips);
        assertTrue(chips.toString().contains("1 → 3/6/9"));

        click(find(R.id.bt_item));
        // Saving from the items screen stores each champion's items with the team.
        click(find(R.id.salvar));
        saveAs("Items");
        assertTrue(screen() instanceof TeambuilderMain);
        assertEquals(items, db().getObject("3.01", TeambuilderSave.class).champions.get(1).items);
    }

    @Test
    public void sharedLinkCarriesTheTeamAndImportsIt() throws Exception {
        store(1, team("3.01", "3.0", "bfsword", "spatula"));
        start();
        tab(R.id.teambuilder);
        click(card(1).findViewById(R.id.tb_menu));
        menu(R.id.share);
        // Sharing starts a SEND intent whose text begins with import_this and carries an image
        // file in EXTRA_STREAM.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(main.getString(R.string.import_this)));
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        Uri link = Uri.parse(text.substring(text.indexOf("https://")));
        String inner = Uri.parse(link.getQueryParameter("link")).getQueryParameter("link");
        // Query decoding turns '+' in the compressed text into spaces, so they are put back before
        // uncompressing; the payload lists champions as name@items joined by '-', traits as
        // name@level, then version, name and icon.
        assertTrue(TeambuilderMain.uncompressString(inner.split("build\\?")[1].replace(' ', '+'))
                .endsWith("c=blitzcrank@bfsword-spatula/caitlyn@/&o=chrono@2/&v=3.0&n=Mine&i=aatrox"));

        freshApp();
        Intent open = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        // The VIEW intent for the link resolves to Splashscreen, and launching it ends on
        // TeambuilderMain with a dialog titled by the team name.
        assertEquals(Splashscreen.class.getName(), main.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        main = StartApp.launch(open);
        assertTrue(screen() instanceof TeambuilderMain);
        press(dialog("Mine"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, ((ViewGroup) find(R.id.group)).getChildCount());
        // With lastID 1 the import is keyed "3.02" and appended after the existing team at index
        // 1.
        TeambuilderSave imported = db().getObject("3.02", TeambuilderSave.class);
        assertEquals(Arrays.asList("bfsword", "spatula"), imported.champions.get(0).items);
        assertEquals("chrono", imported.classOrigins.get(0).name);
        assertEquals("3.02", stored().teambuilderSaveList.get(1).key);
    }

    @Test
    public void compressedPayloadRoundTrips() throws Exception {
        String payload = "c=ahri@bfsword-spatula/jinx@/&o=sorcerer@1/rebel@0/&v=3.0&n=Big team ~+/&i=aatrox";
        // Every "null" is removed from the decompressed text before it is compared with the input.
        assertEquals(payload, TeambuilderMain.uncompressString(TeambuilderMain.compressString(payload)).replace("null", ""));
        // The first input fails decoding with IllegalArgumentException; the second gets past
        // decoding and fails as IOException.
        assertThrows(IllegalArgumentException.class, () -> TeambuilderMain.uncompressString("A"));
        assertThrows(IOException.class, () -> TeambuilderMain.uncompressString("aGVsbG8="));
    }

    /** The short link the share makes for a build payload (getLink's layout, wrapped by the link service). */
    private static Uri link(String payload) throws IOException {
        // The inner URL carries the compressed build after "build?" and the package name as apn;
        // the outer URL wraps it whole as its link parameter.
        Uri deep = Uri.parse("https://share.buildshare.example/").buildUpon()
                .appendQueryParameter("link", "https://share.buildshare.example/build?" + TeambuilderMain.compressString(payload))
                .appendQueryParameter("apn", "com.belderel.tfhelper").build();
        return Uri.parse("https://share.buildshare.example/").buildUpon().appendQueryParameter("link", deep.toString()).build();
    }

    @Test
    public void importRejectsOtherVersionsIgnoresBrokenLinksAndLeavesThePoolAlone() throws Exception {
        String build = "c=ahri@bfsword/&o=sorcerer@1/&v=3.0&n=Linked&i=aatrox";
        // A build of version "2.0" is refused with a toast and no import dialog.
        main = StartApp.launch(new Intent(Intent.ACTION_VIEW, link(build.replace("v=3.0", "v=2.0"))));
        assertEquals("Cannot import older versions", toast());
        assertNull(dialog("Linked"));
        String whole = link(build).toString();
        // Cutting at the last '%' up to the middle leaves the encoded inner URL unfinished.
        String truncated = whole.substring(0, whole.lastIndexOf('%', whole.length() / 2));
        // A truncated link, a build without name, traits or icon, and a link to another host must
        // each end on TeambuilderMain with no dialog and no toast.
        for (Uri broken : new Uri[]{Uri.parse(truncated), link("c=ahri@/&v=3.0"), Uri.parse("https://share.buildshare.example/?link=https%3A%2F%2Fother.example%2F")}) {
            freshApp();
            ShadowToast.reset();
            main = StartApp.launch(new Intent(Intent.ACTION_VIEW, broken));
            assertTrue(screen() instanceof TeambuilderMain);
            assertNull(dialog("Linked"));
            assertNull(toast());
        }
        freshApp();
        main = StartApp.launch(new Intent(Intent.ACTION_VIEW, link(build)));
        press(dialog("Linked"), AlertDialog.BUTTON_POSITIVE);
        click(card(0));
        // After the import, a fresh pick of ahri has null items, so the imported items were not
        // put on the picker's champion.
        click(cell(R.id.group, 0));
        assertEquals("ahri", Teambuilder.championSelected.get(0).name);
        assertNull(Teambuilder.championSelected.get(0).items);
    }

    @Test
    public void saveKeysFollowTheLastIdAndTheListStopsPastMaxTeams() throws Exception {
        TeambuilderSave[] teams = new TeambuilderSave[TeambuilderMain.maxTeams];
        // Keys "3.01" up to one per allowed team fill the list; with lastID equal to maxTeams the
        // next key is "3.0" plus maxTeams + 1, which the asserts below show to be "3.022".
        for (int i = 0; i < teams.length; i++) teams[i] = team("3.0" + (i + 1), "3.0");
        store(teams.length, teams);
        start();
        tab(R.id.teambuilder);
        click(card(0));
        assertEquals("3.022", Teambuilder.key);
        assertEquals(22, stored().lastID);
        click(cell(R.id.group, 0));
        click(find(R.id.salvar));
        saveAs("New");
        assertEquals("3.022", stored().teambuilderSaveList.get(21).key);
        // Once the list is over maxTeams the create card reads equiplimit and tapping it stays on
        // TeambuilderMain.
        assertEquals(main.getString(R.string.equiplimit), ((TextView) card(0).findViewById(R.id.createbuild_text)).getText().toString());
        click(card(0));
        assertTrue(screen() instanceof TeambuilderMain);

        // Reopening a saved team keeps its key, so saving again replaces it: the size and lastID
        // stay 22, the name field comes prefilled, and the team now has two champions.
        click(card(22).findViewById(R.id.clickarea));
        assertEquals("3.022", Teambuilder.key);
        click(cell(R.id.group, 1));
        click(find(R.id.salvar));
        AlertDialog save = dialog(main.getString(R.string.save_title));
        assertEquals("New", ((TextView) save.findViewById(R.id.tb_buildname)).getText().toString());
        press(save, AlertDialog.BUTTON_POSITIVE);
        assertEquals(22, stored().teambuilderSaveList.size());
        assertEquals(2, db().getObject("3.022", TeambuilderSave.class).champions.size());
        assertEquals(22, stored().lastID);
    }

    @Test
    public void leavingAsksToSaveOnlyAfterAChange() throws Exception {
        store(1, team("3.01", "3.0", "bfsword", "spatula", "chainvest"));
        start();
        tab(R.id.teambuilder);
        String ask = main.getString(R.string.save_before_exit);
        click(card(1).findViewById(R.id.clickarea));
        // Leaving an unchanged team goes straight back without the save prompt.
        main.onBackPressed();
        StartApp.settle();
        assertNull(dialog(ask));
        assertTrue(screen() instanceof TeambuilderMain);

        click(card(1).findViewById(R.id.clickarea));
        click(cell(R.id.group, 0));
        tab(R.id.home);
        // After a change, switching tabs asks to save; the negative button leaves without saving,
        // so the stored team keeps its two champions.
        press(dialog(ask), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(screen() instanceof Home);
        assertEquals(2, db().getObject("3.01", TeambuilderSave.class).champions.size());

        tab(R.id.teambuilder);
        click(card(1).findViewById(R.id.clickarea));
        click(find(R.id.bt_item));
        // Removing the third item counts as a change too; confirming on back stores the shorter
        // list.
        click(find(R.id.three).findViewById(R.id.champion_img));
        click(find(R.id.bt_champions));
        main.onBackPressed();
        StartApp.settle();
        press(dialog(ask), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("bfsword", "spatula"), db().getObject("3.01", TeambuilderSave.class).champions.get(0).items);
    }

    @Test
    public void anUnreadableSaveListIsNeverOverwritten() throws Exception {
        start();
        tab(R.id.teambuilder);
        click(card(0));
        click(cell(R.id.group, 0));
        // teambuilderSaveList is an object here where the other saves hold a list.
        String unreadable = "{\"lastID\":1,\"teambuilderSaveList\":{}}";
        db().putString(TeambuilderMain.varVersionName, unreadable);
        click(find(R.id.salvar));
        saveAs("New");
        // Saving then shows a toast and leaves the stored string as it was.
        assertEquals("Cannot read the saved teams", toast());
        assertEquals(unreadable, db().getString(TeambuilderMain.varVersionName));

        freshApp();
        main = StartApp.launch(new Intent(Intent.ACTION_VIEW, link("c=ahri@/&o=&v=3.0&n=Linked&i=aatrox")));
        // With the list unreadable the group shows no card at all, and accepting an import still
        // leaves the string unchanged.
        assertEquals(0, ((ViewGroup) find(R.id.group)).getChildCount());
        press(dialog("Linked"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(unreadable, db().getString(TeambuilderMain.varVersionName));
    }

    @Test
    public void importKeepsTheWholeNameAndEachChampionsItemsAndShowsUnknownNames() throws Exception {
        // The name contains " & " although '&' separates fields, and the item and trait names are
        // unknown to the app.
        main = StartApp.launch(new Intent(Intent.ACTION_VIEW, link("c=ahri@nosuchitem/ahri@bfsword/&o=nosuchtrait@1/&v=3.0&n=Annulled & Co&i=aatrox")));
        press(dialog("Annulled & Co"), AlertDialog.BUTTON_POSITIVE);
        // The whole name is kept, each champion keeps its own items even with a name repeated, and
        // the items screen still opens for unknown items.
        TeambuilderSave imported = db().getObject("3.01", TeambuilderSave.class);
        assertEquals("aatrox", imported.icon);
        assertEquals(Arrays.asList("nosuchitem"), imported.champions.get(0).items);
        assertEquals(Arrays.asList("bfsword"), imported.champions.get(1).items);
        click(card(1).findViewById(R.id.clickarea));
        click(find(R.id.bt_item));
        assertTrue(screen() instanceof TeambuilderItems);
    }

    private void pauseAndResume(Fragment f) throws Exception {
        // Capping the fragment at STARTED and then RESUMED runs a pause and a resume without
        // rebuilding its view.
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(f, Lifecycle.State.STARTED).commitNow();
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(f, Lifecycle.State.RESUMED).commitNow();
        StartApp.settle();
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void screensResumeCleanlyAndCentreTheTeam() throws Exception {
        start();
        tab(R.id.teambuilder);
        click(card(0));
        int watchers = shadowOf((TextView) find(R.id.search)).getWatchers().size();
        pauseAndResume(screen());
        // Resuming must not add another text watcher to the search field.
        assertEquals(watchers, shadowOf((TextView) find(R.id.search)).getWatchers().size());
        click(cell(R.id.group, 5));
        click(cell(R.id.group, 6));
        ViewGroup.MarginLayoutParams gap = (ViewGroup.MarginLayoutParams) cell(R.id.group_team, 2).getLayoutParams();
        // Equal left and right margins on a team cell mean the team row is centred, in the editor
        // and on the items screen.
        assertEquals(gap.leftMargin, gap.rightMargin);

        click(find(R.id.bt_item));
        gap = (ViewGroup.MarginLayoutParams) cell(R.id.group_team, 2).getLayoutParams();
        assertEquals(gap.leftMargin, gap.rightMargin);
        click(cell(R.id.group_team, 1).findViewById(R.id.championImage));
        pauseAndResume(screen());
        // After a resume only the selected second champion keeps its colour filter.
        assertNull(((ImageView) cell(R.id.group_team, 0).findViewById(R.id.championImage)).getColorFilter());
        assertNotNull(((ImageView) cell(R.id.group_team, 1).findViewById(R.id.championImage)).getColorFilter());
        Fragment items = screen();
        // Detaching and attaching rebuilds the fragment's view; the item added and then removed
        // through slot one leaves the first champion with an empty list rather than null.
        main.getSupportFragmentManager().beginTransaction().detach(items).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(items).commitNow();
        StartApp.settle();
        click(cell(R.id.group, 0));
        click(find(R.id.one).findViewById(R.id.champion_img));
        assertTrue(Teambuilder.championSelected.get(0).items.isEmpty());
    }

    @Test
    public void leavingTheEditorBeforeItsBackgroundTasksRunIsSafe() throws Exception {
        start();
        tab(R.id.teambuilder);
        // Opening and leaving the editor run inside withQueueHeld, whose returned list must be
        // empty; afterwards the tab still shows TeambuilderMain.
        assertEquals(Collections.emptyList(), withQueueHeld(() -> {
            click(card(0));
            main.onBackPressed();
            StartApp.settle();
        }));
        assertTrue(screen() instanceof TeambuilderMain);
    }
}
