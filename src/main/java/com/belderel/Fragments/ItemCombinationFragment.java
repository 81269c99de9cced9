/*
 * Shows nine item cells around one selected item, and for each cell shows the ItemModel that
 * ItemController.findItemByRecipe returns for the pair of the selected value and the cell's value.
 * The selected value lives in the static field item, which every instance shares. Tapping a cell
 * writes that cell's number there through recipe, which opens a fresh instance of this fragment.
 * The new instance's onCreateView calls setup, which parses the value and fills the header and all
 * nine cells through setViewData. The more button opens ItemTableFragment instead, and both moves
 * go through setFragment onto the back stack.
 */
package com.belderel.Fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;
import com.belderel.Controller.ItemController;
import com.belderel.Model.ItemModel;
import com.belderel.Utils;
import com.belderel.tfhelper.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ItemCombinationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ItemCombinationFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so it outlives each instance and carries the tapped cell's number into the next one.
     * It is null until the first tap, and setup then falls back to item 1.
     */
    public static String item;
    /**
     * Set by each cell's click listener just before recipe reads it.
     */
    public int item_i = 0;
    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;
    private AdView mAdView;

    public ItemCombinationFragment() {
        // Required empty public constructor

    }
    /**
     * getIdentifier looks the name up as "drawable/<imageName>" in the app's own package, and
     * returns 0 when no such drawable exists.
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/"+imageName, null, context.getPackageName());
    }

    /**
     * item_value is the cell's number from 1 to 9, and item_selectedValue is the header item. The
     * cell whose number equals the selected value gets the highlighted style.
     */
    public void setViewData(View cell, TypedArray array, int item_value, int item_selectedValue) {
        try {
            TextView textView = cell.findViewById(com.facebook.R.id.text);
            ImageView imageview = cell.findViewById(R.id.item);
            View marker = cell.findViewById(R.id.marker);
            ImageView result = cell.findViewById(R.id.result);

            imageview.setBackgroundResource(R.drawable.border);
            // The selected cell gets the gray border, full opacity and a visible light marker,
            // overriding the plain border set just above.
            if(item_selectedValue == item_value){
                imageview.setBackgroundResource(R.drawable.border_gray);
                cell.findViewById(R.id.item).setAlpha(1);
                    marker.setBackgroundColor(Color.parseColor("#E3DACD"));
                    marker.setVisibility(View.VISIBLE);

            }else{
                // Other cells only get the gold marker colour; their marker visibility is not
                // changed here.
                marker.setBackgroundColor(Color.parseColor("#C99D3F"));

            }
            // The lookup takes the selected value first and the cell value second. For the
            // selected cell, both arguments are the same number.
            ItemModel itemModel = ItemController.findItemByRecipe(item_selectedValue, item_value);
            textView.setText(ItemController.getDescription(itemModel));
            // Values 1 to 9 map to array indices 0 to 8, so cell 3 reads index 2; -1 is returned
            // when that index holds no resource.
            imageview.setImageResource(array.getResourceId(item_value - 1, -1));
            result.setImageDrawable(Utils.getDrawable(itemModel.icon, getContext()));
        }catch(Exception e){
            // Steps already applied to the cell before the exception stay in place, so a cell can
            // end up partly filled.
            Toast.makeText(getContext(), getString(R.string.warning_cannot_connect), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Because item is static, any instance, including one whose view is rebuilt from the back
     * stack, fills itself from the last value stored here.
     */
    public void recipe(View v){
        item = String.valueOf(item_i);
        setFragment(new ItemCombinationFragment());
    }
    public void setup(View picker){
        TypedArray recipe = getResources().obtainTypedArray(R.array.recipe);
        ImageView selected = picker.findViewById(R.id.selected);

        TextView stats = picker.findViewById(R.id.stats);
        int item_selectedValue =0;
        try {
            // On the first visit item is null, so parseInt throws, the warning is logged and item
            // 1 is shown.
            item_selectedValue = Integer.parseInt(item);
        }catch (Exception e){
            Log.w("error", "fail on string conversion");
            item_selectedValue =1;
        }


            // The int widens to long for getItemById, so selected value 4 looks up id 4L.
            stats.setText(ItemController.getDescription(ItemController.getItemById(Long.valueOf(item_selectedValue))));

            // Uses the same 1-based to 0-based mapping as the cells, so selected value 1 reads
            // index 0.
            selected.setImageResource(recipe.getResourceId(item_selectedValue - 1, -1));

            // Every cell gets the same selected value, so exactly one of cells 1 to 9 matches it,
            // provided that value lies in that range.
            setViewData(picker.findViewById(R.id.one), recipe,1, item_selectedValue);
            setViewData(picker.findViewById(R.id.two), recipe,2, item_selectedValue);
            setViewData(picker.findViewById(R.id.three), recipe,3, item_selectedValue);
            setViewData(picker.findViewById(R.id.four), recipe,4, item_selectedValue);
            setViewData(picker.findViewById(R.id.five), recipe,5, item_selectedValue);
            setViewData(picker.findViewById(R.id.six), recipe,6, item_selectedValue);
            setViewData(picker.findViewById(R.id.seven), recipe,7, item_selectedValue);
            setViewData(picker.findViewById(R.id.eight), recipe,8, item_selectedValue);
            setViewData(picker.findViewById(R.id.nine), recipe,9, item_selectedValue);
            // The TypedArray is recycled only after the ninth cell has read from it, since it must
            // not be used after recycle.
            recipe.recycle();


    }
    /**
     * Replaces the content of R.id.frame and records the change under the fragment's class name,
     * which MainActivity's back handlers switch on. A fragment that is already added is skipped.
     * Any exception, including one from a detached fragment, is dropped silently.
     */
    private void setFragment(Fragment fragment) {
        try {
            if (!fragment.isAdded()) {

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.frame, fragment);
                fragmentTransaction.addToBackStack(fragment.getClass().getName());
                fragmentTransaction.commit();
            }
        }catch (Exception e){


        }
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ItemCombinationFragment.
     */
    public static ItemCombinationFragment newInstance(String param1, String param2) {
        ItemCombinationFragment fragment = new ItemCombinationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance; the default
        // constructor leaves both fields null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_item_combination, container, false);


        // Each of the nine listeners writes its own cell number into item_i before calling recipe,
        // so the value stored matches the tapped cell.
        root.findViewById(R.id.one).findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                item_i = 1;
                recipe(v);
            }
        });
        root.findViewById(R.id.two).findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                item_i = 2;
                recipe(v);
            }
        });
        root.findViewById(R.id.three).findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                item_i = 3;
                recipe(v);
            }
        });
        root.findViewById(R.id.four).findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                item_i = 4;
                recipe(v);
            }
        });
        root.findViewById(R.id.five).findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                item_i = 5;
                recipe(v);
            }
        });
        root.findViewById(R.id.six).findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                item_i = 6;
                recipe(v);
            }
        });
        root.findViewById(R.id.seven).findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                item_i = 7;
                recipe(v);
            }
        });
        root.findViewById(R.id.eight).findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                item_i = 8;
                recipe(v);
            }
        });
        root.findViewById(R.id.nine).findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                item_i = 9;
                recipe(v);
            }
        });

        // Unlike the cells, this does not touch item, so a later cell tap still starts from the
        // last stored value.
        root.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setFragment(new ItemTableFragment());
            }

        });
        // setup runs after the listeners are attached, and it reads the static item as it stands
        // when this view is created.
        setup(root);
        return root;
    }



    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener throws at once, so mListener
        // is never left unset while the fragment is attached.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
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
