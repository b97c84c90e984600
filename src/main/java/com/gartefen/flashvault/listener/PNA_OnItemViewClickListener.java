package com.gartefen.flashvault.listener;

import android.view.View;

/**
 * Callback Interface for handling click events for a generic view
 */
public interface PNA_OnItemViewClickListener {
    void onItemViewClick(View view, int position);
}
