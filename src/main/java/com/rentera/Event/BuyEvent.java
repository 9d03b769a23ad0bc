package com.rentera.Event;

import com.rentera.Entity.Gift;

/**
 * A gift to show in MainActivity's buy popup.
 */
public class BuyEvent {
    private Gift gift;

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }
}
