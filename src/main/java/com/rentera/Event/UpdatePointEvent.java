package com.rentera.Event;

/**
 * The user's new point total, for IndexActivity to show.
 */
public class UpdatePointEvent {
    private String point;

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
