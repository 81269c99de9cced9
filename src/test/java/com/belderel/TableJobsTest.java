/*
 * Checks the table tab's three screens (champion tier list, item tier list and team comps) by
 * starting the app on the default database JSON or an edited copy and reading the rendered views
 * back. Each icon is identified by the resource entry name of the drawable Robolectric records as
 * its source, so rows(), img() and tap() turn cards and dialogs into lists of plain names.
 * startWith parses the default data with Gson, lets a test edit it, writes a temporary file and
 * points firebase.database.file at it before start(); the @After method puts the default path
 * back. Some tests also change the live database reference while a screen is shown.
 */
package com.belderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderel.Fragments.Table;
import com.belderel.Fragments.TeamComps;
import com.belderel.Fragments.TeambuilderMain;
import com.belderel.Model.ChampionModel;
import com.belderel.Model.ClassOriginsModel;
import com.belderel.Model.TeambuilderSave;
import com.belderel.Model.TeambuilderSaveController;
import com.belderel.Model.TinyDB;
import com.belderel.tfhelper.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** The table tab's tier list, item tier list and team comps. */
public class TableJobsTest extends AppTestBase {

    /**
     * This is read when the test instance is made, before any test changes the property, so it
     * holds the default path.
     */
    private final String defaultData = System.getProperty("firebase.database.file");

    @After
    public void defaultData() {
        // The path is restored only when a default existed, since System.setProperty rejects a
        // null value.
        if (defaultData != null) System.setProperty("firebase.database.file", defaultData);
    }

    /** Starts the app on a copy of the data that edit changed. */
    private void startWith(Consumer<JsonObject> edit) throws Exception {
        // The path is relative to the working directory. The edit works on a parsed copy, so the
        // file on disk stays unchanged.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/database.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(data);
        File file = File.createTempFile("database", ".json");
        // The copy is removed when the JVM exits, so each edited start leaves no file behind.
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", file.getPath());
        start();
    }

    private void back() throws Exception {
        // settle() lets the back navigation and any posted work finish before the next view
        // lookup.
        main.onBackPressed();
        StartApp.settle();
    }

    private void open(int button) throws Exception {
        start();
        tab(R.id.table);
        click(find(button));
    }

    private String name(Drawable d) {
        // getCreatedFromResId gives the id the drawable was loaded from, and its entry name (for
        // example ekko) is what the tests compare. An empty ImageView maps to null, which the
        // unknown-name test expects.
        return d == null ? null : main.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
    }

    private String img(View parent, int id) {
        return name(((ImageView) parent.findViewById(id)).getDrawable());
    }

    /** Drawable names of the icons in each row of one tier or comp card. */
    private List<List<String>> rows(View card) {
        List<List<String>> rows = new ArrayList<>();
        // champion_ico holds one child per row and each row holds one child per icon, so the
        // result mirrors the grid on screen.
        ViewGroup lines = card.findViewById(R.id.champion_ico);
        for (int i = 0; i < lines.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            ViewGroup line = (ViewGroup) lines.getChildAt(i);
            for (int j = 0; j < line.getChildCount(); j++) row.add(img(line.getChildAt(j), R.id.champion_img));
            rows.add(row);
        }
        return rows;
    }

    private View card(int i) {
        // lists holds one child per tier or comp, in display order.
        return ((ViewGroup) find(R.id.lists)).getChildAt(i);
    }

    private String label(int i) {
        return ((TextView) card(i).findViewById(R.id.class_name)).getText().toString();
    }

    private View icon(View card, int row, int col) {
        return ((ViewGroup) ((ViewGroup) card.findViewById(R.id.champion_ico)).getChildAt(row)).getChildAt(col);
    }

