package com.torrodex.LFileManages.Tool;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;

/** The type getMIMEType gives a file decides its icon and how it opens. */
public class FormatUtilsTest {

    @Test
    public void extensionMatchesWhateverItsCase() {
        assertEquals("text", FormatUtils.getMIMEType(new File("/s/Report.TXT")));
        assertEquals("photo", FormatUtils.getMIMEType(new File("/s/IMG.JpG")));
        // Only the last extension counts: app.release.APK is "apk".
        assertEquals("apk", FormatUtils.getMIMEType(new File("/s/app.release.APK")));
    }

    @Test
    public void nameWithoutAKnownExtensionIsAnyType() {
        assertEquals("*/*", FormatUtils.getMIMEType(new File("/s/README")));
        // The last extension of data.tar.gz is gz, which gives no known type.
        assertEquals("*/*", FormatUtils.getMIMEType(new File("/s/data.tar.gz")));
        assertEquals("*/*", FormatUtils.getMIMEType(new File("/s/name.")));
    }

    @Test
    public void hiddenNameCountsAsItsExtension() {
        assertEquals("text", FormatUtils.getMIMEType(new File("/s/.log")));
        assertEquals("*/*", FormatUtils.getMIMEType(new File("/s/.bashrc")));
        assertEquals("zip", FormatUtils.getMIMEType(new File("/s/.backup.zip")));
    }

    @Test
    public void markdownIsText() {
        assertEquals("text", FormatUtils.getMIMEType(new File("/s/README.md")));
    }
}
