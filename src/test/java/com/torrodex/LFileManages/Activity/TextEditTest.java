/*
 * Drives the text editor end to end under Robolectric. Each test writes a file into the test
 * storage folder and records it as the file to open in the OpenFile struct of OpenFileSetting,
 * either by tapping it in FileActivity or by writing the record directly. It then builds
 * TextEditActivity with that intent or an empty one. Helpers press toolbar menu items by title,
 * fill and confirm the go-to-line dialog, and type at a caret. Each test then checks what the user
 * would see: text, selection, scroll offset, toasts, padding and the quick bar's drawn alpha.
 * Harness.settle follows each step that starts background work, so files and selections are read
 * only after that work ends.
 */
package com.torrodex.LFileManages.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;

import com.torrodex.LFileManages.Data.ParseData;
import com.torrodex.LFileManages.Harness;
import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.Tool.FileUtils;
import com.torrodex.LFileManages.View.EditTextView;
import com.torrodex.LFileManages.View.QuickScrollBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The text editor as FileActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class TextEditTest {

    @Test
    public void tappedTextFileIsEditedSavedAndReopened() {
        File notes = Harness.write("notes.txt", "one\ntwo");
        FileActivity fa = Harness.startFileActivity().get();
        GridView grid = (GridView) fa.findViewById(R.id.gridview);
        int pos = 0;
        // Scans the grid adapter's items for the File equal to notes; the loop has no upper bound,
        // so it relies on notes being in the listing. The position found is passed as both
        // position and id to the click.
        while (!notes.equals(grid.getAdapter().getItem(pos))) {
            pos++;
        }
        grid.performItemClick(null, pos, pos);
        // Tapping a text file starts TextEditActivity and records the file's name and full path
        // under OpenFile, which is what the editor opens.
        Intent started = shadowOf(fa).getNextStartedActivity();
        assertEquals(TextEditActivity.class.getName(), started.getComponent().getClassName());
        ParseData record = new ParseData(ParseData.OpenFileSetting);
        assertEquals("notes.txt", record.ReadStructItem("OpenFile", "FileName"));
        assertEquals(notes.getPath(), record.ReadStructItem("OpenFile", "FilePath"));

        // Building the editor from the very intent FileActivity started makes this the same start
        // a user's tap gives.
        TextEditActivity te = open(started);
        assertEquals("notes.txt", ((Toolbar) te.findViewById(R.id.toolbar)).getTitle().toString());
        EditText ed = (EditText) te.findViewById(R.id.edit);
        assertEquals("one\ntwo", ed.getText().toString());

        // Offset 7 is the end of "one\ntwo", so the new line is appended; the caret is set there
        // first, as the keyboard would.
        type(ed, 7, "\nthree");
        // The first menu item takes back the whole "\nthree" insertion in one step, and the next
        // one restores it.
        menu(te, "撤销");
        assertEquals("one\ntwo", ed.getText().toString());
        menu(te, "重做");
        assertEquals("one\ntwo\nthree", ed.getText().toString());
        menu(te, "保存");
        // Saving finishes in the background, so the file is read only after settle.
        Harness.settle();
        assertEquals("one\ntwo\nthree", new FileUtils().read(notes.getPath()));

        // Empty input, a non-number and a line past the last (the file has three lines) each leave
        // a toast, and the one for empty input differs from the other two.
        goToLine(te, "");
        assertEquals("请输入行数", ShadowToast.getTextOfLatestToast());
        goToLine(te, "two");
        assertEquals("请输入有效的行数", ShadowToast.getTextOfLatestToast());
        goToLine(te, "4");
        assertEquals("请输入有效的行数", ShadowToast.getTextOfLatestToast());
        goToLine(te, "2");
        assertEquals(4, ed.getSelectionStart());

        // Back closes without saving.
        type(ed, 0, "unsaved ");
        // The text now begins with "unsaved ", yet after back and settle the file still holds the
        // saved three lines.
        te.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(te.isFinishing());
        Harness.settle();
        assertEquals("one\ntwo\nthree", new FileUtils().read(notes.getPath()));

        // Even with an empty intent the editor opens notes.txt again, because the record left by
        // the tap is still in OpenFileSetting.
        EditText reopened = (EditText) open(new Intent()).findViewById(R.id.edit);
        assertEquals("one\ntwo\nthree", reopened.getText().toString());
    }

    @Test
    public void goToLineLandsOnTheLineStartNearTheTopAndNearTheEnd() {
        // Ten lines l1 to l10 joined by newlines, so line n starts at the first index of "l" plus
        // n; "l10" only occurs on the last line, and "l1" first occurs at 0.
        StringBuilder text = new StringBuilder("l1");
        for (int i = 2; i <= 10; i++) {
            text.append("\nl").append(i);
        }
        File f = Harness.write("ten.txt", text.toString());
        Harness.launch();
        // Writes the OpenFile record directly instead of tapping the file in FileActivity.
        ParseData record = new ParseData(ParseData.OpenFileSetting);
        record.WriteStructItem("OpenFile", "FileName", f.getName());
        record.WriteStructItem("OpenFile", "FilePath", f.getPath());
        TextEditActivity te = open(new Intent());
        EditText ed = (EditText) te.findViewById(R.id.edit);

        // Checks a line near the top, one near the end, the last line, and the first line, which
        // must land on offset 0 with no newline before it.
        goToLine(te, "3");
        assertEquals(text.indexOf("l3"), ed.getSelectionStart());
        goToLine(te, "9");
        assertEquals(text.indexOf("l9"), ed.getSelectionStart());
        goToLine(te, "10");
        assertEquals(text.indexOf("l10"), ed.getSelectionStart());
        goToLine(te, "1");
        assertEquals(0, ed.getSelectionStart());
    }

    /** Real text measuring, so that a long line wraps on screen; it still counts as one line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void goToLineCountsAWrappedLineOnce() {
        // A 100-character first line and then l1 to l10 make an 11-line file; with native text
        // measuring the long line wraps, so the view reports more than 11 display lines.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            text.append('w');
        }
        for (int i = 1; i <= 10; i++) {
            text.append("\nl").append(i);
        }
        TextEditActivity te = open(record(Harness.write("wrap.txt", text.toString())));
        EditText ed = (EditText) te.findViewById(R.id.edit);
        assertTrue(ed.getLineCount() > 11);

        goToLine(te, "11");
        assertEquals(text.indexOf("l10"), ed.getSelectionStart());
    }

    /** Where the decimal separator is a comma, the editor still opens and scrolls. */
    @Test
    public void scrollsWithACommaDecimalSeparator() {
        // The default locale is saved and restored in finally, so later tests do not inherit
        // German formatting even when an assertion fails.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            StringBuilder text = new StringBuilder("l1");
            for (int i = 2; i <= 100; i++) {
                text.append("\nl").append(i);
            }
            TextEditActivity te = open(record(Harness.write("long.txt", text.toString())));
            ScrollView scroll = (ScrollView) te.findViewById(R.id.scrollview);
            // After settle the scroll view must still sit at 500, so nothing the editor does on
            // scroll moves or breaks it.
            scroll.scrollTo(0, 500);
            Harness.settle();
            assertEquals(500, scroll.getScrollY());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The quick bar fades out 2 s after the finger lifts, stays hidden, and fades again after the next lift. */
    @Test
    public void quickBarFadesOutAfterEachLift() throws InterruptedException {
        Harness.launch();
        TextEditActivity te = open(new Intent());
        QuickScrollBar bar = (QuickScrollBar) te.findViewById(R.id.quick);
        // Two rounds check that the bar fades again after a second lift, not only after the first.
        for (int lift = 0; lift < 2; lift++) {
            // An ACTION_UP on the scroll view stands for the finger lifting; the fade thread, read
            // by reflection from the field callNoDrawDragBar, is joined so its wait is over before
            // settle runs what it posted.
            long t = SystemClock.uptimeMillis();
            te.findViewById(R.id.scrollview).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
            ((Thread) ReflectionHelpers.getField(bar, "callNoDrawDragBar")).join();
            Harness.settle();
            // After the fade the bar draws with alpha 0, and a window focus change must leave it
            // at 0.
            assertEquals(0, drawnAlpha(bar));
            te.onWindowFocusChanged(true);
            assertEquals(0, drawnAlpha(bar));
        }
    }

    /** Search selects the first match of the keyword; a keyword that is not there selects nothing. */
    @Test
    public void searchSelectsTheFirstMatch() {
        TextEditActivity te = open(record(Harness.write("s.txt", "one\ntwo\ntwo")));
        EditTextView ed = (EditTextView) te.findViewById(R.id.edit);
        ed.Search("two");
        // In "one\ntwo\ntwo" the first "two" spans 4 to 7; the later match at 8 is not chosen.
        assertEquals(4, ed.getSelectionStart());
        assertEquals(7, ed.getSelectionEnd());
        ed.Search("a keyword longer than the text");
        // A keyword that is not in the text collapses the selection to 0..0.
        assertEquals(0, ed.getSelectionStart());
        assertEquals(0, ed.getSelectionEnd());
    }

    /** The start, with f recorded as the file to open, as FileActivity records it. */
    private static Intent record(File f) {
        // launch resets the static paths and starts StartApp, so the record lands in the fresh
        // OpenFileSetting; the empty intent returned depends on that record.
        Harness.launch();
        ParseData record = new ParseData(ParseData.OpenFileSetting);
        record.WriteStructItem("OpenFile", "FileName", f.getName());
        record.WriteStructItem("OpenFile", "FilePath", f.getPath());
        return new Intent();
    }

    /**
     * Draws v on a Robolectric canvas and returns the alpha of the paint used for the last
     * rectangle drawn, so v must draw at least one rectangle.
     */
    private static int drawnAlpha(View v) {
        Canvas canvas = new Canvas();
        v.draw(canvas);
        return Color.alpha(shadowOf(canvas).getLastDrawnRect().paint.getColor());
    }

    @Test
    public void lineNumbersFollowTheSetting() {
        Harness.launch();
        // With default settings the edit view's left padding is 95; after showLine is written as
        // false, a newly opened editor gets 5.
        assertEquals(95, open(new Intent()).findViewById(R.id.edit).getPaddingLeft());
        Harness.settings().WriteStructItem("editor", "showLine", "false");
        assertEquals(5, open(new Intent()).findViewById(R.id.edit).getPaddingLeft());
    }

    private static TextEditActivity open(Intent intent) {
        // setup runs the activity through create, start, resume and visible; settling afterwards
        // lets its loading work finish before views are read.
        TextEditActivity te = Robolectric.buildActivity(TextEditActivity.class, intent).setup().get();
        Harness.settle();
        return te;
    }

    /** As the keyboard does: the caret is put at pos and the text goes in there. */
    private static void type(EditText ed, int pos, String text) {
        ed.setSelection(pos);
        ed.getText().insert(pos, text);
    }

    /**
     * Looks the item up by title in the toolbar's menu and calls onOptionsItemSelected directly;
     * an unknown title fails the test instead of passing silently.
     */
    private static void menu(TextEditActivity te, String title) {
        Menu m = ((Toolbar) te.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < m.size(); i++) {
            if (m.getItem(i).getTitle().equals(title)) {
                te.onOptionsItemSelected(m.getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static void goToLine(TextEditActivity te, String line) {
        // Opens the dialog through its menu item, finds the text field by walking the decor view,
        // enters the line and presses the positive button; settle lets the selection or toast that
        // results land.
        menu(te, "移行");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        field(dialog.getWindow().getDecorView()).setText(line);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
    }

    /**
     * Depth-first search that returns the first TextInputEditText under v, or null if there is
     * none.
     */
    private static TextInputEditText field(View v) {
        if (v instanceof TextInputEditText) {
            return (TextInputEditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextInputEditText f = field(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
