/*
 * Drives the app's start in Robolectric and checks what it leaves behind: the splash runs its
 * timers and opens MainActivity exactly once, and the versions and lists that were loaded are
 * stored in TinyDB, where a later start reads them. splash() and opened() work as a pair: the
 * first advances the main looper past the splash's timers, and the second takes the single started
 * intent and builds MainActivity from it. prompt() waits twice on the AsyncTask serial executor to
 * reach the update dialog. Tests that point system properties at other data files restore them in
 * finally blocks.
 */
package com.belderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.belderel.Controller.ItemController;
import com.belderel.Fragments.Home;
import com.belderel.Model.ItemlistModel;
import com.belderel.Model.TinyDB;
import com.belderel.Model.VersionModel;
import com.belderel.TFThelper.MainActivity;
import com.belderel.TFThelper.Splashscreen;
import com.belderel.tfhelper.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The start (data load and cache) and the update prompt. */
public class StartJobsTest extends AppTestBase {

    /** Starts Splashscreen and runs its 4 s / 9 s / 13 s timers. */
    private Splashscreen splash() {
        // setup() takes the activity through create, start and resume, so its timers are already
        // posted when the looper is advanced.
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // Fourteen seconds of looper time passes the last timer at 13 s, so all three have fired
        // before the caller looks for a started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        return splash;
    }

    /** Follows the one MainActivity the splash opened; fails when it opened none or more. */
    private MainActivity opened(Splashscreen splash) throws Exception {
        // getNextStartedActivity removes the intent it returns, so the later call sees only
        // further starts; a second start would make it non-null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The activity goes into the inherited main field, which the other helpers and the
        // assertions read.
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StartApp.settle();
        return main;
    }

