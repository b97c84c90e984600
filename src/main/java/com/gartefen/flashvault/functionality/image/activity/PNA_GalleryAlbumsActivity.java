/*
 * Lists the device's image albums in a three-column grid and opens the one the user taps. onCreate
 * builds the views, shows a progress dialog and starts LoadImageAlbumsAsyncTask, whose background
 * step asks PNA_DeviceImageManager for the phone albums; the callback turns each album into a
 * PNA_AlbumModel in loadedAlbumModelArrayList. onPostExecute, on the UI thread, dismisses the
 * dialog, copies those models into albumModelArrayList, the list given to the adapter, and
 * refreshes the grid. A tap passes the album's name to PNA_GalleryImagesActivity under
 * KEY_ALBUM_NAME and finishes this screen.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartefen.flashvault.R;
import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.functionality.image.PNA_DeviceImageManager;
import com.gartefen.flashvault.listener.PNA_OnAlbumClickListener;
import com.gartefen.flashvault.listener.PNA_OnPhoneImagesObtained;
import com.gartefen.flashvault.model.PNA_AlbumModel;
import com.gartefen.flashvault.model.PNA_PhoneAlbum;
import com.gartefen.flashvault.utils.PNA_AlbumAdapter;

import java.util.ArrayList;
import java.util.Vector;

/* - Showing Albums From the Device Gallery*/
public class PNA_GalleryAlbumsActivity extends PNA_BaseActivity implements PNA_OnAlbumClickListener, View.OnClickListener {

    private RecyclerView rvAlbum;
    private ProgressDialog progressDialog;
    private TextView tvToolbarTitle;

    private PNA_AlbumAdapter albumAdapter;
    /**
     * The list handed to the adapter; it stays empty until onPostExecute adds to it, and
     * onAlbumClick indexes it by adapter position.
     */
    private ArrayList<PNA_AlbumModel> albumModelArrayList;
    // filled off the UI thread, then added to the adapter's list in onPostExecute
    private final ArrayList<PNA_AlbumModel> loadedAlbumModelArrayList = new ArrayList<>();
    private ImageView ivBack;
    private FrameLayout toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pna_activity_gallery_albums);
        initialize();
        // initialize must run first, because onPostExecute uses the progressDialog,
        // albumModelArrayList and albumAdapter it creates.
        new LoadImageAlbumsAsyncTask().execute();
    }

    private void initialize() {
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("Gallery Image Albums");

        rvAlbum = findViewById(R.id.rv_album);
        albumModelArrayList = new ArrayList<>();
        // Later additions to albumModelArrayList are followed by notifyDataSetChanged, so the same
        // adapter is reused.
        albumAdapter = new PNA_AlbumAdapter(this, albumModelArrayList);
        rvAlbum.setLayoutManager(new GridLayoutManager(this, 3));
        rvAlbum.setAdapter(albumAdapter);

        ivBack.setOnClickListener(this);
        albumAdapter.setOnAlbumClickListener(this);

        setLayoutOfView(this, toolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);
    }


    private void loadImageAlbums() {
        PNA_DeviceImageManager.getPhoneAlbums(this, new PNA_OnPhoneImagesObtained() {
            @Override
            public void onComplete(Vector<PNA_PhoneAlbum> albums) {
                // One model per album, in the Vector's order, holding its name and cover URI; an
                // empty Vector leaves the grid empty.
                for (int index = 0; index < albums.size(); index++) {
                    PNA_AlbumModel albumModel = new PNA_AlbumModel();
                    albumModel.setAlbumName(albums.get(index).getName());
                    albumModel.setAlbumUri(albums.get(index).getCoverUri());
                    loadedAlbumModelArrayList.add(albumModel);
                }
            }

            @Override
            public void onError() {
                Toast.makeText(PNA_GalleryAlbumsActivity.this, "No images found", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAlbumClick(View view, int position) {
        // Only the name goes on; PNA_GalleryImagesActivity compares folder names against it
        // ignoring case.
        String albumName = albumModelArrayList.get(position).getAlbumName();
        Intent galleryAlbumActivity = new Intent(this, PNA_GalleryImagesActivity.class);
        galleryAlbumActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        galleryAlbumActivity.putExtra(KEY_ALBUM_NAME, albumName);
        startActivity(galleryAlbumActivity);
        // This screen is removed; the images screen's back handlers call openActivity with
        // PNA_GalleryAlbumsActivity to return.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the base class's openActivity is called with
        // PNA_SecureAlbumActivity, as the back icon does.
        openActivity(this, PNA_SecureAlbumActivity.class);
    }

    @Override
    public void onClick(View v) {
        // Only ivBack is registered with this listener, so no view id check is needed.
        openActivity(this, PNA_SecureAlbumActivity.class);
    }

    // Async Task to load the albums asynchronous manner.
    private class LoadImageAlbumsAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            loadImageAlbums();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            progressDialog.dismiss();
            // Runs on the UI thread after doInBackground, so the adapter's list only changes here.
            albumModelArrayList.addAll(loadedAlbumModelArrayList);
            albumAdapter.notifyDataSetChanged();
        }
    }
}
