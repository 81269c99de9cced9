/*
 * A menu screen with three buttons. Each button creates a new fragment and passes it to
 * setFragment(), which swaps it into the activity's R.id.frame container and adds the change to
 * the back stack, so Back returns here. Because all three buttons use the same helper, they share
 * its back-stack naming and its silent handling of failures.
 */
package com.belderel.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belderel.TFThelper.MainActivity;
import com.belderel.tfhelper.R;

/**
 * The table tab: lists the tier list, the item tier list and the team comps, and opens each.
 */
public class Table extends Fragment {
    public Table() {
        // Required empty public constructor
    }

    /**
     * The entry is named by the class name, as MainActivity's back handlers expect.
     */
    private void setFragment(Fragment fragment) {
        // Any exception, such as a commit after the activity has saved its state, is swallowed,
        // and the screen stays as it is.
        try {
            // A fragment that is already attached is not added again.
            if (!fragment.isAdded()) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // replace removes whatever fragment is in R.id.frame, this one included, before
                // adding the new one.
                fragmentTransaction.replace(R.id.frame, fragment);
                fragmentTransaction.addToBackStack(fragment.getClass().getName());
                fragmentTransaction.commit();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table, container, false);
        view.findViewById(R.id.bt_tierlist).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setFragment(new TierListFragment());
            }
        });
        view.findViewById(R.id.bt_itemtierlist).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setFragment(new ItemTierlist());
            }
        });
        view.findViewById(R.id.bt_teamcomps).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setFragment(new TeamComps());
            }
        });

        // Reports the screen to analytics as "table" each time the view is built.
        MainActivity.mFirebaseAnalytics.setCurrentScreen(getActivity(), "table", null);
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
