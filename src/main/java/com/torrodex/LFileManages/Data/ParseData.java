/*
 * Treats a .txt file as lines holding named blocks, each opened by a "struct NAME{" line and
 * closed by the next line with a "}" ahead of any quote, with key = "value" lines inside. The
 * constructor loads the lines once into ParseObject, and every later lookup scans that in-memory
 * list rather than the file. Each change edits the list in place and then rewrites the whole file
 * through WriteFile. The read, write and delete methods first locate the struct's header and "}"
 * indices, then pass that range to a private helper that works only inside it.
 */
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

public final class ParseData {
		public static String PhotoCache = "/mnt/sdcard/LFileManages/photoCache/";
		/**
		 * Built once from the external storage root when the class loads, since these are static
		 * initializers.
		 */
		public static String OpenFileSetting = Environment
				.getExternalStorageDirectory() + "/LFileManages/OpenFile.txt";
		public static String AppSetting = Environment
				.getExternalStorageDirectory() + "/LFileManages/setting.txt";
		private File file;
		private String filename;
		private FileUtils fileUtils = new FileUtils();
		/**
		 * Holds the file's lines without their line breaks. It stays null when the path doesn't
		 * exist or the name doesn't end in ".txt", and ParseLine also yields null when reading
		 * fails; the public methods use it without a null check.
		 */
		private ArrayList<String> ParseObject;
		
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
		 * InputStreamReader without a charset decodes with the platform default, and readLine
		 * strips "\n" and "\r\n", so stored lines hold no terminators. Any failure prints the
		 * stack trace and returns null rather than a partial list.
		 */
		private ArrayList<String> ParseLine() {
			ArrayList<String> lines = null;

			try (FileInputStream fin = new FileInputStream(file);
				BufferedReader reader = new BufferedReader(new InputStreamReader(fin))) {
				String readString = "";
				lines = new ArrayList<String>();
				while ((readString = reader.readLine()) != null) {
					lines.add(readString);
				}
			} catch (Exception e) {
				e.printStackTrace();
				lines = null;
			}
			return lines;
		}
		
