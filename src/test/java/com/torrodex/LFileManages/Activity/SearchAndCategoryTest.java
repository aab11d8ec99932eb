/*
 * Robolectric tests drive FileActivity's search bar and drawer categories only through its views,
 * on files written by Harness. The helpers find views by a depth-first walk, read the grid's
 * unwrapped adapter past its first two entries, and wait for work done off the UI thread.
 * searched() joins the search thread, read by reflection, and then settles the looper until the
 * footer stops showing its searching text. drawer() settles until the grid's first item changes.
 * searchTheFolder types queries, checks the match highlight, and swipes the bar to its second page
 * to tick whole-storage search. drawerCategories scans six media files with increasing
 * modification times and walks each category.
 */
package com.torrodex.LFileManages.Activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputEditText;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.torrodex.LFileManages.Harness;
import com.torrodex.LFileManages.Manages.SeeFileManages;
import com.torrodex.LFileManages.MediaProvider;
import com.torrodex.LFileManages.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test method runs on a fresh instance, so the fields below start null in every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")   // a tall screen: the whole list and its footer are laid out
public class SearchAndCategoryTest {

    /**
     * The activity under test; each test sets it before calling any helper, because every helper
     * reads it.
     */
    private FileActivity fa;
    /**
     * Cached on the first searched() call and reused for the rest of the test.
     */
    private TextView end;

    private CharSequence subtitle() {
        return ((Toolbar) fa.findViewById(R.id.toolbar)).getSubtitle();
    }

    private CharSequence title() {
        return ((Toolbar) fa.findViewById(R.id.toolbar)).getTitle();
    }

