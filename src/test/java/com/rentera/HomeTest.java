/*
 * Runs the home tab against the backend replacement on loopback. setUp logs a new device in,
 * builds the hub, builds MainActivity from tab 0's Intent, and waits on the main looper for the
 * gifts and the sign-in. Each test then clicks views and checks dialogs, popups, toasts, started
 * Intents and raw backend replies. It uses Backend's helpers to post, to find the newest dialog
 * and to run the looper. The new user's balance after the day's sign-in is 5.
 */
package com.rentera;

import static com.rentera.Backend.dialog;
import static com.rentera.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.rentera.Config.Config;
import com.rentera.Widget.ExChangDialog;
import com.rentera.Widget.ExitDialog;
import com.rentera.Widget.GetPointDialog;
import com.rentera.Widget.LoadDialog;
import com.rentera.Widget.NoticeDialog;
import com.rentera.Widget.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;
    /**
     * Taken from the login Intent; the raw posts of reply send it as the user.
     */
    private String uid;
    private MainActivity main;
    private RecyclerView gifts;

    /** Logs a new user in and opens the home tab as the hub gives it; the day's sign-in runs with it. */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        Intent login = Backend.login();
        uid = login.getStringExtra("uid");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, login).setup().get();
        main = Robolectric.buildActivity(MainActivity.class, Backend.tab(index, 0).getContentAsIntent()).setup().get();
        gifts = main.findViewById(R.id.recycler_view);
        // Waiting for both the three rows and the stored "time" preference makes each test start
        // only after the gift list and the sign-in have both finished.
        until(() -> gifts.getChildCount() == 3 && app.getSharedPreferences("time", 0).contains("time"));
    }

    private TextView text(View parent, int id) {
        return parent.findViewById(id);
    }

    private View giftRow(int position) {
        return gifts.getChildAt(position);
    }

    private String reply(String type, String extra) throws Exception {
        // Posts as a separate client outside the app; extra must begin with a comma or be empty.
        return Backend.post("{\"type\":\"" + type + "\",\"uid\":\"" + uid + "\"" + extra + "}");
    }

    @Test
    public void homeShowsNoticeBannerGiftsAndTicker() throws Exception {
        // At start, a NoticeDialog carrying the welcome notice is shown over the home tab.
        assertEquals("欢迎：每天签到、完成任务都能赚积分，积分可以兑换礼品。",
                text(dialog(NoticeDialog.class).getWindow().getDecorView(), R.id.tv_text).getText().toString());
        assertEquals("话费充值卡10元", text(giftRow(0), R.id.tv_name).getText().toString());
        assertEquals("全部：100", text(giftRow(0), R.id.tv_allnum).getText().toString());
        assertEquals("剩余：30", text(giftRow(0), R.id.tv_curnum).getText().toString());
        ProgressBar bar = giftRow(0).findViewById(R.id.pb_progress);
        assertEquals(100, bar.getMax());
        // Progress is total minus remaining: 100 - 30 = 70.
        assertEquals(70, bar.getProgress());
        ImageView banner = main.findViewById(R.id.iv_banner);
        // The banner loads asynchronously, so the test runs the looper until the drawable with the
        // expected width arrives.
        until(() -> banner.getDrawable().getIntrinsicWidth() == 64);

        TextSwitcher ticker = main.findViewById(R.id.id_main_switcher);
        for (String notice : new String[]{"用户小王兑换了话费充值卡", "用户小李兑换了蓝牙耳机", "今日签到可得双倍积分"}) {
            // The ticker advances on the looper's clock, and each notice must appear in this
            // order.
            until(() -> ((TextView) ticker.getCurrentView()).getText().toString().equals(notice));
        }
    }

    @Test
    public void buyOpensTheGiftsPageOrPopupOnlyAfterSharing() throws Exception {
        SharedPreferences info = app.getSharedPreferences(Config.SP_INFO, 0);
        giftRow(1).findViewById(R.id.btn_buy).performClick();
        // With isShare unset, a buy shows the share prompt and copies the invite text to the
        // clipboard.
        ShareDialog share = dialog(ShareDialog.class);
        assertEquals("分享给好友后即可兑换礼品", text(share.getWindow().getDecorView(), R.id.tv_text).getText().toString());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请好友一起来赚积分！", clipboard.getText().toString());
        share.findViewById(R.id.btn_confirm).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Confirming starts the chooser and sets isShare, as ShareDialog does for type 1.
        assertTrue(info.getBoolean("isShare", false));

        // With isShare cleared and isshare set to "0", the next buys skip the prompt: row 1 opens
        // its gift page and row 0 opens a popup.
        info.edit().putBoolean("isShare", false).putString("isshare", "0").commit();
        giftRow(1).findViewById(R.id.btn_buy).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Backend.file("gift2.html"), page.getStringExtra("url"));
        assertEquals("蓝牙耳机", page.getStringExtra("name"));
        giftRow(0).findViewById(R.id.btn_buy).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("话费充值卡10元", text(popup.getContentView(), R.id.tv_name).getText().toString());
        assertEquals("100 积分", text(popup.getContentView(), R.id.tv_need).getText().toString());
    }

    /** Buys the gift in that row through its popup, once the user's points have come back. */
    private void buy(int position) throws Exception {
        // Setting isshare to "0" skips the share prompt so the popup opens; the wait ends when the
        // loading dialog hides, once the points reply is in.
        app.getSharedPreferences(Config.SP_INFO, 0).edit().putString("isshare", "0").commit();
        giftRow(position).findViewById(R.id.btn_buy).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_buy).performClick();
        LoadDialog loading = dialog(LoadDialog.class);
        until(() -> !loading.isShowing());
    }

    @Test
    public void buyingNeedsEnoughPointsAndExchangesOnTheBackend() throws Exception {
        buy(0);
        GetPointDialog tooFew = dialog(GetPointDialog.class);
        // Row 0 costs 100, so 5 points fall short; GetPointDialog's confirm leads to
        // PointListActivity.
        assertTrue(text(tooFew.getWindow().getDecorView(), R.id.tv_text).getText().toString().startsWith("当前积分：5"));
        tooFew.findViewById(R.id.btn_confirm).performClick();
        assertEquals(PointListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Stock is read through a search post before and after, so the exchange must lower curnum
        // by exactly one.
        String stockBefore = Backend.post("{\"type\":\"search\",\"key\":\"视频会员\"}");
        buy(2);
        ExChangDialog exchange = dialog(ExChangDialog.class);
        exchange.findViewById(R.id.btn_confirm).performClick();
        until(() -> !exchange.isShowing());
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The exchange of row 2 used up all 5 points, leaving 0.
        assertEquals("{\"point\":0}", reply("Inqujf", ""));
        String stockAfter = Backend.post("{\"type\":\"search\",\"key\":\"视频会员\"}");
        assertEquals(curnum(stockBefore) - 1, curnum(stockAfter));

        // A second exchange of gift 3 at 0 points is refused with a 5-point shortfall; the dialog
        // stays open and the stock is unchanged.
        ExChangDialog again = new ExChangDialog(main, R.style.dialog, "3");
        again.show();
        again.findViewById(R.id.btn_confirm).performClick();
        until(() -> "积分不足，还差5积分".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isShowing());
        assertEquals(curnum(stockAfter), curnum(Backend.post("{\"type\":\"search\",\"key\":\"视频会员\"}")));
    }

    private static int curnum(String gifts) throws Exception {
        // Reads curnum of the first search result, which is the one gift the key matches.
        return new org.json.JSONArray(gifts).getJSONObject(0).getInt("curnum");
    }

    @Test
    public void shareEntryShowsTheShareTextAndCopiesTheOther() {
        main.findViewById(R.id.ll_share).performClick();
        // The share entry shows one text and copies a different one to the clipboard.
        assertEquals("邀请好友一起来赚积分！", text(dialog(ShareDialog.class).getWindow().getDecorView(), R.id.tv_text).getText().toString());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("积分兑换：签到、做任务、换礼品", clipboard.getText().toString());
    }

    @Test
    public void searchFindsGiftsByPartOfTheirName() throws Exception {
        main.findViewById(R.id.ll_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView found = search.findViewById(R.id.recycler_view);
        search.findViewById(R.id.btn_search).performClick();
        // An empty query only gives a toast, and the result list gets no adapter.
        assertEquals("请输入要搜索的礼品", ShadowToast.getTextOfLatestToast());
        assertNull(found.getAdapter());

        ((EditText) search.findViewById(R.id.et_search)).setText("耳机");
        search.findViewById(R.id.btn_search).performClick();
        // Part of a name is enough to find exactly one gift.
        until(() -> found.getChildCount() == 1);
        assertEquals("蓝牙耳机", text(found.getChildAt(0), R.id.tv_name).getText().toString());
    }

    @Test
    public void backAsksBeforeClosing() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ExitDialog exit = dialog(ExitDialog.class);
        // Cancel dismisses without killing the process; after confirm posts "close", the process
        // is killed.
        exit.findViewById(R.id.btn_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog(ExitDialog.class).findViewById(R.id.btn_confirm).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
