/*
 * Checks SearchFileManages on a fixed tree of files under the Harness root. A search takes a plain
 * or regular-expression key and looks either in the folder itself or three levels down. The shared
 * listener turns each end event into a sorted list of paths relative to the root and puts it on a
 * queue; end() waits up to ten seconds for the next one. Stop events are counted. endDelay holds
 * the listener inside its end event, so that a test can stop or restart a search that has not yet
 * left its end phase.
 */
package com.torrodex.LFileManages.Manages;

import android.app.Activity;

import com.torrodex.LFileManages.Activity.TestActivity;
import com.torrodex.LFileManages.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SearchFileManagesTest {

    private Activity activity;
    /**
     * A blocking queue lets the test thread wait for end events that the search fires on its own
     * thread.
     */
    private final LinkedBlockingQueue<List<String>> ends = new LinkedBlockingQueue<>();
    /**
     * Counts onStopEvent calls over the whole test.
     */
    private final AtomicInteger stops = new AtomicInteger();
    /** How long the listener takes over an end event, after recording it. */
    private volatile long endDelay;

    private final SearchFileManages.onMatchingEvent listener = new SearchFileManages.onMatchingEvent() {
        @Override
        public void onStartEvent() {
        }

        @Override
        public void onMatchingEvent(File file) {
        }

        @Override
        public void onMatchingOneFolderEvent(List<File> fileList) {
        }

        @Override
        public void onMatchingEnd(List<File> fileList) {
            List<String> names = new ArrayList<>();
            for (File f : new ArrayList<>(fileList))
                names.add(f.getPath().substring(Harness.root().getPath().length() + 1));
            // Sorting makes each expected list independent of the order in which files are found.
            Collections.sort(names);
            ends.add(names);
            try {
                // The sleep comes after the list is queued, so the test can go on while this event
                // is still running.
                Thread.sleep(endDelay);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onStopEvent() {
            stops.incrementAndGet();
        }
    };

    @Before
    public void setUp() {
        Harness.launch();   // setting.txt with its defaults (hidden files not shown)
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        Harness.write("apple.txt", "");
        Harness.write("pineapple.md", "");
        // None of the expected lists below includes Apple.TXT or .apple.
        Harness.write("Apple.TXT", "");
        Harness.write("banana.txt", "");
        Harness.write(".apple", "");
        Harness.write("fruit/apple2.txt", "");
        Harness.write("a/b/c/apple3.txt", "");
        // apple3.txt is three folders deep and is found by the whole-storage search; apple4.txt is
        // four deep and is not.
        Harness.write("a/b/c/d/apple4.txt", "");
    }

    private SearchFileManages search(String key, boolean wholeStorage) {
        SearchFileManages s = new SearchFileManages(Harness.root().getPath(), key, wholeStorage, activity);
        s.setOnMatchingListener(listener);
        return s;
    }

    private List<String> end() throws InterruptedException {
        // Null means no end event within ten seconds; it becomes an assertion failure instead of a
        // NullPointerException later.
        List<String> names = ends.poll(10, TimeUnit.SECONDS);
        if (names == null)
            throw new AssertionError("the search never ended");
        return names;
    }

    @Test
    public void plainAndPatternKeysInTheFolder() throws Exception {
        search("apple", false).start();
        // A folder search lists only the root's own files, so fruit/apple2.txt is not included.
        assertEquals(Arrays.asList("apple.txt", "pineapple.md"), end());

        // The key acts as a pattern: it matches apple.txt and banana.txt but not pineapple.md,
        // which has the wrong first letter and extension.
        search("^[ab].*\\.txt$", false).start();
        assertEquals(Arrays.asList("apple.txt", "banana.txt"), end());
    }

    @Test
    public void wholeStorageGoesThreeLevelsDown() throws Exception {
        search("apple", true).start();
        // Three levels down takes in fruit/apple2.txt and a/b/c/apple3.txt, but not
        // a/b/c/d/apple4.txt.
        assertEquals(Arrays.asList("a/b/c/apple3.txt",
                "apple.txt", "fruit/apple2.txt", "pineapple.md"), end());
    }

    @Test
    public void stopAndRestart() throws Exception {
        SearchFileManages s = search("apple", false);
        s.start();
        assertEquals(Arrays.asList("apple.txt", "pineapple.md"), end());
        // Waits until the worker has exited, so the stop below finds nothing running.
        finished(s);
        s.stop();   // nothing runs: nothing to stop
        assertEquals(0, stops.get());

        // A finished search starts again with a new key.
        s.setKey("banana");
        s.start();
        assertEquals(Arrays.asList("banana.txt"), end());
        finished(s);

        // A running search is stopped; the next start searches afresh.
        s.start();
        s.stop();
        // Exactly one stop event for the running search, and isStopRun reads false once stop has
        // returned.
        assertEquals(1, stops.get());
        assertFalse(s.isStopRun());
        Harness.settle();
        // Drops any end event that the stopped run still queued, so end() reads the next search.
        ends.clear();
        s.setKey("pine");
        s.start();
        assertEquals(Arrays.asList("pineapple.md"), end());
    }

    @Test
    public void manyMatchesAllArriveAndARestartRunsToItsEnd() throws Exception {
        for (int i = 0; i < 1000; i++)
            Harness.write("many/m" + i, "");
        SearchFileManages s = new SearchFileManages(new File(Harness.root(), "many").getPath(), "m", false, activity);
        s.setOnMatchingListener(listener);
        s.start();
        // All 1000 matches arrive in a single end list.
        assertEquals(1000, end().size());
        finished(s);

        // Stopped while it is still ending, the old search doesn't cut the next one short.
        endDelay = 100;
        s.start();
        assertEquals(1000, end().size());
        s.stop();
        endDelay = 0;
        s.start();
        assertEquals(1000, end().size());
    }

    /** The worker thread outlives its end event by a moment. */
    private static void finished(SearchFileManages s) {
        // Waits at most 20 settles and does not fail if the thread is still alive after them.
        for (int i = 0; i < 20 && s.isAlive(); i++)
            Harness.settle();
    }
}
