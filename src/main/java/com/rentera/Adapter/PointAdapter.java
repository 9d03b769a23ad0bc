/*
 * Binds Soft entries to RecyclerView rows. A row whose pack is "waps" is drawn as a fixed entry
 * with an arrow, with no tags and no download button. Other rows show the name, the points, an
 * icon and comma-separated tags, plus a download button. That button opens ImageDialogActivity for
 * a pack containing "#" and otherwise a DownLoadDialog for the Soft. Because holders are reused,
 * each branch of the bind resets what the other branch changes.
 */
package com.rentera.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentera.Config.Config;
import com.rentera.Entity.Soft;
import com.rentera.ImageDialogActivity;
import com.rentera.R;
import com.rentera.Util.Util;
import com.rentera.Widget.DownLoadDialog;
import com.rentera.Widget.ExChangDialog;
import com.rentera.Widget.TagsLayout;
import com.rentera.Widget.WPNoticeDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<Soft> softs = null;
    private Context context;
    private WPNoticeDialog noticeDialog;
    private ExChangDialog exChangDialog;
    private Util util;
    private Config config;
    /**
     * Stores the list it is given and reads it at bind and click time, so the caller must notify
     * the adapter after changing it.
     */
    public PointAdapter(Context context,List<Soft> softs) {
        this.softs = softs;
        this.context=context;
        config=new Config(context);
        util=new Util();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_name,tv_price;
        private Button btn_download;
        public ImageView iv_image,iv_arrow;
        public TagsLayout tagsLayout;
        public ViewHolder(View view){
            super(view);
            tv_name=(TextView) view.findViewById(R.id.tv_name);
            tv_price=(TextView) view.findViewById(R.id.tv_price);
            btn_download=(Button) view.findViewById(R.id.btn_download);
            iv_image=(ImageView) view.findViewById(R.id.iv_image);
            tagsLayout=(TagsLayout) view.findViewById(R.id.tab_layout);
            iv_arrow=(ImageView) view.findViewById(R.id.iv_arrow);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.point_list_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // Every row shares this adapter as its click listener, which tells rows apart by the tag
        // set in bind.
        view.setOnClickListener(this);
        return vh;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder=(ViewHolder)viewHolder;
        // The pack string becomes the row tag so that onClick can recognise the "waps" row.
        holder.itemView.setTag(softs.get(position).getPack());
        if(softs.get(position).getPack().equals("waps")){
            ViewGroup.LayoutParams p = holder.tv_name.getLayoutParams();
            // Util converts 30 dp to pixels for this screen's density, fixing the name height on
            // the special row.
            p.height = util.Dp2Px(context, 30);
            holder.tv_name.setLayoutParams(p);
            holder.tv_name.setText("【更多任务】");
            holder.tv_name.setTextSize(16);
            // The special row shows a fixed points value instead of one from the data.
            holder.tv_price.setText("9999");
            holder.tagsLayout.setVisibility(View.GONE);
            holder.btn_download.setVisibility(View.GONE);
            holder.iv_arrow.setVisibility(View.VISIBLE);
        }else {
            // Holders are reused, so what a "waps" row changed is put back first.
            ViewGroup.LayoutParams p = holder.tv_name.getLayoutParams();
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.tv_name.setLayoutParams(p);
            holder.tv_name.setTextSize(14);
            holder.tagsLayout.setVisibility(View.VISIBLE);
            holder.btn_download.setVisibility(View.VISIBLE);
            holder.iv_arrow.setVisibility(View.GONE);
            holder.tv_name.setText(softs.get(position).getGname());
            holder.tv_price.setText(softs.get(position).getPoint());
            // An empty icon string skips loading and clears the image of an earlier row.
            if(!softs.get(position).getGicon().equals("")){
                // On failure the launcher icon is shown; there is no placeholder while loading.
                Picasso.with(context).load(softs.get(position).getGicon()).error(R.mipmap.ic_launcher).into(holder.iv_image);
            }else {
                Picasso.with(context).cancelRequest(holder.iv_image);
                holder.iv_image.setImageDrawable(null);
            }
            // Holders are reused, so old tag views are cleared first, also for a row with no tags.
            // Without this, addView would stack tags from earlier rows.
            holder.tagsLayout.removeAllViews();
            if(!softs.get(position).getTags().equals("")){
                // Splits on commas, e.g. "a,b,c,d" gives four tags colored green, gold, red and
                // then green again, since only indexes 0 to 2 change the defaults.
                String[] tags=softs.get(position).getTags().split(",");
                // One params object is passed for all tag views of this row.
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                for(int i=0;i<tags.length;i++){
                    String color="#ffffff";
                    int bg=R.drawable.tag_view_green;
                    if(i==0){
                        color="#ffffff";
                        bg=R.drawable.tag_view_green;
                    }else if(i==1){
                        color="#ffffff";
                        bg=R.drawable.tag_gold;
                    }else if(i==2){
                        color="#ffffff";
                        bg=R.drawable.tag_view_red;
                    }
                    TextView textView=new TextView(context);
                    textView.setText(tags[i]);
                    textView.setTextColor(Color.parseColor(color));
                    // Text size 10 is in sp, the unit setTextSize uses by default.
                    textView.setTextSize(10);
                    textView.setBackgroundResource(bg);
                    holder.tagsLayout.addView(textView, lp);
                }
            }
            // Set again on each bind, so a reused button always acts for the position it was last
            // bound to.
            holder.btn_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A "#" anywhere in the pack selects the image dialog path instead of a
                    // download.
                    if(softs.get(position).getPack().contains("#")){
                        Intent intent=new Intent(context, ImageDialogActivity.class);
                        intent.putExtra("adid",softs.get(position).getId());
                        intent.putExtra("image",softs.get(position).getBigimage());
                        context.startActivity(intent);
                    }else {
                        DownLoadDialog downLoadDialog=new DownLoadDialog(context,R.style.dialog,softs.get(position));
                        // The download dialog must be closed from its own controls, not by
                        // touching outside it.
                        downLoadDialog.setCanceledOnTouchOutside(false);
                        downLoadDialog.show();
                    }


                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (softs==null)?0:softs.size();
    }

    @Override
    public void onClick(View v) {
        // Reads the tag set in onBindViewHolder; every bound row has one, because getPack is
        // called on each bind.
        if(v.getTag().equals("waps")){
        }
    }
}
