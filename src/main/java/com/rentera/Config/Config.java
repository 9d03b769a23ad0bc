package com.rentera.Config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The request fields that every call to the backend carries, and the login data saved in SP_INFO.
 */
public class Config {
    /** SharedPreferences file where LoginActivity saves the login reply. */
    public static final String SP_INFO = "info";
    /** The backend's address: the system property rentera.posturl, else this machine. */
    public static final String POSTURL = System.getProperty("rentera.posturl", "http://127.0.0.1:8080/api");
    private static final String PID = "1";
    private static final String BID = "1";

    private Context context;

    public Config(Context context) {
        this.context = context;
    }

    public String getPid() {
        return PID;
    }

    public String getBid() {
        return BID;
    }

    /** The SIM's subscriber id, or "" where the platform does not give it. */
    public String getImsi() {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = manager == null ? null : manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getIemi() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public int getVcode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getPack() {
        return context.getPackageName();
    }

    public String getUid() {
        return info().getString("uid", "");
    }

    public String getSharetxt() {
        return info().getString("sharetxt", "");
    }

    public String getSharetxt2() {
        return info().getString("sharetxt2", "");
    }

    private SharedPreferences info() {
        return context.getSharedPreferences(SP_INFO, Context.MODE_PRIVATE);
    }
}