    /** Waits for forceUpdate's background step, then for the version lookup (ForceUpdateAsync) it starts. */
    private AlertDialog prompt() throws Exception {
        // Each pass queues a no-op behind whatever the serial executor already holds. When its
        // latch counts down, the earlier task has finished, and settle() then runs the main-looper
        // work that task posted. The first pass covers forceUpdate's background step and the
        // second covers the lookup it starts.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            // The 20 s bound makes a stuck task fail the test instead of hanging it.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            StartApp.settle();
        }
        // This is null when no dialog was shown, which the no-prompt test asserts.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void startDownloadsCachesAndOpensMainOnceThenLoadsFromCache() throws Exception {
        opened(splash());
        assertTrue(screen() instanceof Home);
        // Five menu entries confirm that the full main screen was inflated.
        assertEquals(5, ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).getMenu().size());
        TinyDB db = new TinyDB(main);
        VersionModel version = db.getObject("version", VersionModel.class);
        // After a first start the version record holds 3 for the item list and traits and 2 for
        // the banner, and the saved item list carries version 3 to match.
        assertEquals(3, version.itemlist3);
        assertEquals(3, version.traits3);
        assertEquals(2, version.banner);
        assertEquals(3, db.getObject("itemlist", ItemlistModel.class).version);
        assertTrue(db.checkForNullKey("traits") && db.checkForNullKey("banner"));

        // second start in the same process, only traits older: the (marked) item cache is loaded,
        // the traits come in last and the main screen still opens
        ItemlistModel cached = db.getObject("itemlist", ItemlistModel.class);
        // Version 99 marks the cached list, so a later read can tell it apart from a fresh
        // download, which would carry 3.
        cached.version = 99;
        db.putObject("itemlist", cached);
        // Lowering traits3 to 2 makes only the traits look outdated, so the second start must
        // fetch traits and reuse the cached item list.
        version.traits3 = 2;
        db.putObject("version", version);
        opened(splash());
        // ItemController.itemlist is static, so it shows the list the second start actually
        // loaded.
        assertEquals(99, ItemController.itemlist.version);
        assertEquals(99, db.getObject("itemlist", ItemlistModel.class).version);
        // traits3 back at 3 shows that the traits were fetched and the version record was
        // rewritten.
        assertEquals(3, db.getObject("version", VersionModel.class).traits3);
        assertTrue(screen() instanceof Home);
    }

    /** The server moves versions and data while the app runs: a cached list is not fetched again, a change is loaded once. */
    @Test
    public void laterChangesLoadEachListOnce() throws Exception {
        start();
        TinyDB db = new TinyDB(main);
        ItemlistModel cached = db.getObject("itemlist", ItemlistModel.class);
        cached.version = 99;
        db.putObject("itemlist", cached);
        DatabaseReference server = FirebaseDatabase.getInstance().getReference();
        // Two rounds move traits3 and banner to 4 and then to 5 while the app runs; settle() after
        // each round lets the listeners react.
        for (int v = 4; v <= 5; v++) {
            server.child("version").child("traits3").setValue(v);
            server.child("version").child("banner").setValue(v);
            StartApp.settle();
        }
        // The item list still reads 99, so none of the version changes refetched it.
        assertEquals(99, db.getObject("itemlist", ItemlistModel.class).version);
        // The change in this static value across the two data edits below is read as the number of
        // loads they caused, one for each edit.
        int loads = Splashscreen.loadingStatus;
        server.child("traits3").child("version").setValue(6);
        server.child("banner").child("list").child("us").child("list").child("2").child("link").setValue("");
        StartApp.settle();
        assertEquals(loads + 2, Splashscreen.loadingStatus);
    }

    @Test
    public void offlineStartFailsWithoutCacheAndLoadsTheCacheOtherwise() throws Exception {
        // file keeps the default database path, and missing names a file the test treats as
        // absent, so no data can be read.
        String file = System.getProperty("firebase.database.file"), missing = new File("target/no-such-database.json").getAbsolutePath();
        try {
            System.setProperty("firebase.database.file", missing);
            Splashscreen splash = splash();
            // With no data and no cache, the splash shows load_fail and starts nothing.
            assertEquals(splash.getString(R.string.load_fail), ((TextView) splash.findViewById(com.facebook.R.id.text)).getText().toString());
            assertNull(shadowOf(splash).getNextStartedActivity());

            // A fresh app on the default data fills the cache. A second fresh app with the data
            // missing again still reaches Home, which only that cache can supply.
            System.setProperty("firebase.database.file", file);
            freshApp();
            opened(splash());
            System.setProperty("firebase.database.file", missing);
            freshApp();
            opened(splash());
            assertTrue(screen() instanceof Home);
        } finally {
            // The default path is restored even when an assertion fails, so later tests read the
            // normal data.
            System.setProperty("firebase.database.file", file);
        }
    }

    @Test
    public void updatePromptOpensTheStorePage() throws Exception {
        start();
        AlertDialog dialog = prompt();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.update_msg), shadowOf(dialog).getMessage().toString());
        // The positive button must start an ACTION_VIEW intent for the app's store page.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.belderel.tfhelper", store.getDataString());
    }

    @Test
    public void noPromptForTheSameOrAnUnknownVersion() throws Exception {
        // The temporary JSON file is rewritten for each case and deleted at the end.
        File data = File.createTempFile("server", ".json");
        String old = System.getProperty("standin.server.file");
        try {
            // There are two cases: the store lists 1.0 for the package, or it lists nothing.
            // Neither may bring up the prompt.
            for (String store : new String[]{"{\"com.belderel.tfhelper\": \"1.0\"}", "{}"}) {
                Files.write(data.toPath(), ("{\"summoners\": {}, \"store\": " + store + "}").getBytes("UTF-8"));
                System.setProperty("standin.server.file", data.getPath());
                // Clearing Robolectric's dialog record makes a null below reflect this pass alone,
                // not a dialog left from the previous one.
                ShadowAlertDialog.reset();
                freshApp();
                start();
                // The store JSON serves as the message, which names the failing case.
                assertNull(store, prompt());
            }
        } finally {
            // A missing old value is cleared rather than set, because System.setProperty rejects a
            // null value.
            if (old == null) System.clearProperty("standin.server.file");
            else System.setProperty("standin.server.file", old);
            data.delete();
        }
    }
}
