/*
 * Only nests a fragment callback interface taking a Uri.
 */
package com.belderel.Fragments;

import android.net.Uri;

public class DamageFormula {
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
