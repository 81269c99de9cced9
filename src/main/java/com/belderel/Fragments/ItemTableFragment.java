/*
 * Builds a 10 by 10 grid of image cells when the view is created. The header row and header column
 * show the nine basic item icons from the recipe resource array. Each inner cell asks
 * ItemController which item its row and column ids combine into and shows that item's icon.
 * setup() must run on the inflated view before it is returned, because it fills the
 * R.id.item_table it finds there.
 */
package com.belderel.Fragments;

import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belderel.Controller.ItemController;
import com.belderel.Model.ItemModel;
import com.belderel.TFThelper.MainActivity;
import com.belderel.Utils;
import com.belderel.tfhelper.R;

/**
 * The table of every pair of basic items (the recipe array, ids 1 to 9 in its order) and the item
 * they make. Tapping a cell shows that item's description.
 */
public class ItemTableFragment extends Fragment {
    public ItemTableFragment() {
        // Required empty public constructor
    }

    /**
     * Every cell is a 34 dp square with a 1 px margin on each side and the border background. It
     * is appended to the end of the row, so the order of the calls is the column order.
     */
    private ImageView cell(TableRow row) {
        ImageView imageView = new ImageView(getContext());
        int size = Utils.convertDpToPixel(34, getContext());
        TableRow.LayoutParams params = new TableRow.LayoutParams(size, size);
        params.setMargins(1, 1, 1, 1);
        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(R.drawable.border);
        row.addView(imageView);
        return imageView;
    }

    /**
     * Row 0 and column 0 hold the basic items; each other cell the item of its row and column.
     * A cell whose item or icon is missing stays empty.
     */
    public void setup(View view) {
        // Recycled at the end of setup. An item's index in this array is its id minus 1.
        TypedArray recipe = getResources().obtainTypedArray(R.array.recipe);
        TableLayout table = view.findViewById(R.id.item_table);
        TableRow header = new TableRow(getContext());
        // Blank corner cell above the row headers.
        cell(header);
        for (int col = 1; col <= 9; col++) {
            // Column id col reads array index col - 1, so column 1 shows entry 0; -1 is the
            // fallback when an entry is not a resource.
            cell(header).setImageResource(recipe.getResourceId(col - 1, -1));
        }
        table.addView(header);
        for (int row = 1; row <= 9; row++) {
            TableRow tableRow = new TableRow(getContext());
            // The row header uses the same mapping: row id 3 shows the icon at index 2.
            cell(tableRow).setImageResource(recipe.getResourceId(row - 1, -1));
            for (int col = 1; col <= 9; col++) {
                ImageView result = cell(tableRow);
                try {
                    // For example, row 3 and column 5 look up findItemByRecipe(3, 5). The final
                    // local lets the click listener capture the item.
                    final ItemModel itemModel = ItemController.findItemByRecipe(row, col);
                    result.setImageDrawable(Utils.getDrawable(itemModel.icon, getContext()));
                    result.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Toast.makeText(getContext(), ItemController.getDescription(itemModel), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e) {

                }
            }
            table.addView(tableRow);
        }
        // Releases the TypedArray after its last read; it must not be read after this line.
        recipe.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_table, container, false);
        setup(view);

        // Reports the screen to analytics as "itemtable".
        MainActivity.mFirebaseAnalytics.setCurrentScreen(getActivity(), "itemtable", null);
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
