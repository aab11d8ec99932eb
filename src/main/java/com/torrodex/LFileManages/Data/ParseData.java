package com.torrodex.LFileManages.Data;

import android.os.Environment;

import com.torrodex.LFileManages.Tool.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and edits a line-based file of "struct NAME{" blocks, each closed by a line with "}",
 * holding `key = "value"` lines. Each change rewrites the whole file.
 */
public final class ParseData {
		public static String PhotoCache = "/mnt/sdcard/LFileManages/photoCache/";
		public static String OpenFileSetting = Environment
				.getExternalStorageDirectory() + "/LFileManages/OpenFile.txt";
		public static String AppSetting = Environment
				.getExternalStorageDirectory() + "/LFileManages/setting.txt";
		private File file;
		private String filename;
		private FileUtils fileUtils = new FileUtils();
		private ArrayList<String> ParseObject;
		
		/**
		 * ParseObject is only loaded for an existing file whose name ends in ".txt". Otherwise it
		 * stays null, and every method below that reads it throws.
		 */
		public ParseData(String objectPath){
			file = new File(objectPath);
			if(file.exists()){
				filename = file.getName();
				if(filename.endsWith(".txt")){
					ParseObject = ParseLine();
				}
			}
		}
		
		/**
		 * Returns null when the file can't be read.
		 */
		private ArrayList<String> ParseLine() {
			ArrayList<String> retrun = null;

			try (FileInputStream fin = new FileInputStream(file);
				BufferedReader B_read = new BufferedReader(new InputStreamReader(fin))) {
				String readString = "";
				retrun = new ArrayList<String>();
				while ((readString = B_read.readLine()) != null) {
					retrun.add(readString);
				}
			} catch (Exception e) {
				e.printStackTrace();
				retrun = null;
			}
			return retrun;
		}
		
		/**
		 * Each line is written with a trailing "\n".
		 */
		private void WriteFile(){
			String sretrun = "";
			for (int i = 0; i < ParseObject.size(); i++) {
				sretrun += ParseObject.get(i);
				sretrun += "\n";
			}
			fileUtils.write(file,sretrun);
		}
		/**
		 * Unlike the methods below, the header loop doesn't break, so start is the last matching
		 * header. end is the first line from there on with a "}" ahead of any quote, the struct's
		 * own closing line.
		 */
		public boolean ExistStructItem(String structname,String settingtype) {
			boolean myreturn = false;
			boolean ii = false;
			boolean oo = false;
			boolean pp = false;
			int start = 0;
			int end = 0;
			for (int i = 0; i < ParseObject.size(); i++) {
				String is = ParseObject.get(i);
				Pattern istruct = Pattern.compile("struct " + structname
						+ "[\\s]{0,1}\\{");
				Matcher istructi = istruct.matcher(is);
				if (istructi.find()) {
					ii = true;
					start = i;
				}
			}
			if (ii) {
				for (int o = start; o < ParseObject.size(); o++) {
					String is = ParseObject.get(o);
					Pattern istruct = Pattern.compile("^[^\"]*\\}");
					Matcher istructi = istruct.matcher(is);
					if (istructi.find()) {
						oo = true;
						end = o;
						break;
					}
				}

			}
			if (ii && oo) {
				for (int o = start; o < end; o++) {
					String is = ParseObject.get(o);
					// Matches up to 20 leading whitespace characters at the line's start, the key,
					// "=" with up to 10 whitespace characters on each side, and a quoted value. The
					// key is spliced into the regex unescaped.
					Pattern istruct = Pattern.compile(
							"^[\\s]{0,20}" + settingtype + "[\\s]{0,10}=[\\s]{0,10}\"(.*?)\"");
					Matcher istructi = istruct.matcher(is);
					if (istructi.find()) {
						pp = true;
					}
				}
			}
			
			if (ii && oo && pp) {
				myreturn = true;
			}
			return myreturn;
		}
		/**
		 * True when a header exists and some line at or after it has a "}" ahead of any quote.
		 */
		public boolean ExistStruct(String structname) {
			boolean myreturn = false;
			boolean ii = false;
			boolean oo = false;
			int start = 0;
			for (int i = 0; i < ParseObject.size(); i++) {
				String is = ParseObject.get(i);
				Pattern istruct = Pattern.compile("struct " + structname
						+ "[\\s]{0,1}\\{");
				Matcher istructi = istruct.matcher(is);
				if (istructi.find()) {
					ii = true;
					start = i;
				}
			}
			if (ii) {
				for (int o = start; o < ParseObject.size(); o++) {
					String is = ParseObject.get(o);
					Pattern istruct = Pattern.compile("^[^\"]*\\}");
					Matcher istructi = istruct.matcher(is);
					if (istructi.find()) {
						oo = true;
					}
				}
		
			}
			if (ii && oo) {
				myreturn = true;
			} else if (ii && !oo) {
				String is = ParseObject.get(start);
				Pattern istruct = Pattern.compile("struct " + structname
						+ "[\\s]{0,1}\\{[\\s]{0,5}\\}");
				Matcher istructi = istruct.matcher(is);
				if (istructi.find()) {
					myreturn = true;
				}
				
			}
			return myreturn;
		}
		/**
		 * Takes the first matching header and the first "}" at or after it that comes ahead of any
		 * quote, so a "}" inside a value doesn't end the struct. With no header, structstart stays
		 * at the file's end and no "}" is found; the methods below do the same. Returns "" when no
		 * "}" is found, and null when the key isn't in the range.
		 */
		public String ReadStructItem(String structname,String settingtype) {
			int structstart = ParseObject.size();
			String str = "";
			for (int i = 0; i < ParseObject.size(); i++) {
				String is = ParseObject.get(i);
				Pattern istruct = Pattern.compile("struct " + structname
						+ "[\\s]{0,1}\\{");
				Matcher istructi = istruct.matcher(is);
				if (istructi.find()) {
					structstart = i;
					break;
				}
			}
			int structend;
			for (int o = structstart; o < ParseObject.size(); o++) {
				String is = ParseObject.get(o);
				Pattern istructend = Pattern.compile("^[^\"]*\\}");
				Matcher istructendi = istructend.matcher(is);
				if (istructendi.find()) {
					structend = o;
					str = ReadStructItem_(settingtype,structstart,structend);
					break;
				}
			}
			
			
			return str;
		}
		
