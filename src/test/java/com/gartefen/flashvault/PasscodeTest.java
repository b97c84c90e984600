/*
 * Tests the passcode screen's create, unlock and recovery paths, and provides helpers that
 * SettingsTest reuses. A new code is typed twice on the keypad and then tied to a security
 * question and answer chosen on a second screen; later launches ask for the saved code, and the
 * forgot link leads to recovery, which clears it when the answer matches. State lives in the
 * secureVaultPref preferences, which the tests read directly.
 */
package com.gartefen.flashvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartefen.flashvault.activity.PNA_MainActivity;
import com.gartefen.flashvault.passcode.PNA_PasscodeActivity;
import com.gartefen.flashvault.passcode.PNA_PasswordRecoveryActivity;
import com.gartefen.flashvault.passcode.PNA_SaveAnswersActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PasscodeTest extends AppTestSupport {

    /**
     * The preferences the tests inspect to see what the screens stored.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("secureVaultPref", Context.MODE_PRIVATE);
    }

    /** Creates the passcode and answer through the passcode screens, as a user does. */
    static void savePasscode(String passcode, int question, String answer) {
        // The code goes in twice, to set and to reconfirm, then the question is answered; the
        // final call consumes the main-screen launch so a later follow() sees the next activity
        // instead.
        PNA_PasscodeActivity screen = launch(PNA_PasscodeActivity.class);
        typeAndDone(screen, passcode);
        typeAndDone(screen, passcode);
        answer(screen, PNA_SaveAnswersActivity.class, question, answer);
        shadowOf(screen).getNextStartedActivity(); // the main screen it opened
    }

    /**
     * Indexed by digit value, so KEYS[d] is the keypad button for digit d.
     */
    static final int[] KEYS = {R.id.code_0, R.id.code_1, R.id.code_2, R.id.code_3, R.id.code_4,
            R.id.code_5, R.id.code_6, R.id.code_7, R.id.code_8, R.id.code_9};

    static void typeAndDone(Activity passcode, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns the character into its index, for example '7' gives 7, so only the
            // digits 0 to 9 can be typed.
            click(passcode, KEYS[digit - '0']);
        }
        click(passcode, R.id.btn_done);
    }

    static String prompt(Activity passcode) {
        return ((TextView) passcode.findViewById(R.id.tv_changeable)).getText().toString();
    }

    /** Answers the question screen, which hands RESULT_OK back to the passcode screen. */
    static void answer(Activity passcode, Class<? extends Activity> questionScreen, int question, String text) {
        // Robolectric does not return a result on its own, so once the answer screen finishes with
        // RESULT_OK the test hands that result to the passcode screen and idle() lets its handler
        // run.
        Activity answers = follow(passcode, questionScreen);
        ((Spinner) answers.findViewById(R.id.spinner)).setSelection(question);
        idle();
        ((EditText) answers.findViewById(R.id.et_selected_choice)).setText(text);
        click(answers, R.id.btn_submit);
        assertEquals(Activity.RESULT_OK, shadowOf(answers).getResultCode());
        shadowOf(passcode).receiveResult(new Intent(passcode, questionScreen), Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void createPasscodeWithReconfirmAndSecurityAnswer() {
        PNA_PasscodeActivity passcode = launch(PNA_PasscodeActivity.class);
        assertEquals("Enter a new passcode", prompt(passcode));

        typeAndDone(passcode, "1234");
        assertEquals("Please reconfirm your passcode", prompt(passcode));
        typeAndDone(passcode, "1234");
        answer(passcode, PNA_SaveAnswersActivity.class, 1, "Hill Road");

        // Spinner index 1 is the school question, and neither the code nor the answer, in any
        // letter case, may appear in any stored value.
        assertEquals("First School Name", prefs().getString("selectedQuestion", null));
        String stored = prefs().getAll().toString();
        assertFalse(stored, stored.contains("1234") || stored.toLowerCase().contains("hill road"));
        follow(passcode, PNA_MainActivity.class);
    }

    @Test
    public void passcodeChecksRejectEmptyShortAndMismatchedCodes() {
        PNA_PasscodeActivity passcode = launch(PNA_PasscodeActivity.class);
        typeAndDone(passcode, "");
        assertEquals("Passcode cannot be empty", lastToast());
        typeAndDone(passcode, "12");
        assertEquals("Passcode cannot be less than 4 characters", lastToast());

        // Two deletes clear the 12 left in the field before a full code is typed.
        click(passcode, R.id.code_delete);
        click(passcode, R.id.code_delete);
        typeAndDone(passcode, "1234");
        typeAndDone(passcode, "4321");
        assertEquals("Passcodes don't match", lastToast());
        // A mismatch must not open any screen.
        assertNull(shadowOf(passcode).getNextStartedActivity());
    }

    @Test
    public void savedPasscodeUnlocksAndAWrongOneIsRefused() {
        savePasscode("2580", 0, "Rex");
        PNA_PasscodeActivity passcode = launch(PNA_PasscodeActivity.class);
        assertEquals("Enter your saved passcode", prompt(passcode));

        typeAndDone(passcode, "9999");
        assertEquals("Passcode Invalid", lastToast());
        assertNull(shadowOf(passcode).getNextStartedActivity());

        ((EditText) passcode.findViewById(R.id.et_passcode)).setText("");
        // The field was cleared just above, dropping the failed digits, so only the right code is
        // entered.
        typeAndDone(passcode, "2580");
        follow(passcode, PNA_MainActivity.class);
    }

    @Test
    public void forgotPasscodeClearsItAfterTheRightAnswer() {
        savePasscode("2580", 0, "Rex");
        PNA_PasscodeActivity passcode = launch(PNA_PasscodeActivity.class);
        click(passcode, R.id.code_forgot_passcode);
        // The answer is typed in lower case while the saved one was capitalised, so the match is
        // expected to ignore case.
        answer(passcode, PNA_PasswordRecoveryActivity.class, 0, "rex");

        // A matched answer removes the saved code and restarts the passcode screen in create mode.
        assertNull(prefs().getString("savedPasscode", null));
        assertEquals("Enter a new passcode", prompt(follow(passcode, PNA_PasscodeActivity.class)));
    }

    @Test
    public void recoveryRefusesWrongDetailsAndPromptsForAnEmptyAnswer() {
        savePasscode("2580", 0, "Rex");
        String saved = prefs().getString("savedPasscode", null);
        PNA_PasswordRecoveryActivity recovery = launch(PNA_PasswordRecoveryActivity.class);
        EditText answer = recovery.findViewById(R.id.et_selected_choice);

        // An empty answer gets a prompt for the first question, Tom is the wrong answer, and
        // question 2 with the right answer Rex still fails because the question must match too;
        // the saved code stays unchanged.
        click(recovery, R.id.btn_submit);
        assertEquals("Please enter your first pet's name", lastToast());
        answer.setText("Tom");
        click(recovery, R.id.btn_submit);
        assertEquals("Details don't match", lastToast());

        ((Spinner) recovery.findViewById(R.id.spinner)).setSelection(2);
        idle();
        answer.setText("Rex");
        click(recovery, R.id.btn_submit);
        assertEquals("Details don't match", lastToast());
        assertEquals(saved, prefs().getString("savedPasscode", null));
    }
}
