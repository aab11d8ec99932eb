/*
 * Builds a search overlay that adds itself to the given LinearLayout on show() and removes itself
 * after the hide animation on dismiss(). Its inner VerticalViewPager holds two pages, a one-line
 * text field and a row with a checkbox. Each text change goes to the OnChange listener, except
 * non-empty text in security mode. The keyboard's search key sends the whole text when the
 * SearchFileManages set from outside is not running. show() resets the pager to the text page and
 * calls the show listener, dismiss() calls the dismiss listeners when its animation ends, and
 * isShow makes repeats no-ops.
 */
package com.torrodex.LFileManages.Widgets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.LFileManages.Data.ParseData;
import com.torrodex.LFileManages.Manages.SearchFileManages;
import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.Tool.PixellUtil;
import com.torrodex.LFileManages.View.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

/*
 * Class：可滚动Bar，有搜索功能
 * */
public final class SearchBar implements Bar {

    // 可滚动布局
    private VerticalViewPager mVerticalViewPager;

    // Verical View Page的Adapter（修饰）
    private VerticalViewPager.VerticalPagerAdapter pagerAdapter;

    // SearchBar的View
    public View view;

    // SearchBar 最外层布局
    private LinearLayout searchbarlayout;

    /**
     * Public, and also set by setOnShowListener; show() calls it without a null check, so it must
     * be set before the first show().
     */
    public OnShowListener onShowListener;
    // 添加view的布局
    private List<View> viewList = new ArrayList<View>();

    // 文本改变回调接口
    private OnChange onChangeListener;

    // 是否展示
    private volatile boolean isShow = false;

    // 设置隐藏SearchBar之前的回调事件
    private OnDismissListener onDismissListener;

    // 设置隐藏之后的回调事件
    private OnDismissAnimationEndListener onDismissAnimationEndListener;

    // 是否加密状态
    private boolean isSecurityMode = false;

    // 获取主Activity
    private Activity activity;

    // 父布局
    private LinearLayout layout;

    // 屏幕参数
    private int width;
    private int height;

    // 搜索
    private TextInputEditText searchtext;

    // 卡片布局和全局搜索选项
    private LinearLayout cardlayout;
    /**
     * Sits on the pager's second page; its state is read by getSdSearchFileChecked() and only ever
     * set to true by setSdSearchFile().
     */
    private CheckBox SdSearchFile;
    private ParseData parse;
    /**
     * Read only by the keyboard search action, so setSearchManages() must come before the search
     * key is pressed; while unset, isAlive() throws and the catch branch shows the error dialog.
     */
    private SearchFileManages searchManages;

