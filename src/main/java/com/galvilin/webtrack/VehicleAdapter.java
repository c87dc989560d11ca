/*
 * Binds VehicleDataModel rows into the car_list_item layout for a ListView, showing registration
 * number, terminal and a thumbnail image. getView inflates a new row and caches its views in a
 * ViewHolder stored as the tag, or reuses a recycled row by reading that holder back. lastPosition
 * is shared across calls to pick the slide direction of each bound row.
 */
package com.galvilin.webtrack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class VehicleAdapter extends ArrayAdapter<VehicleDataModel> {
    private ArrayList<VehicleDataModel> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView regNo;
        TextView terminal;

        RelativeLayout thumbnailContainer;
        ImageView thumbnail;

        LinearLayout infoView;
    }

    public VehicleAdapter(ArrayList<VehicleDataModel> data, Context context) {
        super(context, R.layout.car_list_item, data);
        this.dataSet = data;
        this.mContext=context;

    }

    /**
     * Index of the last row bound; -1 lets row 0 animate as a forward move.
     */
    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        VehicleDataModel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // Only a fresh inflate runs the findViewById lookups; a recycled row must already carry
        // the holder in its tag, or the cast in the else branch returns nothing usable.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.car_list_item, parent, false);
            viewHolder.regNo = convertView.findViewById(R.id.regNo);
            viewHolder.terminal = convertView.findViewById(R.id.terminal);


            viewHolder.thumbnail = convertView.findViewById(R.id.thumbnail);
            viewHolder.thumbnailContainer = convertView.findViewById(R.id.thumbnailContainer);
            viewHolder.infoView = convertView.findViewById(R.id.infoView);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        // Rows past the last bound position slide up from the bottom, earlier ones drop from the
        // top; after row 3, row 4 uses up_from_bottom and row 2 down_from_top.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        result.startAnimation(animation);
        lastPosition = position;

        viewHolder.regNo.setText(dataModel.regNo);
        viewHolder.terminal.setText(dataModel.getTerminal());
        // thumbnailImage is a drawable resource id, resolved through the context's resources on
        // every bind and set as the thumbnail's background rather than its image.
        viewHolder.thumbnail.setBackground(mContext.getResources().getDrawable(dataModel.getThumbnailImage()));


        return  convertView;
    }
}
