/*
 * Holds the login reply as fifteen Strings, one getter and setter each, with no checks or
 * defaults. Several names match keys other classes read: uid, sharetxt and sharetxt2 are SP_INFO
 * keys for Config, and the meun fields are SP_INFO keys for IndexActivity's tabs.
 */
package com.rentera.Event;

/**
 * The backend's reply to Login.
 */
public class LoginEvent {
    /**
     * The same name as the SP_INFO key that Config.getUid reads, and that value goes out as uid in
     * the Addjf and Exchange requests.
     */
    private String uid;
    /**
     * A String, like the point extra that IndexActivity puts in its bar and the point in
     * UpdatePointEvent.
     */
    private String point;
    private String notice;
    private String rult;
    /**
     * Shares its name with the extra that IndexActivity reads and hands to WPNoticeDialog when the
     * button to earn points is tapped.
     */
    private String wapsnotice;
    /**
     * sharetxt and sharetxt2 are also SP_INFO keys read by Config and extras that IndexActivity
     * passes on to MainActivity; sharecopy is only such an extra.
     */
    private String sharetxt;
    private String sharecopy;
    private String sharetxt2;
    private String isshare;
    /**
     * meun1 to meun3 are spelled as they stand because IndexActivity builds its keys as "meun" + i
     * + "_name" and "meun" + i + "_url"; those strings title tabs 1 to 3 and give Web1Activity to
     * Web3Activity their url, and a key that is absent gives "".
     */
    private String meun1_name;
    private String meun2_name;
    private String meun3_name;
    private String meun1_url;
    private String meun2_url;
    private String meun3_url;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getRult() {
        return rult;
    }

    public void setRult(String rult) {
        this.rult = rult;
    }

    public String getWapsnotice() {
        return wapsnotice;
    }

    public void setWapsnotice(String wapsnotice) {
        this.wapsnotice = wapsnotice;
    }

    public String getSharetxt() {
        return sharetxt;
    }

    public void setSharetxt(String sharetxt) {
        this.sharetxt = sharetxt;
    }

    public String getSharecopy() {
        return sharecopy;
    }

    public void setSharecopy(String sharecopy) {
        this.sharecopy = sharecopy;
    }

    public String getSharetxt2() {
        return sharetxt2;
    }

    public void setSharetxt2(String sharetxt2) {
        this.sharetxt2 = sharetxt2;
    }

    public String getIsshare() {
        return isshare;
    }

    public void setIsshare(String isshare) {
        this.isshare = isshare;
    }

    public String getMeun1_name() {
        return meun1_name;
    }

    public void setMeun1_name(String meun1_name) {
        this.meun1_name = meun1_name;
    }

    public String getMeun2_name() {
        return meun2_name;
    }

    public void setMeun2_name(String meun2_name) {
        this.meun2_name = meun2_name;
    }

    public String getMeun3_name() {
        return meun3_name;
    }

    public void setMeun3_name(String meun3_name) {
        this.meun3_name = meun3_name;
    }

    public String getMeun1_url() {
        return meun1_url;
    }

    public void setMeun1_url(String meun1_url) {
        this.meun1_url = meun1_url;
    }

    public String getMeun2_url() {
        return meun2_url;
    }

    public void setMeun2_url(String meun2_url) {
        this.meun2_url = meun2_url;
    }

    public String getMeun3_url() {
        return meun3_url;
    }

    public void setMeun3_url(String meun3_url) {
        this.meun3_url = meun3_url;
    }
}
