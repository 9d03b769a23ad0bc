/*
 * Builds five tabs: MainActivity as tab 0, with the share and notice extras passed on, tabs 1 to 3
 * from the meun entries in SP_INFO, and StrategyActivity as tab 4. The points in the bar come
 * first from the launching intent and then from each UpdatePointEvent, and a SelectMenuEvent
 * switches tabs by position. It registers on EventBus as the last step of onCreate and unregisters
 * in onDestroy, so events reach it only while it lives.
 */
package com.rentera;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentera.Config.Config;
import com.rentera.Event.SelectMenuEvent;
import com.rentera.Event.UpdatePointEvent;
import com.rentera.Widget.WPNoticeDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The hub that LoginActivity opens: the home tab, the three web menus named in SP_INFO and the
 * articles, under a bar with the user's points and a button to earn more.
 */
public class IndexActivity extends TabActivity {

    private TabHost tabHost;
    private TextView tv_point;
    /**
     * Kept in a field because the button's listener reads it only when the button is tapped.
     */
    private String wapsnotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        Intent intent = getIntent();
        wapsnotice = intent.getStringExtra("wapsnotice");
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_point.setText(intent.getStringExtra("point"));
        findViewById(R.id.btn_get_point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WPNoticeDialog(IndexActivity.this, R.style.dialog, wapsnotice).show();
            }
        });

        tabHost = getTabHost();
        Intent home = new Intent(this, MainActivity.class);
        // Copies these four extras one to one; an extra the intent lacks goes on as null.
        for (String extra : new String[]{"sharetxt", "sharecopy", "sharetxt2", "notice"}) {
            home.putExtra(extra, intent.getStringExtra(extra));
        }
        addTab(0, "首页", home);
        SharedPreferences info = getSharedPreferences(Config.SP_INFO, MODE_PRIVATE);
        Class<?>[] webs = {Web1Activity.class, Web2Activity.class, Web3Activity.class};
        // i runs from 1 to 3 and is both the tab index and the key suffix, with webs[i - 1]
        // picking the activity; for i = 2 the tab reads meun2_name and meun2_url and opens
        // Web2Activity. Missing keys give an empty name and url.
        for (int i = 1; i <= webs.length; i++) {
            String name = info.getString("meun" + i + "_name", "");
            addTab(i, name, new Intent(this, webs[i - 1])
                    .putExtra("url", info.getString("meun" + i + "_url", ""))
                    .putExtra("name", name));
        }
        addTab(4, "攻略", new Intent(this, StrategyActivity.class).putExtra("name", "攻略"));
        EventBus.getDefault().register(this);
    }

    private void addTab(int index, String name, Intent content) {
        // The tag is the index as text, but selectMenu switches by position; the two agree because
        // tabs are added in order 0 to 4.
        tabHost.addTab(tabHost.newTabSpec(String.valueOf(index))
                .setIndicator(name).setContent(content));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectMenu(SelectMenuEvent event) {
        // TabHost ignores an index outside 0 to 4, so a bad event leaves the current tab as it is.
        tabHost.setCurrentTab(event.getIndex());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePoint(UpdatePointEvent event) {
        tv_point.setText(event.getPoint());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
