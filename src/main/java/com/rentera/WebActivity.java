/*
 * A titled web screen: the "url" extra is loaded into a WebView when tools.isNetworkAvailable
 * reports true, otherwise the ll_net panel is shown, and the "name" extra fills the title bar.
 * Unlike the menu web screens, its back key and the ib_back button share one rule and call
 * finish() instead of posting an event. That rule walks the web history until the start url is
 * showing or no history is left, then closes. Tapping iv_conet rechecks the network and loads the
 * start url again.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentera.Util.MTools;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebActivity extends AppCompatActivity {

    private TextView tv_title_bar_title;
    private WebView wv_webview;
    private ImageView iv_conet;
    private ImageButton ib_back;
    private LinearLayout ll_net;
    private MTools tools;
    /**
     * Start page from the intent; both back paths compare the current page with it to decide
     * between goBack and finish.
     */
    private String url;
    private String name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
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
        ll_net= (LinearLayout) findViewById(R.id.ll_net);
        iv_conet= (ImageView) findViewById(R.id.iv_conet);
        ib_back= (ImageButton) findViewById(R.id.ib_back);
        tv_title_bar_title= (TextView) findViewById(R.id.tv_title_bar_title);
        wv_webview= (WebView) findViewById(R.id.wv_webview);

        // name may be null when the extra is absent; it is only used for this title.
        tv_title_bar_title.setText(name);
        ib_back.setOnClickListener(listener);
        iv_conet.setOnClickListener(listener);
        // Exactly one of the WebView and ll_net is visible after this; the iv_conet tap reruns the
        // same check.
        if(tools.isNetworkAvailable(this)){
            wv_webview.setVisibility(View.VISIBLE);
            ll_net.setVisibility(View.GONE);
            wv_webview.loadUrl(url);
        }else{
            ll_net.setVisibility(View.VISIBLE);
            wv_webview.setVisibility(View.GONE);
        }
        // Set in both branches, so a page loaded later through the retry tap uses these settings
        // and the client below.
        wv_webview.getSettings().setJavaScriptEnabled(true); // 设置支持Javascript
        wv_webview.getSettings().setLoadsImagesAutomatically(true); // 加载图片
        wv_webview.getSettings().setPluginState(WebSettings.PluginState.ON);  //设置可以使用插件
        wv_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        wv_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染优先级
        wv_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //设置单列布局
        //webview前进或者后退 本网站的方式
        wv_webview.setWebViewClient(new WebViewClient() {
            // Loading the url in this view and returning true keeps followed links inside the
            // screen instead of opening another browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Same rule as onKeyDown, so the on-screen button and the hardware back key behave
                // alike: with history A then B, a tap at B goes back to A and a tap at A finishes.
                case R.id.ib_back:
                    if(wv_webview.canGoBack()){
                        if(wv_webview.getUrl().equals(url)){
                            finish();
                        }else{
                            wv_webview.goBack();
                        }
                    }else{
                        // No history, for instance after an offline start, closes the screen
                        // directly.
                        finish();
                    }

                    break;
                // Retry from the no-network panel; a failed check keeps the panel shown and loads
                // nothing.
                case R.id.iv_conet:
                    if(tools.isNetworkAvailable(WebActivity.this)){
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
        // Back is handled here without super, and flag stays false; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(wv_webview.canGoBack()){
                // Reaching the start url ends the walk even if earlier entries exist, so the
                // activity closes there instead of going further back.
                if(wv_webview.getUrl().equals(url)){
                    finish();
                }else{
                    wv_webview.goBack();
                }

            }else{
                finish();
            }

        }else
            flag= super.onKeyDown(keyCode, event);
        return flag;

    }
}
