/*
 * Holds the reply to an update check as four Strings, foce, state, upmsg and url, each with a
 * getter and a setter, filled in by name with no checks or defaults.
 */
package com.rentera.Event;

/**
 * The backend's reply to Update.
 */
public class UpdateEvent {
    private String foce;
    private String state;
    private String upmsg;
    private String url;

    public String getFoce() {
        return foce;
    }

    public void setFoce(String foce) {
        this.foce = foce;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUpmsg() {
        return upmsg;
    }

    public void setUpmsg(String upmsg) {
        this.upmsg = upmsg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
