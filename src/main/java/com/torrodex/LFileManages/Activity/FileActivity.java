package com.torrodex.LFileManages.Activity;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torrodex.LFileManages.Application.LApplication;
import com.torrodex.LFileManages.Data.ParseArray;
import com.torrodex.LFileManages.Data.ParseData;
import com.torrodex.LFileManages.FileShow.MusicService;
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
import com.torrodex.LFileManages.View.MaterialMenuDrawable;
import com.torrodex.LFileManages.Widgets.DumplingsBar;
import com.torrodex.LFileManages.Widgets.MusicBar;
import com.torrodex.LFileManages.Widgets.SearchBar;
import com.torrodex.LFileManages.Widgets.StickBar;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * This is the main browsing screen. fileList, itemcoverlist and iconviewlist are indexed by grid
 * position, and filepath and pathview are indexed by breadcrumb. Grid positions 0 and 1 are never
 * opened or selected by a long press, and the sibling lists sent to the photo viewer and music
 * player start from index 2.
 */
public class FileActivity extends AppCompatActivity {
    private LApplication application;                                                                   //Application

    private ParseData parse = new ParseData(ParseData.AppSetting);                                      //将软件本身设置的文件读取为Parse对象

    private FileUtils fileUtils;                                                                        //文件工具
    private File file;                                                                                  //文件对象


    private ProgressDialog loadDialog;                                                                  //加载条

    private DrawerLayout drawerlayout;                                                                  //抽屉布局

    private NavigationView navView;                                                                     //插件
    private RelativeLayout filelayout;                                                                  //主界面布局
    private Toolbar toolbar;                                                                            //Toolbar
    private MaterialMenuDrawable materialMenu;                                                          //Toolbar按钮
    private ImageView menuitem;                                                                         //Toolbar按钮位置

    public static MusicBar musicbar;                                                                    //音乐栏

    private LinearLayout barlayout;                                                                     //功能栏布局

