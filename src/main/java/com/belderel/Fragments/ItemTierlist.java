/*
 * Shows an item tier list read from the Firebase Realtime Database under itemtierlist3, in two
 * tabs: basicitems and combineditems. updateList clears the list area, drops the previous tab's
 * child listener and adds a new one. Each child the listener receives becomes a tier row labelled
 * from Tiers through the shared currentTier counter. Each item name in that child is queued to the
 * UI thread as an icon, with five icons per row, and tapping an icon opens a recipe dialog through
 * showRecipe. The tab clicks and onCreateView reset currentTier before calling updateList, and
 * onDestroyView removes the listener.
 */
package com.belderel.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.belderel.Controller.RecipeController;
import com.belderel.Model.Recipe;
import com.belderel.Model.Tierlist;
import com.belderel.TFThelper.MainActivity;
import com.belderel.tfhelper.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ItemTierlist extends Fragment {
    /**
     * Returns the first recipe whose finalItem equals name. If none matches, or the recipes could
     * not be registered, it returns the placeholder built here, with id 0 and empty strings.
     */
    public static Recipe getRecipe(String name){
        Recipe recipe = new Recipe(0, "", "", "");
        // Registers the recipes lazily and then checks the flag again, so the search runs only if
        // registerItens set runRecipes.
        if(!RecipeController.runRecipes){
            RecipeController.registerItens();
        }
        if(RecipeController.runRecipes){
            for(Recipe r: RecipeController.itemRecipes){
                if(r.finalItem.equals(name)) {
                    recipe = r;
                    break;
                }
            }
        }
        return recipe;
    }
    /**
     * Inflates item_info with the two ingredient icons and the final icon of the first recipe
     * whose finalItem equals name, then shows it in a dialog built from the given builder.
     */
    public void showRecipe(Context ctx, String name, AlertDialog.Builder alert){
        if(!RecipeController.runRecipes){
            RecipeController.registerItens();
        }
        if(RecipeController.runRecipes) {
            for(Recipe r: RecipeController.itemRecipes){
                if(r.finalItem.equals(name) ){
                    final View customLayout = LayoutInflater.from(ctx)
                            .inflate(R.layout.item_info, null);
                    ImageView one = customLayout.findViewById(R.id.one);
                    ImageView two = customLayout.findViewById(R.id.two);
                    ImageView three = customLayout.findViewById(R.id.three);

                    // Each image sits in its own try, so a failure on one image leaves the other
                    // two set; getDrawable returns null for an unknown name, which leaves that
                    // image empty.
                    try {
                        one.setImageDrawable(getDrawable(ctx, r.itemA));
                    }catch(Exception e){

                    }
                    try {
                        two.setImageDrawable(getDrawable(ctx, r.itemB));

                    }catch(Exception e){

                    }
                    try {
                        three.setImageDrawable(getDrawable(ctx, r.finalItem));

                    }catch(Exception e){

                    }

                    // The same builder is reused on every tap of an icon, so the message is
                    // cleared here before the new layout is set.
                    alert
                            .setView(null).setMessage(null);
                    alert.setTitle(ctx.getString(R.string.recipe));
                    alert.setView(customLayout);
                    alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    });

                    alert.create().show();
                    // Only the first match is shown; a name with no recipe opens no dialog.
                    break;
                }
            }
        }
    }
    /**
     * Unlike ItemCombinationFragment, this records the transaction under the fixed name "tierlist"
     * rather than the fragment's class name.
     */
    private void setFragment(Fragment fragment) {
        try {
            if (!fragment.isAdded()) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, fragment);
                fragmentTransaction.addToBackStack("tierlist");
                fragmentTransaction.commit();
            }
        } catch (Exception e) {

        }
    }

    private DatabaseReference mDatabase;
    private DatabaseReference mTierlist;
    // The reference and child listener of the list on show, removed when another tab or no view
    // replaces it.
    private DatabaseReference mListened;
    private ChildEventListener mTierListener;
    /**
     * Receives one list per tier, holding the item names exactly as they came from the snapshot,
     * before any lower-casing.
     */
    private List<List<Tierlist>> mTierlistArray = new ArrayList<List<Tierlist>>();

    /**
     * Tier labels in display order; currentTier indexes the next label to hand out and is reset to
     * 0 before each updateList.
     */
    public ArrayList<String> Tiers = new ArrayList<>();
    public int currentTier =0;
    /**
     * Each call rebuilds the whole list for one reference. It must run with currentTier already at
     * 0, or the labels start part-way down Tiers.
     */
    public void updateList(View root, DatabaseReference mTierlist) {

        this.mTierlist = mTierlist;
        // With keepSynced false, the client does not keep this location synced while no listener
        // is attached.
        this.mTierlist.keepSynced(false);

        final ProgressBar spinner = root.findViewById(R.id.progressBar1);
        final LinearLayout dynamicContent = root.findViewById(R.id.lists);
        // Removes the previous tab's rows before the new listener replays the children, so two
        // tabs never mix on screen.
        if(dynamicContent.getChildCount()>0)
            dynamicContent.removeAllViews();

        // Each child of the reference is one tier with its list of items
        ChildEventListener childEventListener = new ChildEventListener() {

            @Override
            public void onChildAdded(@NonNull final DataSnapshot dataSnapshot, @Nullable String prevChildKey) {
                try {
                    List<Tierlist> listObj = new ArrayList<>();
                    mTierlistArray.add(listObj);


                    final View tierLine = getLayoutInflater().inflate(R.layout.tier_line, dynamicContent, false);
                    // One-element arrays let the anonymous Runnables below reassign these values,
                    // which Java forbids for captured locals.
                    final LinearLayout[] iconLines = {tierLine.findViewById(R.id.champion_ico)};
                    ((TextView) tierLine.findViewById(R.id.class_name)).setText(Tiers.get(currentTier));
                    // Labels follow the order in which children arrive: the first tier gets
                    // Tiers[0]. A seventh child asks for index 6 and throws, which the catch below
                    // handles.
                    currentTier++;
                    dynamicContent.addView(tierLine);

                    final int[] counter = {0};
                    final View[] iconLine = {getLayoutInflater().inflate(R.layout.champion_ico_line, iconLines[0], false)};
                    iconLines[0].addView(iconLine[0]);

                    // Hidden on the first tier received, so a reference with no children leaves
                    // the spinner showing.
                    spinner.setVisibility(View.GONE);
                    final Activity activity = getActivity();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                        final String[] name = {postSnapshot.getValue(String.class)};


                        listObj.add(new Tierlist(name[0]));

                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Runs after onChildAdded has returned, so exceptions here are not
                                // covered by its catch block. AsyncTask.execute uses the serial
                                // executor, so icons are queued in snapshot order. The activity
                                // is the one captured above, as the fragment may have left it by
                                // now; an icon that runs after that is skipped.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isAdded()) return;
                                        // Icons 1 to 5 raise the counter from 1 to 5 and fill the
                                        // first row. The sixth raises it to 6, which resets it to
                                        // 1 and appends a new row, so icons 6 to 10 fill row two
                                        // and icon 11 starts row three.
                                        counter[0]++;


                                        if (counter[0] == 6) {
                                            counter[0] = 1;
                                            iconLines[0] = tierLine.findViewById(R.id.champion_ico);
                                            iconLine[0] = getLayoutInflater().inflate(R.layout.champion_ico_line, iconLines[0], false);
                                            iconLines[0].addView(iconLine[0]);
                                        }

                                        LinearLayout iconRow = iconLine[0].findViewById(R.id.champion_ico);
                                        View itemIcon = getLayoutInflater().inflate(R.layout.item_icon, iconRow, false);
                                        iconRow.addView(itemIcon);



                                        // One builder per icon, tied to the root view's context
                                        // and CustomDialogTheme, and reused on every tap of that
                                        // icon.
                                        final AlertDialog.Builder alert = new AlertDialog.Builder(root.getContext(), R.style.CustomDialogTheme);

                                        // The name is lower-cased and its spaces removed before
                                        // the lookup, so "Foo Bar" looks for the drawable named
                                        // "foobar".
                                        name[0] = name[0].toLowerCase();
                                        name[0] = name[0].replace(" ", "");

                                        Drawable drawable = getDrawable(getContext(), name[0]);

                                        ImageView itemImage = itemIcon.findViewById(R.id.champion_img);

                                        itemImage.setImageDrawable(drawable);

                                        itemImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                // The normalized name is passed on, so a recipe is
                                                // found only when its finalItem is stored in that
                                                // same lower-case, space-free form.
                                                showRecipe(getContext(),name[0], alert);
                                            }
                                        });


                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e){

                    // Any failure while building a tier, such as running out of labels, shows a
                    // toast and moves to Table, which is pushed on the back stack as "tierlist".
                    Toast.makeText(root.getContext(), "Error, try again!", Toast.LENGTH_SHORT).show();

                    setFragment(new Table());
                }

            }

                @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String prevChildKey) {
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String prevChildKey) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };

        // A new listener is added on every call, and the previous tab's one is removed. Firebase
        // replays every existing child to each new listener.
        if (mTierListener != null) mListened.removeEventListener(mTierListener);
        // Remembering the reference is needed because removeEventListener must be called on the
        // same reference the listener was added to.
        mListened = this.mTierlist;
        mTierListener = this.mTierlist.addChildEventListener(childEventListener);

    }
    /**
     * getIdentifier returns 0 for an unknown name, and null is returned then, so that icon stays
     * empty.
     */
    public static Drawable getDrawable(Context context,  String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ResourcesCompat.getDrawable(context.getResources(), id, null);
    }
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private AdView mAdView;

    public ItemTierlist() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ItemTierlist.
     */
    public static ItemTierlist newInstance(String param1, String param2) {
        ItemTierlist fragment = new ItemTierlist();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_item_tierlist, container, false);
        // The activity is captured here, so the screen-name report uses it even if the fragment
        // detaches before the queued task runs.
        final Activity activity = getActivity();
        android.os.AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.mFirebaseAnalytics.setCurrentScreen(activity, "itemtierlist2", null /* class override */);



                    }
                });
            }
        });
        // Rebuilt on each view creation from string resources, in the order S, A, B, C, D, X.
        Tiers = new ArrayList<>(Arrays.asList(
                getContext().getString(R.string.tier_s), getContext().getString(R.string.tier_a),
                getString(R.string.tier_b), getContext().getString(R.string.tier_c),
                getContext().getString(R.string.tier_d), getContext().getString(R.string.tier_x)));
        // Resets the label index for the first updateList call at the end of this method.
        currentTier=0;
        final TextView basic = view.findViewById(R.id.basic);
        final TextView combined = view.findViewById(R.id.combinated);
        basic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentTier=0;

                // The tab restyling runs only on API 23 and above, since getColor with a theme
                // needs that level; below it, the list still switches but neither tab changes
                // look.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    basic.setTextColor(getResources().getColor(R.color.texto,
                            getResources().newTheme()));


                    basic.setBackgroundResource(R.drawable.tab_00_press);

                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    combined.setTextColor(getResources().getColor(R.color.texto_dourado,
                            getResources().newTheme()));


                    combined.setBackgroundResource(R.drawable.bg_button_top_00);

                }
                // Opens basicitems with the pressed style on this tab and the plain gold style on
                // the other.
                mDatabase = FirebaseDatabase.getInstance().getReference();
                mTierlist = FirebaseDatabase.getInstance().getReference().child("itemtierlist3")
                        .child("basicitems");

                updateList(view, mTierlist);

            }

        });
        combined.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentTier =0;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    combined.setTextColor(getResources().getColor(R.color.texto,
                            getResources().newTheme()));


                    combined.setBackgroundResource(R.drawable.tab_00_press);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    basic.setTextColor(getResources().getColor(R.color.texto_dourado,
                            getResources().newTheme()));


                    basic.setBackgroundResource(R.drawable.bg_button_top_00);


                }
                mDatabase = FirebaseDatabase.getInstance().getReference();
                // Same as the basic tab, with the two tabs' styles swapped and the combineditems
                // child read instead.
                mTierlist = FirebaseDatabase.getInstance().getReference().child("itemtierlist3")
                        .child("combineditems");

                updateList(view, mTierlist);


            }

        });
        // Initialize Firebase Database
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // The initial view loads basicitems, matching the basic tab.
        mTierlist = FirebaseDatabase.getInstance().getReference().child("itemtierlist3").child("basicitems");

        updateList(view, mTierlist);

        return view;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attach throw.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView adds the listener again.
        if (mTierListener != null) mListened.removeEventListener(mTierListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, onButtonPressed finds a null listener and does nothing.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
