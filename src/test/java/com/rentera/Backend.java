package com.rentera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import backend.BackendServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** Test helpers: the backend replacement on loopback, a new device, and waiting on the main looper. */
public final class Backend {
    /** The backend replacement that all tests of the JVM share. */
    static BackendServer server;

    /**
     * Starts the backend once for the JVM and points Config.POSTURL at it, before Config loads; and
     * gives each test a new EventBus, since the activities of earlier tests stay registered.
     */
    public static void start() throws Exception {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        if (System.getProperty("rentera.posturl") == null) {
            server = new BackendServer(Clock.systemDefaultZone());
            int port = server.start(0);
            System.setProperty("rentera.posturl", "http://127.0.0.1:" + port + "/api");
        }
    }

    public static String file(String name) {
        return System.getProperty("rentera.posturl").replace("/api", "/files/" + name);
    }

    /** Runs the main looper, as the device's clock goes on, until done holds. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 600) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** A new device (so the backend makes a new user) that has logged in: the Intent of IndexActivity. */
    public static Intent login() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Sends one request to the backend as another client would; returns the reply's body. */
    public static String post(String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("rentera.posturl")).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8")) {
            return reply.useDelimiter("\\A").next();
        }
    }

    /** The newest shown dialog of that type. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** A tab of the hub: its label, and the Intent from which the device would build its screen. */
    public static ShadowTabHost.ShadowTabSpec tab(TabActivity hub, int index) {
        return Shadow.extract(shadowOf(hub.getTabHost()).getSpecByTag(String.valueOf(index)));
    }
}
