/*
 * Robolectric tests of the items tab, the item table and the champion tab, plus direct checks of
 * the recipe lookup and of how item and trait texts are localised and filled. The UI tests use the
 * inherited start, tab, click, find and screen helpers to drive the app and then read the views.
 * They identify icons by resource entry name. ItemController, TraitsController and the screen
 * classes keep static state, and this state is reset before every test. The last three tests call
 * the controllers directly without starting the app, so they depend only on that reset and on
 * Utils.language.
 */
package com.belderel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.belderel.Controller.ItemController;
import com.belderel.Controller.TraitsController;
import com.belderel.Fragments.Champion;
import com.belderel.Fragments.ItemCombinationFragment;
import com.belderel.Fragments.ItemTableFragment;
import com.belderel.Model.Effects;
import com.belderel.Model.ItemModel;
import com.belderel.Model.ItemlistModel;
import com.belderel.Model.TraitsModel;
import com.belderel.tfhelper.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The items tab (combinations, item table) and the champion tab. */
public class ItemsChampionsJobsTest extends AppTestBase {

    /**
     * Resets the static fields the tests rely on, so a value that one test sets cannot change the
     * starting state of the next test. Language 3 is the value the description tests below map to
     * the English texts.
     */
    @Before
    public void freshScreens() {
        ItemCombinationFragment.item = null;
        // The chained assignment clears all three Champion flags in one statement.
        Champion.runChampions = Champion.runEffects = Champion.runList = false;
        // With itemlist null, the recipe test below can check what the lookup returns before any
        // item list is set.
        ItemController.itemlist = null;
        Utils.language = 3;
    }

    /**
     * Resolves the drawable's source resource through its Robolectric shadow, so asserts compare
     * names like "deathblade" rather than ids. The cast fails if the view is not an ImageView.
     */
    private String icon(View image) {
        return main.getResources().getResourceEntryName(shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
    }

    private int selectedTab() {
        return ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).getSelectedItemId();
    }

    /**
     * Settling after the back press lets the resulting fragment transaction finish before the
     * caller inspects the screen.
     */
    private void back() throws Exception {
        main.onBackPressed();
        StartApp.settle();
    }

    /**
     * Reads the most recent AlertDialog; this fails if no dialog has been shown yet.
     */
    private String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void itemCombinationsShowWhatEachCellMakesWithTheSelectedItem() throws Exception {
        start();
        tab(R.id.item);
        // Checks the default state: the first cell's item is selected, its marker shows, and its
        // stats and paired result are displayed.
        assertEquals("+15 Attack Damage", ((TextView) find(R.id.stats)).getText().toString());
        assertEquals(View.VISIBLE, find(R.id.one).findViewById(R.id.marker).getVisibility());
        assertEquals("deathblade", icon(find(R.id.one).findViewById(R.id.result)));

        // The current fragment is kept so the next assert can prove that tapping a cell replaces
        // the fragment instead of updating it in place.
        Fragment first = screen();
        click(find(R.id.three).findViewById(R.id.item));
        assertNotSame(first, screen());
        assertEquals("+15 Ability Power", ((TextView) find(R.id.stats)).getText().toString());
        assertEquals("needlesslylargerod", icon(find(R.id.selected)));
        assertEquals(View.VISIBLE, find(R.id.three).findViewById(R.id.marker).getVisibility());
        // Only the selected cell keeps its marker, and the previous one becomes INVISIBLE rather
        // than GONE.
        assertEquals(View.INVISIBLE, find(R.id.one).findViewById(R.id.marker).getVisibility());
        View spatula = find(R.id.eight);
        assertEquals("spatula", icon(spatula.findViewById(R.id.item)));
        assertEquals("battlecastplating", icon(spatula.findViewById(R.id.result)));
        assertEquals("+15 Ability Power. The holder gains the Battlecast trait.",
                ((TextView) spatula.findViewById(R.id.text)).getText().toString());
        // Each result cell now shows the combination with the new selection, so cell one changes
        // from deathblade to hextechgunblade.
        assertEquals("hextechgunblade", icon(find(R.id.one).findViewById(R.id.result)));

        // Leaving for the champion tab and pressing back must restore the items tab with the last
        // selection still applied.
        tab(R.id.champion);
        back();
        assertEquals("+15 Ability Power", ((TextView) find(R.id.stats)).getText().toString());
        assertEquals(R.id.item, selectedTab());
    }

