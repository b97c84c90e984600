/*
 * Callback that returns the collected PNA_PhoneAlbum vector on completion, or signals an error.
 */
package com.gartefen.flashvault.listener;

import com.gartefen.flashvault.model.PNA_PhoneAlbum;

import java.util.Vector;

public interface PNA_OnPhoneImagesObtained {
    void onComplete(Vector<PNA_PhoneAlbum> albums);
    void onError();
}
