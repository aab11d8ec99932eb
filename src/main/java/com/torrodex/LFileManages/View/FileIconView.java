/*
 * An ImageView that draws a file icon. Unless it is in photo mode, it paints a filled circle with
 * an optional centred drawable over its normal content. When marked as a collection, it also
 * paints a gold corner ribbon with a star. Without an exact size it measures to 60 dp. The click
 * helpers wrap the listener so each call also passes a list position.
 */
package com.torrodex.LFileManages.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.Tool.BitmapUtils;
import com.torrodex.LFileManages.Tool.PixellUtil;

public class FileIconView extends ImageView{

    /**
     * Fills the circle and is also passed to the bitmap draws; setBackgroundColor recolours it.
     */
    private   Paint paint;

    private   Paint collectionPaint;

    private   Context mContext;

    /**
     * Rebuilt on every draw while isCollection is set.
     */
    private  Path p;

    /**
     * When true, the circle and drawable are skipped, so only what ImageView itself draws shows.
     */
    private   boolean isPhoto=false;

    private  boolean isCollection=false;

    public  interface onClickListener{
        void onClickListener(View v,int position);
    }
   private  onClickListener mOnClickListener;

    public  interface onLongClickListener{
        void onLongClickListener(View v,int position);
    }
    private  onLongClickListener mOnLongClickListener;

    private  Drawable drawable;

    public FileIconView(Context context){
        super(context);
        init(context);
    }
    public  FileIconView(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }
    public  FileIconView(Context context,AttributeSet attrs,int styles){
        super(context, attrs, styles);
        init(context);
    }

    /**
     * Set by setBackground(int) and never cleared, so once a drawable is loaded it is drawn on
     * every later frame.
     */
    private boolean isDrawable=false;

    private void init(Context context){
        mContext =context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#039BE5"));
        paint.setStyle(Paint.Style.FILL);
        collectionPaint=new Paint();
        collectionPaint.setColor(Color.parseColor("#DAA520"));
        collectionPaint.setStyle(Paint.Style.FILL);
        collectionPaint.setAntiAlias(true);
        // A placeholder click listener; setOnClickEvent replaces it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    public void IsCollection(boolean isCollection){
        this.isCollection=isCollection;
        postInvalidate();
    }

    /**
     * Unlike IsCollection this does not invalidate, so the change shows on the next redraw.
     */
    public  void  IsPhoto(boolean isPhoto){
        this.isPhoto=isPhoto;
    }


    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!isPhoto){
        // For a 60 px tall view the radius is 21 px, and the drawable is scaled to 24 px and drawn
        // from (w/2 − 12, 18), which centres it on the circle.
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, (int) (this.getHeight()*0.35), paint);
        if (isDrawable) {
            // The drawable is converted to a bitmap again on every frame.
            Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable, (int) (this.getHeight() * 0.4), (int) (this.getHeight() * 0.4));
            canvas.drawBitmap(bitmap, (int) (this.getWidth() / 2 - this.getHeight() * 0.2), (int) (this.getHeight() / 2 - this.getHeight() * 0.2), paint);
         }
        }
        if(isCollection){
            p=new Path();
            // On a 100 × 100 view the ribbon runs through (32,0), (55,0), (0,60) and (0,37), a
            // band across the top-left corner. A 20 px star sits at (11,15) on it.
            p.moveTo((int) (this.getWidth()*0.32), 0);
            p.lineTo((int) (this.getWidth()*0.55), 0);
            p.lineTo( 0,(int)( this.getHeight()*0.6));
            p.lineTo( 0,(int)( this.getHeight()*0.6)- (int) (this.getWidth()*0.23));
            p.lineTo((int) (this.getWidth()*0.32), 0);
            p.setFillType(Path.FillType.WINDING);
            canvas.drawPath(p, collectionPaint);
            Bitmap icon=BitmapUtils.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.ic_star_black_24dp),(int)(this.getWidth()*0.2),(int)(this.getWidth()*0.2));
            canvas.drawBitmap(icon,(int) (this.getWidth()*0.11),(int)(this.getHeight()*0.15),paint);
        }
    }

    /**
     * An overload taking a resource id, separate from View.setBackground(Drawable); it loads the
     * drawable for the circle and redraws.
     */
    public void setBackground(int drawid) {
        drawable = this.getResources().getDrawable(drawid);
        isDrawable = true;
        invalidate();
    }

    /**
     * Without an exact size the view asks for 60 dp, or less if the parent offers less; an
     * unspecified size sets no limit.
     */
    private   int measureWidth(int widthMeasureSpec){
        int defSize= PixellUtil.dpTopx(getContext(),60);
        int result=0;
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int specModel=MeasureSpec.getMode(widthMeasureSpec);
        switch (specModel){
            case MeasureSpec.AT_MOST:
                result = Math.min(defSize,specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = defSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }
    /**
     * Same rule as measureWidth: an AT_MOST offer of 500 px gives the px size of 60 dp, and
     * EXACTLY 40 px gives 40.
     */
    private   int measureHeight(int heightMeasureSpec){
        int defSize= PixellUtil.dpTopx(getContext(),60);
        int result=0;
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int specModel=MeasureSpec.getMode(heightMeasureSpec);
        switch (specModel){
            case MeasureSpec.AT_MOST:
                result = Math.min(defSize,specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = defSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size computed by super is replaced at once, so the view size does not depend on the
        // image.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec),measureHeight(heightMeasureSpec));
    }

    /**
     * The position is captured when this is called, so a reused row must call it again for its new
     * position. A null listener throws NullPointerException on the first click.
     */
    public  void setOnClickEvent(final onClickListener listener, final int position){
        mOnClickListener =listener;
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClickListener(v,position);
            }
        });
    }

    public  void setOnLongClickEvent(final onLongClickListener listener, final int position){
        mOnLongClickListener=listener;
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnLongClickListener.onLongClickListener(v,position);
                // Returning false leaves the long press unconsumed, so a click can still fire when
                // the finger lifts.
                return false;
            }
        });
    }

}
