/*
 * Passes each scroll position change to a single optional listener, after ScrollView has handled
 * it.
 */
package com.torrodex.LFileManages.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView around the text editor that reports each scroll to a listener.
 */
public class EditScrollView extends ScrollView{

    public interface onScrollEvent{
        void onScrollChanged(EditScrollView scrollView,int x,int y,int oldx,int oldy);
    }

    /**
     * Holds one listener; setting another replaces it, and null stops the reports.
     */
    private onScrollEvent mOnScrollEvent;

    public EditScrollView(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    public void setOnScrollEvent(onScrollEvent event){
        mOnScrollEvent=event;
    }

    @Override
    protected void onScrollChanged(int l,int t,int oldl,int oldt){
        super.onScrollChanged(l,t,oldl,oldt);
        // Scrolls that happen before a listener is set are not reported.
        if(mOnScrollEvent!=null)
            mOnScrollEvent.onScrollChanged(this,l,t,oldl,oldt);
    }
}
