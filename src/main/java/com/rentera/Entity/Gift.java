/*
 * Holds one gift as Gson fills it from a JSON object in the backend's reply, each field mapped by
 * its exact name and given a getter and a setter; SearchActivity turns each element of the search
 * reply into one of these and hands the list to GiftAdapter.
 */
package com.rentera.Entity;

/**
 * A gift from the backend's dblist or search.
 */
public class Gift {
    /**
     * Field names must stay equal to the JSON keys, since Gson matches by name; a key with no
     * matching field is dropped, and a field with no matching key stays null.
     */
    private String id;
    private String spname;
    private String image;
    /**
     * allnum, curnum and point are ints, so a reply that leaves one out gives 0 rather than null.
     */
    private int allnum;
    private int curnum;
    private int point;
    private String unit;
    private String tags;
    private String urls;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpname() {
        return spname;
    }

    public void setSpname(String spname) {
        this.spname = spname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getAllnum() {
        return allnum;
    }

    public void setAllnum(int allnum) {
        this.allnum = allnum;
    }

    public int getCurnum() {
        return curnum;
    }

    public void setCurnum(int curnum) {
        this.curnum = curnum;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }
}
