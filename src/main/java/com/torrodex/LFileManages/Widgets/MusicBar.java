package com.torrodex.LFileManages.Widgets;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.View.FileIconView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * This class holds no player. It only shows state and reports taps and drags to its listeners.
 */
public final class MusicBar implements Bar {
    // 播放状态
    private boolean isplay = false;
    // 视图
    private View layout_;
    // 回调事件
    private View.OnClickListener onClickListener;
    // 父布局
    private LinearLayout layout;
    // 是否展示了MusicBar
    private boolean isShow = false;
    // 按钮event
    private OnButtonClickListener buttonListener;

    // 获取 MusicBar 上控件
    // 音乐播放进度
    private DiscreteSeekBar seekbar;
    // 点击暂停，再点播放
    private FileIconView play;
    // 下一首
    public Button next;
    // 退出
    private Button close;
    // 上一首
    public Button previous;
    // 播放歌曲名称
    private TextView musicname;
    // 拖动回调事件
    private OnSeekBarChangeList seekbarchangelistener;

    // Activity
    private Activity activity;

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonListener = listener;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeList listener) {
        this.seekbarchangelistener = listener;
    }

    /**
     * 构造方法
     * @param activity Activity
     * @param layout 主布局的根布局
     */
    public MusicBar(Activity activity,LinearLayout layout){
        this.activity = activity;
        this.layout = layout;
        init();
    }

    protected void init() {
        // Screen width is read once here, so the card's minimum width does not follow later size
        // changes.
        WindowManager wm = this.activity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();

        //设置视图
        this.layout_ = LayoutInflater.from(this.activity).inflate(R.layout.musicbar,null);

        // View点击事件，避免点击到后的层叠布局
        this.layout_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 设置卡片样式的背景
        CardView cardview = (CardView)this.layout_.findViewById(R.id.cardview);
        // Example: a 1080 px wide screen gives a minimum card width of (int)(1080*0.85) = 918 px.
        cardview.setMinimumWidth((int)(width*0.85));

        // 获取背景
        LinearLayout l = (LinearLayout)this.layout_.findViewById(R.id.musicbar);

        // 获取可调节进度条 SeekBar
        this.seekbar = (DiscreteSeekBar)this.layout_.findViewById(R.id.seekbar);

        // 添加SeekBar改变事件监听
        this.seekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Only the end of a drag is forwarded, so the listener sees one call per release
                // and no intermediate values. It must be set before the first drag.
                seekbarchangelistener.onChange(seekBar);
            }
        });

        // 获取上一首 Button
        this.previous = (Button)this.layout_.findViewById(R.id.previous);

        // 获取下一首 Button
        this.next = (Button)this.layout_.findViewById(R.id.next);

        // 获取FileIconView作为 play and pause Button，作为播放和暂停的按钮
        this.play = (FileIconView)this.layout_.findViewById(R.id.play);
        // The icon starts as pause with isplay false. The click handler and setPlayIcon keep the
        // two in step.
        this.play.setBackground(R.drawable.pause);
        this.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before the icon flips. buttonListener must be set before
                // any tap on the card's buttons.
                buttonListener.isPlay();
                play.startAnimation(AnimationUtils.loadAnimation(activity,R.anim.fileiconview_animation));
                if (!isplay){
                    isplay = true;
                    play.setBackground(R.drawable.play);
                }else {
                    isplay = false;
                    play.setBackground(R.drawable.pause);
                }
            }
        });

        // 获取播放音乐名称
        this.musicname = (TextView)this.layout_.findViewById(R.id.musicname);

        // 获取退出 Button
        this.close = (Button)this.layout_.findViewById(R.id.close);
        this.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.isClose();
            }
        });



        // previous reports isButton1 and next reports isButton2.
        this.previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.isButton1();
            }
        });

        this.next.setOnClickListener(new View.OnClickListener() {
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

    // 设置按钮图标
    public void setPlayIcon(boolean playing) {
        // The flag is inverted relative to isplay: playing=true shows pause and clears isplay,
        // while playing=false shows play and sets it.
        if (!playing){
            isplay = true;
            this.play.setBackground(R.drawable.play);
        }else {
            isplay = false;
            this.play.setBackground(R.drawable.pause);
        }
    }

    /*
     * 显示 MusicBar
     * 带渐入动画
     * */
    public void show() {
        if (!this.isShow){
            // The view is attached before the flag is set. A second show() while shown does
            // nothing.
            // A show() while the hide animation runs drops that animation, so its end no longer
            // runs, and takes the still attached view off before adding it again.
            this.layout_.setAnimation(null);
            this.layout.removeView(this.layout_);
            this.layout.addView(this.layout_);
            this.isShow = true;
            this.layout_.setVisibility(View.VISIBLE);
            this.layout_.startAnimation(AnimationUtils.loadAnimation(this.activity,R.anim.dumplingsbar_show_animation));
        }
    }

    // 设置音乐播放名
    public void setMusicName(String name) {
        this.musicname.setText(name);
    }

    // 设置进度条最大值
    public void setSeekBarMax(int index) {
        this.seekbar.setMax(index);
    }

    // 设置进度条最小值
    public void setSeekBarMin(int index) {
        this.seekbar.setMin(index);
    }

    // 设置进度条进度
    public void setSeekBarProgress(int index) {
        this.seekbar.setProgress(index);
    }

    /*
     * 设置背景，不做处理
     * @param w 背景色
     * */
    @Deprecated
    public void setBackground(int w) {

    }

    /*
     * 取消展示
     * 默认使用动画
     * */
    public void dismiss(){
        if (this.isShow){
            // Unlike the other bars, dismissal here calls no listener; the view is just removed
            // when the animation ends, unless show() comes first and drops it.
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
                    layout.removeView(layout_);
                }
            });
            this.layout_.startAnimation(animation);
        }
    }

    /*
     * interface：定值按钮点击回调方法
     * */
    public interface OnButtonClickListener{
        void isButton1();
        void isButton2();
        void isClose();
        void isPlay();
    }

    /*
     * interface，拖动方法回调
     * */
    public interface OnSeekBarChangeList{
        void onChange(DiscreteSeekBar bar);
    }
}
