/*
 * Callback that receives the file path once an image move task finishes.
 */
package com.gartefen.flashvault.listener;

public interface PNA_OnImageMoveTaskFinished {
    void onImageMoved(String filePath);
}
