/*
 * Draws a button with a filled background, an optional icon, centered text, and a translucent
 * black circle that grows from the touch point. Touch events start worker threads. One grows the
 * ripple while the finger is down, one fades it when the finger drifts away, one expands and fades
 * it after release and then posts the click, and one times the long press. The workers change
 * shared fields such as mSize, mTouchid and the ripple alpha, and they request redraws through a
 * Handler. onMeasure supplies the ripple, icon and text sizes.
 */
package com.torrodex.LFileManages.View;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.Tool.BitmapUtils;
import com.torrodex.LFileManages.Tool.PixellUtil;

/**
 * 水波纹主按钮(控件)
 */

public final class RippleButton extends View {
    private Context mContext;
    private Paint mPaint,mTextPaint;         //画笔(背景、文字)
    private View.OnClickListener mClickListener;
    private View.OnLongClickListener mLongClickListener;
    /**
     * Ripple state read by onDraw and the workers: 0 means no ripple is drawn, 1 pressed and
     * growing, 2 finger lifted, 3 finger moved away.
     */
    private int mTouchid = 0;
    private Paint mDrawRipplePaint;
    /**
     * Ripple alpha out of 255. The fade workers lower it by 2 per frame, and drawUp restores it to
     * 40.
     */
    private int mAlpha = 40;
    /**
     * mTouchX and mTouchY hold the latest event position. mRippleX and mRippleY hold the press
     * point, which centers the circle and is where drift is measured from.
     */
    private float mTouchX,mTouchY,mRippleX,mRippleY;
    private int mSize = 0;
    /**
     * Display size is captured once at construction. One fiftieth of each side is the drift
     * tolerance for a click, for example 21 px on a 1080 px wide screen.
     */
    private int screenWidth,screenHeight;
    private Vibrator vibrator;

    private int mTextSize = 14;
    private final int MSG_CLICK = 109,MSG_REDRAW = 110;
    private String text = null;

    /**
     * isClick and isLongClick are set by touch events and read by the long-press worker. upClick
     * marks a release that counts as a click, and drawUp consumes it.
     */
    private boolean isClick = true,upClick = false,isLongClick = false;
    /**
     * mLongClickTime is the press time in ms and is zeroed when a long press fires.
     * mLongClickNeedTime is the hold needed, which is 800 ms unless changed.
     */
    private long mLongClickTime = 0,mLongClickNeedTime = 800;
    /**
     * isMovedAway and isLifted stop the growth worker early, and drawUp clears both when the
     * ripple ends.
     */
    private boolean isMovedAway = false,isLifted = false;
    private Drawable mDrawable = null;

    /**
     * mIconSize and maxSize stay zero until onMeasure sets them.
     */
    private int mTextColor = Color.parseColor("#000000"),mBackgroundColor = Color.parseColor("#ffffff")
                                ,mIconSize,maxSize;

    public RippleButton(Context context) {
        this(context, null, 0);
    }
    public RippleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public RippleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    //初始化
    private void init(Context context, AttributeSet attrs){
        //获取上下文对象
        mContext = context;

        //初始化画笔
        mPaint = new Paint();
        mPaint.setColor(mBackgroundColor);

        mTextPaint = new Paint();
        mTextPaint.setTextSize(PixellUtil.spTopx(mContext, 14));
        mTextPaint.setColor(mTextColor);

        mDrawRipplePaint = new Paint();
        mDrawRipplePaint.setColor(Color.argb(mAlpha,0,0,0));
        vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);

