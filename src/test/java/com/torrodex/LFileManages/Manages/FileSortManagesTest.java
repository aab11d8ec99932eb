/*
 * Checks FileSortManages on real entries made in a temporary folder, each with a chosen size and
 * modification time. Every test sorts with one mode and compares the names of the result. In every
 * mode, folders come before files. The name test also reads the folder and file counts that sort()
 * leaves behind.
 */
package com.torrodex.LFileManages.Manages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The listing orders: folders first, then files, each by name, time or size. */
public class FileSortManagesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void nameOrderGroupsByFirstLetterWhateverTheCaseAndCountsBothKinds() throws Exception {
        // gone.txt is never created, so it is neither a folder nor a file: it is missing from the
        // result and from both counts.
        List<File> in = Arrays.asList(file("b.txt", 1, 0), dir("zdir", 0), file("A.txt", 1, 0),
                dir("Cdir", 0), file("1.txt", 1, 0), new File(tmp.getRoot(), "gone.txt"));
        FileSortManages sort = new FileSortManages(in, FileSortManages.SORT_NAME);
        // Cdir comes before zdir whatever the case. Among files, 1.txt precedes A.txt, and A.txt
        // precedes b.txt although it is upper case.
        assertEquals(Arrays.asList("Cdir", "zdir", "1.txt", "A.txt", "b.txt"), names(sort.sort()));
        assertEquals(2, sort.getFolderNum());
        assertEquals(3, sort.getFileNum());
    }

    @Test
    public void timeOrderPutsTheNewestFirstAmongFoldersAndAmongFiles() throws Exception {
        List<File> in = Arrays.asList(file("a.txt", 1, 1000), dir("a-old", 1000), file("b.txt", 1, 3000),
                dir("z-new", 3000), file("c.txt", 1, 2000));
        // Folders: z-new (3000) before a-old (1000). Files: b (3000), c (2000), a (1000).
        assertEquals(Arrays.asList("z-new", "a-old", "b.txt", "c.txt", "a.txt"),
                names(new FileSortManages(in, FileSortManages.SORT_TIME).sort()));
    }

    @Test
    public void sizeOrderPutsTheLargestFileFirstAndKeepsNameOrderOnTies() throws Exception {
        List<File> in = Arrays.asList(file("c.txt", 5, 0), file("a.txt", 20, 0), dir("zdir", 0),
                file("d.txt", 5, 0), file("b.txt", 1, 0));
        // zdir comes first. Then a.txt (20 bytes), then c.txt and d.txt (5 bytes each, tied, kept
        // in name order), then b.txt (1 byte).
        assertEquals(Arrays.asList("zdir", "a.txt", "c.txt", "d.txt", "b.txt"),
                names(new FileSortManages(in, FileSortManages.SORT_SIZE).sort()));
    }

    private File file(String name, int size, long time) throws Exception {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        // A fixed base plus an offset in milliseconds, so only the offsets decide the time order.
        f.setLastModified(1500000000000L + time);
        return f;
    }

    private File dir(String name, long time) throws Exception {
        File f = tmp.newFolder(name);
        f.setLastModified(1500000000000L + time);
        return f;
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File f : files)
            names.add(f.getName());
        return names;
    }
}
