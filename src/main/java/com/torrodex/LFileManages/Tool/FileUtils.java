package com.torrodex.LFileManages.Tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * File helpers. Text uses the default charset, as the settings readers do. IO errors are printed
 * and swallowed.
 */
public final class FileUtils {

    public FileUtils() {
    }

    /**
     * Replaces the contents of f with text exactly, creating the file when missing.
     */
    public void write(File f, String text) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(f))) {
            out.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole file with its line breaks; what was read so far when reading fails.
     */
    public String read(String path) {
        StringBuilder text = new StringBuilder();
        try (Reader in = new InputStreamReader(new FileInputStream(path))) {
            char[] buffer = new char[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                text.append(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * Total bytes of a folder's files, recursively; a plain file gives its own length.
     */
    public static long getFolderSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    size += getFolderSize(file);
                }
            }
        } else {
            size = f.length();
        }
        return size;
    }

    /**
     * Deletes everything under path; the path itself too when deleteThisPath is true.
     */
    public void deleteFolderFile(String path, boolean deleteThisPath) {
        File f = new File(path);
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteFolderFile(file.getPath(), true);
                }
            }
        }
        if (deleteThisPath) {
            f.delete();
        }
    }
}
