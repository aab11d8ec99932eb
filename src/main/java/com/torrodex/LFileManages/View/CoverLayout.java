/*
 * A RelativeLayout whose background can be switched to a translucent black dimming layer; FileItem
 * uses it as a row container.
 */
package com.torrodex.LFileManages.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public final class CoverLayout extends RelativeLayout {

    public CoverLayout(Context context) {
        super(context);
    }

    public CoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * true paints black at alpha 40 of 255, about 16% dim, and false sets a fully transparent
     * colour. Each call replaces whatever background was set before.
     */
    public void setCover(boolean isCover){
        if(isCover){
            setBackground(new ColorDrawable(Color.argb(40,0,0,0)));
        }else{
            setBackground(new ColorDrawable(Color.argb(0,0,0,0)));
        }
    }

}
