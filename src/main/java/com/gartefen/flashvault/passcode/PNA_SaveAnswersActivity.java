/*
 * Final step of creating a passcode: the user picks a security question, types its answer, and one
 * submit stores three values in shared preferences. These are the passcode received from
 * PNA_PasscodeActivity, the question label and the answer. The passcode and answer go through the
 * base-class hashSecret, while the question is kept as plain text so the recovery screen can
 * compare it directly. RESULT_OK then sends PNA_PasscodeActivity on to the main screen.
 */
package com.gartefen.flashvault.passcode;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gartefen.flashvault.R;
import com.gartefen.flashvault.activity.PNA_BaseActivity;

import java.util.ArrayList;
import java.util.Locale;

public class PNA_SaveAnswersActivity extends PNA_BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private FrameLayout toolbar;
    private ImageView ivBack;
    private TextView tvToolbarTitle;
    private EditText etSelectedChoice;
    private Button btnSubmit;
    private Spinner spinner;

    private SharedPreferences sharedPreferences;
    private String enteredPassword, selectedItem;
    private ArrayList<String> stringArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pna_activity_question_answer);
        initialize();
    }

    private void initialize() {

        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("Save Answers");
        etSelectedChoice = findViewById(R.id.et_selected_choice);
        btnSubmit = findViewById(R.id.btn_submit);

        spinner = findViewById(R.id.spinner);
        // Same labels and order as the recovery screen; the chosen label is stored verbatim and
        // later compared with equalsIgnoreCase.
        stringArrayList = new ArrayList<>();
        stringArrayList.add("First Pet Name");
        stringArrayList.add("First School Name");
        stringArrayList.add("Favorite Color");
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.pna_custom_dropdown_spinner, stringArrayList);
        arrayAdapter.setDropDownViewResource(R.layout.pna_custom_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(this);

        ivBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // Fetched once here and reused by the submit handler.
        sharedPreferences = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);

        if (getIntent() != null) {
            // The plain passcode confirmed on the keypad screen; it is written only when answers
            // are submitted.
            enteredPassword = getIntent().getStringExtra(KEY_ENTERED_PASSCODE);
        }


        setLayoutOfView(this, toolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);
        setLayoutOfView(this, btnSubmit, 290, 100);

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        selectedItem = stringArrayList.get(position);
        etSelectedChoice.setHint("Enter your " + selectedItem);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.iv_back:
                // The back arrow leaves before anything is stored, so no passcode is saved.
                openLauncherActivity();
                break;
            case R.id.btn_submit:
                if (etSelectedChoice.getText().toString().isEmpty()) {
                    // Only an empty field is rejected here; surrounding spaces are trimmed off
                    // when the answer is stored.
                    switch (selectedItem) {
                        case "First Pet Name":
                            Toast.makeText(this, "Please enter your first pet's name", Toast.LENGTH_SHORT).show();
                            break;
                        case "First School Name":
                            Toast.makeText(this, "Please enter your first school's name", Toast.LENGTH_SHORT).show();
                            break;
                        case "Favorite Color":
                            Toast.makeText(this, "Please enter your favorite color", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {

                    // All three values go into one editor and one apply, so they are committed
                    // together.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(KEY_SAVED_PASSCODE, hashSecret(enteredPassword));
                    editor.putString(KEY_SELECTED_QUESTION, selectedItem);
                    // The trim and Locale.ROOT lowercasing here must match
                    // PNA_PasswordRecoveryActivity, which normalizes the typed answer the same way
                    // before calling matchesSecret.
                    editor.putString(KEY_SELECTED_ANSWER, hashSecret(etSelectedChoice.getText().toString().trim().toLowerCase(Locale.ROOT)));
                    editor.apply();

                    // Back in PNA_PasscodeActivity, this result under SAVE_ANSWERS_REQUEST_CODE
                    // opens the main screen.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key also leaves with nothing stored and no RESULT_OK.
        super.onBackPressed();
        openLauncherActivity();
    }
}