		/**
		 * Scans the whole range without breaking, so the last matching line wins.
		 */
		private String ReadStructItem_(String settingtype,int astart,int aend) {
			String myreturn = null;
			for (int aaa = astart; aaa < aend; aaa++) {
				String aaai = ParseObject.get(aaa);
				Pattern settingname = Pattern.compile(
						"^[\\s]{0,20}" + settingtype + "[\\s]{0,10}=[\\s]{0,10}\"(.*?)\"");
				Matcher settingname_ = settingname.matcher(aaai);
				if (settingname_.find()) {
					int ici = 0;
					String str = settingname_.group();
					Pattern strp = Pattern.compile("\"");
					for (int aab = 0; aab < str.length(); aab++) {
						String ch = String.valueOf(str.charAt(aab));
						Matcher m1 = strp.matcher(ch);
						if (m1.find()) {
							ici = aab;
							break;
						}
					}
					String string1 = str.substring(0, ici);
					// For `    path = "abc"`, the layout addStructItem writes, the first quote is
					// at index 11. "    path = " splits into 6 pieces, so start = 6 + 4 + 2 = 12,
					// the index just after the opening quote.
					int ii = string1.split("\\s").length;
					int start = ii + settingtype.toString().length() + 2;
					int end;
					// Both branches give str.length() - 1, the closing quote, so substring(12, 15)
					// is abc.
					if (str.length() == aaai.length()) {
						end = str.length() - 1;
					} else {
						end = aaai.length() - (aaai.length() - str.length())
								- 1;
					}
					myreturn = str.substring(start, end);
				}

			}
			return myreturn;
		}
		@Deprecated
		public String ReadItem(String settingtype) {
			String myreturn = null;
			for (int aaa = 0; aaa < ParseObject.size(); aaa++) {
				String aaai = ParseObject.get(aaa);
				Pattern settingname = Pattern.compile(
						"^[\\s]{0,20}" + settingtype + "[\\s]{0,10}=[\\s]{0,10}\"(.*?)\"");
				Matcher settingname_ = settingname.matcher(aaai);
				if (settingname_.find()) {
					int ici = 0;
					String str = settingname_.group();
					Pattern strp = Pattern.compile("\"");
					for (int aab = 0; aab < str.length(); aab++) {
						String ch = String.valueOf(str.charAt(aab));
						Matcher m1 = strp.matcher(ch);
						if (m1.find()) {
							ici = aab;
							break;
						}
					}
					String string1 = str.substring(0, ici);
					int ii = string1.split("\\s").length;
					int start = ii + settingtype.toString().length() + 2;
					int end;
					if (str.length() == aaai.length()) {
						end = str.length() - 1;
					} else {
						end = aaai.length() - (aaai.length() - str.length())
								- 1;
					}
					myreturn = str.substring(start, end);
				}
			}
			return myreturn;
		}
		
