/*
 * Checks the fingerprint screen against Robolectric's fingerprint manager shadow. With one
 * enrolled finger a failed scan shows a toast and keeps the screen, while a successful one opens
 * the main screen; with none enrolled the screen hands over to the passcode screen.
 */
package com.gartefen.flashvault;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.gartefen.flashvault.activity.PNA_MainActivity;
import com.gartefen.flashvault.fingerprint.PNA_FingerprintActivity;
import com.gartefen.flashvault.passcode.PNA_PasscodeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

public class FingerprintTest extends AppTestSupport {

    /**
     * Looks the shadow up afresh on each call from the application's fingerprint service.
     */
    private static ShadowFingerprintManager sensor() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
    }

    @Test
    public void anAcceptedFingerOpensTheMainScreen() {
        sensor().setIsHardwareDetected(true);
        sensor().setDefaultFingerprints(1);
        PNA_FingerprintActivity fingerprint = launch(PNA_FingerprintActivity.class);

        sensor().authenticationFails();
        // idle() follows each simulated scan so the queued callback runs before its toast or next
        // screen is checked.
        idle();
        assertEquals("Authentication failed", lastToast());
        sensor().authenticationSucceeds();
        idle();
        follow(fingerprint, PNA_MainActivity.class);
    }

    @Test
    public void withoutAnEnrolledFingerThePasscodeScreenOpens() {
        sensor().setIsHardwareDetected(true);
        sensor().setHasEnrolledFingerprints(false);
        follow(launch(PNA_FingerprintActivity.class), PNA_PasscodeActivity.class);
    }
}
