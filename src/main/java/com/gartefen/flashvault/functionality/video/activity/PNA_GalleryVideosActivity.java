/*
 * Shows the .mp4 files of one gallery album, named by KEY_ALBUM_NAME, and moves the checked ones
 * into the secure videos folder. initialize sets up the grid with SELECTION_UNSECURE and reads the
 * album name. LoadVideosAsyncTask then walks externalFile in the background through
 * findAllVideosInAlbum into loadedModelArrayList, and onPostExecute appends the results to the
 * adapter's list. Selection lives in each PNA_GridModel's checked flag: long clicks show or hide
 * the lock and select-all controls, select-all toggles every flag, and lock moves each checked
 * file to PATH_SECURE_VIDEOS/"cs_"+albumName before opening PNA_SecureVideosAlbumActivity.
 */
package com.gartefen.flashvault.functionality.video.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import com.gartefen.flashvault.listener.PNA_OnImageClickListener;
import com.gartefen.flashvault.model.PNA_GridModel;
import com.gartefen.flashvault.utils.PNA_GridAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PNA_GalleryVideosActivity extends PNA_BaseActivity implements View.OnClickListener, PNA_OnImageClickListener {

    private final static String TAG = "PNA_GalleryVideosActivity";

    private ArrayList<PNA_GridModel> gridModelArrayList;
    // filled off the UI thread, then added to the adapter's list in onPostExecute
    private final ArrayList<PNA_GridModel> loadedModelArrayList = new ArrayList<>();

    private PNA_GridAdapter gridAdapter;
    private ProgressDialog progressDialog;

    // declare variable views
    private Button btnSelectAll;
    private FrameLayout toolbar;
    private ImageView ivBack, ivLock;
    private TextView tvToolbarTitle;
    private RecyclerView rvGalleryExact;

    // declare variables
    private boolean selectionSwitch;
    /**
     * Compared case-insensitively with directory names during the walk, and also used to name the
     * secure destination folder.
     */
    private String albumName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pna_activity_gallery_exact);

        initialize();

        new LoadVideosAsyncTask().execute();
    }

    // initialize views
    // set click listener
    private void initialize() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // initialize views
        rvGalleryExact = findViewById(R.id.rv_gallery_exact);
        btnSelectAll = findViewById(R.id.btn_select_all);
        ivLock = findViewById(R.id.iv_lock);

        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);

        tvToolbarTitle.setText("Gallery Videos");

        gridModelArrayList = new ArrayList<PNA_GridModel>();

        // This screen passes SELECTION_UNSECURE to the adapter; PNA_SecureVideosActivity passes
        // SELECTION_SECURE.
        gridAdapter = new PNA_GridAdapter(this, SELECTION_UNSECURE, gridModelArrayList);

        rvGalleryExact.setLayoutManager(new GridLayoutManager(this, 3));
        rvGalleryExact.setAdapter(gridAdapter);

        gridAdapter.setOnImageClickListener(this);

        btnSelectAll.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivLock.setOnClickListener(this);

        // initial view visibility
        ivLock.setVisibility(View.GONE);
        btnSelectAll.setVisibility(View.GONE);

        // receive parameters from intents
        if (getIntent() != null) {
            // If the extra is missing, albumName stays null; equalsIgnoreCase(null) returns false,
            // so the walk matches no folder and the grid stays empty.
            albumName = getIntent().getStringExtra(KEY_ALBUM_NAME);
        }

        setLayoutOfView(this, toolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);
        setLayoutOfView(this, ivLock, 100, 100);

        setLayoutOfView(this, btnSelectAll, 310, 110);

    }

    // handle clicks on views
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select_all:
                // Second press: uncheck everything and hide the controls. First press: check
                // everything and keep the button visible so the same button can undo it.
                if (selectionSwitch) {
                    selectionSwitch = false;
                    for (int i = 0; i < gridModelArrayList.size(); i++) {
                        if (gridModelArrayList.get(i).isChecked()) {
                            gridModelArrayList.get(i).setChecked(false);
                        }
                    }
                    ivLock.setVisibility(View.GONE);
                    btnSelectAll.setVisibility(View.GONE);
                    gridAdapter.notifyDataSetChanged();
                } else {
                    selectionSwitch = true;
                    for (int i = 0; i < gridModelArrayList.size(); i++) {
                        if (!gridModelArrayList.get(i).isChecked()) {
                            gridModelArrayList.get(i).setChecked(true);
                        }
                    }
                    ivLock.setVisibility(View.VISIBLE);
                    gridAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.iv_lock:
                // Nothing is removed from the list in this loop, so a forward loop over the cached
                // size keeps every index valid.
                int size = gridModelArrayList.size();
                for (int i = 0; i < size; i++) {
                    if (gridModelArrayList.get(i).isChecked()) {
                        try {
                            File file = new File(gridModelArrayList.get(i).getFilePath());
                            // For albumName "Camera" the target is PATH_SECURE_VIDEOS/cs_Camera;
                            // mkdirs runs for every file and simply does nothing once the folder
                            // exists.
                            File destinationFile = new File(PATH_SECURE_VIDEOS, "cs_" + albumName);
                            destinationFile.mkdirs();
                            // If one file fails, a toast is shown and the loop goes on with the
                            // next checked file; the grid itself is not updated here.
                            moveFile(file, destinationFile);
                            refreshGallery(this, file);
                        } catch (IOException e) {
                            Toast.makeText(this, "File cannot be locked", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
                // This runs after the loop whether or not any move failed.
                openActivity(this, PNA_SecureVideosAlbumActivity.class);
                break;

            case R.id.iv_back:
                openActivity(this, PNA_GalleryVideoAlbumsActivity.class);
                break;
        }
    }

    // search directories recursively for the album folder
    // collect all mp4 videos inside it
    public void findAllVideosInAlbum(File file) {
        // Only subdirectories are examined. One whose name equals albumName, ignoring case, has
        // its direct children scanned and is not descended into; any other directory is searched
        // recursively. Every matching folder under the root adds its files, so DCIM/Camera and
        // Movies/camera both count. The ".mp4" suffix test is case-sensitive, so "clip.MP4" is
        // skipped.
        if (file != null && file.exists()) {
            if (file.listFiles() != null) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File value : files) {
                        if (!value.isFile()) {
                            if (value.getName().equalsIgnoreCase(albumName)) {
                                File[] videos = value.listFiles();

                                if (videos != null) {
                                    for (File video : videos) {
                                        if (video.isFile() && (video.getName().endsWith(".mp4"))) {
                                            PNA_GridModel gridModel = new PNA_GridModel();
                                            gridModel.setFileName(video.getName());
                                            gridModel.setFilePath(video.getAbsolutePath());
                                            loadedModelArrayList.add(gridModel);
                                        }
                                    }
                                }
                            } else {
                                findAllVideosInAlbum(value);
                            }
                        }
                    }
                }
            }
        }
    }

    // on grid image click
    // show/hide visibility of views on clicked item
    @Override
    public void onImageClick(View view, int position, boolean isLongClicked) {
        // A long click finds the first checked item and shows both controls, or hides them when
        // none is checked; an empty list leaves their visibility unchanged.
        if (isLongClicked) {
            if (gridModelArrayList != null) {
                for (int i = 0; i < gridModelArrayList.size(); i++) {
                    if (gridModelArrayList.get(i).isChecked()) {
                        ivLock.setVisibility(View.VISIBLE);
                        btnSelectAll.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        ivLock.setVisibility(View.GONE);
                        btnSelectAll.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        openActivity(this, PNA_GalleryVideoAlbumsActivity.class);
    }

    // find videos in background thread
    @SuppressLint("StaticFieldLeak")
    private class LoadVideosAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // externalFile is the walk's root; loadedModelArrayList is filled on this thread and
            // shown once onPostExecute adds it to the adapter's list and notifies the adapter.
            findAllVideosInAlbum(externalFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Unlike the albums screen, an empty result shows no message and just leaves the grid
            // empty.
            progressDialog.dismiss();
            gridModelArrayList.addAll(loadedModelArrayList);
            gridAdapter.notifyDataSetChanged();
        }
    }

}
