/*
 * Shows the files of one album, named by the KEY_ALBUM_NAME extra, and moves the checked ones into
 * the secure folder. LoadImagesAsyncTask walks folders from externalFile in the background,
 * collecting files from folders whose name matches albumName into loadedModelArrayList;
 * onPostExecute copies them into gridModelArrayList, the list given to the adapter. Checking an
 * image shows the lock and select-all buttons, select-all toggles every item between checked and
 * unchecked, and the lock button moves each checked file into PATH_SECURE_IMAGES/cs_<albumName>
 * and then opens PNA_SecureAlbumActivity.
 */
package com.gartefen.flashvault.functionality.image.activity;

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

/* - Showing photos from the Albums that are selected */
public class PNA_GalleryImagesActivity extends PNA_BaseActivity implements View.OnClickListener, PNA_OnImageClickListener {

    private RecyclerView rvGalleryExact;
    private ProgressDialog progressDialog;

    private ArrayList<PNA_GridModel> gridModelArrayList;
    // filled off the UI thread, then added to the adapter's list in onPostExecute
    private final ArrayList<PNA_GridModel> loadedModelArrayList = new ArrayList<>();
    private PNA_GridAdapter gridAdapter;

    /**
     * Null when the extra is missing; equalsIgnoreCase(null) returns false, so then no folder
     * matches and the grid stays empty.
     */
    private String albumName;

    private Button btnSelectAll;
    /**
     * True after select-all has checked every item, so the next press clears every check instead;
     * starts false.
     */
    private boolean selectionSwitch;
    private ImageView ivBack;
    private ImageView ivLock;
    private FrameLayout toolbar;

