/*
 * Runs the start-up screen: it first asks the server whether an update is needed, then logs in to
 * the server and opens IndexActivity. Network replies and QQ sign-in results become events on the
 * default EventBus, and the @Subscribe methods below handle them. The activity is registered in
 * onCreate before any request goes out, and unregistered in onDestroy. The normal path is
 * checkUpdate, then update, then either UpdateDialog or login, then toMainActivity, which saves
 * the login fields to SharedPreferences and leaves. The login button starts QQ sign-in instead,
 * and qqInfo stores the returned profile.
 */
package com.rentera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.rentera.Config.Config;
import com.rentera.Event.LoginEvent;
import com.rentera.Event.UpdateEvent;
import com.rentera.Widget.UpdateDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 登陆页面
 */
public class LoginActivity extends AppCompatActivity {

    private Button btn_login;
    private UpdateDialog updateDialog;
    private String uid;
    /**
     * This field and the next three hold copies of the latest UpdateEvent, set in update().
     */
    private String state;
    private String foce;
    private String url;
    private String upmsg;
    /**
     * Created in onCreate; checkUpdate and login read device and package values from it, so they
     * must not run before onCreate.
     */
    private Config config;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered before checkUpdate runs, so the UpdateEvent posted from its reply always
        // finds this subscriber.
        EventBus.getDefault().register(this);
        config = new Config(this);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

