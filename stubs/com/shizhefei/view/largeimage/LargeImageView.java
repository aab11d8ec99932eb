// Small stand-in written for this project for the library class
// com.shizhefei.view.largeimage.LargeImageView, with only the members the app calls.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

/**
 * Shows an image file fitted and centred. The file is decoded, subsampled to the view's size,
 * on the first draw after setImage or a size change. Taps go to the View's click listener.
 */
public class LargeImageView extends View{

    private FileBitmapDecoderFactory factory;
    private Bitmap bitmap;
    private final Paint paint=new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF dst=new RectF();

    public LargeImageView(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    public void setImage(FileBitmapDecoderFactory factory){
        this.factory=factory;
        bitmap=null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w,int h,int oldw,int oldh){
        super.onSizeChanged(w,h,oldw,oldh);
        bitmap=null;
    }

    @Override
    protected void onDraw(Canvas canvas){
        int w=getWidth();
        int h=getHeight();
        if(bitmap==null&&factory!=null&&w>0&&h>0)
            bitmap=factory.decode(w,h);
        if(bitmap==null||bitmap.getWidth()==0||bitmap.getHeight()==0)
            return;
        float scale=Math.min((float)w/bitmap.getWidth(),(float)h/bitmap.getHeight());
        float bw=bitmap.getWidth()*scale;
        float bh=bitmap.getHeight()*scale;
        dst.set((w-bw)/2,(h-bh)/2,(w+bw)/2,(h+bh)/2);
        canvas.drawBitmap(bitmap,null,dst,paint);
    }
}