    /** Taps an icon and gives the dialog it opens (title, message, drawables of the named slots). */
    private List<String> tap(View icon, int... slots) throws Exception {
        // The helper reads the newest dialog, then its title and message through String.valueOf,
        // so a missing one reads "null", then the drawable in each named slot of its custom view.
        // Dismissing it closes the dialog before the next tap.
        click(icon.findViewById(R.id.champion_img));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> out = new ArrayList<>(Arrays.asList(String.valueOf(shadowOf(dialog).getTitle()), String.valueOf(shadowOf(dialog).getMessage())));
        for (int slot : slots) out.add(img(dialog.findViewById(android.R.id.custom), slot));
        dialog.dismiss();
        return out;
    }

    @Test
    public void tierListShowsTiersInRowsOfFiveAndRecommendedItems() throws Exception {
        open(R.id.bt_tierlist);
        // Six tier cards are expected, labelled S through E in order.
        int[] tiers = {R.string.tier_s, R.string.tier_a, R.string.tier_b, R.string.tier_c, R.string.tier_d, R.string.tier_e};
        assertEquals(tiers.length, ((ViewGroup) find(R.id.lists)).getChildCount());
        for (int i = 0; i < tiers.length; i++) assertEquals(main.getString(tiers[i]), label(i));
        // Tier S holds eight champions laid out five to a row: a full row of five, then three.
        assertEquals(Arrays.asList(Arrays.asList("ekko", "jinx", "gangplank", "xayah", "soraka"), Arrays.asList("wukong", "lulu", "janna")), rows(card(0)));
        View ekko = icon(card(0), 0, 0);
        // The icon background is tinted with border_colors entry 4 in SRC_OVER mode;
        // PorterDuffColorFilter equality compares both color and mode.
        assertEquals(new PorterDuffColorFilter(Color.parseColor(main.getResources().getStringArray(R.array.border_colors)[4]), PorterDuff.Mode.SRC_OVER),
                ekko.findViewById(R.id.champion_img).getBackground().getColorFilter());
        // Slots one and three show Ekko's traits, while slot two is INVISIBLE and still keeps its
        // space in the layout.
        assertEquals(Arrays.asList("infiltrator", "cybernetic"), Arrays.asList(img(ekko, R.id.one), img(ekko, R.id.three)));
        assertEquals(View.INVISIBLE, ekko.findViewById(R.id.two).getVisibility());
        // The dialog is titled alert_info and its message names the champion. The five slots show
        // the recommended items in the order one, oneA, oneB, two, three.
        assertEquals(Arrays.asList(main.getString(R.string.alert_info), "\n(Ekko)", "hextechgunblade", "needlesslylargerod", "bfsword", "jeweledgauntlet", "quicksilver"),
                tap(ekko, R.id.one, R.id.oneA, R.id.oneB, R.id.two, R.id.three));
    }

    @Test
    public void itemTierListShowsBasicThenCombinedItemsAndRecipes() throws Exception {
        open(R.id.bt_itemtierlist);
        // The basic view shows four tiers, and the first tier holds bfsword and recurvebow in one
        // row.
        assertEquals(4, ((ViewGroup) find(R.id.lists)).getChildCount());
        assertEquals(Collections.singletonList(Arrays.asList("bfsword", "recurvebow")), rows(card(0)));
        click(find(R.id.combinated));
        // The combined view has six tiers, and the last is labelled tier_x.
        assertEquals(6, ((ViewGroup) find(R.id.lists)).getChildCount());
        assertEquals(main.getString(R.string.tier_x), label(5));
        assertEquals(Arrays.asList("infinityedge", "guinsoosrageblade", "hextechgunblade", "bluebuff", "titansresolve"), rows(card(0)).get(0));
        // A combined item's dialog is titled recipe with an empty message; its slots show
        // sparringgloves and bfsword, then infinityedge itself.
        assertEquals(Arrays.asList(main.getString(R.string.recipe), "", "sparringgloves", "bfsword", "infinityedge"),
                tap(icon(card(0), 0, 0), R.id.one, R.id.two, R.id.three));
        click(find(R.id.basic));
        // Switching back to basic restores the four tiers.
        assertEquals(4, ((ViewGroup) find(R.id.lists)).getChildCount());
    }

