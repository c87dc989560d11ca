// Stand-in for CustomAlertDialogue (stream.customalert): an android.app.AlertDialog with title, message,
// one EditText per input hint (Style.INPUT) and positive/negative buttons. The positive button hands the
// typed lines to OnInputClicked, which decides whether to dismiss; without a listener a button dismisses.
package stream.customalert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class CustomAlertDialogue {
    /**
     * Only INPUT exists here, while the library also offers ALERT, SELECTOR and ACTIONSHEET
     * styles.
     */
    public enum Style { INPUT }

    public interface OnInputClicked { void OnClick(View view, Dialog dialog, ArrayList<String> inputList); }
    public interface OnNegativeClicked { void OnClick(View view, Dialog dialog); }

    private final Builder b;

    private CustomAlertDialogue(Builder b) { this.b = b; }

    public void show() {
        Context c = b.context;
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        box.setPadding(pad, 0, pad, 0);
        ArrayList<EditText> fields = new ArrayList<>();
        if (b.style == Style.INPUT && b.hints != null) {
            for (String hint : b.hints) {
                EditText field = new EditText(c);
                field.setHint(hint);
                field.setSingleLine();
                box.addView(field);
                fields.add(field);
            }
        }
        // A plain platform AlertDialog is built here, where the library draws its own styled
        // layout for each style.
        AlertDialog dialog = new AlertDialog.Builder(c).setTitle(b.title).setMessage(b.message).setView(box)
                .setPositiveButton(b.positiveText, null).setNegativeButton(b.negativeText, null).create();
        dialog.show();
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        style(positive, b.positiveColor, b.positiveTypeface);
        positive.setOnClickListener(v -> {
            ArrayList<String> input = new ArrayList<>();
            for (EditText field : fields) input.add(field.getText().toString());
            if (b.onInput != null) b.onInput.OnClick(v, dialog, input);
            else dialog.dismiss();
        });
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        style(negative, b.negativeColor, null);
        negative.setOnClickListener(v -> {
            if (b.onNegative != null) b.onNegative.OnClick(v, dialog);
            else dialog.dismiss();
        });
    }

    private void style(Button button, int colorRes, Typeface typeface) {
        if (colorRes != 0) button.setTextColor(b.context.getColor(colorRes));
        if (typeface != null) button.setTypeface(typeface);
    }

    public static class Builder {
        private final Context context;
        private Style style;
        private String title, message, positiveText, negativeText;
        private int positiveColor, negativeColor;
        private Typeface positiveTypeface;
        private OnInputClicked onInput;
        private OnNegativeClicked onNegative;
        private ArrayList<String> hints;

        public Builder(Context context) { this.context = context; }

        public Builder setStyle(Style style) { this.style = style; return this; }
        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setMessage(String message) { this.message = message; return this; }
        public Builder setPositiveText(String text) { positiveText = text; return this; }
        public Builder setPositiveColor(int colorRes) { positiveColor = colorRes; return this; }
        public Builder setPositiveTypeface(Typeface typeface) { positiveTypeface = typeface; return this; }
        public Builder setOnInputClicked(OnInputClicked listener) { onInput = listener; return this; }
        public Builder setNegativeText(String text) { negativeText = text; return this; }
        public Builder setNegativeColor(int colorRes) { negativeColor = colorRes; return this; }
        public Builder setOnNegativeClicked(OnNegativeClicked listener) { onNegative = listener; return this; }
        /**
         * Only single-line inputs exist here, so the library's multi-line box inputs have no
         * counterpart.
         */
        public Builder setLineInputHint(ArrayList<String> hints) { this.hints = hints; return this; }
        // The real library blurs this view behind the dialog; here the dialog's usual dim stands in.
        public Builder setDecorView(View decorView) { return this; }
        public CustomAlertDialogue build() { return new CustomAlertDialogue(this); }
    }
}
