package com.torrodex.LFileManages.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Theme preview swatch: a top strip in colour 1 (the darker, status bar shade), the rest in
 * colour 2 (the toolbar shade) and a sample "Aa" in the text colour.
 */
public class ShowColorView extends View{

    private Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color1,color2,textColor;

    public ShowColorView(Context context,AttributeSet attrs){
        super(context,attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBackgroundColor1(int color){
        color1=color;
        invalidate();
    }

    public void setBackgroundColor2(int color){
        color2=color;
        invalidate();
    }

    public void setTextColor(int color){
        textColor=color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas){
        int w=getWidth();
        int h=getHeight();
        int strip=h/4;
        paint.setColor(color1);
        canvas.drawRect(0,0,w,strip,paint);
        paint.setColor(color2);
        canvas.drawRect(0,strip,w,h,paint);
        paint.setColor(textColor);
        paint.setTextSize((h-strip)/2f);
        canvas.drawText("Aa",w/2f,strip+(h-strip)/2f-(paint.descent()+paint.ascent())/2,paint);
    }
}
