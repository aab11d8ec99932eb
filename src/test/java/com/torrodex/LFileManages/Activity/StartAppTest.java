/*
 * Tests StartApp, the launcher screen. On a first start it writes every default setting and the
 * open-file record, then forwards to FileActivity. On a later start it adds missing keys while
 * keeping values already in the file. When storage permission is refused, it shows a report dialog
 * whose positive button opens the app's system details page.
 */
package com.torrodex.LFileManages.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.torrodex.LFileManages.Data.ParseData;
import com.torrodex.LFileManages.Harness;
import com.torrodex.LFileManages.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void firstStartWritesEveryDefaultAndOpensTheFileBrowser() {
        Harness.resetPaths();
        Harness.write("a.txt", "a");
        // launch() returns the intent StartApp started.
        Intent next = Harness.launch();

        assertEquals(FileActivity.class.getName(), next.getComponent().getClassName());
        ParseData s = Harness.settings();
        assertEquals("blue", s.ReadStructItem("developer", "colorType"));
        assertEquals("true", s.ReadStructItem("editor", "showCover"));
        assertEquals("SORT_NAME", s.ReadStructItem("file", "fileSortType"));
        assertEquals(Harness.root().getPath(), s.ReadStructItem("file", "mainPath"));
        assertEquals("false", s.ReadStructItem("file", "SdSearchFile"));
        // The open-file record starts with the text "null" as its path.
        assertEquals("null", new ParseData(ParseData.OpenFileSetting).ReadStructItem("OpenFile", "FilePath"));
        // The browser then lists the main path.
        FileActivity fa = Robolectric.buildActivity(FileActivity.class, next).setup().get();
        Harness.settle();
        Toolbar toolbar = fa.findViewById(R.id.toolbar);
        // Besides a.txt, the root holds the settings folder that the launch created, hence one
        // folder and one file.
        assertEquals("1个文件夹 1个文件", toolbar.getSubtitle().toString());
    }

    @Test
    public void laterStartAddsMissingKeysAndKeepsTheUsersValues() {
        Harness.resetPaths();
        // A settings file holding only developer.colorType = "red", in the file's struct syntax.
        Harness.write("LFileManages/setting.txt", "\nstruct developer{\n    colorType = \"red\"\n}\n");

        Harness.launch();

        ParseData s = Harness.settings();
        assertEquals("red", s.ReadStructItem("developer", "colorType"));
        assertEquals("false", s.ReadStructItem("developer", "nightStyle"));
        assertEquals("true", s.ReadStructItem("editor", "showLine"));
        // Missing keys get their defaults; zoomIndex is stored as the text "1.00".
        assertEquals("1.00", s.ReadStructItem("file", "zoomIndex"));
    }

    @Test
    public void refusedPermissionShowsTheReportWithItsTwoButtons() {
        Harness.resetPaths();
        // setup() makes StartApp ask for write access to external storage.
        StartApp start = Robolectric.buildActivity(StartApp.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);

        // Request code 1 with a denied result stands for the user refusing.
        start.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("报告！", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
        Intent settings = shadowOf(start).getNextStartedActivity();
        // The positive button opens the system details page for this package.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.torrodex.LFileManages", settings.getDataString());
    }
}
