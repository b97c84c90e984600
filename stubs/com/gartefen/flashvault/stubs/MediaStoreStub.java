/*
 * Serves media queries from the files found by a recursive walk of external storage.
 */
package com.gartefen.flashvault.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for the device's media provider (authority "media"), which Robolectric does not serve.
 * Image and video queries are answered from the files really under external storage (hidden
 * folders skipped); nothing is written to it.
 */
public class MediaStoreStub extends ContentProvider {

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".mkv", ".webm"};

    /** Serves the media of external storage to every ContentResolver of the running test. */
    public static void register() {
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Selection, its arguments and sort order are ignored here, unlike the platform media
        // provider, which filters and orders rows by them.
        addRows(Environment.getExternalStorageDirectory(), uri.getPathSegments().contains("video") ? VIDEO_SUFFIXES : IMAGE_SUFFIXES, cursor);
        return cursor;
    }

    private void addRows(File dir, String[] suffixes, MatrixCursor cursor) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                addRows(file, suffixes, cursor);
            } else if (hasSuffix(file, suffixes)) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : cursor.getColumnNames()) {
                    row.add(valueOf(column, file));
                }
            }
        }
    }

    private static boolean hasSuffix(File file, String[] suffixes) {
        String name = file.getName().toLowerCase();
        for (String suffix : suffixes) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private static Object valueOf(String column, File file) {
        switch (column) {
            case MediaStore.MediaColumns.DATA:
                return file.getAbsolutePath();
            case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME:
                return file.getParentFile().getName();
            default:
                // Columns other than these two come back null, whereas the platform provider fills
                // them.
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
