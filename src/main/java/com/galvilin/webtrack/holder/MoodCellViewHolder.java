/*
 * Holds a table cell's ImageView and picks its icon from an integer mood code in setData;
 * subclasses override setData to map codes to other icons.
 */
package com.galvilin.webtrack.holder;

import android.view.View;
import android.widget.ImageView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.galvilin.webtrack.R;

public class MoodCellViewHolder extends AbstractViewHolder {
    public final ImageView cell_image;

    public MoodCellViewHolder(View itemView) {
        super(itemView);
        // Looked up once per holder, so each setData call only swaps the image resource.
        cell_image = itemView.findViewById(R.id.cell_image);
    }

    public void setData(Object p_jData) {
        // 2 shows the happy icon, while 1 and any other value show the sad one; a null or
        // non-Integer argument throws on this cast.
        int moodType = (int) p_jData;
        int moodImageSource;

        switch (moodType) {
            case 1:
                moodImageSource = R.drawable.ic_sad;
                break;
            case 2:
                moodImageSource = R.drawable.ic_happy;
                break;
            default:
                moodImageSource = R.drawable.ic_sad;
        }

        // Set data
        this.cell_image.setImageResource(moodImageSource);
    }
}
