/*
 * Shows the audio held in the vault and lets the user move files back out. onCreate shows a
 * progress dialog and starts LoadSecureAudioAsyncTask. Its background part fills
 * loadedListArrayList from PATH_SECURE_AUDIO and sets isFileFound, and onPostExecute then chooses
 * between the list and the llShowInitial empty view. The unlock icon moves checked files to
 * PATH_UNLOCKED_AUDIO and drops their rows. The add icon opens PNA_PhoneAudioActivity, and the
 * back icon and back key open PNA_MainActivity.
 */
package com.gartefen.flashvault.functionality.audio;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartefen.flashvault.R;
import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.activity.PNA_MainActivity;
import com.gartefen.flashvault.listener.PNA_OnItemViewClickListener;
import com.gartefen.flashvault.model.PNA_LinearList;
import com.gartefen.flashvault.utils.PNA_LinearAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the audio files directly inside PATH_SECURE_AUDIO and moves the checked ones to
 * PATH_UNLOCKED_AUDIO.
 */
public class PNA_SecureAudioActivity extends PNA_BaseActivity implements View.OnClickListener, PNA_OnItemViewClickListener {
    private RecyclerView rvLinearList;
    private ArrayList<PNA_LinearList> linearListArrayList;
    // filled off the UI thread, then added to the adapter's list in onPostExecute
    private final ArrayList<PNA_LinearList> loadedListArrayList = new ArrayList<>();
    private PNA_LinearAdapter linearAdapter;
    private ImageView ivAddMore;
    private ImageView ivUnlock;
    private LinearLayout llShowInitial;
    private ImageView ivInitial;
    private ProgressDialog progressDialog;
    /**
     * True once PATH_SECURE_AUDIO could be listed, even if it holds no audio; it is never reset
     * and is read only in onPostExecute.
     */
    private boolean isFileFound;

    private FrameLayout toolbar;
    private ImageView ivBack;
    private TextView tvToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pna_activity_secure_list);

        initialize();

        new LoadSecureAudioAsyncTask().execute();
    }

    private void initialize() {
        progressDialog = new ProgressDialog(PNA_SecureAudioActivity.this);
        progressDialog.setCancelable(false);
        // Shown before the task starts and dismissed at the end of onPostExecute on both of its
        // branches.
        progressDialog.show();

        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("Secure Audio");

        rvLinearList = findViewById(R.id.rv_linear_list);
        ivAddMore = findViewById(R.id.iv_add_more);
        ivUnlock = findViewById(R.id.iv_unlock);
        llShowInitial = findViewById(R.id.ll_show_initial);
        ivInitial = findViewById(R.id.iv_initial);

        linearListArrayList = new ArrayList<>();
        linearAdapter = new PNA_LinearAdapter(linearListArrayList, PNA_SecureAudioActivity.this);
        rvLinearList.setLayoutManager(new LinearLayoutManager(PNA_SecureAudioActivity.this, LinearLayoutManager.VERTICAL, false));
        rvLinearList.addItemDecoration(new DividerItemDecoration(PNA_SecureAudioActivity.this, DividerItemDecoration.VERTICAL));
        rvLinearList.setAdapter(linearAdapter);
        linearAdapter.setOnItemViewClickListener(this);

        ivAddMore.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivUnlock.setOnClickListener(this);

        //layout control
        setLayoutOfView(this, toolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);
        setLayoutOfView(this, ivAddMore, 100, 100);
        setLayoutOfView(this, ivUnlock, 100, 100);
        setLayoutOfView(this, ivInitial, 216, 216);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_more:
                openActivity(PNA_SecureAudioActivity.this, PNA_PhoneAudioActivity.class);
                break;

            case R.id.iv_back:
                openActivity(PNA_SecureAudioActivity.this, PNA_MainActivity.class);
                break;

            case R.id.iv_unlock:
                // walk backwards so removing an item doesn't shift the ones still to visit
                boolean isAnyChecked = false;
                for (int i = linearListArrayList.size() - 1; i >= 0; i--) {
                    // Worked case: with rows 1 and 3 of 4 checked, row 3 is removed first and then
                    // row 1, and row 2 keeps index 2 until row 1 goes.
                    if (linearListArrayList.get(i).isChecked()) {
                        isAnyChecked = true;
                        try {
                            File sourceFile = new File(linearListArrayList.get(i).getPath());
                            // The destination is the folder; the row is removed and notified only
                            // after the move succeeded, so a failed file keeps its row and stays
                            // checked.
                            moveFile(sourceFile, new File(PATH_UNLOCKED_AUDIO));
                            refreshGallery(this, sourceFile);
                            linearListArrayList.remove(i);
                            linearAdapter.notifyItemRemoved(i);
                        } catch (IOException e) {
                            Toast.makeText(this, "File cannot be unlocked", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
                // isAnyChecked counts a row even when its move failed, so a failure gives its own
                // toast rather than this one.
                if (!isAnyChecked)
                    Toast.makeText(PNA_SecureAudioActivity.this, "Please select at least one audio file to unlock", Toast.LENGTH_SHORT).show();

                // Shows the empty view once the last row is unlocked; bringToFront puts it above
                // the list.
                if (linearListArrayList.size() == 0) {
                    llShowInitial.setVisibility(View.VISIBLE);
                    llShowInitial.bringToFront();
                }
                break;
        }
    }

    private class LoadSecureAudioAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread and touches only loadedListArrayList and isFileFound, which
            // onPostExecute reads afterwards.
            loadSecuredAudio();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // isFileFound only says the folder could be listed; a listable folder with no audio
            // leaves the list empty and llShowInitial as it was.
            if (isFileFound) {
                linearListArrayList.addAll(loadedListArrayList);
                linearAdapter.notifyDataSetChanged();
                if (linearListArrayList.size() > 0) {
                    llShowInitial.setVisibility(View.GONE);
                }
            } else {
                // The folder could not be listed: the empty view goes on top and the unlock icon
                // is hidden, since there is nothing to select.
                llShowInitial.setVisibility(View.VISIBLE);
                llShowInitial.bringToFront();
                ivUnlock.setVisibility(View.GONE);
            }
            // Dismissed after the views are set, so the user next sees the final list or the empty
            // view.
            progressDialog.dismiss();
        }
    }

    private void loadSecuredAudio() {
        // Only direct entries of the folder are read, chosen by name suffix alone; subfolders are
        // not searched as in PNA_PhoneAudioActivity.
        File[] listFile = new File(PATH_SECURE_AUDIO).listFiles();
        if (listFile != null) {
            isFileFound = true;
            for (File file : listFile) {
                if (PNA_PhoneAudioActivity.isAudioFile(file)) {
                    loadedListArrayList.add(PNA_PhoneAudioActivity.audioRow(this, file));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this screen, then the main screen is opened.
        openActivity(PNA_SecureAudioActivity.this, PNA_MainActivity.class);
    }

    /**
     * Row clicks do nothing; unlock reads the selection from isChecked.
     */
    @Override
    public void onItemViewClick(View view, int position) {
    }
}