		/**
		 * Adds "\n" after every line, so the text always ends in a newline and lines read with
		 * CRLF endings are written back with LF.
		 */
		private void WriteFile(){
			String text = "";
			for (int i = 0; i < ParseObject.size(); i++) {
				text += ParseObject.get(i);
				text += "\n";
			}
			fileUtils.write(file,text);
		}
		/**
		 * Unlike the methods below, the header loop doesn't break, so start is the last matching
		 * header. end is the first line from there on with a "}" ahead of any quote, the struct's
		 * own closing line.
		 */
		public boolean ExistStructItem(String structname,String settingtype) {
			boolean exists = false;
			boolean headerFound = false;
			boolean endFound = false;
			boolean itemFound = false;
			int start = 0;
			int end = 0;
			for (int i = 0; i < ParseObject.size(); i++) {
				String is = ParseObject.get(i);
				Pattern istruct = Pattern.compile("struct " + structname
						+ "[\\s]{0,1}\\{");
				Matcher matcher = istruct.matcher(is);
				if (matcher.find()) {
					headerFound = true;
					start = i;
				}
			}
			if (headerFound) {
				for (int o = start; o < ParseObject.size(); o++) {
					String is = ParseObject.get(o);
					Pattern istruct = Pattern.compile("^[^\"]*\\}");
					Matcher matcher = istruct.matcher(is);
					if (matcher.find()) {
						endFound = true;
						end = o;
						break;
					}
				}

			}
			if (headerFound && endFound) {
				// The range runs from the header up to, but not including, the "}" line; any key
				// line inside it sets itemFound, so a duplicated key makes no difference here.
				for (int o = start; o < end; o++) {
					String is = ParseObject.get(o);
					// Matches up to 20 leading whitespace characters at the line's start, the key,
					// "=" with up to 10 whitespace characters on each side, and a quoted value. The
					// key is spliced into the regex unescaped.
					Pattern istruct = Pattern.compile(
							"^[\\s]{0,20}" + settingtype + "[\\s]{0,10}=[\\s]{0,10}\"(.*?)\"");
					Matcher matcher = istruct.matcher(is);
					if (matcher.find()) {
						itemFound = true;
					}
				}
			}
			
			if (headerFound && endFound && itemFound) {
				exists = true;
			}
			return exists;
		}
		/**
		 * True when a header exists and some line at or after it has a "}" ahead of any quote.
		 */
		public boolean ExistStruct(String structname) {
			boolean exists = false;
			boolean headerFound = false;
			boolean endFound = false;
			int start = 0;
			for (int i = 0; i < ParseObject.size(); i++) {
				String is = ParseObject.get(i);
				Pattern istruct = Pattern.compile("struct " + structname
						+ "[\\s]{0,1}\\{");
				Matcher matcher = istruct.matcher(is);
				if (matcher.find()) {
					headerFound = true;
					start = i;
				}
			}
			if (headerFound) {
				for (int o = start; o < ParseObject.size(); o++) {
					String is = ParseObject.get(o);
					Pattern istruct = Pattern.compile("^[^\"]*\\}");
					Matcher matcher = istruct.matcher(is);
					if (matcher.find()) {
						endFound = true;
					}
				}
		
			}
			if (headerFound && endFound) {
				exists = true;
			} else if (headerFound && !endFound) {
				String is = ParseObject.get(start);
				Pattern istruct = Pattern.compile("struct " + structname
						+ "[\\s]{0,1}\\{[\\s]{0,5}\\}");
				Matcher matcher = istruct.matcher(is);
				if (matcher.find()) {
					exists = true;
				}
				
			}
			return exists;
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
				Matcher matcher = istruct.matcher(is);
				if (matcher.find()) {
					structstart = i;
					break;
				}
			}
			int structend;
			for (int o = structstart; o < ParseObject.size(); o++) {
				String is = ParseObject.get(o);
				Pattern istructend = Pattern.compile("^[^\"]*\\}");
				Matcher endMatcher = istructend.matcher(is);
				if (endMatcher.find()) {
					structend = o;
					str = ReadStructItem_(settingtype,structstart,structend);
					break;
				}
			}
			
			
			return str;
		}
		
		private String ReadStructItem_(String settingtype,int astart,int aend) {
			String value = null;
			// No break here: with the key listed twice in the range, the last line's value wins,
			// while WriteStructItem_ and DeleteStructItem_ act on the first.
			for (int lineIndex = astart; lineIndex < aend; lineIndex++) {
				String line = ParseObject.get(lineIndex);
				Pattern settingname = Pattern.compile(
						"^[\\s]{0,20}" + settingtype + "[\\s]{0,10}=[\\s]{0,10}\"(.*?)\"");
				Matcher settingname_ = settingname.matcher(line);
				if (settingname_.find()) {
					// quoteIndex ends as the position of the first quote in the match, the one
					// that opens the value.
					int quoteIndex = 0;
					String str = settingname_.group();
					Pattern quotePattern = Pattern.compile("\"");
					for (int j = 0; j < str.length(); j++) {
						String ch = String.valueOf(str.charAt(j));
						Matcher quoteMatcher = quotePattern.matcher(ch);
						if (quoteMatcher.find()) {
							quoteIndex = j;
							break;
						}
					}
					String beforeQuote = str.substring(0, quoteIndex);
					// For the line "    name = \"abc\"", beforeQuote is "    name = ", which
					// splits into four empty pieces for the leading spaces plus "name" and "=",
					// with split dropping the trailing empty piece. So pieceCount is 6 and start
					// is 6 + 4 + 2 = 12, the first value character. The count relies on one space
					// on each side of "=", the layout addStructItem writes.
					int pieceCount = beforeQuote.split("\\s").length;
					int start = pieceCount + settingtype.length() + 2;
					int end;
					// Both branches give str.length() - 1, the index of the closing quote, because
					// the lazy (.*?) ends the match there. In the example the match is 16
					// characters, so end is 15 and the value is substring(12, 15) = "abc".
					if (str.length() == line.length()) {
						end = str.length() - 1;
					} else {
						end = line.length() - (line.length() - str.length())
								- 1;
					}
					value = str.substring(start, end);
				}

			}
			return value;
		}
		/**
		 * Same extraction as ReadStructItem_, but over the whole file with no struct bounds, so it
		 * also finds top-level lines added by addItem; the last matching line wins.
		 */
		@Deprecated
		public String ReadItem(String settingtype) {
			String value = null;
			for (int lineIndex = 0; lineIndex < ParseObject.size(); lineIndex++) {
				String line = ParseObject.get(lineIndex);
				Pattern settingname = Pattern.compile(
						"^[\\s]{0,20}" + settingtype + "[\\s]{0,10}=[\\s]{0,10}\"(.*?)\"");
				Matcher settingname_ = settingname.matcher(line);
				if (settingname_.find()) {
					int quoteIndex = 0;
					String str = settingname_.group();
					Pattern quotePattern = Pattern.compile("\"");
					for (int j = 0; j < str.length(); j++) {
						String ch = String.valueOf(str.charAt(j));
						Matcher quoteMatcher = quotePattern.matcher(ch);
						if (quoteMatcher.find()) {
							quoteIndex = j;
							break;
						}
					}
					String beforeQuote = str.substring(0, quoteIndex);
					int pieceCount = beforeQuote.split("\\s").length;
					int start = pieceCount + settingtype.length() + 2;
					int end;
					if (str.length() == line.length()) {
						end = str.length() - 1;
					} else {
						end = line.length() - (line.length() - str.length())
								- 1;
					}
					value = str.substring(start, end);
				}
			}
			return value;
		}
		
		/**
		 * Returns true once the struct's "}" is found, even when the key is absent and nothing is
		 * written. A struct that isn't in the file gives false.
		 */
		public boolean WriteStructItem(String structname,String settingtype,String settingmessage) {
			boolean endFound = false;
			int structstart = ParseObject.size();
			for (int i = 0; i < ParseObject.size(); i++) {
				String is = ParseObject.get(i);
				Pattern istruct = Pattern.compile("struct " + structname
						+ "[\\s]{0,1}\\{");
				Matcher matcher = istruct.matcher(is);
				if (matcher.find()) {
					structstart = i;
					break;
				}
			}
			int structend;
			for (int o = structstart; o < ParseObject.size(); o++) {
				String is = ParseObject.get(o);
				Pattern istructend = Pattern.compile("^[^\"]*\\}");
				Matcher endMatcher = istructend.matcher(is);
				if (endMatcher.find()) {
					structend = o;
					WriteStructItem_(settingtype,settingmessage,structstart,structend);
					endFound = true;
					break;
				}
			}
			
			return endFound;
		}
		private void WriteStructItem_(String settingtype,String settingmessage,int astart,int aend) {
			int writeindex = 0;
			String r1 = null;
			String r2 = null;
			for (int lineIndex = astart; lineIndex < aend; lineIndex++) {
				String line = ParseObject.get(lineIndex);
				Pattern settingname = Pattern.compile(
						"^[\\s]{0,20}" + settingtype + "[\\s]{0,10}=[\\s]{0,10}\"(.*?)\"");
				Matcher settingname_ = settingname.matcher(line);
				if(lineIndex == ParseObject.size() && !settingname_.find()){
					return;
				}
				if (settingname_.find()) {
					int quoteIndex = 0;
					String str = settingname_.group();
					Pattern quotePattern = Pattern.compile("\"");
					for (int j = 0; j < str.length(); j++) {
						String ch = String.valueOf(str.charAt(j));
						Matcher quoteMatcher = quotePattern.matcher(ch);
						if (quoteMatcher.find()) {
							quoteIndex = j;
							// The matched text always contains a quote, so writeindex ends up at
							// the matched line.
							writeindex = lineIndex;
							break;
						}
					}
					String beforeQuote = str.substring(0, quoteIndex);
					int pieceCount = beforeQuote.split("\\s").length;
					int start = pieceCount + settingtype.length() + 2;
					int end;
					if (str.length() == line.length()) {
						end = str.length() - 1;
					} else {
						end = line.length() - (line.length() - str.length())
								- 1;
					}
					// r1 keeps everything through the opening quote and r2 the closing quote, so
					// the stored line becomes r1 + message + r2, and any text on the line after
					// the match is dropped. Example: "    name = \"abc\"" written with "xyz"
					// becomes "    name = \"xyz\"". The break means only the first matching line
					// changes.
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
			boolean endFound = false;
			int structstart = ParseObject.size();
			for (int i = 0; i < ParseObject.size(); i++) {
				String is = ParseObject.get(i);
				Pattern istruct = Pattern.compile("struct " + structname
						+ "[\\s]{0,1}\\{");
				Matcher matcher = istruct.matcher(is);
				if (matcher.find()) {
					structstart = i;
					break;
				}
			}
			int structend;
			for (int o = structstart; o < ParseObject.size(); o++) {
				String is = ParseObject.get(o);
				Pattern istructend = Pattern.compile("^[^\"]*\\}");
				Matcher endMatcher = istructend.matcher(is);
				if (endMatcher.find()) {
					structend = o;
					DeleteStructItem_(settingtype,structstart,structend);
					endFound = true;
					break;
				}
			}
			
			return endFound;
		}
		
		private void DeleteStructItem_(String settingtype,int astart,int aend) {
			for (int lineIndex = astart; lineIndex < aend; lineIndex++) {
				String line = ParseObject.get(lineIndex);
				Pattern settingname = Pattern.compile(
						"^[\\s]{0,20}" + settingtype + "[\\s]{0,10}=[\\s]{0,10}\"(.*?)\"");
				Matcher settingname_ = settingname.matcher(line);
				// Only the first matching line is removed, so a key listed twice keeps its second
				// line; the file is rewritten only when a line actually goes.
				if (settingname_.find()) {
					ParseObject.remove(lineIndex);
					WriteFile();
					break;
				}
			}
		}
		
		public boolean DeleteStruct(String structname) {
			boolean endFound = false;
			int structstart = ParseObject.size();
			for (int i = 0; i < ParseObject.size(); i++) {
				String is = ParseObject.get(i);
				Pattern istruct = Pattern.compile("struct " + structname
						+ "[\\s]{0,1}\\{");
				Matcher matcher = istruct.matcher(is);
				if (matcher.find()) {
					structstart = i;
					break;
				}
			}
			int structend;
			for (int o = structstart; o < ParseObject.size(); o++) {
				String is = ParseObject.get(o);
				Pattern istructend = Pattern.compile("^[^\"]*\\}");
				Matcher endMatcher = istructend.matcher(is);
				if (endMatcher.find()) {
					structend = o;
					DeleteStruct_(structstart,structend);
					endFound = true;
					break;
				}
			}
			
			return endFound;
		}
		
		private void DeleteStruct_(int astart,int aend) {
			// Each pass removes at index astart while later lines shift up, so aend - astart + 1
			// lines go. With the header at 3 and "}" at 6, the lines that were at 3, 4, 5 and 6
			// are removed.
			for (int i = astart; i <= aend; i++) {
					ParseObject.remove(astart);
			}
			WriteFile();
		}
		
		/**
		 * Inserting at structend puts the item just above the struct's "}". The file is rewritten
		 * even when the struct or its "}" wasn't found and false is returned.
		 */
		public boolean addStructItem(String structname,String settingtype,String settingmessage) {
			boolean added = false;
			int structstart = ParseObject.size();
			for (int i = 0; i < ParseObject.size(); i++) {
				String is = ParseObject.get(i);
				Pattern istruct = Pattern.compile("struct " + structname
						+ "[\\s]{0,1}\\{");
				Matcher matcher = istruct.matcher(is);
				if (matcher.find()) {
					structstart = i;
					break;
				}
			}
			int structend;
			for (int o = structstart; o < ParseObject.size(); o++) {
				String is = ParseObject.get(o);
				Pattern istructend = Pattern.compile("^[^\"]*\\}");
				Matcher endMatcher = istructend.matcher(is);
				if (endMatcher.find()) {
					structend = o;
					// Writes four spaces of indent and single spaces around "=", the layout the
					// offset arithmetic in ReadStructItem_ and WriteStructItem_ expects. Nothing
					// checks for an existing key, so adding it again makes a duplicate.
					ParseObject.add(structend, "    " + settingtype+" = \""+settingmessage+"\"");
					added = true;
					break;
				}
			}
			
			WriteFile();
			
			return added;
		}
		/**
		 * Uses the same trailing-blank trimming and insert order as ParseArray.addArray, and
		 * always returns false. An empty file first gets a blank line, so the loop adds the
		 * struct after it.
		 */
		public boolean addStruct(String structname) {
			boolean result = false;
			if (ParseObject.isEmpty()) {
				ParseObject.add("");
			}
			for (int i = ParseObject.size(); i > 0; i--) {
				String str = ParseObject.get(i - 1);
				// With lines ["a", "", ""], both blanks are dropped, the loop reaches "a" at i =
				// 1, and "}" and then the header are inserted at index 1, giving ["a", "struct
				// X{", "}"].
				if (str.trim().isEmpty() && !(i - 1 == 0) || i == 0) {
					ParseObject.remove(i - 1);
				} else if (!str.trim().isEmpty() || i - 1 == 0 || i == 0) {
					ParseObject.add(i, "}");
					ParseObject.add(i, "struct " + structname + "{");
					break;
				}
			}
			WriteFile();
			return result;
		}
		
		/**
		 * Appends "key = \"value\"" with no indent after the last line, outside any struct closed
		 * above it, so ReadItem can find it; the text is built and written the same way WriteFile
		 * does.
		 */
		public void addItem(String settingtype,String settingmessage){
			ParseObject.add(ParseObject.size(), settingtype+" = \""+settingmessage+"\"");
			String text = "";
			for (int i = 0; i < ParseObject.size(); i++) {
				text += ParseObject.get(i);
				text += "\n";
			}
			fileUtils.write(file,text);
		}
	}
