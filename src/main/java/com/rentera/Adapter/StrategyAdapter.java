/*
 * Binds Strategy entries to RecyclerView rows showing a title, a time and an image. Tapping a row
 * opens WebActivity with the entry's url and title. During bind the raw time text is first shown,
 * then replaced by a relative day label computed from the times string against the current time. A
 * static helper turns a date string in a given format into epoch seconds as text.
 */
package com.rentera.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentera.Config.Config;
import com.rentera.Entity.Strategy;
import com.rentera.R;
import com.rentera.Util.Util;
import com.rentera.WebActivity;
import com.rentera.Widget.LoadDialog;
import com.rentera.Widget.ShareDialog;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StrategyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Strategy> strategies=null;
    private Context context;
    private LoadDialog loadDialog;
    private Config config;
    private ShareDialog shareDialog;//分享
    private Util util;
    public StrategyAdapter(Context context,List<Strategy> strategies) {
        this.strategies = strategies;
        this.context=context;
        config=new Config(context);
        loadDialog=new LoadDialog(context,false,"数据加载中...");
        // Built here with the second share text, but no bind or click path below shows it.
        shareDialog=new ShareDialog(context,R.style.dialog,config.getSharetxt2(),1);
        util=new Util();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_title,tv_time;
        public ImageView iv_image;
        private RelativeLayout rl_item;
        public ViewHolder(View view){
            super(view);
            rl_item=(RelativeLayout) view.findViewById(R.id.rl_item);
            tv_title=(TextView) view.findViewById(R.id.tv_title);
            tv_time=(TextView) view.findViewById(R.id.tv_time);
            iv_image=(ImageView) view.findViewById(R.id.iv_image);

        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.strategy_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final StrategyAdapter.ViewHolder holder=(StrategyAdapter.ViewHolder)viewHolder;
        final Strategy strategy=strategies.get(position);
        holder.tv_title.setText(strategy.getTitle());
        holder.tv_time.setText(strategy.getTimes());
        // The no_image drawable covers both loading and failure, and Picasso replaces any earlier
        // request into the same reused ImageView.
        Picasso.with(context).load(strategy.getImage()).placeholder(R.mipmap.no_image).error(R.mipmap.no_image).into(holder.iv_image);
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch only matches rl_item, the view this listener is attached to.
                switch (v.getId()){
                    case  R.id.rl_item:
                        Intent intent=new Intent(context,WebActivity.class);
                        intent.putExtra("url",strategy.getUrl());
                        intent.putExtra("name",strategy.getTitle());
                        context.startActivity(intent);
                        break;
                }
            }
        });
        // The pattern must match the times strings exactly; any mismatch throws ParseException and
        // leaves the raw text set earlier.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String date1=strategy.getTimes();
        // Now is formatted and parsed back, which drops milliseconds so both sides have the same
        // precision.
        String date2=sdf.format(new Date());
        try {
            c.setTime(sdf.parse(date1));
            int year1 = c.get(Calendar.YEAR);
            int month1 = c.get(Calendar.MONTH);

            c.setTime(sdf.parse(date2));
            int year2 = c.get(Calendar.YEAR);
            int month2 = c.get(Calendar.MONTH);
            int month = (Math.abs(year2 - year1) * 12+Math.abs(month1 - month2));

            // Whole days by integer division, e.g. a gap of 2 days and 5 hours gives 2, and 20
            // hours gives 0; abs makes a future time count the same way.
            int days = (int) (Math.abs(sdf.parse(date2).getTime() - sdf.parse(date1).getTime())/(24 * 60 * 60 * 1000));
            // A gap under 24 hours shows the today label, even across midnight.
            if(days==0){
                holder.tv_time.setText("今天");
            }else{
                holder.tv_time.setText(days + "天前");
            }
        } catch (ParseException e) {
            // On failure the label stays as the raw times string set above.
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return (strategies==null)?0:strategies.size();
    }
    /**
     * 将字符串转为时间戳
     */
    public static String date2TimeStamp(String date_str,String format){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return String.valueOf(sdf.parse(date_str).getTime()/1000);
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }




}