    @Test
    public void itemTableShowsEveryPairAndTheTappedResultsDescription() throws Exception {
        start();
        tab(R.id.item);
        click(find(R.id.more));
        assertTrue(screen() instanceof ItemTableFragment);
        TableLayout table = find(R.id.item_table);
        // Ten rows: row 0 holds the item icons as column headers, and each of the nine rows below
        // starts with its item in column 0.
        assertEquals(10, table.getChildCount());
        assertEquals("spatula", icon(((TableRow) table.getChildAt(0)).getChildAt(8)));
        assertEquals("recurvebow", icon(((TableRow) table.getChildAt(2)).getChildAt(0)));
        // Cell (row, col) must equal cell (col, row) because combining A with B gives the same
        // item as B with A. Both loops start at 1 to skip the headers.
        for (int row = 1; row <= 9; row++)
            for (int col = 1; col <= 9; col++)
                assertEquals(icon(((TableRow) table.getChildAt(row)).getChildAt(col)),
                        icon(((TableRow) table.getChildAt(col)).getChildAt(row)));
        // Row 2 is recurvebow and column 8 is spatula, so this cell holds their combination.
        View blade = ((TableRow) table.getChildAt(2)).getChildAt(8);
        assertEquals("bladeoftheruinedking", icon(blade));
        click(blade);
        // Tapping a result shows its description as a toast and does not open a dialog.
        assertEquals("+15% Attack Speed. The holder gains the Blademaster trait.", toast());

        tab(R.id.champion);
        back();
        assertTrue(screen() instanceof ItemTableFragment);
        assertEquals(R.id.item, selectedTab());
    }

    /**
     * Walks two levels: champion_ico holds lines, and each line holds champion entries whose
     * champion_img gives the icon name, collected in display order.
     */
    private List<String> champions(View row) {
        List<String> names = new ArrayList<>();
        ViewGroup lines = row.findViewById(R.id.champion_ico);
        for (int l = 0; l < lines.getChildCount(); l++) {
            ViewGroup line = (ViewGroup) lines.getChildAt(l);
            for (int k = 0; k < line.getChildCount(); k++) names.add(icon(line.getChildAt(k).findViewById(R.id.champion_img)));
        }
        return names;
    }

    /**
     * Matches on the class_name text. The error names the missing title so a failing lookup shows
     * which row was expected.
     */
    private View row(ViewGroup group, String title) {
        for (int r = 0; r < group.getChildCount(); r++)
            if (((TextView) group.getChildAt(r).findViewById(R.id.class_name)).getText().toString().equals(title)) return group.getChildAt(r);
        throw new AssertionError("no row " + title);
    }

