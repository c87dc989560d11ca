// Stand-in for the DialogSheet library (com.marcoscg.dialogsheet): an android.app.AlertDialog at the
// bottom of the screen with the title, message, icon and buttons the caller sets; a button with empty
// text is not shown, and pressing one dismisses the dialog and calls that button's listener.
package com.marcoscg.dialogsheet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Everything is built on an android.app.AlertDialog placed at the bottom of the window, whereas
 * the real library shows a Material bottom sheet dialog with its own layout, so the title, message
 * and button views styled in show are the platform alert's.
 */
public class DialogSheet {
    public interface OnPositiveClickListener { void onClick(View v); }
    public interface OnNegativeClickListener { void onClick(View v); }

    private final Context context;
    private final AlertDialog dialog;
    private View.OnClickListener positive, negative;
    private Integer titleColor, messageColor, buttonsColor, backgroundColor;
    private float titleSize;
    private boolean coloredNavigationBar;

    public DialogSheet(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
    }

    public DialogSheet setTitle(String title) { dialog.setTitle(title); return this; }
    public DialogSheet setMessage(String message) { dialog.setMessage(message); return this; }
    public DialogSheet setIconDrawable(Drawable icon) { dialog.setIcon(icon); return this; }
    public DialogSheet setCancelable(boolean cancelable) { dialog.setCancelable(cancelable); return this; }
    public DialogSheet setTitleTextSize(int sp) { titleSize = sp; return this; }
    public DialogSheet setTitleTextColor(int color) { titleColor = color; return this; }
    public DialogSheet setMessageTextColor(int color) { messageColor = color; return this; }
    public DialogSheet setBackgroundColor(int color) { backgroundColor = color; return this; }
    public DialogSheet setButtonsColorRes(int colorRes) { buttonsColor = context.getColor(colorRes); return this; }
    public DialogSheet setColoredNavigationBar(boolean colored) { coloredNavigationBar = colored; return this; }

    public DialogSheet setPositiveButton(String text, OnPositiveClickListener listener) {
        positive = button(DialogInterface.BUTTON_POSITIVE, text, listener == null ? null : listener::onClick);
        return this;
    }

    public DialogSheet setNegativeButton(String text, OnNegativeClickListener listener) {
        negative = button(DialogInterface.BUTTON_NEGATIVE, text, listener == null ? null : listener::onClick);
        return this;
    }

    private View.OnClickListener button(int which, String text, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) return null;
        dialog.setButton(which, text, (DialogInterface.OnClickListener) null);
        return v -> {
            dialog.dismiss();
            if (listener != null) listener.onClick(v);
        };
    }

    public void show() {
        dialog.show();
        Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        if (backgroundColor != null) {
            w.setBackgroundDrawable(new ColorDrawable(backgroundColor));
            if (coloredNavigationBar) w.setNavigationBarColor(backgroundColor);
        }
        TextView title = w.findViewById(context.getResources().getIdentifier("alertTitle", "id", "android"));
        if (title != null && titleColor != null) title.setTextColor(titleColor);
        if (title != null && titleSize > 0) title.setTextSize(titleSize);
        TextView message = w.findViewById(android.R.id.message);
        if (message != null && messageColor != null) message.setTextColor(messageColor);
        wire(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positive);
        wire(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negative);
    }

    private void wire(Button b, View.OnClickListener listener) {
        if (b == null || listener == null) return;
        b.setOnClickListener(listener); // replaces AlertDialog's posted click so the effect is immediate
        if (buttonsColor != null) b.setTextColor(buttonsColor);
    }
}
