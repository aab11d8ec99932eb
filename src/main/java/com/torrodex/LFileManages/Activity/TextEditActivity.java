/*
 * Loads the file whose name and path are stored in the open-file settings into a custom editor on
 * a background thread, and writes the editor text back from the toolbar menu. A scroll view holds
 * the editor; each scroll passes the top visible line to the editor and moves the quick scroll
 * bar's thumb, while dragging the thumb scrolls the view back by the editor-to-viewport height
 * ratio. The menu also offers undo, redo and a jump to a line number typed into a dialog. The undo
 * helper exists only after the file text has been set, and the menu checks for it. Theme colors
 * from the application object tint the toolbar, system bars and scroll bar.
 */
package com.torrodex.LFileManages.Activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.torrodex.LFileManages.Application.LApplication;
import com.torrodex.LFileManages.Data.ParseData;
import com.torrodex.LFileManages.Editor.UndoAndRewrite;
import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.Tool.FileUtils;
import com.torrodex.LFileManages.View.EditScrollView;
import com.torrodex.LFileManages.View.EditTextView;
import com.torrodex.LFileManages.View.QuickScrollBar;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TextEditActivity extends AppCompatActivity{
	private EditTextView editor;
	private QuickScrollBar quickBar;
	private DecimalFormat df;
	private EditScrollView scrollView;
	private UndoAndRewrite undo;
    private ParseData parse;
	private FileUtils fileUtils;
	private String readText;
	/**
	 * Both are changed after the inner runnables of the go-to-line dialog are created, and those
	 * runnables read them, so they must be fields rather than local variables.
	 */
	private int targetLine,linePosition;
    private LApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edittext);
        application = (LApplication) getApplication();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A point as the decimal separator in every locale, so that Float.parseFloat reads it back.
        df = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));
        getSupportActionBar();
		editor = (EditTextView)findViewById(R.id.edit);
		// Integer division plus one gives the most lines the editor is told to draw at once, e.g.
		// a 1920 pixel display with 40 pixel lines gives 1920 / 40 + 1 = 49.
		int maxLine = getWindowManager().getDefaultDisplay().getHeight() / editor.getLineHeight()+1;
		editor.setMaxDrawLine(maxLine);
		quickBar = (QuickScrollBar)findViewById(R.id.quick);
		scrollView = (EditScrollView)findViewById(R.id.scrollview);
		fileUtils = new FileUtils();
        parse = new ParseData(ParseData.OpenFileSetting);
        toolbar.setTitle(parse.ReadStructItem("OpenFile", "FileName")+"");
        // The file is read off the UI thread, and its text reaches the editor only through
        // runOnUiThread; until that runs, undo is still null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                readText = fileUtils.read(parse.ReadStructItem("OpenFile", "FilePath"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editor.setText(readText);
				        undo = new UndoAndRewrite(editor);
                        // Texts of more than 10000 lines get a 120 pixel left padding.
                        if (editor.getLineCount() > 10000) {
                            editor.setPadding(120, 0, 0, 0);
                        }
                    }
                });
            }
        }).start();

        scrollView.setOnScrollEvent(new EditScrollView.onScrollEvent() {
			@Override
			public void onScrollChanged(EditScrollView scrollView, int x, int y, int oldx, int oldy) {
				// While the previous offset is 0, scrollY stays 1, so the first move away from the
				// top gives a top line of 0 for any line height above 1.
				int scrollY = 1;
				if(oldy>0){
					scrollY = y;
				}
				float topLine = (float)scrollY/editor.getLineHeight();
				editor.setDrawLinePosition((int) topLine);
				// The offset as a fraction of the editor height, rounded to three places, places
				// the thumb: y 500 over a height of 2000 gives 0.250, and a view 800 high puts the
				// thumb at 200.
				String ratio = df.format((float) y / editor.getHeight());
				if(y != 0){
					quickBar.scrollTo(Float.parseFloat(ratio) * scrollView.getHeight());
				}else{
					quickBar.scrollTo(0.0F);
				}
			}
		});
		// The settings file is optional; line drawing and the cover stay on unless the file exists
		// and the value is exactly "false".
		File file = new File(ParseData.AppSetting);
		if(file.exists()){
			ParseData parse = new ParseData(ParseData.AppSetting);
			if(parse.ReadStructItem("editor", "showLine").equals("false")){
				editor.setDrawLine(false);
			}
			if(parse.ReadStructItem("editor","showCover").equals("false")){
				editor.setDrawCover(false);
			}
		}

		editor.setOnOpenMenuItem(new EditTextView.onOpenMenuItem() {
			@Override
			public void onSelectionMenu(int type) {
				// Only these four selection actions update the top line and the thumb size.
				if(type==android.R.id.startSelectingText || type ==android.R.id.cut || type == android.R.id.paste || type == android.R.id.selectAll){
					new Thread(new Runnable(){
						@Override
						public void run() {
							try{
							runOnUiThread(new Runnable(){
									@Override
									public void run() {
										float scrollY = scrollView.getScrollY();
										float topLine = scrollY/editor.getLineHeight();
										editor.setDrawLinePosition((int) topLine);
										editor.invalidate();
										Toast.makeText(TextEditActivity.this,""+topLine,Toast.LENGTH_SHORT).show();
										// The thumb is the viewport's share of the full text
										// height, which is line count times line height.
										String ratio = df.format((float) scrollView.getHeight()/  (editor.getLineCount()* editor.getLineHeight()));
										float dragBarHeight = Float.parseFloat(ratio) ;
										quickBar.setDragBarHeight(scrollView.getHeight() * dragBarHeight);
									}
								});
							}catch(Exception e){
							}
						}
					}).start();
					int index = editor.getLineHeight()*editor.getLineCount();
					int height = editor.getHeight();
					Toast.makeText(TextEditActivity.this,"index"+index+"height"+height,Toast.LENGTH_SHORT).show();
				}
			}
		});
		editor.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Each edit resizes the thumb: a view 800 high over 100 lines of 40 pixels gives
				// 800 / 4000 = 0.200, so the thumb is 160 pixels.
				String ratio = df.format((float) scrollView.getHeight()/  (editor.getLineCount()* editor.getLineHeight()));
				float dragBarHeight = Float.parseFloat(ratio) ;
				quickBar.setDragBarHeight(scrollView.getHeight() * dragBarHeight);
			}
		});

		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if(motionEvent.getAction() == MotionEvent.ACTION_UP){
					quickBar.dismiss();
				}
				// Returning false leaves the touch to the scroll view's own scrolling.
				return false;
			}
		});
		quickBar.setOnDragBarScrollListener(new QuickScrollBar.onDragBarScroll() {
			@Override
			public void onDragBarScroll(float y) {
				// The thumb offset is scaled by editor height over view height: 4000 / 800 =
				// 5.000, so a thumb at 100 scrolls the view to 500.
				String ratio = df.format((float) editor.getHeight()/  scrollView.getHeight());
				float scale = Float.parseFloat(ratio) ;
				scrollView.scrollTo(0, (int)(y*scale));
			}
		});
		application.setStatusBarColor(this);
        toolbar.setTitleTextColor(application.getThemeColor4());
        // Status and navigation bar colors can be set only from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(application.getThemeColor1());
            getWindow().setNavigationBarColor(application.getThemeColor2());
        }
        toolbar.setBackgroundColor(application.getThemeColor2());
	}

	/**
	 * The path is read again from the settings, the editor text is written on a new thread, and a
	 * new UndoAndRewrite is bound to the editor without waiting for the write.
	 */
	private void save(){
		final String filepath = new ParseData(ParseData.OpenFileSetting).ReadStructItem("OpenFile", "FilePath");
		new Thread(new Runnable() {
			@Override
			public void run() {
				fileUtils.write(new File(filepath),editor.getText().toString());
			}
		}).start();
		undo = new UndoAndRewrite(editor);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Here the thumb size uses the editor's measured height rather than line count times line
		// height.
		String ratio = df.format((float) scrollView.getHeight()/  editor.getHeight());
		float dragBarHeight = Float.parseFloat(ratio) ;
		quickBar.setDragBarHeight(scrollView.getHeight() * dragBarHeight);
		quickBar.setColor(application.getThemeColor1());
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; every key, Back included, is reported as not handled, and
		// super is never called.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return false;
	}
	
	 @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A black text color selects the alternate menu resource.
        if(application.getThemeColor4() == Color.parseColor("#000000")){
        	getMenuInflater().inflate(R.menu.menu_texteditactivity_, menu);
        }else{
        	getMenuInflater().inflate(R.menu.menu_texteditactivity, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are matched by their displayed title, so a title changed in either menu resource
        // disables its action.
        // undo is built only once the file is read; until then there is nothing to save, undo or
        // redo, and a save would write the still empty editor over the file.
        if (item.getTitle().equals("保存") && undo != null) {
    		save();
        }
        if (item.getTitle().equals("撤销") && undo != null) {
    		undo.undo(true);
      
        }
        if (item.getTitle().equals("重做") && undo != null) {
    		undo.undo(false);
        }
        if (item.getTitle().equals("移行")) {
    		// Go to line: the dialog takes a single-line number of at most four ems.
    		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle("请输入行数");
    		final TextInputLayout editlayout = new TextInputLayout(this);
            // 输入文字
            final TextInputEditText editview = new TextInputEditText(this);
            editview.setMaxEms(4);
            editview.setMaxLines(1);
            editview.setInputType(80);
   		 	editlayout.addView(editview);
   		 	builder.setView(editlayout,20,0,20,0);
		
    		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		
				@Override
				public void onClick(DialogInterface dialog, int which) {
			
				}
			});
    		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Empty input and input that is not an int each show a toast, and the cursor
					// stays put.
					if (editview.getText().length() != 0) {
						try {
							targetLine = Integer.parseInt(editview.getText().toString());
						} catch (NumberFormatException e) {
							Toast.makeText(TextEditActivity.this, "请输入有效的行数", Toast.LENGTH_SHORT).show();
							return;
						}
						// Lines are counted by their newlines, not by the wrapped lines on screen.
						final int lines = editor.getText().toString().split("\n", -1).length;
						// Only numbers above the line count are rejected; 0 and negative numbers
						// pass, and the forward loop then runs zero times, leaving the cursor at
						// 0.
						if(targetLine>=0 && targetLine>lines){
							Toast.makeText(TextEditActivity.this, "请输入有效的行数", Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new Runnable() {
									
								@Override
								public void run() {
									linePosition = 0;
									String text = editor.getText().toString();
									// The search starts from whichever end of the text is nearer
									// the target, so it crosses at most about half of the
									// newlines.
									int linesAfterTarget = lines-targetLine;
									if(targetLine<linesAfterTarget){
										// Skipping targetLine-1 newlines lands on the first
										// character of the target line.
										for ( int i = 0; i < targetLine-1; i++) {
											linePosition = text.indexOf("\n",linePosition)+1;
										}
									}else{
										// 目标行靠近末尾时，从文本末尾向前查找换行符
										linePosition = text.length();
										// This makes lines - targetLine + 1 steps: in
										// "a\nb\nc\nd\ne" (length 9) with target 4, the steps find
										// 7 and then 5.
										for ( int i = lines; i >=targetLine; i--) {
											linePosition = text.lastIndexOf("\n", linePosition-1);
										}
										// Stepping past the newline gives the start of the line, 6
										// for "d" above; when no newline is found, -1 becomes 0.
										linePosition = linePosition+1;
									}	
									if(linePosition!=-1){
										// 将光标移到目标行的开头
										runOnUiThread(new Runnable() {
												
											@Override
											public void run() {
												editor.setSelection(0);
												editor.setSelection(linePosition);		
											}
										});
									}
								}
							}).start();
						}
					}else{
						Toast.makeText(TextEditActivity.this, "请输入行数", Toast.LENGTH_SHORT).show();
					}
				}
			}).show();
        }
        return super.onOptionsItemSelected(item);
    }

}