    public void setOnDismissAnimationEndListener(OnDismissAnimationEndListener listener) {
        this.onDismissAnimationEndListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void setOnChangeListener(OnChange listener) {
        this.onChangeListener = listener;
    }

    public void setOnShowListener(OnShowListener listener) {
        this.onShowListener = listener;
    }

    public SearchBar(Activity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
        init();
    }

    protected void init() {

        // 获取屏幕参数
        WindowManager wm = this.activity.getWindowManager();
        // Screen size is read once here from the default display; width sizes the text field and
        // the pager at 80 percent, for example 1080 px gives (int)(1080*0.8) = 864 px.
        this.width = wm.getDefaultDisplay().getWidth();
        this.height = wm.getDefaultDisplay().getHeight();

        // 设置视图
        this.view = LayoutInflater.from(this.activity).inflate(R.layout.searchbar,null);

        // View点击事件，避免点击到后的层叠布局
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 获取软件盘管理器
        final InputMethodManager imm = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // 获取卡片布局
        this.cardlayout = (LinearLayout) this.view.findViewById(R.id.cardlayout);

        // 获取放置可滑动布局的布局
        this.searchbarlayout = (LinearLayout)this.view.findViewById(R.id.searchbar);

        // 设置搜索EditText的父布局
        TextInputLayout searchTextLayout = new TextInputLayout(this.activity);

        // 获取控件搜索EditText
        this.searchtext = new TextInputEditText(this.activity);

        // 设置居中
        this.searchtext.setGravity(Gravity.CENTER);

        // 设置最大行1
        this.searchtext.setSingleLine();

        // Equal minimum and maximum pin the field to exactly that 80 percent width, whatever the
        // length of its text.
        this.searchtext.setMinWidth((int)(this.width*0.8));
        this.searchtext.setMaxWidth((int)(this.width*0.8));

        // 设置搜索键盘
        this.searchtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // 设置文本改变监听事件
        this.searchtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getText() already holds the new text here. Non-empty text reaches the listener
                // only outside security mode, while empty text always does: in security mode
                // typing a single letter sends nothing, but deleting it calls OnChange with an
                // empty s and count 0.
                if (getText().length() > 0) {
                    if (onChangeListener != null && !isSecurityMode) {
                        onChangeListener.OnChange(s,count);
                    }
                }else {
                    if (onChangeListener != null) {
                        onChangeListener.OnChange(s,count);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 监听软件盘搜索事件
        this.searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is handled; any other action returns false so the field's
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        // While a search is running the key press is ignored; otherwise the
                        // listener gets the full text with count 0, unlike the per-edit counts the
                        // TextWatcher above sends.
                        if (onChangeListener != null && !searchManages.isAlive()) {
                            onChangeListener.OnChange(searchtext.getText().toString(),0);
                        }
                    }catch (final Exception e) {
                        // Any exception from isAlive() or the listener lands here: when the input
                        // method is active the soft keyboard is toggled, then a dialog shows the
                        // exception's text.
                        if (imm.isActive()){
                            imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // 提示错误信息
                        AlertDialog errorDialog = new AlertDialog.Builder(activity)
                            .setTitle("出错啦！！")
                            .setMessage("错误信息：" + e)
                            .setNegativeButton("复制错误信息", new DialogInterface.OnClickListener() {
                                // Copies the exception's string form, without the message prefix,
                                // through the older text ClipboardManager and then closes the
                                // dialog.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 创建一个复制工具，进行复制
                                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                                    // 将错误信息复制到操作板
                                    cm.setText(e + "");
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                        errorDialog.show();
                    }
                    // The search action counts as handled even when an exception was caught.
                    handled = true;
                }
                return handled;
            }
        });

        // 将搜索框添加至TextInputLayout
        searchTextLayout.addView(this.searchtext);

        this.parse = new ParseData(ParseData.AppSetting);

        // 添加搜索控件
        LinearLayout globalSearchLayout = new LinearLayout(this.activity);
        globalSearchLayout.setGravity(Gravity.CENTER);
        this.SdSearchFile = new CheckBox(this.activity);
        this.SdSearchFile.setText("全局搜索");
        globalSearchLayout.addView(this.SdSearchFile);

        // 将控件做修饰加载VerticalViewPager
        this.viewList.add(searchTextLayout);
        // Page order matters: index 0 is the text field and index 1 the checkbox row, and show()
        // returns to index 0 each time.
        this.viewList.add(globalSearchLayout);
        // The pager is sized below to 80 percent of the screen width by 52 dp and then placed
        // inside the searchbar layout.
        this.mVerticalViewPager = new VerticalViewPager(activity);

        // The adapter gets viewList after both pages are added; nothing in this class adds or
        // removes pages later.
        this.pagerAdapter = new VerticalViewPager.VerticalPagerAdapter(this.viewList);

        // 设置
        this.mVerticalViewPager.setAdapter(this.pagerAdapter);

        // 设置布局参数
        this.mVerticalViewPager.setLayoutParams(new LinearLayout.LayoutParams((int)(this.width*0.8),
                    PixellUtil.dpTopx(activity,52)));

        // 添加至搜索控件背景布局
        this.searchbarlayout.addView(this.mVerticalViewPager);
    }

    /*
     * 查看是展示的
     * 是返回true，否false
     * @return boolean
     * */
    public boolean isShow() {
        return this.isShow;
    }

    public void setSearchManages(SearchFileManages searchManages) {
        this.searchManages = searchManages;
    }

    // 设置对内加密模式
    public void setSecurityMode(boolean SecurityMode) {
        this.isSecurityMode = SecurityMode;
    }

    /*
     * 展示菜单View
     * 如果已展示，则不做处理
     * 默认带渐入动画
     * */
    public void show() {
        // Stops a second show() while shown; right after dismiss() it passes at once, even while
        // the hide animation still runs.
        if (!this.isShow){
            this.isShow = true;
            // 显示第0页
            this.mVerticalViewPager.setCurrentItem(0);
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
            // The show listener runs right after the fade-in starts, not when it ends.
            this.onShowListener.onShowEvent();
        }
    }

    // 设置是否勾选项
    public void setSdSearchFile(boolean isSdSearchFile) {
        // Only checks the box: false leaves the current state, so a box already checked stays
        // checked.
        if (isSdSearchFile){
            this.SdSearchFile.setChecked(true);
        }
    }

    // 获取是否勾选
    public boolean getSdSearchFileChecked() {
        return this.SdSearchFile.isChecked();
    }

    // 设置点击事件
    public void setSdSearchFileClick(View.OnClickListener listener) {
        // Replaces any earlier listener. A CheckBox toggles before its click listener runs, so
        // getSdSearchFileChecked() inside the listener already returns the new state.
        this.SdSearchFile.setOnClickListener(listener);
    }

    // 获取搜索文本
    public String getText() {
        return this.searchtext.getText().toString();
    }

    /*
     * 设置背景，不做处理
     * */
    @Deprecated
    public void setBackground(int w) {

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
                    // Both listeners run at the end of the hide animation, before removal. Only the
                    // dismiss listener must be set before dismiss().
                    onDismissListener.onDismissEvent();
                    // The animation-end listener is optional and is skipped when unset.
                    if (onDismissAnimationEndListener != null)
                        onDismissAnimationEndListener.onDismissAnimationEndEvent();
                    layout.removeView(view);
                }
            });
            this.view.startAnimation(animation);
        }
    }


    /*
     * interface，搜索文本改变时回调方法
     * */
    public interface OnChange{
        /**
         * Called with the TextWatcher's text and inserted-character count, or with the whole text
         * and 0 from the search key.
         */
        void OnChange(CharSequence s,int count);
    }

    /*
     * interface，展示后回调接口
     * */
    public interface OnShowListener{
        void onShowEvent();
    }

    /*
     * interface，隐藏Bar之前回调的方法
     * */
    public interface OnDismissListener{
        void onDismissEvent();
    }

    /*
     * interface，隐藏Bar之后回调的方法
     * */
    public interface OnDismissAnimationEndListener{
        void onDismissAnimationEndEvent();
    }
}
