/*
 * Plain stand-in for a ShareSDK sign-in platform. It signs nobody in by itself: showUser answers
 * with the account that the run or test sets in the system properties sharesdk.qq.userId,
 * sharesdk.qq.nickname and sharesdk.qq.figureurl, and with onError when none is set.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void showUser(String account) {
        String userId = System.getProperty("sharesdk.qq.userId");
        if (userId == null) {
            listener.onError(this, 8, new IllegalStateException("no " + name + " account to sign in"));
            return;
        }
        db.userId = userId;
        HashMap<String, Object> user = new HashMap<>();
        user.put("nickname", System.getProperty("sharesdk.qq.nickname", userId));
        user.put("figureurl_qq_2", System.getProperty("sharesdk.qq.figureurl", ""));
        listener.onComplete(this, 8, user);
    }
}
