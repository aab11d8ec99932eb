/*
 * Runs the main file-browser screen: a grid of files with a breadcrumb bar, a search bar,
 * multi-select actions (copy, cut, delete, rename, zip, unzip, favourites) and a music bar.
 * onCreate first starts a thread that writes default settings, then wires every listener, then
 * opens the configured main path. fileList is the shared model behind the grid, and its first two
 * entries are placeholders drawn as empty cells. itemcoverlist and iconviewlist are kept the same
 * length as fileList so that covers and icons can be found by position. The static mode in
 * SeeFileManages decides whether the grid shows a folder or a cached category list, and most
 * actions end by refreshing the grid for that mode.
 */
package com.torrodex.LFileManages.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrodex.LFileManages.Application.LApplication;
import com.torrodex.LFileManages.Data.ParseArray;
import com.torrodex.LFileManages.Data.ParseData;
import com.torrodex.LFileManages.FileShow.MusicService;
import com.torrodex.LFileManages.Manages.ClassifyManages;
import com.torrodex.LFileManages.Manages.FileSortManages;
import com.torrodex.LFileManages.Manages.SearchFileManages;
import com.torrodex.LFileManages.Manages.SeeFileManages;
import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.Tool.BitmapUtils;
import com.torrodex.LFileManages.Tool.DialogUtils;
import com.torrodex.LFileManages.Tool.FileUtils;
import com.torrodex.LFileManages.Tool.FormatUtils;
import com.torrodex.LFileManages.Tool.PixellUtil;
import com.torrodex.LFileManages.View.CoverLayout;
import com.torrodex.LFileManages.View.FileIconView;
import com.torrodex.LFileManages.View.FileItem;
import com.torrodex.LFileManages.View.MaterialMenuDrawable;
import com.torrodex.LFileManages.Widgets.DumplingsBar;
import com.torrodex.LFileManages.Widgets.MusicBar;
import com.torrodex.LFileManages.Widgets.SearchBar;
import com.torrodex.LFileManages.Widgets.StickBar;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The anonymous listeners created in onCreate all read and replace the fields below. Because of
 * that, a field that is swapped for a new object (fileList, selectionFileList, itemcoverlist,
 * iconviewlist) changes what every later callback sees, while code that kept the old reference
 * goes on using the old list.
 */
public class FileActivity extends AppCompatActivity {
    /**
     * Gives the theme colours (getThemeColor1 to getThemeColor4) used to paint bars and breadcrumb
     * buttons. It also holds a cache of APK icon bytes keyed by file path, which getFileItemView
     * fills and reads.
     */
    private LApplication application;                                                                   //Application

    /**
     * Settings store, read and written by struct and key. The "file" struct holds zoomIndex,
     * fileSortType, showTowColumn, mainPath and the search switches; the "developer" struct holds
     * nightStyle. Writes made through it from the listeners persist choices such as sort type and
     * column count.
     */
    private ParseData parse = new ParseData(ParseData.AppSetting);                                      //将软件本身设置的文件读取为Parse对象

    private FileUtils fileUtils;                                                                        //文件工具
    /**
     * The folder shown in file mode. It starts as the external storage root, and many handlers
     * refresh the screen with toPath(file.getPath()). New files and folders are created inside it.
     */
    private File file;                                                                                  //文件对象


    private ProgressDialog loadDialog;                                                                  //加载条

    private DrawerLayout drawerlayout;                                                                  //抽屉布局

    private NavigationView navView;                                                                     //插件
    private RelativeLayout filelayout;                                                                  //主界面布局
    private Toolbar toolbar;                                                                            //Toolbar
    /**
     * Navigation icon drawable. It animates to CHECK when selection mode starts and back to BURGER
     * when selection ends, and the navigation click handler branches on isSelection to match.
     */
    private MaterialMenuDrawable materialMenu;                                                          //Toolbar按钮
    /**
     * Anchor view for the popup opened from the "更多" toolbar action.
     */
    private ImageView menuitem;                                                                         //Toolbar按钮位置

    /**
     * Static, so the reference is shared by every instance of this activity. onCreate replaces it
     * with a bar built on this instance's barlayout.
     */
    public static MusicBar musicbar;                                                                    //音乐栏

    /**
     * Bottom container that the music, search, paste and multi-select bars are built on. Much of
     * the dismiss-animation logic decides which of these bars, or the new-file button, is shown
     * next.
     */
    private LinearLayout barlayout;                                                                     //功能栏布局

    /**
     * Null until musicConnection receives the binder, and set back to null when music is closed.
     * Several dismiss handlers test it against null to decide whether the music bar should come
     * back.
     */
    private MusicService musicservice;                                                                  //音乐服务
    /**
     * Binding callbacks for MusicService. Binding happens when a music file is opened, and again
     * at startup if the service is already running.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicservice = ((MusicService.MusicBinder) service).getService();                           //连接音乐服务
        }

        public void onServiceDisconnected(ComponentName name) {
        }                                                                                               //服务断开执行事件
    };

    private SearchBar searchbar;                                                                        //搜索栏
    /**
     * A single search manager reused for every search. Its path, key, list mode and whole-disk
     * flag are set again before each start().
     */
    private SearchFileManages searchManages;                                                            //搜索管理
    /**
     * One category scan each. A new instance is made for every drawer tap, because each can start
     * only once.
     */
    private ClassifyManages.RecentChanges recentChangesManages;
    private ClassifyManages.Images imagesManages;
    private ClassifyManages.Music musicManages;
    private ClassifyManages.Video videoManages;
    private ClassifyManages.Text textManages;
    private ClassifyManages.Zip zipManages;
    private StickBar stickbar;                                                                          //粘贴栏
    /**
     * Multi-select action bar. Its buttons map to copy, cut, delete, rename and the "more" popup.
     */
    private DumplingsBar dumplingsbar;                                                                  //多项选择栏

