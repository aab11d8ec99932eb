package com.torrodex.LFileManages.FileShow;

import android.content.Intent;
import android.net.Uri;

import com.torrodex.LFileManages.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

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
        Harness.write("Music/notes.txt", "x");
        Intent i = new Intent().putExtra("openmode", "0").putExtra("action", "start").putExtra("musicpath", path("1.mp3"));
        ServiceController<MusicService> c = Robolectric.buildService(MusicService.class, i).create().startCommand(0, 1);
        MusicService s = c.get();
        assertEquals("1.mp3", s.getMusicName());

        // previous wraps from the first song to the last, next from the last to the first
        s.previous();
        assertEquals("Z.mp3", s.getMusicName());
        s.next();
        assertEquals("1.mp3", s.getMusicName());
        List<String> order = new ArrayList<>();
        for (int k = 0; k < 5; k++) {
            s.next();
            order.add(s.getMusicName());
        }
        assertEquals(Arrays.asList("_x.mp3", "Apple.mp3", "a2.mp3", "b.mp3", "Z.mp3"), order);

        i = new Intent().putExtra("openmode", "1").putExtra("action", "start").putExtra("musicpath", path("1.mp3"))
                .putStringArrayListExtra("musiclist", new ArrayList<>(Arrays.asList(path("b.mp3"), path("1.mp3"))));
        c.withIntent(i).startCommand(0, 2);
        assertEquals("1.mp3", s.getMusicName());
        s.next();
        assertEquals("b.mp3", s.getMusicName());
        s.setPlay(false);
    }

    private static String path(String name) {
        return new File(Harness.root(), "Music/" + name).getPath();
    }

    private static void song(String rel) {
        File f = Harness.write(rel, rel);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(f)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }
}
