/*
 * Keeps icon images as byte arrays keyed by file path in an in-memory list. Entries are added
 * through IconData and found by a linear scan that returns the first entry whose path matches.
 * Callers can decode a hit to a Drawable, clear everything, or total the stored bytes.
 */
package com.torrodex.LFileManages.IconCache;

import android.graphics.drawable.Drawable;

import com.torrodex.LFileManages.Tool.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public final class IconCache {

    /**
     * Duplicates are not rejected; a repeated path adds a second entry that lookups never reach.
     */
    private List<IconData> mData = new ArrayList<>();

    private IconCache(){
    }

    public static IconCache create() {
        return new IconCache();
    }

    public void add(String filepath,byte[] bitmapByte){
        mData.add(IconData.add(filepath,bitmapByte));
    }

    /**
     * Returns the bytes of the first matching path, or null when none matches or the list is
     * empty.
     */
    public byte[] getByte(String filepath){
        byte[] bytes = null;
        if(mData.size()>0){
            for(int i =0;i<mData.size();i++){
                if(mData.get(i).getAppPath().equals(filepath)){
                     bytes = mData.get(i).getBitmapByte();
                     break;
                }
            }
        }
        return bytes;
    }

    /**
     * Decodes the bytes again on every call; returns null when no path matches.
     */
    public Drawable getDrawable(String filepath){
        Drawable drawable = null;
        if(mData.size()>0){
            for(int i =0;i<mData.size();i++){
                if(mData.get(i).getAppPath().equals(filepath)){
                    drawable = BitmapUtils.byteToDrawable(mData.get(i).getBitmapByte());
                    break;
                }
            }
        }
        return drawable;
    }

    public void deleteCache(){
        mData = new ArrayList<>();
    }

    public int size(){
        return mData.size();
    }

    /**
     * Sums the raw byte lengths; for example, entries of 1200 and 800 bytes give 2000.
     */
    public long getCacheSize(){
        long size = 0;

        if(mData.size()>0){
            for(int i =0;i<mData.size();i++){
                size = size + mData.get(i).getBitmapByte().length;
            }
        }

        return size;
    }

}
