/*
 * Full-screen keypad screen that checks an entered passcode against the one saved in shared
 * preferences, or, when none is saved, has the user enter a new one twice. Digits arrive only
 * through the on-screen buttons, which append to the passcode field, and the Done button runs the
 * checks. A correct passcode opens the main screen, or opens the recovery screen first when the
 * change-password extra is set. A new, confirmed passcode is handed to the save-answers screen.
 * When a child screen returns RESULT_OK, onActivityResult picks the next screen from the request
 * code.
 */
package com.gartefen.flashvault.passcode;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.gartefen.flashvault.R;
import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.activity.PNA_MainActivity;

public class PNA_PasscodeActivity extends PNA_BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Request codes that onActivityResult switches on to tell which child screen returned; the
     * bytes widen to int for that comparison.
     */
    private static final byte SAVE_ANSWERS_REQUEST_CODE = 1,
            PASSWORD_RECOVERY_REQUEST_CODE = 2,
            CHANGE_PASSWORD_REQUEST_CODE = 3;
    private ImageView ivLogo;
    private TextView tvChangeable;
    private EditText etPasscode;
    private Button btnDone,
            code1, code2, code3, code4, code5, code6, code7, code8,
            code9, code0, codeForgotPasscode, codeDelete;

    /**
     * savedPasscode is the stored value read at start-up, and is null when none exists.
     * enteredPasscode holds the first entry while the user confirms a new passcode.
     */
    private String savedPasscode, enteredPasscode;
    /**
     * isFirstCodeFinished moves the create flow from the first entry to the confirmation step.
     * isChangePassword comes from the launching intent.
     */
    private boolean savedPasscodeFound, isFirstCodeFinished, isChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pna_activity_passcode);
        initialize();
        // Must run after initialize because it writes to tvChangeable and codeForgotPasscode. It
        // also runs before the intent check, so a change-password request can hide the forgot
        // button again.
        checkForSavedPassword();
        if (getIntent() != null) {
            isChangePassword = getIntent().getBooleanExtra(KEY_CHANGE_PASSWORD, false);
            if (isChangePassword) {
                // Don't let the user use the forgot passcode option when changing the passcode.
                codeForgotPasscode.setVisibility(View.INVISIBLE);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initialize() {
        ivLogo = findViewById(R.id.iv_logo);
        tvChangeable = findViewById(R.id.tv_changeable);
        etPasscode = findViewById(R.id.et_passcode);
        btnDone = findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
        // onTouch consumes touches on the field, so the field is filled only by the keypad buttons
        // below.
        etPasscode.setOnTouchListener(this);
        code1 = findViewById(R.id.code_1);
        code2 = findViewById(R.id.code_2);
        code3 = findViewById(R.id.code_3);
        code4 = findViewById(R.id.code_4);
        code5 = findViewById(R.id.code_5);
        code6 = findViewById(R.id.code_6);
        code7 = findViewById(R.id.code_7);
        code8 = findViewById(R.id.code_8);
        code9 = findViewById(R.id.code_9);
        code0 = findViewById(R.id.code_0);
        codeForgotPasscode = findViewById(R.id.code_forgot_passcode);
        codeDelete = findViewById(R.id.code_delete);

        code1.setOnClickListener(this);
        code2.setOnClickListener(this);
        code3.setOnClickListener(this);
        code4.setOnClickListener(this);
        code5.setOnClickListener(this);
        code6.setOnClickListener(this);
        code7.setOnClickListener(this);
        code8.setOnClickListener(this);
        code9.setOnClickListener(this);
        code0.setOnClickListener(this);
        codeForgotPasscode.setOnClickListener(this);
        codeDelete.setOnClickListener(this);

        // All keypad keys get the same 100 by 100 size arguments; the delete key, logo and Done
        // button get their own.
        setLayoutOfView(this, code1, 100, 100);
        setLayoutOfView(this, code2, 100, 100);
        setLayoutOfView(this, code3, 100, 100);
        setLayoutOfView(this, code4, 100, 100);
        setLayoutOfView(this, code5, 100, 100);
        setLayoutOfView(this, code6, 100, 100);
        setLayoutOfView(this, code7, 100, 100);
        setLayoutOfView(this, code8, 100, 100);
        setLayoutOfView(this, code9, 100, 100);
        setLayoutOfView(this, code0, 100, 100);
        setLayoutOfView(this, codeForgotPasscode, 100, 100);
        setLayoutOfView(this, codeDelete, 90, 61);
        setLayoutOfView(this, ivLogo, 289, 289);
        setLayoutOfView(this, btnDone, 300, 110);
    }

    private void checkForSavedPassword() {
        /*
        Check if SharedPreference contains a value with the name "savedPasscode".
        If it does, change the text of tvChangeable. Otherwise, let the user create a passcode.
         */
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        // A missing key gives null, which selects the create-a-new-passcode path. The recovery
        // screen stores null here to force that path.
        savedPasscode = sharedPreferences.getString(KEY_SAVED_PASSCODE, null);
        if (savedPasscode != null) {
            savedPasscodeFound = true;
            tvChangeable.setText("Enter your saved passcode");
            codeForgotPasscode.setVisibility(View.VISIBLE);
        } else {
            savedPasscodeFound = false;
            tvChangeable.setText("Enter a new passcode");
            codeForgotPasscode.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                // Example: tapping 1, 2 and 3 gives "123", length 3, so the length toast appears
                // and nothing else in this case runs.
                if (etPasscode.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Passcode cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (etPasscode.getText().toString().trim().length() < 4) {
                    Toast.makeText(this, "Passcode cannot be less than 4 characters", Toast.LENGTH_SHORT).show();
                } else if (savedPasscodeFound) {
                    codeForgotPasscode.setVisibility(View.VISIBLE);
                    // Compares the stored value with the trimmed entry through the base-class
                    // matchesSecret. The stored value was written through hashSecret in
                    // PNA_SaveAnswersActivity.
                    if (matchesSecret(savedPasscode, etPasscode.getText().toString().trim())) {
                        // In change mode the recovery screen must succeed before the passcode is
                        // cleared; its result comes back under CHANGE_PASSWORD_REQUEST_CODE.
                        if (isChangePassword) {
                            Intent passwordRecoveryIntent = new Intent(this, PNA_PasswordRecoveryActivity.class);
                            startActivityForResult(passwordRecoveryIntent, CHANGE_PASSWORD_REQUEST_CODE);
                        } else {
                            openActivity(this, PNA_MainActivity.class);
                        }
                    } else {
                        Toast.makeText(this, "Passcode Invalid", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With no saved passcode, the first Done keeps the entry and clears the field,
                    // and the second Done compares against it. Example: 1234, Done, 1243, Done
                    // shows "Passcodes don't match". The screen stays in confirm mode with 1234
                    // still kept, so only the second entry needs retyping.
                    if (!isFirstCodeFinished) {
                        enteredPasscode = etPasscode.getText().toString().trim();
                        tvChangeable.setText("Please reconfirm your passcode");
                        etPasscode.setText("");
                        isFirstCodeFinished = true;
                    } else {
                        if (etPasscode.getText().toString().trim().equalsIgnoreCase(enteredPasscode)) {
                            Intent saveAnswersIntent = new Intent(this, PNA_SaveAnswersActivity.class);
                            // The plain entry travels to PNA_SaveAnswersActivity, which stores it
                            // together with the recovery question and answer.
                            saveAnswersIntent.putExtra(KEY_ENTERED_PASSCODE, enteredPasscode);
                            startActivityForResult(saveAnswersIntent, SAVE_ANSWERS_REQUEST_CODE);
                        } else {
                            Toast.makeText(this, "Passcodes don't match", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.code_1:
                // Each digit key rebuilds the text with its digit appended; for example, "12"
                // followed by code_3 becomes "123".
                etPasscode.setText(etPasscode.getText().toString() + "1");
                break;
            case R.id.code_2:
                etPasscode.setText(etPasscode.getText().toString() + "2");
                break;
            case R.id.code_3:
                etPasscode.setText(etPasscode.getText().toString() + "3");
                break;
            case R.id.code_4:
                etPasscode.setText(etPasscode.getText().toString() + "4");
                break;
            case R.id.code_5:
                etPasscode.setText(etPasscode.getText().toString() + "5");
                break;
            case R.id.code_6:
                etPasscode.setText(etPasscode.getText().toString() + "6");
                break;
            case R.id.code_7:
                etPasscode.setText(etPasscode.getText().toString() + "7");
                break;
            case R.id.code_8:
                etPasscode.setText(etPasscode.getText().toString() + "8");
                break;
            case R.id.code_9:
                etPasscode.setText(etPasscode.getText().toString() + "9");
                break;
            case R.id.code_0:
                etPasscode.setText(etPasscode.getText().toString() + "0");
                break;
            case R.id.code_forgot_passcode:
                // On RESULT_OK the recovery screen has cleared the saved passcode, and this screen
                // is restarted so a new one can be created.
                Intent forgotPasswordIntent = new Intent(this, PNA_PasswordRecoveryActivity.class);
                startActivityForResult(forgotPasswordIntent, PASSWORD_RECOVERY_REQUEST_CODE);
                break;
            case R.id.code_delete:
                if (etPasscode.length() > 0) {
                    // Removes only the last character from the editable text, so "123" becomes
                    // "12". An empty field shows a toast instead.
                    etPasscode.getText().delete(etPasscode.getText().length() - 1, etPasscode.getText().length());
                } else {
                    Toast.makeText(this, "Nothing to delete", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or any other results are ignored, which leaves the user on this screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SAVE_ANSWERS_REQUEST_CODE:
                    // Saved answers mean a new passcode now exists, so the user goes straight to
                    // the main screen.
                    openActivity(this, PNA_MainActivity.class);
                    break;
                case PASSWORD_RECOVERY_REQUEST_CODE:
                    // A fresh instance rereads preferences, finds no passcode and asks for a new
                    // one.
                    openActivity(this, PNA_PasscodeActivity.class);
                    break;
                // Change mode: the passcode was verified and recovery passed, so the cleared
                // passcode is replaced through the same restart.
                case CHANGE_PASSWORD_REQUEST_CODE:
                    Toast.makeText(this, "Password Reset Successful", Toast.LENGTH_SHORT).show();
                    openActivity(this, PNA_PasscodeActivity.class);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity before the launcher is opened.
        super.onBackPressed();
        openLauncherActivity();
    }

    /**
     * Returning true consumes every touch on the passcode field, so tapping it neither places a
     * cursor nor opens the system keyboard.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
