/*
 * Shows a gender icon in a table cell by reusing MoodCellViewHolder's cell_image with its own
 * code-to-icon mapping.
 */
package com.galvilin.webtrack.holder;

import android.view.View;

import com.galvilin.webtrack.R;

public class GenderCellViewHolder extends MoodCellViewHolder {
    public GenderCellViewHolder(View p_jItemView) {
        super(p_jItemView);
    }

    @Override
    public void setData(Object p_jData) {
        // Gender Type
        int gender = (int) p_jData;
        int genderImageSource;

        switch (gender) {
            case 2:
                genderImageSource = R.drawable.ic_female;
                break;
            case 1:
                genderImageSource = R.drawable.ic_male;
                break;
            default:
                genderImageSource = R.drawable.ic_female;
        }

        // Set data
        this.cell_image.setImageResource(genderImageSource);
    }
}
