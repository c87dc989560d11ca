// Stand-in for SingleDateAndTimePicker (com.github.florent37.singledateandtimepicker): an
// android.app.AlertDialog holding a DatePicker and a 24-hour TimePicker; OK hands the picked date and
// time (seconds 0, capped at maxDateRange) to the listener. The display listener gets this dialog,
// whose getDate() reads the pickers.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows a plain AlertDialog holding the platform DatePicker and a 24-hour TimePicker, unlike the
 * library, which shows its own wheel pickers. In this stub, bottomSheet() only moves that dialog's
 * window to the bottom of the screen. The display listener receives this dialog object, whereas
 * the library's display listener receives its picker view.
 */
public class SingleDateAndTimePickerDialog {
    public interface Listener { void onDateSelected(Date date); }
    public interface DisplayListener { void onDisplayed(SingleDateAndTimePickerDialog picker); }

    private final Builder b;
    private DatePicker datePicker;
    private TimePicker timePicker;

    private SingleDateAndTimePickerDialog(Builder b) { this.b = b; }

    public Date getDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date date = cal.getTime();
        return b.maxDate != null && date.after(b.maxDate) ? b.maxDate : date;
    }

    private void display() {
        Context c = b.context;
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        if (b.backgroundColor != null) box.setBackgroundColor(b.backgroundColor);
        if (b.title != null) {
            TextView title = new TextView(c);
            title.setText(b.title);
            title.setTextSize(20);
            title.setGravity(Gravity.CENTER);
            if (b.titleColor != null) title.setTextColor(b.titleColor);
            box.addView(title);
        }
        datePicker = new DatePicker(c);
        if (b.maxDate != null) datePicker.setMaxDate(b.maxDate.getTime());
        timePicker = new TimePicker(c);
        timePicker.setIs24HourView(true);
        if (b.todayText != null) {
            Button today = new Button(c);
            today.setText(b.todayText);
            if (b.mainColor != null) today.setTextColor(b.mainColor);
            today.setOnClickListener(v -> {
                Calendar now = Calendar.getInstance();
                datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            });
            box.addView(today);
        }
        box.addView(datePicker);
        box.addView(timePicker);
        ScrollView scroll = new ScrollView(c);
        scroll.addView(box);
        AlertDialog dialog = new AlertDialog.Builder(c).setView(scroll).setPositiveButton("OK", null).create();
        if (b.bottomSheet) dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (b.mainColor != null) ok.setTextColor(b.mainColor);
        ok.setOnClickListener(v -> {
            Date date = getDate();
            dialog.dismiss();
            if (b.listener != null) b.listener.onDateSelected(date);
        });
        if (b.displayListener != null) b.displayListener.onDisplayed(this);
    }

    public static class Builder {
        private final Context context;
        private boolean bottomSheet;
        private Integer backgroundColor, mainColor, titleColor;
        private Date maxDate;
        private String todayText, title;
        private Listener listener;
        private DisplayListener displayListener;

        public Builder(Context context) { this.context = context; }

        public Builder bottomSheet() { bottomSheet = true; return this; }
        public Builder backgroundColor(int color) { backgroundColor = color; return this; }
        public Builder mainColor(int color) { mainColor = color; return this; }
        public Builder titleTextColor(int color) { titleColor = color; return this; }
        public Builder maxDateRange(Date max) { maxDate = max; return this; }
        public Builder todayText(String text) { todayText = text; return this; }
        public Builder title(String title) { this.title = title; return this; }
        public Builder listener(Listener listener) { this.listener = listener; return this; }
        public Builder displayListener(DisplayListener listener) { displayListener = listener; return this; }

        public void display() { new SingleDateAndTimePickerDialog(this).display(); }
    }
}
