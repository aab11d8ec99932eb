/*
 * Draws a vertical drag bar as a rectangle that starts 5 dp in from the left edge, sits at a top
 * offset y with a set height, and lets the user drag it. A host moves it with scrollTo and hears
 * drags through the onDragBarScroll listener, which receives the new clamped top offset. When a
 * touch ends, dismiss starts a worker thread that waits two seconds and then steps a second paint
 * through twelve fading colors. onDraw uses the full-color paint while the bar is shown and the
 * fading paint otherwise, and the touch flag shared with that thread stops the fade once a finger
 * is down again.
 */
package com.torrodex.LFileManages.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torrodex.LFileManages.Tool.PixellUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:快速滑动条(控件)
 */

public final class QuickScrollBar extends View {
    /**
     * Callback that receives the bar's new top offset in pixels after each drag step, already
     * clamped to the view's height.
     */
    public interface onDragBarScroll{
        void onDragBarScroll(float scrolly);
    }

    private onDragBarScroll mDragBarScrollListener;

    private Paint mPaint,mDrawDismissPaint;

    /**
     * y is the bar's top edge, mDeviationY the distance from that edge to where the finger went
     * down, and dragBarHeight the bar's height, all in pixels.
     */
    private float y = 0,mDeviationY = 0,dragBarHeight = 0;
    /**
     * Holds twelve fade colors: index i has alpha 220 - 20 × i, so index 0 is 220 and index 11
     * reaches 0.
     */
    private List<Integer> mColor = new ArrayList<>();

    /**
     * The fade thread reads isTouch to know when to stop, and onDraw reads isDrawDragBar to choose
     * between the solid paint and the fading paint.
     */
    private boolean isTouch = false,isDrawDragBar = false;

