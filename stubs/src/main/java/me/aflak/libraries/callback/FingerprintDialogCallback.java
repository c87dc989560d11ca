// Stand-in for the FingerprintDialog library (me.aflak.libraries): result callback of the dialog.
package me.aflak.libraries.callback;

public interface FingerprintDialogCallback {
    void onAuthenticationSucceeded();

    void onAuthenticationCancel();
}
