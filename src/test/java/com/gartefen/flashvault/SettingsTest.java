/*
 * Tests how the hidden entry is chosen: a long press on the torch screen's title opens the
 * passcode screen by default, or the fingerprint screen once the settings switch is on. It also
 * walks the change-passcode flow, which asks for the old code and the security answer before a new
 * code can be set.
 */
package com.gartefen.flashvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;

import com.gartefen.flashvault.activity.PNA_FlashActivity;
import com.gartefen.flashvault.activity.PNA_SettingsActivity;
import com.gartefen.flashvault.fingerprint.PNA_FingerprintActivity;
import com.gartefen.flashvault.passcode.PNA_PasscodeActivity;
import com.gartefen.flashvault.passcode.PNA_PasswordRecoveryActivity;

import org.junit.Test;

public class SettingsTest extends AppTestSupport {

    @Test
    public void longPressOnTheTitleOpensThePasscodeScreen() {
        PNA_FlashActivity flash = launch(PNA_FlashActivity.class);
        flash.findViewById(R.id.ttiel).performLongClick();
        follow(flash, PNA_PasscodeActivity.class);
    }

    @Test
    public void fingerprintSwitchIsStoredAndTheTitleThenOpensTheFingerprintScreen() {
        PNA_SettingsActivity settings = launch(PNA_SettingsActivity.class);
        Switch fingerprint = settings.findViewById(R.id.sw_fingerprint);
        click(settings, R.id.sw_fingerprint);
        assertTrue(fingerprint.isChecked());
        // The switch state is stored under isFingerPrintEnabled, and the next torch screen is
        // expected to follow it when the title is long-pressed.
        assertTrue(PasscodeTest.prefs().getBoolean("isFingerPrintEnabled", false));

        PNA_FlashActivity flash = launch(PNA_FlashActivity.class);
        flash.findViewById(R.id.ttiel).performLongClick();
        follow(flash, PNA_FingerprintActivity.class);
    }

    @Test
    public void changePasscodeAsksTheOldOneAndTheAnswerThenANewOne() {
        PasscodeTest.savePasscode("2580", 2, "Blue");
        PNA_SettingsActivity settings = launch(PNA_SettingsActivity.class);
        click(settings, R.id.btn_change_passcode);
        PNA_PasscodeActivity passcode = follow(settings, PNA_PasscodeActivity.class);
        // When reached from settings, the forgot link is kept invisible.
        assertEquals(View.INVISIBLE, passcode.findViewById(R.id.code_forgot_passcode).getVisibility());

        PasscodeTest.typeAndDone(passcode, "2580");
        // After the old code, the recovery screen checks question 2 with the answer in a different
        // case; success clears the saved code and reopens the passcode screen ready for a new one.
        PasscodeTest.answer(passcode, PNA_PasswordRecoveryActivity.class, 2, "blue");

        assertEquals("Password Reset Successful", lastToast());
        assertNull(PasscodeTest.prefs().getString("savedPasscode", null));
        PNA_PasscodeActivity fresh = follow(passcode, PNA_PasscodeActivity.class);
        assertEquals("Enter a new passcode", PasscodeTest.prompt(fresh));
        PasscodeTest.typeAndDone(fresh, "1357");
        assertEquals("Please reconfirm your passcode", PasscodeTest.prompt(fresh));
    }
}
