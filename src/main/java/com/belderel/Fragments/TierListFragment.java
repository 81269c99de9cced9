/*
 * Builds a tier list screen from the Firebase Realtime Database node "tierlist4/all": each child
 * of that node becomes one tier row, labelled from Tiers in arrival order, and each string inside
 * it becomes a champion icon added on the UI thread, five per row. Tapping an icon shows a dialog
 * with up to three recommended items and their two recipe parts from Champion.championInfo, or
 * calls Champion().loadInfo when Champion.runChampions is false. onCreateView resets the labels
 * and tier counter before attaching the listener, and onDestroyView detaches it again.
 */
package com.belderel.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.belderel.Model.ChampionInfo;
import com.belderel.Model.ChampionModel;
import com.belderel.Model.Recipe;
import com.belderel.Model.Tierlist;
import com.belderel.TFThelper.MainActivity;
import com.belderel.tfhelper.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TierListFragment extends Fragment {

    /**
     * Index into Tiers for the next tier row; each onChildAdded uses it, then increments it, and
     * onCreateView resets it to 0. A seventh child would make Tiers.get throw, which the catch in
     * onChildAdded turns into a toast and a switch to Table.
     */
    public int currentTier=0;
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    private OnFragmentInteractionListener mListener;
    private DatabaseReference mDatabase;
    /**
     * Points at "tierlist4/all"; it is set in updateList, which must run before onDestroyView uses
     * it to remove the listener.
     */
    private DatabaseReference mTierlist;
    // Removed with the view; onCreateView adds a new one.
    private ChildEventListener mTierListener;
    private AdView mAdView;

    public TierListFragment() {
        // Required empty public constructor
    }

    /**
     * Holds one list per tier child, filled with Tierlist entries in snapshot order; it is only
     * appended to in the shown code.
     */
    private List<List<Tierlist>> mTierlistArray = new ArrayList<>();
    /**
     * Six tier labels, S through E, rebuilt from string resources in onCreateView.
     */
    public ArrayList<String> Tiers=new ArrayList<>();

    /**
     * Looks up the first ChampionInfo whose name equals championName exactly, fills up to three
     * item slots and shows the dialog. Callers pass the normalized name (lowercase, no spaces), so
     * championInfo names must use the same form. When the data is not ready yet, it only starts
     * loadInfo and shows nothing, so a later tap is needed.
     */
    public void showInfo(final String championName , final AlertDialog.Builder alertDialog){

        if (Champion.runChampions){
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View layoutItem = inflater.inflate(R.layout.recommended_info, null);
            boolean found=false;
            for (ChampionInfo x:Champion.championInfo){
                if (x.name.equals(championName)){

                    // The plus sign is shown before the try, and any exception from the drawable
                    // or recipe lookups is swallowed, so a slot can stay partly filled while its
                    // plus sign still shows.
                    if (x.items.size()>=1){
                        ImageView one= layoutItem.findViewById(R.id.one);
                        TextView plusOne= layoutItem.findViewById(R.id.plusone);
                        plusOne.setVisibility(View.VISIBLE);
                        try {
                            one.setImageDrawable(getDrawable(x.items.get(0)));
                            Recipe recipe=ItemTierlist.getRecipe(x.items.get(0));
                            ImageView oneA= layoutItem.findViewById(R.id.oneA);
                            ImageView oneB= layoutItem.findViewById(R.id.oneB);
                            oneA.setImageDrawable(getDrawable(recipe.itemA));
                            oneB.setImageDrawable(getDrawable(recipe.itemB));
                        }catch (Exception e){

                        }
                    }
                    // Same pattern for the second item, using the twoC and twoD recipe slots.
                    if (x.items.size()>=2){
                        ImageView two= layoutItem.findViewById(R.id.two);
                        TextView plusTwo= layoutItem.findViewById(R.id.plustwo);
                        plusTwo.setVisibility(View.VISIBLE);
                        try {
                            two.setImageDrawable(getDrawable(x.items.get(1)));
                            Recipe recipe=ItemTierlist.getRecipe(x.items.get(1));
                            ImageView twoC= layoutItem.findViewById(R.id.twoC);
                            ImageView twoD= layoutItem.findViewById(R.id.twoD);
                            twoC.setImageDrawable(getDrawable(recipe.itemA));
                            twoD.setImageDrawable(getDrawable(recipe.itemB));
                        }catch (Exception e){

                        }
                    }
                    // Same pattern for the third item, using the threeE and threeF recipe slots.
                    if (x.items.size()>=3){
                        ImageView three= layoutItem.findViewById(R.id.three);
                        TextView plusThree= layoutItem.findViewById(R.id.plusthree);
                        plusThree.setVisibility(View.VISIBLE);
                        try {
                            three.setImageDrawable(getDrawable(x.items.get(2)));
                            Recipe recipe=ItemTierlist.getRecipe(x.items.get(2));
                            ImageView threeE= layoutItem.findViewById(R.id.threeE);
                            ImageView threeF= layoutItem.findViewById(R.id.threeF);
                            threeE.setImageDrawable(getDrawable(recipe.itemA));
                            threeF.setImageDrawable(getDrawable(recipe.itemB));
                        }catch (Exception e){

                        }
                    }

                    found=true;
                    break;
                }
            }
            // No matching ChampionInfo means no dialog at all, not an empty one.
            if (!found){
                return;
            }
            // One builder is reused for every tap on the same icon, so the previous view and
            // message are cleared before they are set again.
            alertDialog.setView(null)
                    .setMessage(null);
            alertDialog.setTitle(getContext().getString(R.string.alert_info));
            // Capitalizes only the first letter: "ahri" becomes a new line followed by "(Ahri)".
            alertDialog.setMessage("\n" + "(" + championName.substring(0,1).toUpperCase() + championName.substring(1) + ")");
            alertDialog.setView(layoutItem);
            alertDialog.setNegativeButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    });
            alertDialog.create().show();
        }else{
            // Kicks off loading of the champion info that the branch above depends on.
            new Champion().loadInfo();
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name, and null is returned then, so that image stays
     * empty.
     */
    public Drawable getDrawable(String image){
        // The name must be a drawable resource name in this app's package. For example, "ahri"
        // resolves to the id of the drawable named ahri, if one exists.
        int resourceId = getContext().getResources().getIdentifier(image, "drawable", getContext().getPackageName());
        return resourceId == 0 ? null : ResourcesCompat.getDrawable(getResources(),resourceId,null);
    }

    /**
     * Rarity is 1-based: rarity 1 picks the first entry of border_colors. A value of 0, or one
     * past the array length, throws ArrayIndexOutOfBoundsException. An entry that Color.parseColor
     * can't read throws IllegalArgumentException. The view's background must be non-null, because
     * the colour is drawn over it with SRC_OVER.
     */
    public void setBorder(ImageView img, int rarity){
        String []borderColors=getResources().getStringArray(R.array.border_colors);
        int color= Color.parseColor(borderColors[rarity-1]);
        img.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_OVER);
    }

    /**
     * Replaces the content of R.id.frame and pushes the change onto the back stack as "tierlist".
     * Any exception is swallowed, for example when getActivity() returns null after the fragment
     * has detached.
     */
    private void setFragment(Fragment newFragment)
    {
        try{
            if (!newFragment.isAdded()) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, newFragment);
                fragmentTransaction.addToBackStack("tierlist");
                fragmentTransaction.commit();
            }
        }catch (Exception e){

        }

    }


    public void updateList(final View view){

        mDatabase =  FirebaseDatabase.getInstance().getReference();
        mTierlist =  FirebaseDatabase.getInstance().getReference().child("tierlist4").child("all");
        // Turns off keepSynced, so this node is not kept cached locally; data arrives through the
        // listener below.
        mTierlist.keepSynced(false);

        final ProgressBar progressBar= view.findViewById(R.id.progressBar1);


        // Only onChildAdded does work. The listener reports each existing child once and then each
        // child added later, and every call creates a new tier row.
        ChildEventListener tierListener = new ChildEventListener()  {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                try{
                    final List <Tierlist> tierEntries = new ArrayList<>();
                    // The entry list is registered before the row is built, so a child that fails
                    // later in this block still leaves an empty list behind.
                    mTierlistArray.add(tierEntries);
                    LinearLayout linearLayoutMain = view.findViewById(R.id.lists);
                    // Runs before any queued icon reads Champion.championPool.
                    Champion.championList();

                    final View tierLine = getLayoutInflater().inflate(R.layout.tier_line, linearLayoutMain, false);

                    // One-element arrays let the anonymous runnables replace the current row and
                    // counter, since captured locals must be effectively final.
                    final LinearLayout[] iconLines = {tierLine.findViewById(R.id.champion_ico)};


                    final TextView tierLabel=tierLine.findViewById(R.id.class_name);


                    // The label depends on arrival order: the first child becomes S, the second A,
                    // and so on.
                    tierLabel.setText(Tiers.get(currentTier));
                    currentTier++;

                    linearLayoutMain.addView(tierLine);

                    // Counts icons in the current row; the first row is inflated up front so the
                    // first icon has somewhere to go.
                    final int[] iconIndex = {0};
                    final View[] iconLine = {getLayoutInflater().inflate(R.layout.champion_ico_line, iconLines[0], false)};
                    iconLines[0].addView(iconLine[0]);

                    progressBar.setVisibility(View.GONE);

                    // Captured here, as the fragment may have left its activity by the time a
                    // queued icon runs; such an icon is skipped.
                    final Activity activity = getActivity();
                    // Each entry is read as a String; the Tierlist keeps the raw name, while the
                    // icon later uses the normalized form.
                    for (DataSnapshot dataList : dataSnapshot.getChildren()) {
                        final String[] name={dataList.getValue(String.class)};
                        tierEntries.add(new Tierlist(name[0]));

                        // Each icon is built later on the UI thread, after onChildAdded has
                        // returned, so exceptions thrown there are not caught by the try above.
                        AsyncTask.execute(new Runnable() {

                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isAdded()) return;

                                        // five icons per row, then start a new row
                                        iconIndex[0]++;
                                        // Icons 1 to 5 fill the current row; the sixth sees 6,
                                        // resets the count to 1 and starts a new row. Twelve names
                                        // therefore give rows of 5, 5 and 2.
                                        if (iconIndex[0] == 6) {

                                            iconIndex[0]=1;

                                            // Each new row is appended to this tier's champion_ico
                                            // container, so rows stack inside one tier line.
                                            iconLines[0] = tierLine.findViewById(R.id.champion_ico);
                                            iconLine[0] = getLayoutInflater().inflate(R.layout.champion_ico_line, iconLines[0], false);
                                            iconLines[0].addView(iconLine[0]);
                                        }

                                        LinearLayout iconRow = iconLine[0].findViewById(R.id.champion_ico);
                                        final View championIcon = getLayoutInflater().inflate(R.layout.champion_icon, iconRow, false);
                                        iconRow.addView(championIcon);



                                        // Normalizes the name for the drawable and championPool
                                        // lookups: "Jarvan IV" becomes "jarvaniv".
                                        name[0] =name[0].toLowerCase().replace(" ","");
                                        Drawable icon = getDrawable(name[0]);
                                        ImageView ico = championIcon.findViewById(R.id.champion_img);
                                        // A dialog builder is created per icon and reused by every
                                        // tap on that icon.
                                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(view.getContext(),  R.style.CustomDialogTheme);
                                        ico.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showInfo(name[0], alertDialog);
                                            }
                                        });
                                        ico.setImageDrawable(icon);

                                        // Fixed fallback model with price 1, used when the name is
                                        // not in championPool, so the icon still gets a border and
                                        // type icons.
                                        ChampionModel champion= new ChampionModel("jarvaniv", ChampionModel.origin.Darkstar, ChampionModel.classes.Protector,1);
                                        for(ChampionModel m: Champion.championPool){
                                            if (m.name.equals(name[0])){
                                                champion=m;
                                                break;
                                            }
                                        }
                                        // price is passed as the 1-based rarity for the border
                                        // colour.
                                        setBorder(ico,champion.price);
                                        //load class type
                                        ImageView classType = championIcon.findViewById(R.id.one);
                                        // char_class is an ordinal into classes.values(), and the
                                        // constant's name is lowercased to form a drawable name:
                                        // Protector becomes "protector".
                                        classType.setImageDrawable(getDrawable
                                                (ChampionModel.classes.values()[champion.char_class].toString().replace("I","i").toLowerCase()));
                                        //load class2 or origin2 type
                                        ImageView secondType = championIcon.findViewById(R.id.two);
                                        // A second origin takes precedence over a second class,
                                        // and -1 means none. When both are -1, the icon is hidden
                                        // with INVISIBLE, so it still takes up its space in the
                                        // layout.
                                        if (champion.char_origin2!=-1){
                                            secondType.setImageDrawable(getDrawable
                                                    (ChampionModel.origin.values()[champion.char_origin2].toString().replace("I","i").toLowerCase()));
                                        }else if (champion.char_class2!=-1){
                                            secondType.setImageDrawable(getDrawable
                                                    (ChampionModel.classes.values()[champion.char_class2].toString().replace("I","i").toLowerCase()));
                                        }else{
                                            secondType.setVisibility(View.INVISIBLE);
                                        }
                                        //load origin type
                                        ImageView originType = championIcon.findViewById(R.id.three);
                                        originType.setImageDrawable(getDrawable
                                                (ChampionModel.origin.values()[champion.char_origin].toString().replace("I","i").toLowerCase()));
                                    }
                                });
                            }
                        });
                    }
                }catch (Exception e){
                    // Any failure while building the row shows a toast and replaces this screen
                    // with Table.
                    Toast.makeText(view.getContext(),"Error, try again!",Toast.LENGTH_SHORT).show();
                    setFragment(new Table());
                }
            }
            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        // The returned listener is kept so onDestroyView can remove exactly this registration.
        mTierListener = mTierlist.addChildEventListener(tierListener);
    }

    /**
     * Stores both values in the argument bundle, which survives recreation of the fragment, and
     * onCreate reads them back.
     */
    public static TierListFragment newInstance(String param1, String param2) {
        TierListFragment fragment = new TierListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts loading champion info on every resume, so showInfo can find it on later taps.
        new Champion().loadInfo();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=(inflater.inflate(R.layout.fragment_tier_list, container, false));

        // Rebuilt on every view creation, so the labels come from the current resources.
        Tiers=new ArrayList<>(Arrays.asList(getContext().getString(R.string.tier_s),
           getContext().getString(R.string.tier_a),
           getString(R.string.tier_b),
           getContext().getString(R.string.tier_c),
           getContext().getString(R.string.tier_d),
           getContext().getString(R.string.tier_e)));

        // Reset before updateList, so the rows of a recreated view are labelled starting from S
        // again.
        currentTier=0;
        updateList(view);

        final Activity activity = getActivity();
        // Reports the "tierlist" screen to analytics through the static
        // MainActivity.mFirebaseAnalytics, after a hop onto a background thread and back to the UI
        // thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        MainActivity.mFirebaseAnalytics.setCurrentScreen(activity, "tierlist", null /* class override */);
                    }
                });
            }
        });
        return view;
    }

    /**
     * Forwards the URI to the host activity, but only while the fragment is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; otherwise attaching throws a
        // RuntimeException.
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
        // Stops further rows being added to a destroyed view; the next onCreateView registers a
        // fresh listener.
        mTierlist.removeEventListener(mTierListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference, so onButtonPressed does nothing after detach.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
