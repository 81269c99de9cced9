/*
 * Drives the Home tab end to end. Each test picks a region, types a name and taps search, then
 * polls the main looper until a toast or the statistics card appears. It then reads the card, the
 * match history, the saved preferences and the static counters in Home. Several tests point
 * searches at another data file through the standin.server.file system property and clear it in a
 * finally block, so later tests read the default data. Helpers turn image views into drawable
 * resource ids, so assertions compare them with names looked up in the app's resources.
 */
package com.belderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.belderel.Fragments.Home;
import com.belderel.Fragments.TeambuilderMain;
import com.belderel.Model.ChampionModel;
import com.belderel.Model.TeambuilderSave;
import com.belderel.Model.TeambuilderSaveController;
import com.belderel.Model.TinyDB;
import com.belderel.Riot_API.Models.Summoner;
import com.belderel.TFThelper.Splashscreen;
import com.belderel.tfhelper.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The Home tab's summoner search, favourite, match import and banner slider. */
public class HomeJobsTest extends AppTestBase {
    /**
     * Positions in the region spinner. EUNE's position 1 is also the int saved under "region"
     * after a search there.
     */
    private static final int BR = 0, EUNE = 1, EUW = 2, NA = 3;

    private void waitFor(BooleanSupplier done) throws Exception {
        // Polls at most 200 times, idling the main looper and sleeping 50 ms between checks, so a
        // wait gives up after about 10 seconds. settle() runs either way, so a timeout surfaces as
        // a failed assertion in the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        StartApp.settle();
    }

    /** Picks the region and types the name key by key, as a user does. */
    private void type(int region, String name) {
        ((Spinner) find(R.id.sp_buscar)).setSelection(region);
        EditText input = find(R.id.inputSummonerName);
        input.setText("");
        // Appending one character at a time runs the box's filters and watchers on each keystroke;
        // the later test relies on this when 'Kes@tr-el!' ends up as 'Kestrel'.
        for (char c : name.toCharArray()) input.append(String.valueOf(c));
    }

