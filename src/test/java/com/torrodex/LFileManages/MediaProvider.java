/*
 * Serves the media URIs to the code under test through Robolectric's resolver. scan() only records
 * files in memory. Each query builds a new in-memory SQLite table from those files, keeps the rows
 * of the URI's family and runs the caller's own projection, selection and order on it. The rows
 * are copied into a MatrixCursor before the database closes. Since the table is rebuilt on every
 * query, sizes, dates and types are read from the files at query time, not at scan time.
 */
package com.torrodex.LFileManages;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's MediaStore for the tests (authority "media"): the files a test scanned form the
 * files table, and each query's projection, selection and sort order run on it in SQLite, as on a
 * device. external/images|audio|video/media hold the rows of that MIME family, external/file all.
 */
public class MediaProvider extends ContentProvider {

    /**
     * Kept in scan order with duplicates allowed: a file scanned twice gives two rows.
     */
    private final List<File> files = new ArrayList<>();

    public static MediaProvider register() {
        return Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** What the media scanner does for a new file: it is indexed with its MIME type and date. */
    public void scan(File... scanned) {
        for (File f : scanned)
            files.add(f);
    }

    private static String mime(File f) {
        String name = f.getName();
        // With no dot, lastIndexOf gives -1 and the whole name is used: README becomes "readme",
        // which is not in the table. data.tar.gz becomes "gz". IMG.JPG becomes "jpg".
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String[][] types = {{"png", "image/png"}, {"jpg", "image/jpeg"}, {"mp3", "audio/mpeg"},
                {"mp4", "video/mp4"}, {"txt", "text/plain"}, {"xml", "text/xml"}, {"html", "text/html"},
                {"pdf", "application/pdf"}, {"zip", "application/zip"}, {"rar", "application/rar"},
                {"tar", "application/x-tar"}, {"apk", "application/vnd.android.package-archive"}};
        for (String[] t : types)
            if (t[0].equals(ext))
                return t[1];
        // A null type keeps the file out of the images, audio and video tables; the file table
        // still lists it, with a null mime_type.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String kind = uri.getPathSegments().get(1);   // images, audio, video or file
        // images gives "image/", file gives "" (everything), and audio or video give "audio/" or
        // "video/".
        String family = kind.equals("images") ? "image/" : kind.equals("file") ? "" : kind + "/";
        // A null path opens an in-memory database, new for each query.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER,"
                    + " mime_type TEXT, date_modified INTEGER)");
            for (File f : files) {
                String type = mime(f);
                if (!family.isEmpty() && (type == null || !type.startsWith(family)))
                    continue;
                ContentValues row = new ContentValues();
                row.put("_data", f.getPath());
                // Size in bytes.
                row.put("_size", f.length());
                row.put("mime_type", type);
                // Milliseconds to seconds: 5000000 becomes 5000, which the caller's sort order
                // compares.
                row.put("date_modified", f.lastModified() / 1000);
                db.insert("files", null, row);
            }
            Cursor c = db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
            // The database is closed in finally, so the rows are copied into a cursor that does
            // not depend on it. Every value is copied as a string, for example "5000".
            MatrixCursor copy = new MatrixCursor(c.getColumnNames());
            while (c.moveToNext()) {
                Object[] values = new Object[c.getColumnCount()];
                for (int i = 0; i < values.length; i++)
                    values[i] = c.getString(i);
                copy.addRow(values);
            }
            c.close();
            return copy;
        } finally {
            db.close();
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing written through the resolver is kept: insert gives null, and delete and update
        // report 0 rows. Only scan adds files.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
