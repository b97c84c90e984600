/*
 * Recovery screen that asks the user to pick one of three security questions and type its answer,
 * then checks both against what PNA_SaveAnswersActivity stored in shared preferences. On a match
 * it removes the saved passcode and returns RESULT_OK, so the calling PNA_PasscodeActivity
 * restarts into creating a new passcode; the question and answer stay stored. Any mismatch only
 * shows a toast and leaves the screen open.
 */
package com.gartefen.flashvault.passcode;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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

public class PNA_PasswordRecoveryActivity extends PNA_BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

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
        setContentView(R.layout.pna_activity_question_answer);
        initialize();
        if (getIntent() != null) {
            enteredPassword = getIntent().getStringExtra(KEY_ENTERED_PASSCODE);
        }
    }

    private void initialize() {

        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("Passcode Recovery");
        etSelectedChoice = findViewById(R.id.et_selected_choice);
        btnSubmit = findViewById(R.id.btn_submit);

        spinner = findViewById(R.id.spinner);
        // The labels and their order must match PNA_SaveAnswersActivity. The stored question is
        // one of these strings, and the empty-answer switch below matches them exactly.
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

        setLayoutOfView(this, toolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);
        setLayoutOfView(this, btnSubmit, 290, 100);

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // A Spinner also reports its initial selection, so selectedItem starts as the first label
        // before the user chooses anything.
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
            // Leaves without setting RESULT_OK, so the caller's onActivityResult takes no action.
            case R.id.iv_back:
                openLauncherActivity();
                break;
            case R.id.btn_submit:
                if (etSelectedChoice.getText().toString().isEmpty()) {
                    // Picks the toast wording for the currently chosen question; the emptiness
                    // check uses the untrimmed text.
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

                    sharedPreferences = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
                    // Either value is null when nothing was saved, and a null question fails the
                    // equalsIgnoreCase test below.
                    String savedQuestion = sharedPreferences.getString(KEY_SELECTED_QUESTION, null);
                    String savedAnswer = sharedPreferences.getString(KEY_SELECTED_ANSWER, null);
                    if (selectedItem.equalsIgnoreCase(savedQuestion)) {
                        // The answer gets the same trim and Locale.ROOT lowercasing as when it was
                        // saved, so " Blue " and "blue" are treated alike.
                        if (matchesSecret(savedAnswer, etSelectedChoice.getText().toString().trim().toLowerCase(Locale.ROOT))) {
                            Toast.makeText(this, "Passcode reset successful. Now you can select new pattern.", Toast.LENGTH_SHORT).show();
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Storing null removes the key, so the passcode screen's getString
                            // returns null and it offers to create a new passcode.
                            editor.putString(KEY_SAVED_PASSCODE, null);
                            editor.apply();
                            // RESULT_OK lets PNA_PasscodeActivity act on whichever request code
                            // started this screen.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(this, "Details don't match", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Shows the same message as a wrong answer, whichever part failed.
                        Toast.makeText(this, "Details don't match", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this screen first, so it returns no RESULT_OK to its caller.
        openLauncherActivity();
    }
}