        // The context is cast to Activity, so the button must be created with an Activity context
        // or this throws ClassCastException.
        screenWidth = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity)mContext).getWindowManager().getDefaultDisplay().getHeight();

        if (attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleButton);
            // Styleable indices: 0 background color, 1 text color, 2 icon, 3 text; a missing color
            // keeps the white background or the black text set above.
            this.setBackgroundColor(a.getColor(R.styleable.RippleButton_rb_a_bgColor, mBackgroundColor));
            this.setBackgroundDrawable(a.getDrawable(R.styleable.RippleButton_rb_c_icon));
            this.setText(a.getString(R.styleable.RippleButton_rb_d_text));
            this.setTextColor(a.getColor(R.styleable.RippleButton_rb_b_textColor, mTextColor));

            a.recycle();
        }
    }

    /**
     * 设置长按需要时间
     * @param time 时长
     */
    public void setLongClickNeedTime(long time){
        mLongClickNeedTime = time;
    }

    /**
     * 获取所需长按时间
     */
    public long getLongClickNeedTime() {
        return mLongClickNeedTime;
    }

    /**
     * 设置字体颜色
     * @param color 颜色
     */
    public void setTextColor(int color){
        mTextColor = color;
        mTextPaint.setColor(mTextColor);
    }

    /**
     * 获取文字颜色
     */
    public int getTextColor() {
        return mTextColor;
    }

    /**
     * 设置背景(Drawable)
     * @param drawable 图标
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // The drawable is kept as the icon that onDraw draws; it is not passed on as the View
        // background.
        this.mDrawable = drawable;

        this.invalidate();
    }

    /**
     * 设置字体大小
     * @param px 字体大小(px)
     */
    public void setTextSize(int px){
        mTextSize = px;
        // The value goes straight to the paint, so it is in pixels, and onDraw uses the same
        // number to offset the text and the icon.
        mTextPaint.setTextSize(mTextSize);
    }

    /**
     * 获取字体大小
     */
    public int getTextSize() {
        return mTextSize;
    }

    /**
     * 设置背景(Bitmap)
     * @param bitmap 图标
     */
    public void setBackgroundBitmap(Bitmap bitmap){
        mDrawable = new BitmapDrawable(bitmap);

        this.invalidate();
    }

    /**
     * 设置文字
     * @param str 文字
     */
    public void setText(String str){
        this.text = str;
    }

    /**
     * 设置文字
     * @param cs 文字
     */
    public void setText(CharSequence cs){
        this.text = cs.toString();
    }

    /**
     * 设置文字
     * @param value 文字
     */
    public void setText(byte value){
        // A byte is stored as its decimal text, so -5 becomes "-5".
        this.text = new Byte(value).toString();
    }

    /**
     * 获取文字
     */
    public String getText() {
        return text;
    }

    /**
     * 获取背景图标
     */
    public Drawable getBackgroundDrawable() {
        return mDrawable;
    }

    /**
     * 获取背景图标
     */
    public Bitmap getBackgroundBitmap(){
        return BitmapUtils.drawableToBitmap(mDrawable);
    }

    /**
     * 获取背景图标
     */
    public byte[] getBackgroundByte(){
        return BitmapUtils.drawableToByte(mDrawable);
    }

    /**
     * 设置背景色
     * @param color 背景色
     */
    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        // The color fills the rectangle drawn by onDraw instead of becoming the View background.
        mPaint.setColor(mBackgroundColor);

        this.invalidate();
    }

    /**
     * 获取背景色
     */
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * 设置按钮点击事件
     * @param listener 事件接口
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 设置按钮长按事件
     * @param listener 事件接口
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    /**
     * 获取水波纹颜色透明度
     */
    public int getRippleAlpha(){
        return mAlpha;
    }

    /**
     * 设置水波纹颜色透明度
     * @param alpha 透明度
     */
    public void setRippleAlpha(int alpha){
        this.mAlpha = alpha;
        // The ripple is always black and only its alpha changes; 40 gives about 16% opacity.
        mDrawRipplePaint.setColor(Color.argb(mAlpha,0,0,0));
    }

    //获取屏幕宽度
    private int getScreenWidth(){
        return screenWidth;
    }
    //获取屏幕高度
    private int getScreenHeight(){
        return screenHeight;
    }
    /**
     * 绘图
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //背景
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        if (mDrawable != null){
            // With both an icon and text, the icon's top moves up by half the text size and the
            // text baseline sits half an icon below center, which stacks the icon above the text.
            // An icon alone is centered.
            if (text != null){//绘制文字和图标
                canvas.drawText(getText(), getWidth() / 2 - getTextWidth(mTextPaint,text) / 2, getHeight() / 2 + mIconSize / 2, mTextPaint);

                canvas.drawBitmap(BitmapUtils.drawableToBitmap(mDrawable,mIconSize,mIconSize), getWidth() / 2 - mIconSize / 2, getHeight() / 2 - mIconSize / 2 - getTextSize() / 2, mPaint);
            }else{//绘制图标
                canvas.drawBitmap(BitmapUtils.drawableToBitmap(mDrawable,mIconSize,mIconSize), getWidth() / 2 - mIconSize / 2, getHeight() / 2 - mIconSize / 2, mPaint);
            }
        }else{//绘制文字
            if (text != null){//文字存在的绘制
                // Text alone is centered horizontally by its measured width, with its baseline
                // half the text size below center.
                canvas.drawText(getText(), getWidth() / 2 - getTextWidth(mTextPaint,text) / 2, getHeight() / 2 + getTextSize() / 2, mTextPaint);
            }
        }

        //水波纹
        if (mTouchid != 0) canvas.drawCircle(mRippleX, mRippleY, mSize, mDrawRipplePaint);

        super.onDraw(canvas);
    }

    //触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Coordinates are relative to the view, so a point is inside when x is between 0 and the
        // width and y is between 0 and the height.
        mTouchX = event.getX();
        mTouchY = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A press counts only when strictly inside the bounds. Each such press starts a
                // new long-press timer, but a new growth worker starts only when no ripple
                // animation is still running.
                if (mTouchX > 0 && mTouchX < getWidth() && mTouchY > 0 && mTouchY < getHeight()){
                    mTouchid = 1;

                    mRippleX = mTouchX;
                    mRippleY = mTouchY;

                    isLongClick = true;
                    // isClick starts false on a press. It becomes true on release only if the hold
                    // was shorter than the long-press time.
                    isClick = false;
                    mLongClickTime = System.currentTimeMillis();
                    longClickThread = new Thread(longClick);
                    longClickThread.start();

                    if (!drawRippleThread.isAlive() && !drawMoveThread.isAlive() && !drawUpThread.isAlive()){
                        drawRippleThread = new Thread(drawRipple);
                        drawRippleThread.start();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the bounds ends the press: the long press and the growth worker stop,
                // and the fade worker starts if it is not already running.
                if (mTouchX > getWidth() || mTouchX < 0 || mTouchY > getHeight() || mTouchY < 0){
                    mTouchid = 3;
                    isMovedAway = true;

                    isLongClick = false;
                    isClick = true;

                    if (!drawMoveThread.isAlive()){
                        drawMoveThread = new Thread(drawMove);
                        drawMoveThread.start();
                    }
                }

                // Drifting more than 1/50 of the screen size from the press point on either axis
                // ends the press the same way, even while still inside the bounds.
                if (mTouchX > mRippleX + getScreenWidth() / 50 || mTouchX < mRippleX - getScreenWidth() / 50 || mTouchY > mRippleY + getScreenHeight() / 50 || mTouchY < mRippleY - getScreenHeight() / 50){
                    mTouchid = 3;
                    isMovedAway = true;

                    isLongClick = false;
                    isClick = true;

                    if (!drawMoveThread.isAlive()){
                        drawMoveThread = new Thread(drawMove);
                        drawMoveThread.start();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release starts the expand-and-fade worker if it is not already running; the
                // click is only flagged here.
                mTouchid = 2;
                isLifted = true;

                if (!drawUpThread.isAlive()){
                    drawUpThread = new Thread(drawUp);
                    drawUpThread.start();
                }

                if (mTouchX > 0 && mTouchX < getWidth() && mTouchY > 0 && mTouchY < getHeight()){
                    // Example: with 800 ms needed, a 300 ms tap sets isClick. After a long press
                    // has fired, mLongClickTime is 0, so the difference is huge and no click
                    // follows.
                    if (System.currentTimeMillis() - mLongClickTime < getLongClickNeedTime()){
                        isLongClick = false;
                        isClick = true;
                    }

                    // A click also needs a listener and a release within the drift tolerance of
                    // the press point; drawUp then delivers it.
                    if (mClickListener != null && isClick && mTouchX > mRippleX - getScreenWidth() / 50 && mTouchX < mRippleX + getScreenWidth() / 50 && mTouchY > mRippleY - getScreenHeight() / 50 && mTouchY < mRippleY + getScreenHeight() / 50){
                        upClick = true;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 获取文字宽度
     * @param paint 画笔对象
     * @param text  文字
     * @return  文字宽度
     */
    private int getTextWidth(Paint paint, String text) {
        // Width is the sum of each character's width rounded up, so widths of 7.2 and 8.1 give 17.
        // Null or empty text gives 0.
        if (text != null && text.length() > 0) {
            //获取长度
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);

            //计算文字宽度
            int textWidth = 0;
            for (int j = 0; j < len; j++) {
                textWidth += (int) Math.ceil(widths[j]);
            }

            return textWidth;
        }

        return 0;
    }

    //绘制扩散水波纹线程
    private final Runnable drawRipple = new Runnable() {
        @Override
        public void run() {
            try {
                // Each 16 ms frame grows the radius by maxSize/40, so full size takes about 40
                // frames, for example steps of 11 px up to 440. A move away or a release ends this
                // worker.
                for (int i = mSize;i<maxSize;i=i+maxSize / 40){
                    if (isMovedAway || isLifted) break;

                    if (mTouchid == 1){
                        if (mSize < maxSize) {
                            mSize += maxSize / 40;
                        }

                        // Workers never invalidate directly. The message is handled on the
                        // Handler's thread, which then calls postInvalidate.
                        Message message = handler.obtainMessage();
                        message.what = MSG_REDRAW;
                        handler.sendMessage(message);
                    }

                    Thread.currentThread().sleep(16);
                }
            }catch (Exception e){

            }
        }
    };
    private Thread drawRippleThread = new Thread(drawRipple);
    //水波纹移动后扩散线程
    private final Runnable drawMove = new Runnable() {
        @Override
        public void run() {
            try {
                // Runs up to 20 frames of 16 ms. Each frame lowers alpha by 2, so 40 falls to 0,
                // and grows the radius by maxSize/46. A release stops this loop, and drawUp takes
                // over.
                for (int i = 0;i < 20; i++){
                    if (isLifted) break;

                    if (getRippleAlpha() > 0) {
                        setRippleAlpha(getRippleAlpha() - 2);
                    }
                    if (mSize < maxSize) {
                        mSize += maxSize / 46;
                    }

                    Message message = handler.obtainMessage();
                    message.what = MSG_REDRAW;
                    handler.sendMessage(message);

                    Thread.currentThread().sleep(16);
                }
            }catch (Exception e){

            }
        }
    };
    private Thread drawMoveThread = new Thread(drawMove);
    //手指抬起后扩散线程
    private final Runnable drawUp = new Runnable() {
        @Override
        public void run() {
            try {
                // Runs 20 frames of 12 ms, which is quicker than drawMove. Each frame lowers alpha
                // by 2 and grows the radius by maxSize/36.
                for (int i = 0; i < 20; i++) {
                    if (getRippleAlpha() > 0) {
                        setRippleAlpha(getRippleAlpha() - 2);
                    }
                    if (mSize < maxSize) {
                        mSize += maxSize / 36;
                    }

                    Message message = handler.obtainMessage();
                    message.what = MSG_REDRAW;
                    handler.sendMessage(message);

                    Thread.currentThread().sleep(12);
                }

                // The reset after the animation clears the ripple, re-arms the flags that stop
                // drawRipple, and restores the default alpha of 40 for the next press.
                mSize = 0;
                mTouchid = 0;
                isMovedAway = false;
                isLifted = false;
                setRippleAlpha(40);

                Message message = handler.obtainMessage();
                message.what = MSG_REDRAW;
                handler.sendMessage(message);

                // The click is posted only after the ripple finishes, about 240 ms after release,
                // and upClick is cleared so the click fires once.
                if (upClick) {
                    upClick = false;
                    Message clickMessage = mClickHandler.obtainMessage();
                    clickMessage.what = MSG_CLICK;
                    mClickHandler.sendMessage(clickMessage);
                }
            } catch (Exception e) {

            }
        }
    };
    private Thread drawUpThread = new Thread(drawUp);
    //更新绘制
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_REDRAW:
                    postInvalidate();
                    break;
            }
        }
    };
    //点击事件
    private final Handler mClickHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_CLICK:
                    try {
                        // Any exception from the listener is caught and shown as a short toast
                        // instead of propagating.
                        mClickListener.onClick(RippleButton.this);
                    }catch (Exception e){
                        Toast.makeText(mContext,e + "",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    //长按监听线程
    private final Runnable longClick = new Runnable() {
        @Override
        public void run() {
            final Activity activity = (Activity)mContext;
            try {
                // Without a long-click listener the thread returns at once, so a long hold then
                // gives no callback and no vibration.
                if (mLongClickListener != null){
                    // The wait is polled in 5 ms steps, for example 160 steps for 800 ms. A move
                    // away, or a release before the time is up, clears isLongClick and ends the
                    // thread without firing.
                    for (int i = 0; i< getLongClickNeedTime(); i = i + 5){
                        if (isLongClick){
                            Thread.currentThread().sleep(5);
                        }else {
                            return;
                        }
                    }

                    // The listener runs on the UI thread while this worker vibrates for 20 ms and
                    // zeroes mLongClickTime, so the later release is not taken as a click.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLongClickListener.onLongClick(RippleButton.this);
                        }
                    });
                    vibrator.vibrate(20);
                    isLongClick = false;
                    mLongClickTime = 0;
                }
            }catch (RuntimeException e)
            {

            }catch (Exception e){

            }
        }
    };
    private Thread longClickThread = new Thread(longClick);

    /**
     * 设置父布局不拦截事件
     * @param ev ev
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asking the parent not to intercept keeps the whole gesture in this view's onTouchEvent,
        // including moves outside the bounds.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 测量
     * @param widthMeasureSpec width
     * @param heightMeasureSpec height
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //取最大
        int maxWidth = getMeasuredWidth() > getMeasuredHeight() ? getMeasuredWidth() : getMeasuredHeight();
        //取最小
        int minWidth = getMeasuredWidth() < getMeasuredHeight() ? getMeasuredWidth() : getMeasuredHeight();
        //最大值乘以1.1倍
        maxSize = (int)(maxWidth * 1.1);
        //最小值乘以0.5倍
        mIconSize = (int)(minWidth * 0.5);

        if (mDrawable != null){
            // The text size is PixellUtil.pxTosp of the icon size when there is an icon, or of 80%
            // of maxSize when there is none, and it is applied as the paint size.
            setTextSize(PixellUtil.pxTosp(mContext, mIconSize));
        }else {
            setTextSize(PixellUtil.pxTosp(mContext, (int)(maxSize * 0.8)));
        }
    }
}
