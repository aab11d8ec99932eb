package com.torrodex.LFileManages.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrodex.LFileManages.Application.LApplication;
import com.torrodex.LFileManages.Data.ParseArray;
import com.torrodex.LFileManages.Manages.SearchFileManages;
import com.torrodex.LFileManages.Manages.SeeFileManages;
import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.Tool.BitmapUtils;
import com.torrodex.LFileManages.Tool.FormatUtils;
import com.torrodex.LFileManages.Tool.PixellUtil;
import com.torrodex.LFileManages.View.CoverLayout;
import com.torrodex.LFileManages.View.FileIconView;
import com.torrodex.LFileManages.View.FileItem;
import com.torrodex.LFileManages.Widgets.SearchBar;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity that lists files in a grid or list and fills each cell's icon, name and details, partly
 * on worker threads that post back with runOnUiThread.
 */
public class FileActivity extends AppCompatActivity {
    private List<File> fileList = new ArrayList<>();
    private List<File> imagesList = new ArrayList<>();
    private List<File> musicList = new ArrayList<>();
    private List<File> videoList = new ArrayList<>();
    private List<File> textList = new ArrayList<>();
    private List<File> zipList = new ArrayList<>();
    private List<File> recentChangesList = new ArrayList<>();
    private ParseArray collectionArray;
    private File file;

    /**
     * Indexed by adapter position, like fileList; getFileItemView uses set(position, ...), so both
     * lists must already hold an entry at every position it is asked for.
     */
    private List<CoverLayout> itemcoverlist = new ArrayList<>();
    private List<FileIconView> iconviewlist = new ArrayList<>();
    /**
     * Entries are matched against fileList by path string, not by File identity.
     */
    private List<File> selectionFileList = new ArrayList<>();

    private FileIconView.onClickListener fileIconClickListener;
    private FileIconView.onLongClickListener fileIconLongClickListener;
    private GridViewWithHeaderAndFooter gridview;
    private SwipeRefreshLayout refreshLayout;
    private SearchFileManages searchManages;
    private SearchBar searchbar;

    /**
     * Minute precision with no seconds; the same instance is used from the UI thread and from the
     * folder-count threads.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Passed to the item factories each time a cell view is created.
     */
    private double zoomIndex = 1.0;
    private boolean isSelection = false;
    private boolean isSearch = false;
    private boolean isNightStyle = false;
    private boolean isShowThumbnail = true;

    private LApplication application;


