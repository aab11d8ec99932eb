/*
 * Opens the photo viewer and the music player from taps in FileActivity and checks what they show.
 * A photo tap's next started intent builds PhotoActivity, whose index and name texts and pager
 * pages are read, while photoStartIndex builds the intents itself for both open modes. For music
 * the test takes the host's part: hostMusicService must run before the tap so that FileActivity's
 * bind gets the service's binder. runStarts must follow each start so that the service receives
 * the intent and is listed as running. ShadowMediaPlayer is given each song's length before
 * playback, which lets the clock end a song.
 */
package com.torrodex.LFileManages.Activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.shizhefei.view.largeimage.LargeImageView;
import com.torrodex.LFileManages.FileShow.MusicService;
import com.torrodex.LFileManages.FileShow.PhotoFragment;
import com.torrodex.LFileManages.Harness;
import com.torrodex.LFileManages.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo viewer and the music player, started from a tap in FileActivity. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAndMusicTest {

    /**
     * Base64 text that image() decodes and writes as a file's bytes; the PNG text also serves for
     * the file named .jpg.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    private static final String GIF = "R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built in hostMusicService and null until then; runStarts and the playing-state checks use
     * it.
     */
    private ServiceController<MusicService> service;

    @Test
    public void viewPhotos() throws Exception {
        // Only the three images count as photos and notes.txt is left out, so b.gif is 2 of 3 in
        // the name order a, b, c.
        image("Pictures/c.jpg", PNG);
        image("Pictures/a.png", PNG);
        image("Pictures/b.gif", GIF);
        Harness.write("Pictures/notes.txt", "x");
        ActivityController<FileActivity> c = Harness.startFileActivity();
        tap(c.get(), "Pictures");
        tap(c.get(), "b.gif");
        // The intent that FileActivity started is taken from its shadow and used to build the
        // viewer, since Robolectric records started activities instead of launching them.
        PhotoActivity p = Robolectric.buildActivity(PhotoActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        Harness.settle();
        assertEquals("2/3", text(p, R.id.indexttext));
        assertEquals("b.gif", text(p, R.id.nametext));

        // The gif's page shows it through Glide in the plain ImageView, the others in LargeImageView.
        View gif = page(p, "b.gif");
        assertNull(gif.findViewById(R.id.imageView));
        // Glide keeps its request as the target view's tag, so a Request tag on gifView shows the
        // gif went to Glide.
        assertTrue(gif.findViewById(R.id.gifView).getTag() instanceof Request);
        assertTrue(page(p, "a.png").findViewById(R.id.imageView) instanceof LargeImageView);

        swipeLeft(p.findViewById(R.id.viewpager));
        Harness.settle();
        assertEquals("3/3", text(p, R.id.indexttext));
        assertEquals("c.jpg", text(p, R.id.nametext));

        View photo = page(p, "c.jpg").findViewById(R.id.imageView);
        assertTrue(photo instanceof LargeImageView);
        photo.performClick();
        Harness.settle();
        // The exact alpha checks need the fades to have ended in the settle: one tap hides the
        // cover and the name, and the next brings the cover back to 0.3 and the name to 1.
        assertEquals(0f, p.findViewById(R.id.cover).getAlpha(), 0f);
        assertEquals(0f, p.findViewById(R.id.nametext).getAlpha(), 0f);
        photo.performClick();
        Harness.settle();
        assertEquals(0.3f, p.findViewById(R.id.cover).getAlpha(), 0f);
        assertEquals(1f, p.findViewById(R.id.nametext).getAlpha(), 0f);
    }

    /** Folder mode finds the tapped file in the sorted folder; list mode matches the name, the last match winning. */
    @Test
    public void photoStartIndex() throws Exception {
        Harness.launch();
        // Times in ms are chosen so that time order differs from name order: a 1000000, c 2000000,
        // b 3000000.
        image("Pics/b.png", PNG).setLastModified(3000000);
        image("Pics/a.png", PNG).setLastModified(1000000);
        image("Pics/c.gif", GIF).setLastModified(2000000);
        image("Pics/.hidden.png", PNG);
        Harness.write("Pics/notes.txt", "x");
        String folder = new File(Harness.root(), "Pics").getPath() + "/";
        Intent i = new Intent().putExtra("openmode", "0").putExtra("photopath", folder).putExtra("photoname", "c.gif");
        // Folder mode with the default sort lists a.png, b.png and c.gif in name order, without
        // the hidden file or notes.txt, so c.gif is 3/3.
        assertEquals("3/3 c.gif", startIndex(i));
        Harness.settings().WriteStructItem("file", "fileSortType", "SORT_TIME");
        // Under SORT_TIME the order is newest first, b (3000000), c (2000000), a (1000000), so
        // c.gif is 2/3; the hidden file keeps the time it was written, later than all three, so it
        // leads at 1/4 once hidden files are shown, with SORT_TIME still set.
        assertEquals("2/3 c.gif", startIndex(i));
        // With hidden files shown in the list, a tapped hidden photo is shown too.
        Harness.settings().WriteStructItem("file", "showHideFile", "true");
        assertEquals("1/4 .hidden.png", startIndex(i.putExtra("photoname", ".hidden.png")));

        // List mode uses the paths as given, even one outside the folder; a.png appears twice, and
        // the match on /x/a.png, later in the list, gives 3/3.
        i = new Intent().putExtra("openmode", "1").putStringArrayListExtra("photolist",
                new ArrayList<>(Arrays.asList(folder + "a.png", folder + "b.png", "/x/a.png")));
        assertEquals("3/3 a.png", startIndex(i.putExtra("photoname", "a.png")));
        // With no matching name the viewer opens at the first entry and shows that entry's name.
        assertEquals("1/3 a.png", startIndex(i.putExtra("photoname", "none.png")));
    }

    @Test
    public void playMusic() {
        for (String name : new String[]{"b.mp3", "a.mp3", "c.mp3"}) {
            // Harness.write returns the file, whose Uri keys the media info: 60000 ms long, with
            // no preparation delay.
            File f = Harness.write("Music/" + name, name);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(f)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ActivityController<FileActivity> c = Harness.startFileActivity();
        hostMusicService();
        tap(c.get(), "Music");
        tap(c.get(), "b.mp3");
        runStarts();
        FileActivity a = c.get();
        assertTrue(FileActivity.musicbar.isShow());
        assertEquals("b.mp3", text(a, R.id.musicname));
        assertTrue(service.get().getIsPlay());
        DiscreteSeekBar seek = (DiscreteSeekBar) a.findViewById(R.id.seekbar);
        assertTrue(seek.getProgress() > 0);

        // Half way along the bar is half the song's 60 s; the player goes there and the bar follows it.
        drag(seek, 0.5f);
        // The bar jumps to 30000 at once; after the settle the player has run on from there, so
        // the progress lies between 30000 and 35000.
        assertEquals(30000, seek.getProgress());
        Harness.settle();
        assertTrue(seek.getProgress() > 30000 && seek.getProgress() < 35000);

        a.findViewById(R.id.play).performClick();
        assertFalse(service.get().getIsPlay());
        Harness.settle();
        // While paused, the progress stays the same across two settles.
        int paused = seek.getProgress();
        Harness.settle();
        assertEquals(paused, seek.getProgress());
        a.findViewById(R.id.play).performClick();
        assertTrue(service.get().getIsPlay());

        // The songs were written in the order b, a, c but are stepped through in name order: from
        // b, next gives c, and two previous give a.
        a.findViewById(R.id.next).performClick();
        assertEquals("c.mp3", text(a, R.id.musicname));
        a.findViewById(R.id.previous).performClick();
        a.findViewById(R.id.previous).performClick();
        assertEquals("a.mp3", text(a, R.id.musicname));

        // When a song ends the next one plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
        assertEquals("b.mp3", text(a, R.id.musicname));
        assertTrue(service.get().getIsPlay());

        // The search bar takes the music bar's place; the back key brings the music bar back.
        Toolbar toolbar = (Toolbar) a.findViewById(R.id.toolbar);
        // The menu item is passed straight to onOptionsItemSelected rather than clicked.
        a.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.search));
        Harness.settle();
        assertFalse(FileActivity.musicbar.isShow());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Harness.settle();
        assertTrue(FileActivity.musicbar.isShow());
        // The same at once, while the music bar still slides away: it comes back and stays.
        a.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.search));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Harness.settle();
        assertNotNull(a.findViewById(R.id.musicname));

        // A recreated FileActivity finds the service running, shows the bar and binds it again.
        c.recreate();
        // The rebuilt activity starts the service again, and runStarts delivers that start so the
        // bar shows the running song and the progress moves on.
        runStarts();
        a = c.get();
        assertTrue(FileActivity.musicbar.isShow());
        assertEquals("b.mp3", text(a, R.id.musicname));
        assertTrue(service.get().getIsPlay());
        seek = (DiscreteSeekBar) a.findViewById(R.id.seekbar);
        int before = seek.getProgress();
        Harness.settle();
        assertTrue(seek.getProgress() > before);

        a.findViewById(R.id.close).performClick();
        Harness.settle();
        assertFalse(service.get().getIsPlay());
        // Closing both stops playback and stops the service, which the application shadow records.
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertFalse(FileActivity.musicbar.isShow());
        assertNull(a.findViewById(R.id.musicname));
    }

    /** The host's part: the service the system creates for FileActivity's bind; each bind gets its binder. */
    private void hostMusicService() {
        // Only create() runs here; the binder returned by onBind is registered for MusicService's
        // component, so FileActivity's bindService calls receive it.
        service = Robolectric.buildService(MusicService.class, new Intent(app, MusicService.class)).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.get().onBind(service.getIntent()));
    }

    /** The host's part: the app's last startService reaches onStartCommand, and the service is then listed as running. */
    private void runStarts() {
        // Only the last started intent is delivered, with flags 0 and start id 1; the list is
        // cleared so the next call sees only newer starts, and an empty list fails at get.
        List<Intent> started = shadowOf(app).getAllStartedServices();
        shadowOf(app).clearStartedServices();
        service.withIntent(started.get(started.size() - 1)).startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, MusicService.class);
        // The ActivityManager shadow then lists MusicService as running, so a recreated
        // FileActivity finds it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        Harness.settle();
    }

    private static String startIndex(Intent i) {
        // A new activity is built on each call, so settings written in between are read when it is
        // created.
        PhotoActivity p = Robolectric.buildActivity(PhotoActivity.class, i).setup().get();
        return text(p, R.id.indexttext) + " " + text(p, R.id.nametext);
    }

    private static View page(PhotoActivity p, String name) {
        // A page matches when its fragment's photopath argument ends in "/" plus the name, so
        // a.png does not match ba.png; it throws when no created page has that name.
        for (Fragment f : p.getSupportFragmentManager().getFragments())
            if (f instanceof PhotoFragment && f.getArguments().getString("photopath").endsWith("/" + name))
                return f.getView();
        throw new AssertionError("no page " + name);
    }

    private static void tap(FileActivity a, String name) {
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        // Like row() in the file tests, the search starts at adapter position 2; a null view is
        // passed with the position as the id.
        for (int i = 2; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof File && ((File) item).getName().equals(name)) {
                grid.performItemClick(null, i, i);
                Harness.settle();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** A finger drawn from the right edge far past the left one: the pager follows it to the next page. */
    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        // From 90% of the width the finger moves 20% every 20 ms, so the 10th move is at 0.9 − 2.0
        // = −1.1 widths after 200 ms, and the up follows at the same x after 220 ms.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * 0.9f, y, 0));
        for (int k = 1; k <= 10; k++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, v.getWidth() * (0.9f - 0.2f * k), y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, v.getWidth() * -1.1f, y, 0));
    }

    private static void drag(View v, float to) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        // Down at x 0, halfway there at 50 ms and up at width × to after 100 ms; for 0.5 the
        // finger ends at half the bar, read as 30000 of 60000.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, v.getWidth() * to / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, v.getWidth() * to, y, 0));
    }

    private static File image(String rel, String base64) throws Exception {
        File f = new File(Harness.root(), rel);
        // Parent folders are made first, and the file is returned so callers can set its
        // modification time.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), Base64.getDecoder().decode(base64));
        return f;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
