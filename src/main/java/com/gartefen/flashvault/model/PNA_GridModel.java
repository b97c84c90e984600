/*
 * Holds one grid cell's file name, path and selection flag; checked is false until setChecked is
 * called, and fileName can be set but not read back.
 */
package com.gartefen.flashvault.model;

/**
 * One grid cell: a file and whether it is selected.
 */
public class PNA_GridModel {
    private String fileName;
    private String filePath;
    private boolean checked;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
