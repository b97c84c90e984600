/*
 * Runs one fingerprint authentication through FingerprintManager and reports back to its creator.
 * startAuthentication opens it with a fresh CancellationSignal kept in a field, and
 * stopAuthentication cancels that signal. The callbacks show toasts for errors and unrecognised
 * fingers and pass a match on to the listener.
 */
package com.gartefen.flashvault.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.Toast;

import com.gartefen.flashvault.listener.PNA_OnAuthenticationSuccessListener;

/**
 * Listens to one fingerprint authentication and hands a success on to the listener.
 */
public class PNA_FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private final Context context;
    private final PNA_OnAuthenticationSuccessListener onAuthenticationSuccessListener;
    /**
     * Null until startAuthentication runs; each start replaces it, so stopAuthentication cancels
     * only the latest one.
     */
    private CancellationSignal cancellationSignal;

    public PNA_FingerprintHandler(Context context, PNA_OnAuthenticationSuccessListener onAuthenticationSuccessListener) {
        this.context = context;
        this.onAuthenticationSuccessListener = onAuthenticationSuccessListener;
    }

    public void startAuthentication(FingerprintManager fingerprintManager) {
        cancellationSignal = new CancellationSignal();
        // No CryptoObject is passed, so a match is not tied to any key.
        fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);
    }

    public void stopAuthentication() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        Toast.makeText(context, "Authentication error: " + errString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthenticationFailed() {
        // Called for a finger that was read but not recognised; only a toast follows.
        Toast.makeText(context, "Authentication failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        onAuthenticationSuccessListener.onAuthenticationSuccess();
    }
}
