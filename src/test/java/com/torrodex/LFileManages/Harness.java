package com.torrodex.LFileManages;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.torrodex.LFileManages.Activity.FileActivity;
import com.torrodex.LFileManages.Activity.StartApp;
import com.torrodex.LFileManages.Data.ParseData;
import com.torrodex.LFileManages.Manages.SeeFileManages;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the host does for the tests: storage files, the launcher start, time for the app's threads. */
public final class Harness {

    private Harness() {
    }

    /** The app's paths and view mode are static; each test has its own storage folder and starts in file mode. */
    public static void resetPaths() {
        SeeFileManages.setSeeMode(SeeFileManages.SeeFile);
        String root = Environment.getExternalStorageDirectory().getPath();
        ParseData.AppSetting = root + "/LFileManages/setting.txt";
        ParseData.OpenFileSetting = root + "/LFileManages/OpenFile.txt";
        FileActivity.musicbar = null;
    }

    public static File root() {
        return Environment.getExternalStorageDirectory();
    }

    public static File write(String relPath, String text) {
        File f = new File(root(), relPath);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return f;
    }

    /** Starts StartApp as the launcher does, grants storage as the user would, returns the started intent. */
    public static Intent launch() {
        resetPaths();
        Application app = RuntimeEnvironment.getApplication();
        Activity start = Robolectric.buildActivity(StartApp.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return shadowOf(start).getNextStartedActivity();
    }

    /** The whole start: StartApp, then FileActivity on the main path, with its threads settled. */
    public static ActivityController<FileActivity> startFileActivity() {
        Intent intent = launch();
        ActivityController<FileActivity> c = Robolectric.buildActivity(FileActivity.class, intent).setup();
        settle();
        return c;
    }

    /** Lets background threads, AsyncTasks and animations finish and runs what they post to the UI thread. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ParseData settings() {
        return new ParseData(ParseData.AppSetting);
    }
}