    /** The names the grid lists, without its two placeholders. */
    private List<String> listed() {
        // The grid's adapter is a wrapper, so this cast throws if a plain adapter is ever set;
        // unwrapping gives the raw item indices that start at 2.
        ListAdapter a = ((GridView) fa.findViewById(R.id.gridview)).getAdapter();
        a = ((WrapperListAdapter) a).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 2; i < a.getCount(); i++)
            names.add(((File) a.getItem(i)).getName());
        return names;
    }

    /**
     * Pre-order depth-first walk that returns the first match; a null text matches any view of the
     * type, and a non-null text casts to TextView, so type must then be a TextView kind.
     */
    private <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text)))
            return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private TextInputEditText searchField() {
        // The first text field in the whole window, or null while the search bar is not laid out.
        return find(fa.getWindow().getDecorView(), TextInputEditText.class, null);
    }

    private void type(String text) {
        // Every typed query waits on searched(), so the list asserted next reflects this text.
        searchField().setText(text);
        searched();
    }

    /**
     * Lets a search that has begun run to its end (the footer then no longer says it searches).
     * The search posts its matches to the UI thread as it finds them, so the list is laid out only after it ends.
     */
    private void searched() {
        // Reads the private searchManages field and then its thread field; the join waits at most
        // ten seconds.
        Thread search = ReflectionHelpers.getField(ReflectionHelpers.getField(fa, "searchManages"), "thread");
        try {
            search.join(10000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (end == null)
            end = fa.findViewById(R.id.endtext);   // the footer under the list, found while on screen
        // Settles at least once (i == 0), then up to 20 times in all while the footer still shows
        // its searching text.
        for (int i = 0; i < 20 && (i == 0 || end.getText().toString().equals("正在搜索中...")); i++)
            Harness.settle();
    }

    /** A finger put on the middle of v and moved up by dy pixels (down when negative), then lifted; 0 taps. */
    private void touch(View v, float dy) {
        // Touch coordinates are taken from the view's centre in window space, because the events
        // go to the decor view, which routes them down by position.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View screen = fa.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of dy/5 each, 20 ms apart: for dy = 100 the finger passes y-20, y-40 … y-100,
        // and lifts at 120 ms. With dy = 0 nothing moves, so the sequence acts as a tap.
        for (int k = 1; k <= 5; k++)
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x, y - dy * k / 5, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - dy, 0));
        Harness.settle();
    }

    private void openSearch() {
        Menu menu = ((Toolbar) fa.findViewById(R.id.toolbar)).getMenu();
        // Acts as a tap on the toolbar's search item; the same call both opens and closes the bar.
        menu.performIdentifierAction(R.id.search, 0);
        searched();
    }

    private void drawer(String title) {
        NavigationView nav = fa.findViewById(R.id.navigation);
        MenuBuilder menu = (MenuBuilder) nav.getMenu();
        // The adapter and its first item are captured before the tap, so the wait below can tell
        // when a new list has arrived.
        ListAdapter grid = ((WrapperListAdapter) ((GridView) fa.findViewById(R.id.gridview)).getAdapter())
                .getWrappedAdapter();
        Object shown = grid.getItem(0);
        // Every row with this title is tapped, not just the first.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().equals(title))
                menu.performItemAction(menu.getItem(i), 0);
        // A category's list comes from its worker thread: wait until the grid holds a new list.
        for (int i = 0; i < 20 && grid.getItem(0) == shown; i++)
            Harness.settle();
    }

    private String crumb() {
        LinearLayout path = fa.findViewById(R.id.pathlayout);
        // The last button in the path bar is the current crumb.
        return ((Button) path.getChildAt(path.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void searchTheFolder() {
        Harness.resetPaths();
        Harness.write("apple.txt", "");
        Harness.write("pineapple.md", "");
        Harness.write("banana.txt", "");
        Harness.write("fruit/apple2.txt", "");
        fa = Harness.startFileActivity().get();
        // The plain folder listing, used later to check that clearing or closing the search
        // restores it.
        List<String> folder = listed();

        openSearch();
        // "apple" matches apple.txt and pineapple.md but not fruit/apple2.txt, because only the
        // shown folder is searched until whole-storage search is ticked.
        type("apple");
        assertEquals(Arrays.asList("apple.txt", "pineapple.md"), listed());
        assertEquals("2个结果", subtitle().toString());
        Spanned name = (Spanned) find(fa.findViewById(R.id.gridview), TextView.class, "pineapple.md").getText();
        BackgroundColorSpan mark = name.getSpans(0, name.length(), BackgroundColorSpan.class)[0];
        // In "pineapple.md", "pine" is 4 characters and "apple" is 5, so the highlight spans [4,
        // 9).
        assertEquals(4, name.getSpanStart(mark));
        assertEquals(9, name.getSpanEnd(mark));

        type("apple.t");
        assertEquals(Arrays.asList("apple.txt"), listed());
        assertEquals("1个结果", subtitle().toString());

        // A swipe up over the middle of the field turns the bar to its second page, with the tick.
        ViewPager pager = find(fa.getWindow().getDecorView(), ViewPager.class, null);
        CheckBox all = find(pager, CheckBox.class, "全局搜索");
        // Swiping up by the pager's full height moves it to page 1, where the tick box sits.
        touch(searchField(), pager.getHeight());
        assertEquals(1, pager.getCurrentItem());
        touch(all, 0);
        // Ticking the box stores SdSearchFile as "true" in the settings file right away.
        assertEquals("true", Harness.settings().ReadStructItem("file", "SdSearchFile"));
        type("apple");
        // With whole-storage search on, apple2.txt inside fruit/ is found as well: 3 results.
        assertEquals(3, listed().size());
        assertTrue(listed().contains("apple2.txt"));
        assertEquals("3个结果", subtitle().toString());

        // A swipe down turns back to the field, and a tap on it gives it the focus for typing.
        touch(all, -pager.getHeight());
        assertEquals(0, pager.getCurrentItem());
        touch(searchField(), 0);
        assertTrue(searchField().hasFocus());
        // Empty text ends the search and shows the folder again.
        type("");
        assertEquals(folder, listed());

        type("banana");
        assertEquals(Arrays.asList("banana.txt"), listed());
        // onKeyDown is called directly, not dispatched, then the looper is settled so the list is
        // rebuilt.
        fa.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Harness.settle();
        assertEquals(folder, listed());
        // Opened again, the bar searches its kept text at once.
        openSearch();
        assertEquals(Arrays.asList("banana.txt"), listed());
        // Closed and at once opened again, while it still slides away: the bar comes back.
        ((Toolbar) fa.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.search, 0);
        openSearch();
        assertEquals(Arrays.asList("banana.txt"), listed());
        assertNotNull(searchField());
    }

    @Test
    public void drawerCategories() {
        Harness.resetPaths();
        MediaProvider media = MediaProvider.register();
        String[] names = {"old.png", "new.jpg", "song.mp3", "clip.mp4", "note.txt", "pack.zip"};
        for (int i = 0; i < names.length; i++) {
            File f = Harness.write("m/" + names[i], "x");
            // Each file is one minute newer than the one before it (old.png oldest, pack.zip
            // newest), which fixes the newest-first orders asserted below.
            f.setLastModified(1500000000000L + i * 60000L);
            media.scan(f);
        }
        fa = Harness.startFileActivity().get();

        drawer("图片管理");
        // Pictures are listed newest first: new.jpg (i = 1) before old.png (i = 0).
        assertEquals(Arrays.asList("new.jpg", "old.png"), listed());
        assertEquals("图片", title().toString());
        assertEquals("  图片 /", crumb());
        // Picking the same category again must keep the same list.
        drawer("图片管理");
        assertEquals(Arrays.asList("new.jpg", "old.png"), listed());

        drawer("音乐管理");
        assertEquals(Arrays.asList("song.mp3"), listed());
        drawer("视频管理");
        assertEquals(Arrays.asList("clip.mp4"), listed());
        drawer("文本管理");
        assertEquals(Arrays.asList("note.txt"), listed());
        drawer("压缩包管理");
        assertEquals(Arrays.asList("pack.zip"), listed());
        assertEquals("  压缩包 /", crumb());
        drawer("最近文件");
        // Recent files are the reverse of the write order, newest first.
        assertEquals(Arrays.asList("pack.zip", "note.txt", "clip.mp4", "song.mp3", "new.jpg", "old.png"), listed());
        assertEquals("最近文件", title().toString());

        drawer("图片管理");
        openSearch();
        type("old");
        assertEquals(Arrays.asList("old.png"), listed());
        assertEquals("1个结果", subtitle().toString());
        fa.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Harness.settle();
        assertEquals(Arrays.asList("new.jpg", "old.png"), listed());

        GridView grid = fa.findViewById(R.id.gridview);
        // The tap is expected to land on old.png, the second picture in the list, as the extras
        // below confirm.
        grid.performItemClick(null, 3, 3);
        Intent photo = shadowOf(fa).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("old.png", photo.getStringExtra("photoname"));
        // The photo list holds both pictures of the category, not just the tapped one.
        assertEquals(2, photo.getStringArrayListExtra("photolist").size());

        drawer("内置储存");
        assertEquals("内置储存", title().toString());
        assertTrue(listed().contains("m"));
        // Going back to internal storage resets the static see mode to plain file browsing.
        assertEquals(SeeFileManages.SeeFile, SeeFileManages.getSeeMode());
    }
}
