/*
 * Binds a list of Gift entries to RecyclerView rows. Each row shows the name, the total and
 * remaining counts, a progress bar of how many are already taken, the tags and an image loaded
 * with Picasso. The buy button checks two SharedPreferences values in turn. When either allows it,
 * a gift whose urls contain "http" opens WebActivity, and any other gift is posted as a BuyEvent
 * on the default EventBus. Otherwise the share text from Config is copied to the clipboard and the
 * share dialog opens.
 */
package com.rentera.Adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentera.Config.Config;
import com.rentera.Entity.Gift;
import com.rentera.Event.BuyEvent;
import com.rentera.R;
import com.rentera.Util.Util;
import com.rentera.WebActivity;
import com.rentera.Widget.LoadDialog;
import com.rentera.Widget.ShareDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * A null list is allowed and shows as an empty list, because getItemCount returns 0.
     */
    private List<Gift> gifts = null;
    private Context context;
    private LoadDialog loadDialog;
    private Config config;
    private ShareDialog shareDialog;//分享
    private Util util;
    public GiftAdapter(Context context,List<Gift> gifts) {
        this.gifts = gifts;
        this.context=context;
        config=new Config(context);
        loadDialog=new LoadDialog(context,false,"数据加载中...");
        // Built once per adapter with the second share text, then reused by every buy click that
        // reaches the share branch.
        shareDialog=new ShareDialog(context,R.style.dialog,config.getSharetxt2(),1);
        util=new Util();
    }

    /**
     * Looks up each child view once per inflated row, so binding a reused row only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_name,tv_allnum,tv_curnum,tv_tag;
        public Button btn_buy;
        public ProgressBar pb_progress;
        public ImageView iv_image;
        public ViewHolder(View view){
            super(view);
            tv_name=(TextView) view.findViewById(R.id.tv_name);
            tv_allnum=(TextView) view.findViewById(R.id.tv_allnum);
            tv_curnum=(TextView) view.findViewById(R.id.tv_curnum);
            tv_tag=(TextView) view.findViewById(R.id.tv_tag);
            iv_image=(ImageView) view.findViewById(R.id.iv_image);
            btn_buy=(Button) view.findViewById(R.id.btn_buy);
            pb_progress=(ProgressBar) view.findViewById(R.id.pb_progress);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the parent supply layout params while RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
        GiftAdapter.ViewHolder vh = new GiftAdapter.ViewHolder(view);
        view.setOnClickListener(this);
        return vh;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        GiftAdapter.ViewHolder holder=(GiftAdapter.ViewHolder)viewHolder;
        final Gift gift=gifts.get(position);
        holder.tv_name.setText(gift.getSpname());
        holder.tv_allnum.setText("全部："+gift.getAllnum());
        holder.tv_curnum.setText("剩余："+gift.getCurnum());
        // Max is the total and progress is the taken count, e.g. allnum 100 and curnum 30 fill the
        // bar to 70 of 100.
        holder.pb_progress.setMax(gift.getAllnum());
        holder.pb_progress.setProgress(gift.getAllnum()-gift.getCurnum());
        holder.tv_tag.setText(gift.getTags());
        // The no_image drawable shows while loading and also when the load fails.
        Picasso.with(context).load(gift.getImage()).placeholder(R.mipmap.no_image).error(R.mipmap.no_image).into(holder.iv_image);
        holder.btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two separate keys are read: "isshare" as a string and "isShare" as a boolean.
                // They differ only by case.
                SharedPreferences preferences=context.getSharedPreferences(Config.SP_INFO,Context.MODE_PRIVATE);
                // Defaults to false when the key was never stored.
                Boolean isShare=preferences.getBoolean("isShare",false);
                // A missing key yields "" here, so only a stored "0" takes this branch, and it is
                // checked before the boolean.
                if(preferences.getString("isshare","").equals("0")){
                    // A substring test, so https addresses also match; anything else is treated as
                    // an in-app purchase.
                    if (gift.getUrls().contains("http")){
                        Intent intent=new Intent(context,WebActivity.class);
                        // Only this branch also passes the gift name to WebActivity; the isShare
                        // branch passes the url alone.
                        intent.putExtra("url",gift.getUrls());
                        intent.putExtra("name",gift.getSpname());
                        context.startActivity(intent);
                    }else{
                        BuyEvent buyEvent=new BuyEvent();
                        buyEvent.setGift(gift);
                        EventBus.getDefault().post(buyEvent);
                    }

                }else if(isShare){
                    if (gift.getUrls().contains("http")){
                        Intent intent=new Intent(context,WebActivity.class);
                        intent.putExtra("url",gift.getUrls());
                        context.startActivity(intent);
                    }else{
                        BuyEvent buyEvent=new BuyEvent();
                        buyEvent.setGift(gift);
                        EventBus.getDefault().post(buyEvent);
                    }

                } else {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the primary share text, while the dialog was built with the second
                    // share text.
                    cm.setText(config.getSharetxt());
                    shareDialog.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against the null list that the field allows.
        return (gifts==null)?0:gifts.size();
    }

    @Override
    public void onClick(View v) {

    }
}