		/**
		 * Returns true once the struct's "}" is found, even when the key is absent and nothing is
		 * written. A struct that isn't in the file gives false.
		 */
		public boolean WriteStructItem(String structname,String settingtype,String settingmessage) {
			boolean myreturn = false;
			int structstart = ParseObject.size();
			for (int i = 0; i < ParseObject.size(); i++) {
				String is = ParseObject.get(i);
				Pattern istruct = Pattern.compile("struct " + structname
						+ "[\\s]{0,1}\\{");
				Matcher istructi = istruct.matcher(is);
				if (istructi.find()) {
					structstart = i;
					break;
				}
			}
			int structend;
			for (int o = structstart; o < ParseObject.size(); o++) {
				String is = ParseObject.get(o);
				Pattern istructend = Pattern.compile("^[^\"]*\\}");
				Matcher istructendi = istructend.matcher(is);
				if (istructendi.find()) {
					structend = o;
					WriteStructItem_(settingtype,settingmessage,structstart,structend);
					myreturn = true;
					break;
				}
			}
			
			return myreturn;
		}
		/**
		 * Edits only the first matching line. r1 keeps everything up to and including the opening
		 * quote, and r2 keeps the closing quote. Text after the closing quote on that line is not
		 * kept, since r2 comes from the match. Example: `    path = "abc"` with "xyz" becomes `
		 * path = "xyz"`.
		 */
		private void WriteStructItem_(String settingtype,String settingmessage,int astart,int aend) {
			int writeindex = 0;
			String r1 = null;
			String r2 = null;
			for (int aaa = astart; aaa < aend; aaa++) {
				String aaai = ParseObject.get(aaa);
				Pattern settingname = Pattern.compile(
						"^[\\s]{0,20}" + settingtype + "[\\s]{0,10}=[\\s]{0,10}\"(.*?)\"");
				Matcher settingname_ = settingname.matcher(aaai);
				if(aaa == ParseObject.size() && !settingname_.find()){
					return;
				}
				if (settingname_.find()) {
					int ici = 0;
					String str = settingname_.group();
					Pattern strp = Pattern.compile("\"");
					for (int aab = 0; aab < str.length(); aab++) {
						String ch = String.valueOf(str.charAt(aab));
						Matcher m1 = strp.matcher(ch);
						if (m1.find()) {
							ici = aab;
							writeindex = aaa;
							break;
						}
					}
					String string1 = str.substring(0, ici);
					int ii = string1.split("\\s").length;
					int start = ii + settingtype.toString().length() + 2;
					int end;
					if (str.length() == aaai.length()) {
						end = str.length() - 1;
					} else {
						end = aaai.length() - (aaai.length() - str.length())
								- 1;
					}
					r1 = str.substring(0, start);
					r2 = str.substring(end, str.length());
					break;
				}
			}
			// item not present in the struct: leave the file untouched
			if (r1 == null) {
				return;
			}
			ParseObject.set(writeindex, r1+settingmessage+r2);
			
			WriteFile();
		}
		/**
		 * Returns true whenever the struct's "}" is found, even if no line was removed.
		 */
		public boolean DeleteStructItem(String structname,String settingtype) {
			boolean myreturn = false;
			int structstart = ParseObject.size();
			for (int i = 0; i < ParseObject.size(); i++) {
				String is = ParseObject.get(i);
				Pattern istruct = Pattern.compile("struct " + structname
						+ "[\\s]{0,1}\\{");
				Matcher istructi = istruct.matcher(is);
				if (istructi.find()) {
					structstart = i;
					break;
				}
			}
			int structend;
			for (int o = structstart; o < ParseObject.size(); o++) {
				String is = ParseObject.get(o);
				Pattern istructend = Pattern.compile("^[^\"]*\\}");
				Matcher istructendi = istructend.matcher(is);
				if (istructendi.find()) {
					structend = o;
					DeleteStructItem_(settingtype,structstart,structend);
					myreturn = true;
					break;
				}
			}
			
			return myreturn;
		}
		
