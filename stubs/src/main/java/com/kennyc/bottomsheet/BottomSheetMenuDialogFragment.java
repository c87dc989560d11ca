// Stand-in for the BottomSheet library (com.kennyc.bottomsheet): a DialogFragment whose AlertDialog lists
// the items of a menu resource as clickable rows; choosing one calls onSheetItemSelected and closes it.
package com.kennyc.bottomsheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class BottomSheetMenuDialogFragment extends DialogFragment {
    private BottomSheetListener listener;
    private int dismissEvent = BottomSheetListener.DISMISS_EVENT_CANCELLED;
    private boolean shown;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context c = requireContext();
        Menu menu = new PopupMenu(c, null).getMenu();
        new MenuInflater(c).inflate(requireArguments().getInt("sheet"), menu);
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        LinearLayout rows = new LinearLayout(c);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            TextView row = new TextView(c);
            row.setText(item.getTitle());
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setCompoundDrawablePadding(pad);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> {
                dismissEvent = BottomSheetListener.DISMISS_EVENT_ITEM_SELECTED;
                if (listener != null) listener.onSheetItemSelected(this, item, null);
                dismiss();
            });
            rows.addView(row);
        }
        ScrollView scroll = new ScrollView(c);
        scroll.addView(rows);
        // The rows go into a plain AlertDialog placed at the bottom of the window, with no sliding
        // or swipe-to-dismiss, whereas the real library shows them in a Material bottom sheet
        // dialog.
        AlertDialog dialog = new AlertDialog.Builder(c).setTitle(requireArguments().getString("title"))
                .setView(scroll).create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!shown && listener != null) listener.onSheetShown(this, null);
        shown = true;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) listener.onSheetDismissed(this, null, dismissEvent);
    }

    public static class Builder {
        private final Bundle args = new Bundle();
        private BottomSheetListener listener;

        public Builder(Context context) {
            // An activity that implements the listener gets the callbacks unless setListener names another.
            if (context instanceof BottomSheetListener) listener = (BottomSheetListener) context;
        }

        public Builder setSheet(int menuRes) { args.putInt("sheet", menuRes); return this; }
        public Builder setTitle(String title) { args.putString("title", title); return this; }
        public Builder setListener(BottomSheetListener listener) { this.listener = listener; return this; }

        public void show(FragmentManager manager) {
            BottomSheetMenuDialogFragment sheet = new BottomSheetMenuDialogFragment();
            sheet.setArguments(args);
            sheet.listener = listener;
            sheet.show(manager, "BottomSheetMenuDialogFragment");
        }
    }
}
