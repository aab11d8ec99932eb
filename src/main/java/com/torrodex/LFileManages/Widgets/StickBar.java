/*
 * Builds a two-button overlay bar, adds it to the given LinearLayout with a fade-in on show(), and
 * removes it when the hide animation of dismiss() ends. Button taps go to OnButtonClickListener
 * and the end of the hide animation to OnDismissAnimationEnd, both read only when used. The isShow
 * flag gates show() and dismiss(), so repeated calls in one direction do nothing.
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
import com.torrodex.LFileManages.View.RippleButton;

public final class StickBar implements Bar {
    // 主布局父布局
    private LinearLayout layout;
    // Activity
    private Activity activity;
    // view
    private View view;
    // button event
    private OnButtonClickListener buttonListener;
    // 取消和确认按钮
    public RippleButton bt1,bt2;

    // 布局
    private LinearLayout sticklayout;

    // 是否展示了
    private volatile boolean isShow = false;

    // View点击回调事件
    private View.OnClickListener onClickListener;

    // 隐藏动画回调事件
    private OnDismissAnimationEnd dismissAnimationEndListener;

    public void setOnDismissAnimationListener(OnDismissAnimationEnd listener) {
        this.dismissAnimationEndListener = listener;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonListener = listener;
    }

    public StickBar(Activity activity,LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
        // init() runs here, so both buttons exist before setBackground() or show() can be called.
        init();
    }

    protected void init() {
        this.view = LayoutInflater.from(this.activity).inflate(R.layout.stickbar,null);

        // 设置点击事件，避免点击层叠布局
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        this.sticklayout = (LinearLayout)this.view.findViewById(R.id.sticklayout);

        // bt1 comes from the not id and bt2 from yes; they call isButton1 and isButton2 in that
        // order.
        this.bt1=(RippleButton)this.view.findViewById(R.id.not);
        this.bt2=(RippleButton) this.view.findViewById(R.id.yes);

        this.bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time without a null check, so it must be set before
                // the first tap.
                buttonListener.isButton1();
            }
        });

        this.bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.isButton2();
            }
        });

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
     * 设置按钮和布局背景色
     * 白色时使用对应的按钮图标
     * @param color 背景色
     * */
    @Override
    public void setBackground(int color) {
        this.bt1.setBackgroundColor(color);
        this.bt2.setBackgroundColor(color);

        // Besides both buttons, the surrounding sticklayout also takes the color; on opaque white
        // the buttons then switch to drawables while sticklayout stays white.
        this.sticklayout.setBackgroundColor(color);
        // Exact int match with 0xFFFFFFFF only; any other color, including white with lower alpha,
        // leaves flat colored buttons.
        if (color == Color.parseColor("#ffffff")){
            this.bt1.setBackground(this.activity.getResources().getDrawable(R.drawable.x_));
            this.bt2.setBackground(this.activity.getResources().getDrawable(R.drawable.stick_));
        }
    }

    /*
     * 展示菜单View
     * 如果已展示，则不做处理
     * 默认带渐入动画
     * */
    public void show() {
        // Stops a second show() while shown; right after dismiss() it passes even while the hide
        // animation runs.
        if (!this.isShow){
            this.isShow = true;
            this.view.setVisibility(View.VISIBLE);
            // A show() while the hide animation runs drops that animation, so its end no longer
            // runs, and takes the still attached view off before adding it again.
            this.view.setAnimation(null);
            this.layout.removeView(this.view);
            this.layout.addView(this.view);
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
     * 取消展示
     * 默认使用动画
     * */
    public void dismiss() {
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
                    // The only dismiss callback here; it runs before the view is detached and is
                    // not null-checked, so setOnDismissAnimationListener must be called before any
                    // dismiss().
                    dismissAnimationEndListener.OnAnimationEnd();
                    layout.removeView(view);
                }
            });
            this.view.startAnimation(animation);
        }
    }

    /**
     * isButton1 is tied to bt1 and isButton2 to bt2.
     */
    public interface OnButtonClickListener{
        void isButton1();
        void isButton2();
    }

    /*
     * interface：定制，隐藏动画结束后的回调事件
     * */
    public interface OnDismissAnimationEnd {
        void OnAnimationEnd();
    }
}
