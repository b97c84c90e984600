/*
 * Queries external MediaStore images for their file path and bucket name. The first row seen for
 * each bucket name becomes that album's cover. The albums, or an error when none were found, are
 * reported through PNA_OnPhoneImagesObtained.
 */
package com.gartefen.flashvault.functionality.image;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.gartefen.flashvault.listener.PNA_OnPhoneImagesObtained;
import com.gartefen.flashvault.model.PNA_PhoneAlbum;

import java.util.Vector;

/**
 * Reads the device's image albums (MediaStore buckets).
 */
public class PNA_DeviceImageManager {

    /**
     * Answers onComplete before it returns, with one album per bucket whose cover is the bucket's
     * first image. onError, which shows a toast, is posted to the main thread.
     */
    public static void getPhoneAlbums(Context context, PNA_OnPhoneImagesObtained onPhoneImagesObtained) {
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        // No selection or sort order is given, so covers follow whatever row order the provider
        // returns.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        Vector<PNA_PhoneAlbum> albums = new Vector<>();
        Vector<String> albumNames = new Vector<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // Linear search over the names seen so far; e.g. rows (Camera, a.jpg), (Camera,
                // b.jpg), (Screenshots, c.png) give two albums with covers a.jpg and c.png.
                if (!albumNames.contains(albumName)) {
                    PNA_PhoneAlbum phoneAlbum = new PNA_PhoneAlbum();
                    phoneAlbum.setName(albumName);
                    phoneAlbum.setCoverUri(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    albums.add(phoneAlbum);
                    albumNames.add(albumName);
                }
            }
            cursor.close();
        }

        // Empty covers both a null cursor and a query that returned no rows.
        if (albums.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(onPhoneImagesObtained::onError);
        } else {
            onPhoneImagesObtained.onComplete(albums);
        }
    }
}
