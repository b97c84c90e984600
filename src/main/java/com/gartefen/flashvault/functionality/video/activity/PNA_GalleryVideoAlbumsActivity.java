/*
 * Lists the device's video albums from MediaStore in a 3-column grid and opens the chosen album's
 * videos. onCreate builds the views and adapter through initialize, then starts
 * LoadGalleryVideoAlbumsAsyncTask, whose background step runs findAllAlbums to fill
 * loadedAlbumModelArrayList. onPostExecute copies those albums into the list the adapter holds,
 * refreshes the grid or shows a toast when nothing was found, and closes the progress dialog.
 * Tapping an album sends its bucket name to PNA_GalleryVideosActivity under KEY_ALBUM_NAME, while
 * back and the back icon open PNA_SecureVideosAlbumActivity.
 */
package com.gartefen.flashvault.functionality.video.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.gartefen.flashvault.listener.PNA_OnAlbumClickListener;
import com.gartefen.flashvault.model.PNA_AlbumModel;
import com.gartefen.flashvault.utils.PNA_AlbumAdapter;

import java.util.ArrayList;
import java.util.Vector;

public class PNA_GalleryVideoAlbumsActivity extends PNA_BaseActivity implements PNA_OnAlbumClickListener, View.OnClickListener {

    private ArrayList<PNA_AlbumModel> albumModelArrayList;
    // filled off the UI thread, then added to the adapter's list in onPostExecute
    private final ArrayList<PNA_AlbumModel> loadedAlbumModelArrayList = new ArrayList<>();

    private PNA_AlbumAdapter albumAdapter;
    private ProgressDialog progressDialog;
    // declare variable views
    private FrameLayout toolbar;
    private ImageView ivBack;
    private TextView tvToolbarTitle;

    private Context context;

    private RecyclerView rvAlbum;

    /**
     * Bucket names already turned into albums, so each name gives one entry whose uri is the DATA
     * path of its first row; rows (a.mp4, Camera), (b.mp4, Camera), (c.mp4, Movies) give two
     * albums, Camera with a.mp4.
     */
    private Vector<String> albumNameVectorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pna_activity_gallery_albums);

        initialize();

        new LoadGalleryVideoAlbumsAsyncTask().execute();
    }

    // initialize views
    // set click listener on views
    private void initialize() {
        // The dialog is shown before the query starts and cannot be cancelled, so only
        // onPostExecute closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();

        context = this;

        // initialize views
        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);

        tvToolbarTitle.setText("Gallery Video Albums");

        rvAlbum = findViewById(R.id.rv_album);

        albumNameVectorList = new Vector<>();

        albumModelArrayList = new ArrayList<>();

        // The adapter keeps this same list instance; it is filled and announced later, on the
        // main thread in onPostExecute.
        albumAdapter = new PNA_AlbumAdapter(this, albumModelArrayList);

        rvAlbum.setLayoutManager(new GridLayoutManager(this, 3));
        rvAlbum.setAdapter(albumAdapter);

        ivBack.setOnClickListener(this);

        // set item click listener on recycler view
        albumAdapter.setOnAlbumClickListener(this);


        setLayoutOfView(this, toolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);

    }

    // perform album finding operation
    private void findAllAlbums() {
        Uri uriExternal = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[] {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME
        };

        String albumName;
        String albumUri;

        // No selection and no sort order are given, so every external video row comes back in the
        // provider's order, and that order decides which video stands for each album.
        Cursor cursor = context.getContentResolver().query(uriExternal, projection, null, null, null);

        // moveToFirst is false on an empty result, so the loop is skipped, nothing is added and
        // onPostExecute shows the "No videos found" toast.
        if (cursor.moveToFirst()) {
            do {
                albumUri = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

                // Matching is exact and case-sensitive, so "Camera" and "camera" become two
                // separate albums.
                if (!albumNameVectorList.contains(albumName)) {
                    PNA_AlbumModel albumModel = new PNA_AlbumModel();

                    albumModel.setAlbumUri(albumUri);
                    albumModel.setAlbumName(albumName);

                    loadedAlbumModelArrayList.add(albumModel);

                    albumNameVectorList.add(albumName);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    // click event of album recycler view
    @Override
    public void onAlbumClick(View view, int position) {
        // position indexes the same list the adapter shows, so it reads the name of the tapped
        // cell.
        String albumName = albumModelArrayList.get(position).getAlbumName();

        Intent intent = new Intent(this, PNA_GalleryVideosActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_ALBUM_NAME, albumName);
        startActivity(intent);
        // Finishing takes this screen off the back stack, and the videos screen reopens it when
        // the user goes back.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        openActivity(this, PNA_SecureVideosAlbumActivity.class);
    }

    @Override
    public void onClick(View view) {
        openActivity(this, PNA_SecureVideosAlbumActivity.class);
    }

    private class LoadGalleryVideoAlbumsAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Only fills loadedAlbumModelArrayList here; the adapter's list gets those albums, and
            // the adapter is notified, on the main thread in onPostExecute.
            findAllAlbums();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The list is changed here on the main thread just before the adapter is notified, so
            // the grid never sees a half-filled list.
            albumModelArrayList.addAll(loadedAlbumModelArrayList);
            if (albumModelArrayList.size() > 0) {
                albumAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, "No videos found", Toast.LENGTH_SHORT).show();
            }

            progressDialog.dismiss();
        }
    }
}
