/*
 * Builds each dashboard row from a GridListItem: the background takes the item's colour resource
 * and six text views take its strings. Rows are recycled as the list scrolls.
 */
package com.galvilin.webtrack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** One dashboard row per vehicle, on its status colour. */
public class GridAdapter extends ArrayAdapter<GridListItem> {

    public GridAdapter(ArrayList<GridListItem> data, Context context) {
        super(context, R.layout.grid_list_item, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridListItem item = getItem(position);
        // A recycled row is reused as is, and every field is set again below, so no value from its
        // previous item survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_list_item, parent, false);
        }
        // item.color is a colour resource id, not an ARGB value, so it is resolved through the
        // resources first.
        convertView.findViewById(R.id.gridItem).setBackgroundColor(getContext().getResources().getColor(item.color));
        ((TextView) convertView.findViewById(R.id.regNo)).setText(item.regNo);
        ((TextView) convertView.findViewById(R.id.location)).setText(item.lastLocation);
        ((TextView) convertView.findViewById(R.id.datetime)).setText(item.lastLocationTime);
        ((TextView) convertView.findViewById(R.id.speed)).setText(item.speed);
        ((TextView) convertView.findViewById(R.id.status)).setText(item.status);
        ((TextView) convertView.findViewById(R.id.duration)).setText(item.duration);
        return convertView;
    }
}
