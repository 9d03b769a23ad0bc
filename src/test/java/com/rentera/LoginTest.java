/*
 * Checks the start-up path of LoginActivity against the backend: the version check, the update
 * dialog in its optional and forced forms, login and the QQ sign-in button. setUp starts the
 * backend, keeps the app's info preferences for assertions and gives each test its own ANDROID_ID.
 * startOutdated fakes the installed version code so that the version check reports an update, and
 * the tests then press the dialog's buttons. One test answers the version check with a raw socket
 * returning 503, to see that a failed check still reaches the hub.
 */
package com.rentera;

import static com.rentera.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.TextView;

import com.rentera.Config.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Application app;
    /**
     * The preferences under Config.SP_INFO, where the app saves the uid, the menu entries and the
     * signed-in account.
     */
    private SharedPreferences info;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        info = app.getSharedPreferences(Config.SP_INFO, 0);
        // Built from nanoTime so that no two tests run with the same device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
    }

    /** Starts LoginActivity as an installed app of that version code, and waits for the update dialog. */
    private LoginActivity startOutdated(int versionCode) throws Exception {
        // Sets the versionCode that the package manager reports for this app before the activity
        // reads it; below, code 1 gets an optional update and code 0 a forced one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return login;
    }

    @Test
    public void startWithoutUpdateLogsInAndOpensTheHub() throws Exception {
        // The uid in the hub intent must match the one saved in preferences, and a new user's
        // points arrive as the string "0".
        Intent hub = Backend.login();
        assertEquals(IndexActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals(hub.getStringExtra("uid"), info.getString("uid", null));
        // The first menu entry's name and absolute file URL from the login reply are kept under
        // the meun1_* keys.
        assertEquals("活动", info.getString("meun1_name", null));
        assertEquals(Backend.file("menu1.html"), info.getString("meun1_url", null));
        assertEquals("0", hub.getStringExtra("point"));
        assertEquals("邀请好友一起来赚积分！", hub.getStringExtra("sharetxt"));
        assertTrue(hub.getStringExtra("wapsnotice").length() > 0);
    }

    @Test
    public void aFailedUpdateCheckStillLogsInAndTheClosedScreenLeavesTheBus() throws Exception {
        // The port is taken from the app's post URL, so the socket below receives the app's own
        // requests.
        int port = new URL(System.getProperty("rentera.posturl")).getPort();
        // The backend is stopped so that the plain ServerSocket can bind the same loopback port.
        Backend.server.stop();
        ActivityController<LoginActivity> login;
        // Backlog 1 and a single accept: only the first connection, the version check, gets an
        // answer here.
        try (ServerSocket down = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            login = Robolectric.buildActivity(LoginActivity.class).setup();
            try (Socket update = down.accept()) {
                // A 503 with an empty body; shutdownOutput ends the reply, and readAllBytes drains
                // the request until the app closes its side.
                update.getOutputStream().write("HTTP/1.1 503 Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                update.shutdownOutput();
                update.getInputStream().readAllBytes();
            }
        }
        // Restarted on the same port so that the login after the failed check is served normally.
        Backend.server.start(port);
        // Once another activity has started, the login screen must be finishing, and after destroy
        // it must no longer be registered on the default EventBus.
        until(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        assertTrue(login.get().isFinishing());
        login.destroy();
        assertFalse(EventBus.getDefault().isRegistered(login.get()));
    }

    @Test
    public void cancellingAnOptionalUpdateLogsInOnlyWithAStoredNickname() throws Exception {
        // Without a stored nickname, cancelling only closes the dialog: nothing starts and the
        // screen stays open.
        LoginActivity login = startOutdated(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本：修复了已知问题", ((TextView) dialog.findViewById(R.id.tv_text)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());

        // commit writes synchronously, so the nickname is stored before the second LoginActivity
        // reads it.
        info.edit().putString("nickname", "小明").commit();
        LoginActivity again = startOutdated(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // With a nickname stored, the same cancel now leads to the hub.
        until(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(IndexActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingAForcedUpdateCloses() throws Exception {
        LoginActivity login = startOutdated(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirm starts an activity whose data is the update page URL from the version reply.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Backend.file("update.html"), shadowOf(login).getNextStartedActivity().getDataString());
        // On a forced update, cancel finishes LoginActivity.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void theQqButtonStoresTheSignedInAccountOnly() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no account properties set, the click stores no nickname.
        login.findViewById(R.id.btn_login).performClick();
        assertNull(info.getString("nickname", null));

        // The sharesdk.qq.* system properties supply the signed-in account; the finally block
        // clears them so that later tests don't see them.
        System.setProperty("sharesdk.qq.userId", "qq-42");
        System.setProperty("sharesdk.qq.nickname", "小红");
        try {
            login.findViewById(R.id.btn_login).performClick();
        } finally {
            System.clearProperty("sharesdk.qq.userId");
            System.clearProperty("sharesdk.qq.nickname");
        }
        // The nickname is saved as given, and the userId is saved under token.
        assertEquals("小红", info.getString("nickname", null));
        assertEquals("qq-42", info.getString("token", null));
    }
}
