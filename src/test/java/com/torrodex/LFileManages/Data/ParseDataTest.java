/*
 * Checks ParseData and ParseArray against files in the test storage folder. Each test writes
 * through one instance and reads back through a new one on the same path, so the asserts see what
 * reached the file. Before each test the paths are reset and s.txt is rewritten with a single
 * newline. The struct tests cover adding, reading, writing and deleting keys and where a struct or
 * key ends. The array tests cover adding, inserting, setting, removing and listing entries.
 */
package com.torrodex.LFileManages.Data;

import com.torrodex.LFileManages.Harness;
import com.torrodex.LFileManages.Tool.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules setting.txt, OpenFile.txt and collection.txt rest on. */
@RunWith(RobolectricTestRunner.class)
public class ParseDataTest {

    /**
     * Path of s.txt, written again before each test.
     */
    private String path;

    @Before
    public void file() {
        Harness.resetPaths();
        // Holds a lone newline, not nothing; the empty file is checked on its own in the last
        // test.
        path = Harness.write("s.txt", "\n").getPath();
    }

    @Test
    public void structItemsAreAddedReadWrittenAndDeleted() {
        ParseData p = new ParseData(path);
        p.addStruct("a");
        p.addStructItem("a", "k", "v");
        p.addStructItem("a", "other", "x y");
        p.addStruct("b");
        p.addStructItem("b", "k", "w");

        // A fresh instance reads the file again, so these asserts check what was written.
        ParseData q = new ParseData(path);
        assertTrue(q.ExistStruct("b"));
        assertFalse(q.ExistStruct("c"));
        assertTrue(q.ExistStructItem("a", "other"));
        assertEquals("v", q.ReadStructItem("a", "k"));
        assertEquals("x y", q.ReadStructItem("a", "other"));
        assertEquals("w", q.ReadStructItem("b", "k"));
        // A missing key in an existing struct reads as null.
        assertNull(q.ReadStructItem("a", "missing"));

        assertTrue(q.WriteStructItem("a", "k", "new"));
        // Writing a key that is absent does not create it, as the null read on r shows.
        q.WriteStructItem("a", "missing", "z");
        q.DeleteStructItem("a", "other");
        ParseData r = new ParseData(path);
        assertEquals("new", r.ReadStructItem("a", "k"));
        assertFalse(r.ExistStructItem("a", "other"));
        assertNull(r.ReadStructItem("a", "missing"));
        assertEquals("w", r.ReadStructItem("b", "k"));

        // Deleting struct a leaves struct b and its key in place.
        r.DeleteStruct("a");
        ParseData t = new ParseData(path);
        assertFalse(t.ExistStruct("a"));
        assertEquals("w", t.ReadStructItem("b", "k"));
    }

    @Test
    public void arrayItemsAreAddedSetRemovedAndReadBack() {
        ParseArray a = ParseArray.create(path, "Collection");
        assertTrue(a.isEmpty());
        File kept = Harness.write("kept.txt", "k");
        // Only the existing file appears in getFileList; the /gone paths stay in the array but not
        // in the file list.
        a.add(kept.getPath());
        a.add("/gone/b");
        a.add("/gone/c");
        // Replacing index 1 and removing index 2 leaves [kept, /gone/B].
        a.set(1, "/gone/B");
        a.remove(2);

        ParseArray b = new ParseArray(path, "Collection");
        assertEquals(2, b.size());
        assertEquals(Arrays.asList(kept.getPath(), "/gone/B"), Arrays.asList(b.get(0), b.get(1)));
        assertEquals(Arrays.asList(kept), b.getFileList());
        b.removeAll();
        assertTrue(new ParseArray(path, "Collection").isEmpty());
    }

    @Test
    public void onlyTheNamedStructAndTheWholeKeyAreTouched() {
        // Keys xk and yk sit around k in struct a, and struct b with k2 follows, so key and struct
        // boundaries can be told apart.
        String text = "\nstruct a{\n    xk = \"1\"\n    k = \"v\"\n    yk = \"2\"\n}\nstruct b{\n    k2 = \"w\"\n}\n";
        Harness.write("s.txt", text);
        ParseData p = new ParseData(path);
        // A struct that isn't in the file: nothing is read, written, added or deleted.
        assertEquals("", p.ReadStructItem("none", "k"));
        assertFalse(p.WriteStructItem("none", "k", "z"));
        assertFalse(p.DeleteStructItem("none", "k"));
        assertFalse(p.addStructItem("none", "k", "z"));
        assertFalse(p.DeleteStruct("none"));
        assertEquals(text, new FileUtils().read(path));
        // The struct ends at its own "}", and a longer key ending in "k" is another key.
        assertFalse(p.ExistStructItem("a", "k2"));
        assertEquals("v", p.ReadStructItem("a", "k"));
        p.WriteStructItem("a", "k", "V");
        // Rewriting k leaves xk, whose name also ends in k, at its old value.
        assertEquals("1", new ParseData(path).ReadStructItem("a", "xk"));
        assertEquals("V", new ParseData(path).ReadStructItem("a", "k"));
        p.DeleteStructItem("a", "k");
        assertFalse(new ParseData(path).ExistStructItem("a", "k"));
        // A "}" inside a value doesn't end the struct.
        p.WriteStructItem("a", "xk", "{x}.txt");
        // yk comes after xk, whose value now holds braces; writing and reading yk shows the struct
        // still reaches it.
        p.WriteStructItem("a", "yk", "y");
        assertEquals("y", new ParseData(path).ReadStructItem("a", "yk"));
    }

    @Test
    public void anEmptyFileGetsItsStructAndAFilledOneKeepsItsLines() {
        // A zero-byte file, in contrast to the one-newline s.txt.
        String file = Harness.write("e.txt", "").getPath();
        ParseData p = new ParseData(file);
        p.addStruct("s");
        p.addStructItem("s", "k", "v");
        ParseArray a = ParseArray.create(file, "Collection");
        a.add("/a");
        a.add("/c");
        // Inserting at index 1 puts "/b}" between /a and /c, and its brace must not end the array,
        // as reading back all three shows.
        a.add(1, "/b}");
        ParseArray b = new ParseArray(file, "Collection");
        assertEquals(Arrays.asList("/a", "/b}", "/c"), Arrays.asList(b.get(0), b.get(1), b.get(2)));
        assertEquals("v", new ParseData(file).ReadStructItem("s", "k"));
    }
}
