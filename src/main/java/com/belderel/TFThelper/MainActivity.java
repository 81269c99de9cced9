/*
 * Hosts the app's single screen: a bottom navigation bar whose items each swap a fragment into the
 * R.id.frame container, and each swap is pushed on the back stack under the fragment's class name.
 * Back handling reads the name of the entry below the top and reselects the matching tab with
 * noEffect set, so the navigation listener only moves the highlight instead of pushing the
 * fragment again. At startup onCreate wires the tabs, selects Home, starts the version check,
 * reads any pending dynamic link into the team builder, and sets up ads, analytics and database
 * persistence. A completed purchase is consumed and then opens a message form that writes to the
 * database.
 */
package com.belderel.TFThelper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.ironsource.mediationsdk.IronSource;
import com.belderel.Fragments.Champion;
import com.belderel.Fragments.Champprob;
import com.belderel.Fragments.DView;
import com.belderel.Fragments.DamageFormula;
import com.belderel.Fragments.Exptable;
import com.belderel.Fragments.Helpus;
import com.belderel.Fragments.Home;
import com.belderel.Fragments.ItemCombinationFragment;
import com.belderel.Fragments.ItemTableFragment;
import com.belderel.Fragments.ItemTierlist;
import com.belderel.Fragments.Table;
import com.belderel.Fragments.TeamBuilderSearchFragment;
import com.belderel.Fragments.TeamComps;
import com.belderel.Fragments.Teambuilder;
import com.belderel.Fragments.TeambuilderItems;
import com.belderel.Fragments.TeambuilderMain;
import com.belderel.Fragments.TierListFragment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every fragment's interaction listener so those fragments can call back into the
 * activity; all of them share the single onFragmentInteraction below.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity
        implements TeamBuilderSearchFragment.OnFragmentInteractionListener
        , DView.OnFragmentInteractionListener, TeambuilderItems.OnFragmentInteractionListener, Home.OnFragmentInteractionListener
        , TeambuilderMain.OnFragmentInteractionListener, Teambuilder.OnFragmentInteractionListener, TeamComps.OnFragmentInteractionListener
        , Helpus.OnFragmentInteractionListener, DamageFormula.OnFragmentInteractionListener, Exptable.OnFragmentInteractionListener, ItemTierlist.OnFragmentInteractionListener
        , TierListFragment.OnFragmentInteractionListener, ItemTableFragment.OnFragmentInteractionListener, Champion.OnFragmentInteractionListener, Table.OnFragmentInteractionListener
        , ItemCombinationFragment.OnFragmentInteractionListener, Champprob.OnFragmentInteractionListener
        {
   /**
    * Billing service that onActivityResult uses to consume a completed purchase by its token.
    */
   public static IInAppBillingService mService;

    /**
     * Set to the running instance in onCreate before forceUpdate runs; forceUpdate's background
     * task uses it to get back to the UI thread.
     */
    public static MainActivity main;
    private AdView mAdView;

    /**
     * Analytics handle created in onCreate and kept static so it can be reached without holding
     * the activity.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    private InterstitialAd mInterstitialAd;

    @SuppressLint("RestrictedApi")
    private void disableShiftMode(BottomNavigationView view) {
        //Access bottom nav menu by
        // 1. Get child (0 index) and get BottomNavigationMenuView.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            //Get shifting mode field from menu view. Change accessibility to private to public
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            //Set value
            shiftingMode.setBoolean(menuView, false);
            //Set back original accessibility to private
            shiftingMode.setAccessible(false);
            //Loop through all the items
            for (int i = 0; i < menuView.getChildCount(); i++) {
                //Get Bottom Navigation Item view
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                // Turn off shifting and refresh the checked state
                item.setShifting(false);
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e("BNVHelper", "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e);
        }
    }

    /**
     * Asks Firebase Dynamic Links for a link carried by the launch intent. The result arrives
     * asynchronously, and the listeners are registered with this activity, so they are dropped
     * once the activity stops.
     */
    public void getDynamicLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        // A null result means the app was opened without a link, so the current
                        // screen stays as it is.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            Log.d("tag", deepLink.toString());
                            TeambuilderMain fragment = new TeambuilderMain();
                            setFragment(fragment, 3);
                            // These are set right after setFragment commits, but a commit only
                            // schedules the replace. The values are therefore already in place
                            // before the new TeambuilderMain is created.
                            TeambuilderMain.importBuild = true;
                            TeambuilderMain.buildUrl = deepLink.toString();
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed lookup is only logged; the app carries on with whatever screen
                        // is showing.
                        Log.w("tag", "getDynamicLink:onFailure", e);
                    }
                });
    }

    /**
     * Same back-stack handling as onBackPressed, without the Teambuilder save step. With one entry
     * left, it disconnects the database and finishes.
     */
    public void returnActivity() {
        int fragcount= getSupportFragmentManager().getBackStackEntryCount();
        // With one entry left, popping would leave the frame empty, so the database connection is
        // closed and the activity finishes instead.
        if(fragcount==1) {
            FirebaseDatabase.getInstance().goOffline();

            this.finish();
        } else {
            try {
                FragmentManager fm = getSupportFragmentManager();
                // Entry names are the class names that setFragment passes to addToBackStack.
                // fragcount - 2 is the screen that shows after the pop. Example: stack [Home,
                // Table, Champion] has count 3, so index 1 gives Table and the table tab is
                // reselected.
                String fragment = fm.getBackStackEntryAt(fragcount - 2).getName();
                Log.d("tag", String.valueOf(fm.getBackStackEntryAt(fragcount - 2).getName()));
                BottomNavigationView bottomNavigation = findViewById(R.id.bottom_nav);
                // Only the tab roots have cases, and any other name leaves the bar unchanged.
                // noEffect is set before each setSelectedItemId, so the listener skips setFragment
                // and only clears the flag. The back stack is left to popBackStack below.
                switch (fragment) {

                    case "com.belderel.Fragments.Home": {
                        noEffect=true;
                        bottomNavigation.setSelectedItemId(R.id.home);
                        Log.d("tag", "Home");
                    }
                    break;
                    case "com.belderel.Fragments.Table": {
                        noEffect=true;
                        bottomNavigation.setSelectedItemId(R.id.table);
                        Log.d("tag", "Table");
                    }
                    break;
                    case "com.belderel.Fragments.ItemTableFragment": {
                        noEffect=true;
                        bottomNavigation.setSelectedItemId(R.id.item);
                        Log.d("tag", "ItemTable");
                    }
                    break;
                    case "com.belderel.Fragments.TeambuilderMain": {
                        noEffect=true;
                        bottomNavigation.setSelectedItemId(R.id.teambuilder);
                        Log.d("tag", "Teamgbuilder");
                    }
                    break;
                    case "com.belderel.Fragments.Champion": {
                        noEffect=true;
                        bottomNavigation.setSelectedItemId(R.id.champion);
                        Log.d("tag", "champ");
                    }
                    break;
                    // ItemCombinationFragment and ItemTableFragment both map to the item tab.
                    case "com.belderel.Fragments.ItemCombinationFragment": {
                        noEffect=true;
                        bottomNavigation.setSelectedItemId(R.id.item);
                        Log.d("tag", "Item");
                    }

                    break;
                }
                // popBackStack is asynchronous; the top entry goes away on the next pass of the
                // main thread, after the tab is already reselected.
                getSupportFragmentManager().popBackStack();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Ends the app's whole process as this activity is destroyed, so static state such as
     * MainActivity.main and the splash counters does not carry into the next launch.
     */
    @Override
    protected void onDestroy() {
        Log.d("tag","Cya");
        android.os.Process.killProcess(android.os.Process.myPid());
        Log.d("tag","Bye");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        int fragcount= getSupportFragmentManager().getBackStackEntryCount();
        // The last entry takes the default back behaviour and then an explicit finish, so the
        // activity closes.
        if(fragcount==1) {
            super.onBackPressed();
            this.finish();
        } else {
            try {
                FragmentManager fm = getSupportFragmentManager();
                String fragment = fm.getBackStackEntryAt(fragcount - 2).getName();
                Log.d("tag", String.valueOf(fm.getBackStackEntryAt(fragcount - 2).getName()));

                BottomNavigationView bottomNavigation = findViewById(R.id.bottom_nav);
                switch (fragment) {

                    case "com.belderel.Fragments.Home": {
                        noEffect=true;
                        bottomNavigation.setSelectedItemId(R.id.home);
                        Log.d("tag", "Home");
                    }
                    break;
                    case "com.belderel.Fragments.Table": {
                        noEffect=true;
                        bottomNavigation.setSelectedItemId(R.id.table);
                        Log.d("tag", "Table");
                    }
                    break;
                    case "com.belderel.Fragments.TeambuilderMain": {
                        noEffect=true;
                        bottomNavigation.setSelectedItemId(R.id.teambuilder);
                        Log.d("tag", "Teamgbuilder");
                    }
                    break;
                    case "com.belderel.Fragments.ItemTableFragment": {
                        noEffect=true;
                        bottomNavigation.setSelectedItemId(R.id.item);
                    }
                    break;
                    case "com.belderel.Fragments.Champion": {
                        noEffect=true;
                        bottomNavigation.setSelectedItemId(R.id.champion);
                        Log.d("tag", "champ");
                    }
                    break;
                    case "com.belderel.Fragments.ItemCombinationFragment": {
                        noEffect=true;
                        bottomNavigation.setSelectedItemId(R.id.item);
                        Log.d("tag", "Item");
                    }

                    break;
                }
                // Tab reselection above runs before this check, so the highlight moves even when a
                // Teambuilder handles the back press itself.
                Fragment currentFragment = getSupportFragmentManager()
                        .findFragmentById(R.id.frame);
                // A Teambuilder on screen owns its back step: outside the item scene it gets
                // saveDialog(false, true), and in the item scene it gets BackActivity(). Neither
                // path calls popBackStack here.
                if (currentFragment instanceof Teambuilder)
                {
                    if(Teambuilder.itemScene==false) {
                        ((Teambuilder) currentFragment).saveDialog(false,true);
                    } else {
                        ((Teambuilder) currentFragment).BackActivity();
                    }
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Set only just before a programmatic setSelectedItemId during back handling. The navigation
     * listener uses it up once: it returns true without changing fragments and resets the flag to
     * false.
     */
    public  boolean noEffect=false;
    /**
     * Lets the touch reach its target first, then hides the soft keyboard when a finger lifts
     * outside the text field that was focused.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch, so the check concerns the field focused when the event
        // arrived; w below is read after dispatch.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof TextInputEditText) {
            try {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Converts raw screen coordinates into the parent's coordinate space, the same one
                // getLeft and getTop use. Example: view on screen at x 100 with left 20, touch at
                // raw x 50: x = 50 + 20 - 100 = -30, which is below left 20, so the touch is
                // outside.
                float x = ev.getRawX() + w.getLeft() - scrcoords[0];
                float y = ev.getRawY() + w.getTop() - scrcoords[1];


                // Only ACTION_UP is checked, so the keyboard stays while a finger is still down or
                // moving.
                if (ev.getAction() == MotionEvent.ACTION_UP
                        && (x < w.getLeft() || x >= w.getRight()
                        || y < w.getTop() || y > w.getBottom())) {
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getWindow() != null && getWindow().getCurrentFocus() != null)
                        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
        return ret;

    }


    /**
     * Shows a dialog with email and message fields. Save pushes both values under a new key
     * beneath the database node "donate" and closes the dialog without waiting for the write.
     * Cancel shows a short toast and closes it.
     */
    public void form(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set the title to display for the Alert Dialog
        builder.setTitle(getString(R.string.send_msg));

        // Set the default image to display for the Alert Dialog
        builder.setIcon(R.drawable.icone);

        // A non-cancelable dialog ignores back presses and taps outside it, so its two buttons are
        // the only way to close it.
        builder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.emailform, null);
        final EditText msg_view = dialogLayout.findViewById(R.id.msg);
        final EditText email_view = dialogLayout.findViewById(R.id.email);


        // Find the buttons for user interactions
        Button saveButton = dialogLayout.findViewById(R.id.button_save_user_data);
        Button cancelButton = dialogLayout.findViewById(R.id.button_cancel_user_data);

        // Now configure the AlertDialog with the AlertDialog.Builder class
        builder.setView(dialogLayout);

        // Display the AlertDialog on the screen.
        final AlertDialog formDialog = builder.create();
        formDialog.show();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(view.getContext(), "\u2665", Toast.LENGTH_SHORT).show();
                formDialog.cancel();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                String email = email_view.getText().toString();
                String msg = msg_view.getText().toString();
                // push() creates a child with a new generated key, so each submission is stored as
                // its own record, even when the same email sends again.
                DatabaseReference database = FirebaseDatabase.getInstance().getReference().child("donate");
                Map<String, Object> taskMap = new HashMap<String, Object>();
                taskMap.put("email", email);
                taskMap.put("msg", msg);
                database.push().setValue(taskMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The toast shows only when the write succeeds; a failed write gives no
                        // message.
                        if (task.isSuccessful()) {
                            Toast.makeText(view.getContext(), "\u2665", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Closes the dialog at once; the success toast can still show later because it
                // uses the button's context, not the dialog.
                formDialog.cancel();
            }
        });
    }
    /**
     * Handles the result of the purchase flow started with request code 1001. The purchase JSON
     * supplies the token, which is consumed, and then the message form opens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // The extras are read first for any result code, but only RESULT_OK leads to consuming
            // and the form.
            if (resultCode == RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String token=jo.getString("purchaseToken");
                    // consumePurchase uses billing API version 3. Consuming the token lets the
                    // same item be bought again.
                    int consume=mService.consumePurchase(3, getPackageName(),token );
                    form();


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shared callback for all the fragment listener interfaces; it ignores the URI it receives.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Hops from a background thread back to the UI thread. There it reads the installed
     * versionName and starts ForceUpdateAsync with that version and this activity.
     */
    public void forceUpdate(){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // Relies on main, which onCreate assigns before calling forceUpdate.
                MainActivity.main.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PackageManager manager = getPackageManager();
                        PackageInfo info = null;
                        try {
                            info = manager.getPackageInfo(
                                    getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        String version = info.versionName;
                        new ForceUpdateAsync(version,MainActivity.this).execute();
                    }
                });
            }
        });
    }
    /**
     * IronSource is told about each resume and pause of the activity, so its ad handling follows
     * the activity lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; calling it after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen from sleeping while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The window pans to keep the focused field above the keyboard instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_main);
        main=this;
        BottomNavigationView bottomnav= findViewById(R.id.bottom_nav);
        // A null tint list draws the tab icons in their own colours instead of the theme tint.
        bottomnav.setItemIconTintList(null);


        // One instance per tab is created here and reused on every selection. setFragment's
        // isAdded check skips a tab whose fragment is already in the frame, so tapping the current
        // tab adds no entry.
        final Champion championFragment= new Champion();
        final ItemCombinationFragment itemCombinationFragment= new ItemCombinationFragment();
        final Table tableFragment= new Table();

        final Helpus donateFragment = new Helpus();
        final TeambuilderMain teambuilder = new TeambuilderMain();
        final Home home = new Home();
        bottomnav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener(){
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            int id = item.getItemId();
                // Normal taps take this branch; each known id is replaced into the frame and the
                // item is accepted.
                if (noEffect == false) {
                    if (id == R.id.home) {
                        setFragment(home, 0);

                        return true;
                    } else if (id == R.id.item) {

                        setFragment(itemCombinationFragment, 1);

                        return true;
                    }
                    else if (id == R.id.table) {

                        setFragment(tableFragment, 4);

                        return true;
                    }
                     else if (id == R.id.champion) {

                        setFragment(championFragment, 2);

                        return true;
                    }


                    else
                    if (id == R.id.donate) {
                        setFragment(donateFragment, 5);


                        return true;
                    } else if (id == R.id.teambuilder) {

                        setFragment(teambuilder, 3);

                        return true;
                    }

                } else {
                    // This is a programmatic reselection from back handling: the flag is cleared
                    // and the item is accepted without any transaction.
                    noEffect=false;
                    return true; }

                // An unknown id returns false, so the bar does not show that item as selected.
                return false;
            }
        });

        // Fires the listener above for the home item, so Home goes into the frame as the first
        // back-stack entry.
        bottomnav.setSelectedItemId(R.id.home);
        forceUpdate();
        getDynamicLink();
        // Starts IronSource for interstitial and banner ad units.
        IronSource.init(this, "a8b47095", IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        try {
            // Enabling persistence throws if the database instance is already in use; the empty
            // catch absorbs that, and the app runs without changing the setting.
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        }
        catch (Exception e ) {

        }


    }


    /**
     * Replaces the frame's content with fragment and records it on the back stack under its class
     * name. A fragment that is already added is skipped, so no duplicate entry is pushed.
     */
    private void setFragment(Fragment fragment, int tab) {
        FragmentTransaction fragmentTransaction;
        Fragment currentFragment = getSupportFragmentManager()
                .findFragmentById(R.id.frame);
        // When leaving a Teambuilder, its saveDialog first gets the destination fragment; the
        // replace below still runs in the same call.
        if (currentFragment instanceof Teambuilder)
        {
            ((Teambuilder) currentFragment).saveDialog(false, fragment);
        }
        boolean itsHome=false;
        if(currentFragment instanceof Home) itsHome=true;
          boolean itsItem=false;
          if(currentFragment instanceof ItemCombinationFragment) itsItem=true;
        boolean itsChamp=false;
        if(currentFragment instanceof Champion) itsChamp=true;

        boolean itsTeamb=false;
        if(currentFragment instanceof TeambuilderMain) itsTeamb=true;
        boolean itsTable=false;
        if(currentFragment instanceof Table) itsTable=true;


        if (!fragment.isAdded()) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame,fragment);
            // The class name is the key that returnActivity and onBackPressed switch on.
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
            fragmentTransaction.commit();
        }
    }



    /**
     * Returns the fragment now in the frame, or null if nothing has been placed there.
     */
    Fragment getCurrentFragment(){
        return getSupportFragmentManager().findFragmentById(R.id.frame);
    }


    }
