/*
 * Carries the package name and a running flag for one download; DownLoadDialog posts one with true
 * before it starts and another with false when it ends.
 */
package com.rentera.Entity;

/**
 * Whether the download of a task's package runs.
 */
public class DownLoadStatus {
    private String packName;
    private boolean status;

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
