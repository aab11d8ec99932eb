/*
 * Loads, shows and edits the app's stored preferences through a ParseData store backed by a
 * settings text file under external storage. onCreate first makes sure the app folder, the
 * settings file and an open-file record exist, and fills in any missing keys with defaults. It
 * then reads each value to set the checkboxes and labels, paints views with LApplication's theme
 * colors, and starts a worker thread that measures the app folder. Each toggle handler flips one
 * checkbox and writes its key at once, so changes are stored as they happen and not on exit.
 * Leaving by the toolbar arrow or the back key starts FileActivity and finishes this screen.
 */
package com.torrodex.LFileManages.Activity;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrodex.LFileManages.Application.LApplication;
import com.torrodex.LFileManages.Data.ParseData;
import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.Tool.DialogUtils;
import com.torrodex.LFileManages.Tool.FileUtils;
import com.torrodex.LFileManages.Tool.PixellUtil;
import com.torrodex.LFileManages.View.MaterialMenuDrawable;
import com.torrodex.LFileManages.View.ShowColorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The public handlers below that take a single View have the signature an android:onClick layout
 * attribute needs, and nothing in this class calls them.
 */
public class SettingActivity extends AppCompatActivity
{
    private Toolbar toolbar;
    private CoordinatorLayout layout;
    private LinearLayout settinglayout;
    private MaterialMenuDrawable materialMenu;
    private LApplication application;
    /**
     * Assigned in onCreate from the app settings file, and the store every handler reads and
     * writes. The blocks in onCreate declare local variables with the same name that shadow this
     * field, so only the assignment after those blocks sets it.
     */
    private ParseData parse;
    private TextView remove;
    private TextView sorttypetext;
    private TextView mainpathtext;
    private ShowColorView showColor;
    /**
     * Written by the worker thread in onCreate and read on the UI thread in the runnable it posts.
     * removeClick uses its own local variable with the same name instead of this field.
     */
    private String removetext="";
    private FileUtils fileUtils;
    /**
     * For each box the checked state is what the user sees, and the clickable flag mirrors the
     * stored "true"/"false" value. The toggle handlers read clickable to learn the old value and
     * then flip both.
     */
    private CheckBox statusbar,nightbar,linebar,coverbar,hidefilebar,columnbar,thumbnailbar,iszoombar,regularsearchbar;
    /**
     * Holds the primary setting labels. It and the three lists below (secondary description text,
     * section titles, divider images) are the groups recolored for night or day style. They stay
     * empty until init fills them.
     */
    private List<TextView> settingtextview = new ArrayList<TextView>();
    private List<TextView> settingtextview_ = new ArrayList<TextView>();
    private List<TextView> settingtitleview = new ArrayList<TextView>();
    private List<ImageView> settingline = new ArrayList<ImageView>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        layout=(CoordinatorLayout) findViewById(R.id.layout);
        // The circular reveal uses a platform API from Lollipop on, so older devices show the
        // screen without the animation.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
            // The reveal is posted so it runs after layout. Before layout, getLeft, getRight,
            // getTop and getBottom all return 0 and the radius would be 0.
            layout.post(new Runnable(){
                    @Override
                    public void run()
                    {
                        int cx = (layout.getLeft() + layout.getRight()) / 2;
                        int cy = (layout.getTop() + layout.getBottom()) / 2;
                        float startRadius = 0;
                        // This is the distance from the origin to the centre. For a 1080x1920
                        // layout at 0,0 it gives cx=540 and cy=960, so the radius is
                        // sqrt(291600+921600), about 1101. That reaches the corners of the layout.
                        float endRadius = (float) Math.sqrt(cx * cx + cy * cy);
                        Animator animator = ViewAnimationUtils.createCircularReveal(
                            layout, cx, cy, startRadius, endRadius);
                        animator.setInterpolator(new AccelerateInterpolator());
                        animator.setDuration(450);
                        animator.start();
                    }
                });}
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The icon is drawn white in its arrow state. Once the theme is known it is recolored to
        // theme color 4.
        materialMenu = new MaterialMenuDrawable(this, Color.parseColor("#ffffff"), MaterialMenuDrawable.Stroke.THIN, 1);
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        toolbar.setNavigationIcon(materialMenu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    // Going back starts FileActivity explicitly and finishes this activity, rather
                    // than relying on the back stack.
                    Intent i = new Intent(SettingActivity.this, FileActivity.class);
                    startActivity(i);
                    finish();
                }
            });
        settinglayout=(LinearLayout) findViewById(R.id.settinglayout);
        remove=(TextView) findViewById(R.id.remove);
        sorttypetext=(TextView) findViewById(R.id.sorttext_);
        mainpathtext=(TextView) findViewById(R.id.mainpathtext_);
        showColor=(ShowColorView) findViewById(R.id.showColor);
        fileUtils=new FileUtils();
        statusbar=(CheckBox) findViewById(R.id.statusbar);
        nightbar=(CheckBox) findViewById(R.id.nightbar);
        linebar=(CheckBox) findViewById(R.id.linebar);
        coverbar=(CheckBox) findViewById(R.id.coverbar);
        hidefilebar=(CheckBox) findViewById(R.id.hidefilebar);
        columnbar=(CheckBox) findViewById(R.id.columnbar);
        thumbnailbar=(CheckBox) findViewById(R.id.thumbnailbar);
        iszoombar=(CheckBox) findViewById(R.id.iszoombar);
        regularsearchbar=(CheckBox) findViewById(R.id.regularsearchbar);

        application= (LApplication) getApplication();
        try
        {
            // Creates the app folder when the path is missing or is an ordinary file.
            File folder = new File(Environment.getExternalStorageDirectory() + "/LFileManages");
            if (!folder.exists() || (folder.exists() && folder.isFile()))
                folder.mkdirs();
            File settingfile=new File(Environment.getExternalStorageDirectory() + "/LFileManages/setting.txt");
            File openfile=new File(ParseData.OpenFileSetting);
            // For a new settings file, one newline is written first. Then every section and key is
            // added with its default value: blue theme, deep status bar, no night style, and so
            // on.
            if(!settingfile.exists())
            {
                settingfile.createNewFile();
                new FileUtils().write(settingfile, "\n");
                ParseData parse=new ParseData(ParseData.AppSetting);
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
                // The default main path is the root of external storage.
                parse.addStructItem("file", "mainPath", "" + Environment.getExternalStorageDirectory());
                parse.addStructItem("file", "showThumbnail", "true");
                parse.addStructItem("file", "RegularSearchFile", "false");
                parse.addStructItem("file","SdSearchFile","false");
            }
            else
            {
                // For an existing file, only the sections and keys that are absent are added.
                // Values the user has already stored are kept, and a file missing any key gains it
                // with its default here.
                ParseData parse=new ParseData(ParseData.AppSetting);
                if(!parse.ExistStruct("developer"))
                    parse.addStruct("developer");
                if(!parse.ExistStructItem("developer", "colorType"))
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
                    parse.addStructItem("file", "mainPath", "" + Environment.getExternalStorageDirectory());
                if (!parse.ExistStructItem("file", "showThumbnail"))
                    parse.addStructItem("file", "showThumbnail", "true");
                if (!parse.ExistStructItem("file", "RegularSearchFile"))
                    parse.addStructItem("file", "RegularSearchFile", "false");
                if (!parse.ExistStructItem("file", "SdSearchFile"))
                    parse.addStructItem("file", "SdSearchFile", "false");
            }
            // This is the field assignment the handlers depend on. It reopens the file after the
            // defaults above have been written.
            parse = new ParseData(ParseData.AppSetting);
            // The open-file record is created once with both FileName and FilePath set to the text
            // "null".
            if(!openfile.exists()){
                openfile.createNewFile();
                new FileUtils().write(openfile,"\n");
                ParseData parse=new ParseData(ParseData.OpenFileSetting);
                parse.addStruct("OpenFile");
                parse.addStructItem("OpenFile","FileName","null");
                parse.addStructItem("OpenFile","FilePath","null");
            }
            // As used in this class, theme color 1 goes to the status bar, 2 to the toolbar and
            // navigation bar, 3 to the page background, and 4 to toolbar text and icons.
            application.setStatusBarColor(this);
            toolbar.setTitleTextColor(application.getThemeColor4());
            materialMenu.setColor(application.getThemeColor4());
            settinglayout.setBackgroundColor(application.getThemeColor3());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                getWindow().setStatusBarColor(application.getThemeColor1());
                getWindow().setNavigationBarColor(application.getThemeColor2());
            }
            toolbar.setBackgroundColor(application.getThemeColor2());
            // init must run before the loops because the view lists are empty until it fills them.
            // The night colors here are the same ones nightClick applies when night style is
            // switched on.
            if(parse.ReadStructItem("developer","nightStyle").equals("true")){
                init();
                int i;
                for(i=0;i<settingtextview.size();i++){
                    settingtextview.get(i).setTextColor(Color.parseColor("#ffffff"));
                }
                for(i=0;i<settingtextview_.size();i++){
                    settingtextview_.get(i).setTextColor(Color.parseColor("#c6c6c6"));
                }
                for(i=0;i<settingline.size();i++){
                    settingline.get(i).setBackgroundColor(Color.parseColor("#343434"));
                }
                for(i=0;i<settingtitleview.size();i++){
                    settingtitleview.get(i).setTextColor(Color.parseColor("#ffa7ff"));
                }
            }

        }
        catch(Exception e){} 
        // The clickable flag of each CheckBox holds its stored on/off state
        if(parse.ReadStructItem("developer", "nightStyle").equals("true")){
            nightbar.setClickable(true);
            // CompoundButton.performClick toggles the checked state whether or not the view is
            // clickable. Here it turns an unchecked box on to match a stored "true".
            nightbar.performClick();}
        else
            nightbar.setClickable(false);
        if(parse.ReadStructItem("developer", "statusbarDeep").equals("true")){
            statusbar.setClickable(true);
            statusbar.performClick();}
        else
            statusbar.setClickable(false);
        if(parse.ReadStructItem("editor","showLine").equals("true")){
            linebar.setClickable(true);
            linebar.performClick();}
        else
            linebar.setClickable(false);
        if(parse.ReadStructItem("editor","showCover").equals("true")){
            coverbar.setClickable(true);
            coverbar.performClick();}
        else
            coverbar.setClickable(false);
        if(parse.ReadStructItem("file","showHideFile").equals("true")){
            hidefilebar.setClickable(true);
            hidefilebar.performClick();}
        else
            hidefilebar.setClickable(false);
        if(parse.ReadStructItem("file","showThumbnail").equals("true")){
            thumbnailbar.setClickable(true);
            thumbnailbar.performClick();}
        else 
            thumbnailbar.setClickable(false);
        // Maps the stored sort key to its display label. A value other than the three known keys
        // leaves the label as the layout set it.
        if(parse.ReadStructItem("file","fileSortType").equals("SORT_NAME"))
            sorttypetext.setText("按文件名称排序");
        else if(parse.ReadStructItem("file","fileSortType").equals("SORT_TIME"))
            sorttypetext.setText("按修改时间排序");
        else if(parse.ReadStructItem("file","fileSortType").equals("SORT_SIZE"))
            sorttypetext.setText("按文件大小排序");
        if(parse.ReadStructItem("file","isZoomLayout").equals("true")){
            iszoombar.setClickable(true);
            iszoombar.performClick();}
        else 
            iszoombar.setClickable(false);
        if(parse.ReadStructItem("file","RegularSearchFile").equals("true")){
            regularsearchbar.setClickable(true);
            regularsearchbar.performClick();}
        else 
            regularsearchbar.setClickable(false);
        mainpathtext.setText(parse.ReadStructItem("file","mainPath"));
        showColor.setBackgroundColor1(application.getThemeColor1());
        showColor.setBackgroundColor2(application.getThemeColor2());
        showColor.setTextColor(application.getThemeColor4());
        if(parse.ReadStructItem("file","showTowColumn").equals("true")){
            columnbar.setClickable(true);
            columnbar.performClick();
        }
        else 
            columnbar.setClickable(false);
        
        // The folder size is computed on a separate thread because it walks the whole app folder.
        // Only the text update is handed back to the UI thread.
        new Thread(new Runnable(){
                @Override
                public void run()
                {
                    long datasize=fileUtils.getFolderSize(new File(Environment.getExternalStorageDirectory()+"/LFileManages"));
                    // The size is shown in whole units by integer division. For example, 1536
                    // bytes shows as 1 KB, and 2,500,000 bytes shows as 2 MB because
                    // 2500000/1048576 is 2.38.
                    if(datasize<1024)
                        removetext="包括储存数据、用户保存文件(共 "+datasize+" B)";
                    else if(datasize>=1024&&datasize<1048576)
                        removetext="包括储存数据、用户保存文件(共 "+datasize/1024+" KB)";
                    else if(datasize>=1048576)
                        removetext="包括储存数据、用户保存文件(共 "+datasize/1048576+" MB)";
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run()
                        {
                            remove.setText(removetext);
                        }
                    });
                }
            }).start();

    }
    /**
     * Rebuilds all four lists from new ArrayLists, so calling it again (nightClick calls it on
     * every tap) does not add duplicate entries. Every id passed here must exist in the setting
     * layout, or the list will hold null.
     */
    private void init(){
        settingtextview=new ArrayList<TextView>();
        settingtextview.add((TextView) findViewById(R.id.styletext));
        settingtextview.add((TextView) findViewById(R.id.statusbartext));
        settingtextview.add((TextView) findViewById(R.id.nighttext));
        settingtextview.add((TextView) findViewById(R.id.updatatext));
        settingtextview.add((TextView) findViewById(R.id.removetext));
        settingtextview.add((TextView) findViewById(R.id.bytext));
        settingtextview.add((TextView) findViewById(R.id.returntext));
        settingtextview.add((TextView) findViewById(R.id.moneytext));
        settingtextview.add((TextView) findViewById(R.id.linetext));
        settingtextview.add((TextView) findViewById(R.id.covertext));
        settingtextview.add((TextView) findViewById(R.id.hidefiletext));
        settingtextview.add((TextView) findViewById(R.id.sorttext));
        settingtextview.add((TextView) findViewById(R.id.columntext));
        settingtextview.add((TextView) findViewById(R.id.mainpathtext));
        settingtextview.add((TextView) findViewById(R.id.thumbnail));
        settingtextview.add((TextView) findViewById(R.id.iszoomtext));
        settingtextview.add((TextView) findViewById(R.id.regularsearchtext));
        settingtextview_=new ArrayList<TextView>();
        settingtextview_.add((TextView) findViewById(R.id.moneytext_));
        settingtextview_.add((TextView) findViewById(R.id.updatatext_));
        settingtextview_.add((TextView) findViewById(R.id.remove));
        settingtextview_.add((TextView) findViewById(R.id.linetext_));
        settingtextview_.add((TextView) findViewById(R.id.sorttext_));
        settingtextview_.add((TextView) findViewById(R.id.mainpathtext_));
        settingtextview_.add((TextView) findViewById(R.id.thumbnail_));
        settingtextview_.add((TextView) findViewById(R.id.regularsearchtext_));
        settingtitleview=new ArrayList<TextView>();
        settingtitleview.add((TextView) findViewById(R.id.title1));
        settingtitleview.add((TextView) findViewById(R.id.title2));
        settingtitleview.add((TextView) findViewById(R.id.title3));
        settingtitleview.add((TextView) findViewById(R.id.title4));
        settingline=new ArrayList<ImageView>();
        settingline.add((ImageView) findViewById(R.id.line1));
        settingline.add((ImageView) findViewById(R.id.line2));
        settingline.add((ImageView) findViewById(R.id.line3));
        settingline.add((ImageView) findViewById(R.id.line4));
        settingline.add((ImageView) findViewById(R.id.line5));
        settingline.add((ImageView) findViewById(R.id.line6));
        settingline.add((ImageView) findViewById(R.id.line8));
        settingline.add((ImageView) findViewById(R.id.line9));
        settingline.add((ImageView) findViewById(R.id.line10));
        settingline.add((ImageView) findViewById(R.id.line11));
        settingline.add((ImageView) findViewById(R.id.line12));
        settingline.add((ImageView) findViewById(R.id.line13));
        settingline.add((ImageView) findViewById(R.id.line14));
        settingline.add((ImageView) findViewById(R.id.line15));
        settingline.add((ImageView) findViewById(R.id.line16));
        settingline.add((ImageView) findViewById(R.id.line17));
        settingline.add((ImageView) findViewById(R.id.line18));
    }
    /**
     * The back key returns to FileActivity the same way the toolbar arrow does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Intent i=new Intent(this,FileActivity.class);
            startActivity(i);
            finish();
        }
        // Returns false for every key, including back, so the key event is reported as not handled
        // here.
        return false;
    }

    /**
     * Offers the same five themes in two dialog styles depending on API level. Both paths store
     * one of the colorType values blue, green, brown, black or white, then repaint the window,
     * toolbar, menu icon and preview with the new theme colors.
     */
    public void changestyleClick(View v)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The list order sets each entry's position. getView and onItemClick both switch on
            // that position, so all three must stay aligned.
            List<String> themeList=new ArrayList<String>(){
                {
                    add("知乎蓝");
                    add("环保绿");
                    add("水鸭青");
                    add("极夜黑");
                    add("皎月白");
            }};
            final AlertDialog dialog=new AlertDialog.Builder(this).create();
            ListView listView=new ListView(this);
            listView.setDividerHeight(0);
            listView.setAdapter(new BaseAdapter(){

                    @Override
                    public int getCount()
                    {
                        return themeList.size();
                    }

                    @Override
                    public Object getItem(int position)
                    {
                        return themeList.get(position);
                    }

                    @Override
                    public long getItemId(int position)
                    {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent)
                    {
                        // Each row shows the theme name and a two-color preview built from that
                        // theme's pair of colors.
                        View view=LayoutInflater.from(SettingActivity.this).inflate(R.layout.seletionthemeitem, null);
                        TextView title=(TextView) view.findViewById(R.id.title);
                        ShowColorView showTheme=(ShowColorView) view.findViewById(R.id.showTheme);
                        title.setText(themeList.get(position));
                        showTheme.setTextColor(Color.parseColor("#ffffff"));
                        // The first color in each pair is the darker one, used for the deep status
                        // bar. The second is the lighter one. Only the fifth, light theme switches
                        // its preview text to black.
                        switch(position){
                            case 0:
                                showTheme.setBackgroundColor1(Color.parseColor("#0385C4"));
                                showTheme.setBackgroundColor2(Color.parseColor("#039BE5"));
                                break;
                            case 1:
                                showTheme.setBackgroundColor1(Color.parseColor("#F57C00"));
                                showTheme.setBackgroundColor2(Color.parseColor("#FB8C00"));
                                break;
                            case 2:
                                showTheme.setBackgroundColor1(Color.parseColor("#007164"));
                                showTheme.setBackgroundColor2(Color.parseColor("#009688"));
                                break;
                            case 3:
                                showTheme.setBackgroundColor1(Color.parseColor("#000000"));
                                showTheme.setBackgroundColor2(Color.parseColor("#212121"));
                                break;
                            case 4:
                                showTheme.setBackgroundColor1(Color.parseColor("#ffffff"));
                                showTheme.setBackgroundColor2(Color.parseColor("#e0f7fa"));
                                showTheme.setTextColor(Color.parseColor("#000000"));
                                break;
                        }
                        return view;
                    }
                });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Position 2 is stored as "brown", and statusbarClick matches on that
                        // value.
                        switch(position){
                            case 0:
                                parse.WriteStructItem("developer", "colorType", "blue");
                                break;
                            case 1:
                                parse.WriteStructItem("developer", "colorType", "green");
                                break;
                            case 2:
                                parse.WriteStructItem("developer", "colorType", "brown");
                                break;
                            case 3:
                                parse.WriteStructItem("developer", "colorType", "black");
                                break;
                            case 4:
                                parse.WriteStructItem("developer", "colorType", "white");
                                break;
                        }
                        // After changeTheme, the theme colors are reapplied in the same way as in
                        // onCreate, so the open screen updates without a restart.
                        application.changeTheme();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            getWindow().setStatusBarColor(application.getThemeColor1());
                            getWindow().setNavigationBarColor(application.getThemeColor2());
                        }
                        toolbar.setBackgroundColor(application.getThemeColor2());
                        toolbar.setTitleTextColor(application.getThemeColor4());
                        materialMenu.setColor(application.getThemeColor4());
                        application.setStatusBarColor(SettingActivity.this);
                        showColor.setBackgroundColor1(application.getThemeColor1());
                        showColor.setBackgroundColor2(application.getThemeColor2());
                        showColor.setTextColor(application.getThemeColor4());
                        dialog.dismiss();
                    }
                });
            // Padding is given in dp and converted to pixels so the spacing stays the same across
            // screen densities.
            listView.setPadding(PixellUtil.dpTopx(this,15), PixellUtil.dpTopx(this,10), PixellUtil.dpTopx(this,3), PixellUtil.dpTopx(this,5));
            dialog.setTitle("选择主题");
            dialog.setView(listView);
            dialog.show();
        }
        else{
            // This path matches the tapped item by its label text, so each case label must equal
            // the corresponding entry in items.
            String items[]=new String[]{"知乎蓝","环保绿","水鸭青","极夜黑","皎月白"};
            new AlertDialog.Builder(this).setTitle("选择主题").setItems(items, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (items[which])
                        {
                            case "知乎蓝":
                                parse.WriteStructItem("developer", "colorType", "blue");
                                break;
                            case "环保绿":
                                parse.WriteStructItem("developer", "colorType", "green");
                                break;
                            case "水鸭青":
                                parse.WriteStructItem("developer", "colorType", "brown");
                                break;
                            case "极夜黑":
                                parse.WriteStructItem("developer", "colorType", "black");
                                break;
                            case "皎月白":
                                parse.WriteStructItem("developer", "colorType", "white");
                                break;
                        }
                        application.changeTheme();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            getWindow().setStatusBarColor(application.getThemeColor1());
                            getWindow().setNavigationBarColor(application.getThemeColor2());
                        }
                        toolbar.setBackgroundColor(application.getThemeColor2());
                        toolbar.setTitleTextColor(application.getThemeColor4());
                        materialMenu.setColor(application.getThemeColor4());
                        application.setStatusBarColor(SettingActivity.this);
                        showColor.setBackgroundColor1(application.getThemeColor1());
                        showColor.setBackgroundColor2(application.getThemeColor2());
                        showColor.setTextColor(application.getThemeColor4());
                        // Here dialog is the DialogInterface passed to onClick, which is the list
                        // dialog built above.
                        dialog.dismiss();
                    }
                }).show();
        }
    }
    /**
     * performClick flips the visible box first. clickable still holds the old stored value, so
     * true means deep status bar was on and is now being turned off. The lighter color of the
     * current theme is then used (for blue, #039BE5). Only the blue, green, brown and black themes
     * change the bar here.
     */
    public void statusbarClick(View v){
        statusbar.performClick();
        if(statusbar.isClickable()){
            parse.WriteStructItem("developer", "statusbarDeep", "false");
            statusbar.setClickable(false);
            if(parse.ReadStructItem("developer", "colorType").equals("blue")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    getWindow().setStatusBarColor(Color.parseColor("#039BE5"));
                }
            }
            else if(parse.ReadStructItem("developer", "colorType").equals("green")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    getWindow().setStatusBarColor(Color.parseColor("#FB8C00"));
                }
            }
            else if(parse.ReadStructItem("developer", "colorType").equals("brown")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    getWindow().setStatusBarColor(Color.parseColor("#009688"));
                }
            }
            else if(parse.ReadStructItem("developer", "colorType").equals("black")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    getWindow().setStatusBarColor(Color.parseColor("#212121"));
                }
            }
        }
        else{
            // Turning deep mode on uses the darker color from each theme's preview pair (for blue,
            // #0385C4).
            parse.WriteStructItem("developer", "statusbarDeep", "true");
            statusbar.setClickable(true);
            if(parse.ReadStructItem("developer", "colorType").equals("blue")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    getWindow().setStatusBarColor(Color.parseColor("#0385C4"));
                }
            }
            else if(parse.ReadStructItem("developer", "colorType").equals("green")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    getWindow().setStatusBarColor(Color.parseColor("#F57C00"));
                }
            }
            else if(parse.ReadStructItem("developer", "colorType").equals("brown")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    getWindow().setStatusBarColor(Color.parseColor("#007164"));
                }
            }
            else if(parse.ReadStructItem("developer", "colorType").equals("black")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    getWindow().setStatusBarColor(Color.parseColor("#000000"));
                }
            }
        }
    }
    /**
     * init runs first because the view lists are filled in onCreate only when night style was
     * already on. Without it, the first switch to night would recolor nothing.
     */
    public void nightClick(View v){
        nightbar.performClick();init();
        // If clickable is true, night style was on, so this branch switches to day colors and
        // stores "false".
        if(nightbar.isClickable()){
            int i;
            for(i=0;i<settingtextview.size();i++){
                settingtextview.get(i).setTextColor(Color.parseColor("#000000"));
            }
            for(i=0;i<settingtextview_.size();i++){
                settingtextview_.get(i).setTextColor(Color.parseColor("#757575"));
            }
            for(i=0;i<settingline.size();i++){
                settingline.get(i).setBackgroundColor(Color.parseColor("#c6c6c6"));
            }
            for(i=0;i<settingtitleview.size();i++){
                settingtitleview.get(i).setTextColor(Color.parseColor("#ff00ff"));
            }
            nightbar.setClickable(false);
            parse.WriteStructItem("developer", "nightStyle", "false");
            // The background is stored through setThemeColor3 as well as painted here, so the
            // application object holds the new color.
            application.setThemeColor3(Color.parseColor("#ffffff"));
            settinglayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            int i;
            for(i=0;i<settingtextview.size();i++){
                settingtextview.get(i).setTextColor(Color.parseColor("#ffffff"));
            }
            for(i=0;i<settingtextview_.size();i++){
                settingtextview_.get(i).setTextColor(Color.parseColor("#c6c6c6"));
            }
            for(i=0;i<settingline.size();i++){
                settingline.get(i).setBackgroundColor(Color.parseColor("#343434"));
            }
            for(i=0;i<settingtitleview.size();i++){
                settingtitleview.get(i).setTextColor(Color.parseColor("#ffa7ff"));
            }
            nightbar.setClickable(true);
            parse.WriteStructItem("developer", "nightStyle", "true");
            // This dark background matches the one onCreate shows when night style is on, where
            // getThemeColor3 supplies it.
            application.setThemeColor3(Color.parseColor("#2F4F4F"));
            settinglayout.setBackgroundColor(Color.parseColor("#2F4F4F"));
        }
    }

    /**
     * Offers three sort orders. The chosen label is mapped to SORT_NAME, SORT_TIME or SORT_SIZE,
     * and the on-screen label is updated to match.
     */
    public void sortClick(View view)
    {
        final String items[]=new String[]{"按文件名称排序","按修改时间排序","按文件大小排序"};
        new AlertDialog.Builder(this).setTitle("排序方式").setItems(items, new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if(items[which].equals("按文件名称排序")){
                        parse.WriteStructItem("file", "fileSortType", "SORT_NAME");
                        sorttypetext.setText("按文件名称排序");
                    }
                    else if(items[which].equals("按修改时间排序")){
                        parse.WriteStructItem("file", "fileSortType", "SORT_TIME");
                        sorttypetext.setText("按修改时间排序");
                    }
                    else if(items[which].equals("按文件大小排序")){
                        parse.WriteStructItem("file", "fileSortType", "SORT_SIZE");
                        sorttypetext.setText("按文件大小排序");
                    }

                }
            }).show();
    }

    /**
     * Unlike returnClick, this finishes the settings screen after opening the developer screen.
     */
    public void byClick(View view)
    {
        startActivity(new Intent(this,DeveloperActivity.class));
        finish();
    }

    /**
     * Same toggle pattern as the other checkboxes: the clickable flag holds the old stored value,
     * and the new opposite value is written to the store.
     */
    public void columnClick(View view)
    {
        columnbar.performClick();
        if(columnbar.isClickable()){
            columnbar.setClickable(false);
            parse.WriteStructItem("file","showTowColumn","false");
        }
        else{
            columnbar.setClickable(true);
            parse.WriteStructItem("file","showTowColumn","true");
        }
    }

    /**
     * Edits the main path in a single-line field that starts with the stored value. The dialog's
     * message warns that this feature is experimental.
     */
    public void mainpathClick(View v)
    {
        TextInputLayout editlayout=new TextInputLayout(this);
        final TextInputEditText editview=new TextInputEditText(this);
        editview.setMaxLines(1);
        editlayout.addView(editview);
        editview.setText(parse.ReadStructItem("file","mainPath"));
        AlertDialog pathDialog= new AlertDialog.Builder(this).setTitle("主路径")
        .setMessage("\n实验性功能\n不规范的路径可能会出现问题！")
        .setView(editlayout, 20, -20, 20, 0).setNegativeButton("取消", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Checks are made in order. Empty text gives one error. A path that does not
                    // exist gives another. An existing path that is not a directory gives a third.
                    // Only a real directory is stored and shown, and only then does this handler
                    // call dismiss.
                    if(!editview.getText().toString().equals("")){
                        File mainfile=new File(editview.getText().toString());
                        if(!mainfile.exists())
                            editview.setError("这个文件不存在！");
                        else if(!mainfile.isDirectory())
                            editview.setError("这个文件夹不存在！");
                        else {
                            parse.WriteStructItem("file","mainPath",editview.getText().toString());
                            mainpathtext.setText(editview.getText().toString());
                            dialog.dismiss();
                        }
                    }
                    else
                        editview.setError("路径不能为空！");
                }
            }).show();
        DialogUtils.setDialogCancelable(pathDialog);
    }

    /**
     * Toggles the editor's showLine key using the clickable-flag pattern.
     */
    public void lineClick(View v)
    {
        linebar.performClick();
        if(linebar.isClickable()){
            linebar.setClickable(false);
            parse.WriteStructItem("editor", "showLine", "false");
        }
        else{
            linebar.setClickable(true);
            parse.WriteStructItem("editor", "showLine", "true");
        }
    }

    /**
     * Toggles the editor's showCover key using the clickable-flag pattern.
     */
    public void coverClick(View v)
    {
        coverbar.performClick();
        if(coverbar.isClickable()){
            coverbar.setClickable(false);
            parse.WriteStructItem("editor", "showCover", "false");
        }
        else{
            coverbar.setClickable(true);
            parse.WriteStructItem("editor", "showCover", "true");
        }
    }

    /**
     * Toggles the file list's showHideFile key using the clickable-flag pattern.
     */
    public void hidefileClick(View v)
    {
        hidefilebar.performClick();
        if(hidefilebar.isClickable()){
            hidefilebar.setClickable(false);
            parse.WriteStructItem("file", "showHideFile", "false");
        }
        else{
            hidefilebar.setClickable(true);
            parse.WriteStructItem("file", "showHideFile", "true");
        }
    }

    /**
     * Toggles the showThumbnail key using the clickable-flag pattern.
     */
    public void thumbnailClick(View v)
    {
        thumbnailbar.performClick();
        if(thumbnailbar.isClickable()){
            thumbnailbar.setClickable(false);
            parse.WriteStructItem("file", "showThumbnail", "false");
        }
        else{
            thumbnailbar.setClickable(true);
            parse.WriteStructItem("file", "showThumbnail", "true");
        }
    }

    /**
     * Toggles the isZoomLayout key using the clickable-flag pattern.
     */
    public void iszoomClick(View v)
    {
        iszoombar.performClick();
        if(iszoombar.isClickable()){
            iszoombar.setClickable(false);
            parse.WriteStructItem("file", "isZoomLayout", "false");}
        else{
            iszoombar.setClickable(true);
            parse.WriteStructItem("file", "isZoomLayout", "true");}
    }

    /**
     * Toggles the RegularSearchFile key using the clickable-flag pattern.
     */
    public void regularsearchClick(View v)
    {
        regularsearchbar.performClick();
        if(regularsearchbar.isClickable()){
            regularsearchbar.setClickable(false);
            parse.WriteStructItem("file", "RegularSearchFile", "false");}
        else{
            regularsearchbar.setClickable(true);
            parse.WriteStructItem("file", "RegularSearchFile", "true");}
    }

    /**
     * Shows a fixed message in a snackbar colored with theme colors 2 and 4. It does not check for
     * updates.
     */
    public void updateClick(View v)
    {
        Snackbar snack=Snackbar.make(layout, "已经是最新版本了哦！", Snackbar.LENGTH_LONG);
        View vi = snack.getView();
        snack.getView().setBackgroundColor(application.getThemeColor2());
        ((TextView) vi.findViewById(R.id.snackbar_text)).setTextColor(application.getThemeColor4());
        snack.show();
    }

    /**
     * Deletes the contents of the newfile folder under the app folder. It then measures that same
     * folder again and shows the size using the same B/KB/MB buckets as onCreate.
     */
    public void removeClick(View v)
    {
        fileUtils.deleteFolderFile(Environment.getExternalStorageDirectory()+"/LFileManages/newfile/",false);
        long datasize=fileUtils.getFolderSize(new File(Environment.getExternalStorageDirectory()+"/LFileManages/newfile/"));
        String removetext="";
        if(datasize<1024)
            removetext="包括储存数据、用户保存文件(共 "+datasize+" B)";
        else if(datasize>=1024&&datasize<1048576)
            removetext="包括储存数据、用户保存文件(共 "+datasize/1024+" KB)";
        else if(datasize>=1048576)
            removetext="包括储存数据、用户保存文件(共 "+datasize/1048576+" MB)";
        remove.setText(removetext);
        Snackbar snack=Snackbar.make(layout, "清空完成！", Snackbar.LENGTH_LONG);
        View vi = snack.getView();
        snack.getView().setBackgroundColor(application.getThemeColor2());
        ((TextView) vi.findViewById(R.id.snackbar_text)).setTextColor(application.getThemeColor4());
        snack.show();
    }

    /**
     * Opens ReturnActivity and leaves this screen on the back stack.
     */
    public void returnClick(View v)
    {
        startActivity(new Intent(this,ReturnActivity.class));
    }

    /**
     * Opens a payment app through its custom URI scheme. If no installed app handles the scheme,
     * startActivity throws ActivityNotFoundException, which the catch turns into a short toast.
     */
    public void moneyClick(View v)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=https%3A%2F%2Fqr.alipay.com%2FYOUR_QR_CODE%3F_s%3Dweb-other"));
            startActivity(intent);
        }
        catch (Exception e)
        {
            Toast.makeText(this, "还没有安装支付宝哦！", Toast.LENGTH_SHORT).show();
        }
    }
}
