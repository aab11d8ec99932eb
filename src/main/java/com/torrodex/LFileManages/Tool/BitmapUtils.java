package com.torrodex.LFileManages.Tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public final class BitmapUtils {

    /**
     * Draws the drawable, of any kind, into a new w x h ARGB bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * PNG bytes of the drawable at its intrinsic size.
     */
    public static byte[] drawableToByte(Drawable drawable) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        drawableToBitmap(drawable).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * A bitmap drawable whose intrinsic size is w x h px. The drawable comes back unchanged when a
     * size is not positive, as it is for an icon view not laid out yet.
     */
    public static Drawable setDrawableSize(Drawable drawable, int w, int h) {
        if (w <= 0 || h <= 0) {
            return drawable;
        }
        Bitmap bitmap = drawableToBitmap(drawable, w, h);
        // No density scaling, so the intrinsic size is the pixel size.
        bitmap.setDensity(Bitmap.DENSITY_NONE);
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /**
     * Icon of an APK file that need not be installed; null when it can't be read.
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            if (info == null || info.applicationInfo == null) {
                return null;
            }
            ApplicationInfo appInfo = info.applicationInfo;
            // Resources are loaded from these paths.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            return appInfo.loadIcon(pm);
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable byteToDrawable(byte[] bytes) {
        return new BitmapDrawable(Resources.getSystem(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }
}
