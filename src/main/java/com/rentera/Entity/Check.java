package com.rentera.Entity;

import java.util.List;

/**
 * The backend's reply to TO_QianDao: points is the user's total after the sign-in, days the
 * consecutive days signed, daylist the seven days of the current streak week.
 */
public class Check {
    private String title;
    private String msg;
    private int points;
    private String did;
    private String spe;
    private int days;
    private List<DaylistEntity> daylist;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public int getPoints() {
        return points;
    }

    public String getDid() {
        return did;
    }

    public String getSpe() {
        return spe;
    }

    public int getDays() {
        return days;
    }

    public List<DaylistEntity> getDaylist() {
        return daylist;
    }

    /** One day of the week: its label, its reward and 1 when it is signed. */
    public static class DaylistEntity {
        private String days;
        private int jljf;
        private int jselect;

        public String getDays() {
            return days;
        }

        public int getJljf() {
            return jljf;
        }

        public int getJselect() {
            return jselect;
        }
    }
}
