/*
 * Holds one list row's icon, file name, absolute path and checked flag, each set after
 * construction.
 */
package com.gartefen.flashvault.model;

import android.graphics.drawable.Drawable;

/**
 * One list row: an icon, a file's name and path, and whether it is checked.
 */
public class PNA_LinearList {
    private Drawable image;
    private String name;
    private String path;
    /**
     * False on a new row; the audio screens read it when the lock or unlock icon is tapped, to
     * pick which files to move.
     */
    private boolean checked;

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
