/*
 * Holds one task as Gson fills it by field name, each field a String with a getter and a setter.
 * DownLoadDialog shows gname, gicon and point, names the saved file and its events after pack,
 * downloads from url and sends id as adid in Addjf.
 */
package com.rentera.Entity;

/**
 * A task from the backend's adlist; url is the task's download.
 */
public class Soft {
    private String id;
    /**
     * pack also names the saved file, <pack>.apk in the app's files directory, so two tasks with
     * the same pack write to one file.
     */
    private String pack;
    private String gname;
    /**
     * point is a String here, unlike Gift's int, and DownLoadDialog shows it as it comes, followed
     * by a suffix.
     */
    private String point;
    private String gicon;
    private String tags;
    private String bigimage;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getGicon() {
        return gicon;
    }

    public void setGicon(String gicon) {
        this.gicon = gicon;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getBigimage() {
        return bigimage;
    }

    public void setBigimage(String bigimage) {
        this.bigimage = bigimage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
