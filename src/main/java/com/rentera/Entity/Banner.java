package com.rentera.Entity;

/**
 * A banner from the backend's headlist.
 */
public class Banner {
    private String headimg;

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }
}
