/*
 * Runs the home screen: onCreate sends three JSON POSTs to Config.POSTURL for scrolling notices,
 * the gift list and the banner, then shows a notice dialog and, when needed, a daily sign-in
 * dialog. Notice strings go to EventHandler, which rotates them through the AutoTextView every
 * 1500 ms. Gifts fill the RecyclerView through GiftAdapter. A BuyEvent from the bus stores the
 * chosen gift and opens a bottom popup; its buy button checks the user's points and opens either a
 * GetPointDialog or an ExChangDialog. Banner results come back through EventBus to setBanner on
 * the main thread, and the activity stays registered on the bus from onCreate until onDestroy.
 */
package com.rentera;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentera.Adapter.GiftAdapter;
import com.rentera.Config.Config;
import com.rentera.Entity.Banner;
import com.rentera.Entity.Gift;
import com.rentera.Event.BuyEvent;
import com.rentera.Rewrite.FullyLinearLayoutManager;
import com.rentera.Util.Util;
import com.rentera.Widget.AutoTextView;
import com.rentera.Widget.ExChangDialog;
import com.rentera.Widget.ExitDialog;
import com.rentera.Widget.GetPointDialog;
import com.rentera.Widget.LoadDialog;
import com.rentera.Widget.NoticeDialog;
import com.rentera.Widget.ShareDialog;
import com.rentera.Widget.SignDialog;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class MainActivity extends AppCompatActivity {

    private AutoTextView mAutoTextView;
    private TextView tv_title_bar_title;
    private RecyclerView recyclerView;
    private ImageView iv_banner;
    private ImageView iv_sigin;

    /**
     * Set by showBuy before the popup opens, so the tv_buy click can read its point price and id.
     */
    private Gift gift;
    private ImageView iv_image;
    private TextView tv_allnum;
    private TextView tv_curnum;
    private TextView tv_name;
    private TextView tv_need;
    private TextView tv_buy;

    /**
     * Scrolling notice strings filled by getNotice; EventHandler cycles through them and stops
     * when the list is empty.
     */
    private ArrayList<String> mStringArray;
    /**
     * Count of rotations so far; EventHandler takes it modulo the list size to pick the next
     * notice.
     */
    private int mLoopCount = 0;
    private GiftAdapter adapter;
    private Config config;
    private Util util;
    private PopupWindow popWindow;
    private GetPointDialog getPointDialog;
    private ShareDialog shareDialog;
    /**
     * Message code for one notice rotation step.
     */
    private static final int FLAG = 1;
    private Handler mEventHandler;
    private ExChangDialog exChangDialog;
    private NoticeDialog nDialog;
    private LoadDialog loadDialog;
    private String sharetxt;
    private String sharecopy;
    private String sharetxt2;
    private String notice;
    /**
     * Starts true, so the notice dialog in onCreate opens once per activity instance before the
     * flag is cleared.
     */
    private Boolean show = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // Share text, clipboard text and notice come from the launching intent and may be null if
        // the extras are absent.
        sharetxt = intent.getStringExtra("sharetxt");
        sharecopy = intent.getStringExtra("sharecopy");
        sharetxt2 = intent.getStringExtra("sharetxt2");
        notice = intent.getStringExtra("notice");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 透明状态栏
            Window window = getWindow();
            // 设置透明状态栏,这样才能让 ContentView 向上
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mStringArray = new ArrayList<String>();
        // Created before getNotice, whose success callback schedules the first rotation on this
        // handler.
        mEventHandler = new EventHandler(this);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        mAutoTextView = (AutoTextView) findViewById(R.id.id_main_switcher);
        iv_sigin = (ImageView) findViewById(R.id.iv_sigin);
        iv_sigin.setOnClickListener(listener);
        findViewById(R.id.ll_share).setOnClickListener(listener);
        findViewById(R.id.ll_search).setOnClickListener(listener);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        tv_title_bar_title.setText("首页");
        loadDialog = new LoadDialog(MainActivity.this,false,"数据加载中...");
        // Config must exist before getNotice, getGifts and getBanner, because each of them reads
        // request fields from it.
        config = new Config(MainActivity.this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        getNotice();
        getGifts();
        getBanner();
        // Only showPopwindow uses util, and that runs only after a BuyEvent, so creating it after
        // the requests is enough.
        util = new Util();

        if (show) {
            // Shows the notice text passed in through the intent.
            nDialog = new NoticeDialog(MainActivity.this, R.style.dialog, notice);
            nDialog.show();
            show = false;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        String date =df.format(new Date());
        // The "time" entry is compared with today's date string. A missing entry returns the
        // default, which never matches a formatted date, so the sign-in dialog opens until the
        // stored value equals today's yyyy-MM-dd.
        SharedPreferences sp = getSharedPreferences("time", MODE_PRIVATE);
        String time = sp.getString("time","");
        if (!time.equals(date)) {
            SignDialog signDialog = new SignDialog(MainActivity.this,R.style.dialog);
            signDialog.show();
        }

    }

    /**
     * Shared click handler for the title-bar buttons and the popup's buy button, routed by view
     * id.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_buy:
                    // Uses the gift stored by showBuy, then closes the popup; the point check and
                    // the dialog it chooses happen asynchronously.
                    getUserPoint(gift.getPoint(),gift.getId());
                    popWindow.dismiss();
                    break;

                case R.id.ll_share:
                    // Shows the share dialog and also puts sharecopy on the system clipboard.
                    shareDialog = new ShareDialog(MainActivity.this,R.style.dialog,sharetxt,0);
                    shareDialog.show();
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(sharecopy);
                    break;

                case R.id.ll_search:
                    startActivity(new Intent(MainActivity.this, SearchActivity.class));
                    break;

                case R.id.iv_sigin:
                    SignDialog signDialog = new SignDialog(MainActivity.this,R.style.dialog);
                    signDialog.show();
                    break;
            }
        }
    };


    /**
     * Static class holding only a WeakReference, so delayed rotation messages queued in the looper
     * do not keep a finished activity reachable.
     */
    public static class EventHandler extends Handler {
        private WeakReference<MainActivity> wr;

        public EventHandler(MainActivity activity) {
            wr = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = wr.get();
            // 页面已回收或没有公告时不再轮播
            if (activity == null || activity.mStringArray.isEmpty()) {
                return;
            }

            switch (msg.what) {
                case FLAG:
                    // Wraps the counter around the list, e.g. with 3 notices and mLoopCount 4 the
                    // index is 4 % 3 = 1.
                    int i = activity.mLoopCount
                            % activity.mStringArray.size();
                    activity.mAutoTextView.next();
                    // Notice strings are rendered as HTML.
                    activity.mAutoTextView.setText(Html.fromHtml(activity.mStringArray.get(i)));
                    activity.mLoopCount++;
                    // Reschedules itself, so the rotation continues every 1500 ms until the
                    // activity is gone or the list is empty.
                    activity.mEventHandler.sendEmptyMessageDelayed(FLAG, 1500);
                    break;
            }
        }
    }

    /**
     * Inflates buy_window, fills it from the gift, and shows it at the bottom at a height of 201
     * dp converted to pixels. While it is open the window is dimmed to 0.7 alpha, and the dismiss
     * listener restores 1.0.
     */
    private void showPopwindow(final Gift gift) {
        View popView = View.inflate(MainActivity.this, R.layout.buy_window, null);
        // These popup views are rebuilt on every call, so the fields always point at the newest
        // popup.
        tv_buy = (TextView) popView.findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(listener);
        iv_image = (ImageView) popView.findViewById(R.id.iv_image);
        tv_allnum = (TextView) popView.findViewById(R.id.tv_allnum);
        tv_curnum = (TextView) popView.findViewById(R.id.tv_curnum);
        tv_name = (TextView) popView.findViewById(R.id.tv_name);
        tv_need = (TextView) popView.findViewById(R.id.tv_need);

        Picasso.with(MainActivity.this).load(gift.getImage()).into(iv_image);
        tv_name.setText(gift.getSpname());
        tv_allnum.setText("全部：" + gift.getAllnum());
        tv_curnum.setText("剩余：" + gift.getCurnum());
        // Price shown as point count followed by the gift's unit, e.g. "500 " plus the unit.
        tv_need.setText(gift.getPoint() + " " + gift.getUnit());

        popWindow = new PopupWindow(popView,
                WindowManager.LayoutParams.MATCH_PARENT,
                util.Dp2Px(MainActivity.this, 201.0f), true);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);

        // Dims the whole activity window behind the popup; onDismiss undoes this.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // 在底部显示
        popWindow.showAtLocation((View) findViewById(R.id.recycler_view),
                Gravity.BOTTOM, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                final WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Shows the loading dialog and posts type "dblist" with the device fields from config. On
     * success it parses the response array into Gift objects with Gson and installs a new
     * GiftAdapter. The loading dialog is dismissed on success, on a parse error and on failure.
     */
    public void getGifts() {
        loadDialog.show();
        // Local list captured by the callback; each call builds a fresh list and adapter.
        final List<Gift> gifts = new ArrayList<>();
        HttpParams params = new HttpParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "dblist");
            obj.put("pid", config.getPid());
            obj.put("imsi", config.getImsi());
            obj.put("vcode", config.getVcode());
            obj.put("iemi", config.getIemi());
            obj.put("pack", config.getPack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.putJsonParams(obj.toString());

        KJHttp kjh = new KJHttp();

        kjh.jsonPost(Config.POSTURL, params, false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("dblist数据返回", t);
                try {
                    Gson gson = new Gson();
                    JSONArray jsonArray = new JSONArray(t);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Gift temp = gson.fromJson(jsonArray.getJSONObject(i).toString(), Gift.class);
                        gifts.add(temp);
                    }
                    adapter = new GiftAdapter(MainActivity.this,gifts);
                    // Vertical scrolling is turned off for this layout manager, so the list does
                    // not scroll on its own.
                    FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(MainActivity.this){
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadDialog.dismiss();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                loadDialog.dismiss();
                Log.e("dblist数据返回", "返回失败");
            }
        });
    }

    /**
     * Posts type "scrool" and appends each element of the response array to mStringArray as a
     * string, then starts the rotation after 1500 ms. If the array is empty, the first message
     * finds an empty list and the loop never starts.
     */
    public void getNotice() {
        HttpParams params = new HttpParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "scrool");
            obj.put("pid", config.getPid());
            obj.put("imsi", config.getImsi());
            obj.put("vcode", config.getVcode());
            obj.put("iemi", config.getIemi());
            obj.put("pack", config.getPack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Post", obj.toString());
        params.putJsonParams(obj.toString());

        KJHttp kjh = new KJHttp();

        kjh.jsonPost(Config.POSTURL, params, false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("scrool数据返回", t);
                try {
                    JSONArray jsonArray = new JSONArray(t);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mStringArray.add(jsonArray.get(i).toString());
                    }
                    mEventHandler.sendEmptyMessageDelayed(FLAG, 1500);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    /**
     * Posts type "headlist", parses the array into Banner objects and hands the list to setBanner
     * through EventBus instead of setting the view directly.
     */
    public void getBanner() {
        final List<Banner> banners = new ArrayList<>();
        HttpParams params = new HttpParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "headlist");
            obj.put("pid", config.getPid());
            obj.put("imsi", config.getImsi());
            obj.put("vcode", config.getVcode());
            obj.put("iemi", config.getIemi());
            obj.put("pack", config.getPack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Post", obj.toString());
        params.putJsonParams(obj.toString());

        KJHttp kjh = new KJHttp();

        kjh.jsonPost(Config.POSTURL, params, false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("数据返回", t);
                Gson gson = new Gson();
                try {
                    JSONArray jsonArray = new JSONArray(t);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Banner temp = gson.fromJson(jsonArray.getJSONObject(i).toString(), Banner.class);
                        banners.add(temp);
                    }
                    EventBus.getDefault().post(banners);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    /**
     * Posts type "Inqujf" with the uid and reads "point" from the response object. Having exactly
     * the needed amount counts as enough: with needPoint 500, point 320 opens GetPointDialog
     * showing 320, while point 500 opens ExChangDialog for the gift id.
     */
    private void getUserPoint(final int needPoint, final String id) {
        loadDialog.show();
        HttpParams params = new HttpParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "Inqujf");
            obj.put("pid", config.getPid());
            obj.put("imsi", config.getImsi());
            obj.put("vcode", config.getVcode());
            obj.put("iemi", config.getIemi());
            obj.put("pack", config.getPack());
            obj.put("uid", config.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Post", obj.toString());
        params.putJsonParams(obj.toString());

        KJHttp kjh = new KJHttp();

        kjh.jsonPost(Config.POSTURL, params, false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("Inqujf数据返回", t);
                try {
                    int point = new JSONObject(t).getInt("point");
                    if (point < needPoint) {
                        getPointDialog = new GetPointDialog(MainActivity.this, R.style.dialog, point, "您的积分不足，去赚取更多积分？");
                        getPointDialog.show();
                    } else {
                        exChangDialog = new ExChangDialog(MainActivity.this, R.style.dialog, id);
                        exChangDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadDialog.dismiss();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // On failure only the loading dialog closes, and no dialog tells the user.
                loadDialog.dismiss();
            }
        });
    }

    /**
     * Bus entry point for a purchase request; stores the gift before opening the popup because the
     * buy click reads the field later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBuy(BuyEvent event) {
        gift = event.getGift();
        showPopwindow(event.getGift());
    }

    /**
     * Receives every String posted on the bus, including those from other screens; only the exact
     * string "close" ends the process.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(String str) {
        if ("close".equals(str)) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setBanner(List<Banner> banners) {
        List<String> images = new ArrayList<>();
        if (!banners.isEmpty()) {
            Picasso.with(MainActivity.this).load(banners.get(0).getHeadimg()).error(R.mipmap.ic_launcher).into(iv_banner);
        }
        for (int i = 0;i<banners.size();i++) {
            images.add(banners.get(i).getHeadimg());
            Log.e("banner",banners.get(i).getHeadimg());
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate; after this no bus events reach
        // the activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回键按下
            ExitDialog exitDialog = new ExitDialog(MainActivity.this, R.style.dialog);
            exitDialog.show();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
