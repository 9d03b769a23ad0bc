/*
 * Tests the daily sign-in dialog that the home tab shows when it opens, and the ImageCheck cells
 * that draw its seven days. setUp logs a new user in and builds MainActivity from the home tab's
 * intent, which shows the first SignDialog. The same intent is used later to open the home screen
 * a second time on the same day.
 */
package com.rentera;

import static com.rentera.Backend.dialog;
import static com.rentera.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.rentera.Widget.ImageCheck;
import com.rentera.Widget.SignDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignTest {
    /**
     * Cell view ids in day order, so CELLS[i] shows day i + 1.
     */
    private static final int[] CELLS = {R.id.imgcheck1, R.id.imgcheck2, R.id.imgcheck3, R.id.imgcheck4,
            R.id.imgcheck5, R.id.imgcheck6, R.id.imgcheck7};
    private IndexActivity index;
    private Intent home;

    /** Logs a new user in and opens the home tab, which signs in for the day. */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        index = Robolectric.buildActivity(IndexActivity.class, Backend.login()).setup().get();
        home = Backend.tab(index, 0).getContentAsIntent();
        Robolectric.buildActivity(MainActivity.class, home).setup();
    }

    private static String text(SignDialog sign, int id) {
        return ((TextView) sign.findViewById(id)).getText().toString();
    }

    @Test
    public void firstSignInOfTheDayShowsTheWeekAndTellsThePoints() throws Exception {
        SignDialog sign = dialog(SignDialog.class);
        // allfb reads 5 once the sign-in reply has arrived: a first sign-in starts a streak of 1
        // and pays the first reward, 5, to a user who had 0.
        until(() -> text(sign, R.id.allfb).equals("5"));
        assertEquals("今日签到成功！", text(sign, R.id.tv_sign_title));
        assertEquals("今日签到获得5积分", text(sign, R.id.todayfb));
        assertEquals("您已连续签到1天", text(sign, R.id.numCheck));
        assertEquals("连续签到七天可得50积分", text(sign, R.id.spe));
        // Day 1 pays 5 and day 7 pays 50; with a streak of 1, only the first cell is checked.
        int[] rewards = {5, 10, 15, 20, 25, 30, 50};
        for (int i = 0; i < CELLS.length; i++) {
            ImageCheck cell = sign.findViewById(CELLS[i]);
            assertEquals("第" + (i + 1) + "天", cell.getDate());
            assertEquals(String.valueOf(rewards[i]), cell.getNum());
            assertEquals(i == 0, cell.isCheck());
        }
        // The app records the day of its sign-in in the "time" preferences, in yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, RuntimeEnvironment.getApplication().getSharedPreferences("time", 0).getString("time", null));
        // The hub's points label follows the sign-in reward.
        assertEquals("5", ((TextView) index.findViewById(R.id.tv_point)).getText().toString());
    }

    @Test
    public void cellsDrawWithoutAttributesOrWithShortTexts() {
        // These draws assert nothing: the test passes as long as no draw throws, whether the cell
        // has default state, a one-character date, an empty number or an empty attribute set.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 56, Bitmap.Config.ARGB_8888));
        ImageCheck made = new ImageCheck(index);
        made.draw(canvas);
        made.setDate("1");
        made.setNum("");
        made.draw(canvas);
        new ImageCheck(index, Robolectric.buildAttributeSet().build()).draw(canvas);
    }

    @Test
    public void homeSignsInOnceADayAndTheIconShowsItAgain() throws Exception {
        SignDialog first = dialog(SignDialog.class);
        until(() -> text(first, R.id.allfb).equals("5"));
        first.findViewById(R.id.close).performClick();

        MainActivity again = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Opening home again on the same day shows no new dialog: the latest SignDialog is still
        // the first one.
        assertSame(first, dialog(SignDialog.class));
        // The sign icon asks again; a second sign-in on the same day gets the already-signed title
        // and leaves the points at 5 and the streak at 1.
        again.findViewById(R.id.iv_sigin).performClick();
        SignDialog second = dialog(SignDialog.class);
        assertNotSame(first, second);
        until(() -> text(second, R.id.tv_sign_title).equals("今天已经签到过了"));
        assertEquals("5", text(second, R.id.allfb));
        assertEquals("您已连续签到1天", text(second, R.id.numCheck));
    }
}