    /** Types, taps search and waits for the answer (a toast, or the card with its profile icon). */
    private void search(int region, String name) throws Exception {
        type(region, name);
        // Counting toasts before the tap stops a toast left by an earlier search from ending this
        // wait.
        int toasts = ShadowToast.shownToastCount();
        find(R.id.buscar).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts || iconShown());
    }

    /** The statistics card is on screen and its profile icon holds a picture. */
    private boolean iconShown() {
        ImageView icon = find(R.id.summonerIcon);
        // Requires a BitmapDrawable that holds a bitmap, so an empty image view does not count as
        // loaded.
        return icon != null && icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap() != null;
    }

    private String error2() {
        return string(R.string.warning_cannot_connect) + " (Error 2)";
    }

    private void restart() throws Exception {
        Home.summoner = null;
        Home.summonerRegion = null;
        Splashscreen.loadingStatus = 0;
        Splashscreen.essentialsStatus = 0;
        start();
    }

    /** The search box shows its loading view. */
    private boolean loading() {
        View shown = ((ViewGroup) find(R.id.ll_warning_and_statistics)).getChildAt(0);
        // True only when the box's first child is a group whose own first child is a ProgressBar.
        return shown instanceof ViewGroup && ((ViewGroup) shown).getChildAt(0) instanceof ProgressBar;
    }

    /** Searches with the stand-in server's data changed by edit. */
    private void searchEdited(Consumer<JsonObject> edit, int region, String name) throws Exception {
        Path data = Paths.get("target/server-edited.json");
        JsonObject server = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/server.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(server);
        Files.write(data, server.toString().getBytes(StandardCharsets.UTF_8));
        // Points the search at the edited file. The property is cleared in finally even when
        // typing or waiting throws.
        System.setProperty("standin.server.file", data.toString());
        try {
            type(region, name);
            click(find(R.id.buscar));
            // Done when any toast has been shown or the match list has at least one card. Unlike
            // search(), this compares against zero, so it relies on no toast having appeared
            // earlier in the test.
            waitFor(() -> ShadowToast.shownToastCount() > 0 || find(R.id.group) != null && ((ViewGroup) find(R.id.group)).getChildCount() > 0);
        } finally {
            System.clearProperty("standin.server.file");
        }
    }

    /** Live threads of request queues (their dispatchers). */
    private static long volleyThreads() {
        // Counts threads whose class is in the com.android.volley package, so a new request queue
        // shows up as extra dispatcher threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley")).count();
    }

    private JsonObject summoner(JsonObject server, String region) {
        // Returns the first summoner listed under a region key such as "na1" or "br1" in the
        // data's summoners object.
        return server.getAsJsonObject("summoners").getAsJsonArray(region).get(0).getAsJsonObject();
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private String string(int id) {
        return main.getString(id);
    }

    private int shown(View view) {
        ImageView image = (ImageView) view;
        // Returns the resource id the drawable was created from, or 0 for an empty image view.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private int drawable(String name) {
        return main.getResources().getIdentifier(name, "drawable", main.getPackageName());
    }

    private View historyCard(int index) {
        return ((ViewGroup) find(R.id.group)).getChildAt(index);
    }

    private TeambuilderSaveController savedTeams() {
        // TinyDB.getObject throws NullPointerException when no team list is stored, so this is
        // called only after an import.
        return new TinyDB(main).getObject(TeambuilderMain.varVersionName, TeambuilderSaveController.class);
    }

    @Test
    public void searchShowsStatisticsAndMatchHistory() throws Exception {
        start();
        type(BR, "Ventania");
        find(R.id.buscar).performClick();
        ViewGroup box = find(R.id.ll_warning_and_statistics);
        // Checked right after the tap, before any looper idling, so the loading view must appear
        // synchronously.
        assertTrue(((ViewGroup) box.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
        waitFor(() -> ShadowToast.shownToastCount() > 0 || iconShown());
        assertTrue(iconShown());
        assertFalse(ShadowToast.showedToast(error2()));

        assertEquals("Ventania", text(R.id.summonerName));
        assertEquals("87", text(R.id.summonerLevel));
        assertEquals("57", text(R.id.summonerLeaguePoints));
        assertEquals("34", text(R.id.summonerWins));
        assertEquals("21", text(R.id.summonerLosses));
        // 34 wins and 21 losses give 34 / 55 = 0.61818..., shown with two decimals as 61.82.
        assertEquals("61.82", text(R.id.summonerWinrate));
        assertEquals("Gold II", text(R.id.summonerLeagueName));
        assertEquals(drawable("emblem_gold"), shown(find(R.id.summonerEmblem)));

        assertEquals(3, ((ViewGroup) find(R.id.group)).getChildCount());
        View card = historyCard(0);
        assertEquals("1 " + string(R.string.placement), ((TextView) card.findViewById(R.id.tb_name)).getText().toString());
        // The timestamp is formatted in the JVM's default time zone, so the expected text is built
        // the same way instead of being written out.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(1593561600000L)),
                ((TextView) card.findViewById(R.id.tb_date)).getText().toString());
        List<View> champions = all(card.findViewById(R.id.tb_champsdone), R.id.championImage);
        assertEquals(8, champions.size());
        // The champion image's parent is that champion's cell, which also holds item slots one and
        // two.
        View ezreal = (View) champions.get(1).getParent();
        assertEquals(drawable("ezreal"), shown(champions.get(1)));
        assertEquals(drawable("guinsoosrageblade"), shown(ezreal.findViewById(R.id.one)));
        assertEquals(drawable("statikkshiv"), shown(ezreal.findViewById(R.id.two)));
        List<View> traits = all(card.findViewById(R.id.tb_compdone), R.id.championImage);
        // The match's first two trait images, in order.
        assertEquals(Arrays.asList(drawable("chrono"), drawable("vanguard")), Arrays.asList(shown(traits.get(0)), shown(traits.get(1))));
    }

    @Test
    public void favouriteIsSavedAndReloadedFromTheCache() throws Exception {
        start();
        search(BR, "Ventania");
        search(NA, "Starling");
        click(find(R.id.bt_favorite));
        assertEquals("Starling " + string(R.string.warning_favorite_success), toast());
        TinyDB db = new TinyDB(main);
        assertEquals("Starling", db.getString("FavoriteSummoner"));
        assertEquals("Starling", db.getObject("SummonerCache", Summoner.class).getName());

        // Saving the count lets the restart below prove that the favourite came from the cache
        // without a new request.
        int requests = Home.requestAttempts;
        restart();
        assertEquals(requests, Home.requestAttempts);
        assertEquals("Starling", text(R.id.summonerName));
        assertEquals("Starling", text(R.id.inputSummonerName));
        assertEquals("NA", ((Spinner) find(R.id.sp_buscar)).getSelectedItem().toString());
        // After a cached load, the search button shows the uppercased update label.
        assertEquals(string(R.string.update).toUpperCase(), text(R.id.buscar));
        assertEquals(drawable("ic_favorite_on"), shown(find(R.id.bt_favorite)));

        search(BR, "Ventania");
        // Searching a different summoner switches the favourite icon off.
        assertEquals(drawable("ic_favorite_off"), shown(find(R.id.bt_favorite)));
    }

    @Test
    public void importSavesTheMatchTeam() throws Exception {
        start();
        search(NA, "Starling");
        click(historyCard(0).findViewById(R.id.tb_menu));
        assertEquals(string(R.string.import_success), toast());
        TeambuilderSaveController saved = savedTeams();
        assertEquals(1, saved.lastID);
        TeambuilderSave team = saved.teambuilderSaveList.get(0);
        // The first imported team gets key TeambuilderMain.version + 1, and lastID becomes 1.
        assertEquals(TeambuilderMain.version + 1, team.key);
        assertEquals("Starling", team.name);
        List<String> names = new ArrayList<>();
        for (ChampionModel c : team.champions) names.add(c.name);
        assertEquals(Arrays.asList("fiora", "leona", "lucian", "vi", "ekko", "irelia"), names);
        assertEquals(Arrays.asList("rapidfirecannon", "giantslayer"), team.champions.get(2).items);
        assertEquals("cybernetic", team.classOrigins.get(0).name);
        assertEquals(2, team.classOrigins.get(0).level);

        tab(R.id.teambuilder);
        ViewGroup list = find(R.id.group);
        // The Teambuilder list holds two children here, with the imported team at index 1.
        assertEquals(2, list.getChildCount());
        assertEquals("Starling", ((TextView) list.getChildAt(1).findViewById(R.id.tb_name)).getText().toString());

        // with that team opened in the editor, a second import keeps it
        click(list.getChildAt(1).findViewById(R.id.clickarea));
        tab(R.id.home);
        search(NA, "Starling");
        click(historyCard(1).findViewById(R.id.tb_menu));
        // The second import adds a team instead of replacing the one open in the editor.
        assertEquals(2, savedTeams().teambuilderSaveList.size());
    }

    @Test
    public void bannerSlidesShowPicturesAndFollowTheirLinks() throws Exception {
        start();
        ViewGroup slider = find(R.id.banner_slider1);
        assertEquals(3, slider.getChildCount());
        // Slides load their pictures asynchronously, so the test waits for the third before
        // checking all three.
        waitFor(() -> ((ImageView) slider.getChildAt(2)).getDrawable() != null);
        for (int i = 0; i < 3; i++) assertNotNull(((ImageView) slider.getChildAt(i)).getDrawable());

        click(slider.getChildAt(0));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The first slide opens its link with ACTION_VIEW.
        assertEquals("https://example.com/news", web.getDataString());
        click(slider.getChildAt(1));
        assertEquals(string(R.string.ad_error), toast());
        click(slider.getChildAt(2));
        // The third slide starts nothing and shows no toast; the single toast counted is the ad
        // error from the second slide.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void regionNameFilterWinRateAndBlankName() throws Exception {
        start();
        search(NA, "Ventania");
        assertEquals(string(R.string.warning_not_found), toast());

        search(EUW, "Kes@tr-el!");
        // Typed key by key, '@', '-' and '!' never reach the box, and the search uses the filtered
        // name.
        assertEquals("Kestrel", text(R.id.inputSummonerName));
        assertEquals("Kestrel", text(R.id.summonerName));
        assertEquals("63.64", text(R.id.summonerWinrate));
        assertEquals("Challenger I", text(R.id.summonerLeagueName));
        assertEquals(drawable("emblem_challenger"), shown(find(R.id.summonerEmblem)));

        search(EUNE, "Rookie");
        assertEquals("0.00", text(R.id.summonerWinrate));
        assertEquals(drawable("emblem_unranked"), shown(find(R.id.summonerEmblem)));
        // A summoner with no matches leaves the history list empty.
        assertEquals(0, ((ViewGroup) find(R.id.group)).getChildCount());
        // The chosen region is saved under "region" as its spinner position.
        assertEquals(EUNE, new TinyDB(main).getInt("region"));

        int requests = Home.requestAttempts, toasts = ShadowToast.shownToastCount();
        // A name made only of spaces is ignored: no request, no toast and no loading view.
        type(BR, "   ");
        click(find(R.id.buscar));
        assertEquals(requests, Home.requestAttempts);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(loading());
    }

    @Test
    public void repeatedSearchesReachTheBanTiers() throws Exception {
        start();
        search(BR, "Ventania");
        search(BR, "Ventania");
        // Two searches in a row leave the ban flag clear.
        assertTrue(Home.noBan);
        search(BR, "Ventania");
        // The third quick search still goes through.
        assertEquals("Ventania", text(R.id.summonerName));
        String wait = string(R.string.wait_) + " %d " + string(R.string._seconds_before_request);
        search(BR, "Ventania");
        // The fourth quick search is refused with a one-second wait message instead of sending a
        // request.
        assertEquals(String.format(wait, 1), toast());
        assertFalse(loading());
        // Idling 2 seconds lets the one-second ban lapse. The further 61 seconds let Home reset
        // requestAttempts to 0, which the next assertion checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(0, Home.requestAttempts);

        // Each pair is a starting requestAttempts value and the wait in seconds expected after two
        // more searches: 6 gives 14, 10 gives 59 and 30 gives 5999.
        int[][] tiers = {{6, 14}, {10, 59}, {30, 5999}};
        for (int[] tier : tiers) {
            Home.requestAttempts = tier[0];
            search(BR, "Ventania");
            search(BR, "Ventania");
            assertEquals(String.format(wait, tier[1]), toast());
            // Idling one second past the wait lifts the ban before the next tier. The 30 tier is
            // the last, so its ban is left in place.
            if (tier[0] < 30) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(tier[1] + 1));
        }
    }

    @Test
    public void notFoundAndCannotConnect() throws Exception {
        start();
        search(BR, "Nobody");
        assertEquals(string(R.string.warning_not_found), toast());
        assertEquals("", text(R.id.summonerName));
        click(find(R.id.bt_favorite));
        assertEquals(string(R.string.warning_favorite_failed), toast());

        // A data path that cannot be read makes the search end with Error 4 and hides the loading
        // view.
        System.setProperty("standin.server.file", "/nonexistent/server.json");
        try {
            search(EUW, "Kestrel");
            assertEquals(string(R.string.warning_cannot_connect) + " (Error 4)", toast());
            assertFalse(loading());
        } finally {
            System.clearProperty("standin.server.file");
        }
    }

    @Test
    public void realmFileMissingShowsError2AndTheRestOfTheCard() throws Exception {
        start();
        Path data = Paths.get("target/server-without-realm.json");
        JsonObject server = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/server.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only the realm entry is removed, so the Error 2 toast appears while the rest of the card
        // fills in without the profile icon.
        server.remove("realm");
        Files.write(data, server.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.server.file", data.toString());
        try {
            search(NA, "Starling");
            assertEquals(error2(), toast());
        } finally {
            System.clearProperty("standin.server.file");
        }
        assertFalse(iconShown());
        assertEquals("Starling", text(R.id.summonerName));
        assertEquals("152", text(R.id.summonerLevel));
        assertEquals("Diamond IV", text(R.id.summonerLeagueName));
        assertEquals(drawable("emblem_diamond"), shown(find(R.id.summonerEmblem)));
        assertEquals(3, ((ViewGroup) find(R.id.group)).getChildCount());
    }

    @Test
    public void importStopsPastTheTeamLimit() throws Exception {
        start();
        search(NA, "Starling");
        View importButton = historyCard(1).findViewById(R.id.tb_menu);
        // i runs from 0 through maxTeams, so this clicks maxTeams + 1 times, and every click is
        // accepted.
        for (int i = 0; i <= TeambuilderMain.maxTeams; i++) importButton.performClick();
        assertEquals(string(R.string.import_success), toast());
        importButton.performClick();
        // One more click past that count is refused with the team limit message and stores
        // nothing.
        assertEquals(string(R.string.equiplimit), toast());
        assertEquals(TeambuilderMain.maxTeams + 1, savedTeams().teambuilderSaveList.size());
    }

    @Test
    public void anAnswerMissingAFieldShowsError5() throws Exception {
        start();
        // Removing the "w" field from the NA summoner's data makes the search end with Error 5.
        searchEdited(server -> summoner(server, "na1").remove("w"), NA, "Starling");
        assertEquals(string(R.string.warning_cannot_connect) + " (Error 5)", toast());
        assertFalse(loading());
    }

    @Test
    public void aMatchWithNineTraitsShowsThemAll() throws Exception {
        start();
        searchEdited(server -> {
            JsonArray traits = summoner(server, "br1").getAsJsonArray("m").get(0).getAsJsonObject().getAsJsonArray("t");
            // The seven traits added here plus the match's own make the nine images expected
            // below.
            for (String n : new String[]{"Rebel", "Blaster", "Starguardian", "Sorcerer", "Cybernetic", "Darkstar", "Mystic"})
                traits.add(JsonParser.parseString("{\"n\": \"Set2_" + n + "\", \"t\": 1}"));
        }, BR, "Ventania");
        List<View> traits = all(historyCard(0).findViewById(R.id.tb_compdone), R.id.championImage);
        assertEquals(9, traits.size());
        // A positive width means every trait image was laid out with room; none was squeezed to
        // zero.
        for (View trait : traits) assertTrue(trait.getWidth() > 0);
    }

    @Test
    public void leavingAndResumingHomeStartsNothingTwice() throws Exception {
        start();
        EditText input = find(R.id.inputSummonerName);
        int watchers = shadowOf(input).getWatchers().size();
        // Moving Home between STARTED and RESUMED twice must not add text watchers to the name
        // box.
        for (Lifecycle.State state : new Lifecycle.State[]{Lifecycle.State.STARTED, Lifecycle.State.RESUMED, Lifecycle.State.STARTED, Lifecycle.State.RESUMED})
            main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(screen(), state).commitNow();
        assertEquals(watchers, shadowOf(input).getWatchers().size());

        long queues = volleyThreads();
        // Switching to another tab and back three times must reuse the existing request queue
        // threads.
        for (int i = 0; i < 3; i++) {
            tab(R.id.item);
            tab(R.id.home);
        }
        assertEquals(queues, volleyThreads());
    }

    /** A search waiting behind another background task (a lookup still running) when the screen goes away. */
    @Test
    public void aQueuedSearchSkipsAScreenThatIsGone() throws Exception {
        start();
        // withQueueHeld returns every throwable left uncaught on any thread, and the list must be
        // empty.
        assertEquals(new ArrayList<Throwable>(), withQueueHeld(() -> {
            type(BR, "Ventania");
            find(R.id.buscar).performClick();
            // recreate() destroys this Home screen while the search task is still queued behind
            // the held task.
            main.recreate();
            shadowOf(Looper.getMainLooper()).idle();
        }));
    }
}