    private MusicService musicservice;                                                                  //音乐服务
    /**
     * musicservice is set when the binding connects and set back to null only in isClose. The bar
     * handlers test it for null to decide whether the music bar returns.
     */
    private ServiceConnection mSc = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicservice = ((MusicService.MusicBinder) service).getService();                           //连接音乐服务
        }

        public void onServiceDisconnected(ComponentName name) {
        }                                                                                               //服务断开执行事件
    };

    private SearchBar searchbar;                                                                        //搜索栏
    private SearchFileManages searchManages;                                                            //搜索管理
    private StickBar stickbar;                                                                          //粘贴栏
    private DumplingsBar dumplingsbar;                                                                  //多项选择栏

    private GridViewWithHeaderAndFooter gridview;                                                       //GridView
    private TextView endtext;                                                                           //尾页

    private SwipeRefreshLayout refreshLayout;                                                           //刷新布局
    private HorizontalScrollView pathhs;                                                                //Path滚动视图
    private LinearLayout pathlayout;                                                                    //Path外层布局
    private List<Button> pathview;                                                                      //Path按钮组
    private List<File> fileList = new ArrayList<>();                                                    //该路径下的文件列表

    private List<File> imagesList = new ArrayList<>();                                                  //图片类型列表
    private List<File> musicList = new ArrayList<>();                                                   //音乐列表
    private List<File> videoList = new ArrayList<>();                                                   //视频列表
    private List<File> textList = new ArrayList<>();                                                    //文本列表
    private List<File> zipList = new ArrayList<>();                                                     //压缩包文件列表
    private List<File> recentChangesList = new ArrayList<>();                                           //最近修改的文件列表
    private List<File> selectionFileList = new ArrayList<>();                                           //已选中的文件列表

    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");                             //格式化日期格式

    private FloatingActionButton newFileButton;                                                         //新建FloatActionButton
    /**
     * There is one path per breadcrumb button, at the same index as in pathview. The last entry is
     * the current directory and is the target for paste and compress.
     */
    private List<String> filepath = new ArrayList<>();                                                  //文件路径列表


    /**
     * This is the finger distance when the second pointer went down; it is compared with the
     * distance when one pointer is lifted.
     */
    private double nLenStart = 0;
    /**
     * This is the cell scale. It changes by 0.1 on each pinch and is saved to the "zoomIndex"
     * setting.
     */
    private double zoomIndex = 1;


    /**
     * When pasting, true means copy and false means move.
     */
    private boolean isCopy = false;                                                                     //是否为复制
    /**
     * This is true while the paste bar is waiting; item taps and long presses are ignored then.
     */
    private boolean isStick = false;                                                                    //是否为粘贴
    private boolean isSelection = false;                                                                //是否已选中项
    private boolean isSearch = false;                                                                   //是否在搜索中
    private boolean isSdSearchFile = false;                                                             //是否在全盘搜索
    private boolean isNightStyle = false;                                                               //是否为夜间模式
    private boolean isShowThumbnail = true;                                                             //是否显示缩略图
    private boolean isShowHideFile = false;                                                             //是否默认显示隐藏文件


    private String renamePath;                                                                          //重命名路径
    private String zipPath, zipPassword;                                                                //压缩文件路径和密码
    private String unZipPath;                                                                           //解压路径

    private ParseArray collectionArray;                                                                 //收藏文件列表


    /**
     * These two lists are indexed like fileList.
     */
    private List<CoverLayout> itemcoverlist = new ArrayList<>();                                        //更多按钮遮罩列表
    private List<CoverLayout> selectioncoverlist = new ArrayList<>();                                   //选择组件遮罩列表

    private List<FileIconView> iconviewlist = new ArrayList<>();                                        //文件图标列表
    private List<File> copyfilelist = new ArrayList<>();                                                //复制文件列表

    private List<File> searchFileList = new ArrayList<>();                                              //搜索文件

    private ZipFile zFile;                                                                              //Zip压缩文件

    private FileIconView.onClickListener fileIconClickListener;                                         //文件条目点击监听
    private FileIconView.onLongClickListener fileIconLongClickListener;                                 //文件条目长按监听
    private View.OnClickListener pathClickListener;
    private View.OnLongClickListener pathLongClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filelist);

        // Settings are prepared on a background thread: the folder, the setting file, the
        // open-file record and the collection list. The flags read at the end keep their declared
        // defaults until this thread gets there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                zoomIndex = Double.parseDouble(parse.ReadStructItem("file", "zoomIndex"));

                try {
                    File folder = new File(Environment.getExternalStorageDirectory() + "/LFileManages");
                    if (!folder.exists() || folder.exists() && folder.isFile())
                        folder.mkdirs();

                    File settingfile = new File(Environment.getExternalStorageDirectory() + "/LFileManages/setting.txt");
                    File openfile = new File(ParseData.OpenFileSetting);
                    File collectionFile = new File(Environment.getExternalStorageDirectory() + "/LFileManages/collection.txt");
                    // A new setting file gets every key with its default. For an existing file
                    // only missing structs and keys are added, so stored values stay and newly
                    // added keys get defaults. Both branches must carry the same keys and
                    // defaults.
                    if (!settingfile.exists()) {
                        settingfile.createNewFile();

                        FileUtils fileutils = new FileUtils();

                        fileutils.wuli(settingfile, "\n");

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
                        if (!parse.ExisStruct("developer"))
                            parse.addStruct("developer");

                        if (!parse.ExistStructItem("developer", "colorType"))
                            parse.addStructItem("developer", "colorType", "blue");

                        if (!parse.ExistStructItem("developer", "statusbarDeep"))
                            parse.addStructItem("developer", "statusbarDeep", "true");

                        if (!parse.ExistStructItem("developer", "nightStyle"))
                            parse.addStructItem("developer", "nightStyle", "false");


                        if (!parse.ExisStruct("editor"))
                            parse.addStruct("editor");

                        if (!parse.ExistStructItem("editor", "showLine"))
                            parse.addStructItem("editor", "showLine", "true");

                        if (!parse.ExistStructItem("editor", "showCover"))
                            parse.addStructItem("editor", "showCover", "true");


                        if (!parse.ExisStruct("file"))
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

                    // The open-file record starts with the text "null" for name and path. Opening
                    // a text or code file overwrites both before TextEditActivity starts.
                    if (!openfile.exists()) {
                        openfile.createNewFile();

                        FileUtils fileutils = new FileUtils();

                        fileutils.wuli(openfile, "\n");

                        ParseData openparse = new ParseData(ParseData.OpenFileSetting);
                        openparse.addStruct("OpenFile");
                        openparse.addStructItem("OpenFile", "FileName", "null");
                        openparse.addStructItem("OpenFile", "FilePath", "null");
                    }

                    if (!collectionFile.exists())
                        collectionArray = ParseArray.create(Environment.getExternalStorageDirectory() + "/LFileManages/collection.txt", "Collection");
                    else
                        collectionArray = new ParseArray(Environment.getExternalStorageDirectory() + "/LFileManages/collection.txt", "Collection");
                } catch (Exception e) {
                }

                // Only the exact strings compared here change a flag; any other value keeps the
                // declared default.
                if (parse.ReadStructItem("file", "showThumbnail").equals("false"))
                    isShowThumbnail = false;

                if (parse.ReadStructItem("file", "showHideFile").equals("true"))
                    isShowHideFile = true;

                if (parse.ReadStructItem("file", "SdSearchFile").equals("true"))
                    isSdSearchFile = true;
            }
        }).start();


        // Tapping a file icon enters selection mode with that item selected. The tap is ignored
        // when the item is already selected or a paste is pending. The loop finds the icon view by
        // identity, while position indexes the cover and file lists.
        fileIconClickListener = new FileIconView.onClickListener() {
            @Override
            public void onClickListener(View v, int position) {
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
                                // The new-file button is hidden only after the search bar's
                                // dismiss animation ends.
                                searchbar.setOnDismissAnimationEndListener(new SearchBar.OnDismissAnimationEndListener() {
                                    @Override
                                    public void onDismissAnimtaionEndEvent() {
                                        relySeeModeHideNewFile();
                                    }
                                });

                                //刷新列表
                                ba.notifyDataSetChanged();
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

        // Long-pressing the icon does the same as tapping it.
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
                                    public void onDismissAnimtaionEndEvent() {
                                        relySeeModeHideNewFile();
                                    }
                                });

                                //刷新列表
                                ba.notifyDataSetChanged();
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

        // Clicking a breadcrumb returns to that directory. The last crumb is ignored, and so is a
        // crumb whose path already equals file.
        pathClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < pathview.size(); i++) {
                    if (pathview.get(i) == v && i != pathview.size() - 1) {
                        if (!filepath.get(i).equals(file.getPath())) {
                            toPath(filepath.get(i));

                            // Crumb text has the form " name /". Dropping the last character
                            // removes the slash for the title, so " Download /" becomes " Download
                            // ".
                            if (!isSelection)
                                toolbar.setTitle(pathview.get(i).getText().toString().substring(0, pathview.get(i).getText().length() - 1));
                            else
                                toolbar.setSubtitle("");

                            setToolbarFileNum();

                            // filepath and pathview are trimmed together to i + 1 entries, working
                            // from the end so the remaining indices stay valid. With crumbs [root,
                            // A, B, C] and A clicked (i = 1), both keep [root, A].
                            for (int u = filepath.size() - 1; u > i; u--)
                                filepath.remove(u);

                            for (int o = pathview.size() - 1; o > i; o--)
                                pathview.remove(o);

                            pathlayout.removeAllViews();

                            for (int p = 0; p <= i; p++) {
                                pathlayout.addView(pathview.get(p));

                                // After the trim, pathview has i + 1 entries, so this test holds
                                // on every pass and the show animation runs on the last crumb.
                                if (i == pathview.size() - 1)
                                    pathview.get(pathview.size() - 1).startAnimation(AnimationUtils.loadAnimation(FileActivity.this, R.anim.pathbutton_show_animation));
                            }
                        }
                        break;
                    }
                }
            }
        };

        // Long-pressing a crumb offers to copy its folder name or its full path; this is disabled
        // in selection mode. Items are matched by title, so the strings must equal those in
        // path_menu.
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
                                    if (item.getTitle().equals("复制名称")) {
                                        File file = new File(filepath.get(index));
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
                // The long press is always consumed, so it never also counts as a click on the
                // crumb.
                return true;
            }
        };

        //设置默认文件对象为内置储存
        file = Environment.getExternalStorageDirectory();

        barlayout = (LinearLayout) findViewById(R.id.barlayout);

        //Application主题设置
        application = (LApplication) getApplication();
        // The theme is applied before any getThemeColor call below.
        application.changeTheme();
        application.setStatusBarColor(this);


        //GridView填充布局
        View endview = LayoutInflater.from(this).inflate(R.layout.endlayout, null);
        endtext = (TextView) endview.findViewById(R.id.endtext);

        //初始化Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        menuitem = (ImageView) findViewById(R.id.menuitem);


        //初始化Toolbar图标Animation
        materialMenu = new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN, 1);
        toolbar.setNavigationIcon(materialMenu);
        toolbar.setTitleTextColor(application.getThemeColor4());
        toolbar.setSubtitleTextColor(application.getThemeColor4());
        materialMenu.setColor(application.getThemeColor4());
        //toolbar图标点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The burger icon opens the drawer. In selection mode (check icon) it leaves
                // selection mode instead.
                if (!isSelection) {
                    //打开侧滑菜单
                    drawerlayout.openDrawer(Gravity.LEFT);
                } else {
                    isSelection = false;
                    switchDrawerLayoutScrollOpen(true);

                    setCoverAllNotSelection();

                    materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);        //返回按钮
                    // A new list is assigned instead of calling clear(). After a copy,
                    // copyfilelist may still refer to the previous selection list, and clear()
                    // would empty it as well.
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
        if (Build.VERSION.SDK_INT < 23) {
        }
        //添加Navigation点击事件
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Drawer items are matched by title text. Each category item starts its manager,
                // updates the breadcrumb area and hides the new-file button. "内置储存" goes back to
                // the directory held in file and shows the button again.
                if (menuItem.getTitle().equals("设置")) {
                    startActivity(new Intent(FileActivity.this, SettingActivity.class));
                    // Settings replaces this activity instead of stacking on top of it.
                    finish();
                } else if (menuItem.getTitle().equals("最近文件")) {
                    drawerlayout.closeDrawer(Gravity.LEFT);

                    recentChangesManages.start();

                    relySeeModeSetPathView();

                    relySeeModeHideNewFile();
                } else if (menuItem.getTitle().equals("图片管理")) {
                    drawerlayout.closeDrawer(Gravity.LEFT);
                    imagesManages.start();

                    relySeeModeSetPathView();

                    relySeeModeHideNewFile();
                } else if (menuItem.getTitle().equals("音乐管理")) {
                    drawerlayout.closeDrawer(Gravity.LEFT);
                    musicManages.start();

                    relySeeModeSetPathView();

                    relySeeModeHideNewFile();
                } else if (menuItem.getTitle().equals("视频管理")) {
                    drawerlayout.closeDrawer(Gravity.LEFT);
                    videoManages.start();

                    relySeeModeSetPathView();

                    relySeeModeHideNewFile();
                } else if (menuItem.getTitle().equals("文本管理")) {
                    drawerlayout.closeDrawer(Gravity.LEFT);
                    textManages.start();

                    relySeeModeSetPathView();

                    relySeeModeHideNewFile();
                } else if (menuItem.getTitle().equals("压缩包管理")) {
                    drawerlayout.closeDrawer(Gravity.LEFT);
                    zipManages.start();

                    relySeeModeSetPathView();

                    relySeeModeHideNewFile();
                } else if (menuItem.getTitle().equals("内置储存")) {
                    drawerlayout.closeDrawer(Gravity.LEFT);

                    relySeeModeSetPathView();

                    toPath_Good(file.getPath());
                    toolbar.setTitle("内置储存");

                    relySeeModeShowNewFile();
                }
                return true;
            }
        });

        selectionFileList = new ArrayList<>();

        //GridView
        gridview = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview);
        // The footer must be added before setAdapter, because this grid wraps the adapter at that
        // point to include header and footer views.
        gridview.addFooterView(endview);
        gridview.setAdapter(ba);


        // Pinch zoom is wired up only if "isZoomLayout" was "true" when the activity was created.
        if (parse.ReadStructItem("file", "isZoomLayout").equals("true")) {
            gridview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int nCnt = event.getPointerCount();

                    // ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP
                    // match whichever finger caused them.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                        if (2 == nCnt) {
                            int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
                            int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
                            // This is the start distance between the two fingers, taken when the
                            // second finger goes down. Example: pointers at (100, 200) and (400,
                            // 600) give dx 300, dy 400 and a distance of 500. Coordinates are
                            // truncated to int before subtracting.
                            nLenStart = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);
                        }
                    } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
                        // At POINTER_UP the count still includes the finger being lifted, so 2
                        // here means a two-finger gesture is ending.
                        if (2 == nCnt) {
                            int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
                            int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
                            double nLenEnd = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);

                            // A pinch out grows zoomIndex by 0.1 and a pinch in shrinks it by 0.1.
                            // The bound is tested before the step, so the value can land one step
                            // past it: from the default 1.00, spreading reaches about 1.6 and
                            // pinching in reaches about 0.6. The double also drifts, so 1.1 + 0.1
                            // is saved as "1.2000000000000002".
                            if (nLenEnd > nLenStart) {
                                //放大
                                if (zoomIndex < 1.6) {
                                    zoomIndex += 0.1;
                                    // Setting the adapter again makes the grid drop and create
                                    // every cell anew after the zoom change.
                                    gridview.setAdapter(ba);
                                    parse.WriteStructItem("file", "zoomIndex", zoomIndex + "");
                                }
                            } else {
                                //缩小
                                if (zoomIndex > 0.7) {
                                    zoomIndex -= 0.1;
                                    gridview.setAdapter(ba);
                                    parse.WriteStructItem("file", "zoomIndex", zoomIndex + "");
                                }
                            }
                        }
                    }
                    // Returning false leaves the event to the grid, so scrolling and item clicks
                    // keep working alongside the pinch.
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
                    // Only positions below fileList.size() get here, so taps on the footer row do
                    // nothing.
                    if (!isSelection) {

                        if (position > 1) {
                            if (fileList.get(position).isDirectory()) {
                                // A folder from the recent-changes list switches to file mode and
                                // opens the folder with a full path reset. In file mode a crumb is
                                // pushed instead. In other modes tapping a folder does nothing.
                                if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)) {
                                    SeeFileManages.setSeeMode(SeeFileManages.SeeFile);
                                    relySeeModeShowNewFile();
                                    toPath_Good(fileList.get(position).getPath());
                                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)) {
                                    // Setting the adapter again brings the grid back to the top
                                    // for the new directory.
                                    gridview.setAdapter(ba);

                                    file = fileList.get(position);
                                    updateFileList(false);
                                    setToolbarFileNum();
                                    toolbar.setTitle(file.getName());
                                    // The path and the button are appended together. The crumb
                                    // text " name /" is what the crumb click handler trims for the
                                    // title.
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
                                    new updataPathView().execute();
                                }
                            } else if (fileList.get(position).isFile()) {
                                if (FormatUtils.getMIMEType(fileList.get(position)).equals("photo") || FormatUtils.getMIMEType(fileList.get(position)).equals("gif")) {
                                    Intent i = new Intent(FileActivity.this, PhotoActivity.class);

                                    // In image and recent-changes modes the viewer gets openmode
                                    // "1" and every photo or gif path in the list from index 2 on.
                                    // Otherwise it gets openmode "0" with the name and the parent
                                    // directory. The parent keeps its trailing slash, so
                                    // "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM/".
                                    if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages) || SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)) {
                                        i.putExtra("openmode", "1");
                                        ArrayList<String> str = new ArrayList<>();
                                        for (int i5 = 2; i5 < fileList.size(); i5++) {
                                            if (FormatUtils.getMIMEType(fileList.get(i5)).equals("photo") || FormatUtils.getMIMEType(fileList.get(i5)).equals("gif"))
                                                str.add(fileList.get(i5).getPath());
                                        }
                                        i.putStringArrayListExtra("photolist", str);
                                        i.putExtra("photoname", fileList.get(position).getName());
                                    } else {
                                        i.putExtra("openmode", "0");
                                        i.putExtra("photoname", fileList.get(position).getName());
                                        i.putExtra("photopath", fileList.get(position).getPath().toString().substring(0, fileList.get(position).getPath().length() - fileList.get(position).getName().length()));
                                    }

                                    startActivity(i);
                                } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("apk")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(fileList.get(position)), "application/vnd.android.package-archive");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("music")) {
                                    String path = fileList.get(position).getPath().substring(0, fileList.get(position).getPath().lastIndexOf("/"));

                                    boolean ismp3 = false;
                                    // MediaPlayer.create returns null when the file cannot be
                                    // opened, so start() then throws and the catch reports the
                                    // file as damaged. ismp3 becomes true only if a player was
                                    // created and started; stopping it at once makes this a probe,
                                    // not playback.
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
                                        // In file mode, openmode "0" plays the one file. In music
                                        // mode, openmode "1" sends every path from index 2 as the
                                        // playlist. Other modes send only the action extra.
                                        intent.putExtra("action", "start");//加入动作标记
                                        if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)) {
                                            intent.putExtra("openmode", "0");
                                            intent.putExtra("musicpath", fileList.get(position).getPath());
                                        } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)) {
                                            intent.putExtra("openmode", "1");
                                            ArrayList<String> str = new ArrayList<>();
                                            for (int i5 = 2; i5 < fileList.size(); i5++)
                                                str.add(fileList.get(i5).getPath());

                                            intent.putStringArrayListExtra("musiclist", str);
                                            intent.putExtra("musicpath", fileList.get(position).getPath());
                                        }
                                        // Binding fills musicservice through mSc once connected.
                                        // Starting the service as well keeps it running after this
                                        // activity unbinds, until it is stopped.
                                        bindService(intent, mSc, BIND_AUTO_CREATE);
                                        startService(intent);

                                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                        mmr.setDataSource(fileList.get(position).getPath());
                                        String musicName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                                        String musicWriter = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

                                        // The file name is used only when both title and artist
                                        // are missing.
                                        if (musicName == null && musicWriter == null)
                                            musicbar.setMusicName(fileList.get(position).getName());
                                        else
                                            musicbar.setMusicName(musicName + " - " + musicWriter);

                                        musicbar.show();
                                        musicbar.setPlayIcon(true);
                                        musicbar.setSeekBarProgress(0);
                                    }
                                    relySeeModeHideNewFile();
                                } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("text") || FormatUtils.getMIMEType(fileList.get(position)).equals("code")) {
                                    // The editor gets no extras. The name and path are handed over
                                    // through the open-file setting record, which must be written
                                    // before startActivity.
                                    ParseData tempwritefile = new ParseData(ParseData.OpenFileSetting);
                                    tempwritefile.WriteStructItem("OpenFile", "FileName", fileList.get(position).getName());
                                    tempwritefile.WriteStructItem("OpenFile", "FilePath", fileList.get(position).getPath());

                                    Intent i = new Intent(FileActivity.this, TextEditActivity.class);
                                    startActivity(i);
                                } else if (FormatUtils.getMIMEType(fileList.get(position)).equals("archive") ||
                                        FormatUtils.getMIMEType(fileList.get(position)).equals("zip") ||
                                        FormatUtils.getMIMEType(fileList.get(position)).equals("rar")) {
                                    // The action ends up as ACTION_VIEW. The chooser lists apps
                                    // for "application/zip", which is also used for rar and other
                                    // archives.
                                    Intent i = new Intent(Intent.ACTION_SEND);
                                    i.setDataAndType(Uri.fromFile(fileList.get(position)), "application/zip");
                                    i.setAction(Intent.ACTION_VIEW);
                                    Intent it = Intent.createChooser(i, "选择一个应用来打开这个文件");
                                    startActivity(it);
                                } else {
                                    openFile(fileList.get(position));
                                }
                            }
                        }
                    } else {
                        // Selection is matched by path. A selected item is deselected; otherwise
                        // the item is added and the music bar is hidden.
                        boolean alreadySelection = false;
                        int alreadySelectionint = 0;
                        for (int index = 0; index < selectionFileList.size(); index++) {
                            if (selectionFileList.get(index).getPath().equals(fileList.get(position).getPath())) {
                                alreadySelection = true;
                                alreadySelectionint = index;
                            }
                        }

                        if (alreadySelection) {
                            itemcoverlist.get(position).setCover(false);
                            selectionFileList.remove(alreadySelectionint);
                        } else {
                            itemcoverlist.get(position).setCover(true);
                            selectionFileList.add(fileList.get(position));
                            selectioncoverlist.add(itemcoverlist.get(position));

                            if (musicbar.isShow())
                                musicbar.dismiss();
                        }


                        // Deselecting the last item leaves selection mode with the same steps as
                        // the navigation icon.
                        if (selectionFileList.size() == 0) {
                            isSelection = false;
                            switchDrawerLayoutScrollOpen(true);

                            materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);        //返回按钮
                            selectionFileList = new ArrayList<>();                                       //重置已选中文件列表

                            setCoverAllNotSelection();

                            setToolbarFileNum();

                            dumplingsbar.dismiss();                                                      //隐藏多选工具条


                            setMenuIcon();                                                               //关闭Toolbar的Menu显示
                        } else {
                            toolbar.setTitle("已选中" + selectionFileList.size() + "项");

                            if (musicbar.isShow())
                                musicbar.dismiss();
                        }
                        toolbar.setSubtitle("");
                    }
                }
            }
        });

        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // These are the same guards as a tap, plus positions 0 and 1 cannot be selected.
                if (position < fileList.size() && !selectionFileList.contains(fileList.get(position)) && position > 1 && !isStick) {
                    isSelection = true;
                    switchDrawerLayoutScrollOpen(false);

                    if (musicbar.isShow())
                        musicbar.dismiss();

                    itemcoverlist.get(position).setCover(true);

                    selectionFileList.add(fileList.get(position));
                    selectioncoverlist.add(itemcoverlist.get(position));

                    setMenuIcon_();
                    toolbar.setSubtitle("");
                    toolbar.setTitle("已选中" + selectionFileList.size() + "项");

                    materialMenu.animateIconState(MaterialMenuDrawable.IconState.CHECK);

                    dumplingsbar.show();

                    if (searchbar.isShow()) {
                        searchbar.setOnDismissAnimationEndListener(new SearchBar.OnDismissAnimationEndListener() {
                            @Override
                            public void onDismissAnimtaionEndEvent() {
                                relySeeModeHideNewFile();
                            }
                        });
                        searchbar.dismiss();
                        ba.notifyDataSetChanged();
                    } else
                        relySeeModeHideNewFile();
                }
                // The long press is always consumed, so it does not also fire an item click.
                return true;
            }
        });

        filelayout = (RelativeLayout) findViewById(R.id.filelayout);
        pathhs = (HorizontalScrollView) findViewById(R.id.pathhs);
        pathlayout = (LinearLayout) findViewById(R.id.pathlayout);

        pathview = new ArrayList<Button>();


        filelayout.setBackgroundColor(application.getThemeColor3());
        // Status and navigation bar colours need API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(application.getThemeColor1());
            getWindow().setNavigationBarColor(application.getThemeColor2());
        }
        toolbar.setBackgroundColor(application.getThemeColor2());
        pathhs.setBackgroundColor(application.getThemeColor2());
        gridview.setBackgroundColor(application.getThemeColor3());


        if (parse.ReadStructItem("developer", "nightStyle").equals("true")) {
            isNightStyle = true;
            endtext.setTextColor(Color.parseColor("#ffffff"));
        }

        // The grid uses two columns only when "showTowColumn" is "true".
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
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updata();
            }
        });

        //初始化音乐按钮
        musicbar = new MusicBar(FileActivity.this, barlayout);
        // musicbar is static, so each new instance replaces the bar held there.
        musicbar.setOnButtonClickListener(new MusicBar.OnButtonClickListener() {
            @Override
            public void isButton1() {
                musicservice.previous();

            }

            @Override
            public void isPlay() {
                try {
                    // This toggles the play state; any exception, such as one from an unbound
                    // service, is dropped.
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
                // The close order is: pause, unbind, clear musicservice, stop the service, reset
                // the bar. The null field is what tells the bar handlers not to bring the music
                // bar back.
                if (!musicservice.isNull()) {
                    musicservice.setPlay(false);

                    unbindService(mSc);
                    musicservice = null;

                    Intent intent = new Intent(FileActivity.this, MusicService.class);
                    stopService(intent);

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

                musicservice.setTo(seekbar.getProgress());
            }
        });


        searchbar = new SearchBar(FileActivity.this, barlayout);
        // The search is created with the start directory and the bar's initial text; path and key
        // are set again before each start.
        searchManages = new SearchFileManages(file.getPath(), searchbar.getText().toString(), false, FileActivity.this);
        searchManages.setOnMatchingListener(new SearchFileManages.onMatchingEvent() {
            @Override
            public void onMatchingEvent(File file) {
                // Matches arrive one at a time. In category modes, or in a whole-disk search in
                // file mode, each match goes straight into fileList. A new CoverLayout and
                // FileIconView are added with it so that itemcoverlist, iconviewlist and fileList
                // stay the same length. Otherwise matches are collected in searchFileList and only
                // sorted into fileList when the search ends.
                if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages) ||
                        (isSdSearchFile && SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)) ||
                        SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic) ||
                        SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo) ||
                        SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText) ||
                        SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip) ||
                        SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)) {
                    // These placeholders keep the cover and icon lists indexed like fileList.
                    itemcoverlist.add(new CoverLayout(FileActivity.this));
                    iconviewlist.add(new FileIconView(FileActivity.this));

                    fileList.add(file);
                } else {
                    searchFileList.add(file);
                }
            }

            @Override
            public void onMatchingOneFolderEvent(List<File> fileList_) {
                // This refreshes progress after each folder and is posted to the UI thread. The
                // whole-disk option alone is enough to refresh, in any see mode.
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
                            ba.notifyDataSetChanged();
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
                        // whole-disk option is sorted here. The codes 110, 111 and 112 go with the
                        // SORT_NAME, SORT_TIME and SORT_SIZE settings. Any other fileSortType
                        // leaves fileList as it was.
                        if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)) {
                            if (searchbar.getText().length() > 0 && !isSdSearchFile) {
                                if (parse.ReadStructItem("file", "fileSortType").equals("SORT_NAME")) {
                                    fileList = new FileSortManages(searchFileList, 110).sort();
                                } else if (parse.ReadStructItem("file", "fileSortType").equals("SORT_TIME")) {
                                    fileList = new FileSortManages(searchFileList, 111).sort();
                                } else if (parse.ReadStructItem("file", "fileSortType").equals("SORT_SIZE")) {
                                    fileList = new FileSortManages(searchFileList, 112).sort();
                                }
                            }
                            searchManages.colse();
                        }

                        // The footer text is chosen from fileList.size() before
                        // addNullFileObject() runs. Sizes 0 to 2 pick "没找到相关文件", 3 to 9 pick
                        // "没有更多文件了哦", and 10 or more pick "已经到底了". The subtitle count is taken at
                        // the same point.
                        if (fileList.size() < 3)
                            endtext.setText("没找到相关文件");
                        else if (fileList.size() < 10)
                            endtext.setText("没有更多文件了哦");
                        else
                            endtext.setText("已经到底了");


                        toolbar.setSubtitle(fileList.size() + "个结果");
                        addNullFileObject();

                        ba.notifyDataSetChanged();
                    }
                });


            }

            @Override
            public void onStopEvent() {
                if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile))
                    toPath(file.getPath());

                // On stop, file mode reloads the current directory and category modes point
                // fileList back at their cached list.
                if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)) {
                    toPath(file.getPath());
                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)) {
                    fileList = imagesList;
                    ba.notifyDataSetChanged();
                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)) {
                    fileList = musicList;
                    ba.notifyDataSetChanged();
                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)) {
                    fileList = videoList;
                    ba.notifyDataSetChanged();
                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)) {
                    fileList = textList;
                    ba.notifyDataSetChanged();
                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)) {
                    fileList = zipList;
                    ba.notifyDataSetChanged();
                } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)) {
                    fileList = recentChangesList;
                    ba.notifyDataSetChanged();
                }
            }

            @Override
            public void onStartEvent() {
                // fileList is replaced, not cleared. The cached category lists it may point to
                // stay intact and can be restored when the search stops.
                fileList = new ArrayList<>();
            }
        });
        searchbar.setSearchManages(searchManages);
        searchbar.setOnChangeListener(new SearchBar.OnChange() {
            @Override
            public void OnChange(CharSequence s, int count) {
                if (searchbar.getText().length() > 0) {
                    isSdSearchFile = searchbar.getSdSearchFileChecked();
                    if (isSdSearchFile) {
                        // For a whole-disk search the cover and icon lists start empty, because
                        // every match appends one of each next to its fileList entry.
                        itemcoverlist = new ArrayList<>();
                        iconviewlist = new ArrayList<>();
                        searchManages.setSdSearchFile(true);
                    }

                    searchFileList = new ArrayList<>();

                    searchManages.setSdSearchFile(isSdSearchFile);
                    searchManages.setIsSearchList(false);
                    // Any search already running is closed before the new key is set and the
                    // search is started again.
                    searchManages.colse();
                    if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)) {
                        // The category list is copied before it is given to the search. Whatever
                        // the search does with its list leaves the cached one unchanged for
                        // restoring later.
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
                    searchManages.start();
                    endtext.setText("正在搜索中...");
                } else {
                    toolbar.setSubtitle("");
                    if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = imagesList;
                            ba.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = musicList;
                            ba.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = videoList;
                            ba.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = textList;
                            ba.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = zipList;
                            ba.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = recentChangesList;
                            ba.notifyDataSetChanged();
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

                // The whole-disk checkbox is read each time the bar opens. If the bar already
                // holds text, the search starts again at once with fresh result lists.
                isSdSearchFile = searchbar.getSdSearchFileChecked();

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
                // Dismissing the bar restores the list the same way as clearing the text, except
                // while isSearch is true.
                if (!isSearch) {
                    if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = imagesList;
                            ba.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = musicList;
                            ba.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = videoList;
                            ba.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = textList;
                            ba.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = zipList;
                            ba.notifyDataSetChanged();
                        }
                    } else if (SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)) {
                        if (searchManages.isAlive()) {
                            searchManages.stop();
                        } else {
                            fileList = recentChangesList;
                            ba.notifyDataSetChanged();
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
                // The whole-disk checkbox is saved as "true" or "false" on each click and restored
                // below at start-up.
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
        dumplingsbar.setOnDissmissListener(new DumplingsBar.OnDismissEvent() {
            @Override
            public void OnDismissEvent() {
                // When the multi-select bar is dismissed from within, selection mode ends and the
                // title goes back to the file count.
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
                // This decides which bar returns after the multi-select bar hides. A search with
                // text brings back the search bar, a bound music service brings back the music
                // bar, and otherwise the new-file button is shown. A search whose text is now
                // empty is ended here. Drawer swiping is enabled again afterwards.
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
                switchDrawerLayoutScrollOpen(true);
            }
        });

        //设置粘贴栏
        stickbar = new StickBar(FileActivity.this, barlayout);
        stickbar.setBackground(application.getThemeColor2());
        stickbar.setOnDismissAnimationListener(new StickBar.OnDismissAnimationEnd() {
            @Override
            public void OnAnimationEnd() {
                // This uses the same order of choice as the multi-select bar: search bar if there
                // is search text, music bar while musicservice is set, otherwise the new-file
                // button.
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
            @Override
            public void isButton1() {
                //取消
                isSelection = false;
                // Cancel drops the pending selection and leaves paste mode.
                switchDrawerLayoutScrollOpen(true);
                isSearch = false;
                isStick = false;
                selectionFileList = new ArrayList<>();
                stickbar.dismiss();

            }

            @Override
            public void isButton2() {

                if (isCopy) {
                    try {
                        //复制
                        Toast.makeText(FileActivity.this, "" + selectionFileList.size(), Toast.LENGTH_SHORT).show();
                        // The selection list itself is handed to copyfilelist and this field then
                        // gets a new list. Later selections go into the fresh list while
                        // copyfilelist keeps the one being pasted.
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
                    // Move: the target is the current directory, taken from the last breadcrumb
                    // path, plus the item's name. The substring keeps the last getName().length()
                    // characters of the path, which is the name itself. Example: "/sdcard/A/b.txt"
                    // pasted while the last crumb is "/sdcard/B" gives "/sdcard/B/b.txt".
                    for (int i = 0; i < selectionFileList.size(); i++) {
                        File stickfile = new File(filepath.get(filepath.size() - 1) + "/" + selectionFileList.get(i).getPath().substring(selectionFileList.get(i).getPath().length() - selectionFileList.get(i).getName().length(), selectionFileList.get(i).getPath().length()));
                        try {
                            //剪切
                            Toast.makeText(FileActivity.this, "" + selectionFileList.size(), Toast.LENGTH_SHORT).show();
                            // An item moved onto its own path is skipped, so pasting into the
                            // source directory leaves it where it is.
                            if (!stickfile.getPath().equals(selectionFileList.get(i).getPath())) {
                                if (!stickfile.exists()) {
                                    selectionFileList.get(i).renameTo(stickfile);
                                } else if (stickfile.exists()) {
                                    // On a name clash up to 10 other names are tried, each
                                    // inserting " 副本" before the last dot of the previous attempt:
                                    // "b.txt" becomes "b 副本.txt", then "b 副本 副本.txt". If all 10
                                    // exist, the item is not moved. If the path has no dot,
                                    // substring(0, -1) throws and the catch below shows the
                                    // exception as a toast.
                                    for (int ii = 0; ii < 10; ii++) {
                                        int pathlength = stickfile.getPath().substring(0, stickfile.getPath().lastIndexOf(".")).length();
                                        String str1 = stickfile.getPath().substring(0, pathlength);
                                        String str2 = stickfile.getPath().substring(pathlength, stickfile.getPath().length());

                                        stickfile = new File(str1 + " 副本" + str2);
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
                    // After moving, the selection is dropped and the current directory is reloaded
                    // to show the result.
                    selectionFileList = new ArrayList<>();
                    isSearch = false;
                    isStick = false;
                    switchDrawerLayoutScrollOpen(true);
                    stickbar.dismiss();
                    toPath(file.getPath());
                }
            }
        });
        dumplingsbar.setOnButtonClickListener(new DumplingsBar.OnButtonClickListener() {
            @Override
            public void isButton1() {
                // Copy: selection mode ends, but selectionFileList is kept because it is what the
                // paste bar copies. While isStick is true, the item listeners ignore taps and long
                // presses until paste or cancel.
                isSelection = false;
                switchDrawerLayoutScrollOpen(false);
                //复制
                isCopy = true;
                isSearch = false;
                isStick = true;
                // While the paste bar appears and the multi-select bar is dismissed, the
                // dismiss-animation listener does nothing. The full listener is put back right
                // after dismiss(false).
                dumplingsbar.setOnDismissAnimationListener(new DumplingsBar.OnDismissAnimationEnd() {
                    @Override
                    public void OnAnimationEnd() {

                    }
                });
                stickbar.show();
                setCoverAllNotSelection();
                // Outside file mode the view first jumps to the storage root, so the paste has a
                // directory to go into.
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

            @Override
            public void isButton2() {
                // Cut follows the same steps as copy with isCopy false, so the paste bar moves the
                // items by renaming them.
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
                                // The delete task is started before selection mode is left. Unlike
                                // the other actions, selectionFileList is not replaced here.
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

                    final TextInputLayout editlayout = new TextInputLayout(FileActivity.this);
                    final TextInputEditText editview = new TextInputEditText(FileActivity.this);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // renamePath is the parent path with its trailing separator, so
                            // "/sdcard/a.txt" gives "/sdcard/".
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
                                    if (!editview.getText().toString().equals("")) {

                                        File newFile = new File(renamePath + editview.getText().toString());

                                        try {
                                            // A name that already exists is refused with an error
                                            // on the field, and nothing is renamed.
                                            if (!newFile.exists()) {
                                                selectionFileList.get(0).renameTo(newFile);
                                                dialog.dismiss();
                                                isSelection = false;
                                                switchDrawerLayoutScrollOpen(true);

                                                materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);    //设置返回按钮
                                                selectionFileList = new ArrayList<>();                                   //已选中的文件列表

                                                relySeeModeSetToolbar();                                                 //设置顶部工具栏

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

                                            String str = "";
                                            if (selectionFileList.get(i).getName().lastIndexOf(".") != -1 && selectionFileList.get(i).isFile()) {
                                                str = selectionFileList.get(i).getName().substring(selectionFileList.get(i).getName().lastIndexOf("."), selectionFileList.get(i).getName().length());
                                            }


                                            // Sequence rename: each item becomes base + " " +
                                            // index + its extension. The extension is kept only
                                            // for files whose name has a dot. With base "photo"
                                            // and a selection of "x.jpg", "y.png" and folder "z",
                                            // the results are "photo 0.jpg", "photo 1.png" and
                                            // "photo 2". The index follows selection order.
                                            File newname = new File(selectionFileList.get(i).getPath().substring(0, selectionFileList.get(i).getPath().length() - selectionFileList.get(i).getName().length()) + editview.getText().toString() + " " + i + str);
                                            try {
                                                if (!newname.exists())
                                                    selectionFileList.get(i).renameTo(newname);
                                                else if (newname.exists()) {
                                                    // On a clash up to 10 " 副本" names are tried, as with
                                                    // paste. A path without a dot makes substring throw
                                                    // and the loop stops, leaving that item under its
                                                    // old name.
                                                    for (int ii = 0; ii < 10; ii++) {
                                                        try {
                                                            int pathlength = newname.getPath().substring(0, newname.getPath().lastIndexOf(".")).length();
                                                            String str1 = newname.getPath().substring(0, pathlength);
                                                            String str2 = newname.getPath().substring(pathlength, newname.getPath().length());

                                                            newname = new File(str1 + " 副本" + str2);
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
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // "解压" is offered only for a single zip or rar item and "打开方式" only for a
                        // single file. 收藏 or 取消收藏 depends on whether the path is in
                        // collectionArray. The menu_more items are appended after these. The click
                        // handler matches by title text, so these strings and the menu resource
                        // titles must agree.
                        if (selectionFileList.size() == 1 && (FormatUtils.getMIMEType(selectionFileList.get(0)).equals("zip")
                                || FormatUtils.getMIMEType(selectionFileList.get(0)).equals("rar")))
                            popup.getMenu().add("解压");


                        if (selectionFileList.size() == 1) {
                            //App打开 当是一个文件时

                            if (selectionFileList.get(0).isFile())
                                popup.getMenu().add("打开方式");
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

                        popup.getMenuInflater().inflate(R.menu.menu_more, popup.getMenu());
                    }
                }).start();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {


                        if (item.getTitle().equals("打开方式")) {
                            if (selectionFileList.size() == 1) {
                                try {
                                    openFile(selectionFileList.get(0));
                                } catch (Exception e) {
                                }
                            }
                        }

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

                                    // The size is computed on a worker thread and written to the
                                    // label through runOnUiThread. Until then the label reads
                                    // "正在计算!".
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final long filesize = FileUtils.getFolderSize(selectionFileList.get(0));
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Sizes use integer division in steps of 1024: 1536
                                                    // B shows "1 KB" and 5,000,000 B shows "4 MB". Sizes
                                                    // of 1 GB or more are still shown in MB.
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


                                    LinearLayout pathlayouot = new LinearLayout(FileActivity.this);
                                    pathlayouot.setOrientation(LinearLayout.HORIZONTAL);
                                    pathlayouot.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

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
                                    pathlayouot.addView(pathtext);
                                    pathlayouot.addView(pathbutton);


                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    String dateTime = df.format(new Date(selectionFileList.get(0).lastModified()));

                                    TextView time = new TextView(FileActivity.this);
                                    time.setText("最后修改时间:" + dateTime);

                                    layout.addView(iconlayout);
                                    layout.addView(pathlayouot);
                                    layout.addView(time);

                                    if (selectionFileList.get(0).isDirectory()) {
                                        TextView itemcount = new TextView(FileActivity.this);
                                        itemcount.setText("\n内含" + selectionFileList.get(0).listFiles().length + "个子文件");
                                        layout.addView(itemcount);
                                    } else if (FormatUtils.getMIMEType(selectionFileList.get(0)).equals("photo")) {
                                        TextView wh = new TextView(FileActivity.this);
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
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    collectionArray.add(selectionFileList.get(0).getPath());

                                    // iconviewlist is indexed like fileList, so the same index
                                    // finds the icon. An index of -1 means the item is not in the
                                    // current list, and only collectionArray changes.
                                    // postInvalidate is used because this runs off the UI thread.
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
                            LinearLayout layout = new LinearLayout(FileActivity.this);
                            layout.setOrientation(LinearLayout.VERTICAL);


                            final TextInputLayout editlayout = new TextInputLayout(FileActivity.this);
                            final TextInputLayout passwordlayout = new TextInputLayout(FileActivity.this);
                            final TextInputEditText editview = new TextInputEditText(FileActivity.this);
                            editview.setHint("压缩包名称");
                            editview.setMaxLines(1);
                            // The default archive name is the first item's name without its last
                            // extension, so "report.pdf" gives "report". A name without a dot is
                            // used whole.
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
                                                    // The archive goes into the current directory (the
                                                    // last crumb) with ".zip" appended, and an existing
                                                    // file of that name is refused. zipPath and
                                                    // zipPassword are fields set before the Zip task
                                                    // starts. An empty password field gives an empty
                                                    // string.
                                                    zipPath = filepath.get(filepath.size() - 1) + "/" + editview.getText().toString() + ".zip";
                                                    if (!new File(zipPath).exists()) {
                                                        zipPassword = passwordview.getText().toString();
                                                        Toast.makeText(FileActivity.this,
                                                                "正在后台进行压缩", Toast.LENGTH_SHORT).show();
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
                                if (FormatUtils.getMIMEType(selectionFileList.get(0)).equals("zip")) {
                                    // The archive path is kept in a local first, because the
                                    // selection is cleared a few lines below.
                                    String zipPath = selectionFileList.get(0).getPath();

                                    // The destination folder is the archive path minus its
                                    // extension, so "/sdcard/a.zip" gives "/sdcard/a".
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

                                    zFile = new ZipFile(new File(zipPath));
                                    if (!zFile.isValidZipFile()) {
                                        Toast.makeText(FileActivity.this, "这个压缩包已经损坏了", Toast.LENGTH_SHORT).show();
                                    } else {
                                        File destDir = new File(unZipPath);
                                        if (destDir.isDirectory() && !destDir.exists()) {
                                            destDir.mkdir();
                                        }
                                        // Encrypted archives ask for a password first; other
                                        // archives are extracted straight away.
                                        if (zFile.isEncrypted()) {
                                            setUnZipPassword();
                                        } else {
                                            new UnZip().execute();
                                        }
                                    }
                                }
                                // rar is recognised but not extracted; a toast says so.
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

        if (isServiceWork("com.torrodex.changeide.FileShow.MusicService")) {
            // When the music service is reported running, the music bar is shown and the service
            // is bound again with an empty musicpath, so musicservice is set once more through
            // mSc.
            relySeeModeHideNewFile();

            musicbar.show();
            Intent intent = new Intent();
            intent.setClass(FileActivity.this, MusicService.class);
            intent.putExtra("musicpath", "");
            bindService(intent, mSc, BIND_AUTO_CREATE);
            startService(intent);
        }

        //设置粘贴栏颜色
        stickbar.setBackground(application.getThemeColor2());
        dumplingsbar.setBackground(application.getThemeColor2());

        try {
            // The screen starts in the saved mainPath when it is an existing directory. Otherwise
            // a single root crumb "  内置储存 /" and the storage root path are added by hand, so
            // filepath and pathview each hold one entry.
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
                filepath.add(Environment.getExternalStorageDirectory() + "");
            }
        } catch (Exception e) {
            Toast.makeText(FileActivity.this, "主文件路径错误！！！", Toast.LENGTH_SHORT).show();
        }
        // The list is loaded for whatever directory file holds at this point.
        updateFileList(false);
        // loadDialog is only configured here, not shown.
        loadDialog = new ProgressDialog(FileActivity.this);
        loadDialog.setTitle("请稍候");
        loadDialog.setMessage("正在加载中...");
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }


    /**
     * This waits about 15 ms off the UI thread, then scrolls the breadcrumb strip to its right end
     * in onPostExecute so the newest crumb is visible.
     */
    public class updataPathView extends AsyncTask<String, String, String> {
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
            pathhs.scrollTo(pathhs.getRight(), 0);
        }
    }


}