    private TextView tvToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pna_activity_gallery_exact);
        initialize();
        // Started after initialize, so albumName is already read from the intent when
        // findAllPhotosInAlbum compares folder names.
        new LoadImagesAsyncTask().execute();
    }

    private void initialize() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();

        rvGalleryExact = findViewById(R.id.rv_gallery_exact);
        btnSelectAll = findViewById(R.id.btn_select_all);
        ivLock = findViewById(R.id.iv_lock);

        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("Gallery Images");

        gridModelArrayList = new ArrayList<>();
        gridAdapter = new PNA_GridAdapter(this, SELECTION_UNSECURE, gridModelArrayList);
        rvGalleryExact.setLayoutManager(new GridLayoutManager(this, 3));
        rvGalleryExact.setAdapter(gridAdapter);

        gridAdapter.setOnImageClickListener(this);
        btnSelectAll.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivLock.setOnClickListener(this);

        // Both stay hidden until onImageClick finds a checked item.
        ivLock.setVisibility(View.GONE);
        btnSelectAll.setVisibility(View.GONE);

        if (getIntent() != null) {
            albumName = getIntent().getStringExtra(KEY_ALBUM_NAME);
        }

        setLayoutOfView(this, toolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);
        setLayoutOfView(this, ivLock, 100, 100);
        setLayoutOfView(this, btnSelectAll, 310, 110);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select_all:
                // When the switch is on, every item is unchecked and both buttons hidden again;
                // otherwise every item is checked and the lock shown. The select-all button needs
                // no showing there, because it can only be pressed after onImageClick made it
                // visible.
                if (selectionSwitch) {
                    selectionSwitch = false;
                    for (int index = 0; index < gridModelArrayList.size(); index++) {
                        if (gridModelArrayList.get(index).isChecked()) {
                            gridModelArrayList.get(index).setChecked(false);
                        }
                    }
                    ivLock.setVisibility(View.GONE);
                    btnSelectAll.setVisibility(View.GONE);
                    gridAdapter.notifyDataSetChanged();
                } else {
                    selectionSwitch = true;
                    for (int index = 0; index < gridModelArrayList.size(); index++) {
                        if (!gridModelArrayList.get(index).isChecked()) {
                            gridModelArrayList.get(index).setChecked(true);
                        }
                    }
                    ivLock.setVisibility(View.VISIBLE);
                    gridAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_back:
                openActivity(this, PNA_GalleryAlbumsActivity.class);
                break;
            case R.id.iv_lock:
                // moveFile and refreshGallery come from the base class; an IOException from either
                // for one file shows a toast, and the loop goes on with the next checked file.
                int size = gridModelArrayList.size();
                for (int index = 0; index < size; index++) {
                    if (gridModelArrayList.get(index).isChecked()) {
                        try {
                            File sourceFile = new File(gridModelArrayList.get(index).getFilePath());
                            // Example: albumName Camera gives the folder cs_Camera under
                            // PATH_SECURE_IMAGES, which PNA_SecureAlbumActivity then lists as an
                            // album; mkdirs has no effect once the folder exists.
                            File destinationFile = new File(PATH_SECURE_IMAGES, "cs_" + albumName);
                            destinationFile.mkdirs();
                            moveFile(sourceFile, destinationFile);
                            refreshGallery(this, sourceFile);
                        } catch (IOException exception) {
                            Toast.makeText(this, "File cannot be locked", Toast.LENGTH_SHORT).show();
                            exception.printStackTrace();
                        }
                    }
                }
                // Reached whether every move worked, some failed or nothing was checked.
                openActivity(this, PNA_SecureAlbumActivity.class);
                break;
        }
    }

    // Async Task to load the album's images asynchronous manner.
    @SuppressLint("StaticFieldLeak")
    private class LoadImagesAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // The scan starts at externalFile and fills loadedModelArrayList off the main thread.
            // The adapter's list gets those items, and the adapter is told, in onPostExecute.
            findAllPhotosInAlbum(externalFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            progressDialog.dismiss();
            // Runs on the UI thread after the scan, so the adapter's list only changes here.
            gridModelArrayList.addAll(loadedModelArrayList);
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Depth-first search: a subfolder whose name equals albumName ignoring case adds its direct
     * files and is not searched deeper; any other subfolder is searched recursively, and files
     * directly inside file are never added. Example: with albumName camera, root/DCIM/Camera/a.jpg
     * is added but root/DCIM/Camera/Old/b.jpg is not. Matching folders in several places all add
     * their files.
     */
    public void findAllPhotosInAlbum(File file) {
        // A null start, a missing path, or one listFiles cannot list (it gives null for a
        // non-directory or on an I/O error) returns without adding anything.
        if (file == null) {
            return;
        }

        if (!file.exists()) {
            return;
        }

        if (file.listFiles() == null) {
            return;
        }

        File[] filePlaces = file.listFiles();

        if (filePlaces == null) {
            return;
        }

        for (File storedFile : filePlaces) {
            if (!storedFile.isFile()) {
                if (storedFile.getName().equalsIgnoreCase(albumName)){
                    File[] items = storedFile.listFiles();
                    if (items != null){
                        for (File item : items){
                            // Only regular files are added, with no check of file type.
                            if (item.isFile()){
                                PNA_GridModel gridModel = new PNA_GridModel();
                                gridModel.setFileName(item.getName());
                                gridModel.setFilePath(item.getAbsolutePath());
                                loadedModelArrayList.add(gridModel);
                            }
                        }
                    }
                } else {
                    findAllPhotosInAlbum(storedFile);
                }
            }
        }
    }

    @Override
    public void onImageClick(View view, int position, boolean isChecked) {
        // Nothing changes when isChecked is false. Otherwise each unchecked item met before the
        // first checked one hides both buttons, but the first checked item shows them and returns,
        // so they end visible whenever any item is checked.
        if (isChecked){
            if (gridModelArrayList != null) {
                for (int index = 0; index < gridModelArrayList.size(); index++) {
                    if (gridModelArrayList.get(index).isChecked()){
                        ivLock.setVisibility(View.VISIBLE);
                        btnSelectAll.setVisibility(View.VISIBLE);
                        return;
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
        // After the default back handling, the base class's openActivity is called with
        // PNA_GalleryAlbumsActivity, as the back icon does.
        openActivity(this, PNA_GalleryAlbumsActivity.class);
    }
}
