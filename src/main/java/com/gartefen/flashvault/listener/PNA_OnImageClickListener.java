package com.gartefen.flashvault.listener;

import android.view.View;

/**
 * Callback Interface for handling click events for the grid view
 */
public interface PNA_OnImageClickListener {
    void onImageClick(View view, int position, boolean longClick);
}
