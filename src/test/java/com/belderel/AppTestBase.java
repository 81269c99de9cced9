/*
 * Base for the app's Robolectric tests. Before each test it clears the static state the app keeps
 * between launches, including FirebaseDatabase's cached instance, so no test sees another test's
 * data or counters. Subclasses launch MainActivity with start() and drive it with click() and
 * tab(), each of which ends with StartApp.settle(); screen() and find() reach the fragment shown
 * in R.id.frame.
 */
package com.belderel;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belderel.Fragments.Home;
import com.belderel.Fragments.TeambuilderMain;
import com.belderel.TFThelper.MainActivity;
import com.belderel.TFThelper.Splashscreen;
import com.belderel.tfhelper.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Runs the app as its host does (see StartApp) with a fresh data server and fresh app statics for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MainActivity main;

    @Before
    public void freshApp() throws Exception {
        // Setting the private static field to null by reflection makes the next getInstance()
        // build a new database object.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Splashscreen.loadingStatus = 0;
        Splashscreen.essentialsStatus = 0;
        Home.summoner = null;
        Home.summonerRegion = null;
        Home.requestAttempts = 0;
        Home.noBan = true;
        TeambuilderMain.importBuild = false;
        TeambuilderMain.buildUrl = "";
        MainActivity.mService = null;
        // Runs last, so the host setup sees the statics already reset.
        StartApp.host();
    }

    /** From the launcher to the main screen. */
    protected MainActivity start() throws Exception {
        main = StartApp.launch(null);
        return main;
    }

    protected void click(View view) throws Exception {
        view.performClick();
        StartApp.settle();
    }

    protected void tab(int id) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(id);
        StartApp.settle();
    }

    protected Fragment screen() {
        // Returns whatever fragment occupies R.id.frame, or null before start().
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    protected <T extends View> T find(int id) {
        // Throws NullPointerException if the frame holds no fragment or the fragment has no view.
        return screen().getView().findViewById(id);
    }

    /** Every view under v (v included) with this id, in layout order. */
    protected static List<View> all(View v, int id) {
        List<View> out = new ArrayList<>();
        all(v, id, out);
        return out;
    }

    private static void all(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        // Walks depth-first with the parent before its children, which gives layout order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** The layout weights of a row's children, added up. */
    protected static float weight(LinearLayout row) {
        float weight = 0;
        // Casts each child's params to LinearLayout.LayoutParams, so a child with another params
        // type throws ClassCastException.
        for (int i = 0; i < row.getChildCount(); i++) weight += ((LinearLayout.LayoutParams) row.getChildAt(i).getLayoutParams()).weight;
        return weight;
    }

    protected interface Step {
        void run() throws Exception;
    }

    /** Runs steps while the shared background queue is held busy, then lets the tasks queued meanwhile run; returns what they threw. */
    protected static List<Throwable> withQueueHeld(Step steps) throws Exception {
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects throwables from any thread that has no handler of its own; the old handler is
        // restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        CountDownLatch gate = new CountDownLatch(1);
        try {
            // AsyncTask.execute uses the serial executor, so this blocker keeps every task queued
            // behind it from starting until the gate opens or 5 seconds pass.
            AsyncTask.execute(() -> { try { gate.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { } });
            steps.run();
            // Opening the gate and then settling runs the queued tasks before the list is
            // returned.
            gate.countDown();
            StartApp.settle();
        } finally {
            // A second countDown does no harm, and it opens the gate when steps throw.
            gate.countDown();
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        return crashes;
    }

    protected String toast() {
        // Idling first runs pending toast posts, so the latest text can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
