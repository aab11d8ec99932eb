/*
 * Pairs a path with its icon bytes for IconCache. Both fields are set once by the add factory,
 * which stores the given array reference, and are only read afterwards.
 */
package com.torrodex.LFileManages.IconCache;

public final class IconData {

    private byte[] mBitmapByte;

    private String mAppPath;

    public static IconData add(String appPath,byte[] bitmapByte) {
        return new IconData(appPath,bitmapByte);
    }

    private IconData(String appPath,byte[] bitmapByte){
        mAppPath = appPath;
        mBitmapByte = bitmapByte;
    }

    public byte[] getBitmapByte(){
        return mBitmapByte;
    }

    public String getAppPath(){
        return mAppPath;
    }
}
