/*
 * Drawing blends two segment arrays, from and to, by a progress between 0 and 1. setIconState sets
 * both arrays to one shape. animateIconState takes whatever is on screen now as its start, even in
 * the middle of another animation. Grid units become pixels through unit, which is density times
 * scale.
 */
package com.torrodex.LFileManages.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Toolbar navigation icon: three strokes drawn as a burger, a back arrow or a check mark. Each
 * state is three segments on a 24x24 grid; animateIconState moves the segment ends from the
 * current shape to the new one.
 */
public class MaterialMenuDrawable extends Drawable{

    public enum Stroke{
        /**
         * Width in grid units; the paint multiplies it by unit, so THIN at density 2 draws 4 px
         * lines.
         */
        THIN(2);

        private final int width;

        Stroke(int width){
            this.width=width;
        }
    }

    public enum IconState{
        BURGER, ARROW, CHECK
    }

    // x1,y1,x2,y2 of three segments per state, in dp on a 24x24 grid. The check's third segment
    // is collapsed onto the corner, so it draws nothing.
    private static final float[] BURGER_LINES={3,6,21,6, 3,12,21,12, 3,18,21,18};
    private static final float[] ARROW_LINES={4,12,12,4, 4,12,20,12, 4,12,12,20};
    private static final float[] CHECK_LINES={4,12,9,17, 9,17,20,6, 9,17,9,17};

    private static final int ICON_SIZE=24;
    private static final int PADDING=4;

    private final Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float unit;
    /**
     * Intrinsic width and height in px, the 24-unit grid plus a 4-unit margin on each side.
     */
    private final int size;
    private int alpha=255;

    private float[] from=BURGER_LINES;
    private float[] to=BURGER_LINES;
    /**
     * At 1 the drawn shape is exactly to; at 0 it is exactly from.
     */
    private float progress=1f;
    private ValueAnimator animator;

    public MaterialMenuDrawable(Context context,int color,Stroke stroke,float scale){
        float density=context.getResources().getDisplayMetrics().density;
        unit=density*scale;
        // Example: density 2 and scale 1 give unit 2, so size is (24 + 4 * 2) * 2 = 64 px.
        size=Math.round((ICON_SIZE+PADDING*2)*unit);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeWidth(stroke.width*unit);
        paint.setColor(color);
    }

    private static float[] lines(IconState state){
        switch(state){
            case ARROW:
                return ARROW_LINES;
            case CHECK:
                return CHECK_LINES;
            default:
                return BURGER_LINES;
        }
    }

    private float[] current(){
        // Every shape array has 12 values, so from and to always line up index by index.
        float[] p=new float[to.length];
        for(int i=0;i<p.length;i++)
            p[i]=from[i]+(to[i]-from[i])*progress;
        return p;
    }

    public void setIconState(IconState state){
        // Without the cancel, the old animator's updates would keep overwriting progress after the
        // jump.
        if(animator!=null)
            animator.cancel();
        from=to=lines(state);
        progress=1f;
        invalidateSelf();
    }

    public void animateIconState(IconState state){
        if(animator!=null)
            animator.cancel();
        // Read before to and progress change, so an interrupted animation continues from the shape
        // on screen instead of jumping.
        from=current();
        to=lines(state);
        progress=0f;
        animator=ValueAnimator.ofFloat(0f,1f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator a){
                progress=(Float)a.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    public void setColor(int color){
        paint.setColor(color);
        // setColor also replaces the paint's alpha with the colour's own, so the alpha from
        // setAlpha is put back.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas){
        Rect b=getBounds();
        // Centres the 24-unit grid in the bounds, so any spare space is split evenly around the
        // icon.
        float left=b.exactCenterX()-ICON_SIZE*unit/2;
        float top=b.exactCenterY()-ICON_SIZE*unit/2;
        float[] p=current();
        // Four values per segment: x1, y1, x2, y2.
        for(int i=0;i<p.length;i+=4)
            canvas.drawLine(left+p[i]*unit,top+p[i+1]*unit,left+p[i+2]*unit,top+p[i+3]*unit,paint);
    }

    @Override
    public void setAlpha(int alpha){
        this.alpha=alpha;
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter){
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity(){
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth(){
        return size;
    }

    @Override
    public int getIntrinsicHeight(){
        return size;
    }
}
