package com.rentera.Event;

/**
 * Asks IndexActivity to show the tab at index.
 */
public class SelectMenuEvent {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
