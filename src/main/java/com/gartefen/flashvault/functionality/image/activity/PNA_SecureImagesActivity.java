/*
 * Shows the image files of one secured album folder, PATH_SECURE_IMAGES plus the album name from
 * the intent, in a three-column grid, and lets the user check images and move them to an unlocked
 * folder. onCreate builds the views and shows a progress dialog, then LoadSecureImagesAsyncTask
 * lists the folder off the UI thread and hands the results to the adapter in onPostExecute.
 * gridModelArrayList is the list the adapter displays, and the checked flag on each model is the
 * selection state shared by the buttons and the unlock loop. Tapping an image opens
 * PNA_LargeImageFragment, which reports a moved or deleted file back through onImageMoved.
 * Whenever the list becomes empty, the album folder is passed to deleteSelectedFiles and
 * PNA_SecureAlbumActivity is opened.
 */
package com.gartefen.flashvault.functionality.image.activity;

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
import com.gartefen.flashvault.functionality.image.fragment.PNA_LargeImageFragment;
import com.gartefen.flashvault.listener.PNA_OnImageClickListener;
import com.gartefen.flashvault.listener.PNA_OnImageMoveTaskFinished;
import com.gartefen.flashvault.model.PNA_GridModel;
import com.gartefen.flashvault.utils.PNA_GridAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PNA_SecureImagesActivity extends PNA_BaseActivity implements View.OnClickListener, PNA_OnImageClickListener, PNA_OnImageMoveTaskFinished {
    private static final String TAG = PNA_SecureImagesActivity.class.getSimpleName();
    private FrameLayout toolbar;
    private ImageView ivBack;
    private TextView tvToolbarTitle;
    private RecyclerView rvSecured;
    private Button btnSelectAll;
    private ImageView ivUnlock;
    private String albumName;
    private Context context;
    /**
     * The same instance is passed to the adapter in initialize, so any change here reaches the
     * grid once the adapter is notified.
     */
    private ArrayList<PNA_GridModel> gridModelArrayList;
    // filled off the UI thread, then added to the adapter's list in onPostExecute
    private final ArrayList<PNA_GridModel> loadedModelArrayList = new ArrayList<>();
    private PNA_GridAdapter gridAdapter;
    private PNA_LargeImageFragment largeImageFragment;
    /**
     * PNA_LargeImageFragment hides this container itself, by its id, when its back button is
     * pressed.
     */
    private FrameLayout fragmentContainer;
    /**
     * True after select-all has checked every item; the next press of the same button unchecks
     * them all and resets it.
     */
    private boolean selectionSwitch;
    private ProgressDialog progressDialog;
    /**
     * Set in the background only when listFiles returns an array, so an existing but empty folder
     * still counts as found.
     */
    private boolean isFileFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the window feature request
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pna_activity_secure_iv_list);

        // initialize shows the non-cancelable progress dialog before the task starts;
        // onPostExecute is what dismisses it.
        initialize();
        new LoadSecureImagesAsyncTask().execute();
    }

    private void initialize() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        context = this;
        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("Secure Images");
        fragmentContainer = findViewById(R.id.fragment_container);
        rvSecured = findViewById(R.id.rv_secured);
        btnSelectAll = findViewById(R.id.btn_select_all);
        ivUnlock = findViewById(R.id.iv_unlock);
        // One fragment instance is reused for every tapped image; each tap gives it new arguments
        // before adding it.
        largeImageFragment = new PNA_LargeImageFragment();
        gridModelArrayList = new ArrayList<>();
        gridAdapter = new PNA_GridAdapter(this, SELECTION_SECURE, gridModelArrayList);
        rvSecured.setLayoutManager(new GridLayoutManager(this, 3));
        rvSecured.setAdapter(gridAdapter);
        largeImageFragment.setOnImageMoveTaskFinished(this);
        gridAdapter.setOnImageClickListener(this);
        btnSelectAll.setOnClickListener(this);
        ivUnlock.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // Both controls stay hidden until a long press finds at least one checked item.
        btnSelectAll.setVisibility(View.GONE);
        ivUnlock.setVisibility(View.GONE);
        // If the extra is missing, albumName stays null, and string concatenation turns it into
        // the text null in the folder paths.
        if (getIntent() != null) {
            albumName = getIntent().getStringExtra(KEY_ALBUM_NAME);
        }
        setLayoutOfView(this, btnSelectAll, 310, 110);
        setLayoutOfView(this, ivUnlock, 100, 100);
        setLayoutOfView(this, toolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                openActivity(this, PNA_SecureAlbumActivity.class);
                break;
            case R.id.btn_select_all:
                // With every item checked, a press clears all flags and hides both controls;
                // otherwise it checks every item and shows the unlock control.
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
                // itemCount shrinks with the list so the loop bound follows removals; with A
                // checked, B, C checked: A goes at i=0, i returns to 0 for B, C goes at i=1, and
                // the loop ends with itemCount 1.
                int itemCount = gridModelArrayList.size();
                for (int i = 0; i < itemCount; i++) {
                    // unlock files
                    if (gridModelArrayList.get(i).isChecked()) {
                        try {
                            File oldFile = new File(gridModelArrayList.get(i).getFilePath());
                            // The destination is PATH_UNLOCKED_IMAGES/albumName; mkdirs returns
                            // false when the folder already exists, and that result is ignored.
                            File newFile = new File(PATH_UNLOCKED_IMAGES, albumName);
                            newFile.mkdirs();
                            moveFile(oldFile, newFile);
                            refreshGallery(this, oldFile);
                            gridModelArrayList.remove(i);
                            gridAdapter.notifyItemRemoved(i);
                            // the list shrank, so the next item now sits at the same index
                            i--;
                            itemCount--;
                        } catch (IOException e) {
                            Toast.makeText(this, "File cannot be unlocked", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
                // The folder is deleted only after every image has left the list; if any move
                // failed, the album stays.
                if (gridModelArrayList.size() == 0) {
                    deleteSelectedFiles(new File(PATH_SECURE_IMAGES + albumName));
                    openActivity(this, PNA_SecureAlbumActivity.class);
                }
                break;
        }
    }

    /**
     * Runs off the UI thread. Subfolders are skipped, and the order is whatever listFiles returns.
     * The adapter's list gets the new items, and the adapter is told, only in onPostExecute.
     */
    private void loadImages() {
        File[] images = new File(PATH_SECURE_IMAGES + albumName).listFiles();
        if (images != null) {
            isFileFound = true;
            for (File file : images) {
                if (file.isFile()) {
                    PNA_GridModel gridModel = new PNA_GridModel();
                    gridModel.setFilePath(file.getAbsolutePath());
                    gridModel.setChecked(false);
                    loadedModelArrayList.add(gridModel);
                }
            }
        }
    }

    private class LoadSecureImagesAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            loadImages();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A false flag means listFiles returned null, for example when the folder does not
            // exist, so the album list is opened instead of an empty grid.
            if (isFileFound) {
                gridModelArrayList.addAll(loadedModelArrayList);
                gridAdapter.notifyDataSetChanged();
            } else {
                openActivity(context, PNA_SecureAlbumActivity.class);
            }
            // Dismissed in both branches, so the dialog never outlives the load.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onImageClick(View view, int position, boolean isLong) {
        // A plain tap opens the large view. A long press only syncs the two controls with the
        // checked flags.
        if (!isLong) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ALBUM_NAME, albumName);
            bundle.putString(KEY_FILE_PATH, gridModelArrayList.get(position).getFilePath());
            // The fragment reads these arguments in onCreateView, so they must be set before the
            // add transaction.
            largeImageFragment.setArguments(bundle);
            // The container is hidden again by onBackPressed or by the fragment's own back button.
            fragmentContainer.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, largeImageFragment).commit();
        } else {
            if (gridModelArrayList != null) {
                // The loop stops at the first checked item with both controls shown. Each
                // unchecked item before it hides them, so the final state matches whether any item
                // is checked; an empty list leaves them unchanged.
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
        }
    }

    @Override
    public void onImageMoved(String filePath) {
        for (int i = 0; i < gridModelArrayList.size(); i++) {
            // Paths are compared ignoring case, and only the first match is removed.
            if (gridModelArrayList.get(i).getFilePath().equalsIgnoreCase(filePath)) {
                gridModelArrayList.remove(i);
                break;
            }
        }
        if (gridModelArrayList.size() == 0) {
            deleteSelectedFiles(new File(PATH_SECURE_IMAGES + albumName));
            openActivity(this, PNA_SecureAlbumActivity.class);
        }
        // Runs even after the album list has been opened, so the adapter reflects the removal
        // either way.
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // isVisible is true only while the fragment is added and shown, so back first closes the
        // large view and only then leaves the activity.
        if (largeImageFragment != null && largeImageFragment.isVisible()) {
            fragmentContainer.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().remove(largeImageFragment).commit();
        } else {
            openActivity(this, PNA_SecureAlbumActivity.class);
        }
    }

}
