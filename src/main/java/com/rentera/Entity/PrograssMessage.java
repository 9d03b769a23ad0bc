package com.rentera.Entity;

/**
 * A download's progress: type 1 while it runs, 0 at its end; current and sum in bytes.
 */
public class PrograssMessage {
    private int type;
    private String packName;
    private int current;
    private int sum;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }
}
