/*
 * Lists the folders under PATH_SECURE_IMAGES as secure albums, each with the first entry it lists
 * as its cover, or shows a placeholder when that folder cannot be listed.
 * LoadSecureImageAlbumAsyncTask runs loadAlbums in the background, which fills
 * loadedAlbumModelArrayList and sets isFileFound; onPostExecute reads both on the UI thread, fills
 * the adapter's list and chooses between grid and placeholder before dismissing the progress
 * dialog. Tapping an album opens PNA_SecureImagesActivity with its folder name under
 * KEY_ALBUM_NAME; the add button opens PNA_GalleryAlbumsActivity, and back goes to
 * PNA_MainActivity.
 */
package com.gartefen.flashvault.functionality.image.activity;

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

/* - Showing Secured Albums From the Secure Gallery Internal Storage*/
public class PNA_SecureAlbumActivity extends PNA_BaseActivity implements View.OnClickListener, PNA_OnAlbumClickListener {

    private ImageView ivAddMore;
    private RecyclerView rvAlbum;
    private ProgressDialog progressDialog;
    private TextView tvToolbarTitle;
    private ImageView ivBack;
    private FrameLayout toolbar;
    private LinearLayout llShowInitial;
    private ImageView ivInitial;

    private PNA_AlbumAdapter albumAdapter;
    private ArrayList<PNA_AlbumModel> albumModelArrayList;
    // filled off the UI thread, then added to the adapter's list in onPostExecute
    private final ArrayList<PNA_AlbumModel> loadedAlbumModelArrayList = new ArrayList<>();

    /**
     * Set only by loadAlbums, and only when PATH_SECURE_IMAGES can be listed, even if it holds no
     * folders.
     */
    private boolean isFileFound;
    private static final String TAG = PNA_SecureAlbumActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pna_activity_secure_album);
        initialize();
        // initialize must run first, because onPostExecute uses the dialog, list, adapter and
        // llShowInitial it sets up.
        new LoadSecureImageAlbumAsyncTask().execute();
    }

    private void initialize() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();

        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("Secure Image Album");

        rvAlbum = findViewById(R.id.rv_album);
        ivAddMore = findViewById(R.id.iv_add_more);
        llShowInitial = findViewById(R.id.ll_show_initial);
        ivInitial = findViewById(R.id.iv_initial);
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
                openActivity(this, PNA_GalleryAlbumsActivity.class);
                break;
            case R.id.iv_back:
                openActivity(this, PNA_MainActivity.class);
                break;
        }
    }

    private void loadAlbums() {
        File file = new File(PATH_SECURE_IMAGES);
        // listFiles returns null when the path is missing or not a directory, which leaves
        // isFileFound false.
        File[] filePlaces = file.listFiles();

        if (filePlaces != null) {
            isFileFound = true;
            for (File storedFile : filePlaces) {
                // Only folders become albums, named by the folder, e.g. cs_Camera as made by the
                // lock action in PNA_GalleryImagesActivity; plain files here are skipped.
                if (!storedFile.isFile()) {
                    PNA_AlbumModel albumModel = new PNA_AlbumModel();
                    albumModel.setAlbumName(storedFile.getName());
                    File[] albumFiles = storedFile.listFiles();
                    if (albumFiles != null){
                        // An empty folder makes albumFiles[0] throw ArrayIndexOutOfBoundsException.
                        // It is caught here, so the album is still listed, only without a cover.
                        try {
                            // The cover is whichever entry listFiles returns first; listFiles
                            // gives no set order, and the entry may be a file or a subfolder.
                            albumModel.setAlbumUri(albumFiles[0].getAbsolutePath());
                        } catch (RuntimeException e){
                            e.printStackTrace();
                        }
                    }
                    // Added even when no cover was set.
                    loadedAlbumModelArrayList.add(albumModel);
                }
            }
        }
    }

    @Override
    public void onAlbumClick(View view, int position) {
        Intent secureImageActivity = new Intent(this, PNA_SecureImagesActivity.class);
        secureImageActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // position indexes albumModelArrayList, the list the adapter shows, and the folder name is
        // the extra passed on.
        secureImageActivity.putExtra(KEY_ALBUM_NAME, albumModelArrayList.get(position).getAlbumName());
        startActivity(secureImageActivity);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, openActivity is called with PNA_MainActivity, as the
        // back icon does.
        openActivity(this, PNA_MainActivity.class);
    }

    // Async Task to load the albums asynchronous manner.
    private class LoadSecureImageAlbumAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            loadAlbums();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            // Three outcomes: an unlistable folder shows the placeholder; a listed folder with at
            // least one album hides it; a listed folder with no subfolders leaves llShowInitial as
            // the layout set it.
            if (isFileFound) {
                albumModelArrayList.addAll(loadedAlbumModelArrayList);
                albumAdapter.notifyDataSetChanged();
                if (albumModelArrayList.size() > 0) {
                    llShowInitial.setVisibility(View.GONE);
                }
            } else {
                llShowInitial.setVisibility(View.VISIBLE);
                // bringToFront raises the placeholder above its siblings in the parent, so the
                // grid does not cover it.
                llShowInitial.bringToFront();
            }

            // Dismissed last, after the list and placeholder are settled.
            progressDialog.dismiss();
        }
    }
}
