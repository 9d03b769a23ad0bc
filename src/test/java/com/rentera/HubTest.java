/*
 * Drives the logged-in hub (IndexActivity) under Robolectric against the backend that setUp starts
 * before every test. The tests check its five tabs, the points label and the earn dialog, then the
 * screens that three of the tabs open. Each test gets a fresh login intent from Backend.login and
 * builds the screen behind a tab directly from that tab's content intent rather than through the
 * TabHost. Network state is switched through the shadow ConnectivityManager and web history
 * through the ShadowWebView. Started activities are read back from the shadow activity's queue.
 */
package com.rentera;

import static com.rentera.Backend.dialog;
import static com.rentera.Backend.tab;
import static com.rentera.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rentera.Event.UpdatePointEvent;
import com.rentera.Widget.LoadDialog;
import com.rentera.Widget.WPNoticeDialog;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HubTest {
    /**
     * One back-key press, reused by the back tests; they call the activities' onKeyDown with it
     * directly, so nothing is dispatched through a window.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /** Opens the earn dialog of the hub and confirms it once its task list has come. */
    private static Intent confirmEarnDialog(IndexActivity index) throws Exception {
        index.findViewById(R.id.btn_get_point).performClick();
        WPNoticeDialog notice = dialog(WPNoticeDialog.class);
        LoadDialog loading = dialog(LoadDialog.class);
        // The notice text is read, and its button pressed, only after the loading dialog has
        // closed.
        until(() -> !loading.isShowing());
        assertEquals("完成下面的任务即可获得积分。", ((TextView) notice.findViewById(R.id.tv_text)).getText().toString());
        notice.findViewById(R.id.btn_confirm).performClick();
        // getNextStartedActivity takes the intent it returns off the shadow's queue, so a second
        // call of this helper sees only what the second confirm started; it returns null when
        // confirming started nothing.
        return shadowOf(index).getNextStartedActivity();
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void hubShowsTabsPointsAndOpensTheTaskListWhileTasksRemain() throws Exception {
        // The login intent carries the new user's uid, which is reused below to mark tasks as done
        // on the backend.
        Intent login = Backend.login();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, login).setup().get();
        // Tab labels in TabHost order, index 0 to 4.
        String[] names = {"首页", "活动", "资讯", "帮助", "攻略"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tab(index, i).getIndicatorLabel());
        }
        // The home tab opens MainActivity and passes the share text as the sharecopy extra.
        assertEquals(MainActivity.class.getName(), tab(index, 0).getContentAsIntent().getComponent().getClassName());
        assertEquals("积分兑换：签到、做任务、换礼品", tab(index, 0).getContentAsIntent().getStringExtra("sharecopy"));
        TextView points = index.findViewById(R.id.tv_point);
        // A freshly created user starts with 0 points.
        assertEquals("0", points.getText().toString());
        UpdatePointEvent event = new UpdatePointEvent();
        event.setPoint("35");
        // The label must already read 35 when post returns, since it is asserted straight after
        // with no wait.
        EventBus.getDefault().post(event);
        assertEquals("35", points.getText().toString());

        // While tasks remain, confirming the earn notice opens the task list.
        assertEquals(PointListActivity.class.getName(), confirmEarnDialog(index).getComponent().getClassName());
        for (String task : new String[]{"11", "12", "13"}) {
            // Each Addjf request marks one task id done for this uid and adds its points on the
            // first call only; after 11, 12 and 13 the test expects confirming the notice to start
            // nothing.
            Backend.post("{\"type\":\"Addjf\",\"uid\":\"" + login.getStringExtra("uid") + "\",\"adid\":\"" + task + "\"}");
        }
        assertNull(confirmEarnDialog(index));
    }

    @Test
    public void webTabWaitsForTheNetworkAndItsBackKeyGoesHome() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, Backend.login()).setup().get();
        // Tab 2 is the 资讯 tab; its content intent opens Web2Activity.
        index.getTabHost().setCurrentTab(2);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current active network is kept so it can be put back before the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A disconnected Wi-Fi network makes the page start offline: the no-network bar shows and
        // no URL is loaded.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Web2Activity web = Robolectric.buildActivity(Web2Activity.class, tab(index, 2).getContentAsIntent()).setup().get();
        WebView page = web.findViewById(R.id.wv_webview);
        assertEquals(View.VISIBLE, web.findViewById(R.id.ll_net).getVisibility());
        assertNull(page.getUrl());

        // With the network restored, the retry icon iv_conet must hide the bar and load the tab's
        // page, menu2.html from the backend's files.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        web.findViewById(R.id.iv_conet).performClick();
        assertEquals(View.GONE, web.findViewById(R.id.ll_net).getVisibility());
        assertEquals(Backend.file("menu2.html"), page.getUrl());

        // Back on this tab screen switches the hub to tab 0 and leaves the activity running.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals(0, index.getTabHost().getCurrentTab());
        assertFalse(web.isFinishing());
    }

    @Test
    public void webPageBackWalksHistoryThenFinishes() throws Exception {
        // Opened with the same url and name extras that the article list passes; the name becomes
        // the title bar text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", Backend.file("article1.html")).putExtra("name", "签到攻略");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = web.findViewById(R.id.wv_webview);
        assertEquals("签到攻略", ((TextView) web.findViewById(R.id.tv_title_bar_title)).getText().toString());
        assertEquals(View.VISIBLE, web.findViewById(R.id.ib_back).getVisibility());
        // The device's history: the start page, then a link followed from it.
        ShadowWebView history = shadowOf((android.webkit.WebView) page.getView());
        history.pushEntryToHistory(Backend.file("article1.html"));
        history.pushEntryToHistory(Backend.file("article2.html"));
        // With two history entries, the first back returns to article1.html and keeps the
        // activity; the second finds no earlier entry and finishes it.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals(Backend.file("article1.html"), page.getUrl());
        assertFalse(web.isFinishing());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(web.isFinishing());
    }

    @Test
    public void articlesShowTheirAgeAndOpenTheirPage() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, Backend.login()).setup().get();
        // Tab 4 opens StrategyActivity; shown as a tab it hides its back button.
        Activity articles = Robolectric.buildActivity(StrategyActivity.class, tab(index, 4).getContentAsIntent()).setup().get();
        assertEquals("攻略", ((TextView) articles.findViewById(R.id.tv_title_bar_title)).getText().toString());
        assertEquals(View.GONE, articles.findViewById(R.id.ib_back).getVisibility());
        RecyclerView list = articles.findViewById(R.id.recycler_view);
        // Two articles are expected; each age text comes from the article's timestamp, which the
        // backend makes by subtracting a day count from its clock, so an article three days old
        // shows 3天前.
        until(() -> list.getChildCount() == 2);
        String[][] rows = {{"签到攻略：连续签到拿满奖励", "今天"}, {"做任务赚积分的三个窍门", "3天前"}};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], ((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
            assertEquals(rows[i][1], ((TextView) list.getChildAt(i).findViewById(R.id.tv_time)).getText().toString());
        }
        // Clicking the second row opens WebActivity with that article's absolute file URL and its
        // title as extras.
        list.getChildAt(1).performClick();
        Intent page = shadowOf(articles).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Backend.file("article2.html"), page.getStringExtra("url"));
        assertEquals("做任务赚积分的三个窍门", page.getStringExtra("name"));
    }
}
