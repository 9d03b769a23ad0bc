/*
 * Holds one article, filled by Gson from JSON keys named like its fields; title, times, image and
 * url are all Strings, and a key missing from the reply leaves its field null.
 */
package com.rentera.Entity;

/**
 * An article from the backend's menu2.
 */
public class Strategy {
    private String title;
    private String times;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
