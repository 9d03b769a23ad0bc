/*
 * Shows the page from the "url" extra in a WebView, inflating the same activity_web1 layout as
 * Web1Activity, or the ll_net panel when tools.isNetworkAvailable is false. The iv_conet tap
 * reruns that check and loads the start url when it passes. Links open inside the same WebView
 * through the WebViewClient. The back key goes back through the web history, and at the start url
 * or with no history it posts a SelectMenuEvent with index 0 instead of finishing.
 */
package com.rentera;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentera.Event.SelectMenuEvent;
import com.rentera.Util.MTools;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;

public class Web2Activity extends AppCompatActivity {
    private ImageView iv_conet;
    private WebView wv_webview;
    private LinearLayout ll_net;
    private MTools tools;
    /**
     * Start page from the intent; onKeyDown also compares the current page with it to know when
     * back should leave the web history.
     */
    private String url;
    private String name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web1);
        //工具初始化
        tools=new MTools();
        Intent intent=getIntent();
        url=intent.getStringExtra("url");
        name=intent.getStringExtra("name");
        /*沉浸式*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        wv_webview= (WebView) findViewById(R.id.wv_webview);
        ll_net= (LinearLayout) findViewById(R.id.ll_net);


        iv_conet= (ImageView) findViewById(R.id.iv_conet);
        iv_conet.setOnClickListener(listener);
        // Only the visible branch calls loadUrl; offline, the WebView is hidden and stays empty
        // until a retry succeeds.
        if(tools.isNetworkAvailable(this)){
            wv_webview.setVisibility(View.VISIBLE);
            ll_net.setVisibility(View.GONE);
            wv_webview.loadUrl(url);
        }else{
            ll_net.setVisibility(View.VISIBLE);
            wv_webview.setVisibility(View.GONE);
        }

        // Applied to the WebView in both branches, so a page loaded later by the retry tap uses
        // the same settings and client.
        wv_webview.getSettings().setJavaScriptEnabled(true); // 设置支持Javascript
        wv_webview.getSettings().setLoadsImagesAutomatically(true); // 加载图片
        wv_webview.getSettings().setPluginState(WebSettings.PluginState.ON);  //设置可以使用插件
        wv_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        wv_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染优先级
        wv_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //设置单列布局
        //webview前进或者后退 本网站的方式
        wv_webview.setWebViewClient(new WebViewClient() {
            // Each followed url is loaded into this same view, and returning true stops the system
            // from opening it elsewhere.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Handles taps from iv_conet only, the one view registered with it; any other id falls through
     * the switch and does nothing.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_conet:
                    if(tools.isNetworkAvailable(Web2Activity.this)){
                        wv_webview.setVisibility(View.VISIBLE);
                        ll_net.setVisibility(View.GONE);
                        wv_webview.loadUrl(url);
                    }else{
                        ll_net.setVisibility(View.VISIBLE);
                        wv_webview.setVisibility(View.GONE);
                    }

                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag=false;
        // Super is skipped for back and false returned, so the activity is not finished by this
        // key here; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(wv_webview.canGoBack()){
                // Reaching the start url again ends the walk: with history A then B, back at B
                // returns to A, and back at A posts the event.
                if(wv_webview.getUrl().equals(url)){
                    SelectMenuEvent selectMenuEvent=new SelectMenuEvent();
                    selectMenuEvent.setIndex(0);
                    EventBus.getDefault().post(selectMenuEvent);
                }else{
                    wv_webview.goBack();
                }

            }else{
                // With no history, such as after an offline launch where nothing loaded, the same
                // index-0 event is posted.
                SelectMenuEvent selectMenuEvent=new SelectMenuEvent();
                selectMenuEvent.setIndex(0);
                EventBus.getDefault().post(selectMenuEvent);
            }

        }else
            flag= super.onKeyDown(keyCode, event);
        return flag;

    }

}
