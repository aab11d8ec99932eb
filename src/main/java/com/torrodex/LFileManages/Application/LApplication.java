package com.torrodex.LFileManages.Application;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.view.WindowManager;

import com.torrodex.LFileManages.IconCache.IconCache;
import com.torrodex.LFileManages.Manages.ThemeManages;

/**
 * Holds the theme colours and the APK icon cache for the whole process.
 */
public class LApplication extends Application {

    private ThemeManages themeManages;
    private IconCache iconCache = IconCache.create();

    /**
     * Built on first use: its constructor reads the settings file, which StartApp writes only after
     * the storage permission is granted.
     */
    private ThemeManages getThemeManages() {
        if (themeManages == null) {
            themeManages = new ThemeManages();
        }
        return themeManages;
    }

    public void changeTheme() {
        getThemeManages().changeTheme();
    }

    /**
     * Status bar in colour 1. Window bar colours exist only from API 21.
     */
    public void setStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(getThemeColor1());
        }
    }

    public int getThemeColor1() {
        return getThemeManages().getThemeColor1();
    }

    public int getThemeColor2() {
        return getThemeManages().getThemeColor2();
    }

    public int getThemeColor3() {
        return getThemeManages().getThemeColor3();
    }

    public int getThemeColor4() {
        return getThemeManages().getThemeColor4();
    }

    public void setThemeColor3(int color) {
        getThemeManages().setThemeColor3(color);
    }

    /**
     * Returns null when the path is not cached. Icon threads call this and the method below at
     * the same time, so both lock the application.
     */
    public synchronized byte[] getIconCacheDataByte(String path) {
        return iconCache.getByte(path);
    }

    public synchronized void addIconCacheData(String path, byte[] icon) {
        iconCache.add(path, icon);
    }
}
