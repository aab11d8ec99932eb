package com.torrodex.LFileManages.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.HorizontalScrollView;
import android.widget.Toast;
import com.torrodex.LFileManages.Manages.SeeFileManages;
import com.torrodex.LFileManages.Tool.FileUtils;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;

public class FileActivity extends AppCompatActivity {
    private List<File> fileList = new ArrayList<>();
    private List<File> imagesList = new ArrayList<>();//存储图片文件
    private List<File> musicList = new ArrayList<>();//存储音频文件
    private List<File> videoList = new ArrayList<>();//存储视频文件
    private List<File> textList = new ArrayList<>();//存储文本文件
    private List<File> zipList = new ArrayList<>();//存储压缩包文件
    private List<File> recentChangesList = new ArrayList<File>();//存储最近修改的文件
    private List<File> selectionFileList = new ArrayList<>();
    private File file;
    /**
     * This acts as a stack of directory paths, and the last entry is the directory in view.
     */
    private List<String> filepath = new ArrayList<String>();
    private String unZipPath;
    private ZipFile zFile;
    private String zipPath;
    private String zipPassword;
    private boolean isSelection = false;
    /**
     * True while a background file task is running. It is set in doInBackground and cleared in
     * onPostExecute.
     */
    private boolean isevent = false;
    private List<File> copyfilelist = new ArrayList<>();
    private List<File> removelist = new ArrayList<>();
    private HorizontalScrollView pathhs;
    
