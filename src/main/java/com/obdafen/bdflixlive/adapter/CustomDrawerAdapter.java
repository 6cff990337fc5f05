/*
 * Fills each list row with a DrawerItem's icon and name, and inflates the given row layout only
 * when no recycled row is offered.
 */
package com.obdafen.bdflixlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.others.DrawerItem;

import java.util.List;

/**
 * Rows of icon and name, one per DrawerItem.
 */
public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

    /**
     * The row layout to inflate; it must contain drawer_icon and drawer_itemName, or the lookups
     * in getView return null.
     */
    private final int layoutResID;

    public CustomDrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> listItems) {
        super(context, layoutResourceID, listItems);
        this.layoutResID = layoutResourceID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, with only its icon and text overwritten; attachToRoot
        // is false so the list itself attaches the new row.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResID, parent, false);
        DrawerItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.drawer_icon)).setImageResource(item.getIconRes());
        ((TextView) row.findViewById(R.id.drawer_itemName)).setText(item.getName());
        return row;
    }
}
