// Stand-in for the FingerprintDialog library (me.aflak.libraries): a dialog with title, message, status text and a
// Cancel button that runs FingerprintManager.authenticate and reports the result to a FingerprintDialogCallback.
package me.aflak.libraries.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.aflak.libraries.callback.FingerprintDialogCallback;

@SuppressWarnings("deprecation")
public class FingerprintDialog {
    private final Context context;
    private int titleRes, messageRes, colorRes;
    private DialogAnimation.Enter enter;
    private DialogAnimation.Exit exit;
    private FingerprintDialogCallback callback;
    private Dialog dialog;
    private LinearLayout content;
    private TextView status;
    private CancellationSignal signal;

    private FingerprintDialog(Context context) {
        this.context = context;
    }

    public static FingerprintDialog initialize(Context context) {
        return new FingerprintDialog(context);
    }

    public FingerprintDialog title(int resId) {
        titleRes = resId;
        return this;
    }

    public FingerprintDialog message(int resId) {
        messageRes = resId;
        return this;
    }

    public FingerprintDialog enterAnimation(DialogAnimation.Enter enter) {
        this.enter = enter;
        return this;
    }

    public FingerprintDialog exitAnimation(DialogAnimation.Exit exit) {
        this.exit = exit;
        return this;
    }

    /** Colour resource of the scanning status text. */
    public FingerprintDialog circleScanningColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public FingerprintDialog callback(FingerprintDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setTextSize(20);
        if (titleRes != 0) title.setText(titleRes);
        TextView message = new TextView(context);
        if (messageRes != 0) message.setText(messageRes);
        status = new TextView(context);
        status.setText("Touch the fingerprint sensor");
        // The stub draws no fingerprint icon or scanning circle, where the library tints such a
        // circle with this colour.
        if (colorRes != 0) status.setTextColor(context.getColor(colorRes));
        status.setPadding(0, pad, 0, pad);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            if (signal != null) signal.cancel();
            close();
            if (callback != null) callback.onAuthenticationCancel();
        });
        content.addView(title);
        content.addView(message);
        content.addView(status);
        content.addView(cancel);

        dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        dialog.show();
        if (enter != null) slide(enter.side, 0, null);

        FingerprintManager fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fm == null) {
            status.setText("Fingerprint hardware unavailable");
            return;
        }
        signal = new CancellationSignal();
        try {
            // No CryptoObject is passed, so success is not tied to a keystore key, unlike the
            // library, which authenticates through a cipher built on its own key.
            fm.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    close();
                    if (callback != null) callback.onAuthenticationSucceeded();
                }

                @Override
                public void onAuthenticationFailed() {
                    status.setText("Fingerprint not recognized. Try again.");
                }

                @Override
                public void onAuthenticationError(int code, CharSequence msg) {
                    status.setText(msg);
                }

                @Override
                public void onAuthenticationHelp(int code, CharSequence msg) {
                    status.setText(msg);
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (SecurityException e) {
            status.setText(e.getMessage());
        }
    }

    // Slides the content between the given sides (-1 left, 0 centre, 1 right) of the screen, then runs end.
    private void slide(int from, int to, Runnable end) {
        float w = context.getResources().getDisplayMetrics().widthPixels;
        content.setTranslationX(from * w);
        android.view.ViewPropertyAnimator a = content.animate().translationX(to * w).setDuration(250);
        if (end != null) a.withEndAction(end);
    }

    // The callback runs at once; the dialog slides out (if asked) and is then dismissed.
    private void close() {
        final Dialog d = dialog;
        Runnable dismiss = () -> {
            // after the slide the activity may be gone, and with it the dialog's window
            if (d.isShowing() && !(context instanceof Activity && ((Activity) context).isDestroyed())) d.dismiss();
        };
        if (exit == null) dismiss.run();
        else slide(0, exit.side, dismiss);
    }
}