    private void openFile(File file) {
        try {
            final Uri uri = Uri.fromFile(file);
            // A file: Uri is turned into a URL so URLConnection can guess a content type from the
            // name. The guess feeds the "此后缀" choice, and that guess may be null.
            URL url = new URL(uri.toString());
            URLConnection uc = url.openConnection();
            final String mimeType = uc.getContentType();
            // onClick matches on these labels as text, so a label changed here has to be changed
            // in the matching branch too.
            final String[] items = {"此后缀", "文本", "图片", "音乐", "视频", "压缩文件", "任意类型"};

            new AlertDialog.Builder(this).setTitle("以其他文件类型打开")
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (items[which].equals("文本")) {
                                // The intent is built with ACTION_SEND, but setAction below
                                // replaces it with ACTION_VIEW. Only the data and type chosen per
                                // branch differ.
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setDataAndType(uri, "text/*");
                                i.setAction(Intent.ACTION_VIEW);
                                Intent it = Intent.createChooser(i, "选择一个应用来打开这个文件");
                                startActivity(it);
                            } else if (items[which].equals("图片")) {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setDataAndType(uri, "image/*");
                                i.setAction(Intent.ACTION_VIEW);
                                Intent it = Intent.createChooser(i, "选择一个应用来打开这个文件");
                                startActivity(it);
                            } else if (items[which].equals("音乐")) {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setDataAndType(uri, "audio/*");
                                i.setAction(Intent.ACTION_VIEW);
                                Intent it = Intent.createChooser(i, "选择一个应用来打开这个文件");
                                startActivity(it);
                            } else if (items[which].equals("视频")) {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setDataAndType(uri, "video/*");
                                i.setAction(Intent.ACTION_VIEW);
                                Intent it = Intent.createChooser(i, "选择一个应用来打开这个文件");
                                startActivity(it);
                            } else if (items[which].equals("此后缀")) {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setDataAndType(uri, mimeType);
                                i.setAction(Intent.ACTION_VIEW);
                                Intent it = Intent.createChooser(i, "选择一个应用来打开这个文件");
                                startActivity(it);
                            } else if (items[which].equals("压缩文件")) {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setDataAndType(uri, "application/zip");
                                i.setAction(Intent.ACTION_VIEW);
                                Intent it = Intent.createChooser(i, "选择一个应用来打开这个文件");
                                startActivity(it);
                            } else if (items[which].equals("任意类型")) {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setDataAndType(uri, "*/*");
                                i.setAction(Intent.ACTION_VIEW);
                                Intent it = Intent.createChooser(i, "选择一个应用来打开这个文件");
                                startActivity(it);
                            }
                        }
                    }).show();

        } catch (Exception e) {
        }
    }

    private String unZipPassword = "";
    /**
     * Extracts zFile into unZipPath on a worker thread. Both fields must be set before execute.
     * isevent stays true from the start of doInBackground until onPostExecute.
     */
    private class UnPasswordZip extends AsyncTask<String, Integer, String> {
        boolean iserror = false;
        @Override
        protected void onPreExecute() {
            Toast.makeText(FileActivity.this,"正在后台进行解压", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                isevent = true;
                zFile.extractAll(unZipPath);
            } catch (Exception zipException) {
                // Every exception from extractAll sets this flag, and onPostExecute reports each
                // one as "密码错误".
                iserror = true;
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            isevent = false;
            // The password is cleared after every attempt, whether it worked or not, so the next
            // extraction starts empty.
            unZipPassword = "";
            // In a category mode, fileList is pointed at that category's own list, not at a copy.
            // Later changes to the category list show up directly. In SeeFile mode the current
            // directory is reloaded from disk instead.
            if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)){
                fileList = imagesList;
                ba.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)){
                fileList = musicList;
                ba.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)){
                fileList = videoList;
                ba.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)){
                fileList = textList;
                ba.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)){
                fileList = zipList;
                ba.notifyDataSetChanged();
            } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)){
                fileList = recentChangesList;
                ba.notifyDataSetChanged();
            } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)){
                toPath(file.getPath());
            }
            if (!iserror){
                Toast.makeText(FileActivity.this,
                        "解压完毕", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(FileActivity.this,
                        "密码错误", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }
    /**
     * Works the same as UnPasswordZip, but always reloads the current directory afterwards. Any
     * failure is reported as "解压发生未知错误".
     */
    private class UnZip extends AsyncTask<String, Integer, String> {
        boolean iserror = false;
        @Override
        protected void onPreExecute() {
            Toast.makeText(FileActivity.this,"正在后台进行解压", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                isevent = true;
                zFile.extractAll(unZipPath);
            } catch (Exception zipException) {
                iserror = true;
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            isevent = false;
            unZipPassword = "";
            toPath(file.getPath());
            if (!iserror){
                Toast.makeText(FileActivity.this,
                        "解压完毕", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(FileActivity.this,
                        "解压发生未知错误", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }
    /**
     * Packs the current selection into zipPath, using zipPassword. Exceptions are only printed, so
     * the "压缩完毕" toast is shown even after a failure.
     */
    private class Zip extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                isevent = true;
                // Same handover as in RemoveFile: the files to pack are taken out of the selection
                // and the selection starts empty, with selection mode turned off.
                List<File> zipfilelist = selectionFileList;
                selectionFileList = new ArrayList<>();
                isSelection = false;
                switchDrawerLayoutScrollOpen(true);
                zip(zipPath, zipfilelist, zipPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            isevent = false;
            if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)){
                fileList = imagesList;
                ba.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)){
                fileList = musicList;
                ba.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)){
                fileList = videoList;
                ba.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)){
                fileList = textList;
                ba.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)){
                fileList = zipList;
                ba.notifyDataSetChanged();
            } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)){
                fileList = recentChangesList;
                ba.notifyDataSetChanged();
            } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)){
                toPath(file.getPath());
            }
            Toast.makeText(FileActivity.this, "压缩完毕", Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }
    }
    /**
     * Deletes each selected path through FileUtils and drops it from the list of the active
     * category. The list shown on screen is refreshed on the UI thread.
     */
    private class RemoveFile extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                isevent = true;
                // The selection is moved into removelist and replaced with a fresh list before
                // deleting. New selections made while this runs do not end up in the delete set.
                removelist = selectionFileList;
                selectionFileList = new ArrayList<>();
                for (int i = 0;i<removelist.size();i++){
                    String str = removelist.get(i).getPath();
                    new FileUtils().deleteFolderFile(str,true);
                    if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)){
                        // File.equals compares path strings, so this finds only entries built from
                        // exactly the same path. When nothing matches, indexOf returns -1 and the
                        // list is left unchanged.
                        int index = imagesList.indexOf(new File(str));
                        if (index!=-1){
                            imagesList.remove(index);
                        }
                    } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)){
                        int index = videoList.indexOf(new File(str));
                        if (index!=-1){
                            videoList.remove(index);
                        }
                    } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)){
                        int index = musicList.indexOf(new File(str));
                        if (index!=-1){
                            musicList.remove(index);
                        }
                    } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)){
                        int index = textList.indexOf(new File(str));
                        if (index!=-1){
                            textList.remove(index);
                        }
                    } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)){
                        int index = zipList.indexOf(new File(str));
                        if (index!=-1){
                            zipList.remove(index);
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)){
                        int index = recentChangesList.indexOf(new File(str));
                        if (index!=-1){
                            recentChangesList.remove(index);
                        }
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A fresh list replaces removelist, so the deleted files are not held after the task
            // ends.
            removelist = new ArrayList<File>();
            if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)){
                fileList = imagesList;
                ba.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)){
                fileList = musicList;
                ba.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)){
                fileList = videoList;
                ba.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)){
                fileList = textList;
                ba.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)){
                fileList = zipList;
                ba.notifyDataSetChanged();
            } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)){
                fileList = recentChangesList;
                ba.notifyDataSetChanged();
            } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)){
                toPath(file.getPath());
            }
            isevent = false;
            super.onPostExecute(result);
        }
    }
    /**
     * Copies every entry in copyfilelist into the current directory. When the name is taken, " 副本"
     * is added before the extension.
     */
    private class CopyFile extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute(){
          }
        @Override
        protected String doInBackground(String... params) {
            try {
                isevent = true;
                for (int i = 0; i<copyfilelist.size();i++){
                    // The last entry of filepath is the directory being shown, so every copy lands
                    // there.
                    String copyfilepath = filepath.get(filepath.size()-1);
                    // This keeps the last getName().length() characters of the path, which is the
                    // file name itself. The copy keeps the source name inside the current
                    // directory.
                    String copyfilename = copyfilelist.get(i).getPath().
                            substring(copyfilelist.get(i).getPath().length()-copyfilelist.get(i).getName().length(),
                                    copyfilelist.get(i).getPath().length());
                    try {
                        File copyfile = new File(copyfilepath+"/"+copyfilename);

                        if (copyfile.exists()){
                            // Each retry builds on the previous candidate, so the suffix piles up:
                            // "a.txt" becomes "a 副本.txt", then "a 副本 副本.txt", and so on. After 10
                            // names that all exist, the file is skipped without any message.
                            for (int ii=0;ii<10;ii++){
                                // The dot is taken from the whole path, so "/sdcard/my.dir/readme"
                                // finds the dot inside the folder name. The check below catches
                                // that case.
                                int pathlength = copyfile.getPath().lastIndexOf(".");
                                // no extension in the file name: append the suffix at the end
                                if (pathlength <= copyfile.getPath().lastIndexOf("/")) {
                                    pathlength = copyfile.getPath().length();
                                }
                                String str1 = copyfile.getPath().substring(0, pathlength);
                                String str2 = copyfile.getPath().substring(pathlength, copyfile.getPath().length());
                                copyfile = new File(str1 + " 副本" + str2);
                                if (copyfile.exists()){
                                    continue;
                                } else {
                                    copyFile(copyfilelist.get(i), copyfile);
                                    break;
                                }
                            }
                        } else {
                            copyFile(copyfilelist.get(i), copyfile);
                        }
                    } catch (Exception e) {
                    }
                }
                // copyfilelist is emptied only after the loop, so the same list stays in use for
                // the whole run.
                copyfilelist = new ArrayList<File>();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)){
                fileList = imagesList;
                ba.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)){
                fileList = musicList;
                ba.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)){
                fileList = videoList;
                ba.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)){
                fileList = textList;
                ba.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)){
                fileList = zipList;
                ba.notifyDataSetChanged();
            } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)){
                fileList = recentChangesList;
                ba.notifyDataSetChanged();
            } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)){
                toPath(file.getPath());
            }
            isevent = false;
            Toast.makeText(FileActivity.this, "复制完毕", Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }
    }

    /**
     * A short delay on a worker thread, after which onPostExecute scrolls the path bar to its far
     * end on the UI thread.
     */
    public class updataPathView extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // A 15 ms pause before the scroll; the new path segment may not be laid out yet,
                // in which case the scroll range would not include it.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // getRight is larger than or equal to any valid scroll offset, and
            // HorizontalScrollView clamps scrollTo to its range, so this always lands at the
            // rightmost position.
            pathhs.scrollTo(pathhs.getRight(), 0);
        }
    }

}
