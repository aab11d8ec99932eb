// Small stand-in written for this project for the library class
// com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory, with only the members the app calls.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds an image file and decodes it subsampled for a given view size.
 */
public class FileBitmapDecoderFactory{

    private final File file;

    public FileBitmapDecoderFactory(File file){
        this.file=file;
    }

    /** Decodes the file with the largest power-of-two subsampling that still covers the size. */
    public Bitmap decode(int reqWidth,int reqHeight){
        try{
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inJustDecodeBounds=true;
            decode(options);
            int sample=1;
            while(options.outWidth/(sample*2)>=reqWidth&&options.outHeight/(sample*2)>=reqHeight)
                sample*=2;
            options.inJustDecodeBounds=false;
            options.inSampleSize=sample;
            return decode(options);
        }catch(IOException e){
            return null;
        }
    }

    // A stream closed here, not BitmapFactory.decodeFile: the Robolectric host on Java 17 fails
    // in decodeFile's own close.
    private Bitmap decode(BitmapFactory.Options options) throws IOException{
        InputStream in=new FileInputStream(file);
        try{
            return BitmapFactory.decodeStream(in,null,options);
        }finally{
            in.close();
        }
    }
}