    @Test
    public void championsByOriginAndClassWithTraitInfoAndRecommendedItems() throws Exception {
        start();
        tab(R.id.champion);
        ViewGroup group = find(R.id.group);
        // Ten origin rows are shown by default; the same group is reused and refilled when the
        // class view is chosen.
        assertEquals(10, group.getChildCount());
        View chrono = row(group, "Chrono");
        // Each count at which the trait activates is shown in brackets, followed by two spaces.
        assertEquals("(2)  (4)  (6)  ", ((TextView) chrono.findViewById(R.id.combos_cap)).getText().toString());
        assertTrue(champions(chrono).containsAll(Arrays.asList("caitlyn", "riven", "thresh", "wukong")));
        click(chrono.findViewById(R.id.imgInfo));
        assertTrue(message(), message().startsWith("Chrono champions gain Attack Speed"));
        // The info message starts with the trait text, then lists each count in brackets with its
        // filled effect, separated by blank lines.
        assertTrue(message(), message().contains("\n (2)  +15% Attack Speed every 4 seconds\n\n (4)  +35%"));

        click(find(R.id.byclass));
        // Switching to classes refills the same group with 14 rows, and a champion can appear
        // under both its origin and its class.
        assertEquals(14, group.getChildCount());
        assertTrue(champions(row(group, "Mercenary")).contains("gangplank"));
        List<String> demolitionists = champions(row(group, "Demolitionist"));
        assertTrue(demolitionists.contains("gangplank"));
        // indexOf counts across all lines, but only the first line is searched here. This holds
        // only while gangplank sits in the first line of the Demolitionist row.
        View gangplank = ((ViewGroup) ((ViewGroup) row(group, "Demolitionist").findViewById(R.id.champion_ico)).getChildAt(0))
                .getChildAt(demolitionists.indexOf("gangplank"));
        // The champion frame is tinted through a PorterDuffColorFilter on its background, and here
        // that filter must carry the given color.
        assertEquals(Color.parseColor("#FFB93B"), ((PorterDuffColorFilter) gangplank.findViewById(R.id.champion_img).getBackground().getColorFilter()).getColor());
        // The two and three slots of a champion entry show the icons of its traits.
        assertEquals("mercenary", icon(gangplank.findViewById(R.id.two)));
        assertEquals("spacepirate", icon(gangplank.findViewById(R.id.three)));

        View protector = row(group, "Protector");
        View jarvan = ((ViewGroup) ((ViewGroup) protector.findViewById(R.id.champion_ico)).getChildAt(0)).getChildAt(0);
        assertEquals("jarvaniv", icon(jarvan.findViewById(R.id.champion_img)));
        click(jarvan.findViewById(R.id.champion_img));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The champion dialog's message is the name in brackets after a newline, with the first
        // letter capitalised.
        assertEquals("\n(Jarvaniv)", message());
        View popup = shadowOf(dialog).getView();
        // The popup lists each recommended item next to component views (oneA, twoD, threeE),
        // checked here one pair at a time.
        assertEquals("warmogsarmor", icon(popup.findViewById(R.id.one)));
        assertEquals("giantsbelt", icon(popup.findViewById(R.id.oneA)));
        assertEquals("dragonsclaw", icon(popup.findViewById(R.id.two)));
        assertEquals("negatroncloak", icon(popup.findViewById(R.id.twoD)));
        assertEquals("bramblevest", icon(popup.findViewById(R.id.three)));
        assertEquals("chainvest", icon(popup.findViewById(R.id.threeE)));

        // paused and resumed (the app left and opened again): the origin tab is selected with its list
        for (Lifecycle.State state : new Lifecycle.State[] {Lifecycle.State.STARTED, Lifecycle.State.RESUMED})
            main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(screen(), state).commitNow();
        // After the STARTED then RESUMED steps, settling runs what resuming queued, so the asserts
        // see the refreshed tab.
        StartApp.settle();
        // On resume the origin button takes the normal text color and the class button the golden
        // one, and the group is back to the ten origin rows.
        assertEquals(main.getColor(R.color.texto), ((TextView) find(R.id.byorigin)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.texto_dourado), ((TextView) find(R.id.byclass)).getCurrentTextColor());
        assertEquals(10, group.getChildCount());
    }

    @Test
    public void leavingTheChampionTabBeforeItsQueuedTasksRunDoesNotCrash() throws Exception {
        start();
        // The tab is opened and left inside withQueueHeld. The list it returns must be empty, and
        // the app must end up back on the home tab.
        assertEquals(Collections.emptyList(), withQueueHeld(() -> {
            tab(R.id.champion);
            back();
        }));
        assertEquals(R.id.home, selectedTab());
    }

    /**
     * Builds a bare item whose icon is "i" followed by its id. With no component ids, from is
     * null, as for a basic item; for example item(13, 3, 1) is made from items 3 and 1.
     */
    private static ItemModel item(long id, Integer... from) {
        ItemModel item = new ItemModel();
        item.id = id;
        item.icon = "i" + id;
        item.from = from.length == 0 ? null : Arrays.asList(from);
        return item;
    }

