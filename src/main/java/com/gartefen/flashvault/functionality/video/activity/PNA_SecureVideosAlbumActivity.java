/*
 * Shows the folders under PATH_SECURE_VIDEOS as a three-column grid of albums, each named after
 * its folder and using its first file as the cover. initialize() builds the views, an empty
 * adapter and a non-cancelable progress dialog. An AsyncTask then scans the disk in loadAlbums(),
 * and onPostExecute() copies the result into the adapter's list and closes the dialog. The
 * isFileFound flag, set on the worker thread, decides whether the grid or the initial placeholder
 * is shown. Tapping an album replaces this screen with PNA_SecureVideosActivity for that album
 * name.
 */
package com.gartefen.flashvault.functionality.video.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartefen.flashvault.R;
import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.activity.PNA_MainActivity;
import com.gartefen.flashvault.listener.PNA_OnAlbumClickListener;
import com.gartefen.flashvault.model.PNA_AlbumModel;
import com.gartefen.flashvault.utils.PNA_AlbumAdapter;

import java.io.File;
import java.util.ArrayList;

public class PNA_SecureVideosAlbumActivity extends PNA_BaseActivity implements View.OnClickListener, PNA_OnAlbumClickListener {

    private static final String TAG = "PNA_SecureVideosAlbumActivity";

    private FrameLayout toolbar;
    private ImageView ivBack;
    private TextView tvToolbarTitle;
    private RecyclerView rvAlbum;
    private ImageView ivAddMore;
    private LinearLayout llShowInitial;
    private ImageView ivInitial;

    private PNA_AlbumAdapter albumAdapter;
    private ArrayList<PNA_AlbumModel> albumModelArrayList;
    // filled off the UI thread, then added to the adapter's list in onPostExecute
    private final ArrayList<PNA_AlbumModel> loadedAlbumModelArrayList = new ArrayList<>();

    private ProgressDialog progressDialog;
    /**
     * Set only in loadAlbums(), when the secure folder can be listed at all. It stays false when
     * listFiles() returns null, as for a path that is not a directory, while an empty folder still
     * sets it true.
     */
    private boolean isFileFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pna_activity_secure_album);
        initialize();

        // Started after initialize() because onPostExecute() fills the list the adapter already
        // holds and dismisses the dialog created there.
        new LoadSecureVideosAlbumAsyncTask().execute();
    }

    private void initialize() {
        // Shown before the views are bound and kept non-cancelable, so the grid cannot be used
        // until onPostExecute() dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();

        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("Secure Video Albums");
        rvAlbum = findViewById(R.id.rv_album);
        ivAddMore = findViewById(R.id.iv_add_more);
        llShowInitial = findViewById(R.id.ll_show_initial);
        ivInitial = findViewById(R.id.iv_initial);
        // Passed to the adapter below and later filled by onPostExecute(). onAlbumClick() indexes
        // this list with the adapter's position, so the two must remain one and the same list.
        albumModelArrayList = new ArrayList<>();

        albumAdapter = new PNA_AlbumAdapter(this, albumModelArrayList);
        rvAlbum.setLayoutManager(new GridLayoutManager(this, 3));
        rvAlbum.setAdapter(albumAdapter);

        ivBack.setOnClickListener(this);
        ivAddMore.setOnClickListener(this);
        albumAdapter.setOnAlbumClickListener(this);

        setLayoutOfView(this, toolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);
        setLayoutOfView(this, ivAddMore, 100, 100);
        setLayoutOfView(this, ivInitial, 216, 216);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_more:
                openActivity(this, PNA_GalleryVideoAlbumsActivity.class);
                break;

            case R.id.iv_back:
                openActivity(this, PNA_MainActivity.class);
                break;
        }
    }

    /**
     * Runs on the background thread and only appends to loadedAlbumModelArrayList. The adapter's
     * list gets those albums, and the adapter is told, later in onPostExecute().
     */
    private void loadAlbums() {
        File file = new File(PATH_SECURE_VIDEOS);
        File[] files = file.listFiles();

        if (files != null) {
            isFileFound = true;
            for (File fileNested : files) {
                // Only directories become albums; loose files in the secure folder are skipped.
                if (!fileNested.isFile()) {
                    PNA_AlbumModel albumModel = new PNA_AlbumModel();
                    albumModel.setAlbumName(fileNested.getName());

                    // The first file of the album serves as its cover; empty albums have none
                    File[] innerFiles = fileNested.listFiles();
                    if (innerFiles != null) {
                        // An empty album folder gives a zero-length array, so index 0 throws
                        // ArrayIndexOutOfBoundsException and the catch leaves the model without a
                        // uri; the album is still added below.
                        try {
                            albumModel.setAlbumUri(innerFiles[0].getAbsolutePath());
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }

                    loadedAlbumModelArrayList.add(albumModel);
                }
            }
        }
    }

    private class LoadSecureVideosAlbumAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            loadAlbums();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A listed but empty folder passes this check with zero albums, so the placeholder's
            // visibility is then left as it was.
            if (isFileFound) {
                albumModelArrayList.addAll(loadedAlbumModelArrayList);
                albumAdapter.notifyDataSetChanged();
                if (albumModelArrayList.size() > 0) {
                    llShowInitial.setVisibility(View.GONE);
                }
            } else {
                llShowInitial.setVisibility(View.VISIBLE);
                // bringToFront() raises the placeholder above its sibling views so the grid does
                // not cover it.
                llShowInitial.bringToFront();
            }
            // Reached on both branches, so the non-cancelable dialog closes once the scan has
            // finished.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAlbumClick(View view, int position) {
        Intent intent = new Intent(this, PNA_SecureVideosActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The position reported by the adapter is used directly as an index into
        // albumModelArrayList.
        intent.putExtra(KEY_ALBUM_NAME, albumModelArrayList.get(position).getAlbumName());
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leads to PNA_MainActivity, the same target as the back icon in onClick().
        super.onBackPressed();
        openActivity(this, PNA_MainActivity.class);
    }
}
