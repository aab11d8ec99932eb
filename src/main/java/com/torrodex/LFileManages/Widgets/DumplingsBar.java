/*
 * Builds a five-button overlay menu from a layout resource and adds it to the given LinearLayout
 * on show(). dismiss() takes it off again after a hide animation. Each button tap goes to the one
 * OnButtonClickListener. A dismissal calls OnDismissEvent and then OnDismissAnimationEnd. The
 * isShow flag gates both directions and changes at once, while the view's removal waits for the
 * animation; the listeners are read only when used, so they may be set any time before the first
 * tap or dismissal.
 */
package com.torrodex.LFileManages.Widgets;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.Tool.PixellUtil;
import com.torrodex.LFileManages.View.RippleButton;

/*
 * Class：具有动画的菜单，层叠在主界面
 * */
public final class DumplingsBar implements Bar {

    /* View对象 */
    private View view;
    // 主Activity
    private Activity activity;

    // 父布局
    private LinearLayout layout;

    // 菜单按钮
    private RippleButton bt1,bt2,bt3,bt4;
    /**
     * Unlike bt1 to bt4 this button is public, so other code can reach it directly; its tap still
     * goes to isButton5 through the listener set in init().
     */
    public RippleButton bt5;

    // 是否展示了
    private volatile boolean isShow = false;

    // 设置Button点击事件
    private OnButtonClickListener buttonListener;

    // 设置隐藏View动画结束的事件
    private OnDismissAnimationEnd dismissAnimationEndListener;
    // 设置隐藏View后的事件
    private OnDismissEvent dismissListener;

