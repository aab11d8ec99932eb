/*
 * Runs MusicService under Robolectric with ShadowMediaPlayer. Each song is a file in the test
 * storage Music folder whose Uri is registered as 60-second media. The service is started with an
 * intent giving the open mode, action and song path. Open mode "0" builds the playlist from the
 * song's folder, while "1" takes the musiclist extra as given. Tests step with previous and next,
 * advance the main looper to reach a song's end or a scheduled error, and read the current song
 * and play state.
 */
package com.torrodex.LFileManages.FileShow;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.torrodex.LFileManages.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    /**
     * The folder's songs bucketed by first letter A to Z in either case, names not starting with one
     * first; the music category's list as given.
     */
    @Test
    public void playlistOrderAndWrap() {
        Harness.startFileActivity();
        for (String name : new String[]{"b.mp3", "Z.mp3", "a2.mp3", "_x.mp3", "Apple.mp3", "1.mp3"})
            song("Music/" + name);
        // The text file in the same folder must not join the playlist; with six songs, five nexts
        // from 1.mp3 cover every other one.
        Harness.write("Music/notes.txt", "x");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the service creates is collected, so the older ones can be checked as
        // released.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(shadow));
        Intent i = new Intent().putExtra("openmode", "0").putExtra("action", "start").putExtra("musicpath", path("1.mp3"));
        ServiceController<MusicService> c = Robolectric.buildService(MusicService.class, i).create().startCommand(0, 1);
        MusicService s = c.get();
        assertEquals("1.mp3", s.getMusicName());

        // previous wraps from the first song to the last, next from the last to the first
        s.previous();
        assertEquals("Z.mp3", s.getMusicName());
        s.next();
        assertEquals("1.mp3", s.getMusicName());
        // From 1.mp3 the five nexts visit _x.mp3, then names by letter A to Z ignoring case
        // (Apple, a2, b), with Z.mp3 last.
        List<String> order = new ArrayList<>();
        for (int k = 0; k < 5; k++) {
            s.next();
            order.add(s.getMusicName());
        }
        assertEquals(Arrays.asList("_x.mp3", "Apple.mp3", "a2.mp3", "b.mp3", "Z.mp3"), order);

        // Mode "1" with the list [b, 1]: playback starts at 1.mp3 and next moves to b.mp3.
        i = new Intent().putExtra("openmode", "1").putExtra("action", "start").putExtra("musicpath", path("1.mp3"))
                .putStringArrayListExtra("musiclist", new ArrayList<>(Arrays.asList(path("b.mp3"), path("1.mp3"))));
        c.withIntent(i).startCommand(0, 2);
        assertEquals("1.mp3", s.getMusicName());
        s.next();
        assertEquals("b.mp3", s.getMusicName());
        // Idling 60 s, the length of each registered song, lets b.mp3 finish, and the service goes
        // on to 1.mp3 by wrapping round the two-song list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
        assertEquals("1.mp3", s.getMusicName());
        // Each player left behind by start, previous, next or a song's end has been released.
        for (ShadowMediaPlayer p : players.subList(0, players.size() - 1))
            assertEquals(ShadowMediaPlayer.State.END, p.getState());
        // Stops playback before the last settle.
        s.setPlay(false);
        Harness.settle();
    }

    /** A song that fails gives way to the next one; a lone song plays on after next and stops when it fails. */
    @Test
    public void failingSongs() {
        Harness.startFileActivity();
        // a.mp3 fails 1 s in; idling 1.5 s reaches the error, and b.mp3 then plays.
        song("Music/a.mp3").scheduleErrorAtOffset(1000, 1, 0);
        song("Music/b.mp3");
        song("Music/c.mp3");
        Intent i = new Intent().putExtra("openmode", "0").putExtra("action", "start").putExtra("musicpath", path("a.mp3"));
        ServiceController<MusicService> c = Robolectric.buildService(MusicService.class, i).create().startCommand(0, 1);
        MusicService s = c.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("b.mp3", s.getMusicName());
        assertTrue(s.getIsPlay());

        // A one-song list whose song fails at 1 s: next keeps it playing, and once the error is
        // reached playback stops, as there is no other song.
        song("Music/x.mp3").scheduleErrorAtOffset(1000, 1, 0);
        i = new Intent().putExtra("openmode", "1").putExtra("action", "start").putExtra("musicpath", path("x.mp3"))
                .putStringArrayListExtra("musiclist", new ArrayList<>(Arrays.asList(path("x.mp3"))));
        c.withIntent(i).startCommand(0, 2);
        s.next();
        assertTrue(s.getIsPlay());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(s.getIsPlay());
        Harness.settle();
    }

    /** The next song cannot be opened: a toast says so, and next goes on to a song that can. */
    @Test
    public void unopenableNextSong() {
        Harness.startFileActivity();
        song("Music/a.mp3");
        // b.mp3 holds plain text and gets no media info registered, so it cannot be opened as a
        // song.
        Harness.write("Music/b.mp3", "not music");
        Intent i = new Intent().putExtra("openmode", "0").putExtra("action", "start").putExtra("musicpath", path("a.mp3"));
        MusicService s = Robolectric.buildService(MusicService.class, i).create().startCommand(0, 1).get();
        // 61 s is past a.mp3's 60 s length, so the service tries b.mp3 and shows a toast naming
        // the exception.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61000));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Exception"));
        // After the failed b.mp3, next lands back on a.mp3, which plays.
        s.next();
        assertEquals("a.mp3", s.getMusicName());
        assertTrue(s.getIsPlay());
        s.setPlay(false);
        Harness.settle();
    }

    private static String path(String name) {
        // Full path of a song in the Music folder of the test storage root.
        return new File(Harness.root(), "Music/" + name).getPath();
    }

    /**
     * Writes the file with its relative path as content and registers media info of 60000 ms with
     * no preparation delay for its file Uri; the info is returned so a test can schedule errors on
     * it.
     */
    private static ShadowMediaPlayer.MediaInfo song(String rel) {
        File f = Harness.write(rel, rel);
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(f)), info);
        return info;
    }
}
