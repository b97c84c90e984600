package com.gartefen.flashvault.listener;

import android.view.View;

/**
 * Callback Interface for handling click events for the album grid view
 */
public interface PNA_OnAlbumClickListener {
    void onAlbumClick(View imageView, int clickedAlbumPosition);
}
