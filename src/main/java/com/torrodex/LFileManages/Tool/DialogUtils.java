package com.torrodex.LFileManages.Tool;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import java.lang.reflect.Field;

public final class DialogUtils {

    /**
     * Call after show(). The buttons then run their listeners but no longer close the dialog;
     * the listeners call dismiss() themselves. The dialog's AlertController sends its close
     * request to its mHandler after each button click, so that handler is replaced by one that
     * ignores it. The listener messages keep their own target and still arrive.
     */
    public static void setDialogCancelable(AlertDialog dialog) {
        try {
            Field alertField = AlertDialog.class.getDeclaredField("mAlert");
            alertField.setAccessible(true);
            Object alert = alertField.get(dialog);
            Field handlerField = alert.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(alert, new Handler(Looper.getMainLooper()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
