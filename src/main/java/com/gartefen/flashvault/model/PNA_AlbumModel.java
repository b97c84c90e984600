package com.gartefen.flashvault.model;

/**
 * One album tile: its folder name and the path of its cover image.
 */
public class PNA_AlbumModel {
    private String albumName;
    private String albumUri;

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumUri() {
        return albumUri;
    }

    public void setAlbumUri(String albumUri) {
        this.albumUri = albumUri;
    }
}