    private GridViewWithHeaderAndFooter gridview;                                                       //GridView
    /**
     * Footer text under the grid. It shows a status line chosen from the number of entries in the
     * list.
     */
    private TextView endtext;                                                                           //尾页
    /**
     * The grid adapter. It reads fileList on every call, because fileList is often replaced.
     */
    private BaseAdapter fileAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getFileItemView(position, convertView);
        }
    };

    /**
     * Pull-to-refresh container. Its listener calls update(), and update() turns the spinner off.
     */
    private SwipeRefreshLayout refreshLayout;                                                           //刷新布局
    private HorizontalScrollView pathScrollView;                                                        //Path滚动视图
    private LinearLayout pathlayout;                                                                    //Path外层布局
    /**
     * Breadcrumb buttons. The button at index i stands for the folder at filepath index i, and the
     * last button is the folder now shown.
     */
    private List<Button> pathview;                                                                      //Path按钮组
    /**
     * Backing list of the grid. Indexes 0 and 1 hold placeholder File objects for the LFileManages
     * folder; getFileItemView draws them as empty cells, and click handlers skip positions below
     * 2.
     */
    private List<File> fileList = new ArrayList<>();                                                    //该路径下的文件列表

    /**
     * Cached result of the image scan. Like the other category lists below, newClassifyEvent
     * replaces it with a list whose first two entries are placeholders.
     */
    private List<File> imagesList = new ArrayList<>();                                                  //图片类型列表
    private List<File> musicList = new ArrayList<>();                                                   //音乐列表
    private List<File> videoList = new ArrayList<>();                                                   //视频列表
    private List<File> textList = new ArrayList<>();                                                    //文本列表
    private List<File> zipList = new ArrayList<>();                                                     //压缩包文件列表
    private List<File> recentChangesList = new ArrayList<>();                                           //最近修改的文件列表
    /**
     * Files picked in selection mode. Resets make a new list instead of clearing this one, so a
     * background task that took the old reference keeps its own copy of the selection.
     */
    private List<File> selectionFileList = new ArrayList<>();                                           //已选中的文件列表

    /**
     * Date pattern for the single-column cells, for example 2-digit month and day and 24-hour time
     * such as "… 14:05".
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");                             //格式化日期格式

    private FloatingActionButton newFileButton;                                                         //新建FloatActionButton
    /**
     * Absolute paths behind the breadcrumb buttons. The last entry is the folder that paste, copy
     * and compress write into.
     */
    private List<String> filepath = new ArrayList<>();                                                  //文件路径列表


    /**
     * Distance in pixels between the two fingers when the second finger went down. It is compared
     * with the distance when one finger lifts to tell a zoom-in from a zoom-out.
     */
    private double nLenStart = 0;
    /**
     * Scale passed to the FileItem cell builders. A pinch changes it by 0.1 only while it is below
     * 1.6 (zoom in) or above 0.7 (zoom out); the test comes before the step, so the value can end
     * one step past either limit, give or take floating-point drift.
     */
    private double zoomIndex = 1;


    /**
     * Set by the copy button and cleared by the cut button. When the paste button is pressed, it
     * chooses between CopyFile and moving the files with renameTo.
     */
    private boolean isCopy = false;                                                                     //是否为复制
    /**
     * True while the paste bar is waiting. It blocks starting a new selection, blocks opening
     * search, and makes the back key cancel the paste instead of leaving.
     */
    private boolean isStick = false;                                                                    //是否为粘贴
    /**
     * True in multi-select mode. Grid taps then toggle items instead of opening them, and the
     * drawer is locked closed.
     */
    private boolean isSelection = false;                                                                //是否已选中项
    /**
     * True while the search bar is in use. The back key then closes search instead of going up a
     * folder.
     */
    private boolean isSearch = false;                                                                   //是否在搜索中
    /**
     * Whole-disk search switch, read from the search bar's checkbox. It decides whether matches
     * are streamed into fileList or collected and sorted at the end.
     */
    private boolean isSdSearchFile = false;                                                             //是否在全盘搜索
    private boolean isNightStyle = false;                                                               //是否为夜间模式
    private boolean isShowThumbnail = true;                                                             //是否显示缩略图
    private boolean isShowHideFile = false;                                                             //是否默认显示隐藏文件


    /**
     * Folder prefix of the single file being renamed, ending with a separator. It is filled on a
     * helper thread and read when the dialog's positive button is pressed.
     */
    private String renamePath;                                                                          //重命名路径
    /**
     * Target archive path and password, handed to the Zip task through fields. An empty password
     * means the archive is not encrypted.
     */
    private String zipPath, zipPassword;                                                                //压缩文件路径和密码
    /**
     * Extraction folder: the archive path with its last extension cut off, for example "/x/a.zip"
     * becomes "/x/a".
     */
    private String unZipPath;                                                                           //解压路径

    /**
     * Favourite paths. The startup thread assigns this, and it is read when cells are drawn and
     * when the "more" popup is built.
     */
    private ParseArray collectionArray;                                                                 //收藏文件列表


    /**
     * One CoverLayout per fileList position. getFileItemView puts in the cover of the view it
     * binds, so setCover by position reaches the cell on screen.
     */
    private List<CoverLayout> itemcoverlist = new ArrayList<>();                                        //更多按钮遮罩列表
    /**
     * Covers that were switched on during selection. setCoverAllNotSelection turns them off and
     * starts a new list.
     */
    private List<CoverLayout> selectioncoverlist = new ArrayList<>();                                   //选择组件遮罩列表

    /**
     * One FileIconView per fileList position. The icon click listeners find the tapped icon here
     * by identity.
     */
    private List<FileIconView> iconviewlist = new ArrayList<>();                                        //文件图标列表
    /**
     * The files handed to CopyFile. The copy-paste button moves the selection here before starting
     * the task.
     */
    private List<File> copyfilelist = new ArrayList<>();                                                //复制文件列表

    /**
     * Matches from a search in file mode without the whole-disk option. They are kept here and
     * sorted into fileList when the search ends.
     */
    private List<File> searchFileList = new ArrayList<>();                                              //搜索文件

    /**
     * Archive opened by the unzip action. UnZip and UnPasswordZip both extract from it, and the
     * password dialog sets its password first.
     */
    private ZipFile zFile;                                                                              //Zip压缩文件

    /**
     * Built in onCreate and given to every cell's icon together with its position. Tapping an icon
     * starts selection mode.
     */
    private FileIconView.onClickListener fileIconClickListener;                                         //文件条目点击监听
    private FileIconView.onLongClickListener fileIconLongClickListener;                                 //文件条目长按监听
    /**
     * Breadcrumb listeners, shared by all breadcrumb buttons. They find which button was used by
     * comparing it with the entries of pathview.
     */
    private View.OnClickListener pathClickListener;
    private View.OnLongClickListener pathLongClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before the findViewById calls below, which read this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filelist);

        // Settings work runs on its own thread while the rest of onCreate goes on. zoomIndex is
        // read before any default is added, and the three flags at the end are read after the
        // defaults exist.
        new Thread(new Runnable() {
            @Override
            public void run() {
                zoomIndex = Double.parseDouble(parse.ReadStructItem("file", "zoomIndex"));

                try {
                    File folder = new File(Environment.getExternalStorageDirectory() + "/LFileManages");
                    // The app folder is created when it is missing, or when that path is a plain
                    // file.
                    if (!folder.exists() || folder.exists() && folder.isFile())
                        folder.mkdirs();

                    File settingfile = new File(Environment.getExternalStorageDirectory() + "/LFileManages/setting.txt");
                    File openfile = new File(ParseData.OpenFileSetting);
                    File collectionFile = new File(Environment.getExternalStorageDirectory() + "/LFileManages/collection.txt");
                    // For a new settings file, a newline is written first and then every struct
                    // and key is added with its default value.
                    if (!settingfile.exists()) {
                        settingfile.createNewFile();

                        FileUtils fileutils = new FileUtils();

                        fileutils.write(settingfile, "\n");

                        ParseData parse = new ParseData(ParseData.AppSetting);
                        parse.addStruct("developer");
                        parse.addStructItem("developer", "colorType", "blue");
                        parse.addStructItem("developer", "statusbarDeep", "true");
                        parse.addStructItem("developer", "nightStyle", "false");


                        parse.addStruct("editor");
                        parse.addStructItem("editor", "showLine", "true");
                        parse.addStructItem("editor", "showCover", "true");

                        parse.addStruct("file");
                        parse.addStructItem("file", "showHideFile", "false");
                        parse.addStructItem("file", "showTowColumn", "false");
                        parse.addStructItem("file", "fileSortType", "SORT_NAME");
                        parse.addStructItem("file", "zoomIndex", "1.00");
                        parse.addStructItem("file", "isZoomLayout", "true");
                        parse.addStructItem("file", "mainPath", Environment.getExternalStorageDirectory() + "");
                        parse.addStructItem("file", "showThumbnail", "true");
                        parse.addStructItem("file", "RegularSearchFile", "false");
                        parse.addStructItem("file", "SdSearchFile", "false");
                    } else {
                        ParseData parse = new ParseData(ParseData.AppSetting);
                        if (!parse.ExistStruct("developer"))
                            parse.addStruct("developer");

                        if (!parse.ExistStructItem("developer", "colorType"))
                            parse.addStructItem("developer", "colorType", "blue");

                        if (!parse.ExistStructItem("developer", "statusbarDeep"))
                            parse.addStructItem("developer", "statusbarDeep", "true");

                        if (!parse.ExistStructItem("developer", "nightStyle"))
                            parse.addStructItem("developer", "nightStyle", "false");


                        if (!parse.ExistStruct("editor"))
                            parse.addStruct("editor");

                        if (!parse.ExistStructItem("editor", "showLine"))
                            parse.addStructItem("editor", "showLine", "true");

                        if (!parse.ExistStructItem("editor", "showCover"))
                            parse.addStructItem("editor", "showCover", "true");


                        if (!parse.ExistStruct("file"))
                            parse.addStruct("file");

                        if (!parse.ExistStructItem("file", "showHideFile"))
                            parse.addStructItem("file", "showHideFile", "false");

                        if (!parse.ExistStructItem("file", "showTowColumn"))
                            parse.addStructItem("file", "showTowColumn", "false");

                        if (!parse.ExistStructItem("file", "fileSortType"))
                            parse.addStructItem("file", "fileSortType", "SORT_NAME");

                        if (!parse.ExistStructItem("file", "zoomIndex"))
                            parse.addStructItem("file", "zoomIndex", "1.00");

                        if (!parse.ExistStructItem("file", "isZoomLayout"))
                            parse.addStructItem("file", "isZoomLayout", "true");

                        if (!parse.ExistStructItem("file", "mainPath"))
                            parse.addStructItem("file", "mainPath", Environment.getExternalStorageDirectory() + "");

                        if (!parse.ExistStructItem("file", "showThumbnail"))
                            parse.addStructItem("file", "showThumbnail", "true");

                        if (!parse.ExistStructItem("file", "RegularSearchFile"))
                            parse.addStructItem("file", "RegularSearchFile", "false");

                        if (!parse.ExistStructItem("file", "SdSearchFile"))
                            parse.addStructItem("file", "SdSearchFile", "false");
                    }

                    // The open-file record is how text files reach TextEditActivity. Its FileName
                    // and FilePath keys start as "null" and are overwritten when a text file is
                    // opened.
                    if (!openfile.exists()) {
                        openfile.createNewFile();

                        FileUtils fileutils = new FileUtils();

                        fileutils.write(openfile, "\n");

                        ParseData openparse = new ParseData(ParseData.OpenFileSetting);
                        openparse.addStruct("OpenFile");
                        openparse.addStructItem("OpenFile", "FileName", "null");
                        openparse.addStructItem("OpenFile", "FilePath", "null");
                    }

                    // The favourites file is created with an empty "Collection" array, or loaded
                    // if it already exists.
                    if (!collectionFile.exists())
                        collectionArray = ParseArray.create(Environment.getExternalStorageDirectory() + "/LFileManages/collection.txt", "Collection");
                    else
                        collectionArray = new ParseArray(Environment.getExternalStorageDirectory() + "/LFileManages/collection.txt", "Collection");
                } catch (Exception e) {
                }

                // The thumbnail, hidden-file and whole-disk flags are read from settings after the
                // defaults have been ensured above.
                if (parse.ReadStructItem("file", "showThumbnail").equals("false"))
                    isShowThumbnail = false;

                if (parse.ReadStructItem("file", "showHideFile").equals("true"))
                    isShowHideFile = true;

                if (parse.ReadStructItem("file", "SdSearchFile").equals("true"))
                    isSdSearchFile = true;
            }
        }).start();


        fileIconClickListener = new FileIconView.onClickListener() {
            @Override
            public void onClickListener(View v, int position) {
                // Applies only to an item that is not selected yet and only while no paste is
                // waiting. The tapped icon is found by identity so its index i can be animated;
                // the position is passed in by the icon.
                if (!selectionFileList.contains(fileList.get(position)) && !isStick) {

                    int iconviewlistsize = iconviewlist.size();
                    for (int i = 0; i < iconviewlistsize; i++) {
                        if (iconviewlist.get(i) == v) {
                            //已进入选择模式
                            isSelection = true;
                            // Locks the drawer closed for as long as selection mode lasts.
                            switchDrawerLayoutScrollOpen(false);

                            //设置条目选中状态
                            itemcoverlist.get(position).setCover(true);

                            //添加到已选中列表
                            selectionFileList.add(fileList.get(position));
                            selectioncoverlist.add(itemcoverlist.get(position));

                            toolbar.setSubtitle("");
                            // The title shows the selection count, for example "已选中1项" after the
                            // first pick.
                            toolbar.setTitle("已选中" + selectionFileList.size() + "项");

                            //隐藏搜索组件
                            if (searchbar.isShow()) {
                                // If search is open it is dismissed, and the new-file button is
                                // hidden once the dismiss animation ends. Otherwise the button is
                                // hidden at once.
                                searchbar.dismiss();
                                searchbar.setOnDismissAnimationEndListener(new SearchBar.OnDismissAnimationEndListener() {
                                    @Override
                                    public void onDismissAnimationEndEvent() {
                                        relySeeModeHideNewFile();
                                    }
                                });

                                //刷新列表
                                fileAdapter.notifyDataSetChanged();
                            } else
                                relySeeModeHideNewFile();

                            //隐藏音乐组件
                            if (musicbar.isShow()) {
                                // The music bar is hidden so the multi-select bar can take the
                                // bottom area.
                                musicbar.dismiss();
                            }

                            //开启放大动画
                            iconviewlist.get(i).startAnimation(AnimationUtils.loadAnimation(FileActivity.this, R.anim.fileiconview_animation));

                            //显示多选工具条
                            dumplingsbar.show();

                            //切换Toolbar图标
                            materialMenu.animateIconState(MaterialMenuDrawable.IconState.CHECK);

                            //初始化Toolbar图标
                            setMenuIcon_();
                            // Stops after the first matching icon, since each icon appears once in
                            // iconviewlist.
                            break;
                        }
                    }
                }
            }
        };

        // A long press on an icon follows the same steps as a tap on it.
        fileIconLongClickListener = new FileIconView.onLongClickListener() {
            @Override
            public void onLongClickListener(View v, int position) {
                if (!selectionFileList.contains(fileList.get(position)) && !isStick) {

                    int iconviewlistsize = iconviewlist.size();
                    for (int i = 0; i < iconviewlistsize; i++) {
                        if (iconviewlist.get(i) == v) {
                            //已进入选择模式
                            isSelection = true;
                            switchDrawerLayoutScrollOpen(false);

                            //设置条目选中状态
                            itemcoverlist.get(position).setCover(true);

                            //添加到已选中列表
                            selectionFileList.add(fileList.get(position));
                            selectioncoverlist.add(itemcoverlist.get(position));

                            toolbar.setSubtitle("");
                            toolbar.setTitle("已选中" + selectionFileList.size() + "项");

                            //隐藏搜索组件
                            if (searchbar.isShow()) {
                                searchbar.dismiss();
                                searchbar.setOnDismissAnimationEndListener(new SearchBar.OnDismissAnimationEndListener() {
                                    @Override
                                    public void onDismissAnimationEndEvent() {
                                        relySeeModeHideNewFile();
                                    }
                                });

                                //刷新列表
                                fileAdapter.notifyDataSetChanged();
                            } else
                                relySeeModeHideNewFile();

                            //隐藏音乐组件
                            if (musicbar.isShow()) {
                                musicbar.dismiss();
                            }

                            //开启放大动画
                            iconviewlist.get(i).startAnimation(AnimationUtils.loadAnimation(FileActivity.this, R.anim.fileiconview_animation));

                            //显示多选工具条
                            dumplingsbar.show();

                            //切换Toolbar图标
                            materialMenu.animateIconState(MaterialMenuDrawable.IconState.CHECK);

                            //初始化Toolbar图标
                            setMenuIcon_();
                            break;
                        }
                    }
                }
            }
        };

        pathClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping breadcrumb i, when it is not the last one, opens filepath[i] and cuts
                // both lists back to index i. Example: with "内置储存 / DCIM / Camera", tapping index
                // 1 opens DCIM, removes index 2 from filepath and pathview, and puts buttons 0 and
                // 1 back in the layout.
                for (int i = 0; i < pathview.size(); i++) {
                    // The last button is skipped because it stands for the folder already shown.
                    if (pathview.get(i) == v && i != pathview.size() - 1) {
                        if (!filepath.get(i).equals(file.getPath())) {
                            toPath(filepath.get(i));

                            if (!isSelection)
                                toolbar.setTitle(pathview.get(i).getText().toString().substring(0, pathview.get(i).getText().length() - 1));
                            else
                                toolbar.setSubtitle("");

                            // Uses the folder and file counts that toPath has just refreshed
                            // through updateFileList.
                            setToolbarFileNum();

                            // Trims from the end so that removing an entry does not shift the
                            // indexes still to be visited.
                            for (int u = filepath.size() - 1; u > i; u--)
                                filepath.remove(u);

                            for (int o = pathview.size() - 1; o > i; o--)
                                pathview.remove(o);

                            pathlayout.removeAllViews();

                            for (int p = 0; p <= i; p++) {
                                pathlayout.addView(pathview.get(p));

                                // After the trim, i is the last index, so this check is true on
                                // every pass and the last button gets the show animation.
                                if (i == pathview.size() - 1)
                                    pathview.get(pathview.size() - 1).startAnimation(AnimationUtils.loadAnimation(FileActivity.this, R.anim.pathbutton_show_animation));
                            }
                        }
                        break;
                    }
                }
            }
        };

        // A long press on a breadcrumb, outside selection mode, offers copying the folder name or
        // its full path. It returns true in every case, so the long press is consumed.
        pathLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!isSelection) {
                    int pathviewsize = pathview.size();
                    for (int i = 0; i < pathviewsize; i++) {
                        if (pathview.get(i) == view) {
                            final int index = i;
                            PopupMenu popup = new PopupMenu(FileActivity.this, view);

                            popup.getMenuInflater().inflate(R.menu.path_menu, popup.getMenu());

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Popup entries are matched by their title text.
                                    if (item.getTitle().equals("复制名称")) {
                                        File file = new File(filepath.get(index));
                                        // Uses the older android.text.ClipboardManager, whose
                                        // setText puts plain text on the clipboard.
                                        android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        cm.setText(file.getName());
                                    } else if (item.getTitle().equals("复制路径")) {
                                        android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        cm.setText(filepath.get(index));
                                    }
                                    return true;
                                }
                            });
                            popup.show();
                        }
                    }
                }
                return true;
            }
        };

        //设置默认文件对象为内置储存
        file = Environment.getExternalStorageDirectory();

        barlayout = (LinearLayout) findViewById(R.id.barlayout);

        //Application主题设置
        application = (LApplication) getApplication();
        // changeTheme and setStatusBarColor run before the views below are painted with theme
        // colours.
        application.changeTheme();
        application.setStatusBarColor(this);


        //GridView填充布局
        View endview = LayoutInflater.from(this).inflate(R.layout.endlayout, null);
        // The footer view is inflated on its own; endtext in it is changed as lists load and
        // searches end.
        endtext = (TextView) endview.findViewById(R.id.endtext);

        //初始化Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        menuitem = (ImageView) findViewById(R.id.menuitem);


        //初始化Toolbar图标Animation
        materialMenu = new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN, 1);
        // The toolbar's navigation icon is the animated drawable, coloured with theme colour 4 to
        // match the title.
        toolbar.setNavigationIcon(materialMenu);
        toolbar.setTitleTextColor(application.getThemeColor4());
        toolbar.setSubtitleTextColor(application.getThemeColor4());
        materialMenu.setColor(application.getThemeColor4());
        //toolbar图标点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside selection mode the icon opens the drawer. In selection mode it clears
                // the selection, restores the toolbar and unlocks the drawer.
                if (!isSelection) {
                    //打开侧滑菜单
                    drawerlayout.openDrawer(Gravity.LEFT);
                } else {
                    isSelection = false;
                    switchDrawerLayoutScrollOpen(true);

                    setCoverAllNotSelection();

                    materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);        //返回按钮
                    selectionFileList = new ArrayList<>();                                       //重置已选中文件列表

                    dumplingsbar.dismiss();                                                      //隐藏多选工具条

                    relySeeModeSetToolbar();                                                     //刷新Toolbar

                    setMenuIcon();                                                               //关闭Toolbar的Menu显示
                }
            }
        });

        //侧滑菜单
        drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        navView = (NavigationView) findViewById(R.id.navigation);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        }
        //添加Navigation点击事件
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Drawer items are matched by title text. Each category item sets its view mode,
                // starts a new manager, updates the breadcrumb area and hides the new-file button.
                // "内置储存" goes back to the directory held in file and shows the button again.
                if (menuItem.getTitle().equals("设置")) {
                    startActivity(new Intent(FileActivity.this, SettingActivity.class));
                    finish();
                } else if (menuItem.getTitle().equals("最近文件")) {
                    drawerlayout.closeDrawer(Gravity.LEFT);

                    SeeFileManages.setSeeMode(SeeFileManages.SeeRecentChanges);
                    recentChangesManages = ClassifyManages.RecentChanges.createClassify(FileActivity.this).setOnClassifyEvent(newClassifyEvent(SeeFileManages.SeeRecentChanges));
                    recentChangesManages.start();

                    // relySeeModeSetPathView labels its single breadcrumb from the mode set just
                    // above, so setSeeMode must run first.
                    relySeeModeSetPathView();

                    // Category views hide the new-file button because there is no folder to create
                    // files in.
                    relySeeModeHideNewFile();
                } else if (menuItem.getTitle().equals("图片管理")) {
                    drawerlayout.closeDrawer(Gravity.LEFT);
                    SeeFileManages.setSeeMode(SeeFileManages.SeeImages);
                    imagesManages = ClassifyManages.Images.createClassify(FileActivity.this).setOnClassifyEvent(newClassifyEvent(SeeFileManages.SeeImages));
                    imagesManages.start();

                    relySeeModeSetPathView();

                    relySeeModeHideNewFile();
                } else if (menuItem.getTitle().equals("音乐管理")) {
                    drawerlayout.closeDrawer(Gravity.LEFT);
                    SeeFileManages.setSeeMode(SeeFileManages.SeeMusic);
                    musicManages = ClassifyManages.Music.createClassify(FileActivity.this).setOnClassifyEvent(newClassifyEvent(SeeFileManages.SeeMusic));
                    musicManages.start();

                    relySeeModeSetPathView();

                    relySeeModeHideNewFile();
                } else if (menuItem.getTitle().equals("视频管理")) {
                    drawerlayout.closeDrawer(Gravity.LEFT);
                    SeeFileManages.setSeeMode(SeeFileManages.SeeVideo);
                    videoManages = ClassifyManages.Video.createClassify(FileActivity.this).setOnClassifyEvent(newClassifyEvent(SeeFileManages.SeeVideo));
                    videoManages.start();

                    relySeeModeSetPathView();

                    relySeeModeHideNewFile();
                } else if (menuItem.getTitle().equals("文本管理")) {
                    drawerlayout.closeDrawer(Gravity.LEFT);
                    SeeFileManages.setSeeMode(SeeFileManages.SeeText);
                    textManages = ClassifyManages.Text.createClassify(FileActivity.this).setOnClassifyEvent(newClassifyEvent(SeeFileManages.SeeText));
                    textManages.start();

                    relySeeModeSetPathView();

                    relySeeModeHideNewFile();
                } else if (menuItem.getTitle().equals("压缩包管理")) {
                    drawerlayout.closeDrawer(Gravity.LEFT);
                    SeeFileManages.setSeeMode(SeeFileManages.SeeZip);
                    zipManages = ClassifyManages.Zip.createClassify(FileActivity.this).setOnClassifyEvent(newClassifyEvent(SeeFileManages.SeeZip));
                    zipManages.start();

                    relySeeModeSetPathView();

                    relySeeModeHideNewFile();
                } else if (menuItem.getTitle().equals("内置储存")) {
                    drawerlayout.closeDrawer(Gravity.LEFT);

                    relySeeModeSetPathView();

                    // In a category mode, relySeeModeSetPathView has just reset file to the
                    // storage root. toPath_Good then rebuilds the breadcrumbs for that folder and
                    // switches the mode back to file view. When already in file mode, the current
                    // folder is opened again with its full breadcrumb trail.
                    toPath_Good(file.getPath());
                    toolbar.setTitle("内置储存");

                    // Shows the button only if the mode is now file view.
                    relySeeModeShowNewFile();
                }
                return true;
            }
        });

        selectionFileList = new ArrayList<>();

        //GridView
        gridview = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview);
        gridview.addFooterView(endview);
        // The grid's adapter reads fileList on every call, so replacing fileList and notifying is
        // enough to redraw.
        gridview.setAdapter(fileAdapter);


        // The pinch-to-zoom listener is attached only when isZoomLayout is "true" at start; later
        // changes to that setting take effect on the next onCreate.
        if (parse.ReadStructItem("file", "isZoomLayout").equals("true")) {
            gridview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int nCnt = event.getPointerCount();

                    // The action is masked with ACTION_MASK because pointer-down and pointer-up
                    // events carry the pointer index in the high bits.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                        if (2 == nCnt) {
                            int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
                            int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
                            // Example: fingers at (100,200) and (400,600) give xlen 300 and ylen
                            // 400, so nLenStart is 500.
                            nLenStart = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);
                        }
                    } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
                        // When one of two fingers lifts, the pointer count still includes it, so
                        // the two positions measure the end spread.
                        if (2 == nCnt) {
                            int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
                            int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
                            double nLenEnd = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);

                            // If the start spread was 500 and the end spread is 650, the grid
                            // zooms in; an equal or smaller spread zooms out.
                            if (nLenEnd > nLenStart) {
                                //放大
                                if (zoomIndex < 1.6) {
                                    zoomIndex += 0.1;
                                    // Setting the adapter again makes the grid build its cells
                                    // anew, and new cells are created with the changed zoomIndex.
                                    // The value is also saved so the next start uses it.
                                    gridview.setAdapter(fileAdapter);
                                    parse.WriteStructItem("file", "zoomIndex", zoomIndex + "");
                                }
                            } else {
                                //缩小
                                if (zoomIndex > 0.7) {
                                    zoomIndex -= 0.1;
                                    gridview.setAdapter(fileAdapter);
                                    parse.WriteStructItem("file", "zoomIndex", zoomIndex + "");
                                }
                            }
                        }
                    }
                    // Returning false passes the event on, so the grid still scrolls and receives
                    // taps.
                    return false;
                }
            });
        }

        gridview.setFastScrollEnabled(true);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击GridView事件
                if (position < fileList.size()) {
                    // Outside selection mode a tap opens the item. In selection mode it toggles
                    // the item in the selection.
                    if (!isSelection) {

                        // Positions 0 and 1 are the placeholders and do nothing when tapped.
                        if (position > 1) {
                            if (fileList.get(position).isDirectory()) {
                                // A folder tapped in the recent-files view opens in file mode, and
                                // toPath_Good builds its breadcrumb trail from the storage root.
                                if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)) {
                                    SeeFileManages.setSeeMode(SeeFileManages.SeeFile);
                                    relySeeModeShowNewFile();
                                    toPath_Good(fileList.get(position).getPath());
                                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)) {
                                    // In file mode a folder opens one level down: file moves to
                                    // it, the list reloads, and one breadcrumb button and its path
                                    // are added.
                                    gridview.setAdapter(fileAdapter);

                                    file = fileList.get(position);
                                    updateFileList(false);
                                    setToolbarFileNum();
                                    toolbar.setTitle(file.getName());
                                    filepath.add(file.getPath());
                                    pathview.add(new Button(FileActivity.this));
                                    pathview.get(pathview.size() - 1).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

                                    pathview.get(pathview.size() - 1).setText(" " + file.getName() + " /");
                                    pathview.get(pathview.size() - 1).setOnClickListener(pathClickListener);
                                    pathview.get(pathview.size() - 1).setAllCaps(false);
                                    pathview.get(pathview.size() - 1).setBackgroundColor(application.getThemeColor2());
                                    pathview.get(pathview.size() - 1).setTextColor(application.getThemeColor4());
                                    pathview.get(pathview.size() - 1).setOnLongClickListener(pathLongClickListener);
                                    pathview.get(pathview.size() - 1).setTextSize(12);
                                    pathview.get(pathview.size() - 1).setMinimumWidth(100);
                                    pathview.get(pathview.size() - 1).setMinWidth(100);
                                    pathlayout.addView(pathview.get(pathview.size() - 1));
                                    pathview.get(pathview.size() - 1).startAnimation(AnimationUtils.loadAnimation(FileActivity.this, R.anim.pathbutton_show_animation));
                                    // Scrolls the breadcrumb bar to the end so the new button is
                                    // visible.
                                    new updatePathView().execute();
                                }
                            } else if (fileList.get(position).isFile()) {
                                if (FormatUtils.getMIMEType(fileList.get(position)).equals("photo") || FormatUtils.getMIMEType(fileList.get(position)).equals("gif")) {
                                    Intent i = new Intent(FileActivity.this, PhotoActivity.class);

                                    // In the images and recent views, openmode "1" passes the
                                    // paths of all photo and gif entries from index 2, skipping
                                    // the placeholders, with the tapped name. Otherwise openmode
                                    // "0" passes the name and its folder. Example: "/x/y/a.jpg"
                                    // with name "a.jpg" gives the folder "/x/y/".
                                    if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages) || SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)) {
                                        i.putExtra("openmode", "1");
                                        ArrayList<String> photoPaths = new ArrayList<>();
                                        for (int j = 2; j < fileList.size(); j++) {
                                            if (FormatUtils.getMIMEType(fileList.get(j)).equals("photo") || FormatUtils.getMIMEType(fileList.get(j)).equals("gif"))
                                                photoPaths.add(fileList.get(j).getPath());
                                        }
                                        i.putStringArrayListExtra("photolist", photoPaths);
                                        i.putExtra("photoname", fileList.get(position).getName());
                                    } else {
                                        i.putExtra("openmode", "0");
                                        i.putExtra("photoname", fileList.get(position).getName());
                                        i.putExtra("photopath", fileList.get(position).getPath().substring(0, fileList.get(position).getPath().length() - fileList.get(position).getName().length()));
                                    }

                                    startActivity(i);
                                } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("apk")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Hands the APK to the system package installer through
                                    // ACTION_VIEW with the package-archive MIME type.
                                    intent.setDataAndType(Uri.fromFile(fileList.get(position)), "application/vnd.android.package-archive");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("music")) {
                                    String path = fileList.get(position).getPath().substring(0, fileList.get(position).getPath().lastIndexOf("/"));

                                    boolean ismp3 = false;
                                    // The file is checked by creating, starting and stopping a
                                    // MediaPlayer. MediaPlayer.create returns null when it cannot
                                    // prepare the file, so start() then throws, the "损坏的文件" toast
                                    // is shown and ismp3 stays false.
                                    try {
                                        MediaPlayer mediaPlayer = MediaPlayer.create(FileActivity.this, Uri.fromFile(fileList.get(position)));
                                        mediaPlayer.start();
                                        mediaPlayer.stop();
                                        ismp3 = true;
                                    } catch (Exception e) {
                                        Toast.makeText(FileActivity.this, "损坏的文件", Toast.LENGTH_SHORT).show();
                                    }

                                    if (ismp3) {
                                        Intent intent = new Intent();
                                        intent.setClass(FileActivity.this, MusicService.class);
                                        // Outside music mode, openmode "0" plays the one file. In
                                        // music mode, openmode "1" sends every path from index 2 as
                                        // the playlist.
                                        intent.putExtra("action", "start");//加入动作标记
                                        if (!SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)) {
                                            intent.putExtra("openmode", "0");
                                            intent.putExtra("musicpath", fileList.get(position).getPath());
                                        } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)) {
                                            intent.putExtra("openmode", "1");
                                            ArrayList<String> musicPaths = new ArrayList<>();
                                            for (int i = 2; i < fileList.size(); i++)
                                                musicPaths.add(fileList.get(i).getPath());

                                            intent.putStringArrayListExtra("musiclist", musicPaths);
                                            intent.putExtra("musicpath", fileList.get(position).getPath());
                                        }
                                        // Binding fills musicservice through musicConnection once connected.
                                        // Starting the service as well keeps it running after this
                                        // activity unbinds, until it is stopped.
                                        bindService(intent, musicConnection, BIND_AUTO_CREATE);
                                        startService(intent);

                                        // The bar shows "title - artist" from the file's metadata.
                                        // The file name is used only when both values are missing.
                                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                        mmr.setDataSource(fileList.get(position).getPath());
                                        String musicName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                                        String musicWriter = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

                                        if (musicName == null && musicWriter == null)
                                            musicbar.setMusicName(fileList.get(position).getName());
                                        else
                                            musicbar.setMusicName(musicName + " - " + musicWriter);

                                        // The bar starts at progress 0 with the play icon set.
                                        musicbar.show();
                                        musicbar.setPlayIcon(true);
                                        musicbar.setSeekBarProgress(0);
                                    }
                                    // The music bar takes the bottom area, so the new-file button
                                    // is hidden whether or not the file could be played.
                                    relySeeModeHideNewFile();
                                } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("text") || FormatUtils.getMIMEType(fileList.get(position)).equals("code")) {
                                    // TextEditActivity is started with no extras, so the file is
                                    // passed only through the open-file record written here.
                                    ParseData openFileRecord = new ParseData(ParseData.OpenFileSetting);
                                    openFileRecord.WriteStructItem("OpenFile", "FileName", fileList.get(position).getName());
                                    openFileRecord.WriteStructItem("OpenFile", "FilePath", fileList.get(position).getPath());

                                    startActivity(new Intent(FileActivity.this, TextEditActivity.class));
                                } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("archive") ||
                                        FormatUtils.getMIMEType(fileList.get(position)).equals("zip") ||
                                        FormatUtils.getMIMEType(fileList.get(position)).equals("rar")) {
                                    // The intent starts as ACTION_SEND, but its action is replaced
                                    // by ACTION_VIEW before the chooser is shown.
                                    Intent i = new Intent(Intent.ACTION_SEND);
                                    i.setDataAndType(Uri.fromFile(fileList.get(position)), "application/zip");
                                    i.setAction(Intent.ACTION_VIEW);
                                    startActivity(Intent.createChooser(i, "选择一个应用来打开这个文件"));
                                } else {
                                    // Any other type goes to openFile, which asks which MIME type
                                    // to open the file as.
                                    openFile(fileList.get(position));
                                }
                            }
                        }
                    } else {
                        // Selection toggle. The selection is scanned by path, and if several
                        // entries matched, the index of the last one would be removed.
                        boolean alreadySelection = false;
                        int alreadySelectionint = 0;
                        for (int index = 0; index < selectionFileList.size(); index++) {
                            if (selectionFileList.get(index).getPath().equals(fileList.get(position).getPath())) {
                                alreadySelection = true;
                                alreadySelectionint = index;
                            }
                        }

                        if (alreadySelection) {
                            // Unselecting switches the cover off here. The cover stays in
                            // selectioncoverlist until setCoverAllNotSelection runs.
                            itemcoverlist.get(position).setCover(false);
                            selectionFileList.remove(alreadySelectionint);
                        } else {
                            itemcoverlist.get(position).setCover(true);
                            selectionFileList.add(fileList.get(position));
                            selectioncoverlist.add(itemcoverlist.get(position));

                            if (musicbar.isShow())
                                musicbar.dismiss();
                        }


                        // When the last item is unselected, selection mode ends just as it does
                        // when the navigation icon is pressed.
                        if (selectionFileList.size() == 0) {
                            isSelection = false;
                            switchDrawerLayoutScrollOpen(true);

                            materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);        //返回按钮
                            selectionFileList = new ArrayList<>();                                       //重置已选中文件列表

                            setCoverAllNotSelection();

                            relySeeModeSetToolbar();

                            dumplingsbar.dismiss();                                                      //隐藏多选工具条


                            setMenuIcon();                                                               //关闭Toolbar的Menu显示
                        } else {
                            toolbar.setTitle("已选中" + selectionFileList.size() + "项");

                            if (musicbar.isShow())
                                musicbar.dismiss();
                        }
                        // The subtitle is cleared so the folder counts do not show beside the
                        // selection count.
                        toolbar.setSubtitle("");
                    }
                }
            }
        });

        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press selects an item only if it is a real entry (index 2 or more, not
                // the footer), is not selected yet, and no paste is waiting. It returns true in
                // every case, so no tap follows the long press.
                if (position < fileList.size() && !selectionFileList.contains(fileList.get(position)) && position > 1 && !isStick) {
                    isSelection = true;
                    switchDrawerLayoutScrollOpen(false);

                    if (musicbar.isShow())
                        musicbar.dismiss();

                    itemcoverlist.get(position).setCover(true);

                    selectionFileList.add(fileList.get(position));
                    selectioncoverlist.add(itemcoverlist.get(position));

                    // Switches the two toolbar actions to "全选" and "全不选" for selection mode.
                    setMenuIcon_();
                    toolbar.setSubtitle("");
                    toolbar.setTitle("已选中" + selectionFileList.size() + "项");

                    materialMenu.animateIconState(MaterialMenuDrawable.IconState.CHECK);

                    dumplingsbar.show();

                    // The end listener is set before dismiss() here, while the icon listeners set
                    // it after; in both cases the new-file button is hidden once search closes.
                    if (searchbar.isShow()) {
                        searchbar.setOnDismissAnimationEndListener(new SearchBar.OnDismissAnimationEndListener() {
                            @Override
                            public void onDismissAnimationEndEvent() {
                                relySeeModeHideNewFile();
                            }
                        });
                        searchbar.dismiss();
                        fileAdapter.notifyDataSetChanged();
                    } else
                        relySeeModeHideNewFile();
                }
                return true;
            }
        });

        filelayout = (RelativeLayout) findViewById(R.id.filelayout);
        pathScrollView = (HorizontalScrollView) findViewById(R.id.pathhs);
        pathlayout = (LinearLayout) findViewById(R.id.pathlayout);

        pathview = new ArrayList<Button>();


        filelayout.setBackgroundColor(application.getThemeColor3());
        // The status and navigation bar colours can only be set from API 21 (Lollipop) on, so
        // older versions skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(application.getThemeColor1());
            getWindow().setNavigationBarColor(application.getThemeColor2());
        }
        toolbar.setBackgroundColor(application.getThemeColor2());
        pathScrollView.setBackgroundColor(application.getThemeColor2());
        gridview.setBackgroundColor(application.getThemeColor3());


        // Night style only changes the footer text here; getFileItemView reads isNightStyle for
        // the cell colours.
        if (parse.ReadStructItem("developer", "nightStyle").equals("true")) {
            isNightStyle = true;
            endtext.setTextColor(Color.parseColor("#ffffff"));
        }

        // Two columns make getFileItemView build the compact FileItem_ cells instead of the
        // single-column layout.
        if (parse.ReadStructItem("file", "showTowColumn").equals("true"))
            gridview.setNumColumns(2);


        //设置Toolbar SubTitle 样式
        toolbar.setSubtitleTextAppearance(this, R.style.ToolbarsubTitle);


        fileUtils = new FileUtils();


        newFileButton = (FloatingActionButton) findViewById(R.id.newfloatbutton);
        newFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newFile();
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // A pull calls update(), which waits a second before reloading and then stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                update();
            }
        });

        //初始化音乐按钮
        musicbar = new MusicBar(FileActivity.this, barlayout);
        // Each button goes straight to musicservice. musicservice stays null until the binding has
        // connected.
        musicbar.setOnButtonClickListener(new MusicBar.OnButtonClickListener() {
            @Override
            public void isButton1() {
                musicservice.previous();

            }

            @Override
            public void isPlay() {
                // Toggles play and pause from the service's current state; any exception is
                // ignored.
                try {
                    if (musicservice.getIsPlay()) {
                        musicservice.setPlay(false);
                    } else {
                        musicservice.setPlay(true);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void isButton2() {
                musicservice.next();
            }

            @Override
            public void isClose() {
                // Closing pauses playback, unbinds, clears the field and stops the service, then
                // resets the bar. Unbinding alone would leave a started service running, so
                // stopService is needed as well.
                if (!musicservice.isNull()) {
                    musicservice.setPlay(false);

                    unbindService(musicConnection);
                    musicservice = null;

                    stopService(new Intent(FileActivity.this, MusicService.class));

                    musicbar.setSeekBarMax(100);
                    musicbar.setSeekBarProgress(0);
                    musicbar.setMusicName("");
                    musicbar.dismiss();
                }
            }
        });

        //设置进度条拖动事件
        musicbar.setOnSeekBarChangeListener(new MusicBar.OnSeekBarChangeList() {
            @Override
            public void onChange(DiscreteSeekBar seekbar) {

                // Seeks the service to the bar's progress value.
                musicservice.setTo(seekbar.getProgress());
            }
        });


        searchbar = new SearchBar(FileActivity.this, barlayout);
        // Created with the current path and the current text. Each search sets the path and key
        // again before it starts.
        searchManages = new SearchFileManages(file.getPath(), searchbar.getText().toString(), false, FileActivity.this);
        searchManages.setOnMatchingListener(new SearchFileManages.onMatchingEvent() {
            @Override
            public void onMatchingEvent(File file) {
                // Matches arrive one at a time. In category modes, or in a whole-disk search in
                // file mode, each match is posted to the UI thread and goes into fileList there. A
                // new CoverLayout and FileIconView are added with it so that itemcoverlist,
                // iconviewlist and fileList stay the same length. Otherwise matches are collected in
                // searchFileList and only sorted into fileList when the search ends.
                if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages) ||
                        (isSdSearchFile && SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)) ||
                        SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic) ||
                        SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo) ||
                        SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText) ||
                        SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip) ||
                        SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cover and the icon are added before the file so that, inside
                            // this one UI-thread step, itemcoverlist and iconviewlist grow
                            // together with fileList.
                            itemcoverlist.add(new CoverLayout(FileActivity.this));
                            iconviewlist.add(new FileIconView(FileActivity.this));

                            fileList.add(file);
                        }
                    });
                } else {
                    searchFileList.add(file);
                }
            }

            // Called after each folder is searched. In streaming modes it redraws the grid and
            // updates the result count, so results show while the search runs.
            @Override
            public void onMatchingOneFolderEvent(List<File> fileList_) {
                if (isSdSearchFile ||
                        SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages) ||
                        (isSdSearchFile && SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)) ||
                        SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic) ||
                        SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo) ||
                        SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText) ||
                        SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip) ||
                        SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fileAdapter.notifyDataSetChanged();
                            toolbar.setSubtitle(fileList.size() + "个结果");
                        }
                    });
                }
            }

            @Override
            public void onMatchingEnd(List<File> fileList_) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a search in file mode with a non-empty key and without the
                        // whole-disk option is sorted here, by the SORT_NAME, SORT_TIME or SORT_SIZE
                        // setting. Any other fileSortType leaves fileList as it was.
                        if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)) {
                            if (searchbar.getText().length() > 0 && !isSdSearchFile) {
                                if (parse.ReadStructItem("file", "fileSortType").equals("SORT_NAME")) {
                                    fileList = new FileSortManages(searchFileList, FileSortManages.SORT_NAME).sort();
                                } else if (parse.ReadStructItem("file", "fileSortType").equals("SORT_TIME")) {
                                    fileList = new FileSortManages(searchFileList, FileSortManages.SORT_TIME).sort();
                                } else if (parse.ReadStructItem("file", "fileSortType").equals("SORT_SIZE")) {
                                    fileList = new FileSortManages(searchFileList, FileSortManages.SORT_SIZE).sort();
                                }
                            }
                            searchManages.close();
                        }

                        // These thresholds count results before the placeholders are added.
                        // Example: 5 matches give "没有更多文件了哦" and the subtitle "5个结果", and then the
                        // list grows to 7 entries.
                        if (fileList.size() < 3)
                            endtext.setText("没找到相关文件");
                        else if (fileList.size() < 10)
                            endtext.setText("没有更多文件了哦");
                        else
                            endtext.setText("已经到底了");


                        toolbar.setSubtitle(fileList.size() + "个结果");
                        // Puts the two placeholders, with their covers and icons, back at the
                        // front so positions line up with the grid.
                        addNullFileObject();

                        fileAdapter.notifyDataSetChanged();
                    }
                });


            }

            // Called when a search is stopped. It puts back the unsearched list for the current
            // mode: the folder in file mode, or the category cache otherwise.
            @Override
            public void onStopEvent() {
                if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile))
                    toPath(file.getPath());

                if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)) {
                    toPath(file.getPath());
                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)) {
                    fileList = imagesList;
                    fileAdapter.notifyDataSetChanged();
                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)) {
                    fileList = musicList;
                    fileAdapter.notifyDataSetChanged();
                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)) {
                    fileList = videoList;
                    fileAdapter.notifyDataSetChanged();
                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)) {
                    fileList = textList;
                    fileAdapter.notifyDataSetChanged();
                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)) {
                    fileList = zipList;
                    fileAdapter.notifyDataSetChanged();
                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)) {
                    fileList = recentChangesList;
                    fileAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStartEvent() {
                // Each search starts with a new fileList, so results replace the folder listing
                // instead of being appended to it.
                fileList = new ArrayList<>();
            }
        });
        searchbar.setSearchManages(searchManages);
        // Runs on every text change. Non-empty text restarts the search with the new key; empty
        // text stops a running search, whose stop event restores the list, or restores the list
        // directly when no search is running.
        searchbar.setOnChangeListener(new SearchBar.OnChange() {
            @Override
            public void OnChange(CharSequence s, int count) {
                if (searchbar.getText().length() > 0) {
                    // The whole-disk checkbox is read again on every change, so toggling it
                    // applies from the next key typed.
                    isSdSearchFile = searchbar.getSdSearchFileChecked();
                    if (isSdSearchFile) {
                        // A whole-disk search appends one cover and one icon per match, so both
                        // lists start empty here.
                        itemcoverlist = new ArrayList<>();
                        iconviewlist = new ArrayList<>();
                        searchManages.setSdSearchFile(true);
                    }

                    searchFileList = new ArrayList<>();

                    searchManages.setSdSearchFile(isSdSearchFile);
                    // false means the manager searches the folder tree. The category branches
                    // below switch it to true and give it a list to filter.
                    searchManages.setIsSearchList(false);
                    // Closes the previous run before starting again, so only one search at a time
                    // feeds the listener.
                    searchManages.close();
                    if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)) {
                        // The manager gets a copy of the category cache, so filtering it does not
                        // change the cached list.
                        List<File> imagesList_ = new ArrayList<>();
                        for (int i = 0; i < imagesList.size(); i++)
                            imagesList_.add(imagesList.get(i));

                        searchManages.setFileList(imagesList_);
                        searchManages.setIsSearchList(true);
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)) {
                        List<File> musicList_ = new ArrayList<>();
                        for (int i = 0; i < musicList.size(); i++)
                            musicList_.add(musicList.get(i));

                        searchManages.setFileList(musicList_);
                        searchManages.setIsSearchList(true);
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)) {
                        List<File> videoList_ = new ArrayList<>();
                        for (int i = 0; i < videoList.size(); i++)
                            videoList_.add(videoList.get(i));

                        searchManages.setFileList(videoList_);
                        searchManages.setIsSearchList(true);
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)) {
                        List<File> textList_ = new ArrayList<>();
                        for (int i = 0; i < textList.size(); i++)
                            textList_.add(textList.get(i));

                        searchManages.setFileList(textList_);
                        searchManages.setIsSearchList(true);
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)) {
                        List<File> zipList_ = new ArrayList<>();
                        for (int i = 0; i < zipList.size(); i++)
                            zipList_.add(zipList.get(i));

                        searchManages.setFileList(zipList_);
                        searchManages.setIsSearchList(true);
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)) {
                        List<File> recentChangesList_ = new ArrayList<>();
                        for (int i = 0; i < recentChangesList.size(); i++)
                            recentChangesList_.add(recentChangesList.get(i));

                        searchManages.setFileList(recentChangesList_);
                        searchManages.setIsSearchList(true);
                    }

                    searchManages.setFilePath(file.getPath());
                    searchManages.setKey(searchbar.getText().toString());
                    // Results arrive through the listener set above; the footer shows the
                    // searching message until onMatchingEnd replaces it.
                    searchManages.start();
                    endtext.setText("正在搜索中...");
                } else {
                    // Clears the result count left by the last search.
                    toolbar.setSubtitle("");
                    if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = imagesList;
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = musicList;
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = videoList;
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = textList;
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = zipList;
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = recentChangesList;
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            toPath(file.getPath());
                        }
                    }
                }
            }
        });
        searchbar.setOnShowListener(new SearchBar.OnShowListener() {
            @Override
            public void onShowEvent() {
                if (musicbar.isShow())
                    musicbar.dismiss();

                // The whole-disk setting is taken from the checkbox each time the bar opens.
                isSdSearchFile = searchbar.getSdSearchFileChecked();

                // If the bar opens with text already in it, that search runs again at once.
                if (searchbar.getText().length() > 0) {
                    if (isSdSearchFile) {
                        itemcoverlist = new ArrayList<>();
                        iconviewlist = new ArrayList<>();
                        searchManages.setSdSearchFile(true);
                    }

                    fileList = new ArrayList<>();
                    searchFileList = new ArrayList<>();

                    searchManages.setSdSearchFile(isSdSearchFile);
                    searchManages.setFilePath(file.getPath());
                    searchManages.setKey(searchbar.getText().toString());
                    searchManages.start();
                    endtext.setText("正在搜索中...");
                }
            }
        });
        searchbar.setOnDismissListener(new SearchBar.OnDismissListener() {
            @Override
            public void onDismissEvent() {
                // Does nothing while isSearch is still true. Otherwise it restores the mode's
                // unsearched list, or stops a running search and leaves the restore to its stop
                // event.
                if (!isSearch) {
                    if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = imagesList;
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = musicList;
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = videoList;
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = textList;
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = zipList;
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = recentChangesList;
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            toPath(file.getPath());
                        }
                    }
                }
            }
        });
        searchbar.setSdSearchFileClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state is saved, so the next start turns it back on through the
                // check below.
                if (searchbar.getSdSearchFileChecked())
                    parse.WriteStructItem("file", "SdSearchFile", "true");
                else
                    parse.WriteStructItem("file", "SdSearchFile", "false");
            }
        });
        if (parse.ReadStructItem("file", "SdSearchFile").equals("true"))
            searchbar.setSdSearchFile(true);

        dumplingsbar = new DumplingsBar(FileActivity.this, barlayout);
        dumplingsbar.setBackground(application.getThemeColor2());
        // Called when the bar's own dismiss event fires. It leaves selection mode and resets the
        // icons, covers and toolbar counts.
        dumplingsbar.setOnDismissListener(new DumplingsBar.OnDismissEvent() {
            @Override
            public void OnDismissEvent() {
                isSelection = false;

                materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);        //返回按钮
                setCoverAllNotSelection();
                setToolbarFileNum();
                dumplingsbar.dismiss();                                                      //隐藏多选工具条
                setMenuIcon();                                                               //关闭Toolbar的Menu显示
            }
        });
        dumplingsbar.setOnDismissAnimationListener(new DumplingsBar.OnDismissAnimationEnd() {
            @Override
            public void OnAnimationEnd() {
                // After the bar has hidden, the bottom area goes to the search bar if a search
                // with text is open, to the music bar if the service is bound, and otherwise to
                // the new-file button, which shows only in file mode.
                if (!isSearch && musicservice == null) {
                    relySeeModeShowNewFile();
                } else if (isSearch && searchbar.getText().equals("")) {
                    isSearch = false;
                    relySeeModeShowNewFile();
                } else if (isSearch && !searchbar.getText().equals("")) {
                    searchbar.show();
                } else if (musicservice != null) {
                    musicbar.show();
                } else {
                    relySeeModeShowNewFile();
                }
                // Unlocks the drawer that selection mode locked.
                switchDrawerLayoutScrollOpen(true);
            }
        });

        //设置粘贴栏
        stickbar = new StickBar(FileActivity.this, barlayout);
        // Paste bar. It shows after copy or cut and gives cancel and paste buttons.
        stickbar.setBackground(application.getThemeColor2());
        // Same rule as the multi-select bar for choosing what takes the bottom area next, but the
        // drawer is not unlocked here.
        stickbar.setOnDismissAnimationListener(new StickBar.OnDismissAnimationEnd() {
            @Override
            public void OnAnimationEnd() {
                if (!isSearch && musicservice == null) {
                    relySeeModeShowNewFile();
                } else if (isSearch && searchbar.getText().equals("")) {
                    isSearch = false;
                    relySeeModeShowNewFile();
                } else if (isSearch && !searchbar.getText().equals("")) {
                    searchbar.show();
                } else if (musicservice != null) {
                    musicbar.show();
                } else {
                    relySeeModeShowNewFile();
                }
            }
        });
        //粘贴按钮
        stickbar.setOnButtonClickListener(new StickBar.OnButtonClickListener() {
            // Cancel drops the pending files and closes the paste bar; nothing is copied or moved.
            @Override
            public void isButton1() {
                //取消
                isSelection = false;
                switchDrawerLayoutScrollOpen(true);
                isSearch = false;
                isStick = false;
                selectionFileList = new ArrayList<>();
                stickbar.dismiss();

            }

            // Paste writes into the last breadcrumb folder. Copy hands the selection to CopyFile;
            // move renames each file into that folder.
            @Override
            public void isButton2() {

                if (isCopy) {
                    try {
                        //复制
                        Toast.makeText(FileActivity.this, "" + selectionFileList.size(), Toast.LENGTH_SHORT).show();
                        // The selection is moved to copyfilelist and a new list is started, so
                        // later selections do not change what CopyFile copies.
                        copyfilelist = selectionFileList;
                        selectionFileList = new ArrayList<>();
                        switchDrawerLayoutScrollOpen(true);
                        new CopyFile().execute();
                        isStick = false;
                        stickbar.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(FileActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                    }
                } else if (!isCopy) {
                    for (int i = 0; i < selectionFileList.size(); i++) {
                        // The name is taken as the tail of the path, of the same length as
                        // getName(), then joined to the target folder.
                        File stickfile = new File(filepath.get(filepath.size() - 1) + "/" + selectionFileList.get(i).getPath().substring(selectionFileList.get(i).getPath().length() - selectionFileList.get(i).getName().length(), selectionFileList.get(i).getPath().length()));
                        try {
                            //剪切
                            Toast.makeText(FileActivity.this, "" + selectionFileList.size(), Toast.LENGTH_SHORT).show();
                            // Moving a file into the folder it is already in is skipped.
                            if (!stickfile.getPath().equals(selectionFileList.get(i).getPath())) {
                                if (!stickfile.exists()) {
                                    selectionFileList.get(i).renameTo(stickfile);
                                } else if (stickfile.exists()) {
                                    // On a name clash, " 副本" is put before the last dot, up to 10
                                    // times. Example: "a.txt" becomes "a 副本.txt", then "a 副本
                                    // 副本.txt".
                                    for (int ii = 0; ii < 10; ii++) {
                                        // When the path has no dot, lastIndexOf gives -1 and
                                        // substring throws. The catch below shows the exception in
                                        // a toast, and that file is not moved.
                                        int pathlength = stickfile.getPath().substring(0, stickfile.getPath().lastIndexOf(".")).length();
                                        String beforeDot = stickfile.getPath().substring(0, pathlength);
                                        String fromDot = stickfile.getPath().substring(pathlength, stickfile.getPath().length());

                                        stickfile = new File(beforeDot + " 副本" + fromDot);
                                        if (!stickfile.exists()) {
                                            selectionFileList.get(i).renameTo(stickfile);
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(FileActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                        }
                    }
                    selectionFileList = new ArrayList<>();
                    isSearch = false;
                    isStick = false;
                    switchDrawerLayoutScrollOpen(true);
                    stickbar.dismiss();
                    // Reloads the shown folder so moved files appear.
                    toPath(file.getPath());
                }
            }
        });
        dumplingsbar.setOnButtonClickListener(new DumplingsBar.OnButtonClickListener() {
            // Copy leaves selection mode but keeps selectionFileList as the set to paste. isStick
            // then blocks new selections until paste or cancel.
            @Override
            public void isButton1() {
                isSelection = false;
                switchDrawerLayoutScrollOpen(false);
                //复制
                isCopy = true;
                isSearch = false;
                isStick = true;
                // Puts an empty listener on the bar's dismiss animation while the paste bar is
                // shown; the full listener is set again below.
                dumplingsbar.setOnDismissAnimationListener(new DumplingsBar.OnDismissAnimationEnd() {
                    @Override
                    public void OnAnimationEnd() {

                    }
                });
                stickbar.show();
                setCoverAllNotSelection();
                // isSearch was set false just above, so only the mode matters here. In a category
                // view, the storage root is opened so the paste has a folder to go into.
                if (!SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile) || isSearch) {
                    file = Environment.getExternalStorageDirectory();
                    toPath_Good(file.getPath());
                }
                materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                relySeeModeSetToolbar();
                // dismiss(false) is called with the argument the other dismiss calls leave out.
                dumplingsbar.dismiss(false);
                setMenuIcon();
                dumplingsbar.setOnDismissAnimationListener(new DumplingsBar.OnDismissAnimationEnd() {
                    @Override
                    public void OnAnimationEnd() {
                        if (!isSearch && musicservice == null) {
                            relySeeModeShowNewFile();
                        } else if (isSearch && searchbar.getText().equals("")) {
                            isSearch = false;
                            relySeeModeShowNewFile();
                        } else if (isSearch && !searchbar.getText().equals("")) {
                            searchbar.show();
                        } else if (musicservice != null) {
                            musicbar.show();
                        } else {
                            relySeeModeShowNewFile();
                        }
                    }
                });
            }

            // Cut follows the same steps as copy, but isCopy is false, so paste moves the files.
            @Override
            public void isButton2() {
                isSelection = false;
                switchDrawerLayoutScrollOpen(false);
                //剪切
                isCopy = false;
                isSearch = false;
                isStick = true;
                dumplingsbar.setOnDismissAnimationListener(new DumplingsBar.OnDismissAnimationEnd() {
                    @Override
                    public void OnAnimationEnd() {

                    }
                });
                stickbar.show();
                setCoverAllNotSelection();
                if (!SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile) || isSearch) {
                    file = Environment.getExternalStorageDirectory();
                    toPath_Good(file.getPath());
                }

                materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                relySeeModeSetToolbar();
                dumplingsbar.dismiss(false);
                setMenuIcon();
                dumplingsbar.setOnDismissAnimationListener(new DumplingsBar.OnDismissAnimationEnd() {
                    @Override
                    public void OnAnimationEnd() {
                        if (!isSearch && musicservice == null) {
                            relySeeModeShowNewFile();
                        } else if (isSearch && searchbar.getText().equals("")) {
                            isSearch = false;
                            relySeeModeShowNewFile();
                        } else if (isSearch && !searchbar.getText().equals("")) {
                            searchbar.show();
                        } else if (musicservice != null) {
                            musicbar.show();
                        } else {
                            relySeeModeShowNewFile();
                        }
                    }
                });
            }

            // Delete asks first. The positive button starts RemoveFile and leaves selection mode.
            @Override
            public void isButton3() {
                //删除
                final AlertDialog builder = new AlertDialog.Builder(FileActivity.this).setMessage("\n确定删除吗?\n")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // RemoveFile takes the selection list when it runs and resets the
                                // field itself.
                                new RemoveFile().execute();
                                isSelection = false;
                                switchDrawerLayoutScrollOpen(true);
                                materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                                relySeeModeSetToolbar();
                                dumplingsbar.dismiss();
                                setMenuIcon();
                            }
                        }).create();
                builder.show();
            }

            @Override
            public void isButton4() {
                //重命名
                if (selectionFileList.size() == 1) {

                    // Renaming one item uses a dialog filled with its name. Several items get a
                    // numbered batch rename.
                    final TextInputLayout editlayout = new TextInputLayout(FileActivity.this);
                    final TextInputEditText editview = new TextInputEditText(FileActivity.this);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // renamePath is the absolute path minus the name, so it keeps the
                            // trailing separator. Example: "/x/a.txt" gives "/x/".
                            renamePath = selectionFileList.get(0).getAbsolutePath().substring(0, selectionFileList.get(0).getAbsolutePath().length() - selectionFileList.get(0).getName().length());
                            editview.setMaxLines(1);
                            editview.setSelection(editview.length());
                            editlayout.addView(editview);
                        }
                    }).start();

                    editview.setText(selectionFileList.get(0).getName());
                    final AlertDialog builder = new AlertDialog.Builder(FileActivity.this)
                            .setTitle("重命名")
                            .setView(editlayout, 20, 0, 20, 0)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Empty names are refused, and so are names of existing files;
                                    // the errors show on the field and the dialog stays open.
                                    if (!editview.getText().toString().equals("")) {

                                        File newFile = new File(renamePath + editview.getText().toString());

                                        try {
                                            if (!newFile.exists()) {
                                                selectionFileList.get(0).renameTo(newFile);
                                                dialog.dismiss();
                                                isSelection = false;
                                                switchDrawerLayoutScrollOpen(true);

                                                materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);    //设置返回按钮
                                                selectionFileList = new ArrayList<>();                                   //已选中的文件列表

                                                relySeeModeSetToolbar();                                                 //设置顶部工具栏

                                                // Only file mode reloads the folder; category lists
                                                // are left as they were.
                                                if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile))
                                                    toPath(file.getPath());                                              //刷新当前目录

                                                dumplingsbar.dismiss();                                                  //隐藏多选按钮

                                                setMenuIcon();                                                           //隐藏Toolbar的MenuItem
                                            } else {
                                                editview.setError("已存在同名文件！");
                                            }
                                        } catch (Exception e) {
                                            editview.setError("重命名出现错误！");
                                        }

                                    } else {
                                        editview.setError("文件名不能为空！");
                                    }
                                }
                            })
                            .show();
                    DialogUtils.setDialogCancelable(builder);
                } else if (selectionFileList.size() > 1) {

                    final TextInputLayout editlayout = new TextInputLayout(FileActivity.this);
                    final TextInputEditText editview = new TextInputEditText(FileActivity.this);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            editview.setMaxLines(1);
                            editview.setSelection(editview.length());
                            editlayout.addView(editview);
                        }
                    }).start();

                    // Batch rename: each item becomes the entered text, a space, its index from 0,
                    // and the old extension if it is a file whose name has a dot. Example: "trip"
                    // with "a.jpg", "b.png" and folder "c" gives "trip 0.jpg", "trip 1.png" and
                    // "trip 2".
                    final AlertDialog builder = new AlertDialog.Builder(FileActivity.this)
                            .setTitle("次序重命名")
                            .setView(editlayout, 20, 0, 20, 0)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!editview.getText().toString().equals("")) {
                                        for (int i = 0; i < selectionFileList.size(); i++) {

                                            String extension = "";
                                            if (selectionFileList.get(i).getName().lastIndexOf(".") != -1 && selectionFileList.get(i).isFile()) {
                                                extension = selectionFileList.get(i).getName().substring(selectionFileList.get(i).getName().lastIndexOf("."), selectionFileList.get(i).getName().length());
                                            }


                                            File newname = new File(selectionFileList.get(i).getPath().substring(0, selectionFileList.get(i).getPath().length() - selectionFileList.get(i).getName().length()) + editview.getText().toString() + " " + i + extension);
                                            try {
                                                if (!newname.exists())
                                                    selectionFileList.get(i).renameTo(newname);
                                                else if (newname.exists()) {
                                                    // On a clash, " 副本" is put before the last dot, up
                                                    // to 10 tries. If the path has no dot, substring
                                                    // throws and the loop stops, so that item keeps its
                                                    // name.
                                                    for (int ii = 0; ii < 10; ii++) {
                                                        try {
                                                            int pathlength = newname.getPath().substring(0, newname.getPath().lastIndexOf(".")).length();
                                                            String beforeDot = newname.getPath().substring(0, pathlength);
                                                            String fromDot = newname.getPath().substring(pathlength, newname.getPath().length());

                                                            newname = new File(beforeDot + " 副本" + fromDot);
                                                        } catch (Exception e) {
                                                            break;
                                                        }

                                                        if (!newname.exists()) {
                                                            selectionFileList.get(i).renameTo(newname);
                                                            break;
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                        }

                                        // Closes the dialog and leaves selection mode once every
                                        // item has been tried; errors for single items are
                                        // ignored.
                                        dialog.dismiss();
                                        isSelection = false;
                                        switchDrawerLayoutScrollOpen(true);

                                        materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                                        selectionFileList = new ArrayList<>();
                                        relySeeModeSetToolbar();

                                        if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile))
                                            toPath(file.getPath());

                                        setMenuIcon();
                                        dumplingsbar.dismiss();

                                    }

                                }
                            })
                            .show();
                    DialogUtils.setDialogCancelable(builder);
                }
            }

            @Override
            public void isButton5() {
                final PopupMenu popup = new PopupMenu(FileActivity.this, dumplingsbar.bt5);
                // The Thread is only used through run(), not start(), so the body runs on the
                // calling thread and the entries exist before the listener is set and the popup is
                // shown.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // "解压" is offered only for one selected zip or rar file.
                        if (selectionFileList.size() == 1 && (FormatUtils.getMIMEType(selectionFileList.get(0)).equals("zip")
                                || FormatUtils.getMIMEType(selectionFileList.get(0)).equals("rar")))
                            popup.getMenu().add("解压");


                        if (selectionFileList.size() == 1) {
                            //App打开 当是一个文件时

                            if (selectionFileList.get(0).isFile())
                                popup.getMenu().add("打开方式");
                            // With one item selected, the popup shows "取消收藏" if its path is a
                            // favourite, else "收藏".
                            if (collectionArray.size() == 0) {
                                popup.getMenu().add("收藏");
                            } else {
                                if (collectionArray.contains(selectionFileList.get(0).getPath())) {
                                    popup.getMenu().add("取消收藏");
                                } else {
                                    popup.getMenu().add("收藏");
                                }
                            }
                        }

                        // The entries from menu_more are added after the ones built above.
                        popup.getMenuInflater().inflate(R.menu.menu_more, popup.getMenu());
                    }
                }).run();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {


                        // Entries are matched by title, so a title changed in one place must be
                        // changed in the other.
                        if (item.getTitle().equals("打开方式")) {
                            if (selectionFileList.size() == 1) {
                                try {
                                    openFile(selectionFileList.get(0));
                                } catch (Exception e) {
                                }
                            }
                        }

                        // Details for one item: an icon, the name with its size (worked out on a
                        // thread), a tappable path with a copy button, the modified time, and
                        // either the child count or the image size.
                        if (item.getTitle().equals("详细信息")) {
                            if (selectionFileList.size() == 1) {
                                try {
                                    final LinearLayout layout = new LinearLayout(FileActivity.this);
                                    layout.setOrientation(LinearLayout.VERTICAL);
                                    layout.setPadding(PixellUtil.dpTopx(FileActivity.this, 10), PixellUtil.dpTopx(FileActivity.this, 15), 0, 0);

                                    LinearLayout iconlayout = new LinearLayout(FileActivity.this);
                                    iconlayout.setOrientation(LinearLayout.HORIZONTAL);
                                    iconlayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                                    ImageView iconview = new ImageView(FileActivity.this);
                                    iconview.setMaxHeight(PixellUtil.dpTopx(FileActivity.this, 40));
                                    iconview.setMaxWidth(PixellUtil.dpTopx(FileActivity.this, 40));
                                    iconview.setAdjustViewBounds(true);

                                    if (selectionFileList.get(0).isFile()) {
                                        if (FormatUtils.getMIMEType(selectionFileList.get(0)).equals("photo")) {
                                            // Photos load as a real thumbnail through Glide; other
                                            // files and folders get a fixed 40dp icon.
                                            Glide.with(FileActivity.this).load(selectionFileList.get(0)).into(iconview);
                                        } else {
                                            iconview.setImageBitmap(BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.file_), PixellUtil.dpTopx(FileActivity.this, 40), PixellUtil.dpTopx(FileActivity.this, 40)));
                                        }
                                    } else {
                                        iconview.setImageBitmap(BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.folder_), PixellUtil.dpTopx(FileActivity.this, 40), PixellUtil.dpTopx(FileActivity.this, 40)));
                                    }

                                    final TextView filename = new TextView(FileActivity.this);
                                    filename.setTextColor(Color.parseColor("#000000"));
                                    filename.setText(selectionFileList.get(0).getName() + "\n大小:正在计算!");

                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The size is worked out off the UI thread, and the
                                            // text is replaced when it is done. Example: 1536000
                                            // bytes are under 1024 × 1024, so they show as 1536000
                                            // / 1024 = "1500 KB" by integer division.
                                            final long filesize = FileUtils.getFolderSize(selectionFileList.get(0));
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (filesize < 1024)
                                                        filename.setText(selectionFileList.get(0).getName() + "\n大小:" + filesize + " B");
                                                    else if (filesize >= 1024 && filesize < 1024 * 1024)
                                                        filename.setText(selectionFileList.get(0).getName() + "\n大小:" + filesize / 1024 + " KB");
                                                    else if (filesize >= 1024 * 1024)
                                                        filename.setText(selectionFileList.get(0).getName() + "\n大小:" + filesize / 1024 / 1024 + " MB");
                                                }
                                            });
                                        }
                                    }).start();
                                    iconlayout.addView(iconview);
                                    iconlayout.addView(filename);


                                    LinearLayout pathRow = new LinearLayout(FileActivity.this);
                                    pathRow.setOrientation(LinearLayout.HORIZONTAL);
                                    pathRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                                    final TextView pathtext = new TextView(FileActivity.this);
                                    pathtext.setText(selectionFileList.get(0).getPath());
                                    pathtext.setTextColor(Color.parseColor("#333333"));
                                    pathtext.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                    pathtext.getPaint().setAntiAlias(true);
                                    pathtext.setMaxWidth(PixellUtil.dpTopx(FileActivity.this, 200));

                                    Button pathbutton = new Button(FileActivity.this);
                                    pathbutton.setText("复制");
                                    pathbutton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                            cm.setText(selectionFileList.get(0).getPath());
                                        }
                                    });
                                    pathRow.addView(pathtext);
                                    pathRow.addView(pathbutton);


                                    // The date uses a local formatter with the same pattern as the
                                    // df field.
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    String dateTime = df.format(new Date(selectionFileList.get(0).lastModified()));

                                    TextView time = new TextView(FileActivity.this);
                                    time.setText("最后修改时间:" + dateTime);

                                    layout.addView(iconlayout);
                                    layout.addView(pathRow);
                                    layout.addView(time);

                                    if (selectionFileList.get(0).isDirectory()) {
                                        TextView itemcount = new TextView(FileActivity.this);
                                        // The count is the number of direct entries from
                                        // listFiles(), not including deeper levels.
                                        itemcount.setText("\n内含" + selectionFileList.get(0).listFiles().length + "个子文件");
                                        layout.addView(itemcount);
                                    } else if (FormatUtils.getMIMEType(selectionFileList.get(0)).equals("photo")) {
                                        TextView wh = new TextView(FileActivity.this);
                                        // The image is decoded twice, once for its width and once
                                        // for its height.
                                        wh.setText("\n宽度:" + Drawable.createFromPath(selectionFileList.get(0).getPath()).getIntrinsicWidth() + "  高度:" + Drawable.createFromPath(selectionFileList.get(0).getPath()).getIntrinsicHeight());
                                        layout.addView(wh);
                                    }


                                    final AlertDialog builder = new AlertDialog.Builder(FileActivity.this)
                                            .setView(layout, 20, 0, 20, 0)
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .show();

                                    // Tapping the path opens it with toPath_Good. For a folder
                                    // this shows that folder; for a file, toPath_Good reports that
                                    // it is not a folder and falls back to the storage root.
                                    pathtext.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            toPath_Good(selectionFileList.get(0).getPath());
                                            builder.dismiss();
                                        }
                                    });
                                } catch (Exception e) {
                                    Toast.makeText(FileActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Several items: a folder icon and the first item's name with a
                                // total size summed from every selected item.
                                final LinearLayout layout = new LinearLayout(FileActivity.this);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                layout.setPadding(PixellUtil.dpTopx(FileActivity.this, 10), PixellUtil.dpTopx(FileActivity.this, 15), 0, 0);

                                LinearLayout iconlayout = new LinearLayout(FileActivity.this);
                                iconlayout.setOrientation(LinearLayout.HORIZONTAL);
                                iconlayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                                ImageView iconview = new ImageView(FileActivity.this);
                                iconview.setMaxHeight(PixellUtil.dpTopx(FileActivity.this, 40));
                                iconview.setMaxWidth(PixellUtil.dpTopx(FileActivity.this, 40));
                                iconview.setImageBitmap(BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.folder_), PixellUtil.dpTopx(FileActivity.this, 40), PixellUtil.dpTopx(FileActivity.this, 40)));

                                final TextView filename = new TextView(FileActivity.this);
                                filename.setTextColor(Color.parseColor("#000000"));
                                filename.setText(selectionFileList.get(0).getName() + "等多个文件\n大小:正在计算!");

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        long l = 0;
                                        for (int i = 0, selectionFileListsize = selectionFileList.size(); i < selectionFileListsize; i++) {
                                            l += FileUtils.getFolderSize(selectionFileList.get(i));
                                        }
                                        final long filesize = l;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (filesize < 1024)
                                                    filename.setText(selectionFileList.get(0).getName() + "等多个文件\n大小:" + filesize + " B");
                                                else if (filesize >= 1024 && filesize < 1024 * 1024)
                                                    filename.setText(selectionFileList.get(0).getName() + "等多个文件\n大小:" + filesize / 1024 + " KB");
                                                else if (filesize >= 1024 * 1024)
                                                    filename.setText(selectionFileList.get(0).getName() + "等多个文件\n大小:" + filesize / 1024 / 1024 + " MB");
                                            }
                                        });
                                    }
                                }).start();

                                iconlayout.addView(iconview);
                                iconlayout.addView(filename);

                                layout.addView(iconlayout);

                                new AlertDialog.Builder(FileActivity.this)
                                        .setView(layout, 20, 0, 20, 0)
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .show();
                            }
                        }

                        if (item.getTitle().equals("收藏")) {
                            // Adds the path to favourites on a helper thread. The star is set on
                            // the icon if the file is still in fileList; postInvalidate asks the
                            // UI thread to redraw it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    collectionArray.add(selectionFileList.get(0).getPath());

                                    final int index = fileList.indexOf(selectionFileList.get(0));
                                    if (fileList.indexOf(selectionFileList.get(0)) != -1) {
                                        iconviewlist.get(index).IsCollection(true);
                                        iconviewlist.get(index).postInvalidate();
                                    }
                                }
                            }).start();
                        }

                        if (item.getTitle().equals("取消收藏")) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Removes the entry at the last index where the path occurs in
                                    // the favourites.
                                    collectionArray.remove(collectionArray.lastIndexOf(selectionFileList.get(0).getPath()));
                                    final int index = fileList.indexOf(selectionFileList.get(0));
                                    if (fileList.indexOf(selectionFileList.get(0)) != -1) {
                                        iconviewlist.get(index).IsCollection(false);
                                        iconviewlist.get(index).postInvalidate();
                                    }
                                }
                            }).start();
                        }

                        if (item.getTitle().equals("压缩")) {
                            // Compress dialog: an archive name (filled with the first item's name
                            // without its last extension, for example "photo.jpg" gives "photo")
                            // and an optional password.
                            LinearLayout layout = new LinearLayout(FileActivity.this);
                            layout.setOrientation(LinearLayout.VERTICAL);


                            final TextInputLayout editlayout = new TextInputLayout(FileActivity.this);
                            final TextInputLayout passwordlayout = new TextInputLayout(FileActivity.this);
                            final TextInputEditText editview = new TextInputEditText(FileActivity.this);
                            editview.setHint("压缩包名称");
                            editview.setMaxLines(1);
                            if (selectionFileList.get(0).getName().lastIndexOf(".") != -1) {
                                editview.setText(selectionFileList.get(0).getName().substring(0, selectionFileList.get(0).getName().lastIndexOf(".")));
                            } else
                                editview.setText(selectionFileList.get(0).getName());
                            final TextInputEditText passwordview = new TextInputEditText(FileActivity.this);
                            passwordview.setHint("密码 选填");
                            passwordview.setMaxLines(1);

                            editlayout.addView(editview);
                            passwordlayout.addView(passwordview);

                            layout.addView(editlayout);
                            layout.addView(passwordlayout);

                            final AlertDialog builder = new AlertDialog.Builder(FileActivity.this)
                                    .setTitle("压缩文件")
                                    .setView(layout, 20, 0, 20, 0)
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (!editview.getText().toString().equals("")) {
                                                try {
                                                    // The archive goes into the last breadcrumb folder
                                                    // with ".zip" added, for example ".../photo.zip".
                                                    zipPath = filepath.get(filepath.size() - 1) + "/" + editview.getText().toString() + ".zip";
                                                    if (!new File(zipPath).exists()) {
                                                        // An empty password makes zip() build an archive
                                                        // without encryption.
                                                        zipPassword = passwordview.getText().toString();
                                                        Toast.makeText(FileActivity.this,
                                                                "正在后台进行压缩", Toast.LENGTH_SHORT).show();
                                                        // Zip reads zipPath, zipPassword and
                                                        // selectionFileList when it runs, so these are set
                                                        // before execute().
                                                        new Zip().execute();

                                                        materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                                                        dialog.dismiss();
                                                        relySeeModeSetToolbar();

                                                        if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile))
                                                            toPath(file.getPath());

                                                        dumplingsbar.dismiss();
                                                        setMenuIcon();

                                                    } else {
                                                        editview.setError("已存在同名文件！");
                                                    }
                                                } catch (Exception e) {
                                                    editview.setError("压缩文件出现错误！");
                                                }
                                            } else {
                                                editview.setError("文件名不能为空！");
                                            }
                                        }
                                    })
                                    .show();
                            DialogUtils.setDialogCancelable(builder);
                        } else if (item.getTitle().equals("解压")) {
                            try {
                                // Only "zip" entries are extracted. The target folder is the
                                // archive path without its last extension, and the selection UI is
                                // cleared before the archive is opened.
                                if (FormatUtils.getMIMEType(selectionFileList.get(0)).equals("zip")) {
                                    String zipPath = selectionFileList.get(0).getPath();

                                    unZipPath = selectionFileList.get(0).getPath().substring(0, selectionFileList.get(0).getPath().lastIndexOf("."));


                                    selectionFileList = new ArrayList<>();
                                    isSelection = false;
                                    switchDrawerLayoutScrollOpen(true);

                                    materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                                    relySeeModeSetToolbar();
                                    if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile))
                                        toPath(file.getPath());

                                    setMenuIcon();
                                    dumplingsbar.dismiss();

                                    // zFile is kept in a field because the password dialog and the
                                    // extract tasks use it after this method returns.
                                    zFile = new ZipFile(new File(zipPath));
                                    if (!zFile.isValidZipFile()) {
                                        Toast.makeText(FileActivity.this, "这个压缩包已经损坏了", Toast.LENGTH_SHORT).show();
                                    } else {
                                        File destDir = new File(unZipPath);
                                        if (destDir.isDirectory() && !destDir.exists()) {
                                            destDir.mkdir();
                                        }
                                        // Encrypted archives first ask for a password; plain ones
                                        // are extracted at once.
                                        if (zFile.isEncrypted()) {
                                            setUnZipPassword();
                                        } else {
                                            new UnZip().execute();
                                        }
                                    }
                                }
                                // For rar archives only a toast is shown.
                                if (FormatUtils.getMIMEType(selectionFileList.get(0)).equals("rar"))
                                    Toast.makeText(FileActivity.this, "暂不支持解压rar", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {

                            }

                        }


                        return true;
                    }
                });

                popup.show();
            }
        });

        //如果有服务在执行，显示音乐条并绑定服务

        if (isServiceWork("com.torrodex.LFileManages.FileShow.MusicService")) {
            // When the music service is reported running, the music bar is shown and the service
            // is bound again with an empty musicpath, so musicservice is set once more through
            // musicConnection.
            relySeeModeHideNewFile();

            musicbar.show();
            // With the service already running, it is bound again with an empty musicpath and
            // openmode "0", so musicConnection fills musicservice once more.
            Intent intent = new Intent();
            intent.setClass(FileActivity.this, MusicService.class);
            intent.putExtra("musicpath", "");
            intent.putExtra("openmode", "0");
            bindService(intent, musicConnection, BIND_AUTO_CREATE);
            startService(intent);
        }

        //设置粘贴栏颜色
        stickbar.setBackground(application.getThemeColor2());
        dumplingsbar.setBackground(application.getThemeColor2());

        try {
            // The main path comes from settings. A valid folder is opened with full breadcrumbs;
            // otherwise a toast is shown and a single "内置储存" breadcrumb for the storage root is
            // built.
            File mainfile = new File(parse.ReadStructItem("file", "mainPath"));
            if (mainfile.exists() && mainfile.isDirectory()) {
                toPath_Good(mainfile.getPath());
            } else {
                Toast.makeText(FileActivity.this, "主文件路径错误！！！", Toast.LENGTH_SHORT).show();
                //添加一个初始PathView
                pathview.add(new Button(FileActivity.this));
                pathview.get(0).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                toolbar.setTitle("内置储存");
                pathview.get(0).setText("  内置储存 /");
                pathview.get(0).setOnClickListener(pathClickListener);

                pathview.get(0).setAllCaps(false);
                pathview.get(0).setBackgroundColor(application.getThemeColor2());
                pathview.get(0).setTextColor(application.getThemeColor4());
                pathview.get(0).setOnLongClickListener(pathLongClickListener);
                pathview.get(0).setTextSize(12);
                pathview.get(0).setMinimumWidth(100);
                pathview.get(0).setMinWidth(100);

                for (int i = 0; i < pathview.size(); i++) {
                    pathlayout.addView(pathview.get(i));

                    pathview.get(pathview.size() - 1).startAnimation(AnimationUtils.loadAnimation(FileActivity.this, R.anim.pathbutton_show_animation));
                }
                // filepath gets the root so it has the same length as pathview.
                filepath.add(Environment.getExternalStorageDirectory() + "");
            }
        } catch (Exception e) {
            Toast.makeText(FileActivity.this, "主文件路径错误！！！", Toast.LENGTH_SHORT).show();
        }
        // Loads the listing for whatever folder file now points to.
        updateFileList(false);
        loadDialog = new ProgressDialog(FileActivity.this);
        loadDialog.setTitle("请稍候");
        loadDialog.setMessage("正在加载中...");
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }


    public class updatePathView extends AsyncTask<String, String, String> {
        /**
         * The 15 ms pause runs off the main thread, so onPostExecute runs in a later main-thread
         * turn, after the buttons added in the current turn.
         */
        @Override
        protected String doInBackground(String... message) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Scrolls to the bar's right edge to bring the last breadcrumb into view.
            pathScrollView.scrollTo(pathScrollView.getRight(), 0);
        }
    }


    /**
     * The two toolbar actions, set in onCreateOptionsMenu. setMenuIcon and setMenuIcon_ change
     * their titles, and onOptionsItemSelected acts on those titles.
     */
    private MenuItem menu1,menu2;                           //用于标记MenuItem的初始化值
    /**
     * Counts from the last updateFileList. setToolbarFileNum turns them into the subtitle.
     */
    private int filenum = 0,foldernum = 0;                  //用于标记该文件夹下文件数目和文件夹数目
    /**
     * True while an extract, zip, delete or copy task runs. At the storage root the back key then
     * asks before finishing.
     */
    private boolean isevent = false;                        //用于后台执行任务的判断参数

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back is handled in order: close the drawer; in selection mode, leave it; while
            // searching, close search; otherwise go up one folder or, at the root, leave.
            if(drawerlayout.isDrawerOpen(Gravity.LEFT)){                //当抽屉是打开状态时
                drawerlayout.closeDrawer(Gravity.LEFT);                 //关闭抽屉
            }else if(!isSelection){                                     //如果不是选择模式
                if(!isSearch){
                    // The hide animation plays on the last breadcrumb before the checks below, so
                    // it also plays at the root.
                    pathview.get(pathview.size() - 1).startAnimation(AnimationUtils.loadAnimation(FileActivity.this, R.anim.pathbutton_hide_animation));

                    if(!file.getPath().equals(Environment.getExternalStorageDirectory() + "")){
                        // Going up removes the last breadcrumb button and the last path, which
                        // keeps pathview and filepath the same length.
                        file = file.getParentFile();
                        gridview.setAdapter(fileAdapter);
                        updateFileList(false);

                        if (file.getPath().equals(Environment.getExternalStorageDirectory() + ""))
                            toolbar.setTitle("内部储存");
                        else
                            toolbar.setTitle(file.getName() + "");

                        setToolbarFileNum();
                        pathview.remove(pathview.size() - 1);
                        pathlayout.removeAllViews();
                        filepath.remove(filepath.size() - 1);

                        for (int i = 0; i < pathview.size(); i++)
                            pathlayout.addView(pathview.get(i));
                        new updatePathView().execute();
                    }else if(isevent){
                        // At the root with a task running, leaving needs confirmation.
                        new AlertDialog.Builder(FileActivity.this)
                                .setMessage("后台用任务正在进行!确定要退出吗?")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) { }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { finish(); }
                        }).show();
                    }else if(isStick){
                        // At the root with a paste waiting, back cancels the paste instead of
                        // leaving.
                        isStick = false;
                        switchDrawerLayoutScrollOpen(true);
                        copyfilelist = new ArrayList<>();
                        selectionFileList = new ArrayList<>();
                        stickbar.dismiss();
                    }else {
                        // Leaving from the root stops music the same way the music bar's close
                        // button does, then finishes.
                        if(musicservice != null){
                            musicservice.setPlay(false);
                            unbindService(musicConnection);
                            musicservice = null;
                            stopService(new Intent(FileActivity.this,MusicService.class));
                            musicbar.setSeekBarMax(100);
                            musicbar.setSeekBarProgress(0);
                            musicbar.setMusicName("");
                            musicbar.dismiss();
                        }
                        finish();
                    }
                }else {
                    // Closing search stops a running search. The bar's dismiss end shows the
                    // new-file button again unless the music bar takes the area.
                    if(searchManages.isAlive())
                        searchManages.stop();
                    if(!SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile))
                        toolbar.setSubtitle("");
                    isSearch = false;
                    if(musicservice != null){
                        musicbar.show();
                        searchbar.dismiss();
                    }else {
                        searchbar.dismiss();
                        searchbar.setOnDismissAnimationEndListener(new SearchBar.OnDismissAnimationEndListener() {
                            @Override
                            public void onDismissAnimationEndEvent() {
                                relySeeModeShowNewFile();
                            }
                        });
                    }
                }
            }else {                                                     //如果是选择模式
                // In selection mode, back clears the selection and restores the normal toolbar
                // actions.
                isSelection = false;
                switchDrawerLayoutScrollOpen(true);

                dumplingsbar.dismiss();

                setCoverAllNotSelection();
                selectionFileList = new ArrayList<>();
                relySeeModeSetToolbar();
                materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                setMenuIcon();
            }
        }
        return false;
    }

    private void toPath(String filepath){
        // Opens a folder without touching the breadcrumbs; callers use it to reload or when they
        // fix the breadcrumb lists themselves. A missing path falls back to the storage root.
        file = new File(filepath);
        gridview.setAdapter(fileAdapter);

        if(file.exists()){
            updateFileList(false);
            new updatePathView().execute();
        }else {
            Toast.makeText(FileActivity.this, filepath + "不存在!", Toast.LENGTH_SHORT).show();
            file = Environment.getExternalStorageDirectory();
            updateFileList(false);
            new updatePathView().execute();

        }
    }

    private void toPath_Good(String filepath){
        // A missing leading slash is added, so "sdcard/x" becomes "/sdcard/x".
        if(filepath.charAt(0) != '/')
            filepath = "/" + filepath;
        if(filepath.lastIndexOf("/") == -1){             //路径中没有 "/"
            file = new File(filepath);
            gridview.setAdapter(fileAdapter);
            if(file.exists()){
                if(file.isDirectory()){
                    pathview = new ArrayList<>();
                    this.filepath = new ArrayList<>();
                    pathlayout.removeAllViews();

                    this.filepath.add(filepath);

                    pathview.add(new Button(FileActivity.this));
                    pathview.get(pathview.size() - 1).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    if(filepath.toLowerCase().equals("sdcard"))
                        pathview.get(pathview.size() - 1).setText(" 储存卡 /");
                    else
                        pathview.get(pathview.size() - 1).setText(" " + file.getName() + " /");

                    pathview.get(pathview.size() - 1).setOnClickListener(pathClickListener);

                    pathview.get(pathview.size() - 1).setAllCaps(false);
                    pathview.get(pathview.size() - 1).setBackgroundColor(application.getThemeColor2());
                    pathview.get(pathview.size() - 1).setTextColor(application.getThemeColor4());
                    pathview.get(pathview.size() - 1).setOnLongClickListener(pathLongClickListener);
                    pathview.get(pathview.size() - 1).setTextSize(12);
                    pathview.get(pathview.size() - 1).setMinimumWidth(100);
                    pathview.get(pathview.size() - 1).setMinWidth(100);

                    Collections.reverse(pathview);
                    Collections.reverse(this.filepath);

                    for(int p = 0;p < pathview.size();p++){
                        pathlayout.addView(pathview.get(p));
                        pathview.get(pathview.size() - 1).startAnimation(AnimationUtils.loadAnimation(FileActivity.this, R.anim.pathbutton_show_animation));
                    }
                    updateFileList(false);

                    if(filepath.toLowerCase().equals("sdcard"))
                        toolbar.setTitle("储存卡");
                    else
                        toolbar.setTitle(file.getName());

                }else {
                    Toast.makeText(FileActivity.this,"这个文件夹不存在",Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(FileActivity.this,"这个文件夹不存在",Toast.LENGTH_SHORT).show();
            }
        }else {
            // Rebuilds the breadcrumbs for any folder path. It walks upward from the target until
            // it reaches the storage root, labelled "内置储存", or a folder with no parent.
            file = new File(filepath);
            gridview.setAdapter(fileAdapter);
            if(file.exists()){
                if(file.isDirectory()){
                    pathview = new ArrayList<>();
                    this.filepath = new ArrayList<>();
                    pathlayout.removeAllViews();

                    // Paths that lowercase to one of these forms are labelled "储存卡" instead of by
                    // their name.
                    String mainpath = Environment.getExternalStorageDirectory().getPath();      //设置主页面目录
                    String[] sdcardpath = {"/mnt/sdcard/","mnt/sdcard/","/mnt/sdcard","mnt/sdcard","/sdcard","sdcard","sdcard/"};
                    File pathfile = new File(file.getPath());
                    while (true){
                        // When the walk reaches a folder with no parent, that path is put at the
                        // front of filepath and no button is added for it.
                        if(pathfile.getParentFile() == null){           //到达顶层啦
                            this.filepath.add(0,pathfile.getPath());
                            break;
                        }
                        this.filepath.add(pathfile.getPath());
                        // Each level below the storage root adds its path and a button and then
                        // moves to its parent. Reaching the root adds its button and stops.
                        if(!pathfile.getPath().equals(mainpath)){
                            pathview.add(new Button(FileActivity.this));
                            pathview.get(pathview.size() - 1).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            if(pathfile.getPath().toLowerCase().equals(sdcardpath[0]) ||
                                    pathfile.getPath().toLowerCase().equals(sdcardpath[1]) ||
                                    pathfile.getPath().toLowerCase().equals(sdcardpath[2]) ||
                                    pathfile.getPath().toLowerCase().equals(sdcardpath[3]) ||
                                    pathfile.getPath().toLowerCase().equals(sdcardpath[4]) ||
                                    pathfile.getPath().toLowerCase().equals(sdcardpath[5]) ||
                                    pathfile.getPath().toLowerCase().equals(sdcardpath[6])){
                                pathview.get(pathview.size() - 1).setText(" 储存卡 /");
                            }else {
                                pathview.get(pathview.size() - 1).setText(" " + pathfile.getName() + " /");
                            }
                            pathview.get(pathview.size() - 1).setOnClickListener(pathClickListener);
                            pathview.get(pathview.size() - 1).setAllCaps(false);
                            pathview.get(pathview.size() - 1).setBackgroundColor(application.getThemeColor2());
                            pathview.get(pathview.size() - 1).setTextColor(application.getThemeColor4());
                            pathview.get(pathview.size() - 1).setOnLongClickListener(pathLongClickListener);
                            pathview.get(pathview.size() - 1).setTextSize(12);
                            pathview.get(pathview.size() - 1).setMinimumWidth(100);
                            pathview.get(pathview.size() - 1).setMinWidth(100);
                            pathfile = pathfile.getParentFile();
                        }else {
                            pathview.add(new Button(FileActivity.this));
                            pathview.get(pathview.size() - 1).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            pathview.get(pathview.size() - 1).setText("  内置储存 /");
                            pathview.get(pathview.size() - 1).setOnClickListener(pathClickListener);
                            pathview.get(pathview.size() - 1).setAllCaps(false);
                            pathview.get(pathview.size() - 1).setBackgroundColor(application.getThemeColor2());
                            pathview.get(pathview.size() - 1).setTextColor(application.getThemeColor4());
                            pathview.get(pathview.size() - 1).setOnLongClickListener(pathLongClickListener);
                            pathview.get(pathview.size() - 1).setTextSize(12);
                            pathview.get(pathview.size() - 1).setMinimumWidth(100);
                            pathview.get(pathview.size() - 1).setMinWidth(100);
                            break;
                        }
                    }
                    // The walk collects paths from deepest to shallowest, so both lists are
                    // reversed. Example: with root "/storage/emulated/0", the target
                    // ".../DCIM/Camera" collects [Camera, DCIM, root], which becomes [root, DCIM,
                    // Camera].
                    Collections.reverse(pathview);
                    Collections.reverse(this.filepath);

                    int pathviewsize = pathview.size();
                    for(int p = 0;p < pathviewsize;p++){
                        pathlayout.addView(pathview.get(p));
                        pathview.get(pathview.size() - 1).startAnimation(AnimationUtils.loadAnimation(FileActivity.this, R.anim.pathbutton_show_animation));
                    }
                    updateFileList(false);      //更新文件列表

                    // Opening a folder this way leaves any category view and returns to file mode.
                    if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages) ||
                            SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic) ||
                            SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo) ||
                            SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText) ||
                            SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip) ||
                            SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)){
                        SeeFileManages.setSeeMode(SeeFileManages.SeeFile);
                    }
                    toolbar.setTitle(file.getName());
                    new updatePathView().execute();
                }else {
                    // A path that is not a folder falls back to the storage root, and the
                    // breadcrumbs are left as they were.
                    Toast.makeText(FileActivity.this,"这个不是文件夹!",Toast.LENGTH_SHORT).show();
                    file = Environment.getExternalStorageDirectory();
                    updateFileList(false);

                    new updatePathView().execute();
                }
            }else {
                Toast.makeText(FileActivity.this,"这个文件不存在!",Toast.LENGTH_SHORT).show();
                file = Environment.getExternalStorageDirectory();
                updateFileList(false);
                new updatePathView().execute();
            }
        }
    }

    /**
     * Switches off every cover turned on during selection, redraws, and starts a new list.
     */
    private void setCoverAllNotSelection(){
        int selectioncoverlistsize = selectioncoverlist.size();
        for(int i = 0;i < selectioncoverlistsize;i++){
            selectioncoverlist.get(i).setCover(false);
        }
        fileAdapter.notifyDataSetChanged();
        selectioncoverlist = new ArrayList<>();
    }

    /**
     * Normal toolbar actions. The dark icon set is used when theme colour 4 is black, so the icons
     * match the title colour.
     */
    private void setMenuIcon(){
        menu1.setTitle("搜索");
        menu2.setTitle("更多");
        if(application.getThemeColor4() == Color.parseColor("#000000")){
            menu1.setIcon(R.drawable.search_);
            menu2.setIcon(R.drawable.more_);
        }else {
            menu1.setIcon(R.drawable.search);
            menu2.setIcon(R.drawable.more);
        }
    }

    /**
     * Selection-mode actions. Their titles send onOptionsItemSelected to select all and select
     * none.
     */
    private void setMenuIcon_(){
        menu1.setTitle("全选");
        menu2.setTitle("全不选");
        if(application.getThemeColor4() == Color.parseColor("#000000")){
            menu1.setIcon(R.drawable.selectall_);
            menu2.setIcon(R.drawable.selectnot_);
        }else {
            menu1.setIcon(R.drawable.selectall);
            menu2.setIcon(R.drawable.selectnot);
        }
    }


    /**
     * The new-file button appears only in file mode, since category views have no folder to create
     * in.
     */
    private void relySeeModeShowNewFile(){
        if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)){
            newFileButton.show();
        }
    }

    private void relySeeModeHideNewFile(){
        if(newFileButton.isShown()){
            newFileButton.hide();
        }
    }

    /**
     * Builds a single breadcrumb labelled by the mode. In category modes file is reset to the
     * storage root first, so later actions that use file work on the root.
     */
    private void relySeeModeSetPathView(){
        if(!SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)){
            file = Environment.getExternalStorageDirectory();
        }
        filepath = new ArrayList<>();
        pathview = new ArrayList<>();

        filepath.add(file.getPath());

        pathlayout.removeAllViews();
        pathview.add(new Button(FileActivity.this));
        pathview.get(pathview.size() - 1).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pathview.get(pathview.size() - 1).setOnClickListener(pathClickListener);
        pathview.get(pathview.size() - 1).setAllCaps(false);
        pathview.get(pathview.size() - 1).setBackgroundColor(application.getThemeColor2());
        pathview.get(pathview.size() - 1).setTextColor(application.getThemeColor4());
        pathview.get(pathview.size() - 1).setOnLongClickListener(pathLongClickListener);
        pathview.get(pathview.size() - 1).setTextSize(12);
        pathview.get(pathview.size() - 1).setMinimumWidth(100);
        pathview.get(pathview.size() - 1).setMinWidth(100);

        if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)){
            pathview.get(pathview.size() - 1).setText("  图片 /");
        }else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)){
            pathview.get(pathview.size() - 1).setText("  音乐 /");
        }else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)){
            pathview.get(pathview.size() - 1).setText("  视频 /");
        }else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)){
            pathview.get(pathview.size() - 1).setText("  文本 /");
        }else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)){
            pathview.get(pathview.size() - 1).setText("  压缩包 /");
        }else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)){
            pathview.get(pathview.size() - 1).setText("  最近文件 /");
        }else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)){
            pathview.get(pathview.size() - 1).setText("  内置储存 /");
        }

        pathlayout.addView(pathview.get(0));
    }

    /**
     * File mode shows the folder name ("内部储存" at the root) and the counts; category modes show the
     * category name with an empty subtitle.
     */
    private void relySeeModeSetToolbar(){
        if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)){
            if (file.getPath().equals(Environment.getExternalStorageDirectory() + ""))
                toolbar.setTitle("内部储存");
            else
                toolbar.setTitle(file.getName() + "");
            setToolbarFileNum();
        }else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)){
            toolbar.setTitle("图片");
            toolbar.setSubtitle("");
        }else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)){
            toolbar.setTitle("视频");
            toolbar.setSubtitle("");
        }else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)){
            toolbar.setTitle("音乐");
            toolbar.setSubtitle("");
        }else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)){
            toolbar.setTitle("文本");
            toolbar.setSubtitle("");
        }else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)){
            toolbar.setTitle("压缩包");
            toolbar.setSubtitle("");
        }else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)){
            toolbar.setTitle("最近文件");
            toolbar.setSubtitle("");
        }
    }

    /**
     * Example: 3 folders and 0 files give "3个文件夹"; 3 and 2 give "3个文件夹 2个文件"; 0 and 0 give an
     * empty subtitle.
     */
    private void setToolbarFileNum(){
        if(foldernum != 0 && filenum != 0)
            toolbar.setSubtitle(foldernum + "个文件夹 " + filenum + "个文件");
        else if(foldernum != 0 && filenum == 0)
            toolbar.setSubtitle(foldernum + "个文件夹");
        else if(foldernum == 0 && filenum != 0)
            toolbar.setSubtitle(filenum + "个文件");
        else if(foldernum == 0 && filenum == 0)
            toolbar.setSubtitle("");
    }

	/**
	 * Password typed for an encrypted archive; the extract tasks reset it to "" when they finish.
	 */
	private String unZipPassword = "";	// 用于解压缩所用到的密码

	/**
	 * Puts two placeholder entries at the front of fileList, with a cover and an icon each, so the
	 * three lists stay the same length.
	 */
	private void addNullFileObject(){
		fileList.add(0, new File(Environment.getExternalStorageDirectory()+
				"/LFileManages"));
		fileList.add(0, new File(Environment.getExternalStorageDirectory()+
				"/LFileManages"));
		itemcoverlist.add(0, new CoverLayout(FileActivity.this));
		itemcoverlist.add(0, new CoverLayout(FileActivity.this));
		iconviewlist.add(0, new FileIconView(FileActivity.this));
		iconviewlist.add(0, new FileIconView(FileActivity.this));

	}

	/**
	 * The lock mode both stops swipe-opening and keeps the drawer closed while selecting.
	 */
	private void switchDrawerLayoutScrollOpen(boolean scrollOpen){
		if(scrollOpen){
			drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}else{
			drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	/*判断Service是否运行*/
	private boolean isServiceWork(String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 40 running services are checked, matched by class name.
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			if (myList.get(i).service.getClassName().equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

	/**
	 * 更新文件列表到适配器
	 * @param isFirst
	 * true:给gridview绑定适配器；false:通知适配器更新数据
	 */
	private void updateFileList(boolean isFirst){
		// Rebuilds the lists for the current folder. Covers and icons start with the two
		// placeholder slots, and the sort callback adds one cover and one icon each time it fires.
		fileList = new ArrayList<>();
		itemcoverlist = new ArrayList<CoverLayout>();
		itemcoverlist.add(0, new CoverLayout(FileActivity.this));
		itemcoverlist.add(0, new CoverLayout(FileActivity.this));
		iconviewlist = new ArrayList<FileIconView>();
		iconviewlist.add(0, new FileIconView(FileActivity.this));
		iconviewlist.add(0, new FileIconView(FileActivity.this));
		File[] listedFiles;
		// Unless hidden files are on, entries that File.isHidden() reports (on Android, names
		// starting with a dot) are left out.
		if(!isShowHideFile){
			listedFiles = file.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					if(!file.isHidden()){
						return true;
					}else{
						return false;
					}
				}
			});
		}else{
			listedFiles = file.listFiles();
		}
		final List<File> templist = new ArrayList<File>(Arrays.asList(listedFiles));
		final FileSortManages sortManages = new FileSortManages(templist, FileSortManages.SORT_NAME);
		sortManages.setOnSortEvent(new FileSortManages.onSortEvent() {
			@Override
			public void onSortEvent() {
				itemcoverlist.add(new CoverLayout(FileActivity.this));
				iconviewlist.add(new FileIconView(FileActivity.this));
			}
		});
		// Every stored value other than SORT_NAME and SORT_TIME, including SORT_SIZE, sorts by
		// size.
		String sorttype = parse.ReadStructItem("file", "fileSortType");
		// The stored sort type picks the order. Every value other than SORT_NAME and SORT_TIME,
		// including SORT_SIZE, sorts by size.
		if(sorttype.equals("SORT_NAME")){
			fileList = sortManages.setSortType(FileSortManages.SORT_NAME).sort();
		}else if(sorttype.equals("SORT_TIME")){
			fileList = sortManages.setSortType(FileSortManages.SORT_TIME).sort();
		}else{
			fileList = sortManages.setSortType(FileSortManages.SORT_SIZE).sort();
		}
		// 列表头部的两个占位项
		fileList.add(0, new File(Environment.getExternalStorageDirectory()+
				"/LFileManages"));
		fileList.add(0, new File(Environment.getExternalStorageDirectory()+
				"/LFileManages"));
		// The counts come from the sorter and feed the subtitle.
		filenum = sortManages.getFileNum();
		foldernum = sortManages.getFolderNum();
		setToolbarFileNum();	// 更换顶部工具栏标题
		// These thresholds include the two placeholders. Example: 2 entries means an empty folder,
		// and 3 to 9 entries means 1 to 7 real items.
		if(fileList.size() < 3){
			endtext.setText("这里空空如也");
		}else if(fileList.size() < 10){
			endtext.setText("没有更多文件了哦");
		}else{
			endtext.setText("已经到底了");
		}
		// true binds the adapter again; false only notifies it, because the adapter reads fileList
		// on each call.
		if(isFirst){
			gridview.setAdapter(fileAdapter);
		}else{
			fileAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 创建顶部工具栏菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu items are inflated from a dark or light menu resource depending on whether theme
		// colour 4 is black.
		if(application.getThemeColor4() == Color.parseColor("#000000")){
			getMenuInflater().inflate(R.menu.menu_fileactivity_, menu);
		}else{
			getMenuInflater().inflate(R.menu.menu_fileactivity, menu);
		}
		// SHOW_AS_ACTION_ALWAYS keeps both actions on the toolbar instead of
		// letting them move into the overflow.
		MenuItemCompat.setShowAsAction(menu.findItem(R.id.search), MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Items 0 and 1 become menu1 and menu2. The other methods swap their titles to change what
		// they do.
		MenuItemCompat.setShowAsAction(menu.findItem(R.id.more), MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu1 = menu.getItem(0);
		menu2 = menu.getItem(1);
		return true;
	}

	/**
	 *	顶部工具栏菜单的按键事件处理
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Actions are found by identity with menu1 and menu2, then by their current title.
		if(item == menu1){
			if(item.getTitle().equals("搜索")){
				if(!isSelection){
					// Search cannot open while the multi-select bar is shown or while a paste is
					// waiting.
					if(!dumplingsbar.isShow()){ // 在进入选择状态时，禁止再进行搜索
						if(searchbar.isShow()){
							searchbar.dismiss();
							searchbar.setOnDismissAnimationEndListener(new SearchBar.OnDismissAnimationEndListener() {
								@Override
								public void onDismissAnimationEndEvent() {
									relySeeModeShowNewFile();
								}
							});
							isSearch = false;
						}else{
							if(!isStick){
								// The RegularSearchFile setting turns on the search bar's
								// SecurityMode.
								if(parse.ReadStructItem("file", "RegularSearchFile").equals("true")){
									searchbar.setSecurityMode(true);
								}else{
									searchbar.setSecurityMode(false);
								}
								searchbar.show();
								//更新显示文件列表
								relySeeModeHideNewFile();
								isSearch = true;
							}
						}
					}
				}
			}else if(item.getTitle().equals("全选")){
				// Selects every real entry from index 2. Visible cells get covers at once; other
				// cells get theirs when getFileItemView binds them in selection mode.
				selectionFileList = new ArrayList<File>();
				for(int i = 2, fileListsize = fileList.size(); i < fileListsize; i++){
					selectionFileList.add(fileList.get(i));
					selectioncoverlist.add(itemcoverlist.get(i));
				}
				updateCoverLayout(true);
				toolbar.setTitle("已选中"+selectionFileList.size()+"项");
				toolbar.setSubtitle("");
			}
		}
		if(item == menu2){
			if(item.getTitle().equals("更多")){
				PopupMenu popup = new PopupMenu(FileActivity.this, menuitem);
				popup.getMenu().add("排序方式");
				popup.getMenu().add("显示视图");
				popup.getMenu().add("跳转路径");
				// Popup entries are matched by title.
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if(item.getTitle().equals("创建")){
							newFile();
						}else if(item.getTitle().equals("跳转路径")){
							shiftFilePath();
						}else if(item.getTitle().equals("排序方式")){
							final String[] items = {"按文件名称排序", "按修改时间排序", "按文件大小排序"};
							new AlertDialog.Builder(FileActivity.this).setTitle("排序方式").setItems(items, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(items[which].equals("按文件名称排序")){
										parse.WriteStructItem("file", "fileSortType", "SORT_NAME");
									}else if(items[which].equals("按修改时间排序")){
										parse.WriteStructItem("file", "fileSortType", "SORT_TIME");
									}else if(items[which].equals("按文件大小排序")){
										parse.WriteStructItem("file", "fileSortType", "SORT_SIZE");
									}
									// In file mode the folder is reloaded with the new order. In
									// category views the placeholders are taken off, the list is
									// sorted again, and they are put back.
									if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)){
										toPath(file.getPath());
									}else{
										fileList.remove(0);
										fileList.remove(0);
										String sorttype = parse.ReadStructItem("file", "fileSortType");
										FileSortManages sortManages = new FileSortManages(fileList, FileSortManages.SORT_NAME);
										if(sorttype.equals("SORT_NAME")){
											fileList = sortManages.setSortType(FileSortManages.SORT_NAME).sort();
										}else if(sorttype.equals("SORT_TIME")){
											fileList = sortManages.setSortType(FileSortManages.SORT_TIME).sort();
										}else{
											fileList = sortManages.setSortType(FileSortManages.SORT_SIZE).sort();
										}
										// 列表头部的两个占位项
										fileList.add(0, new File(Environment.getExternalStorageDirectory()+
												"/LFileManages"));
										fileList.add(0, new File(Environment.getExternalStorageDirectory()+
												"/LFileManages"));
										fileAdapter.notifyDataSetChanged();
									}

								}
							}).show();
						}else if(item.getTitle().equals("显示视图")){
							final String[] items = {"单列视图", "双列视图"};
							new AlertDialog.Builder(FileActivity.this).setTitle("显示方式").setItems(items, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The column count is changed at once and saved as
									// showTowColumn.
									if(items[which].equals("单列视图")){
										gridview.setNumColumns(1);
										parse.WriteStructItem("file", "showTowColumn", "false");
									}else if(items[which].equals("双列视图")){
										gridview.setNumColumns(2);
										parse.WriteStructItem("file", "showTowColumn", "true");
									}
								}
							}).show();
						}else if(item.getTitle().equals("Test")){
							startActivity(new Intent(FileActivity.this, TestActivity.class));
						}
						return true;
					}
				});
				popup.show();
			}else if(item.getTitle().equals("全不选")){
				// Select none leaves selection mode, switches off the visible covers and restores
				// the normal actions.
				isSelection = false;
				switchDrawerLayoutScrollOpen(true);
				materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
				selectionFileList = new ArrayList<File>();
				relySeeModeSetToolbar();
				updateCoverLayout(false);
				dumplingsbar.dismiss();
				setMenuIcon();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 压缩文件
	 * @param zippath 文件的路径
	 * @param files 操作的文件流
	 * @param password 文件密码
	 * @throws Exception
	 */
	private	void zip(String zippath, List<File> files, String password) throws Exception{
		// Entry names in the archive use the GBK charset.
		ZipFile zipFile = new ZipFile(zippath);
		zipFile.setFileNameCharset("GBK"); //设置编码

		// Deflate at normal level. A non-empty password adds standard zip encryption to every
		// added entry.
		ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // 设置压缩方法
		parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL); // 设置压缩级别
		//如果密码不为空，就设置密码
		if(!password.equals("")){
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD); // 设置加密方法
			parameters.setPassword(password);
		}

		// 逐个添加文件或文件夹
		for(int i = 0; i < files.size(); i++){
			//判断当前文件是文件还是文件夹
			if(files.get(i).isDirectory()){
				// Folders are added with their contents through addFolder, and files one by one.
				zipFile.addFolder(files.get(i), parameters);
			}else{
				zipFile.addFile(files.get(i), parameters);
			}
		}
	}

	/**
	 * 操作文件复制
	 * @param f1 需要复制的文件
	 * @param f2 要保存到的位置
	 * @throws Exception
	 */
	private void copyFile(File f1, File f2) throws Exception{
		// A folder is copied with everything in it.
		if(f1.isDirectory()){
			// A folder is created at the target and copied entry by entry, so subfolders are
			// copied at every depth.
			f2.mkdirs();
			for(File f : f1.listFiles())
				copyFile(f, new File(f2, f.getName()));
			return;
		}
		FileInputStream in=new FileInputStream(f1);
		FileOutputStream out=new FileOutputStream(f2);
		// Files are copied through FileChannel.transferTo in chunks of at most 20971520 bytes; the
		// input position is moved by hand after each chunk.
		FileChannel inC=in.getChannel();
		FileChannel outC=out.getChannel();
		int chunkSize=0;
		while (true) {
			if(inC.position()==inC.size()){
				inC.close();
				outC.close();
				return;
			}
			// Example: a 50000000-byte file is copied as 20971520, 20971520 and then 8056960
			// bytes, and the loop ends when the position equals the size.
			if((inC.size()-inC.position())<20971520)
				chunkSize=(int)(inC.size()-inC.position());
			else
				chunkSize=20971520;
			inC.transferTo(inC.position(), chunkSize, outC);
			inC.position(inC.position()+chunkSize);
		}
	}

	/**
	 * 显示设置zip密码的对话框
	 */
	private void setUnZipPassword(){
		final TextInputLayout editlayout = new TextInputLayout(this);
		final TextInputEditText editview =new TextInputEditText(FileActivity.this);
		editview.setMaxLines(1);
		editlayout.addView(editview);
		// Password dialog for an encrypted zip. An empty password is refused; otherwise it is set
		// on zFile and UnPasswordZip starts.
		AlertDialog builder = new AlertDialog.Builder(this)
				.setTitle("请输入解压密码")
				.setView(editlayout, 20, 0, 20, 0)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(!editview.getText().toString().equals("")){
							try {
								unZipPassword = editview.getText().toString();
								zFile.setPassword(unZipPassword);
								new UnPasswordZip().execute();
								dialog.dismiss();
							} catch (Exception e) {
								editview.setError("解压文件出现错误！");
							}
						}else{
							editview.setError("密码不能为空！");
						}
					}
				}).show();
		DialogUtils.setDialogCancelable(builder);
	}

	/**
	 * 跳转到指定文件路径的dialog
	 */
	private void shiftFilePath(){
		// Path jump dialog. Any non-empty text goes to toPath_Good, and the mode is then set to
		// file view.
		final TextInputLayout editlayout = new TextInputLayout(this);
		final TextInputEditText editview =new TextInputEditText(FileActivity.this);
		editview.setMaxLines(1);
		editlayout.addView(editview);
		new AlertDialog.Builder(this).
				setTitle("跳转路径").
				setMessage("\n实验性功能\n不规范的路径可能会出现问题！").
				setView(editlayout, 20, -20, 20, 0).
				setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).
				setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(!editview.getText().toString().equals("")){
							toPath_Good(editview.getText().toString());
							// The mode is set after toPath_Good has already rebuilt the
							// breadcrumbs and loaded the folder.
							SeeFileManages.setSeeMode(SeeFileManages.SeeFile);
						}else{
							editview.setError("文件路径不能为空！");
						}
					}
				}).
				show();
	}

	/**
	 * 新建文件夹或文件
	 */
	private void newFile(){
		// One dialog with two actions: the negative button creates a folder and the positive
		// button creates a file, both inside the shown folder.
		final TextInputLayout editlayout = new TextInputLayout(this);
		final TextInputEditText editview =new TextInputEditText(FileActivity.this);
		editview.setMaxLines(1);
		editlayout.addView(editview);
		AlertDialog builder = new AlertDialog.Builder(this)
				.setTitle("创建文件")
				.setView(editlayout, 20, 0, 20, 0)
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setView(editlayout, 20, 0, 20, 0)
				.setNegativeButton("创建文件夹", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!editview.getText().toString().equals("")) {
							File newFile = new File(file.getPath() + "/" + editview.getText().toString());
							try {
								if (!newFile.exists()) {
									// mkdirs also creates missing parents when the name contains
									// separators, for example "a/b".
									newFile.mkdirs();
									dialog.dismiss();
									toPath(file.getPath());
								} else {
									editview.setError("已存在同名文件夹！");
								}
							} catch (Exception ignored) {
								editview.setError("创建文件夹出现错误！");
							}
						} else {
							editview.setError("文件名不能为空！");
						}
					}
				})
				.setPositiveButton("创建文件", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(!editview.getText().toString().equals("")){
							File newFile = new File(file.getPath()+"/"+editview.getText().toString());
							try {
								if (!newFile.exists()) {
									newFile.createNewFile();
									// The new file is written with an empty string and then the
									// folder is reloaded.
									fileUtils.write(newFile, "");
									dialog.dismiss();
									toPath(file.getPath());
								} else {
									editview.setError("已存在同名文件！");
								}
							} catch (Exception ignored) {
								editview.setError("创建文件出现错误！");
							}
						}else{
							editview.setError("文件名不能为空！");
						}
					}
				}).show();
		DialogUtils.setDialogCancelable(builder);
	}


    /**
     * Example: 1536 bytes give "1KB" by integer division; 1572864 bytes are 1572864 / 1048576 =
     * 1.5, shown as "1.50MB" with the ".00" pattern.
     */
    private String CalculationFileSize(long filelength){
        DecimalFormat decimalFormat=new DecimalFormat(".00");
        String filesize="";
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
     * Only visible positions are touched, from first to last inclusive, and none past the end of
     * itemcoverlist (the footer row may be visible).
     */
    private  void updateCoverLayout(boolean cover){
        // getLastVisiblePosition can point at the footer, which has no cover, so the loop also
        // stops at itemcoverlist.size().
        int firstVisiblePosition = gridview.getFirstVisiblePosition();
        int lastVisiblePosition = gridview.getLastVisiblePosition();
        for (int i=firstVisiblePosition;i<lastVisiblePosition+1&&i<itemcoverlist.size();i++){
            itemcoverlist.get(i).setCover(cover);
        }
    }



    /**
     * Builds or reuses a grid cell. Positions 0 and 1 get the empty placeholder view. Other
     * positions get the single-column FileItem or the compact FileItem_ cell, and the cover and
     * icon of the bound view are recorded at that position.
     */
    private View getFileItemView(int position, View v){

        FileItem.FileItemHolder holder;

            if (position>1) {
                String strname = fileList.get(position).getName();
                // The file this cell is bound to now; late threads give their result only while
                // the holder's icon is still tagged with it.
                final File itemFile = fileList.get(position);
                // One column uses the layout with a size and date line. A recycled view is reused
                // only when its fileItemType tag matches the wanted layout; otherwise a new view
                // is built.
                if (gridview.getNumColumns() == 1) {
                    if (v == null) {
                        v = FileItem.getFileItem(this,zoomIndex);
                        // 使用 Viewholder 保存 ItemView 视图中子 View 的引用
                        holder = new FileItem.FileItemHolder();
                        holder.coverLayout = (CoverLayout) v.findViewById(R.id.coverLayout);
                        holder.fileIcon = (FileIconView) v.findViewById(R.id.fileIcon);
                        holder.filename = (TextView) v.findViewById(R.id.fileName);
                        holder.fileLength = (TextView) v.findViewById(R.id.fileLenght);
                        v.setTag(R.id.fileItemHolder,holder);
                        } else {
                        if (!v.getTag(R.id.fileItemType).equals("FileItem")) {
                            v = FileItem.getFileItem(this,zoomIndex);
                            holder = new FileItem.FileItemHolder();
                            holder.coverLayout = (CoverLayout) v.findViewById(R.id.coverLayout);
                            holder.fileIcon = (FileIconView) v.findViewById(R.id.fileIcon);
                            holder.filename = (TextView) v.findViewById(R.id.fileName);
                            holder.fileLength = (TextView) v.findViewById(R.id.fileLenght);
                            v.setTag(R.id.fileItemHolder,holder);
                        }else {
                            holder = (FileItem.FileItemHolder) v.getTag(R.id.fileItemHolder);
                        }
                    }
                    // The position's cover is replaced with the bound view's cover, so later
                    // setCover calls reach the cell on screen.
                    itemcoverlist.set(position, holder.coverLayout);
                    if (isNightStyle){
                        holder.filename.setTextColor(Color.parseColor("#ffffff"));
                        holder.fileLength.setTextColor(Color.parseColor("#c6c6c6"));
                    }
                    if (fileList.get(position).isDirectory()) {
                        // A folder's child count and date are worked out on a thread. The results
                        // are posted to the UI thread, so they run after this method has tagged
                        // the icon below, and the text is set only if the icon still belongs to
                        // this file.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final String dateTime=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(itemFile.lastModified()));
                                // listFiles() is null for unreadable folders
                                final File[] sonFiles=itemFile.listFiles();
                                final int sonFileNum=sonFiles==null?0:sonFiles.length;
                                if (sonFileNum==0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (holder.fileIcon.getTag(R.id.fileItemHolder) == itemFile)
                                                holder.fileLength.setText("空文件夹" + "  |  " + dateTime);
                                        }
                                    });
                                }else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (holder.fileIcon.getTag(R.id.fileItemHolder) == itemFile)
                                                holder.fileLength.setText(sonFileNum + "个文件" + "  |  " + dateTime);
                                        }
                                    });
                                }
                            }
                        }).start();

                    }
                    else {
                        // Files show their size through CalculationFileSize and the modified time,
                        // for example "1.50MB  |  …".
                        String dateTime=df.format(new Date(fileList.get(position).lastModified()));
                        holder.fileLength.setText(CalculationFileSize( fileList.get(position).length())+"  |  "+dateTime);
                    }
                }else {
                    if (v == null) {
                        v = FileItem.getFileItem_(this,zoomIndex);
                        holder = new FileItem.FileItemHolder();
                        holder.coverLayout = (CoverLayout) v.findViewById(R.id.coverLayout);
                        holder.fileIcon = (FileIconView) v.findViewById(R.id.fileIcon);
                        holder.filename = (TextView) v.findViewById(R.id.fileName);
                        holder.touchLayout=(LinearLayout)v.findViewById(R.id.touchLayout);
                        v.setTag(R.id.fileItemHolder, holder);
                    } else {
                        // Multi-column cells use the compact layout, which has a touch layout but
                        // no length text.
                        if (!v.getTag(R.id.fileItemType).equals("FileItem_")) {
                            v = FileItem.getFileItem_(this,zoomIndex);
                            holder = new FileItem.FileItemHolder();
                            holder.coverLayout = (CoverLayout) v.findViewById(R.id.coverLayout);
                            holder.fileIcon = (FileIconView) v.findViewById(R.id.fileIcon);
                            holder.filename = (TextView) v.findViewById(R.id.fileName);
                            holder.touchLayout=(LinearLayout)v.findViewById(R.id.touchLayout);
                            v.setTag(R.id.fileItemHolder,holder);
                        }else {
                            holder = (FileItem.FileItemHolder) v.getTag(R.id.fileItemHolder);
                    }
                    }
                    // Night style changes the cell's touch background and the name colour.
                    if (isNightStyle){
                        holder.touchLayout.setBackground(getResources().getDrawable(R.drawable.touchedbackground_));
                        holder.filename.setTextColor(Color.parseColor("#ffffff"));
                    }
                    itemcoverlist.set(position, holder.coverLayout);
                }
                // The icon is tagged with its file so that late thread results can check that the
                // cell was not reused for another file.
                iconviewlist.set(position,holder.fileIcon);
                holder.fileIcon.setTag(R.id.fileItemHolder, itemFile);
                // A recycled cell may still hold the last item's cover, star, photo flag or image,
                // so these are reset before this file is applied.
                itemcoverlist.get(position).setCover(false);
                holder.fileIcon.IsCollection(false);
                holder.fileIcon.IsPhoto(false);
                holder.fileIcon.setImageDrawable(null);
                holder.fileIcon.setBackgroundColor(Color.parseColor("#039BE5"));
                // The default icon and blue background; folders and file types below replace them.
                int backgroundicon = R.drawable.file;
                if (fileList.get(position).isDirectory()) {

                    backgroundicon = R.drawable.folder;

                        holder.fileIcon.setBackgroundColor(Color.parseColor("#ADADAD"));

                } else if (fileList.get(position).isFile())

                {
                    if (FormatUtils.getMIMEType(fileList.get(position)).equals("text")) {
                        backgroundicon = R.drawable.text;
                    } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("code")) {
                        backgroundicon = R.drawable.code;

                        holder.fileIcon.setBackgroundColor(Color.parseColor("#1672ed"));

                    } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("photo")||
                            FormatUtils.getMIMEType(fileList.get(position)).equals("gif")) {
                        // With thumbnails on, images and gifs load into the icon through Glide,
                        // caching the resized result on disk.
                        if (isShowThumbnail) {
                            Glide.with(this).load(fileList.get(position)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.fileIcon);
                            iconviewlist.get(position).IsPhoto(true);
                        }else {
                            backgroundicon = R.drawable.photo;
                        }
                    } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("apk")) {
                            // With thumbnails on, APK icons come from the application's byte
                            // cache, or are taken from the APK, scaled to 65% of the dpTopx size
                            // of the icon view, cached by path, and loaded. If no icon can be
                            // read, the background colour is set instead.
                            if (isShowThumbnail) {
                                backgroundicon = R.drawable.apk;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final FileIconView fileicon = holder.fileIcon;
                                        final byte[] iconbyte;
                                            if (application.getIconCacheDataByte(itemFile.getPath())==null) {
                                                Drawable drawable = BitmapUtils.getApkIcon(FileActivity.this, itemFile.getPath());
                                                if (drawable!=null) {
                                                    iconbyte = BitmapUtils.drawableToByte
                                                            (BitmapUtils.setDrawableSize(drawable,
                                                                    (int) (PixellUtil.dpTopx
                                                                            (FileActivity.this,fileicon.getWidth())*0.65),
                                                                    (int) (PixellUtil.dpTopx
                                                                            (FileActivity.this,fileicon.getHeight())*0.65)));
                                                    application.addIconCacheData
                                                            (itemFile.getPath(),iconbyte);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // A reused cell that now shows another file is left
                                                            // alone.
                                                            if (fileicon.getTag(R.id.fileItemHolder) != itemFile)
                                                                return;
                                                            fileicon.IsPhoto(true);
                                                            Glide.with(FileActivity.this).load(iconbyte)
                                                                    .into(fileicon);
                                                        }
                                                    });
                                                }else {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (fileicon.getTag(R.id.fileItemHolder) == itemFile)
                                                                fileicon.setBackgroundColor(Color.parseColor("#ffbb00"));
                                                        }
                                                    });
                                                }
                                            } else{
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                      if (fileicon.getTag(R.id.fileItemHolder) != itemFile)
                                                          return;
                                                      fileicon.IsPhoto(true);
                                                      Glide.with(FileActivity.this).load(application.
                                                                     getIconCacheDataByte(itemFile.getPath())).
                                                              dontAnimate().into(fileicon);
                                                    }
                                                });
                                            }
                                    }
                                }).start();
                            }else if (!isShowThumbnail) {
                                backgroundicon = R.drawable.apk;
                                holder.fileIcon.setBackgroundColor(Color.parseColor("#ffbb00"));
                        }
                    } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("music")) {
                        backgroundicon = R.drawable.music;
                    } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("movie")) {
                        backgroundicon = R.drawable.movie;
                    } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("archive")) {
                        backgroundicon = R.drawable.archive;

                            holder.fileIcon.setBackgroundColor(Color.parseColor("#049e56"));

                    }else if (FormatUtils.getMIMEType(fileList.get(position)).equals("zip")) {
                        backgroundicon = R.drawable.archive;

                            holder.fileIcon.setBackgroundColor(Color.parseColor("#3f51b5"));

                    }else if (FormatUtils.getMIMEType(fileList.get(position)).equals("rar")) {
                        backgroundicon = R.drawable.archive;
                            holder.fileIcon.setBackgroundColor(Color.parseColor("#3f51b5"));

                    }

                    else {
                        backgroundicon = R.drawable.file;

                            holder.fileIcon.setBackgroundColor(Color.parseColor("#607d8b"));

                    }
                }
                // The chosen drawable becomes the icon's background, under any image loaded into
                // it.
                holder.fileIcon.setBackground(backgroundicon);
                // The icon listeners get this position, which they use to index fileList and
                // itemcoverlist.
                holder.fileIcon.setOnClickEvent(fileIconClickListener, position);
                holder.fileIcon.setOnLongClickEvent(fileIconLongClickListener, position);
                // While searching, the first place where the name contains the key is highlighted.
                // Example: key "port" in "report.txt" marks characters 2 to 5.
                if (!isSearch) { holder.filename.setText(strname); }
                else {
                    if (searchbar.getText().length() != 0) {
                        if (strname.contains(searchbar.getText())) {
                            SpannableStringBuilder styled=new SpannableStringBuilder(strname);
                            styled.setSpan(new BackgroundColorSpan(Color.parseColor("#7FFFAA"))
                                    , strname.indexOf(searchbar.getText()),
                                    strname.indexOf(searchbar.getText())+searchbar.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.filename.setText(styled);
                        } else {
                            holder.filename.setText(strname);
                        }
                    } else {
                        holder.filename.setText(strname);
                    }
                }
                // The favourite check runs on a thread, and the star is set only if the icon still
                // belongs to this file.
                if (collectionArray.size()!=0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if ( collectionArray.contains(itemFile.getPath())){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (holder.fileIcon.getTag(R.id.fileItemHolder) == itemFile)
                                            holder.fileIcon.IsCollection(true);
                                                        }
                                                    });
                                }
                                                }
                                            }).start();
                    }
            }else {
                v = FileItem.getFileItemNull(this);
            }

            // In selection mode, a cell whose path is selected gets its cover back when it is
            // bound again.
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


    public void update(){
        // Waits a second, then on the UI thread reloads the folder in file mode or copies the
        // category cache into a new fileList. If a search is running it only stops the spinner.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!searchManages.isAlive()) {
                                if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)) {
                                    updateFileList(false);
                                    new updatePathView().execute();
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

    /**
     * The files RemoveFile is deleting. It is cleared when the task finishes.
     */
    private List<File> removelist = new ArrayList<>();
    
    private void openFile(File file) {
        try {
            // The type for "此后缀" comes from URLConnection.getContentType on the file: URI.
            final Uri uri = Uri.fromFile(file);
            URL url = new URL(uri.toString());
            URLConnection connection = url.openConnection();
            final String mimeType = connection.getContentType();
            final String[] items = {"此后缀", "文本", "图片", "音乐", "视频", "压缩文件", "任意类型"};

            new AlertDialog.Builder(this).setTitle("以其他文件类型打开")
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (items[which].equals("文本")) {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setDataAndType(uri, "text/*");
                                i.setAction(Intent.ACTION_VIEW);
                                startActivity(Intent.createChooser(i, "选择一个应用来打开这个文件"));
                            } else if (items[which].equals("图片")) {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setDataAndType(uri, "image/*");
                                i.setAction(Intent.ACTION_VIEW);
                                startActivity(Intent.createChooser(i, "选择一个应用来打开这个文件"));
                            } else if (items[which].equals("音乐")) {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setDataAndType(uri, "audio/*");
                                i.setAction(Intent.ACTION_VIEW);
                                startActivity(Intent.createChooser(i, "选择一个应用来打开这个文件"));
                            } else if (items[which].equals("视频")) {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setDataAndType(uri, "video/*");
                                i.setAction(Intent.ACTION_VIEW);
                                startActivity(Intent.createChooser(i, "选择一个应用来打开这个文件"));
                            } else if (items[which].equals("此后缀")) {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setDataAndType(uri, mimeType);
                                i.setAction(Intent.ACTION_VIEW);
                                startActivity(Intent.createChooser(i, "选择一个应用来打开这个文件"));
                            } else if (items[which].equals("压缩文件")) {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setDataAndType(uri, "application/zip");
                                i.setAction(Intent.ACTION_VIEW);
                                startActivity(Intent.createChooser(i, "选择一个应用来打开这个文件"));
                            } else if (items[which].equals("任意类型")) {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setDataAndType(uri, "*/*");
                                i.setAction(Intent.ACTION_VIEW);
                                startActivity(Intent.createChooser(i, "选择一个应用来打开这个文件"));
                            }
                        }
                    }).show();

        } catch (Exception e) {
        }
    }
    /**
     * Extracts a password-protected zip into unZipPath. Any failure is reported as "密码错误".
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
                // isevent is set on the worker thread and cleared in onPostExecute, so it covers
                // the whole extraction.
                isevent = true;
                zFile.extractAll(unZipPath);
            } catch (Exception zipException) {
                iserror = true;
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            // Shows the cached list for category modes or reloads the folder in file mode, then
            // reports the result.
            isevent = false;
            unZipPassword = "";
            if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)){
                fileList = imagesList;
                fileAdapter.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)){
                fileList = musicList;
                fileAdapter.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)){
                fileList = videoList;
                fileAdapter.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)){
                fileList = textList;
                fileAdapter.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)){
                fileList = zipList;
                fileAdapter.notifyDataSetChanged();
            } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)){
                fileList = recentChangesList;
                fileAdapter.notifyDataSetChanged();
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
     * Extracts an unencrypted zip into unZipPath. A failure is reported as "解压发生未知错误".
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
            // Reloads the shown folder so the extracted folder appears.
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
     * Packs the current selection into zipPath, using zipPassword. Any failure is reported as
     * "压缩发生未知错误" instead of "压缩完毕".
     */
    private class Zip extends AsyncTask<String, Integer, String> {
        boolean iserror = false;
        @Override
        protected String doInBackground(String... params) {
            try {
                isevent = true;
                // The selection is taken and the field is replaced before zipping, so selections
                // made during the work do not change the archive.
                List<File> zipfilelist = selectionFileList;
                selectionFileList = new ArrayList<>();
                isSelection = false;
                switchDrawerLayoutScrollOpen(true);
                zip(zipPath, zipfilelist, zipPassword);
            } catch (Exception e) {
                e.printStackTrace();
                iserror = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            isevent = false;
            if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)){
                fileList = imagesList;
                fileAdapter.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)){
                fileList = musicList;
                fileAdapter.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)){
                fileList = videoList;
                fileAdapter.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)){
                fileList = textList;
                fileAdapter.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)){
                fileList = zipList;
                fileAdapter.notifyDataSetChanged();
            } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)){
                fileList = recentChangesList;
                fileAdapter.notifyDataSetChanged();
            } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)){
                toPath(file.getPath());
            }
            // One toast reports the result: "压缩完毕" on success, or the error message.
            Toast.makeText(FileActivity.this, iserror ? "压缩发生未知错误" : "压缩完毕", Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }
    }
    /**
     * Deletes the selected paths one by one. In category views it also removes each path from that
     * category's cache, so the shown list drops the deleted files.
     */
    private class RemoveFile extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                isevent = true;
                // The selection list is taken and the field is replaced with an empty one before
                // deleting.
                removelist = selectionFileList;
                selectionFileList = new ArrayList<>();
                for (int i = 0;i<removelist.size();i++){
                    String path = removelist.get(i).getPath();
                    // deleteFolderFile is called with true for every path, folders included.
                    new FileUtils().deleteFolderFile(path,true);
                    if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)){
                        // File equality compares paths, so indexOf finds the cached entry with the
                        // same path.
                        int index = imagesList.indexOf(new File(path));
                        if (index!=-1){
                            imagesList.remove(index);
                        }
                    } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)){
                        int index = videoList.indexOf(new File(path));
                        if (index!=-1){
                            videoList.remove(index);
                        }
                    } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)){
                        int index = musicList.indexOf(new File(path));
                        if (index!=-1){
                            musicList.remove(index);
                        }
                    } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)){
                        int index = textList.indexOf(new File(path));
                        if (index!=-1){
                            textList.remove(index);
                        }
                    } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)){
                        int index = zipList.indexOf(new File(path));
                        if (index!=-1){
                            zipList.remove(index);
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)){
                        int index = recentChangesList.indexOf(new File(path));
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
            // The cached list is shown in category modes and the folder is reloaded in file mode;
            // isevent is cleared afterwards.
            removelist = new ArrayList<File>();
            if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)){
                fileList = imagesList;
                fileAdapter.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)){
                fileList = musicList;
                fileAdapter.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)){
                fileList = videoList;
                fileAdapter.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)){
                fileList = textList;
                fileAdapter.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)){
                fileList = zipList;
                fileAdapter.notifyDataSetChanged();
            } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)){
                fileList = recentChangesList;
                fileAdapter.notifyDataSetChanged();
            } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)){
                toPath(file.getPath());
            }
            isevent = false;
            super.onPostExecute(result);
        }
    }
    /**
     * Copies copyfilelist into the last breadcrumb folder. A failure on one item is ignored and
     * the next item is tried.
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
                    String copyfilepath = filepath.get(filepath.size()-1);
                    // The name is taken as the path's tail, of the same length as getName().
                    String copyfilename = copyfilelist.get(i).getPath().
                            substring(copyfilelist.get(i).getPath().length()-copyfilelist.get(i).getName().length(),
                                    copyfilelist.get(i).getPath().length());
                    try {
                        File copyfile = new File(copyfilepath+"/"+copyfilename);

                        // On a clash, " 副本" is tried up to 10 times. It goes before the last dot
                        // of the name, or at the end when the name has no dot. Example: "a.tar.gz"
                        // becomes "a.tar 副本.gz", and "notes" becomes "notes 副本".
                        if (copyfile.exists()){
                            for (int ii=0;ii<10;ii++){
                                // A dot at or before the last separator belongs to a folder name,
                                // not the file name, so the suffix then goes at the end of the
                                // path.
                                int pathlength = copyfile.getPath().lastIndexOf(".");
                                // no extension in the file name: append the suffix at the end
                                if (pathlength <= copyfile.getPath().lastIndexOf("/")) {
                                    pathlength = copyfile.getPath().length();
                                }
                                String beforeDot = copyfile.getPath().substring(0, pathlength);
                                String fromDot = copyfile.getPath().substring(pathlength, copyfile.getPath().length());
                                copyfile = new File(beforeDot + " 副本" + fromDot);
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
                // Cleared after the loop so the next copy starts empty.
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
                fileAdapter.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)){
                fileList = musicList;
                fileAdapter.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)){
                fileList = videoList;
                fileAdapter.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)){
                fileList = textList;
                fileAdapter.notifyDataSetChanged();
            } else if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)){
                fileList = zipList;
                fileAdapter.notifyDataSetChanged();
            } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)){
                fileList = recentChangesList;
                fileAdapter.notifyDataSetChanged();
            } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)){
                toPath(file.getPath());
            }
            // isevent is cleared after the refresh, and "复制完毕" is shown whether or not items
            // failed.
            isevent = false;
            Toast.makeText(FileActivity.this, "复制完毕", Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }
    }

    /**
     * Listener for one drawer category. On stop the list gets the two placeholders and is cached
     * as that category's list; it is shown only if that category is still in view.
     */
    private ClassifyManages.OnClassifyEvent newClassifyEvent(final SeeFileManages.SeeFileMode seeMode) {
        // Start and progress events are ignored; only the stop event updates the list and the
        // screen.
        return new ClassifyManages.OnClassifyEvent() {
            @Override
            public void onClassifyStartEvent() {
            }

            @Override
            public void onClassifyEvent() {
            }

            @Override
            public void onClassifyStopEvent(List<File> list) {
                // Two placeholders are added at the front, so the cached list already has them
                // when it is shown later through fileList.
                list.add(0, new File(Environment.getExternalStorageDirectory() + "/LFileManages"));
                list.add(0, new File(Environment.getExternalStorageDirectory() + "/LFileManages"));
                if (seeMode.equals(SeeFileManages.SeeRecentChanges))
                    recentChangesList = list;
                else if (seeMode.equals(SeeFileManages.SeeImages))
                    imagesList = list;
                else if (seeMode.equals(SeeFileManages.SeeMusic))
                    musicList = list;
                else if (seeMode.equals(SeeFileManages.SeeVideo))
                    videoList = list;
                else if (seeMode.equals(SeeFileManages.SeeText))
                    textList = list;
                else if (seeMode.equals(SeeFileManages.SeeZip))
                    zipList = list;
                // The scan result is cached even if the user has moved to another view, but it is
                // shown only if this scan's mode is still the one in view.
                if (!SeeFileManages.getSeeMode().equals(seeMode))
                    return;

                fileList = list;
                // One cover and one icon are built per entry, placeholders included, so positions
                // match the new fileList.
                itemcoverlist = new ArrayList<>();
                iconviewlist = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    itemcoverlist.add(new CoverLayout(FileActivity.this));
                    iconviewlist.add(new FileIconView(FileActivity.this));
                }
                relySeeModeSetToolbar();
                // These thresholds include the two placeholders. Example: a list of 2 means the
                // scan found nothing.
                if (list.size() < 3)
                    endtext.setText("这里空空如也");
                else if (list.size() < 10)
                    endtext.setText("没有更多文件了哦");
                else
                    endtext.setText("已经到底了");
                fileAdapter.notifyDataSetChanged();
            }
        };
    }
}
