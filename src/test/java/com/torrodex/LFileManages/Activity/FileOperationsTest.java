/*
 * Drives FileActivity the way a user would, then checks both the disk and the screen. Each test
 * resets paths through Harness, writes its own files under Harness.root() and starts the activity.
 * It then selects rows with icon or row taps, presses the bar buttons with synthetic touch events,
 * picks toolbar and popup entries and answers the AlertDialogs. Every helper reads the shared
 * field a, so start() has to run before any of them, and a second start() points all later helper
 * calls at the new activity. Results are read back from the files, the toolbar title, each row's
 * cover alpha and which bar buttons are still in the view tree.
 */
package com.torrodex.LFileManages.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrodex.LFileManages.Harness;
import com.torrodex.LFileManages.R;

import net.lingala.zip4j.core.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The selection and its actions, driven through FileActivity's grid, bars, dialogs and popup. */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

    /**
     * Set only by start() and read by the helpers on every call, so after a second start() they
     * act on the new activity.
     */
    private FileActivity a;

    private void start() {
        // Takes the activity out of the controller that Harness returns;
        // collectionSurvivesANewActivity calls this twice to check that a fresh activity shows the
        // same marks.
        a = Harness.startFileActivity().get();
    }

    private GridView grid() {
        return (GridView) a.findViewById(R.id.gridview);
    }

    /** The grid row that shows this file, scrolled into view as the user would. */
    private View row(String name) {
        GridView g = grid();
        // Adapter positions 0 and 1 are skipped, so only items from position 2 on can match, and
        // the first File whose name equals the argument wins.
        for (int p = 2; p < g.getAdapter().getCount(); p++) {
            Object o = g.getAdapter().getItem(p);
            if (o instanceof File && ((File) o).getName().equals(name)) {
                // The last visible position counts as off screen too, so a row at the bottom edge
                // is also brought in with setSelection before its child view is taken.
                if (p < g.getFirstVisiblePosition() || p > g.getLastVisiblePosition() - 1) {
                    g.setSelection(p);
                    Harness.settle();
                }
                // Child views are indexed from the first visible position: with first visible 5
                // and p 8, the row is child 3.
                return g.getChildAt(p - g.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void tapIcon(String name) {
        // A tap on the icon both enters selection mode and adds the row, while a plain row tap
        // only toggles once the mode is on.
        row(name).findViewById(R.id.fileIcon).performClick();
        Harness.settle();
    }

    private void tapRow(String name) {
        View v = row(name);
        // The position doubles as the item id passed to performItemClick; outside selection mode
        // the same tap opens a folder, which is how the paste steps navigate.
        int p = grid().getPositionForView(v);
        grid().performItemClick(v, p, p);
        Harness.settle();
    }

    private boolean covered(String name) {
        // A row counts as marked when its coverLayout background, cast to ColorDrawable, has any
        // alpha above 0; any other drawable type fails the cast.
        return ((ColorDrawable) row(name).findViewById(R.id.coverLayout).getBackground()).getAlpha() > 0;
    }

    /** A RippleButton of the bars acts on its own touch events: a finger goes down and up in it. */
    private void press(int id) {
        fingerDownAndUp(id);
        Harness.settle();
    }

    /** As press, but the clock moves on by one frame only: the click runs, the bars' animations hardly move. */
    private void pressNow(int id) throws InterruptedException {
        // The button's drawUpThread field is read by reflection and joined, so that thread has
        // ended before the looper moves on by 20 ms.
        View b = fingerDownAndUp(id);
        ((Thread) ReflectionHelpers.getField(b, "drawUpThread")).join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private View fingerDownAndUp(int id) {
        View b = a.findViewById(id);
        assertNotNull("button not shown", b);
        // The touch lands in the middle of the button, inside its bounds, so the up event counts
        // as a release over it; both events share one time and metaState 0.
        float x = b.getWidth() / 2f, y = b.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        return b;
    }

    private String title() {
        // In selection mode the title holds the count string, and outside it the storage title,
        // which is how the tests tell the mode.
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private void toolbarItem(int index) {
        Toolbar tb = (Toolbar) a.findViewById(R.id.toolbar);
        // Menu items are picked by their index in the toolbar menu, not by id: index 0 is select
        // all and index 1 select none.
        tb.getMenu().performIdentifierAction(tb.getMenu().getItem(index).getItemId(), 0);
        Harness.settle();
    }

    /** "more" (button5), then a tap on the popup row with this title. */
    private void more(String title) {
        press(R.id.button5);
        // Only the latest popup window the application saw is searched, so button5 must have
        // opened it just before.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The first ListView in the popup content holds the entries; an entry is matched by its
        // toString, and the click goes to child i of the list.
        ListView list = find(w.getContentView(), ListView.class).get(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(title)) {
                list.performItemClick(list.getChildAt(i), i, i);
                Harness.settle();
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static <T extends View> List<T> find(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Pre-order walk: a matching group is added before any of its children, so the list
        // follows view-tree order.
        if (type.isInstance(v))
            out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.addAll(find(((ViewGroup) v).getChildAt(i), type));
        return out;
    }

    private static AlertDialog dialog() {
        // The latest shown dialog is cast to the support AlertDialog, so every dialog opened here
        // has to be of that type.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText field(Dialog d, int index) {
        // Fields are counted in view-tree order: index 0 is the name field in every dialog here,
        // and index 1 is the zip dialog's password field.
        return find(d.getWindow().getDecorView(), EditText.class).get(index);
    }

    private static void button(AlertDialog d, int which) {
        d.getButton(which).performClick();
        Harness.settle();
    }

    private static String read(File f) throws Exception {
        // Reads the whole file as UTF-8 and returns it as one string.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static File f(String rel) {
        // Paths are relative to Harness.root(), the folder the activity shows first after start().
        return new File(Harness.root(), rel);
    }

    @Test
    public void selectEntersAndLeavesTheMode() {
        Harness.resetPaths();
        Harness.write("a.txt", "A");
        Harness.write("b.txt", "B");
        Harness.write("c.txt", "C");
        start();

        // An icon tap is enough to enter selection mode: the title shows one item, the row is
        // covered and the bar with button1 appears.
        tapIcon("a.txt");
        assertEquals("已选中1项", title());
        assertTrue(covered("a.txt"));
        assertNotNull(a.findViewById(R.id.button1));
        // Once in the mode a row tap toggles: a second tap on b.txt takes the count back from 2 to
        // 1 and removes its cover.
        tapRow("b.txt");
        assertEquals("已选中2项", title());
        tapRow("b.txt");
        assertEquals("已选中1项", title());
        assertFalse(covered("b.txt"));

        // "全选" with the footer row on screen, then "全不选".
        toolbarItem(0);
        // Three files were written, yet select all reports 4 items.
        assertEquals("已选中4项", title());
        assertTrue(covered("c.txt"));
        toolbarItem(1);
        // Select none ends the mode: the title returns to the storage title and button1 is no
        // longer in the view tree.
        assertEquals("内部储存", title());
        assertFalse(covered("a.txt"));
        assertNull(a.findViewById(R.id.button1));

        // A long press enters the mode, the back key leaves it.
        row("c.txt").findViewById(R.id.fileIcon).performLongClick();
        Harness.settle();
        assertEquals("已选中1项", title());
        // Only the key-down event is sent, straight to onKeyDown, with no key-up after it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Harness.settle();
        assertEquals("内部储存", title());
        assertNull(a.findViewById(R.id.button1));

        // The last deselect leaves it too.
        tapIcon("a.txt");
        // Selecting a.txt and tapping it again leaves nothing selected, which ends the mode
        // without the back key.
        tapRow("a.txt");
        assertEquals("内部储存", title());
        assertNull(a.findViewById(R.id.button1));

        // Deselected and at once selected again, while the bar still slides away: the bar comes back.
        tapIcon("a.txt");
        // The item click passes id 0 and is followed at once by the icon click, with a single
        // settle after both.
        grid().performItemClick(row("a.txt"), grid().getPositionForView(row("a.txt")), 0);
        row("a.txt").findViewById(R.id.fileIcon).performClick();
        Harness.settle();
        assertEquals("已选中1项", title());
        assertTrue(covered("a.txt"));
        assertNotNull(a.findViewById(R.id.button1));
    }

    @Test
    public void copyOrMoveThenPaste() throws Exception {
        Harness.resetPaths();
        Harness.write("a.txt", "A");
        Harness.write("dir/x.txt", "X");
        Harness.write("dir/sub/y.txt", "Y");
        // dest already holds an a.txt with other content, so the copied a.txt must take a new name
        // and leave "old" in place.
        f("dest").mkdirs();
        Harness.write("dest/a.txt", "old");
        start();

        // Copy a.txt and dir into dest: the folder goes recursively, the clash gets " 副本".
        tapIcon("a.txt");
        tapRow("dir");
        // button1 starts a copy and button2 a move; the row taps that follow open folders instead
        // of toggling, until yes pastes into the folder on screen, and after that yes is gone
        // again.
        press(R.id.button1);
        tapRow("dest");
        press(R.id.yes);
        assertEquals("A", read(f("dest/a 副本.txt")));
        assertEquals("old", read(f("dest/a.txt")));
        assertEquals("Y", read(f("dest/dir/sub/y.txt")));
        assertTrue(f("a.txt").exists());
        assertNull(a.findViewById(R.id.yes));

        // Move a.txt into dest/dir.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Harness.settle();
        tapIcon("a.txt");
        press(R.id.button2);
        tapRow("dest");
        tapRow("dir");
        // The paste leaves the grid in dest/dir; x.txt, tapped below without navigating, exists
        // only there.
        press(R.id.yes);
        assertEquals("A", read(f("dest/dir/a.txt")));
        assertFalse(f("a.txt").exists());

        // Cancel leaves paste mode: nothing lands, and an icon tap selects again.
        tapIcon("a.txt");
        press(R.id.button1);
        // The not button ends paste mode with nothing pasted.
        press(R.id.not);
        assertNull(a.findViewById(R.id.yes));
        tapIcon("x.txt");
        assertEquals("已选中1项", title());

        // Cancelled and at once copied again, while the paste bar still slides away: it comes back.
        ShadowChoreographer.setPaused(true);   // frames, and so animations, move on only with the clock
        // pressNow moves the clock by 20 ms only, so the cancel's slide-out has hardly started
        // when x.txt is reselected and copy is pressed again; the settle that follows, with frames
        // running again, must end with button1 gone and yes shown.
        press(R.id.button1);
        pressNow(R.id.not);
        row("x.txt").findViewById(R.id.fileIcon).performClick();
        pressNow(R.id.button1);
        ShadowChoreographer.setPaused(false);
        Harness.settle();
        assertNull(a.findViewById(R.id.button1));
        assertNotNull(a.findViewById(R.id.yes));

        // The back key up to the storage root and once more leaves paste mode: x.txt can be selected again.
        for (int i = 0; i < 3; i++) {
            // Three backs: dest/dir to dest, dest to the root, and the third, at the root, leaves
            // paste mode instead of changing folder.
            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Harness.settle();
        }
        assertNull(a.findViewById(R.id.yes));
        tapRow("dest");
        tapRow("dir");
        tapIcon("x.txt");
        assertEquals("已选中1项", title());
    }

    @Test
    public void deleteAfterConfirm() {
        Harness.resetPaths();
        Harness.write("a.txt", "A");
        Harness.write("dir/sub/y.txt", "Y");
        Harness.write("keep.txt", "K");
        start();

        tapIcon("a.txt");
        tapRow("dir");
        // button3 only asks; the files go after the positive button of the confirm dialog.
        press(R.id.button3);
        AlertDialog d = dialog();
        assertTrue(d.isShowing());
        button(d, DialogInterface.BUTTON_POSITIVE);
        assertFalse(f("a.txt").exists());
        // The folder is removed together with its nested sub/y.txt.
        assertFalse(f("dir").exists());
        assertTrue(f("keep.txt").exists());
    }

    @Test
    public void renameOneAndInSequence() {
        Harness.resetPaths();
        Harness.write("a.txt", "A");
        Harness.write("b.txt", "B");
        Harness.write("x.jpg", "X");
        f("z").mkdirs();
        start();

        tapIcon("a.txt");
        press(R.id.button4);
        AlertDialog d = dialog();
        EditText name = field(d, 0);
        // The dialog starts with the current full name, extension included.
        assertEquals("a.txt", name.getText().toString());
        name.setText("");
        button(d, DialogInterface.BUTTON_POSITIVE);
        // An empty name, or a name already used in the folder, each set an error on the field and
        // keep the dialog open; only a free name closes it and renames.
        assertEquals("文件名不能为空！", name.getError().toString());
        assertTrue(d.isShowing());
        name.setText("b.txt");
        button(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("已存在同名文件！", name.getError().toString());
        assertTrue(d.isShowing());
        name.setText("c.txt");
        button(d, DialogInterface.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        assertFalse(f("a.txt").exists());
        assertTrue(f("c.txt").exists());

        // Several: base name, index in selection order, the file's extension.
        tapIcon("x.jpg");
        tapRow("z");
        press(R.id.button4);
        d = dialog();
        // With two items the typed text becomes a base name: x.jpg, selected first, gets index 0
        // and keeps .jpg, giving "pic 0.jpg"; the folder z gets index 1 and no extension, giving
        // "pic 1".
        field(d, 0).setText("pic");
        button(d, DialogInterface.BUTTON_POSITIVE);
        assertTrue(f("pic 0.jpg").isFile());
        assertTrue(f("pic 1").isDirectory());
        assertFalse(f("x.jpg").exists());
    }

    @Test
    public void newFileAndFolder() {
        Harness.resetPaths();
        start();

        // The floating button opens one dialog for both kinds: the positive button creates a file
        // and the negative one a folder, each checking the name first.
        a.findViewById(R.id.newfloatbutton).performClick();
        Harness.settle();
        AlertDialog d = dialog();
        EditText name = field(d, 0);
        button(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("文件名不能为空！", name.getError().toString());
        name.setText("n.txt");
        button(d, DialogInterface.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        assertTrue(f("n.txt").isFile());
        // The new file has a row at once, without restarting the activity.
        assertNotNull(row("n.txt"));

        a.findViewById(R.id.newfloatbutton).performClick();
        Harness.settle();
        d = dialog();
        name = field(d, 0);
        name.setText("n.txt");
        button(d, DialogInterface.BUTTON_NEGATIVE);
        // The name check also runs for the folder button, which refuses the name of the existing
        // file n.txt.
        assertEquals("已存在同名文件夹！", name.getError().toString());
        assertTrue(d.isShowing());
        name.setText("folder");
        button(d, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        assertTrue(f("folder").isDirectory());
    }

    @Test
    public void detailsOfAFolder() {
        Harness.resetPaths();
        // A new char[n] is filled with '\0', which is replaced by one ASCII letter, so the files
        // hold exactly 1024 and 1100 bytes.
        Harness.write("dir/x.txt", new String(new char[1024]).replace('\0', 'x'));
        Harness.write("dir/sub/y.txt", new String(new char[1100]).replace('\0', 'y'));
        start();

        tapIcon("dir");
        more("详细信息");
        List<String> texts = new ArrayList<>();
        for (TextView t : find(dialog().getWindow().getDecorView(), TextView.class))
            texts.add(t.getText().toString());
        // The size includes the file in the nested folder: 1024 + 1100 = 2124 bytes, about 2.07
        // KB, shown as "2 KB".
        assertTrue(texts.toString(), texts.contains("dir\n大小:2 KB"));
        assertTrue(texts.toString(), texts.contains(f("dir").getPath()));
        assertTrue(texts.toString(), texts.contains("\n内含2个子文件"));
        // The expected time is formatted from the folder's own lastModified in the default locale
        // and time zone, so the match does not depend on when the run happens.
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(f("dir").lastModified()));
        assertTrue(texts.toString(), texts.contains("最后修改时间:" + date));
    }

    @Test
    public void zipAndUnzip() throws Exception {
        Harness.resetPaths();
        Harness.write("a.txt", "A");
        Harness.write("dir/x.txt", "X");
        start();

        // Plain zip of a file and a folder, named after the first item.
        tapIcon("a.txt");
        tapRow("dir");
        more("压缩");
        AlertDialog d = dialog();
        // The name field starts with the first selected item's name without its extension, "a"
        // from a.txt, and the archive lands as a.zip in the folder on screen.
        assertEquals("a", field(d, 0).getText().toString());
        button(d, DialogInterface.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        ZipFile plain = new ZipFile(f("a.zip"));
        assertTrue(plain.isValidZipFile());
        assertFalse(plain.isEncrypted());

        // With a password; a taken name is refused first.
        tapIcon("a.txt");
        more("压缩");
        d = dialog();
        // Left at "a", the name clashes with the a.zip just made.
        button(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("已存在同名文件！", field(d, 0).getError().toString());
        assertTrue(d.isShowing());
        field(d, 0).setText("secret");
        // Field 1 is the password, and a non-empty one makes an encrypted archive.
        field(d, 1).setText("pw");
        button(d, DialogInterface.BUTTON_POSITIVE);
        assertTrue(new ZipFile(f("secret.zip")).isEncrypted());

        // Unzip the plain one.
        tapIcon("a.zip");
        // A plain archive is unpacked with no dialog, into a folder named after it (a.zip to a/),
        // keeping the inner dir/x.txt path.
        more("解压");
        assertEquals("A", read(f("a/a.txt")));
        assertEquals("X", read(f("a/dir/x.txt")));

        // The encrypted one asks for the password; empty is refused.
        tapIcon("secret.zip");
        more("解压");
        d = dialog();
        assertTrue(d.isShowing());
        // The password field is the only EditText in this dialog, so it is index 0.
        button(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("密码不能为空！", field(d, 0).getError().toString());
        assertTrue(d.isShowing());
        field(d, 0).setText("pw");
        button(d, DialogInterface.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        assertEquals("A", read(f("secret/a.txt")));

        // A selected file that is gone from the disk when packing: the failure is told, not "压缩完毕".
        tapIcon("a.txt");
        // The row is selected before the delete, so the grid still holds a.txt while the file
        // itself is gone.
        assertTrue(f("a.txt").delete());
        more("压缩");
        field(dialog(), 0).setText("gone");
        button(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("压缩发生未知错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectionSurvivesANewActivity() throws Exception {
        Harness.resetPaths();
        Harness.write("a.txt", "A");
        start();

        tapIcon("a.txt");
        more("收藏");
        // The collection list is a text file in the LFileManages folder under the root, and
        // marking adds the file's full path to it.
        File list = f("LFileManages/collection.txt");
        assertTrue(read(list).contains(f("a.txt").getPath()));
        // The mark is the isCollection field of the icon view, read by reflection.
        assertTrue((Boolean) ReflectionHelpers.getField(row("a.txt").findViewById(R.id.fileIcon), "isCollection"));

        // A second start() builds a new activity, and the row is still marked there.
        start();
        assertTrue((Boolean) ReflectionHelpers.getField(row("a.txt").findViewById(R.id.fileIcon), "isCollection"));
        tapIcon("a.txt");
        // Unmarking removes the path from the list file and clears the icon's flag.
        more("取消收藏");
        assertFalse(read(list).contains(f("a.txt").getPath()));
        assertFalse((Boolean) ReflectionHelpers.getField(row("a.txt").findViewById(R.id.fileIcon), "isCollection"));
    }

    @Test
    public void aQuickScrollKeepsMarksAndCountsOnTheirOwnRows() {
        Harness.resetPaths();
        f("d").mkdirs();
        for (int i = 10; i < 40; i++)
            Harness.write("n" + i + ".txt", "N");
        start();
        tapIcon("d");
        more("收藏");

        // Down a screen, back up and down again, before the cells' threads are heard from.
        GridView g = grid();
        // One pixel less than the grid's height, so each scroll moves almost a full screen.
        int h = g.getHeight() - 1;
        g.scrollListBy(h);
        g.scrollListBy(-h);
        g.scrollListBy(h);
        Harness.settle();
        // Only file rows are checked: none may carry d's collection mark, and each must show the
        // one-byte size of its own file.
        for (int i = 0; i < g.getChildCount(); i++) {
            Object o = g.getAdapter().getItem(g.getFirstVisiblePosition() + i);
            if (!(o instanceof File) || !((File) o).isFile())
                continue;
            View row = g.getChildAt(i);
            assertFalse(o.toString(), (Boolean) ReflectionHelpers.getField(row.findViewById(R.id.fileIcon), "isCollection"));
            assertTrue(o.toString(), ((TextView) row.findViewById(R.id.fileLenght)).getText().toString().startsWith("1B  |  "));
        }
    }

    @Test
    public void pasteOnAClashAddsTheCopySuffix() throws Exception {
        Harness.resetPaths();
        Harness.write("my.dir/a.txt", "A");
        Harness.write("my.dir/a 副本.txt", "A1");
        Harness.write("my.dir/README", "R");
        Harness.write("my.dir/dir/x.txt", "X");
        Harness.write("my.dir/b.txt", "B2");
        Harness.write("b.txt", "B");
        start();
        // Every copy and move below starts inside my.dir.
        tapRow("my.dir");

        // Copy into the same folder: before the last dot of the name, or at the end when the
        // name has none (a dot in a folder name does not count); a taken name grows again.
        tapIcon("a.txt");
        tapRow("README");
        tapRow("dir");
        press(R.id.button1);
        // No folder is opened between copy and paste, so the items paste into their own folder and
        // every name clashes.
        press(R.id.yes);
        // The first choice for a.txt, "a 副本.txt", is already taken, so the suffix is added a
        // second time.
        assertEquals("A", read(f("my.dir/a 副本 副本.txt")));
        assertEquals("A1", read(f("my.dir/a 副本.txt")));
        assertEquals("R", read(f("my.dir/README 副本")));
        assertEquals("X", read(f("my.dir/dir 副本/x.txt")));

        // Move onto a taken name.
        tapIcon("b.txt");
        press(R.id.button2);
        // The back key goes from my.dir to the root, which already has a b.txt; the moved file
        // takes the suffixed name and the root's own b.txt keeps "B".
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Harness.settle();
        press(R.id.yes);
        assertEquals("B2", read(f("b 副本.txt")));
        assertEquals("B", read(f("b.txt")));
        assertFalse(f("my.dir/b.txt").exists());
    }

    @Test
    public void sizesShowInTheirUnits() throws Exception {
        Harness.resetPaths();
        Harness.write("b6.txt", "123456");
        // setLength makes the files without writing their data: 1536 = 1.5 × 1024, 1572864 = 1.5 ×
        // 1024², 3221225472 = 3 × 1024³.
        long[] sizes = {1536, 1572864, 3221225472L};
        String[] names = {"k.bin", "m.bin", "g.bin"};
        for (int i = 0; i < 3; i++)
            try (RandomAccessFile r = new RandomAccessFile(f(names[i]), "rw")) {
                r.setLength(sizes[i]);
            }
        start();

        assertTrue(size("b6.txt").startsWith("6B  |  "));
        // Kilobytes show as a whole number, so 1536 bytes gives "1KB", while megabytes and
        // gigabytes show two decimals, "1.50MB" and "3.00GB".
        assertTrue(size("k.bin").startsWith("1KB  |  "));
        assertTrue(size("m.bin").startsWith("1.50MB  |  "));
        assertTrue(size("g.bin").startsWith("3.00GB  |  "));
    }

    private String size(String name) {
        // The row's size text starts with the size and unit, followed by "  |  ".
        return ((TextView) row(name).findViewById(R.id.fileLenght)).getText().toString();
    }
}
