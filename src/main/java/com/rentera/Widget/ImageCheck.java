package com.rentera.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rentera.R;
import com.rentera.Util.MTools;

/**
 * Description: 自定义控件 实现日期+数量
 */
public class ImageCheck extends ImageView {
    private Canvas canvas;
    private Paint paint;
    //是否已签到
    private boolean isCheck;
    private String date;
    private String num;
    private Bitmap coin;
    private Bitmap checkedBackground;
    private Bitmap tick;
    private Context mContext;


    /**
     * A view made in code has no attributes: its date and num are empty until they are set.
     */
    public ImageCheck(Context context) {
        super(context);
        mContext=context;
        init(null);
    }

    public ImageCheck(Context context, AttributeSet attrs ) {
        super(context, attrs);
        mContext=context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        paint = new Paint();
        canvas = new Canvas();

        isCheck = false;
        // A null namespace reads unprefixed date and num attributes from the layout. A missing
        // attribute gives "".
        date = attribute(attrs,"date");//获取xml文件里面的自定义属性
        num = attribute(attrs,"num");
        coin = BitmapFactory.decodeResource(getResources(), R.mipmap.dialy_sign_fubi);
        tick = BitmapFactory.decodeResource(getResources(), R.mipmap.dialy_sign_select);
        checkedBackground = BitmapFactory.decodeResource(getResources(), R.mipmap.dialy_sign_red_bg);



    }

    private static String attribute(AttributeSet attrs, String name) {
        String value = attrs == null ? null : attrs.getAttributeValue(null, name);
        return value == null ? "" : value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isCheck){
            canvas.drawBitmap(checkedBackground,0,0,paint);
        }
        paint.reset();
        paint.setColor(Color.WHITE);
        paint.setTextSize(MTools.dip2px(mContext,9));
        Rect r = new Rect();
        // Measures at most the first three characters; a shorter date is measured whole.
        paint.getTextBounds(date,0,Math.min(3,date.length()),r);

        // The baseline sits at 1.5 times the text height. For example, a 12 px tall date gets an
        // 18 px baseline, near the top edge.
        canvas.drawText(date, getWidth() / 2 - (r.width() / 2), r.height()+(r.height()/2), paint);
        // The coin's right edge sits on the horizontal centre, and the "x" count starts there, so
        // the two sit side by side.
        canvas.drawBitmap(coin,getWidth()/2-coin.getWidth(),getHeight()/2-((coin.getHeight())/4),paint);
        paint.reset();
        paint.setTextSize(MTools.dip2px(mContext,14));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.BLACK);
        Rect numr = new Rect();
        // Measures "x" plus the first character of num (if any), which is enough for vertical centring.
        paint.getTextBounds("x"+num,0,Math.min(2,num.length()+1),numr);
        canvas.drawText("x"+ num, getWidth() / 2, getHeight()/2+(numr.height()/2), paint);
        // Drawn last so the tick overlays the bottom-right corner above the text.
        if (isCheck) {
            canvas.drawBitmap(tick, getWidth()-tick.getWidth(),getHeight()-tick.getHeight(), paint);
        }
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
        // postInvalidate lets these setters be called off the UI thread.
        postInvalidate();
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
        postInvalidate();
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
        postInvalidate();
    }



}
