/*
 * Scans external storage for audio and moves the user's picks into the vault. onCreate shows a
 * non-cancellable progress dialog and starts LoadAllAudioAsyncTask. Its background part runs
 * findAllAudio over externalFile into loadedListArrayList, and onPostExecute dismisses the dialog
 * and copies those rows into the adapter's list. The lock icon moves the file of each checked row
 * into PATH_SECURE_AUDIO and then opens PNA_SecureAudioActivity, which the back icon also opens.
 * isAudioFile and audioRow are static package-private helpers that PNA_SecureAudioActivity reuses.
 */
package com.gartefen.flashvault.functionality.audio;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartefen.flashvault.R;
import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.listener.PNA_OnItemViewClickListener;
import com.gartefen.flashvault.model.PNA_LinearList;
import com.gartefen.flashvault.utils.PNA_LinearAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists every .mp3, .wav and .m4a file found anywhere under externalFile and moves the checked
 * ones into PATH_SECURE_AUDIO.
 */
public class PNA_PhoneAudioActivity extends PNA_BaseActivity implements View.OnClickListener, PNA_OnItemViewClickListener {
    private RecyclerView rvLinearList;
    /**
     * Passed to PNA_LinearAdapter in initialize; it stays empty until onPostExecute adds the
     * loaded rows.
     */
    private ArrayList<PNA_LinearList> linearListArrayList;
    // filled off the UI thread, then added to the adapter's list in onPostExecute
    private final ArrayList<PNA_LinearList> loadedListArrayList = new ArrayList<>();
    private PNA_LinearAdapter linearAdapter;

    private ImageView ivLock;
    private ProgressDialog progressDialog;

    private FrameLayout toolbar;
    private ImageView ivBack;
    private TextView tvToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pna_activity_phone_list);

        initialize();

        new LoadAllAudioAsyncTask().execute();
    }

    private void initialize() {
        progressDialog = new ProgressDialog(PNA_PhoneAudioActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.show();

        rvLinearList = findViewById(R.id.rv_linear_list);

        ivLock = findViewById(R.id.iv_lock);

        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("Phone Audio");

        linearListArrayList = new ArrayList<>();
        linearAdapter = new PNA_LinearAdapter(linearListArrayList, PNA_PhoneAudioActivity.this);
        rvLinearList.setLayoutManager(new LinearLayoutManager(PNA_PhoneAudioActivity.this, LinearLayoutManager.VERTICAL, false));
        rvLinearList.addItemDecoration(new DividerItemDecoration(PNA_PhoneAudioActivity.this, DividerItemDecoration.VERTICAL));
        rvLinearList.setAdapter(linearAdapter);
        linearAdapter.setOnItemViewClickListener(this);

        ivBack.setOnClickListener(this);
        ivLock.setOnClickListener(this);

        //layout control
        setLayoutOfView(this, toolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);
        setLayoutOfView(this, ivLock, 100, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                openActivity(PNA_PhoneAudioActivity.this, PNA_SecureAudioActivity.class);
                break;

            case R.id.iv_lock:
                // The |= visits every row even after a hit; this first pass only decides between
                // moving files and showing the toast.
                boolean isAnyChecked = false;
                for (PNA_LinearList linearList : linearListArrayList) {
                    isAnyChecked |= linearList.isChecked();
                }
                if (isAnyChecked) {
                    for (PNA_LinearList linearList : linearListArrayList) {
                        if (linearList.isChecked()) {
                            try {
                                File sourceFile = new File(linearList.getPath());
                                // The destination passed is the folder itself; an IOException
                                // skips only that file, and the loop goes on with the rest.
                                moveFile(sourceFile, new File(PATH_SECURE_AUDIO));
                                refreshGallery(PNA_PhoneAudioActivity.this, sourceFile);
                            } catch (IOException e) {
                                Toast.makeText(this, "File cannot be locked", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached even when some moves failed, so the secure list opens after one
                    // toast for each failure.
                    openActivity(PNA_PhoneAudioActivity.this, PNA_SecureAudioActivity.class);
                } else
                    Toast.makeText(this, "Please select at least one audio file to lock", Toast.LENGTH_SHORT).show();

                break;
        }
    }

    /**
     * Row clicks do nothing here; the selection is read from isChecked when the lock icon is
     * tapped.
     */
    @Override
    public void onItemViewClick(View view, int position) {
    }

    /**
     * The inner, non-static task holds this activity until it finishes; the annotation silences
     * the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadAllAudioAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // externalFile is searched to any depth, so the dialog stays up for the whole walk.
            findAllAudio(externalFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // Rows are appended, not replaced; onCreate starts the task once, so the list is
            // filled once for each screen.
            linearListArrayList.addAll(loadedListArrayList);
            linearAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Depth-first; a missing or unlistable directory adds nothing.
     */
    public void findAllAudio(File sourceFile) {
        File[] listFile = sourceFile.listFiles();
        if (listFile != null) {
            for (File file : listFile) {
                if (file.isFile()) {
                    if (isAudioFile(file)) {
                        loadedListArrayList.add(audioRow(this, file));
                    }
                } else {
                    // Anything that is not a plain file is recursed into, and audio files are
                    // added in the order listFiles returns them.
                    findAllAudio(file);
                }
            }
        }
    }

    /**
     * Case-sensitive suffix check on the name only: "a.mp3" passes, while "a.MP3" and "a.mp3.bak"
     * do not.
     */
    static boolean isAudioFile(File file) {
        String name = file.getName();
        return name.endsWith(".mp3") || name.endsWith(".wav") || name.endsWith(".m4a");
    }

    /**
     * Builds a row with the ic_audio icon, the absolute path that the move code later reads back,
     * and the file name as its label; checked starts false.
     */
    static PNA_LinearList audioRow(Context context, File file) {
        PNA_LinearList linearList = new PNA_LinearList();
        linearList.setImage(context.getResources().getDrawable(R.drawable.ic_audio));
        linearList.setPath(file.getAbsolutePath());
        linearList.setName(file.getName());
        return linearList;
    }
}
