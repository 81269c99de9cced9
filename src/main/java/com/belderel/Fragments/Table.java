package com.belderel.Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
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
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public Table() {
        // Required empty public constructor
    }

    public static Table newInstance(String param1, String param2) {
        Table fragment = new Table();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The entry is named by the class name, as MainActivity's back handlers expect.
     */
    private void setFragment(Fragment fragment) {
        try {
            if (!fragment.isAdded()) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, fragment);
                fragmentTransaction.addToBackStack(fragment.getClass().getName());
                fragmentTransaction.commit();
            }
        } catch (Exception e) {

        }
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

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.mFirebaseAnalytics.setCurrentScreen(getActivity(), "table", null);
                    }
                });
            }
        });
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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
