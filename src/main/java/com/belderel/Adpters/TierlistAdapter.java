/*
 * Turns a list of Tierlist entries into list rows by inflating the layout passed to the
 * constructor, and reuses recycled row views where it can.
 */
package com.belderel.Adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belderel.Model.Tierlist;

import java.util.List;

public class TierlistAdapter extends ArrayAdapter<Tierlist> {

    Context mContext;
    int _layoutId;
    private List<Tierlist> list;

    /**
     * The context and layout id are kept so getView can inflate rows later. The list is also
     * handed to ArrayAdapter, which reports the row count.
     */
    public TierlistAdapter(Context context, int resource, List<Tierlist> objects) {
        super(context, resource, objects);
        mContext = context;
        _layoutId = resource;
        list = objects;
    }


    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // A view is inflated only when the list has no recycled row to pass in. Otherwise that row
        // is returned as it is.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(_layoutId, parent, false);
        }

        return v;
    }

}
