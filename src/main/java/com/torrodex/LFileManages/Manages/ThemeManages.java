/*
 * Builds four color ints from the app's setting file through ParseData. The constructor and
 * changeTheme run the same steps: make sure the open-file settings file exists, then, if
 * setting.txt exists, map nightStyle to color 3 and colorType with statusbarDeep to colors 1, 2
 * and 4. Any exception is swallowed, so colors keep whatever was set before it.
 */
package com.torrodex.LFileManages.Manages;

import android.graphics.Color;
import android.os.Environment;

import com.torrodex.LFileManages.Data.ParseData;
import com.torrodex.LFileManages.Tool.FileUtils;

import java.io.File;

public final class ThemeManages{
	/**
	 * ARGB values from Color.parseColor or the int setters; a new instance holds 0 in each until a
	 * branch below sets it.
	 */
	private int themeColor1,themeColor2,themeColor3,themeColor4;

	public ThemeManages(){
		try{
			File settingfile=new File(Environment.getExternalStorageDirectory()+"/LFileManages/setting.txt");
			File openfile=new File(ParseData.OpenFileSetting);
			// A missing file is created holding a newline, then given an OpenFile struct whose
			// FileName and FilePath read "null"; an existing file is left alone.
			if(!openfile.exists()){
				openfile.createNewFile();
				new FileUtils().write(openfile,"\n");
				ParseData parse=new ParseData(ParseData.OpenFileSetting);
				parse.addStruct("OpenFile");
				parse.addStructItem("OpenFile","FileName","null");
				parse.addStructItem("OpenFile","FilePath","null");
			}
			// Without setting.txt no theme value is read and all four colors stay as they were.
			if(settingfile.exists()){
				ParseData parse=new ParseData(ParseData.AppSetting);
				// Only the exact strings "false" and "true" set color 3; any other value leaves it
				// unchanged.
				if(parse.ReadStructItem("developer", "nightStyle").equals("false")){
					setThemeColor3("#ffffff");
				}
				else if(parse.ReadStructItem("developer", "nightStyle").equals("true")){
					setThemeColor3("#2F4F4F");
				}
				// White by default; only the "white" branch overwrites it with black.
				setThemeColor4("#ffffff");
				// In every branch, color 1 equals color 2 unless statusbarDeep is "true"; for
				// example "blue" with "true" gives #0385C4 and #039BE5, with anything else #039BE5
				// for both. An unmatched colorType leaves colors 1 and 2 unchanged.
				if(parse.ReadStructItem("developer", "colorType").equals("blue")){
					if(parse.ReadStructItem("developer", "statusbarDeep").equals("true")){
						setThemeColor1("#0385C4");
					}else{
						setThemeColor1("#039BE5");
					}
					setThemeColor2("#039BE5");
				}else if(parse.ReadStructItem("developer", "colorType").equals("green")){
					if(parse.ReadStructItem("developer", "statusbarDeep").equals("true")){
						setThemeColor1("#F57C00");
					}else{
						setThemeColor1("#FB8C00");
					}
					setThemeColor2("#FB8C00");
				}else if(parse.ReadStructItem("developer", "colorType").equals("brown")){
					if(parse.ReadStructItem("developer", "statusbarDeep").equals("true")){
						setThemeColor1("#007164");
					}else{
						setThemeColor1("#009688");
					}
					setThemeColor2("#009688");
				}else if(parse.ReadStructItem("developer", "colorType").equals("black")){
					if(parse.ReadStructItem("developer", "statusbarDeep").equals("true")){
						setThemeColor1("#000000");
					}else{
						setThemeColor1("#212121");
					}
					setThemeColor2("#212121");
				}else if(parse.ReadStructItem("developer", "colorType").equals("white")){
					if(parse.ReadStructItem("developer", "statusbarDeep").equals("true")){
						setThemeColor1("#ffffff");
					}else{
						setThemeColor1("#e0f7fa");
					}
					setThemeColor2("#e0f7fa");
					setThemeColor4("#000000");
				}
			}
		}catch(Exception e){}
	}
	/**
	 * Repeats the constructor's steps on an existing instance, differing only in the "white"
	 * branch, where deep gives #eaeaea and otherwise #ffffff, against the constructor's #ffffff
	 * and #e0f7fa.
	 */
	public void changeTheme(){
		try{
			File settingfile=new File(Environment.getExternalStorageDirectory()+"/LFileManages/setting.txt");
			File openfile=new File(ParseData.OpenFileSetting);
			if(!openfile.exists()){
				openfile.createNewFile();
				new FileUtils().write(openfile,"\n");
				ParseData parse=new ParseData(ParseData.OpenFileSetting);
				parse.addStruct("OpenFile");
				parse.addStructItem("OpenFile","FileName","null");
				parse.addStructItem("OpenFile","FilePath","null");
			}
			if(settingfile.exists()){
				ParseData parse=new ParseData(ParseData.AppSetting);
				if(parse.ReadStructItem("developer", "nightStyle").equals("false")){
					setThemeColor3("#ffffff");
				}
				else if(parse.ReadStructItem("developer", "nightStyle").equals("true")){
					setThemeColor3("#2F4F4F");
				}
				setThemeColor4("#ffffff");
				if(parse.ReadStructItem("developer", "colorType").equals("blue")){
					if(parse.ReadStructItem("developer", "statusbarDeep").equals("true")){
						setThemeColor1("#0385C4");
					}else{
						setThemeColor1("#039BE5");
					}
					setThemeColor2("#039BE5");
				}else if(parse.ReadStructItem("developer", "colorType").equals("green")){
					if(parse.ReadStructItem("developer", "statusbarDeep").equals("true")){
						setThemeColor1("#F57C00");
					}else{
						setThemeColor1("#FB8C00");
					}
					setThemeColor2("#FB8C00");
				}else if(parse.ReadStructItem("developer", "colorType").equals("brown")){
					if(parse.ReadStructItem("developer", "statusbarDeep").equals("true")){
						setThemeColor1("#007164");
					}else{
						setThemeColor1("#009688");
					}
					setThemeColor2("#009688");
				}else if(parse.ReadStructItem("developer", "colorType").equals("black")){
					if(parse.ReadStructItem("developer", "statusbarDeep").equals("true")){
						setThemeColor1("#000000");
					}else{
						setThemeColor1("#212121");
					}
					setThemeColor2("#212121");
				}else if(parse.ReadStructItem("developer", "colorType").equals("white")){
					if(parse.ReadStructItem("developer", "statusbarDeep").equals("true")){
						setThemeColor1("#eaeaea");
					}else{
						setThemeColor1("#ffffff");
					}
					setThemeColor2("#ffffff");
					setThemeColor4("#000000");
				}
			}
		}catch(Exception e){}
	}

	/**
	 * Color.parseColor throws IllegalArgumentException on a string it can't parse; inside the
	 * constructor or changeTheme that exception ends the remaining steps.
	 */
	public void setThemeColor1(String color){
		themeColor1=Color.parseColor(color);
	}
	public void setThemeColor2(String color){
		themeColor2=Color.parseColor(color);
	}
	public void setThemeColor3(String color){
		themeColor3=Color.parseColor(color);
	}
	public void setThemeColor4(String color){
		themeColor4=Color.parseColor(color);
	}

	/**
	 * Stores the int as given, with no check.
	 */
	public void setThemeColor1(int color){
		themeColor1=color;
	}
	public void setThemeColor2(int color){
		themeColor2=color;
	}
	public void setThemeColor3(int color){
		themeColor3=color;
	}
	public void setThemeColor4(int color){
		themeColor4=color;
	}

	public int getThemeColor1(){
		return themeColor1;
	}
	public int getThemeColor2(){
		return themeColor2;
	}
	public int getThemeColor3(){
		return themeColor3;
	}
	public int getThemeColor4(){
		return themeColor4;
	}

}
