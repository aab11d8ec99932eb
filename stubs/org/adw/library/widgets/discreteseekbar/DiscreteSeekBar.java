// Small stand-in written for this project for the library class
// org.adw.library.widgets.discreteseekbar.DiscreteSeekBar, with only the members the app calls.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal seek bar: a track line and a thumb circle. A drag reports start, changes and stop;
 * setProgress moves the thumb without tracking callbacks and is ignored while the user drags.
 */
public class DiscreteSeekBar extends View{

    public interface OnProgressChangeListener{
        void onProgressChanged(DiscreteSeekBar seekBar,int value,boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private OnProgressChangeListener listener;
    private int min=0,max=100,progress=0;
    private boolean tracking=false;
    private final Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius,trackWidth;

    public DiscreteSeekBar(Context context,AttributeSet attrs){
        super(context,attrs);
        float density=context.getResources().getDisplayMetrics().density;
        thumbRadius=8*density;
        trackWidth=2*density;
        paint.setStrokeWidth(trackWidth);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener){
        this.listener=listener;
    }

    public void setMax(int max){
        this.max=max;
        if(min>max)
            min=max;
        setValue(progress,false);
        invalidate();
    }

    public void setMin(int min){
        this.min=min;
        if(max<min)
            max=min;
        setValue(progress,false);
        invalidate();
    }

    public void setProgress(int progress){
        if(!tracking)
            setValue(progress,false);
    }

    public int getProgress(){
        return progress;
    }

    private void setValue(int value,boolean fromUser){
        value=Math.max(min,Math.min(max,value));
        if(value!=progress){
            progress=value;
            if(listener!=null)
                listener.onProgressChanged(this,value,fromUser);
            invalidate();
        }
    }

    private float trackLeft(){
        return getPaddingLeft()+thumbRadius;
    }

    private float trackRight(){
        return getWidth()-getPaddingRight()-thumbRadius;
    }

    private void setValueFromX(float x){
        float length=trackRight()-trackLeft();
        float f=length>0?(x-trackLeft())/length:0;
        f=Math.max(0f,Math.min(1f,f));
        setValue(min+Math.round(f*(max-min)),true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        int h=(int)Math.ceil(thumbRadius*2)+getPaddingTop()+getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec),
                resolveSize(Math.max(h,getSuggestedMinimumHeight()),heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        switch(event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                tracking=true;
                if(getParent()!=null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                if(listener!=null)
                    listener.onStartTrackingTouch(this);
                setValueFromX(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if(tracking)
                    setValueFromX(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(tracking){
                    if(event.getActionMasked()==MotionEvent.ACTION_UP)
                        setValueFromX(event.getX());
                    tracking=false;
                    if(listener!=null)
                        listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Draws only a grey track, a pink progress line and a thumb, with fixed colours. The library's
     * popup value indicator, shown while dragging, is not drawn here.
     */
    @Override
    protected void onDraw(Canvas canvas){
        float left=trackLeft();
        float right=trackRight();
        float cy=getPaddingTop()+(getHeight()-getPaddingTop()-getPaddingBottom())/2f;
        float f=max>min?(float)(progress-min)/(max-min):0f;
        float x=left+(right-left)*f;
        paint.setColor(Color.parseColor("#9E9E9E"));
        canvas.drawLine(left,cy,right,cy,paint);
        paint.setColor(Color.parseColor("#FF4081"));
        canvas.drawLine(left,cy,x,cy,paint);
        canvas.drawCircle(x,cy,thumbRadius,paint);
    }
}