    @Test
    public void teamCompsShowItemsAndImportIntoTheTeamBuilder() throws Exception {
        open(R.id.bt_teamcomps);
        assertEquals(4, ((ViewGroup) find(R.id.lists)).getChildCount());
        assertEquals("Cybernetic Blasters", label(0));
        assertEquals(Arrays.asList(Arrays.asList("ekko", "lucian", "vi", "irelia", "leona"), Arrays.asList("jinx", "kogmaw", "vayne")), rows(card(0)));
        // Icon 0 of the first row is wrapped in a ShimmerFrameLayout while icon 3 is not, so only
        // some champions get the shimmer.
        assertTrue(icon(card(0), 0, 0) instanceof ShimmerFrameLayout);
        assertTrue(!(icon(card(0), 0, 3) instanceof ShimmerFrameLayout));
        // Ekko's dialog in comp 0 is titled core_items, while Mordekaiser's in comp 1 uses
        // alert_info. In both, the message ends with a space after the name.
        assertEquals(Arrays.asList(main.getString(R.string.core_items), "\n(Ekko) ", "hextechgunblade", "jeweledgauntlet", "quicksilver"),
                tap(icon(card(0), 0, 0), R.id.one, R.id.two, R.id.three));
        assertEquals(Arrays.asList(main.getString(R.string.alert_info), "\n(Mordekaiser) ", "locketoftheironsolari", "frozenheart", "morellonomicon"),
                tap(icon(card(1), 0, 2), R.id.one, R.id.two, R.id.three));

        click(card(0).findViewById(R.id.bt_Import));
        assertEquals(main.getString(R.string.import_success), toast());
        // One import leaves lastID at 1 and the comp stored under its own name.
        TeambuilderSaveController saved = new TinyDB(main).getObject(TeambuilderMain.varVersionName, TeambuilderSaveController.class);
        assertEquals(1, saved.lastID);
        assertEquals("Cybernetic Blasters", saved.teambuilderSaveList.get(0).name);
        ChampionModel ekko = saved.teambuilderSaveList.get(0).champions.get(0);
        // The imported Ekko keeps the three items from its comp entry, in their order.
        assertEquals(Arrays.asList("ekko", "hextechgunblade", "jeweledgauntlet", "quicksilver"), Arrays.asList(ekko.name, ekko.items.get(0), ekko.items.get(1), ekko.items.get(2)));
        List<String> traits = new ArrayList<>();
        for (ClassOriginsModel t : saved.teambuilderSaveList.get(0).classOrigins) traits.add(t.name);
        // Only cybernetic and blaster are stored as this comp's traits, in that order.
        assertEquals(Arrays.asList("cybernetic", "blaster"), traits);
        tab(R.id.teambuilder);
        assertEquals("Cybernetic Blasters", ((TextView) find(R.id.tb_name)).getText().toString());

        // with that team opened in the editor before, a second import keeps it
        click(find(R.id.clickarea));
        tab(R.id.table);
        click(find(R.id.bt_teamcomps));
        click(card(1).findViewById(R.id.bt_Import));
        List<String> names = new ArrayList<>();
        for (TeambuilderSave t : new TinyDB(main).getObject(TeambuilderMain.varVersionName, TeambuilderSaveController.class).teambuilderSaveList) names.add(t.name);
        assertEquals(Arrays.asList("Cybernetic Blasters", "Dark Star Snipers"), names);
    }

