package com.torrodex.LFileManages.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.torrodex.LFileManages.Application.LApplication;
import com.torrodex.LFileManages.FileShow.MusicService;
import com.torrodex.LFileManages.Manages.SearchFileManages;
import com.torrodex.LFileManages.Manages.SeeFileManages;
import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.View.CoverLayout;
import com.torrodex.LFileManages.View.MaterialMenuDrawable;
import com.torrodex.LFileManages.Widgets.DumplingsBar;
import com.torrodex.LFileManages.Widgets.MusicBar;
import com.torrodex.LFileManages.Widgets.SearchBar;
import com.torrodex.LFileManages.Widgets.StickBar;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileActivity extends AppCompatActivity {
    private Toolbar toolbar;                                //上方标题工具栏
    private SearchBar searchbar;
    private LinearLayout pathlayout;                        //路径栏的线性布局
    private MusicService musicservice;

    private GridViewWithHeaderAndFooter gridview;           //文件框

    private FloatingActionButton newFileButton;             //文件夹新建按钮

    private LApplication application;

    /**
     * Static, so every FileActivity instance shares this bar.
     */
    public static MusicBar musicbar;
    private SearchFileManages searchManages;

    private StickBar stickbar;
    private DrawerLayout drawerlayout;                      //抽屉布局
    private DumplingsBar dumplingsbar;

    private File file;                                      //当前所在的文件夹

    private MaterialMenuDrawable materialMenu;              //按键MenuItem的动画Drawable

    private MenuItem menu1,menu2;                           //用于标记MenuItem的初始化值

    private View.OnClickListener pathClickListener;
    private View.OnLongClickListener pathLongClickListener;

    /**
     * Kept parallel to pathview, from the outermost level to the current folder.
     */
    private List<String> filepath = new ArrayList<>();      //用于路径的排列，表示当前路径

    private int filenum = 0,foldernum = 0;                  //用于标记该文件夹下文件数目和文件夹数目


    private List<Button> pathview;                          //用于存放路径的按钮列表

    /**
     * Files picked in selection mode. It is replaced with a new list when selection ends.
     */
    private List<File> selectionFileList = new ArrayList<>();
    /**
     * Cover views marked as selected, kept so their marks can be cleared together.
     */
    private List<CoverLayout> selectioncoverlist = new ArrayList<>();
    /**
     * Files held for pasting while paste mode is on.
     */
    private List<File> copyfilelist = new ArrayList<>();

    private boolean isStick = false;                        //用于处理粘贴模式的判断参数
    private boolean isSelection = false;                    //用于处理选择功能的判断的参数
    private boolean isevent = false;                        //用于后台执行任务的判断参数
    private boolean isSearch = false;                        //用于搜索功能的判断参数

    /**
     * Stores the service once bound. A disconnect leaves the field unchanged. Only the exit path
     * on back clears it.
     */
    private ServiceConnection mSc = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicservice = ((MusicService.MusicBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) { }
    };


    /**
     * Sleeps 15 ms off the UI thread, then scrolls the path bar to its right edge. This keeps the
     * deepest folder button in view after the bar is rebuilt.
     */
    public class updataPathView extends AsyncTask<String,String,String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            pathhs.scrollTo(pathhs.getRight(),0);
        }
    }

    /**
     * Back is handled in priority order: close the drawer, leave selection mode, leave search, go
     * up one folder, confirm exit while a task runs, cancel paste mode, and finally stop music and
     * finish. Returns false without calling super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(drawerlayout.isDrawerOpen(Gravity.LEFT)){                //当抽屉是打开状态时
                drawerlayout.closeDrawer(Gravity.LEFT);                 //关闭抽屉
            }else if(!isSelection){                                     //如果不是选择模式
                if(!isSearch){
                    pathview.get(pathview.size() - 1).startAnimation(AnimationUtils.loadAnimation(FileActivity.this, R.anim.pathbutton_hide_animation));

                    // The external storage root is the top for back navigation. Only below it does
                    // back move to the parent folder. Appending "" turns the File into its path
                    // string.
                    if(!file.getPath().equals(Environment.getExternalStorageDirectory() + "")){
                        file = file.getParentFile();
                        gridview.setAdapter(ba);
                        updateFileList(false);

                        if (file.getPath().equals(Environment.getExternalStorageDirectory() + ""))
                            toolbar.setTitle("内部储存");
                        else
                            toolbar.setTitle(file.getName() + "");

                        setToolbarFileNum();
                        // pathview and filepath hold one entry per level and must shrink together.
                        // The layout is then rebuilt from the remaining buttons.
                        pathview.remove(pathview.size() - 1);
                        pathlayout.removeAllViews();
                        filepath.remove(filepath.size() - 1);

                        for (int i = 0; i < pathview.size(); i++)
                            pathlayout.addView(pathview.get(i));
                        new updataPathView().execute();
                    }else if(isevent){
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
                        isStick = false;
                        switchDrawerLayoutScrollOpen(true);
                        copyfilelist = new ArrayList<>();
                        stickbar.dismiss();
                    }else {
                        // Before finishing, playback is stopped, the service is unbound and
                        // stopped, and the static music bar is reset to max 100, progress 0 and no
                        // name. The bar is static, so it is shared across instances.
                        if(musicservice != null){
                            musicservice.setPlay(false);
                            unbindService(mSc);
                            musicservice = null;
                            Intent intent = new Intent(FileActivity.this,MusicService.class);
                            stopService(intent);
                            musicbar.setSeekBarMax(100);
                            musicbar.setSeekBarProgress(0);
                            musicbar.setMusicName("");
                            musicbar.dismiss();
                        }
                        finish();
                    }
                }else {
                    // The search is stopped only if its worker is still alive. The subtitle is
                    // cleared only outside plain file mode.
                    if(searchManages.isAlive())
                        searchManages.stop();
                    if(!SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile))
                        toolbar.setSubtitle("");
                    isSearch = false;
                    // With music loaded, the music bar replaces the search bar. Otherwise the
                    // new-file button is shown once the search bar's dismiss animation ends.
                    if(musicservice != null){
                        musicbar.show();
                        searchbar.dismiss();
                    }else {
                        searchbar.dismiss();
                        searchbar.setOnDismissAnimationEndListener(new SearchBar.OnDismissAnimationEndListener() {
                            @Override
                            public void onDismissAnimtaionEndEvent() {
                                relySeeModeShowNewFile();
                            }
                        });
                    }
                }
            }else {                                                     //如果是选择模式
                // Leaving selection mode clears every cover mark and the selected files. It also
                // restores the title and turns the menu icon back to the burger.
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

    /**
     * Opens a folder without rebuilding the path bar. A missing path shows a toast and falls back
     * to the external storage root. The parameter shadows the filepath field.
     */
    private void toPath(String filepath){
        file = new File(filepath);
        gridview.setAdapter(ba);

        if(file.exists()){
            updateFileList(false);
            new updataPathView().execute();
        }else {
            Toast.makeText(FileActivity.this, filepath + "不存在!", Toast.LENGTH_SHORT).show();
            file = Environment.getExternalStorageDirectory();
            updateFileList(false);
            new updataPathView().execute();

        }
    }

    /**
     * Rebuilds the whole path bar for an absolute path. A path without a leading slash gets one,
     * so "sdcard" becomes "/sdcard". An empty string throws StringIndexOutOfBoundsException at
     * charAt(0).
     */
    private void toPath_Good(String filepath){
        if(filepath.charAt(0) != '/')
            filepath = "/" + filepath;
        int timetime = filepath.lastIndexOf("/");
        if(timetime == -1){             //路径中没有 "/"
            file = new File(filepath);
            gridview.setAdapter(ba);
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
            file = new File(filepath);
            gridview.setAdapter(ba);
            if(file.exists()){
                if(file.isDirectory()){
                    pathview = new ArrayList<>();
                    this.filepath = new ArrayList<>();
                    pathlayout.removeAllViews();

                    String mainpath = Environment.getExternalStorageDirectory().getPath();      //设置主页面目录
                    // These storage card aliases are compared against the lower-cased path, so
                    // "/SDCard" also gets the "储存卡" label.
                    String[] sdcardpath = {"/mnt/sdcard/","mnt/sdcard/","/mnt/sdcard","mnt/sdcard","/sdcard","sdcard","sdcard/"};
                    File pathfile = new File(file.getPath());
                    // Walks upward from the target, adding one filepath entry and one button per
                    // level. It stops at the external storage root, which gets the "内置储存" button,
                    // or at the filesystem top. Example: root /storage/emulated/0 and target
                    // /storage/emulated/0/DCIM/Camera give filepath [.../Camera, .../DCIM,
                    // /storage/emulated/0] and buttons [Camera, DCIM, 内置储存].
                    while (true){
                        // The filesystem top gets a filepath entry but no button.
                        if(pathfile.getParentFile() == null){           //到达顶层啦
                            this.filepath.add(0,pathfile.getPath());
                            break;
                        }
                        this.filepath.add(pathfile.getPath());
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
                    // Both lists are reversed so index 0 is the outermost level and the last entry
                    // is the current folder. Back navigation relies on this order when it removes
                    // the last entry.
                    Collections.reverse(pathview);
                    Collections.reverse(this.filepath);

                    int pathviewsize = pathview.size();
                    for(int p = 0;p < pathviewsize;p++){
                        pathlayout.addView(pathview.get(p));
                        pathview.get(pathview.size() - 1).startAnimation(AnimationUtils.loadAnimation(FileActivity.this, R.anim.pathbutton_show_animation));
                    }
                    updateFileList(false);      //更新文件列表

                    // Any category mode is switched back to plain file mode, because a real folder
                    // is now shown.
                    if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeImages) ||
                            SeeFileManages.getSeeMode().equals(SeeFileManages.SeeMusic) ||
                            SeeFileManages.getSeeMode().equals(SeeFileManages.SeeVideo) ||
                            SeeFileManages.getSeeMode().equals(SeeFileManages.SeeText) ||
                            SeeFileManages.getSeeMode().equals(SeeFileManages.SeeZip) ||
                            SeeFileManages.getSeeMode().equals(SeeFileManages.SeeRecentChanges)){
                        SeeFileManages.setSeeMode(SeeFileManages.SeeFile);
                    }
                    toolbar.setTitle(file.getName());
                    new updataPathView().execute();
                }else {
                    // Not a folder: the list falls back to the storage root, and the path bar is
                    // left as it was.
                    Toast.makeText(FileActivity.this,"这个不是文件夹!",Toast.LENGTH_SHORT).show();
                    file = Environment.getExternalStorageDirectory();
                    updateFileList(false);

                    new updataPathView().execute();
                }
            }else {
                // Missing path: falls back to the storage root the same way, without rebuilding
                // the path bar.
                Toast.makeText(FileActivity.this,"这个文件不存在!",Toast.LENGTH_SHORT).show();
                file = Environment.getExternalStorageDirectory();
                updateFileList(false);
                new updataPathView().execute();
            }
        }
    }

    /**
     * Clears the mark on every covered item, refreshes the grid, then drops the cover references.
     */
    private void setCoverAllNotSelection(){
        int selectioncoverlistsize = selectioncoverlist.size();
        for(int i = 0;i < selectioncoverlistsize;i++){
            selectioncoverlist.get(i).setCover(false);
        }
        ba.notifyDataSetChanged();
        selectioncoverlist = new ArrayList<>();
    }

    /**
     * Normal-mode menu. When theme color 4 is black, the icons with a trailing underscore are
     * used.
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
     * Selection-mode menu for select all and select none. It follows the same black-theme icon
     * rule.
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
     * The new-file button appears only in plain file mode.
     */
    private void relySeeModeShowNewFile(){
        if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)){
            newFileButton.show();
        }
    }

    /**
     * Hides the button in every mode, and only if it is showing.
     */
    private void relySeeModeHideNewFile(){
        if(newFileButton.isShown()){
            newFileButton.hide();
        }
    }

    /**
     * A category mode resets the current folder to the storage root. The path bar becomes a single
     * button labelled with the mode, and filepath gets one entry.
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
     * Only plain file mode shows folder and file counts. Category modes clear the subtitle.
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
     * Zero counts are left out. Example: 3 folders and 0 files give "3个文件夹", and both zero give an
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
}
