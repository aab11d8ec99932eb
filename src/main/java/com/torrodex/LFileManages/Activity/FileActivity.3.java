package com.torrodex.LFileManages.Activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import com.torrodex.LFileManages.Application.LApplication;
import com.torrodex.LFileManages.Data.ParseData;
import com.torrodex.LFileManages.Manages.FileSortManages;
import com.torrodex.LFileManages.Manages.SeeFileManages;
import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.Tool.DialogUtils;
import com.torrodex.LFileManages.Tool.FileUtils;
import com.torrodex.LFileManages.View.CoverLayout;
import com.torrodex.LFileManages.View.FileIconView;
import com.torrodex.LFileManages.View.MaterialMenuDrawable;
import com.torrodex.LFileManages.Widgets.DumplingsBar;
import com.torrodex.LFileManages.Widgets.SearchBar;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class FileActivity extends AppCompatActivity{

	private MenuItem menu1, menu2;	// toolbar上的菜单，menu1是搜索，menu2是更多
	private ImageView menuitem;	// menu2的菜单，用于安装popupmenu菜单
	private DumplingsBar dumplingsbar;	// 底部工具栏，用于文件操作
	private SearchBar searchbar;	// 搜索工具栏，用于搜索文件或文件夹
	private MaterialMenuDrawable materialMenu;	// 导航栏控制按钮，根据选择状态显示相应图标
	private DrawerLayout drawerlayout;	// 文件浏览窗
	private Toolbar toolbar;	// 顶部工具栏
	private	File file;	// 当前目录
	private GridViewWithHeaderAndFooter gridview;	// 文件列表框
	private ZipFile zFile;	// ZipFile用于压缩解压缩
	private TextView endtext;	// 空白文本控件，用于显示此文件夹下的文件信息
	private	String zipPath;	// 压缩所用到的路径
	private LApplication application;	// LApplication类
	private FileUtils fileUtils;	// 自定义的文件操作类
	private List<File> fileList = new ArrayList<File>();	// 文件列表
	private List<File> selectionFileList = new ArrayList<File>();	// 选择的文件的列表

	private String unZipPassword = "";	// 用于解压缩所用到的密码
	private ParseData parse = new ParseData(ParseData.AppSetting);	// 自定义的数据存储方法，存储APP设置数据

	private int filenum = 0;	// 文件数量
	private int foldernum = 0;	// 文件夹数量

	private boolean isStick = false;	// 标签，当前是否选择了一个文件
	private boolean isSelection = false;	// 标签，当前是否选作了文件的选作操作
	private boolean isSearch = false;	// 标签，当前是否在执行搜索操作
	private boolean isShowHideFile = false;	// 标签，是否显示隐藏文件

	private List<CoverLayout> itemcoverlist = new ArrayList<CoverLayout>();	// item 的交互蒙板
	private List<CoverLayout> selectioncoverlist = new ArrayList<CoverLayout>();	// 选择的蒙板的集合
	private List<FileIconView> iconviewlist = new ArrayList<FileIconView>();	// item 的文件图标集合

	/**
	 * Puts two placeholder entries at the front of fileList, itemcoverlist and iconviewlist
	 * together, so the three lists keep matching indexes.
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

	private void switchDrawerLayoutScrollOpen(boolean scrollOpen){
		if(scrollOpen){
			drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}else{
			// LOCKED_CLOSED keeps the drawer shut and also disables opening it by swipe.
			drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	/*判断Service是否运行*/
	private boolean isServiceWork(String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 40 running services are checked, and the match is on the full class name.
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName().toString();
			if (mName.equals(serviceName)) {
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
		// All three lists are rebuilt from scratch. The cover and icon lists get their two
		// placeholders now; fileList gets them after sorting.
		fileList = new ArrayList<>();
		itemcoverlist = new ArrayList<CoverLayout>();
		itemcoverlist.add(0, new CoverLayout(FileActivity.this));
		itemcoverlist.add(0, new CoverLayout(FileActivity.this));
		iconviewlist = new ArrayList<FileIconView>();
		iconviewlist.add(0, new FileIconView(FileActivity.this));
		iconviewlist.add(0, new FileIconView(FileActivity.this));
		File[] ttemplist;
		// With hidden files off, anything File.isHidden reports as hidden is filtered out.
		if(!isShowHideFile){
			ttemplist = file.listFiles(new FileFilter() {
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
			ttemplist = file.listFiles();
		}
		// file must be a listable directory here, because listFiles returns null otherwise.
		final List<File> templist = new ArrayList<File>(Arrays.asList(ttemplist));
		final FileSortManages sortManages = new FileSortManages(templist, 110);
		sortManages.setOnSortEvent(new FileSortManages.onSortEvent() {
			@Override
			public void onSortEvent() {
				// Each sort event appends one cover and one icon view after the placeholders, so
				// these lists grow alongside the sorted entries.
				itemcoverlist.add(new CoverLayout(FileActivity.this));
				iconviewlist.add(new FileIconView(FileActivity.this));
			}
		});
		// SORT_NAME selects 110 and SORT_TIME selects 111. Every other stored value, including
		// SORT_SIZE, falls through to 112.
		String sorttype = parse.ReadStructItem("file", "fileSortType");
		if(sorttype.equals("SORT_NAME")){
			fileList = sortManages.setSortType(110).sort();
		}else if(sorttype.equals("SORT_TIME")){
			fileList = sortManages.setSortType(111).sort();
		}else{
			fileList = sortManages.setSortType(112).sort();
		}
		// 列表头部的两个占位项
		fileList.add(0, new File(Environment.getExternalStorageDirectory()+
				"/LFileManages"));
		fileList.add(0, new File(Environment.getExternalStorageDirectory()+
				"/LFileManages"));
		filenum = sortManages.getFileNum();
		foldernum = sortManages.getFolderNum();
		setToolbarFileNum();	// 更换顶部工具栏标题
		// The size includes the two placeholders. Below 3 means the folder shows nothing; below 10
		// means fewer than 8 real entries.
		if(fileList.size() < 3){
			endtext.setText("这里空空如也");
		}else if(fileList.size() < 10){
			endtext.setText("没有更多文件了哦");
		}else{
			endtext.setText("已经到底了");
		}
		// Only the first call binds the adapter. Later calls just notify it of the new data.
		if(isFirst){
			gridview.setAdapter(ba);
		}else{
			ba.notifyDataSetChanged();
		}
	}

	/**
	 * 创建顶部工具栏菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A pure black theme colour uses the alternate menu resource.
		if(application.getThemeColor4() == Color.parseColor("#000000")){
			getMenuInflater().inflate(R.menu.menu_fileactivity_, menu);
		}else{
			getMenuInflater().inflate(R.menu.menu_fileactivity, menu);
		}
		// 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so both actions stay on the toolbar instead of
		// moving into the overflow.
		MenuItemCompat.setShowAsAction(menu.findItem(R.id.search), 2);
		MenuItemCompat.setShowAsAction(menu.findItem(R.id.more), 2);
		// menu1 and menu2 are taken by position, so search must stay first and more second in both
		// menu files.
		menu1 = menu.getItem(0);
		menu2 = menu.getItem(1);
		return true;
	}

	/**
	 *	顶部工具栏菜单的按键事件处理
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Dispatch depends on the item's position and its current title. These items change title
		// between modes, so renaming a title in the menu resources breaks the match.
		if(item == menu1){
			if(item.getTitle().equals("搜索")){
				if(!isSelection){
					if(!dumplingsbar.isShow()){ // 在进入选择状态时，禁止再进行搜索
						if(searchbar.isShow()){
							searchbar.dismiss();
							// The file list is restored only after the dismiss animation ends.
							searchbar.setOnDismissAnimationEndListener(new SearchBar.OnDismissAnimationEndListener() {
								@Override
								public void onDismissAnimtaionEndEvent() {
									relySeeModeShowNewFile();
								}
							});
							isSearch = false;
						}else{
							// Search only opens while nothing is stuck and the app is neither
							// selecting nor showing the bottom bar.
							if(!isStick){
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
				selectionFileList = new ArrayList<File>();
				// Starts at 2 to skip the two header placeholders. Index i in fileList matches
				// index i in itemcoverlist.
				for(int i = 2, fileListsize = fileList.size(); i < fileListsize; i++){
					selectionFileList.add(fileList.get(i));
					selectioncoverlist.add(itemcoverlist.get(i));
				}
				updataCoverLayout(true);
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
									// In SeeFile mode the folder is reloaded from disk. In any
									// other mode the list already in memory is re-sorted in place.
									if(SeeFileManages.getSeeMode().equals(SeeFileManages.SeeFile)){
										toPath(file.getPath());
									}else{
										// The two header placeholders come off before re-sorting
										// and go back on afterwards. Otherwise they would be
										// sorted among the real entries and the visible list would
										// lose its offset of 2.
										fileList.remove(0);
										fileList.remove(0);
										String sorttype = parse.ReadStructItem("file", "fileSortType");
										FileSortManages sortManages = new FileSortManages(fileList, 110);
										if(sorttype.equals("SORT_NAME")){
											fileList = sortManages.setSortType(110).sort();
										}else if(sorttype.equals("SORT_TIME")){
											fileList = sortManages.setSortType(111).sort();
										}else{
											fileList = sortManages.setSortType(112).sort();
										}
										// 列表头部的两个占位项
										fileList.add(0, new File(Environment.getExternalStorageDirectory()+
												"/LFileManages"));
										fileList.add(0, new File(Environment.getExternalStorageDirectory()+
												"/LFileManages"));
										ba.notifyDataSetChanged();
									}

								}
							}).show();
						}else if(item.getTitle().equals("显示视图")){
							final String[] items = {"单列视图", "双列视图"};
							new AlertDialog.Builder(FileActivity.this).setTitle("显示方式").setItems(items, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(items[which].equals("单列视图")){
										// The chosen column count is saved under showTowColumn.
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
				// Leaving selection unlocks the drawer, restores the burger icon and clears the
				// chosen files before hiding the bottom bar.
				isSelection = false;
				switchDrawerLayoutScrollOpen(true);
				materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
				selectionFileList = new ArrayList<File>();
				relySeeModeSetToolbar();
				updataCoverLayout(false);
				dumplingsbar.dismiss();
				setMenuIcon();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 压缩文件
	 * @param zippath 文件的路径
	 * @param ttfilelist 操作的文件流
	 * @param password 文件密码
	 */
	private	void zip(String zippath, List<File> ttfilelist, String password){
		try {
			ZipFile zipFile = new ZipFile(zipPath);
			// Entry names are written in GBK.
			zipFile.setFileNameCharset("GBK"); //设置编码

			List<File> filesToAdd = new ArrayList<File>();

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
			for(int i = 0; i < ttfilelist.size(); i++){
				//判断当前文件是文件还是文件夹
				if(ttfilelist.get(i).isDirectory()){
					zipFile.addFolder(ttfilelist.get(i), parameters);
				}else{
					zipFile.addFile(ttfilelist.get(i), parameters);
				}
			}
		} catch (Exception ignored) {
			
		}
	}

	/**
	 * 操作文件复制
	 * @param f1 需要复制的文件
	 * @param f2 要保存到的位置
	 * @throws Exception
	 */
	private void copyFile(File f1, File f2) throws Exception{
		FileInputStream in=new FileInputStream(f1);
		FileOutputStream out=new FileOutputStream(f2);
		FileChannel inC=in.getChannel();
		FileChannel outC=out.getChannel();
		int i=0;
		while (true) {
			// An empty source stops here on the first pass, leaving f2 as an empty file.
			if(inC.position()==inC.size()){
				inC.close();
				outC.close();
				return;
			}
			// Each chunk is at most 20971520 bytes (20 MiB), which also keeps the int cast in
			// range. A 50 MiB file is copied as 20, 20 and 10 MiB.
			if((inC.size()-inC.position())<20971520)
				i=(int)(inC.size()-inC.position());
			else
				i=20971520;
			// transferTo with an explicit position does not move inC's own position. That is why
			// the next line advances it by hand; without it the loop never reaches the end.
			inC.transferTo(inC.position(), i, outC);
			inC.position(inC.position()+i);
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
						// An empty password is refused. The password is set on zFile before
						// UnPasswordZip starts, and the dialog closes only if that succeeded.
						if(!editview.getText().toString().equals("")){
							try {
								unZipPassword = editview.getText().toString();
								zFile.setPassword(unZipPassword);
								new UnPasswordZip().execute();
								dialog.dismiss();
							} catch (Exception ignored) {
								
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
							// The view mode is set to SeeFile after jumping, so later sorting
							// reloads from disk.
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
							// The name is appended after "/", so a name that contains "/" produces
							// a nested path. mkdirs also creates any missing parent folders.
							File newFile = new File(file.getPath() + "/" + editview.getText().toString());
							try {
								// An existing entry with the same name is rejected. After a
								// successful creation the current folder is reloaded.
								if (!newFile.exists()) {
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
									fileUtils.wuli(newFile, "");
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

}
