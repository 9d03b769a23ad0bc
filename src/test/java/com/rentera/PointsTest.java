/*
 * Tests the task list (PointListActivity) through which a user earns points: its rows, the reuse
 * of a row, a download that finishes a task, a failing download and an image task. setUp logs a
 * new user in, opens the list and waits for four rows. Points are checked on the backend through
 * an Inqujf request and on a hub built from the same login intent. A download runs through
 * DownLoadDialog, an install intent and a FinishDialog, after which the list reloads without the
 * finished task.
 */
package com.rentera;

import static com.rentera.Backend.dialog;
import static com.rentera.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentera.Config.Config;
import com.rentera.Entity.Soft;
import com.rentera.Widget.DownLoadDialog;
import com.rentera.Widget.FinishDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {
    private Application app;
    private Intent login;
    private String uid;
    private PointListActivity tasks;
    private RecyclerView list;

    /** Logs a new user in and opens the task list, as the earn dialogs do. */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        login = Backend.login();
        uid = login.getStringExtra("uid");
        tasks = Robolectric.buildActivity(PointListActivity.class).setup().get();
        list = tasks.findViewById(R.id.recycler_view);
        // Four rows: three unfinished tasks, then the more-tasks row that the backend appends
        // after them.
        until(() -> list.getChildCount() == 4);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Asks the backend for this user's points; the reply holds the count as a JSON number, e.g.
     * {"point":30}.
     */
    private String points() throws Exception {
        return Backend.post("{\"type\":\"Inqujf\",\"uid\":\"" + uid + "\"}");
    }

    @Test
    public void listShowsTasksWithColouredTagsAndTheMoreTasksRow() {
        View notes = list.getChildAt(0);
        assertEquals("便签本", text(notes, R.id.tv_name));
        assertEquals("30", text(notes, R.id.tv_price));
        ViewGroup tags = notes.findViewById(R.id.tab_layout);
        // The expected background for each tag of the first task, by position: green, gold, red,
        // green.
        int[] colours = {R.drawable.tag_view_green, R.drawable.tag_gold, R.drawable.tag_view_red, R.drawable.tag_view_green};
        String[] words = {"推荐", "新品", "高分", "必玩"};
        assertEquals(words.length, tags.getChildCount());
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], ((TextView) tags.getChildAt(i)).getText().toString());
            assertEquals(colours[i], shadowOf(tags.getChildAt(i).getBackground()).getCreatedFromResId());
        }
        // The second task has no tags, so its tag layout holds no children.
        assertEquals(0, ((ViewGroup) list.getChildAt(1).findViewById(R.id.tab_layout)).getChildCount());

        // The last row is the more-tasks entry: it shows an arrow instead of a download button.
        View more = list.getChildAt(3);
        assertEquals("【更多任务】", text(more, R.id.tv_name));
        assertEquals(View.VISIBLE, more.findViewById(R.id.iv_arrow).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.btn_download).getVisibility());
        tasks.findViewById(R.id.ib_back).performClick();
        assertTrue(tasks.isFinishing());
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnTask() {
        // One holder is bound first to the more-tasks row, then to a task row; the second bind
        // must undo every view the more row hid, showed or resized.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        View row = holder.itemView;
        adapter.bindViewHolder(holder, 3);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_download).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tab_layout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_arrow).getVisibility());
        // The name view's height must be back to WRAP_CONTENT after the more row was bound.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.findViewById(R.id.tv_name).getLayoutParams().height);
        // A task without tags, bound after one with four, must leave no tag views behind.
        adapter.bindViewHolder(holder, 1);
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.tab_layout)).getChildCount());
    }

    @Test
    public void downloadingATaskEarnsItsPointsOnce() throws Exception {
        // Built from the same login intent only so that its points label can be checked after the
        // task pays out.
        IndexActivity hub = Robolectric.buildActivity(IndexActivity.class, login).setup().get();
        list.getChildAt(0).findViewById(R.id.btn_download).performClick();
        DownLoadDialog download = dialog(DownLoadDialog.class);
        assertEquals("便签本", text(download.getWindow().getDecorView(), R.id.tv_name));
        // The dialog's own download button runs the download, and the dialog closes once it is
        // done.
        download.findViewById(R.id.btn_download).performClick();
        until(() -> !download.isShowing());

        SharedPreferences info = app.getSharedPreferences(Config.SP_INFO, 0);
        // Keys are the package name plus a suffix: the c and s entries must both hold 20000 and
        // the status entry must be false after the finished download.
        assertEquals(20000, info.getInt("com.example.notesc", 0));
        assertEquals(20000, info.getInt("com.example.notess", 0));
        assertFalse(info.getBoolean("com.example.notesstatus", true));
        // The finished download reported the task's 30 points to the backend, and the hub label
        // follows.
        assertEquals("{\"point\":30}", points());
        assertEquals("30", text(hub.getWindow().getDecorView(), R.id.tv_point));
        // The APK is offered for installing through the package-archive MIME type.
        Intent install = shadowOf(tasks).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        FinishDialog finish = dialog(FinishDialog.class);
        assertEquals("完成任务「便签本」，获得30积分", text(finish.getWindow().getDecorView(), R.id.tv_text));
        // Confirming reloads the list; the backend leaves finished tasks out, so three rows remain
        // and the weather task moves to the top.
        finish.findViewById(R.id.btn_confirm).performClick();
        until(() -> list.getChildCount() == 3);
        assertEquals("天气预报", text(list.getChildAt(0), R.id.tv_name));

        // A hand-made task whose url names a file the backend doesn't have, so the download
        // receives a 404.
        Soft broken = new Soft();
        broken.setId("12");
        broken.setPack("com.example.weather");
        broken.setGicon("");
        broken.setUrl(Backend.file("missing.apk"));
        DownLoadDialog failing = new DownLoadDialog(tasks, R.style.dialog, broken);
        failing.show();
        failing.findViewById(R.id.btn_download).performClick();
        // The failure shows a toast and sets the weather status entry to false, while the dialog
        // stays open and no points are added.
        until(() -> "下载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        until(() -> !info.getBoolean("com.example.weatherstatus", true));
        assertTrue(failing.isShowing());
        assertEquals("{\"point\":30}", points());
    }

    @Test
    public void imageTaskShowsItsBigImage() throws Exception {
        // The third task's button starts an activity carrying adid 13 instead of a download, and
        // the test builds ImageDialogActivity from that intent.
        list.getChildAt(2).findViewById(R.id.btn_download).performClick();
        Intent intent = shadowOf(tasks).getNextStartedActivity();
        assertEquals("13", intent.getStringExtra("adid"));
        ImageDialogActivity image = Robolectric.buildActivity(ImageDialogActivity.class, intent).setup().get();
        ImageView big = image.findViewById(R.id.iv_image);
        // Waits until the image view holds a drawable 64 pixels wide.
        until(() -> big.getDrawable() != null && big.getDrawable().getIntrinsicWidth() == 64);
        big.performClick();
        assertTrue(image.isFinishing());
    }
}
