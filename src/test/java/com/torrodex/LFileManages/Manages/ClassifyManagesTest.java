/*
 * Checks that each ClassifyManages query (Images, Music, Video, Text, Zip, RecentChanges) lists
 * the files of its kind, newest first. Each test registers a MediaProvider, writes files with
 * fixed modification seconds and scans them into the provider. It then starts one query at a time
 * and reads the list that the shared listener stores in result. The query and the assertions read
 * the same field, so names() clears result before each start and waits until the stop event fills
 * it.
 */
package com.torrodex.LFileManages.Manages;

import android.app.Activity;

import com.torrodex.LFileManages.Activity.TestActivity;
import com.torrodex.LFileManages.Harness;
import com.torrodex.LFileManages.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ClassifyManagesTest {

    private Activity activity;
    private MediaProvider media;
    /**
     * Null until a query's stop event hands over its list, and reset to null by names() before
     * every query.
     */
    private List<File> result;

    private final ClassifyManages.OnClassifyEvent listener = new ClassifyManages.OnClassifyEvent() {
        @Override
        public void onClassifyStartEvent() {
        }

        @Override
        public void onClassifyStopEvent(List<File> list) {
            result = list;
        }

        @Override
        public void onClassifyEvent() {
        }
    };

    @Before
    public void setUp() {
        Harness.resetPaths();
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Each test registers a new provider, so the files it knows start empty and only this
        // test's scans are listed.
        media = MediaProvider.register();
    }

    /** A file modified at the given second, known to the MediaStore. */
    private void file(String rel, long second) {
        File f = Harness.write(rel, rel);
        // setLastModified takes milliseconds, and the provider stores lastModified/1000 as
        // date_modified, so second 5000 is stored as 5000.
        f.setLastModified(second * 1000);
        // A file that is written but not scanned is absent from every query.
        media.scan(f);
    }

    /** Starts one query and gives the names it lists, once the list reached the UI thread. */
    private List<String> names(Runnable start) {
        result = null;
        start.run();
        // At most 20 settles. If the list still has not arrived, result stays null and the loop
        // below throws NullPointerException, which fails the test.
        for (int i = 0; i < 20 && result == null; i++)
            Harness.settle();
        List<String> names = new ArrayList<>();
        for (File f : result)
            names.add(f.getName());
        return names;
    }

    @Test
    public void eachQueryListsItsTypeNewestFirst() {
        file("a/old.png", 1000);
        file("b/new.jpg", 5000);
        file("mid.png", 3000);
        file("song0.mp3", 1100);
        file("song1.mp3", 4100);
        file("clip.mp4", 2200);
        file("note.txt", 2300);
        file("page.html", 4300);
        file("app.apk", 4400);
        file("pack.zip", 1500);
        file("old.rar", 900);

        // Both png and jpg fall in the image family, ordered by second: 5000, 3000, 1000. The
        // folders a/ and b/ play no part in the order.
        assertEquals(Arrays.asList("new.jpg", "mid.png", "old.png"),
                names(() -> ClassifyManages.Images.createClassify(activity).setOnClassifyEvent(listener).start()));
        assertEquals(Arrays.asList("song1.mp3", "song0.mp3"),
                names(() -> ClassifyManages.Music.createClassify(activity).setOnClassifyEvent(listener).start()));
        assertEquals(Arrays.asList("clip.mp4"),
                names(() -> ClassifyManages.Video.createClassify(activity).setOnClassifyEvent(listener).start()));
        // html (4300) comes before txt (2300). Both are text types, and the files of the other
        // types are not listed.
        assertEquals(Arrays.asList("page.html", "note.txt"),
                names(() -> ClassifyManages.Text.createClassify(activity).setOnClassifyEvent(listener).start()));
        // zip (1500) comes before rar (900). app.apk is not in this list, though its type is an
        // application type too.
        assertEquals(Arrays.asList("pack.zip", "old.rar"),
                names(() -> ClassifyManages.Zip.createClassify(activity).setOnClassifyEvent(listener).start()));
        // All eleven files, whatever their type, by descending second: 5000, 4400, 4300, 4100,
        // 3000, 2300, 2200, 1500, 1100, 1000, 900.
        assertEquals(Arrays.asList("new.jpg", "app.apk", "page.html", "song1.mp3", "mid.png", "note.txt",
                "clip.mp4", "pack.zip", "song0.mp3", "old.png", "old.rar"),
                names(() -> ClassifyManages.RecentChanges.createClassify(activity).setOnClassifyEvent(listener).start()));
    }

    @Test
    public void emptyAndRecentLimit() {
        // No text or archive at all: the empty cursor gives an empty list.
        file("only.png", 100);
        assertEquals(new ArrayList<String>(),
                names(() -> ClassifyManages.Text.createClassify(activity).setOnClassifyEvent(listener).start()));
        assertEquals(new ArrayList<String>(),
                names(() -> ClassifyManages.Zip.createClassify(activity).setOnClassifyEvent(listener).start()));

        // Recent files stop at 199, the newest ones.
        for (int i = 0; i < 205; i++)
            file("r/" + i + ".txt", 1000 + i);
        // 205 text files at seconds 1000 to 1204, plus only.png at second 100.
        List<String> recent = names(() -> ClassifyManages.RecentChanges.createClassify(activity)
                .setOnClassifyEvent(listener).start());
        assertEquals(199, recent.size());
        assertEquals("204.txt", recent.get(0));
        // 199 files from 204.txt down to 6.txt (204 - 6 + 1 = 199), so 0.txt to 5.txt and only.png
        // are cut.
        assertEquals("6.txt", recent.get(198));
    }
}
