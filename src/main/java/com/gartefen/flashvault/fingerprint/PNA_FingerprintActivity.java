/*
 * Unlocks the vault by fingerprint. onCreate checks for a sensor with an enrolled finger and
 * either falls back to PNA_PasscodeActivity or starts a PNA_FingerprintHandler. The handler calls
 * onAuthenticationSuccess on a match, which opens PNA_MainActivity. onDestroy cancels any
 * authentication still pending.
 */
package com.gartefen.flashvault.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gartefen.flashvault.R;
import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.activity.PNA_MainActivity;
import com.gartefen.flashvault.listener.PNA_OnAuthenticationSuccessListener;
import com.gartefen.flashvault.passcode.PNA_PasscodeActivity;

/**
 * Opens the vault with a fingerprint. Without a sensor or an enrolled finger the passcode screen
 * takes its place.
 */
public class PNA_FingerprintActivity extends PNA_BaseActivity implements PNA_OnAuthenticationSuccessListener {

    private ImageView ivFingerprint;
    /**
     * Stays null when onCreate falls back to the passcode screen, which is why onDestroy checks
     * it.
     */
    private PNA_FingerprintHandler fingerprintHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pna_activity_fingerprint);
        ivFingerprint = findViewById(R.id.iv_fingerprint);
        setLayoutOfView(this, ivFingerprint, 289, 289);

        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        // A null service counts the same as a missing sensor, and the return keeps authentication
        // from starting on this path.
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()
                || !fingerprintManager.hasEnrolledFingerprints()) {
            openActivity(this, PNA_PasscodeActivity.class);
            return;
        }
        fingerprintHandler = new PNA_FingerprintHandler(this, this);
        fingerprintHandler.startAuthentication(fingerprintManager);
    }

    @Override
    public void onAuthenticationSuccess() {
        openActivity(this, PNA_MainActivity.class);
    }

    @Override
    protected void onDestroy() {
        if (fingerprintHandler != null) {
            // Cancelling releases the sensor, so it stops listening once this screen is gone.
            fingerprintHandler.stopAuthentication();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openLauncherActivity();
    }
}
