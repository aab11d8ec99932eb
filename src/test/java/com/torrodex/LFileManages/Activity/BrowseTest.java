/*
 * Robolectric tests that drive FileActivity over files Harness writes under its root, through the
 * grid, the toolbar menu, popups and dialogs. They then check titles, subtitles, breadcrumbs,
 * started intents, saved settings and drawn icons. Each action ends with Harness.settle() so that
 * posted work runs before anything is asserted. The helpers find a file's cell by name: names()
 * reads the unwrapped adapter from position 2, so tap and cell add 2 back to a name's index.
 * Native graphics mode lets icons be drawn into real bitmaps and their pixels read.
 */
package com.torrodex.LFileManages.Activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.torrodex.LFileManages.Application.LApplication;
import com.torrodex.LFileManages.Data.ParseData;
import com.torrodex.LFileManages.Harness;
import com.torrodex.LFileManages.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The browser grid, opening files, view options, pinch zoom, thumbnails. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {

    @Test
    public void browseEntersFoldersGoesBackRefreshesAndJumps() throws Exception {
        // A folder, a plain file and a dot-file, enough to check ordering and hidden-file
        // filtering.
        Harness.write("Bdir/inner.txt", "x");
        Harness.write("a.txt", "x");
        Harness.write(".hid", "x");
        FileActivity a = Harness.startFileActivity().get();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        LinearLayout crumbs = a.findViewById(R.id.pathlayout);
        List<String> names = names(a);
        assertTrue(names.indexOf("Bdir") >= 0 && names.indexOf("Bdir") < names.indexOf("a.txt"));
        assertFalse(names.contains(".hid"));
        // Counted from the disk rather than fixed, so the check holds whatever else lies under the
        // root; count() skips hidden entries just as the grid does.
        assertEquals(count(true) + "个文件夹 " + count(false) + "个文件", toolbar.getSubtitle());
        assertEquals("没有更多文件了哦", text(a, R.id.endtext));

        tap(a, "Bdir");
        assertEquals("Bdir", toolbar.getTitle());
        // With no folders inside Bdir, the subtitle shows the file count alone.
        assertEquals("1个文件", toolbar.getSubtitle());
        // One crumb for the root and one for Bdir.
        assertEquals(2, crumbs.getChildCount());
        // The crumb's long-press popup copies that crumb's full path to the clipboard.
        crumbs.getChildAt(1).performLongClick();
        popupClick("复制路径");
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(new File(Harness.root(), "Bdir").getPath(), cm.getText().toString());

        // The back key goes up one level and removes the Bdir crumb.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Harness.settle();
        assertEquals(1, crumbs.getChildCount());
        assertTrue(names(a).contains("a.txt"));
        tap(a, "Bdir");
        // Tapping the root crumb also leaves Bdir, so both ways back are checked.
        crumbs.getChildAt(0).performClick();
        Harness.settle();
        assertEquals(1, crumbs.getChildCount());
        assertTrue(names(a).contains("a.txt"));

        // Written after the listing was built, so only a refresh can make it appear.
        Harness.write("c.txt", "x");
        pull(a);
        assertTrue(names(a).contains("c.txt"));

        more(a, "跳转路径");
        TextInputEditText field = field();
        // An empty path sets an error on the field instead of navigating.
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("文件路径不能为空！", field.getError().toString());
        more(a, "跳转路径");
        field().setText(new File(Harness.root(), "nowhere").getPath());
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("这个文件不存在!", ShadowToast.getTextOfLatestToast());
        // A missing path shows a toast and leaves the root listing as it was.
        assertTrue(names(a).contains("a.txt"));
        more(a, "跳转路径");
        field().setText(new File(Harness.root(), "Bdir").getPath());
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Bdir", toolbar.getTitle());
        assertEquals(2, crumbs.getChildCount());
        // The jump lands inside Bdir, whose only entry is inner.txt.
        assertEquals(Collections.singletonList("inner.txt"), names(a));
    }

    @Test
    public void openingAFileGoesByItsType() {
        // Each extension takes a different branch when tapped; the zip also gets content.
        Harness.write("pic.jpg", "x");
        Harness.write("note.txt", "x");
        Harness.write("app.apk", "x");
        Harness.write("pack.zip", "PK");
        Harness.write("doc.pdf", "x");
        FileActivity a = Harness.startFileActivity().get();
        String root = Harness.root().getPath();

        tap(a, "pic.jpg");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), i.getComponent().getClassName());
        // Photos get the name and the folder, the folder with a trailing slash, as separate
        // extras.
        assertEquals("0", i.getStringExtra("openmode"));
        assertEquals("pic.jpg", i.getStringExtra("photoname"));
        assertEquals(root + "/", i.getStringExtra("photopath"));

        tap(a, "note.txt");
        assertEquals(TextEditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Text files are not named in the intent: the activity writes the name and path to the
        // OpenFile settings file, which is read back here.
        ParseData open = new ParseData(ParseData.OpenFileSetting);
        assertEquals("note.txt", open.ReadStructItem("OpenFile", "FileName"));
        assertEquals(root + "/note.txt", open.ReadStructItem("OpenFile", "FilePath"));

        tap(a, "app.apk");
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/vnd.android.package-archive", i.getType());
        // APKs go straight to a view intent with the package-archive type and a file Uri.
        assertEquals(Uri.fromFile(new File(root, "app.apk")), i.getData());

        tap(a, "pack.zip");
        // The zip opens through a chooser that wraps a view intent of the zip type.
        assertChooser(shadowOf(a).getNextStartedActivity(), "application/zip");

        tap(a, "doc.pdf");
        // The pdf first shows a list dialog; choosing that item leads to a chooser with the pdf
        // type.
        dialogItem("此后缀");
        assertChooser(shadowOf(a).getNextStartedActivity(), "application/pdf");
    }

    @Test
    public void viewOptionsSortBySizeAndShowTwoColumns() {
        // Sizes of 1 and 20 bytes; their name order is the reverse of their size order, so the two
        // sorts can be told apart.
        Harness.write("a-small.txt", "x");
        Harness.write("z-big.txt", "xxxxxxxxxxxxxxxxxxxx");
        FileActivity a = Harness.startFileActivity().get();
        List<String> names = names(a);
        // The default order is by name.
        assertTrue(names.indexOf("a-small.txt") < names.indexOf("z-big.txt"));

        more(a, "排序方式");
        dialogItem("按文件大小排序");
        names = names(a);
        assertTrue(names.indexOf("z-big.txt") < names.indexOf("a-small.txt"));
        // The sort choice is saved to the settings file, so it survives a restart.
        assertEquals("SORT_SIZE", Harness.settings().ReadStructItem("file", "fileSortType"));

        more(a, "显示视图");
        dialogItem("双列视图");
        GridViewWithHeaderAndFooter grid = a.findViewById(R.id.gridview);
        assertEquals(2, grid.getNumColumns());
        // The cell carries the FileItem_ item-type tag after the switch to two columns.
        assertEquals("FileItem_", cell(a, "z-big.txt").getTag(R.id.fileItemType));
        assertEquals("true", Harness.settings().ReadStructItem("file", "showTowColumn"));
    }

    @Test
    public void pinchSpreadGrowsCellsAndSavesZoomUnlessZoomIsOff() {
        Harness.write("f.txt", "x");
        FileActivity a = Harness.startFileActivity().get();
        // Width of the icon before the pinch, for comparison once the cells are rebuilt.
        int before = icon(a, "f.txt").getWidth();
        pinch(a.findViewById(R.id.gridview), 50, 250);
        // One spread from 50 to 250 px raises the saved zoom index to 1.1.
        assertEquals("1.1", Harness.settings().ReadStructItem("file", "zoomIndex"));
        assertTrue(icon(a, "f.txt").getWidth() > before);

        Harness.settings().WriteStructItem("file", "isZoomLayout", "false");
        // A new activity from the same intent reads the setting that now turns zoom off.
        FileActivity b = Robolectric.buildActivity(FileActivity.class, a.getIntent()).setup().get();
        Harness.settle();
        pinch(b.findViewById(R.id.gridview), 50, 250);
        // Still 1.1, so the second pinch changed nothing.
        assertEquals("1.1", Harness.settings().ReadStructItem("file", "zoomIndex"));
    }

    @Test
    public void thumbnailsShowPhotosAndCachedApkIcons() throws Exception {
        // A real 16x16 PNG, so the photo loader has something to decode.
        Bitmap red = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(Harness.root(), "pic.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File apk = new File(Harness.root(), "app.apk");
        // A readable package archive copied from the build folder, so its icon can be loaded and
        // cached.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Not a package, so no icon can be read and the orange-ringed placeholder is expected to
        // stay.
        Harness.write("bad.apk", "x");
        FileActivity a = Harness.startFileActivity().get();
        int orange = Color.parseColor("#ffbb00");
        // Glide and the icon threads work off the UI thread.
        for (int i = 0; i < 10 && (icon(a, "pic.png").getDrawable() == null || icon(a, "app.apk").getDrawable() == null
                || ringColor(icon(a, "bad.apk")) != orange); i++)
            Harness.settle();

        assertNotNull(icon(a, "pic.png").getDrawable());
        MemoryCache memory = (MemoryCache) field(Glide.get(a), "memoryCache");
        // The memory cache is capped at a third of the heap, up to 120 MiB: a 256 MiB heap gives
        // about 85 MiB, while a 512 MiB heap gives 170 and is capped at 120.
        assertEquals(Math.min(Runtime.getRuntime().maxMemory() / 3, 120L * 1024 * 1024), memory.getMaxSize());
        assertEquals(orange, ringColor(icon(a, "bad.apk")));
        // The cache key is the APK's full path.
        assertNotNull(((LApplication) a.getApplication()).getIconCacheDataByte(apk.getPath()));
        assertNotNull(icon(a, "app.apk").getDrawable());

        // The package is gone from the file now: only the cache can give the icon back.
        Harness.write("app.apk", "x");
        // The refresh rebuilds the cells, so the icon has to be loaded again.
        pull(a);
        Harness.settle();
        assertNotNull(icon(a, "app.apk").getDrawable());
        // A ring that is not orange means the cached icon was shown, not the placeholder.
        assertNotEquals(orange, ringColor(icon(a, "app.apk")));
    }

    private static List<String> names(FileActivity a) {
        GridViewWithHeaderAndFooter grid = a.findViewById(R.id.gridview);
        // The grid wraps the file adapter to add its header and footer, and positions are counted
        // in the wrapped adapter.
        ListAdapter files = ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        // Positions 0 and 1 are skipped; every item from 2 on is a File.
        for (int p = 2; p < files.getCount(); p++)
            names.add(((File) files.getItem(p)).getName());
        return names;
    }

    private static int count(boolean folders) {
        int n = 0;
        // Looks only at the root's own entries, not inside folders.
        for (File f : Harness.root().listFiles())
            if (!f.isHidden() && f.isDirectory() == folders)
                n++;
        return n;
    }

    private static String text(FileActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(FileActivity a, String name) {
        GridViewWithHeaderAndFooter grid = a.findViewById(R.id.gridview);
        // A missing name gives index -1 and therefore position 1, which is not a file.
        int p = names(a).indexOf(name) + 2;
        grid.performItemClick(null, p, p);
        Harness.settle();
    }

    private static View cell(FileActivity a, String name) {
        GridViewWithHeaderAndFooter grid = a.findViewById(R.id.gridview);
        // Child views exist only for visible cells, so the adapter position is made relative to
        // the first visible one.
        return grid.getChildAt(names(a).indexOf(name) + 2 - grid.getFirstVisiblePosition());
    }

    private static ImageView icon(FileActivity a, String name) {
        return cell(a, name).findViewById(R.id.fileIcon);
    }

    /** The colour of the icon's circle between its edge and the type picture. */
    private static int ringColor(View icon) {
        Bitmap b = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(b));
        // Centre column, 20% down from the top, a point that falls on the ring between the edge
        // and the picture.
        return b.getPixel(icon.getWidth() / 2, (int) (icon.getHeight() * 0.2));
    }

    /**
     * The user pulls the list down. The layout calls its refresh listener at the end of a view
     * animation that Robolectric never draws, so the listener is called here as the layout would.
     */
    private static void pull(FileActivity a) throws Exception {
        SwipeRefreshLayout refresh = a.findViewById(R.id.swipe_container);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, "mListener")).onRefresh();
        // Up to ten settles; the assert below fails if the refresh never ends.
        for (int i = 0; i < 10 && refresh.isRefreshing(); i++)
            Harness.settle();
        assertFalse(refresh.isRefreshing());
    }

    private static void more(FileActivity a, String title) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The more item opens a popup window, not a dialog.
        toolbar.getMenu().performIdentifierAction(R.id.more, 0);
        Harness.settle();
        popupClick(title);
    }

    private static void popupClick(String title) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Every item whose title matches is clicked, against the newest popup only.
        for (int p = 0; p < list.getAdapter().getCount(); p++)
            if (((MenuItem) list.getAdapter().getItem(p)).getTitle().equals(title))
                list.performItemClick(null, p, p);
        Harness.settle();
    }

    private static void dialogItem(String item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Items in a list dialog are plain strings, compared with equals.
        for (int p = 0; p < list.getAdapter().getCount(); p++)
            if (list.getAdapter().getItem(p).equals(item))
                list.performItemClick(null, p, p);
        Harness.settle();
    }

    private static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        Harness.settle();
    }

    private static TextInputEditText field() {
        // The input field sits somewhere in the dialog's decor view tree.
        return find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextInputEditText.class);
    }

    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (type.isInstance(v))
                return type.cast(v);
            // Depth-first, so the first match in layout order is returned.
            if (v instanceof ViewGroup && find((ViewGroup) v, type) != null)
                return find((ViewGroup) v, type);
        }
        return null;
    }

    private static void assertChooser(Intent chooser, String type) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual view intent in EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(type, view.getType());
    }

    /** Two fingers go down `from` px apart in the empty part of the grid and lift `to` px apart. */
    private static void pinch(GridViewWithHeaderAndFooter grid, int from, int to) {
        // Twenty pixels above the grid's bottom edge, in the empty space below the cells.
        float x = grid.getWidth() / 2f, y = grid.getHeight() - 20;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, x, y, x, y));
        // The second pointer's index 1 is packed into the action; it starts from px above the
        // first finger.
        grid.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x, y - from));
        // No move events are sent: only the spacing at down and at up differs.
        grid.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x, y - to));
        grid.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, x, y, x, y));
        Harness.settle();
    }

    private static MotionEvent event(long t, int action, float x0, float y0, float x1, float y1) {
        // DOWN and UP carry one pointer; the pointer events carry both.
        int n = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = i == 0 ? y0 : y1;
        }
        // Meta and button state 0, precision 1 on both axes, and device, edge flags, source and
        // flags all 0.
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static Object field(Object o, String name) throws Exception {
        // Looks only at fields declared on the object's own class, not on its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
