/*
 * Lets the user switch fingerprint unlock on or off and start a passcode change. initialize loads
 * the switch from the KEY_FINGERPRINT preference and wires the listeners, and each later switch
 * change is written straight back to that preference. The back icon and the back key go to
 * PNA_MainActivity; the change-passcode button hands over to PNA_PasscodeActivity and closes this
 * screen.
 */
package com.gartefen.flashvault.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.gartefen.flashvault.R;
import com.gartefen.flashvault.passcode.PNA_PasscodeActivity;

/**
 * Fingerprint unlock on/off and the way to change the passcode.
 */
public class PNA_SettingsActivity extends PNA_BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private FrameLayout toolbar;
    private ImageView ivBack;
    private TextView tvToolbarTitle;
    private Switch swFingerprint;
    private Button btnChangePasscode;

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the window is set up
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pna_activity_settings);
        initialize();
    }

    private void initialize() {
        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("Settings");
        swFingerprint = findViewById(R.id.sw_fingerprint);
        btnChangePasscode = findViewById(R.id.btn_change_passcode);

        sharedPreferences = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        // A missing key reads as false, so fingerprint unlock stays off until the switch is first
        // turned on.
        swFingerprint.setChecked(sharedPreferences.getBoolean(KEY_FINGERPRINT, false));

        // The listener is attached only after setChecked, so loading the stored value does not
        // fire onCheckedChanged and write it back.
        swFingerprint.setOnCheckedChangeListener(this);
        ivBack.setOnClickListener(this);
        btnChangePasscode.setOnClickListener(this);

        setLayoutOfView(this, toolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);
        setLayoutOfView(this, btnChangePasscode, 600, 110);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apply changes the in-memory value at once and writes it to disk in the background.
        sharedPreferences.edit().putBoolean(KEY_FINGERPRINT, isChecked).apply();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                openActivity(this, PNA_MainActivity.class);
                break;
            case R.id.btn_change_passcode:
                // The passcode screen asks for the old passcode and the recovery answer first.
                Intent intent = new Intent(this, PNA_PasscodeActivity.class);
                intent.putExtra(KEY_CHANGE_PASSWORD, true);
                // CLEAR_TOP reuses a PNA_PasscodeActivity already in the task and closes the
                // screens above it, rather than stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openActivity(this, PNA_MainActivity.class);
    }
}
