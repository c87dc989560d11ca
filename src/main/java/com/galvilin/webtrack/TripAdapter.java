/*
 * Binds TripItem rows into the trip_list_item layout for a ListView, showing each trip's name and
 * distance. getView either inflates a fresh row and caches its two TextViews in a ViewHolder kept
 * as the view tag, or takes a recycled row and reads the holder back from its tag. lastPosition
 * persists across calls, so each bound row slides in from a direction that follows the scroll.
 */
package com.galvilin.webtrack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TripAdapter extends ArrayAdapter<TripItem> {
    private ArrayList<TripItem> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView tripName;
        TextView distance;
    }

    public TripAdapter(ArrayList<TripItem> data, Context context) {
        super(context, R.layout.trip_list_item, data);
        this.dataSet = data;
        this.mContext=context;

    }

    /**
     * Position of the last row bound; starting at -1 makes row 0 count as moving forward.
     */
    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        TripItem dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.trip_list_item, parent, false);
            viewHolder.tripName = convertView.findViewById(R.id.tripName);
            viewHolder.distance = convertView.findViewById(R.id.distance);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        // A position above the last one means scrolling down, so the row rises from the bottom:
        // after row 5, row 6 uses up_from_bottom while row 4 uses down_from_top.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        result.startAnimation(animation);
        lastPosition = position;

        viewHolder.tripName.setText(dataModel.getTripName());
        viewHolder.distance.setText(dataModel.getTripDistance());


        return  convertView;
    }
}