    @Test
    public void recipeLookupMatchesEitherOrderAndFallsBackToABlankItem() {
        // With no item list set, the lookup still returns an object, and that object's icon is
        // null.
        assertNull(ItemController.findItemByRecipe(1, 3).icon);
        // Items 1 and 3 are basic, 13 is made from 3 and 1, 11 from two of item 1, and 28 from 2
        // and 8.
        ItemController.itemlist = new ItemlistModel(1, Arrays.asList(item(1), item(3), item(13, 3, 1), item(11, 1, 1), item(28, 2, 8)));
        assertEquals("i13", ItemController.findItemByRecipe(1, 3).icon);
        // Component order does not matter: both (1, 3) and (3, 1) find item 13.
        assertEquals("i13", ItemController.findItemByRecipe(3, 1).icon);
        assertEquals("i28", ItemController.findItemByRecipe(8, 2).icon);
        // A recipe made of two copies of the same component is matched too.
        assertEquals("i11", ItemController.findItemByRecipe(1, 1).icon);
        // No item is made from 3 and 3, so the lookup falls back to an item with no icon.
        assertNull(ItemController.findItemByRecipe(3, 3).icon);
    }

    @Test
    public void descriptionsFollowTheLanguageAndFillTheirValues() {
        ItemModel item = new ItemModel();
        // Each @Name@ is replaced with the matching effects value. Whole values drop their
        // decimals, so 25.0 becomes "25", while 1.5 stays "1.5".
        item.desc_br = "+@AD@ DA, @Stun@ s";
        item.desc_es = "+@AD@ DA (es)";
        item.desc_en = "+@AD@ AD";
        item.effects = new HashMap<>();
        item.effects.put("AD", 25.0);
        item.effects.put("Stun", 1.5);
        TraitsModel trait = new TraitsModel();
        trait.desc_br = "br @Stun@";
        trait.desc_es = "es @Stun@";
        trait.desc_en = "en @Stun@";
        Effects effect = new Effects();
        effect.variables = Collections.singletonMap("Stun", 1.5);
        trait.effects = Collections.singletonList(effect);

        // Language 1 selects the _br texts, 2 the _es texts and 3 the _en texts, and this holds
        // for both items and traits.
        Utils.language = 1;
        assertEquals("+25 DA, 1.5 s", ItemController.getDescription(item));
        assertEquals("br 1.5", TraitsController.getDescription(trait));
        Utils.language = 2;
        assertEquals("+25 DA (es)", ItemController.getDescription(item));
        assertEquals("es 1.5", TraitsController.getDescription(trait));
        Utils.language = 3;
        assertEquals("+25 AD", ItemController.getDescription(item));
        assertEquals("en 1.5", TraitsController.getDescription(trait));
        // Without effects, the placeholders are left in the text unchanged.
        item.effects = null;
        assertEquals("+@AD@ AD", ItemController.getDescription(item));
    }

    @Test
    public void traitEffectsPairTextsWithCapsAndRepeatAShortList() {
        TraitsModel trait = new TraitsModel();
        // The trait has two caps, 2 and 4; each has its own Effects entry, with X as 10 and 22.5.
        trait.count = Arrays.asList(2, 4);
        trait.effect_en = Arrays.asList("+@X@ en", "@X@ more");
        trait.effect_br = Collections.singletonList("+@X@ br");
        List<Effects> effects = new ArrayList<>();
        for (double x : new double[] {10, 22.5}) {
            Effects effect = new Effects();
            effect.variables = Collections.singletonMap("X", x);
            effects.add(effect);
        }
        trait.effects = effects;

        // The English list has one text per cap, and each text is filled with its own cap's
        // values.
        assertArrayEquals(new String[] {"+10 en", "22.5 more"}, TraitsController.getEffects(trait));
        Utils.language = 1;
        // The Portuguese list has a single text, so it is reused for every cap and each copy is
        // filled with that cap's value: "+10 br" and "+22.5 br".
        assertArrayEquals(new String[] {"+10 br", "+22.5 br"}, TraitsController.getEffects(trait));
        Utils.language = 2;
        // With no Spanish texts, the array still has one slot per cap, and each slot is null.
        assertArrayEquals(new String[] {null, null}, TraitsController.getEffects(trait));
    }
}
