/*
 * Collects files of one category from the MediaStore on a background thread and hands the list
 * back on the UI thread. Each nested class is used as createClassify(activity), then
 * setOnClassifyEvent, then start. Its worker calls onClassifyStartEvent, queries a table sorted by
 * modification date ascending, walks the cursor backward so the list runs newest first, and calls
 * onClassifyEvent once per added row. It finally posts onClassifyStopEvent with the list through
 * runOnUiThread. Images, Video and Music read their own media tables, Text and Zip filter the
 * general files table by MIME type, and RecentChanges takes the newest rows of that table up to a
 * cap.
 */
package com.torrodex.LFileManages.Manages;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class ClassifyManages {

    /**
     * Callbacks for one scan. The start and per-row events run on the worker thread, so they must
     * not touch views directly; the stop event runs on the UI thread with the finished list.
     */
    public interface OnClassifyEvent{
        void onClassifyStartEvent();
        void onClassifyStopEvent(List<File> list);
        /**
         * Fired before each row is added, so the number of calls equals the number of files in the
         * final list.
         */
        void onClassifyEvent();
    }

    /**
     * Scans the external images table.
     */
    public static class Images {

        /**
         * Read from the worker thread; set it before start so the start event is not missed.
         */
        private OnClassifyEvent listener;

        /**
         * Replaced with a fresh list when the scan runs, then passed to the listener.
         */
        private List<File> imagesList = new ArrayList<>();

        private Activity activity;

        private Images(Activity activity) {
            this.activity = activity;
        }

        /**
         * The only way to construct the class; the activity supplies the ContentResolver and the
         * UI thread used for delivery.
         */
        public static Images createClassify(Activity activity){
            return new Images(activity);
        }

        /**
         * Returns this so start can be chained after it.
         */
        public Images setOnClassifyEvent(OnClassifyEvent listener){
            this.listener = listener;
            return this;
        }

        /**
         * The thread is created along with the object, so start works only once per instance; a
         * second call makes Thread.start throw IllegalThreadStateException. Create a new instance
         * for each scan.
         */
        public void start(){
            classifyThread.start();
        }

        private Thread classifyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    listener.onClassifyStartEvent();
                }
                // Ascending date order combined with the backward walk below yields newest-first
                // output.
                Cursor cursor = activity.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                        MediaStore.Files.FileColumns.DATE_MODIFIED + " asc");
                imagesList = new ArrayList<File>();
                // Position after the last row so the newest entry is read first
                cursor.moveToPosition(cursor.getCount());
                // moveToPrevious steps from the past-the-end position to the last row. With three
                // rows it visits positions 2, 1 and 0, then returns false. With no rows the body
                // never runs, and an empty list is delivered.
                while (cursor.moveToPrevious()) {
                    if (listener!=null){
                        listener.onClassifyEvent();
                    }
                    // The DATA column holds the file's filesystem path.
                    imagesList.add(new File(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA))));
                }
                cursor.close();
                // Delivers on the UI thread so the listener can update views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(listener!=null){
                            listener.onClassifyStopEvent(imagesList);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as Images, reading the external video table.
     */
    public static class Video {

        private OnClassifyEvent listener;

        private List<File> videoList = new ArrayList<>();

        private Activity activity;

        private Video(Activity activity) {
            this.activity = activity;
        }

        public static Video createClassify(Activity activity){
            return new Video(activity);
        }

        public Video setOnClassifyEvent(OnClassifyEvent listener){
            this.listener = listener;
            return this;
        }

        public void start(){
            classifyThread.start();
        }

        private Thread classifyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    listener.onClassifyStartEvent();
                }
                Cursor cursor = activity.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                        MediaStore.Files.FileColumns.DATE_MODIFIED + " asc");

                videoList = new ArrayList<File>();
                cursor.moveToPosition(cursor.getCount());
                while (cursor.moveToPrevious()) {
                    if (listener!=null){
                        listener.onClassifyEvent();
                    }
                    videoList.add(new File(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.Media.DATA))));
                }
                cursor.close();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(listener!=null){
                            listener.onClassifyStopEvent(videoList);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as Images, reading the external audio table.
     */
    public static class Music {

        private OnClassifyEvent listener;

        private List<File> musicList = new ArrayList<>();

        private Activity activity;

        private Music(Activity activity) {
            this.activity = activity;
        }

        public static Music createClassify(Activity activity){
            return new Music(activity);
        }

        public Music setOnClassifyEvent(OnClassifyEvent listener){
            this.listener = listener;
            return this;
        }

        public void start(){
            classifyThread.start();
        }

        private Thread classifyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    listener.onClassifyStartEvent();
                }
                Cursor cursor = activity.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                        MediaStore.Files.FileColumns.DATE_MODIFIED + " asc");

                musicList = new ArrayList<File>();
                cursor.moveToPosition(cursor.getCount());
                while (cursor.moveToPrevious()) {
                    if (listener!=null){
                        listener.onClassifyEvent();
                    }
                    musicList.add(new File(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.AudioColumns.DATA))));
                }
                cursor.close();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(listener!=null){
                            listener.onClassifyStopEvent(musicList);
                        }
                    }
                });
            }
        });
    }

    /**
     * Finds document-like files in the general external files table by MIME type, using the
     * selection built by getTextMime.
     */
    public static class Text {

        private OnClassifyEvent listener;

        private List<File> textList = new ArrayList<>();

        private Activity activity;

        private Text(Activity activity) {
            this.activity = activity;
        }

        public static Text createClassify(Activity activity){
            return new Text(activity);
        }

        public Text setOnClassifyEvent(OnClassifyEvent listener){
            this.listener = listener;
            return this;
        }

        public void start(){
            classifyThread.start();
        }

        private Thread classifyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    listener.onClassifyStartEvent();
                }
                String[] cursor_cols = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.SIZE, null};
                Uri uri = MediaStore.Files.getContentUri("external");
                Cursor cursor = activity.getContentResolver().query(uri, cursor_cols, getTextMime(), null,
                        MediaStore.Files.FileColumns.DATE_MODIFIED + " asc");

                textList = new ArrayList<File>();
                // moveToFirst is false for an empty result, which skips the backward walk and
                // delivers an empty list.
                if (cursor.moveToFirst()) {
                    cursor.moveToPosition(cursor.getCount());
                    while(cursor.moveToPrevious()){
                        if (listener!=null){
                            listener.onClassifyEvent();
                        }
                        textList.add(new File(cursor.getString(cursor
                                .getColumnIndex(MediaStore.Files.FileColumns.DATA))));
                    }
                }
                cursor.close();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(listener!=null){
                            listener.onClassifyStopEvent(textList);
                        }
                    }
                });
            }
        });

        /**
         * Joins each MIME type into an OR selection. With two types it first builds
         * "(mime_type=='text/plain') OR (mime_type=='text/xml') OR ", and cutting after the last
         * ')' drops the trailing OR. HashSet order varies, which does not change the OR result.
         */
        private String getTextMime(){
            HashSet<String> textMime = new HashSet<String>(){
                {
                    add("text/plain");
                    add("application/pdf");
                    add("application/msword");
                    add("application/vnd.ms-excel");
                    add("application/vnd.ms-works");
                    add("application/x-javascript");
                    add("text/x-csrc");
                    add("text/x-java");
                    add("text/xml");
                    add("application/xml");
                    add("text/html");
                }
            };
            StringBuilder selection = new StringBuilder();
            Iterator<String> iter = textMime.iterator();
            while (iter.hasNext()) {
                selection.append("(" + MediaStore.Files.FileColumns.MIME_TYPE + "=='"+ iter.next() + "') OR ");
            }
            return selection.substring(0, selection.lastIndexOf(")") + 1);
        }
    }

    /**
     * Same flow as Text, limited to archive MIME types.
     */
    public static class Zip {

        private OnClassifyEvent listener;

        private List<File> zipList = new ArrayList<>();

        private Activity activity;

        private Zip(Activity activity) {
            this.activity = activity;
        }

        public static Zip createClassify(Activity activity){
            return new Zip(activity);
        }

        public Zip setOnClassifyEvent(OnClassifyEvent listener){
            this.listener = listener;
            return this;
        }

        public void start(){
            classifyThread.start();
        }

        private Thread classifyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    listener.onClassifyStartEvent();
                }
                String[] cursor_cols = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.SIZE, null};
                Uri uri = MediaStore.Files.getContentUri("external");
                // getZipMime() limits rows to the archive MIME types listed below.
                Cursor cursor = activity.getContentResolver().query(uri, cursor_cols, getZipMime(), null,
                        MediaStore.Files.FileColumns.DATE_MODIFIED + " asc");

                // A fresh list is built on each run, and this instance is the one the listener
                // receives.
                zipList = new ArrayList<File>();
                if (cursor.moveToFirst()) {
                    cursor.moveToPosition(cursor.getCount());
                    while(cursor.moveToPrevious()){
                        if (listener!=null){
                            listener.onClassifyEvent();
                        }
                        zipList.add(new File(cursor.getString(cursor
                                .getColumnIndex(MediaStore.Files.FileColumns.DATA))));
                    }
                }
                cursor.close();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(listener!=null){
                            listener.onClassifyStopEvent(zipList);
                        }
                    }
                });
            }
        });

        /**
         * Builds the archive selection the same way as getTextMime, trimming the trailing OR after
         * the last ')'.
         */
        private String getZipMime(){
            HashSet<String> zipMime = new HashSet<String>(){
                {
                    add("application/zip");
                    add("application/rar");
                    add("application/x-gtar");
                    add("application/x-tar");
                    add("application/x-rar-compressed");
                }
            };
            StringBuilder selection = new StringBuilder();
            Iterator<String> iter = zipMime.iterator();
            while (iter.hasNext()) {
                selection.append("(" + MediaStore.Files.FileColumns.MIME_TYPE + "=='"+ iter.next() + "') OR ");
            }
            return selection.substring(0, selection.lastIndexOf(")") + 1);
        }
    }

    /**
     * Lists the newest files from the whole external files table, with no type filter.
     */
    public static class RecentChanges {

        private OnClassifyEvent listener;

        private List<File> recentList = new ArrayList<>();

        private Activity activity;

        private RecentChanges(Activity activity) {
            this.activity = activity;
        }

        public static RecentChanges createClassify(Activity activity){
            return new RecentChanges(activity);
        }

        public RecentChanges setOnClassifyEvent(OnClassifyEvent listener){
            this.listener = listener;
            return this;
        }

        public void start(){
            classifyThread.start();
        }

        private Thread classifyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    listener.onClassifyStartEvent();
                }
                Cursor cursor = activity.getContentResolver().query(
                        MediaStore.Files.getContentUri("external"), null, null, null,
                        MediaStore.Files.FileColumns.DATE_MODIFIED + " asc");
                recentList = new ArrayList<File>();
                cursor.moveToPosition(cursor.getCount());
                // i counts rows before the check, so the loop breaks on the 200th row without
                // adding it, and the list holds at most 199 files.
                int i = 0;
                while (cursor.moveToPrevious() ) {
                    i++;
                    if(i == 200){
                        break;
                    }
                    if (listener!=null){
                        listener.onClassifyEvent();
                    }
                    recentList.add(new File(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Files.FileColumns.DATA))));
                }
                cursor.close();
                // The UI thread receives the capped list in newest-first order.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(listener!=null){
                            listener.onClassifyStopEvent(recentList);
                        }
                    }
                });
            }
        });
    }
}
