// Stand-in for the BottomSheet library (com.kennyc.bottomsheet): callbacks of BottomSheetMenuDialogFragment.
package com.kennyc.bottomsheet;

import android.view.MenuItem;

public interface BottomSheetListener {
    int DISMISS_EVENT_CANCELLED = 0;      // closed without choosing (back, outside touch)
    int DISMISS_EVENT_ITEM_SELECTED = 1;  // closed because an item was chosen

    void onSheetShown(BottomSheetMenuDialogFragment sheet, Object object);

    void onSheetItemSelected(BottomSheetMenuDialogFragment sheet, MenuItem item, Object object);

    void onSheetDismissed(BottomSheetMenuDialogFragment sheet, Object object, int dismissEvent);
}
