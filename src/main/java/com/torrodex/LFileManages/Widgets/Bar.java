package com.torrodex.LFileManages.Widgets;

/*
 *  interface：小球状态栏
 * */
public interface Bar {

    // 展示
    void show();

    // 设置背景
    void setBackground(int color);

    // 是否展示了
    boolean isShow();

    // 关闭
    void dismiss();

}