		/**
		 * Removes only the first matching line in the range and writes once.
		 */
		private void DeleteStructItem_(String settingtype,int astart,int aend) {
			for (int aaa = astart; aaa < aend; aaa++) {
				String aaai = ParseObject.get(aaa);
				Pattern settingname = Pattern.compile(
						"^[\\s]{0,20}" + settingtype + "[\\s]{0,10}=[\\s]{0,10}\"(.*?)\"");
				Matcher settingname_ = settingname.matcher(aaai);
				if (settingname_.find()) {
					ParseObject.remove(aaa);
					WriteFile();
					break;
				}
			}
		}
		
		public boolean DeleteStruct(String structname) {
			boolean myreturn = false;
			int structstart = ParseObject.size();
			for (int i = 0; i < ParseObject.size(); i++) {
				String is = ParseObject.get(i);
				Pattern istruct = Pattern.compile("struct " + structname
						+ "[\\s]{0,1}\\{");
				Matcher istructi = istruct.matcher(is);
				if (istructi.find()) {
					structstart = i;
					break;
				}
			}
			int structend;
			for (int o = structstart; o < ParseObject.size(); o++) {
				String is = ParseObject.get(o);
				Pattern istructend = Pattern.compile("^[^\"]*\\}");
				Matcher istructendi = istructend.matcher(is);
				if (istructendi.find()) {
					structend = o;
					DeleteStruct_(structstart,structend);
					myreturn = true;
					break;
				}
			}
			
			return myreturn;
		}
		
		/**
		 * Removes aend - astart + 1 lines, always at astart because the list shifts up. For
		 * example, 3..5 removes three lines at index 3, including the header and the "}" line.
		 */
		private void DeleteStruct_(int astart,int aend) {
			for (int aaa = astart; aaa <= aend; aaa++) {
					ParseObject.remove(astart);
			}
			WriteFile();
		}
		
		/**
		 * Inserting at structend puts the item just above the struct's "}". The file is rewritten
		 * even when the struct or its "}" wasn't found and false is returned.
		 */
		public boolean addStructItem(String structname,String settingtype,String settingmessage) {
			boolean myreturn = false;
			int structstart = ParseObject.size();
			for (int i = 0; i < ParseObject.size(); i++) {
				String is = ParseObject.get(i);
				Pattern istruct = Pattern.compile("struct " + structname
						+ "[\\s]{0,1}\\{");
				Matcher istructi = istruct.matcher(is);
				if (istructi.find()) {
					structstart = i;
					break;
				}
			}
			int structend;
			for (int o = structstart; o < ParseObject.size(); o++) {
				String is = ParseObject.get(o);
				Pattern istructend = Pattern.compile("^[^\"]*\\}");
				Matcher istructendi = istructend.matcher(is);
				if (istructendi.find()) {
					structend = o;
					ParseObject.add(structend, "    " + settingtype+" = \""+settingmessage+"\"");
					myreturn = true;
					break;
				}
			}
			
			WriteFile();
			
			return myreturn;
		}
		/**
		 * Uses the same trailing-blank trimming and insert order as ParseArray.addArray, and
		 * always returns false. An empty file first gets a blank line, so the loop adds the
		 * struct after it.
		 */
		public boolean addStruct(String structname) {
			boolean myreturn = false;
			if (ParseObject.isEmpty()) {
				ParseObject.add("");
			}
			for (int i = ParseObject.size(); i > 0; i--) {
				String str = ParseObject.get(i - 1);
				if (str.trim().isEmpty() && !(i - 1 == 0) || i == 0) {
					ParseObject.remove(i - 1);
				} else if (!str.trim().isEmpty() || i - 1 == 0 || i == 0) {
					ParseObject.add(i, "}");
					ParseObject.add(i, "struct " + structname + "{");
					break;
				}
			}
			WriteFile();
			return myreturn;
		}
		
		/**
		 * Appends an unindented line after the last line, outside any struct.
		 */
		public void addItem(String settingtype,String settingmessage){
			String str = settingtype+" = \""+settingmessage+"\"";
			ParseObject.add(ParseObject.size(), str);
			String sretrun = "";
			for (int i = 0; i < ParseObject.size(); i++) {
				sretrun += ParseObject.get(i);
				sretrun += "\n";
			}
			fileUtils.write(file,sretrun);
		}
	}
