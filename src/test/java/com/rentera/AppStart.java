package com.rentera;

import static com.rentera.Backend.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start on this machine, with Robolectric as its host (not a test: run it by name, as the
 * README says). It starts the backend replacement, launches the app as a launcher would, and does
 * the device's part: it builds each activity that the app starts, and each tab of the hub from the
 * Intent the hub gave it, printing every screen it reaches until the home tab shows its gifts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend.start();
        System.out.println("Backend replacement at " + System.getProperty("rentera.posturl"));
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "start-device");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = show(launch);
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        IndexActivity hub = (IndexActivity) show(shadowOf(login).getNextStartedActivity());
        for (int i = 0; i < 5; i++) {
            System.out.println("  tab " + i + ": " + Backend.tab(hub, i).getIndicatorLabel());
        }
        Activity home = Robolectric.buildActivity(MainActivity.class, Backend.tab(hub, 0).getContentAsIntent()).setup().get();
        RecyclerView gifts = home.findViewById(R.id.recycler_view);
        until(() -> gifts.getChildCount() > 0 && app.getSharedPreferences("time", 0).contains("time"));
        print("MainActivity (tab 0)", home.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                print("  over it: " + dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
            }
        }
    }

    /** Builds the activity that the Intent names, as the device's activity manager would, and prints it. */
    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        print(type.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(String screen, View root) {
        List<String> lines = new ArrayList<>();
        lines.add("");
        collect(root, lines);
        System.out.println("== " + screen + ":" + lines.get(0));
        for (String row : lines.subList(1, lines.size())) {
            System.out.println("     " + row);
        }
    }

    /** Adds the texts of the visible views to the first line, and each list row as a line of its own. */
    private static void collect(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.set(0, lines.get(0) + " [" + ((TextView) view).getText() + "]");
        } else if (view instanceof RecyclerView) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> row = new ArrayList<>();
                row.add("row:");
                collect(list.getChildAt(i), row);
                lines.add(row.get(0));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }
}