    /**
     * The short sleep runs off the main thread, and onPostExecute then runs on the main thread, so
     * the path bar scrolls at least 15 ms after execute() is called. It scrolls to its right edge,
     * where the end of the path is.
     */
    public class updataPathView extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... strings) {
            try { Thread.sleep(15);} catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            pathhs.scrollTo(pathhs.getRight(), 0);
        }
    }
    /**
     * Bytes below 1024 and KB use whole numbers; MB and GB use two decimals. For example, 1536
     * gives "1KB" because integer division truncates, 1572864 gives "1.50MB", and 3221225472 gives
     * "3.00GB". Negative input falls into the "B" branch.
     */
    private String CalculationFileSize(long filelength){
        DecimalFormat decimalFormat=new DecimalFormat(".00");
        String filesize="";
        // 1024*1024*1024 is 1073741824, which still fits in an int, so these bounds do not
        // overflow before they are compared with the long.
        if (filelength<1024){
            filesize=filelength+"B";
        }
        else if (filelength>=1024&&filelength<1024*1024){
            filesize=filelength/1024+"KB";
        }
        else if (filelength>=1024*1024&&filelength<1024*1024*1024){
            float i=(float)filelength/(1048576);
            filesize=decimalFormat.format(i)+"MB";
        }
        else {
            float i=(float)filelength/(1073741824);
            filesize=decimalFormat.format(i)+"GB";
        }
        return filesize;
    }


    /**
     * Only visible positions are touched, from first to last inclusive, so itemcoverlist must hold
     * an entry at every index up to getLastVisiblePosition().
     */
    private  void updataCoverLayout(boolean cover){
        int firstVisiblePosition = gridview.getFirstVisiblePosition();
        int lastVisiblePosition = gridview.getLastVisiblePosition();
        for (int i=firstVisiblePosition;i<lastVisiblePosition+1;i++){
            itemcoverlist.get(i).setCover(cover);
        }
    }



    /**
     * Positions 0 and 1 always get the placeholder from getFileItemNull. Files are only drawn from
     * position 2, but fileList and itemcoverlist still need entries at 0 and 1 because the
     * selection check below reads them for every position.
     */
    private View getFileItemView(int position, View v){

        FileItem.FileItemHolder vc;

            if (position>1) {
                String strname = fileList.get(position).getName();
                // One column uses the list cell from getFileItem; otherwise the grid cell from
                // getFileItem_ is used. A recycled view is reused only when its fileItemType tag
                // matches the current layout, and otherwise a new view is built.
                if (gridview.getNumColumns() == 1) {
                    if (v == null) {
                        v = FileItem.getFileItem(this,zoomIndex);
                        // 使用 Viewholder 保存 ItemView 视图中子 View 的引用
                        vc = new FileItem.FileItemHolder();
                        vc.coverLayout = (CoverLayout) v.findViewById(R.id.coverLayout);
                        vc.fileIcon = (FileIconView) v.findViewById(R.id.fileIcon);
                        vc.filename = (TextView) v.findViewById(R.id.fileName);
                        vc.fileLenght = (TextView) v.findViewById(R.id.fileLenght);
                        v.setTag(R.id.fileItemHolder,vc);
                        } else {
                        // A recycled view must carry an R.id.fileItemType tag, because equals() is
                        // called on it directly.
                        if (!v.getTag(R.id.fileItemType).equals("FileItem")) {
                            v = FileItem.getFileItem(this,zoomIndex);
                            vc = new FileItem.FileItemHolder();
                            vc.coverLayout = (CoverLayout) v.findViewById(R.id.coverLayout);
                            vc.fileIcon = (FileIconView) v.findViewById(R.id.fileIcon);
                            vc.filename = (TextView) v.findViewById(R.id.fileName);
                            vc.fileLenght = (TextView) v.findViewById(R.id.fileLenght);
                            v.setTag(R.id.fileItemHolder,vc);
                        }else {
                            vc = (FileItem.FileItemHolder) v.getTag(R.id.fileItemHolder);
                        }
                    }
                    itemcoverlist.set(position, vc.coverLayout);
                    if (isNightStyle){
                        vc.filename.setTextColor(Color.parseColor("#ffffff"));
                        vc.fileLenght.setTextColor(Color.parseColor("#c6c6c6"));
                    }
                    // For a folder, the child count and date are filled in on a worker thread and
                    // posted back. A folder with no children or an unreadable one shows "空文件夹"
                    // (empty folder); otherwise it shows the count followed by "个文件" (files).
                    if (fileList.get(position).isDirectory()) {
                        final FileItem.FileItemHolder finalVc = vc;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final String dateTime=df.format(new Date(fileList.get(position).lastModified()));
                                // listFiles() is null for unreadable folders
                                final File[] sonFiles=fileList.get(position).listFiles();
                                final int sonFileNum=sonFiles==null?0:sonFiles.length;
                                if (sonFileNum==0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            finalVc.fileLenght.setText("空文件夹" + "  |  " + dateTime);
                                        }
                                    });
                                }else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            finalVc.fileLenght.setText(sonFileNum + "个文件" + "  |  " + dateTime);
                                        }
                                    });
                                }
                            }
                        }).start();

                    }
                    else {
                        String dateTime=df.format(new Date(fileList.get(position).lastModified()));
                        vc.fileLenght.setText(CalculationFileSize( fileList.get(position).length())+"  |  "+dateTime);
                    }
                }else {
                    if (v == null) {
                        v = FileItem.getFileItem_(this,zoomIndex);
                        vc = new FileItem.FileItemHolder();
                        vc.coverLayout = (CoverLayout) v.findViewById(R.id.coverLayout);
                        vc.fileIcon = (FileIconView) v.findViewById(R.id.fileIcon);
                        vc.filename = (TextView) v.findViewById(R.id.fileName);
                        vc.touchLayout=(LinearLayout)v.findViewById(R.id.touchLayout);
                        v.setTag(R.id.fileItemHolder, vc);
                    } else {
                        if (!v.getTag(R.id.fileItemType).equals("FileItem_")) {
                            v = FileItem.getFileItem_(this,zoomIndex);
                            vc = new FileItem.FileItemHolder();
                            vc.coverLayout = (CoverLayout) v.findViewById(R.id.coverLayout);
                            vc.fileIcon = (FileIconView) v.findViewById(R.id.fileIcon);
                            vc.filename = (TextView) v.findViewById(R.id.fileName);
                            vc.touchLayout=(LinearLayout)v.findViewById(R.id.touchLayout);
                            v.setTag(R.id.fileItemHolder,vc);
                        }else {
                            vc = (FileItem.FileItemHolder) v.getTag(R.id.fileItemHolder);
                    }
                    }
                    if (isNightStyle){
                        vc.touchLayout.setBackground(getResources().getDrawable(R.drawable.touchedbackground_));
                        vc.filename.setTextColor(Color.parseColor("#ffffff"));
                    }
                    itemcoverlist.set(position, vc.coverLayout);
                }
                // Holders are reused across positions, so the previous item's cover, collection
                // mark, photo flag, image and background are reset before this item is drawn.
                iconviewlist.set(position,vc.fileIcon);
                itemcoverlist.get(position).setCover(false);
                vc.fileIcon.IsCollection(false);
                vc.fileIcon.IsPhoto(false);
                vc.fileIcon.setImageDrawable(null);
                vc.fileIcon.setBackgroundColor(Color.parseColor("#039BE5"));
                int backgroundicon = R.drawable.file;
                if (fileList.get(position).isDirectory()) {

                    backgroundicon = R.drawable.folder;

                        vc.fileIcon.setBackgroundColor(Color.parseColor("#ADADAD"));

                } else if (fileList.get(position).isFile())

                {
                    // getMIMEType is called again in each branch. The checks run in order, and
                    // anything that matches none of them falls into the generic file icon with a
                    // grey-blue background.
                    if (FormatUtils.getMIMEType(fileList.get(position)).equals("text")) {
                        backgroundicon = R.drawable.text;
                    } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("code")) {
                        backgroundicon = R.drawable.code;

                        vc.fileIcon.setBackgroundColor(Color.parseColor("#1672ed"));

                    } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("photo")||
                            FormatUtils.getMIMEType(fileList.get(position)).equals("gif")) {
                        // With thumbnails on, the image file itself is loaded into the icon.
                        // DiskCacheStrategy.RESULT stores the resized result on disk rather than
                        // the source file.
                        if (isShowThumbnail) {
                            Glide.with(this).load(fileList.get(position)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(vc.fileIcon);
                            iconviewlist.get(position).IsPhoto(true);
                        }else {
                            backgroundicon = R.drawable.photo;
                        }
                    } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("apk")) {
                            // Icon bytes are cached in the application object, keyed by file path.
                            // On a miss, the icon is extracted from the package, scaled to 65% of
                            // the icon view's size, stored, and then loaded on the UI thread. On a
                            // hit, the cached bytes are loaded directly.
                            if (isShowThumbnail) {
                                backgroundicon = R.drawable.apk;
                                final FileItem.FileItemHolder finalVc = vc;
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final FileIconView fileicon = finalVc.fileIcon;
                                        final byte[] iconbyte;
                                            if (application.getIconCacheDateByte(fileList.get(position).getPath())==null) {
                                                Drawable drawable = BitmapUtils.getApkIcon(FileActivity.this, fileList.get(position).getPath());
                                                // When no icon can be extracted, the cell keeps the
                                                // apk drawable and gets an orange background.
                                                if (drawable!=null) {
                                                    iconbyte = BitmapUtils.drawableToByte
                                                            (BitmapUtils.setDrawableSize(drawable,
                                                                    (int) (PixellUtil.dpTopx
                                                                            (FileActivity.this,fileicon.getWidth())*0.65),
                                                                    (int) (PixellUtil.dpTopx
                                                                            (FileActivity.this,fileicon.getHeight())*0.65)));
                                                    application.addIconCacheData
                                                            (fileList.get(position).getPath(),iconbyte);
                                                    iconviewlist.get(position).IsPhoto(true);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Glide.with(FileActivity.this).load(iconbyte)
                                                                    .into(fileicon);
                                                        }
                                                    });
                                                }else {
                                                    finalVc.fileIcon.setBackgroundColor(Color.parseColor("#ffbb00"));
                                                }
                                            } else{
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                      Glide.with(FileActivity.this).load(application.
                                                                     getIconCacheDateByte(fileList.get(position).getPath())).
                                                              dontAnimate().into(fileicon);
                                                    }
                                                });
                                                iconviewlist.get(position).IsPhoto(true);
                                            }
                                    }
                                });
                                thread.start();
                            }else if (!isShowThumbnail) {
                                backgroundicon = R.drawable.apk;
                                vc.fileIcon.setBackgroundColor(Color.parseColor("#ffbb00"));
                        }
                    } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("music")) {
                        backgroundicon = R.drawable.music;
                    } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("movie")) {
                        backgroundicon = R.drawable.movie;
                    } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("archive")) {
                        backgroundicon = R.drawable.archive;

                            vc.fileIcon.setBackgroundColor(Color.parseColor("#049e56"));

                    }else if (FormatUtils.getMIMEType(fileList.get(position)).equals("zip")) {
                        backgroundicon = R.drawable.archive;

                            vc.fileIcon.setBackgroundColor(Color.parseColor("#3f51b5"));

                    }else if (FormatUtils.getMIMEType(fileList.get(position)).equals("rar")) {
                        backgroundicon = R.drawable.archive;
                            vc.fileIcon.setBackgroundColor(Color.parseColor("#3f51b5"));

                    }

                    else {
                        backgroundicon = R.drawable.file;

                            vc.fileIcon.setBackgroundColor(Color.parseColor("#607d8b"));

                    }
                }
                vc.fileIcon.setBackground(backgroundicon);
                vc.fileIcon.setOnClickEvent(fileIconClickListener, position);
                vc.fileIcon.setOnLongClickEvent(fileIconLongClickListener, position);
                // In search mode, the first occurrence of the query in the name is given a green
                // background, and later occurrences are not marked. The match is case-sensitive.
                // For example, the name "report.txt" with the query "port" gets the span [2, 6).
                if (!isSearch) { vc.filename.setText(strname); }
                else {
                    // An empty query would match every name at index 0, so it is handled like a
                    // normal listing.
                    if (searchbar.getText().length() != 0) {
                        if (strname.contains(searchbar.getText())) {
                            SpannableStringBuilder styled=new SpannableStringBuilder(strname);
                            styled.setSpan(new BackgroundColorSpan(Color.parseColor("#7FFFAA"))
                                    , strname.indexOf(searchbar.getText()),
                                    strname.indexOf(searchbar.getText())+searchbar.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            vc.filename.setText(styled);
                        } else {
                            vc.filename.setText(strname);
                        }
                    } else {
                        vc.filename.setText(strname);
                    }
                }
                // The collection lookup runs off the UI thread and can only turn the mark on. The
                // reset above has already turned it off, and the lookup is skipped entirely when
                // nothing is collected.
                if (collectionArray.size()!=0) {
                    final FileItem.FileItemHolder finalVc1 = vc;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if ( collectionArray.contains(fileList.get(position).getPath())){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finalVc1.fileIcon.IsCollection(true);
                                                        }
                                                    });
                                }
                                                }
                                            }).start();
                    }
            }else {
                v = FileItem.getFileItemNull(this);
            }

            // Applies to placeholder positions too. The scan stops at the first path that matches.
            if (isSelection) {
                int selectionFileListsize = selectionFileList.size();
                for (int i = 0; i < selectionFileListsize; i++) {
                    if (fileList.get(position).getPath().equals(selectionFileList.get(i).getPath())) {
                        itemcoverlist.get(position).setCover(true); break;
                    }
                }
            }

        return v;
    }


    /**
     * Waits one second on a worker thread, then refreshes on the UI thread. While a search is
     * still running, it only stops the refresh spinner.
     */
    public void updata(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!searchManages.isAlive()) {
                                // Directory mode rebuilds the list from disk and scrolls the path
                                // bar to its end. Each category mode below replaces fileList with
                                // a new copy of its category list, so later changes to fileList do
                                // not alter the stored category.
                                if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)) {
                                    updateFileList(false);
                                    new updataPathView().execute();
                                    refreshLayout.setRefreshing(false);
                                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)) {
                                    fileList = new ArrayList<>();
                                    for (int i = 0; i < imagesList.size(); i++) {
                                        fileList.add(imagesList.get(i));
                                    }
                                    refreshLayout.setRefreshing(false);
                                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)) {
                                    fileList = new ArrayList<>();
                                    for (int i = 0; i < musicList.size(); i++) {
                                        fileList.add(musicList.get(i));
                                    }
                                    refreshLayout.setRefreshing(false);
                                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)) {
                                    fileList = new ArrayList<>();
                                    for (int i = 0; i < videoList.size(); i++) {
                                        fileList.add(videoList.get(i));
                                    }
                                    refreshLayout.setRefreshing(false);
                                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)) {
                                    fileList = new ArrayList<>();
                                    for (int i = 0; i < textList.size(); i++) {
                                        fileList.add(textList.get(i));
                                    }
                                    refreshLayout.setRefreshing(false);
                                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)) {
                                    fileList = new ArrayList<>();
                                    for (int i = 0; i < zipList.size(); i++) {
                                        fileList.add(zipList.get(i));
                                    }
                                    refreshLayout.setRefreshing(false);
                                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)) {
                                    fileList = new ArrayList<>();
                                    for (int i = 0; i < recentChangesList.size(); i++) {
                                        fileList.add(recentChangesList.get(i));
                                    }
                                    refreshLayout.setRefreshing(false);
                                }
                            }else {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
                } catch (Exception e) {}
            }
        }).start();
    }
}
