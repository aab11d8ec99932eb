/*
 * Robolectric tests for the settings, about, licence and feedback screens. Each test taps the
 * clickable row around a label, reads the stored value back through Harness.settings() as
 * struct/item text, and checks what the screens show. Screen changes are followed by popping the
 * next started intent with next(), which also asserts its target class, and then building that
 * activity with open(). Most tests begin with Harness.launch() so that the default settings file
 * exists before a screen is created.
 */
package com.torrodex.LFileManages.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodex.LFileManages.Application.LApplication;
import com.torrodex.LFileManages.Data.ParseData;
import com.torrodex.LFileManages.Harness;
import com.torrodex.LFileManages.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings, about, licence and feedback screens, reached from FileActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A single back key-down event, passed straight to onKeyDown rather than dispatched through
     * the window.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Test
    public void settingsFromTheDrawerAreSavedAndAppliedByFileActivity() {
        // The hidden file exists before FileActivity starts, but it is expected in the grid only
        // once showHideFile is on.
        File hidden = Harness.write(".hidden.txt", "h");
        FileActivity fa = Harness.startFileActivity().get();
        // Leaving through the drawer finishes FileActivity.
        SettingActivity sa = open(SettingActivity.class, drawer(fa, "设置"));
        assertTrue(fa.isFinishing());

        // Each row click flips one setting and writes it to the file at once.
        row(sa, R.id.hidefiletext).performClick();
        row(sa, R.id.columntext).performClick();
        ParseData settings = Harness.settings();
        assertEquals("true", settings.ReadStructItem("file", "showHideFile"));
        assertEquals("true", settings.ReadStructItem("file", "showTowColumn"));

        sa.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(sa.isFinishing());
        // The new FileActivity reads the changed settings on creation: two columns, and the hidden
        // file listed.
        fa = open(FileActivity.class, next(sa, FileActivity.class));
        GridView grid = (GridView) fa.findViewById(R.id.gridview);
        assertEquals(2, grid.getNumColumns());
        assertTrue(listed(grid, hidden));
    }

    @Test
    public void eachToggleRowShowsAndWritesItsSettingAtOnce() {
        SettingActivity sa = openSettings();
        // rows[i] pairs a label id with its checkbox id, and keys[i] gives the struct and item for
        // the same index, so the two tables must stay in the same order.
        int[][] rows = {
                {R.id.statusbartext, R.id.statusbar}, {R.id.nighttext, R.id.nightbar},
                {R.id.linetext, R.id.linebar}, {R.id.covertext, R.id.coverbar},
                {R.id.hidefiletext, R.id.hidefilebar}, {R.id.columntext, R.id.columnbar},
                {R.id.thumbnail, R.id.thumbnailbar}, {R.id.iszoomtext, R.id.iszoombar},
                {R.id.regularsearchtext, R.id.regularsearchbar}};
        String[][] keys = {
                {"developer", "statusbarDeep"}, {"developer", "nightStyle"},
                {"editor", "showLine"}, {"editor", "showCover"},
                {"file", "showHideFile"}, {"file", "showTowColumn"},
                {"file", "showThumbnail"}, {"file", "isZoomLayout"}, {"file", "RegularSearchFile"}};
        for (int i = 0; i < rows.length; i++) {
            CheckBox box = (CheckBox) sa.findViewById(rows[i][1]);
            // parseBoolean turns any text other than "true", including a missing value, into
            // false.
            boolean stored = Boolean.parseBoolean(Harness.settings().ReadStructItem(keys[i][0], keys[i][1]));
            assertEquals(keys[i][1], stored, box.isChecked());
            // Two taps per row bring each setting back to where it started, so later rows and the
            // checks after the loop see the original values.
            for (int tap = 0; tap < 2; tap++) {
                row(sa, rows[i][0]).performClick();
                stored = !stored;
                // "" + stored writes the boolean as the same "true"/"false" text the file holds.
                assertEquals(keys[i][1], "" + stored, Harness.settings().ReadStructItem(keys[i][0], keys[i][1]));
                assertEquals(keys[i][1], stored, box.isChecked());
            }
        }

        // Deep status bar off: the lighter blue; night style on: colour 3 follows.
        row(sa, R.id.statusbartext).performClick();
        assertEquals(Color.parseColor("#039BE5"), sa.getWindow().getStatusBarColor());
        row(sa, R.id.nighttext).performClick();
        LApplication app = (LApplication) sa.getApplication();
        assertEquals(Color.parseColor("#2F4F4F"), app.getThemeColor3());
        assertEquals(Color.WHITE, ((TextView) sa.findViewById(R.id.nighttext)).getCurrentTextColor());

        // Sort type through its dialog.
        row(sa, R.id.sorttext).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals("SORT_SIZE", Harness.settings().ReadStructItem("file", "fileSortType"));
        assertEquals("按文件大小排序", text(sa, R.id.sorttext_));
    }

    /**
     * The settings folder was deleted: the screen makes it again and shows the defaults. The open-file
     * record cannot be made (its folder is gone): the screen still opens and shows the settings.
     */
    @Test
    public void opensWhenTheSettingsFilesAreMissing() {
        // launch() writes the settings files first; the deletes below ignore their results.
        Harness.launch();
        new File(ParseData.AppSetting).delete();
        new File(ParseData.OpenFileSetting).delete();
        new File(Harness.root(), "LFileManages").delete();
        SettingActivity sa = open(SettingActivity.class, new Intent());
        assertEquals(Harness.root().getPath(), text(sa, R.id.mainpathtext_));
        // The open-file record is made again with the text "null" as its path.
        assertEquals("null", new ParseData(ParseData.OpenFileSetting).ReadStructItem("OpenFile", "FilePath"));

        // Assigns the static path to a file under a folder that does not exist, so the record
        // cannot be written on this second open.
        ParseData.OpenFileSetting = new File(Harness.root(), "gone/OpenFile.txt").getPath();
        sa = open(SettingActivity.class, new Intent());
        assertEquals(Harness.root().getPath(), text(sa, R.id.mainpathtext_));
    }

    @Test
    public void themeDialogWritesEachThemeAndRecoloursTheBars() {
        SettingActivity sa = openSettings();
        String[] types = {"blue", "green", "brown", "black", "white"};
        // bars[i] is the toolbar colour expected for types[i]. Going from the last to the first
        // means each pick differs from the theme before it, with the default blue picked last.
        int[] bars = {0xFF039BE5, 0xFFFB8C00, 0xFF009688, 0xFF212121, Color.WHITE};
        Toolbar toolbar = (Toolbar) sa.findViewById(R.id.toolbar);
        for (int i = types.length - 1; i >= 0; i--) {
            row(sa, R.id.styletext).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
            list.performItemClick(null, i, i);
            assertFalse(dialog.isShowing());
            assertEquals(types[i], Harness.settings().ReadStructItem("developer", "colorType"));
            assertEquals(bars[i], ((ColorDrawable) toolbar.getBackground()).getColor());
            // Only the white theme turns colour 4 black; every other theme keeps it white.
            assertEquals(i == 4 ? Color.BLACK : Color.WHITE, ((LApplication) sa.getApplication()).getThemeColor4());
        }
    }

    @Test
    public void mainPathAcceptsOnlyAFolder() {
        SettingActivity sa = openSettings();
        String before = Harness.settings().ReadStructItem("file", "mainPath");
        assertEquals(before, text(sa, R.id.mainpathtext_));
        File folder = new File(Harness.root(), "Docs");
        folder.mkdirs();
        // Empty text, a path that does not exist, and a plain file: each must show its error on
        // the field, keep the dialog open and leave mainPath unchanged.
        String[][] cases = {
                {"", "路径不能为空！"},
                {Harness.root() + "/missing", "这个文件不存在！"},
                {Harness.write("a.txt", "a").getPath(), "这个文件夹不存在！"}};
        for (String[] c : cases) {
            row(sa, R.id.mainpathtext).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            TextInputEditText field = find(dialog.getWindow().getDecorView(), TextInputEditText.class);
            field.setText(c[0]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs work posted to the main looper by the button's handler before the error is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[1], field.getError().toString());
            assertTrue(dialog.isShowing());
            assertEquals(before, Harness.settings().ReadStructItem("file", "mainPath"));
            // Dismissed so that the next round finds a fresh dialog through getLatestDialog().
            dialog.dismiss();
        }
        row(sa, R.id.mainpathtext).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), TextInputEditText.class).setText(folder.getPath());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(folder.getPath(), Harness.settings().ReadStructItem("file", "mainPath"));
        assertEquals(folder.getPath(), text(sa, R.id.mainpathtext_));
    }

    @Test
    public void clearEmptiesNewfileAndUpdateShowsItsSnackbar() {
        SettingActivity sa = openSettings();
        // A 10-byte file; after clearing, the folder is kept but left empty, and the size line
        // reads 0 B.
        Harness.write("LFileManages/newfile/a.txt", "0123456789");
        row(sa, R.id.removetext).performClick();
        Harness.settle();
        File newfile = new File(Harness.root(), "LFileManages/newfile");
        assertTrue(newfile.isDirectory());
        assertEquals(0, newfile.list().length);
        assertEquals("包括储存数据、用户保存文件(共 0 B)", text(sa, R.id.remove));
        assertEquals("清空完成！", text(sa, R.id.snackbar_text));

        row(sa, R.id.updatatext).performClick();
        Harness.settle();
        assertEquals("已经是最新版本了哦！", text(sa, R.id.snackbar_text));
    }

    @Test
    public void aboutScreenWithNightColoursLinksAndBack() {
        Harness.launch();
        // Night style is stored after launch but before SettingActivity is created, so the screens
        // read it when they are built.
        Harness.settings().WriteStructItem("developer", "nightStyle", "true");
        SettingActivity sa = open(SettingActivity.class, new Intent());
        row(sa, R.id.bytext).performClick();
        assertTrue(sa.isFinishing());
        DeveloperActivity da = open(DeveloperActivity.class, next(sa, DeveloperActivity.class));
        assertEquals(Color.parseColor("#2F4F4F"),
                ((ColorDrawable) da.findViewById(R.id.layout).getBackground()).getColor());

        // No app here takes the QQ or Alipay links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        da.findViewById(R.id.developertext).performClick();
        assertEquals("还没有安装QQ哦！", ShadowToast.getTextOfLatestToast());
        row(da, R.id.moneytext).performClick();
        assertEquals("还没有安装支付宝哦！", ShadowToast.getTextOfLatestToast());

        da.findViewById(R.id.agreenmenttext).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // The licence link finishes the about screen; a fresh about screen then goes back to
        // settings on the back key.
        da.findViewById(R.id.librarytext).performClick();
        assertTrue(da.isFinishing());
        next(da, LibraryActivity.class);
        da = open(DeveloperActivity.class, new Intent());
        da.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(da.isFinishing());
        next(da, SettingActivity.class);
    }

    @Test
    public void licenceScreenGoesBackToAbout() {
        Harness.launch();
        LibraryActivity la = open(LibraryActivity.class, new Intent());
        la.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(la.isFinishing());
        next(la, DeveloperActivity.class);
        la = open(LibraryActivity.class, new Intent());
        // The first ImageButton in the toolbar is its navigation arrow.
        find(la.findViewById(R.id.toolbar), ImageButton.class).performClick();
        assertTrue(la.isFinishing());
        next(la, DeveloperActivity.class);
    }

    @Test
    public void feedbackScreenOpensFromSettingsAndGoesBack() {
        SettingActivity sa = openSettings();
        row(sa, R.id.returntext).performClick();
        // Unlike the about screen, feedback opens without finishing settings, so sa can still be
        // used after ra closes.
        assertFalse(sa.isFinishing());
        ReturnActivity ra = open(ReturnActivity.class, next(sa, ReturnActivity.class));
        find(ra.findViewById(R.id.toolbar), ImageButton.class).performClick();
        assertTrue(ra.isFinishing());
        // Back on the settings screen, its arrow opens FileActivity as the back key does.
        find(sa.findViewById(R.id.toolbar), ImageButton.class).performClick();
        assertTrue(sa.isFinishing());
        next(sa, FileActivity.class);
    }

    private static SettingActivity openSettings() {
        Harness.launch();
        return open(SettingActivity.class, new Intent());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume and makes it visible; the
        // settle then runs posted and background work.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        Harness.settle();
        return a;
    }

    private static Intent next(Activity from, Class<?> to) {
        // Pops the next intent the activity started and checks its target class.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Taps the drawer row with this title and returns the activity it started. */
    private static Intent drawer(FileActivity fa, String title) {
        NavigationView nav = (NavigationView) fa.findViewById(R.id.navigation);
        View label = textView(nav, title);
        // Climbs from the label to the first ancestor with a click listener, which is the drawer
        // row.
        while (!label.hasOnClickListeners()) {
            label = (View) label.getParent();
        }
        label.performClick();
        Harness.settle();
        return shadowOf(fa).getNextStartedActivity();
    }

    /** The row that holds this label: the view with the layout's onClick. */
    private static View row(Activity a, int labelId) {
        View v = a.findViewById(labelId);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static String text(Activity a, int id) {
        TextView t = (TextView) a.findViewById(id);
        assertNotNull(t);
        return t.getText().toString();
    }

    private static boolean listed(GridView grid, File f) {
        // Scans every adapter entry, placeholders included, and compares with File.equals.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (f.equals(grid.getAdapter().getItem(i))) {
                return true;
            }
        }
        return false;
    }

    private static View textView(View v, String text) {
        // Pre-order depth-first walk; returns the first TextView whose whole text equals the given
        // text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = textView(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Returns the first view of the type in pre-order, the root included.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