        // Must run before ShareSDK.getPlatform is used in qqLogin and qqInfo.
        ShareSDK.initSDK(this);
        btn_login = (Button) this.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(listener);
        checkUpdate();
    }

    private void checkUpdate() {
        HttpParams params = new HttpParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "Update");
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
        // The reply is not handled here; it is posted as an UpdateEvent and picked up by update(),
        // which decides between the dialog and login().
        kjh.jsonPost(Config.POSTURL, params, false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("数据返回", t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    UpdateEvent event = new UpdateEvent();
                    // getString throws if any of these four keys is missing. That sends control to
                    // the catch below, so a partial reply acts like "no update".
                    event.setFoce(jsonObject.getString("foce"));
                    event.setState(jsonObject.getString("state"));
                    event.setUpmsg(jsonObject.getString("upmsg"));
                    event.setUrl(jsonObject.getString("url"));
                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An update reply that can't be read is taken as no update.
                    login();
                }
            }
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // A failed update check doesn't keep the user from logging in.
                login();
            }
        });
    }

    /**
     * qq第三方登陆
     */
    private void qqLogin() {
        //初始化qq登陆平台
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        //true不使用SSO授权，false使用SSO授权
        qq.SSOSetting(false);
        // onComplete may be called off the main thread. Posting the map lets EventBus deliver it
        // to qqInfo on the main thread, because of ThreadMode.MAIN.
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.e("返回数据", hashMap.toString());
                EventBus.getDefault().post(hashMap);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("throwable", throwable.toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // Asks for the signed-in user's profile, which brings up QQ authorization if needed. The
        // result arrives in the listener above.
        qq.showUser(null);
    }

    /**
     * 自定义登陆请求数据
     */
    private void login() {
        HttpParams params = new HttpParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "Login");
            obj.put("pid", config.getPid());
            obj.put("imsi", config.getImsi());
            obj.put("vcode", config.getVcode());
            obj.put("iemi", config.getIemi());
            obj.put("pack", config.getPack());
            // The token field is sent with the same value as iemi.
            obj.put("token", config.getIemi());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Login", obj.toString());
        params.putJsonParams(obj.toString());
        KJHttp kjh = new KJHttp();
        kjh.jsonPost(Config.POSTURL, params, false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("Login数据返回", t);
                try {
                    // For example, a reply of {"uid":"42"} yields an event with uid "42" and every
                    // other field "".
                    JSONObject jsonObject = new JSONObject(t);
                    LoginEvent event = new LoginEvent();
                    // Only uid is required; a missing other field is taken as "".
                    event.setUid(jsonObject.getString("uid"));
                    event.setPoint(jsonObject.optString("point"));
                    event.setNotice(jsonObject.optString("notice"));
                    event.setRult(jsonObject.optString("rult"));
                    event.setWapsnotice(jsonObject.optString("wapsnotice"));
                    event.setSharetxt(jsonObject.optString("sharetxt"));
                    event.setSharecopy(jsonObject.optString("sharecopy"));
                    event.setSharetxt2(jsonObject.optString("sharetxt2"));
                    event.setIsshare(jsonObject.optString("isshare"));
                    event.setMeun1_name(jsonObject.optString("meun1_name"));
                    event.setMeun2_name(jsonObject.optString("meun2_name"));
                    event.setMeun3_name(jsonObject.optString("meun3_name"));
                    event.setMeun1_url(jsonObject.optString("meun1_url"));
                    event.setMeun2_url(jsonObject.optString("meun2_url"));
                    event.setMeun3_url(jsonObject.optString("meun3_url"));

                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shown when the reply is not JSON or has no uid; the user stays on this
                    // screen.
                    Toast.makeText(LoginActivity.this, "登录失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    /**
     * 订阅Qq第三方返回数据
     *
     * @param hashMap 返回的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void qqInfo(HashMap<String, Object> hashMap) {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        SharedPreferences sharedPreferences = getSharedPreferences(Config.SP_INFO, Activity.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPreferences.edit();
        // A missing key gives null here, and putString stores null, which removes any earlier
        // value.
        ed.putString("nickname", (String) hashMap.get("nickname"));//名称
        // The value of figureurl_qq_2 is saved under the key figureurl_qq_1; readers of this
        // preference must use that key.
        ed.putString("figureurl_qq_1", (String) hashMap.get("figureurl_qq_2"));//大头像
        // The token saved here is the QQ user id held by the platform's local db after
        // authorization.
        ed.putString("token", qq.getDb().getUserId() );
        // commit writes synchronously, so the values are on disk before the method returns.
        ed.commit();
    }

    /**
     * Every String posted on the bus reaches both this method and close(); each one acts on a
     * single exact value only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelUpdate(String string) {
        if ("cancleUpdate".equals(string)) {
            String nickname= getSharedPreferences(Config.SP_INFO, Activity.MODE_PRIVATE).getString("nickname", null);
            // Login starts only after a QQ profile has been stored by qqInfo. Otherwise the user
            // must tap the login button first.
            if (!StringUtils.isEmpty(nickname)) {
                login();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(String string) {
        if ("close".equals(string)) {
            finish();

        }
    }

    /**
     * 订阅检测更新返回的参数
     * 判断是否开启更新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(UpdateEvent event) {
        state = event.getState();
        foce = event.getFoce();
        url = event.getUrl();
        upmsg = event.getUpmsg();
        // Only state "1" opens the dialog. Any other value, for example "0", goes straight to
        // login().
        if ("1".equals(state)) {
            updateDialog = new UpdateDialog(LoginActivity.this, R.style.dialog, upmsg, foce, url);
            // Touches outside do not dismiss the dialog, so the user must leave it through its own
            // controls.
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.show();
        } else {
            login();
        }
    }

    /**
     * 订阅用户登陆返回的数据
     * 保存数据，跳转到索引界面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toMainActivity(LoginEvent event) {
        SharedPreferences sharedPreferences = getSharedPreferences(Config.SP_INFO, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The share and menu fields persist for later screens; point, rult, notice and wapsnotice
        // are passed only as intent extras below.
        editor.putString("uid", event.getUid());
        editor.putString("sharetxt", event.getSharetxt());
        editor.putString("sharecopy", event.getSharecopy());
        editor.putString("sharetxt2", event.getSharetxt2());
        editor.putString("isshare", event.getIsshare());

        editor.putString("meun1_name", event.getMeun1_name());
        editor.putString("meun2_name", event.getMeun2_name());
        editor.putString("meun3_name", event.getMeun3_name());
        editor.putString("meun1_url", event.getMeun1_url());
        editor.putString("meun2_url", event.getMeun2_url());
        editor.putString("meun3_url", event.getMeun3_url());
        // commit rather than a deferred write, so IndexActivity can read these keys as soon as it
        // starts.
        editor.commit();
        Intent intent = new Intent(LoginActivity.this, IndexActivity.class);
        intent.putExtra("uid", event.getUid());
        intent.putExtra("point", event.getPoint());
        intent.putExtra("rult", event.getRult());
        intent.putExtra("notice", event.getNotice());
        intent.putExtra("wapsnotice", event.getWapsnotice());
        intent.putExtra("sharetxt", event.getSharetxt());
        intent.putExtra("sharecopy", event.getSharecopy());
        intent.putExtra("sharetxt2", event.getSharetxt2());
        startActivity(intent);
        // Finishing removes the login screen, so Back from IndexActivity does not return here.
        finish();
    }

    /**
     * A field initializer runs during construction, so the listener already exists when onCreate
     * attaches it.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_login:
                    qqLogin();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the bus from holding this destroyed activity and delivering late replies to it.
        EventBus.getDefault().unregister(this);
    }
}