    /* set f() */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonListener = listener;
    }

    public void setOnDismissAnimationListener(OnDismissAnimationEnd listener) {
        this.dismissAnimationEndListener = listener;
    }

    public void setOnDismissListener(OnDismissEvent listener) {
        this.dismissListener = listener;
    }

    // 构造方法
    public DumplingsBar(Activity activity,LinearLayout layout){
        this.activity = activity;
        this.layout = layout;
        // init() runs here, so the view and all five buttons exist before any other method is
        // called; the view stays detached from layout until show().
        init();
    }

    // 获取视图
    protected void init(){
        // Inflated with a null root, so the view gets layout params only when show() adds it to
        // layout, which then applies LinearLayout's defaults.
        this.view = LayoutInflater.from(this.activity).inflate(R.layout.dumplingsbar,null);
        // 设置阴影
        this.view.setElevation(PixellUtil.dpTopx(this.activity.getApplicationContext(),4));
        // An empty click listener makes the bar's own background clickable, so taps on it are
        // consumed instead of reaching the views under the menu.
        this.view.setOnClickListener(new RippleButton.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 获取要用到按键和回调事件
        this.bt1 = (RippleButton)this.view.findViewById(R.id.button1);
        this.bt2 = (RippleButton)this.view.findViewById(R.id.button2);
        this.bt3 = (RippleButton)this.view.findViewById(R.id.button3);
        this.bt4 = (RippleButton)this.view.findViewById(R.id.button4);
        this.bt5 = (RippleButton)this.view.findViewById(R.id.button5);

        // Each button calls the matching isButtonN on buttonListener as read at tap time, so the
        // listener may be set after construction but must be set before the first tap, as it is
        // not null-checked.
        this.bt1.setOnClickListener(new RippleButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.isButton1();
            }
        });

        this.bt2.setOnClickListener(new RippleButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.isButton2();
            }
        });

        this.bt3.setOnClickListener(new RippleButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.isButton3();
            }
        });

        this.bt4.setOnClickListener(new RippleButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.isButton4();
            }
        });

        this.bt5.setOnClickListener(new RippleButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.isButton5();
            }
        });


    }
    /*
     * 展示菜单View
     * 如果已展示，则不做处理
     * 默认带渐入动画
    */
    public void show() {
        if (!this.isShow){
            this.isShow = true;
            this.view.setVisibility(View.VISIBLE);
            // A show() while the hide animation runs drops that animation, so its end no longer
            // runs, and takes the still attached view off before adding it again.
            this.view.setAnimation(null);
            this.layout.removeView(this.view);
            this.layout.addView(this.view);
            // The show animation's callbacks are empty, so nothing runs when the fade-in ends;
            // unlike dismiss(), showing fires no listener.
            Animation animation = AnimationUtils.loadAnimation(this.activity,R.anim.dumplingsbar_show_animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            this.view.startAnimation(animation);
        }
    }

    /*
     * 展示菜单View
     * 是否带动画
    */
    public void show(boolean animation) {
        // Same attach steps as show(), but the fade-in starts only when animation is true; with
        // false the view appears at once.
        if (!this.isShow) {
            this.isShow = true;
            this.view.setAnimation(null);
            this.layout.removeView(this.view);
            this.layout.addView(this.view);
            this.view.setVisibility(View.VISIBLE);
            if (animation){
                this.view.startAnimation(AnimationUtils.loadAnimation(this.activity,R.anim.dumplingsbar_show_animation));
            }
        }
    }

    /*
     * 设置按钮背景色
     * 白色时使用对应的按钮图标
    */
    public void setBackground(int color) {
        // The color goes to all five buttons first, and for opaque white the drawables below then
        // replace those color backgrounds; a later call with Color.BLACK puts plain black
        // backgrounds back over the icons.
        this.bt1.setBackgroundColor(color);
        this.bt2.setBackgroundColor(color);
        this.bt3.setBackgroundColor(color);
        this.bt4.setBackgroundColor(color);
        this.bt5.setBackgroundColor(color);

        // Plain int equality with 0xFFFFFFFF, so a white with any alpha below full does not match
        // and the buttons keep flat colors.
        if (color == Color.parseColor("#ffffff")){
            this.bt1.setBackground(this.activity.getResources().getDrawable(R.drawable.copy_));
            this.bt2.setBackground(this.activity.getResources().getDrawable(R.drawable.cut_));
            this.bt3.setBackground(this.activity.getResources().getDrawable(R.drawable.delete_));
            this.bt4.setBackground(this.activity.getResources().getDrawable(R.drawable.write_));
            this.bt5.setBackground(this.activity.getResources().getDrawable(R.drawable.more_));
        }
    }
    /*
     * 查看是展示的
     * 是返回true，否false
     * @return boolean
     * */
    public boolean isShow() {
        return this.isShow;
    }

    /*
     * 取消展示
     * 默认使用动画
     * */
    public void dismiss() {
        // Only a shown bar starts the hide animation; a second dismiss() during it sees isShow
        // false and does nothing.
        if (this.isShow){
            // isShow turns false at once, but the view stays attached until the hide animation
            // ends, unless show() comes first and drops it.
            this.isShow = false;
            Animation animation = AnimationUtils.loadAnimation(this.activity,R.anim.dumplingsbar_hide_animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // At the end of the hide animation the dismiss event runs, then the
                    // animation-end listener, then the view is detached; neither listener is
                    // null-checked, so both must be set before any dismiss().
                    dismissListener.OnDismissEvent();
                    dismissAnimationEndListener.OnAnimationEnd();
                    layout.removeView(view);
                }
            });
            this.view.startAnimation(animation);
        }
    }

    /**
     * With animation true this is dismiss(); with false the view is detached at once and the same
     * two listeners fire in the same order, but after the removal rather than before it.
     */
    public void dismiss(boolean animation) {
        if (this.isShow){
            if (animation){
                dismiss();
            }else {
                this.isShow = false;
                this.layout.removeView(this.view);
                this.dismissListener.OnDismissEvent();
                this.dismissAnimationEndListener.OnAnimationEnd();
            }
        }
    }

    /*
     * interface：定值按钮点击回调方法
     * */
    public interface OnButtonClickListener{
        void isButton1();
        void isButton2();
        void isButton3();
        void isButton4();
        void isButton5();
    }

    /*
     * interface：定制，隐藏动画结束后的回调事件
     * */
    public interface OnDismissAnimationEnd {
        void OnAnimationEnd();
    }

    /*
     * interface：定制，隐藏菜单后的回调事件
     * */
    public interface OnDismissEvent {
        void OnDismissEvent();
    }

}
