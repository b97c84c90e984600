/*
 * Shows the files in one secure album folder and lets the user unlock them or open one full-size.
 * LoadSecureVideosAsyncTask runs loadVideos in the background on PATH_SECURE_VIDEOS+albumName;
 * onPostExecute either fills the grid or returns to PNA_SecureVideosAlbumActivity when no file was
 * found. Unlock moves each checked file to PATH_UNLOCKED_VIDEOS/albumName and removes its cell. A
 * plain tap shows PNA_LargeVideoFragment in fragmentContainer, and the fragment reports a moved
 * file back through onImageMoved. Whenever the list becomes empty after unlocking or moving, the
 * album folder is deleted with deleteSelectedFiles and the user is sent back to the albums list.
 */
package com.gartefen.flashvault.functionality.video.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartefen.flashvault.R;
import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.functionality.video.fragment.PNA_LargeVideoFragment;
import com.gartefen.flashvault.listener.PNA_OnImageClickListener;
import com.gartefen.flashvault.listener.PNA_OnImageMoveTaskFinished;
import com.gartefen.flashvault.model.PNA_GridModel;
import com.gartefen.flashvault.utils.PNA_GridAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PNA_SecureVideosActivity extends PNA_BaseActivity implements View.OnClickListener,
        PNA_OnImageClickListener, PNA_OnImageMoveTaskFinished {

    private static final String TAG = "PNA_SecureVideosActivity";

    /**
     * The overlay container; PNA_LargeVideoFragment hides it by its id.
     */
    private FrameLayout fragmentContainer;

    private ArrayList<PNA_GridModel> gridModelArrayList;
    // filled off the UI thread, then added to the adapter's list in onPostExecute
    private final ArrayList<PNA_GridModel> loadedModelArrayList = new ArrayList<>();

    /**
     * One fragment instance is reused for every tap, and its arguments are replaced each time
     * before it is added.
     */
    private PNA_LargeVideoFragment largeVideoFragment;
    private PNA_GridAdapter gridAdapter;

    private ProgressDialog progressDialog;

    // declare variable views
    private Button btnSelectAll;
    private FrameLayout toolbar;
    private ImageView ivBack, ivUnlock;
    private RecyclerView rvSecured;
    private TextView tvToolbarTitle;

    // declare variables
    private String albumName;
    private Context context;

    /**
     * Set by loadVideos when at least one regular file exists; onPostExecute uses it to choose
     * between showing the grid and leaving this screen.
     */
    private boolean isFileFound;
    private boolean selectionSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pna_activity_secure_iv_list);

        initialize();

        new LoadSecureVideosAsyncTask().execute();
    }

    // initialize views
    // set click listener on views
    private void initialize() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();

        context = this;

        // initialize views
        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);

        tvToolbarTitle.setText("Secure Videos");

        fragmentContainer = findViewById(R.id.fragment_container);
        rvSecured = findViewById(R.id.rv_secured);
        btnSelectAll = findViewById(R.id.btn_select_all);
        ivUnlock = findViewById(R.id.iv_unlock);

        largeVideoFragment = new PNA_LargeVideoFragment();

        gridModelArrayList = new ArrayList<PNA_GridModel>();

        gridAdapter = new PNA_GridAdapter(this, SELECTION_SECURE, gridModelArrayList);

        rvSecured.setLayoutManager(new GridLayoutManager(this, 3));
        rvSecured.setAdapter(gridAdapter);

        largeVideoFragment.setOnImageMoveTaskFinished(this);
        gridAdapter.setOnImageClickListener(this);

        btnSelectAll.setOnClickListener(this);
        ivUnlock.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        btnSelectAll.setVisibility(View.GONE);
        ivUnlock.setVisibility(View.GONE);

        // receive parameters from intents
        if (getIntent() != null) {
            albumName = getIntent().getStringExtra(KEY_ALBUM_NAME);
        }

        setLayoutOfView(this, btnSelectAll, 310, 110);
        setLayoutOfView(this, ivUnlock, 100, 100);

        setLayoutOfView(this, toolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);

    }

    // handle clicks on views
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select_all:
                // This follows the same select-all toggle as the gallery screen, but with the
                // unlock control instead of lock.
                if (selectionSwitch) {
                    selectionSwitch = false;
                    for (int i = 0; i < gridModelArrayList.size(); i++) {
                        if (gridModelArrayList.get(i).isChecked()) {
                            gridModelArrayList.get(i).setChecked(false);
                        }
                    }
                    ivUnlock.setVisibility(View.GONE);
                    btnSelectAll.setVisibility(View.GONE);
                    gridAdapter.notifyDataSetChanged();
                } else {
                    selectionSwitch = true;
                    for (int i = 0; i < gridModelArrayList.size(); i++) {
                        if (!gridModelArrayList.get(i).isChecked()) {
                            gridModelArrayList.get(i).setChecked(true);
                        }
                    }
                    ivUnlock.setVisibility(View.VISIBLE);
                    gridAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.iv_unlock:
                // iterate backwards so removing items keeps the remaining indices valid
                for (int i = gridModelArrayList.size() - 1; i >= 0; i--) {
                    if (gridModelArrayList.get(i).isChecked()) {
                        try {
                            File file = new File(gridModelArrayList.get(i).getFilePath());
                            // For albumName "Camera" the target is PATH_UNLOCKED_VIDEOS/Camera,
                            // created if it is missing.
                            File destinationFile = new File(PATH_UNLOCKED_VIDEOS, albumName);
                            destinationFile.mkdirs();
                            moveFile(file, destinationFile);
                            refreshGallery(this, file);
                            // The cell is removed only after moveFile succeeds; after an
                            // IOException the item stays in the list and stays checked.
                            gridModelArrayList.remove(i);
                            gridAdapter.notifyItemRemoved(i);
                        } catch (IOException e) {
                            Toast.makeText(this, "File cannot be unlocked", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
                // Example: with 3 files and 2 unlocked, 1 remains and the screen stays; with all 3
                // unlocked, the folder is deleted and the albums list opens.
                if (gridModelArrayList.size() == 0) {
                    deleteSelectedFiles(new File(PATH_SECURE_VIDEOS + albumName));
                    openActivity(this, PNA_SecureVideosAlbumActivity.class);

                }
                break;

            case R.id.iv_back:
                openActivity(this, PNA_SecureVideosAlbumActivity.class);
                break;
        }
    }

    // on grid image click
    // long click toggles selection views, normal click opens video in large fragment
    @Override
    public void onImageClick(View view, int position, boolean isLongClicked) {
        if (isLongClicked) {
            if (gridModelArrayList != null) {
                for (int i = 0; i < gridModelArrayList.size(); i++) {
                    if (gridModelArrayList.get(i).isChecked()) {
                        ivUnlock.setVisibility(View.VISIBLE);
                        btnSelectAll.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        ivUnlock.setVisibility(View.GONE);
                        btnSelectAll.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // The fragment gets the album name and the tapped file's path as arguments; the
            // container is made visible before the fragment is added to it.
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ALBUM_NAME, albumName);
            bundle.putString(KEY_FILE_PATH, gridModelArrayList.get(position).getFilePath());
            largeVideoFragment.setArguments(bundle);
            fragmentContainer.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, largeVideoFragment).commit();
        }
    }

    // load videos from secure album folder
    // add to arraylist
    private void loadVideos() {

        // Every regular file is taken, with no extension filter, and subdirectories are skipped; a
        // missing folder makes listFiles return null, so isFileFound stays false.
        File file = new File(PATH_SECURE_VIDEOS + albumName);
        File[] files = file.listFiles();

        if (files != null) {
            for (File video : files) {
                if (video.isFile()) {
                    PNA_GridModel gridModel = new PNA_GridModel();
                    gridModel.setFilePath(video.getAbsolutePath());
                    gridModel.setChecked(false);
                    loadedModelArrayList.add(gridModel);
                    isFileFound = true;
                }
            }
        }
    }

    @Override
    public void onImageMoved(String filePath) {
        // Removes the first item whose path matches, ignoring case; the whole adapter is refreshed
        // afterwards because the removed index is not passed on.
        for (int i = 0; i < gridModelArrayList.size(); i++) {
            if (gridModelArrayList.get(i).getFilePath().equalsIgnoreCase(filePath)) {
                gridModelArrayList.remove(i);
                break;
            }
        }

        // This is the same empty-album rule as unlock: delete the folder and return to the albums
        // list.
        if (gridModelArrayList.size() == 0) {
            deleteSelectedFiles(new File(PATH_SECURE_VIDEOS + albumName));
            openActivity(PNA_SecureVideosActivity.this, PNA_SecureVideosAlbumActivity.class);
        }

        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back closes the overlay first when it is showing; otherwise it opens the albums list,
        // and super.onBackPressed is not called in either case.
        if (largeVideoFragment != null && largeVideoFragment.isVisible()) {
            fragmentContainer.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().remove(largeVideoFragment).commit();
        } else {
            openActivity(this, PNA_SecureVideosAlbumActivity.class);
        }
    }

    // load videos in async task
    // perform operations in background
    private class LoadSecureVideosAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            loadVideos();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With no files, the user is sent to PNA_SecureVideosAlbumActivity; the dialog is
            // dismissed either way.
            if (isFileFound) {
                gridModelArrayList.addAll(loadedModelArrayList);
                gridAdapter.notifyDataSetChanged();

            } else {
                openActivity(context, PNA_SecureVideosAlbumActivity.class);
            }
            // The dialog is closed in both branches, after the grid has been filled or after the
            // albums screen has been opened.
            progressDialog.dismiss();
        }
    }

}
