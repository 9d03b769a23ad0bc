package com.rentera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import backend.BackendServer;

import java.time.Clock;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Test helpers: the backend replacement on loopback, a new device, and waiting on the main looper. */
public final class Backend {

    /** Starts the backend once for the JVM and points Config.POSTURL at it, before Config loads. */
    public static void start() throws Exception {
        if (System.getProperty("rentera.posturl") == null) {
            int port = new BackendServer(Clock.systemDefaultZone()).start(0);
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
        start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The Intent that a tab of the hub was given, from which the device would build its screen. */
    public static Intent tab(TabActivity hub, int index) {
        List<?> specs = ReflectionHelpers.getField(hub.getTabHost(), "mTabSpecs");
        Object content = ReflectionHelpers.getField(specs.get(index), "mContentStrategy");
        return ReflectionHelpers.getField(content, "mIntent");
    }
}
