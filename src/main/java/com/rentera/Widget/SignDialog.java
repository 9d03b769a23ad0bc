/*
 * Runs the daily check-in. On creation the dialog registers with the default EventBus, collects
 * its seven ImageCheck day cells in order and posts a "TO_QianDao" request built from Config
 * values. The success callback parses the body with Gson into a Check and posts it on the bus
 * rather than touching views itself. initData receives it on the main thread, fills the title,
 * points, streak and day cells, and forwards the point total in an UpdatePointEvent. finishLinqu,
 * another subscriber, hides the reward button for a JSONObject of type "0". Registration lasts
 * until onStop.
 */
package com.rentera.Widget;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentera.Config.Config;
import com.rentera.Entity.Check;
import com.rentera.Event.UpdatePointEvent;
import com.rentera.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
 * 签到的弹出窗口
 */

public class SignDialog extends Dialog {
    private Context context;
    private TextView allfb;//总粉币
    private TextView todayfb;//今天粉币
    private TextView spe;
    private TextView tv_sign_title;
    private TextView numCheck;//连续签到天数
    private ImageView iv_close;//关闭图标
    private ImageCheck imageCheck1;//签到
    private ImageCheck imageCheck2;
    private ImageCheck imageCheck3;
    private ImageCheck imageCheck4;
    private ImageCheck imageCheck5;
    private ImageCheck imageCheck6;
    private ImageCheck imageCheck7;
    private Button ggRewardGet;//领取广告奖励
    /**
     * Day cells in screen order, index 0 being imgcheck1; initData maps daylist entry i to cell i.
     */
    private List<ImageCheck> list;
    private String did;


    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    SignDialog.this.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public SignDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_dialog);
        // Registered before the request is sent, so the Check posted by its callback finds this
        // subscriber; it is paired with the unregister in onStop.
        EventBus.getDefault().register(this);
        tv_sign_title = (TextView) findViewById(R.id.tv_sign_title);
        todayfb = (TextView) findViewById(R.id.todayfb);
        spe = (TextView) findViewById(R.id.spe);
        allfb = (TextView) findViewById(R.id.allfb);
        numCheck = (TextView) findViewById(R.id.numCheck);
        imageCheck1 = (ImageCheck) findViewById(R.id.imgcheck1);
        imageCheck2 = (ImageCheck) findViewById(R.id.imgcheck2);
        imageCheck3 = (ImageCheck) findViewById(R.id.imgcheck3);
        imageCheck4 = (ImageCheck) findViewById(R.id.imgcheck4);
        imageCheck5 = (ImageCheck) findViewById(R.id.imgcheck5);
        imageCheck6 = (ImageCheck) findViewById(R.id.imgcheck6);
        imageCheck7 = (ImageCheck) findViewById(R.id.imgcheck7);
        ggRewardGet = (Button) findViewById(R.id.gg_reward_get);
        iv_close = (ImageView) findViewById(R.id.close);
        iv_close.setOnClickListener(listener);
        ggRewardGet.setOnClickListener(listener);
        list = new ArrayList<ImageCheck>();
        list.add(imageCheck1);
        list.add(imageCheck2);
        list.add(imageCheck3);
        list.add(imageCheck4);
        list.add(imageCheck5);
        list.add(imageCheck6);
        list.add(imageCheck7);
        post();
    }


    //签到请求
    public void post() {
        KJHttp kjHttp = new KJHttp();
        Config config = new Config(context);
        HttpParams httpParams = new HttpParams();
        JSONObject httpObject = new JSONObject();
        try {
            httpObject.put("type", "TO_QianDao");
            httpObject.put("pid", config.getPid());
            httpObject.put("imsi", config.getImsi());
            httpObject.put("vcode", config.getVcode());
            httpObject.put("iemi", config.getIemi());
            httpObject.put("uid", config.getUid());
            httpObject.put("bid", config.getBid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpParams.putJsonParams(httpObject.toString());
        Log.e("TO_QianDaoPost", httpObject.toString());

        kjHttp.jsonPost(Config.POSTURL, httpParams, false, new HttpCallBack() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e("TO_QianDao", content);
                Gson gson = new Gson();
                // The parsed Check reaches initData on the main thread because that subscriber
                // uses ThreadMode.MAIN; any other subscriber for Check on the default bus receives
                // it too.
                EventBus.getDefault().post(gson.fromJson(content, Check.class));
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String date = df.format(new Date());
                // Records the local date of this successful check-in, formatted yyyy-MM-dd, under
                // key "time"; commit writes it synchronously before returning.
                SharedPreferences sharedPreferences = context.getSharedPreferences("time",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("time", date);
                editor.commit();

            }
        });
    }

    //隐藏领取广告页面按钮
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishLinqu(JSONObject jsonObject) {
        try {
            // Any JSONObject posted on the default bus reaches this method; only type "0" hides
            // the button, and a missing type key throws JSONException, which is printed.
            if ("0".equals(jsonObject.getString("type"))) {
                ggRewardGet.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initData(Check check) {
        // An empty title falls back to the default success text; any other title is shown as sent.
        if (check.getTitle().equals("")) {
            tv_sign_title.setText("今日签到成功！");
        } else {
            tv_sign_title.setText(check.getTitle());
        }

        // A null message hides the today line; an empty string is still set as its text.
        if (check.getMsg() == null) {
            todayfb.setVisibility(View.GONE);
        }else {
            todayfb.setText(check.getMsg());
        }

        //通知主程序更新积分
        UpdatePointEvent event = new UpdatePointEvent();
        // The total goes as a string both to other subscribers in this UpdatePointEvent and to
        // allfb below.
        event.setPoint(check.getPoints() + "");
        EventBus.getDefault().post(event);

        allfb.setText(check.getPoints() + "");
        did = check.getDid();
        if (!StringUtils.isEmpty(check.getSpe())) {
            spe.setText(check.getSpe());
        }
        numCheck.setText("您已连续签到" + check.getDays() + "天");//连续签到天数
        List<Check.DaylistEntity> daylist = check.getDaylist();
        // Cells are filled by position, so daylist can hold at most seven entries, the size of
        // list; fewer leave the remaining cells with their layout values. A cell is only ever set
        // checked here, never cleared: jselect 1 marks it and any other value leaves it as it was.
        for (int i = 0; i < daylist.size(); i++) {
            list.get(i).setDate(daylist.get(i).getDays());
            list.get(i).setNum(daylist.get(i).getJljf() + "");
            if (1 == daylist.get(i).getJselect()) {
                list.get(i).setCheck(true);
            }
        }
        if (!StringUtils.isEmpty(check.getDid())){

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here stops further Check and JSONObject events from reaching the views of
        // a dialog that is no longer shown.
        EventBus.getDefault().unregister(this);
    }
}