    @Test
    public void dataErrorShowsToastAndFallsBackToTable() throws Exception {
        // Seven empty tiers in both tier lists, and a plain string as the only comp, give each of
        // the three screens data it cannot show.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/database.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray sevenTiers = new JsonArray();
        for (int i = 0; i < 7; i++) sevenTiers.add(new JsonArray());
        data.getAsJsonObject("tierlist4").add("all", sevenTiers);
        data.getAsJsonObject("itemtierlist3").add("basicitems", sevenTiers);
        JsonArray comps = new JsonArray();
        comps.add(new JsonPrimitive("not a comp"));
        data.add("teamcomps4", comps);
        File file = File.createTempFile("database", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        String before = System.getProperty("firebase.database.file");
        System.setProperty("firebase.database.file", file.getPath());
        try {
            start();
            tab(R.id.table);
            int[] buttons = {R.id.bt_tierlist, R.id.bt_itemtierlist, R.id.bt_teamcomps};
            // The two tier lists share one message and team comps has its own. shownToastCount
            // rising by one per button shows that each tap made exactly one toast while Table
            // stayed on screen.
            String[] toasts = {"Error, try again!", "Error, try again!", "Try again in a minute!"};
            for (int i = 0; i < buttons.length; i++) {
                click(find(buttons[i]));
                assertEquals(toasts[i], toast());
                assertEquals(i + 1, ShadowToast.shownToastCount());
                assertTrue(screen() instanceof Table);
            }
        } finally {
            // The property is cleared rather than set to null, since System.setProperty rejects a
            // null value.
            if (before == null) System.clearProperty("firebase.database.file");
            else System.setProperty("firebase.database.file", before);
            file.delete();
        }
    }

    @Test
    public void getItemListReadsTheItemsAfterTheSlash() {
        TeamComps comps = new TeamComps();
        // Items follow the slash and are split on '-'; lucian/infinityedge-lastwhisper yields two.
        assertEquals(Arrays.asList("infinityedge", "lastwhisper"), comps.getItemList("lucian/infinityedge-lastwhisper"));
        assertEquals(Collections.singletonList("titansresolve"), comps.getItemList("vi/titansresolve"));
        // No slash, nothing after the slash, or a null entry each give an empty list.
        assertEquals(Collections.emptyList(), comps.getItemList("irelia"));
        assertEquals(Collections.emptyList(), comps.getItemList("irelia/"));
        assertEquals(Collections.emptyList(), comps.getItemList(null));
    }

    @Test
    public void getClassOriginListKeepsTheTraitsThatReachALevel() throws Exception {
        // The screen is opened so that getClassOriginList can be called on the live TeamComps with
        // its view.
        open(R.id.bt_teamcomps);
        // Both maps key champion counts by enum ordinal, and the comment on each line gives that
        // trait's levels and where the count falls.
        HashMap<Integer, Integer> origins = new HashMap<>(), classes = new HashMap<>();
        origins.put(ChampionModel.origin.Cybernetic.ordinal(), 3);   // 3/6: first level
        origins.put(ChampionModel.origin.Darkstar.ordinal(), 5);     // 2/4/6/8: second level
        origins.put(ChampionModel.origin.Celestial.ordinal(), 7);    // 2/4/6: past the last level
        origins.put(ChampionModel.origin.Mechpilot.ordinal(), 3);    // 3: its only level
        origins.put(ChampionModel.origin.Rebel.ordinal(), 2);        // 3/6/9: none
        origins.put(ChampionModel.origin.Chrono.ordinal(), 1);       // 2/4/6: none
        classes.put(ChampionModel.classes.Starship.ordinal(), 1);    // 1: its only level
        classes.put(ChampionModel.classes.Blaster.ordinal(), 4);     // 2/4: last level
        classes.put(ChampionModel.classes.Sorcerer.ordinal(), 2);    // 2/4/6: first level
        classes.put(ChampionModel.classes.Manareaver.ordinal(), 1);  // 2: none
        classes.put(ChampionModel.classes.Sniper.ordinal(), 1);      // 2/4: none
        HashSet<String> active = new HashSet<>();
        // add returning false would mean a trait listed twice, so the loop also checks that no
        // trait repeats.
        for (ClassOriginsModel t : ((TeamComps) screen()).getClassOriginList(screen().getView(), origins, classes)) assertTrue(active.add(t.name));
        // Seven of the eleven traits reach at least their first level, and a count past the last
        // level, such as Celestial at 7, still counts.
        assertEquals(new HashSet<>(Arrays.asList("cybernetic", "darkstar", "celestial", "mechpilot", "starship", "blaster", "sorcerer")), active);
    }

    @Test
    public void unknownNamesLeaveTheirIconEmptyAndAddNoTraits() throws Exception {
        // Names without an icon are appended to tier S, to the first basic tier and to the fourth
        // comp.
        startWith(data -> {
            data.getAsJsonObject("tierlist4").getAsJsonArray("all").get(0).getAsJsonArray().add("Zilean");
            data.getAsJsonObject("itemtierlist3").getAsJsonArray("basicitems").get(0).getAsJsonArray().add("Mystery Item");
            data.getAsJsonArray("teamcomps4").get(3).getAsJsonObject().getAsJsonArray("Champions").add("Zilean");
        });
        tab(R.id.table);
        click(find(R.id.bt_tierlist));
        // An unknown name still takes a slot in the row, but its drawable is null.
        assertEquals(Arrays.asList("wukong", "lulu", "janna", null), rows(card(0)).get(1));
        back();
        click(find(R.id.bt_itemtierlist));
        assertEquals(Arrays.asList("bfsword", "recurvebow", null), rows(card(0)).get(0));
        back();
        click(find(R.id.bt_teamcomps));
        assertEquals(Arrays.asList("soraka", "janna", "xerath", null), rows(card(3)).get(1));
        // xerath is the comp's only Dark Star and neeko its only Protector: neither trait is active
        click(card(3).findViewById(R.id.bt_Import));
        List<String> traits = new ArrayList<>();
        for (ClassOriginsModel t : new TinyDB(main).getObject(TeambuilderMain.varVersionName, TeambuilderSaveController.class).teambuilderSaveList.get(0).classOrigins) traits.add(t.name);
        // The trait list is the failure message, so a wrong result shows what was stored.
        assertTrue(traits.toString(), !traits.contains("darkstar") && !traits.contains("protector"));
    }

    @Test
    public void leavingAScreenBeforeItsQueuedTasksRunDoesNotCrash() throws Exception {
        start();
        tab(R.id.table);
        for (int button : new int[] {R.id.bt_tierlist, R.id.bt_itemtierlist, R.id.bt_teamcomps}) {
            // For each screen, the tap and the back both happen inside withQueueHeld, whose result
            // must be an empty list. Afterwards Table must be showing again.
            assertEquals(Collections.emptyList(), withQueueHeld(() -> {
                click(find(button));
                back();
            }));
            assertTrue(screen() instanceof Table);
        }
    }

    @Test
    public void aTierOrCompAddedLaterReachesOnlyTheListOnShow() throws Exception {
        // The tier list starts with tier 5 removed, leaving five tiers.
        startWith(data -> data.getAsJsonObject("tierlist4").getAsJsonArray("all").remove(5));
        tab(R.id.table);
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        // Opening, leaving and reopening leaves an earlier tier-list screen behind, so the change
        // below must reach the one on show. Adding tier 5 back then gives six cards.
        click(find(R.id.bt_tierlist));
        back();
        click(find(R.id.bt_tierlist));
        db.child("tierlist4").child("all").child("5").setValue(Collections.singletonList("zoe"));
        StartApp.settle();
        assertEquals(6, ((ViewGroup) find(R.id.lists)).getChildCount());
        back();
        click(find(R.id.bt_itemtierlist));
        click(find(R.id.combinated));
        click(find(R.id.basic));
        // The edit adds a fifth basic tier while the basic view shows again after the round trip
        // through combined.
        db.child("itemtierlist3").child("basicitems").child("4").setValue(Collections.singletonList("spatula"));
        StartApp.settle();
        assertEquals(5, ((ViewGroup) find(R.id.lists)).getChildCount());
        back();
        click(find(R.id.bt_teamcomps));
        back();
        click(find(R.id.bt_teamcomps));
        // A fifth comp named Zoe gives five cards on the reopened comps screen.
        db.child("teamcomps4").child("4").setValue(Map.of("name", "Zoe", "Champions", Collections.singletonList("zoe")));
        StartApp.settle();
        assertEquals(5, ((ViewGroup) find(R.id.lists)).getChildCount());
        // Not one toast was shown through all three live changes.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
