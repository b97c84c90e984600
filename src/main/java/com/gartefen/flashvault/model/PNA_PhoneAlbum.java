package com.gartefen.flashvault.model;

/**
 * One image bucket of the device: its name and the path of its first image.
 */
public class PNA_PhoneAlbum {
    private String name;
    private String coverUri;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }
}