    public QuickScrollBar(Context context) {
        super(context);

        init();
    }
    public QuickScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }
    public QuickScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }
    //初始化
    private void init(){
        //初始化颜色
        for (int i = 0; i< 12;i++){
            // Both branches give 220 - 20 × i, so with the default color 30,144,255 the last entry
            // is fully transparent.
            if (i == 0){
                mColor.add(Color.argb(220, 30, 144, 255));
            }else {
                mColor.add(Color.argb(220 - i * 20, 30, 144, 255));
            }
        }

        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#1E90FF"));

        mDrawDismissPaint = new Paint();
        mDrawDismissPaint.setColor(mColor.get(0));
    }

    //设置DragBar滑动监听
    public void setOnDragBarScrollListener(onDragBarScroll listener){
        this.mDragBarScrollListener = listener;
    }

    //设置颜色
    public void setColor(int color){
        // Recolors the solid paint and rebuilds all twelve fade steps with the new RGB, keeping
        // each step's alpha.
        mPaint.setColor(color);

        int mR = Color.red(color),mG = Color.green(color),mB = Color.blue(color);
        for (int i = 0; i< 12;i++){
            if (i == 0){
                mColor.set(i,Color.argb(220, mR, mG, mB));
            }else {
                mColor.set(i,Color.argb(220 - i * 20, mR, mG, mB));
            }

            // The dismissed bar keeps its alpha, so a faded bar stays hidden.
            mDrawDismissPaint.setColor(Color.argb(Color.alpha(mDrawDismissPaint.getColor()), mR, mG, mB));
        }

        postInvalidate();
    }

    //滑动DragBar
    public void scrollTo(float y){
        this.y = y;
        // Showing the bar switches onDraw to the solid paint until the next fade sets this back to
        // false.
        isDrawDragBar = true;
        postInvalidate();//重绘
    }

    //消失DragBar
    public void dismiss(){
        // Only one fade thread runs at a time, so a call made while one is still waiting or fading
        // does nothing, and the two-second delay counts from the earlier call.
        if (!callNoDrawDragBar.isAlive()){
            callNoDrawDragBar = new Thread(noDrawDragBar);
            callNoDrawDragBar.start();
        }
    }

    final Runnable noDrawDragBar = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(2000);
                // After two seconds the fade runs only if no touch has begun since; a new press
                // sets isTouch and the bar stays solid.
                if (!isTouch){
                    // The fade starts from the opaque color, and the bar stays transparent after it.
                    mDrawDismissPaint.setColor(mColor.get(0));
                    isDrawDragBar = false;
                    postInvalidate();


                    // Steps 0 to 11 each wait 32 ms and then apply mColor[step], about 400 ms in
                    // total, while step 12 only waits. A touch during any step ends the fade at
                    // the color it has reached.
                    for (int step = 0;step < 13; step++) {
                        Thread.sleep(32);
                        if (isTouch){
                            break;
                        }else {
                            if (step < 12){
                                postInvalidate();
                                mDrawDismissPaint.setColor(mColor.get(step));
                            }
                        }
                    }

                }
            }catch (Exception e){

            }
        }
    };
    Thread callNoDrawDragBar = new Thread(noDrawDragBar);

    public void setDragBarHeight(float dragBarHeight){
        this.dragBarHeight = dragBarHeight;
        postInvalidate();
    }

    //触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag moves the bar only while the finger is inside the bar's current span, and the
        // grab offset recorded on ACTION_DOWN keeps the bar from jumping to the finger.
        float eventY = event.getY();

        if (event.getAction() == MotionEvent.ACTION_MOVE){
            if (eventY > y && eventY < y + dragBarHeight){
                // Example: with y 100 and height 60, a press at 130 gives an offset of 30, and
                // moving to 150 sets y to 120. In a 500 px view, y is clamped to the range 0 to
                // 440.
                y = eventY - mDeviationY;
                if (y < 0){
                    y = 0;
                }else if (y > getHeight() - dragBarHeight){
                    y = getHeight() - dragBarHeight;
                }

                isTouch = true;
                invalidate();

                // The listener is called without a null check, so it must be set before the bar
                // can be dragged.
                mDragBarScrollListener.onDragBarScroll(y);
            }
        }else if (event.getAction() == MotionEvent.ACTION_UP){
            isTouch = false;
            // isTouch is cleared before dismiss so that the fade thread can go ahead.
            dismiss();
        }else if (event.getAction() == MotionEvent.ACTION_DOWN){
            if (eventY > y && eventY < y + dragBarHeight){
                // A press outside the bar keeps the previous offset but still shows the bar solid.
                mDeviationY = eventY - y;
            }

            isTouch = true;
            isDrawDragBar = true;
            invalidate();
        }
        return true;
    }

    /*-测量 START-*/
    //宽度
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int defSize = PixellUtil.dpTopx(getContext(), 16);

        switch (specMode){
            case MeasureSpec.UNSPECIFIED:
                result = defSize;
                break;
            case MeasureSpec.AT_MOST:
                // Without an exact size the width is 16 dp, capped by the size the parent allows,
                // if it gives one.
                result = Math.min(defSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        return result;
    }

    //高度
    private int measureHeight(int measureSpec){
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // The default height is 10 dp. It is used as is when the spec is unspecified, or capped by
        // the parent's limit under AT_MOST; an exact height is taken as given.
        int defSize = PixellUtil.dpTopx(getContext(), 10);

        switch (specMode){
            case MeasureSpec.UNSPECIFIED:
                result = defSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(defSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The sizes from measureWidth and measureHeight replace the ones set by super.onMeasure.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
    /*-测量 END-*/

    //绘图
    @Override
    protected void onDraw(Canvas canvas) {
        if (isDrawDragBar){
            // The left edge is 5 dp in, so on the default 16 dp wide view the bar is 11 dp wide.
            canvas.drawRect(PixellUtil.dpTopx(getContext(),5), y, getWidth(), y + dragBarHeight,mPaint);
        }else {
            drawDismissDragBar(canvas);
        }

        super.onDraw(canvas);
    }

    private void drawDismissDragBar(Canvas canvas){
        if (!isDrawDragBar){
            canvas.drawRect(PixellUtil.dpTopx(getContext(),5), y, getWidth(), y + dragBarHeight,mDrawDismissPaint);
        }
    }
}
