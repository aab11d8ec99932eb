package com.torrodex.LFileManages.Data;

import com.torrodex.LFileManages.Tool.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps a text file's lines and the quoted items of one "array NAME{ ... }" block in step. Every
 * mutator edits the line list and then rewrites the whole file.
 */
public final class ParseArray{
		private String filePath;
		private String arrayName;
		private FileUtils fileUtils = new FileUtils();
		private List<String> arrayObject;
		
		private int arrayStart;
		private int arrayEnd;
		private List<String> parseObject = new ArrayList<String>();
		
		public ParseArray(String filePath,String arrayName){
			this.filePath = filePath;
			this.arrayName = arrayName;
			this.arrayObject = parseLine();
			getArrayStartAndEnd();
			parseArray();
		}
		
		private ParseArray(String filePath,String arrayName,
				boolean isCreate){
			this.filePath = filePath;
			this.arrayName = arrayName;
			this.arrayObject = parseLine();
			if(isCreate){
				addArray();
			}
			getArrayStartAndEnd();
			parseArray();
		}
		/**
		 * Makes sure the file exists (a new one gets a single newline), then appends an empty
		 * block for arrayName after the last non-blank line. Exceptions during the file setup are
		 * swallowed, so the constructor below still runs.
		 */
		public static ParseArray create(String filePath,String arrayName){
			
			try{
				FileUtils fileUtils = new FileUtils();
				if(!new File(filePath).exists()){
					new File(filePath).createNewFile();
					fileUtils.write(new File(filePath),"\n");
				}
			}catch(Exception e){
				
			}
			
			return new ParseArray(filePath,arrayName,true);
		}
		
		/**
		 * Returns null when the file can't be opened or read, and the constructors then fail on
		 * their first use of arrayObject.
		 */
		private List<String> parseLine() {
			List<String> lines = null;

			try (FileInputStream fin = new FileInputStream(new File(filePath));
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
		 * Every line gets a trailing "\n", so the rewritten file always ends with a newline.
		 */
		private void writeFile(){
			String text = "";
			for (int i = 0; i < arrayObject.size(); i++) {
				text += arrayObject.get(i);
				text += "\n";
			}
			fileUtils.write(new File(filePath),text);
		}
		
		/**
		 * Walks up from the end, dropping trailing blank lines but never the first line, then
		 * inserts the block after the last line left. Both inserts use index i, so "}" goes in
		 * first and the header lands above it. Example: ["a", "", ""] becomes ["a", "array X{",
		 * "}"]. An empty list first gets a blank line, so it becomes ["", "array X{", "}"].
		 */
		private void addArray(){
			if(arrayObject.isEmpty()){
				arrayObject.add("");
			}
			for (int i = arrayObject.size(); i > 0; i--) {
				String str = arrayObject.get(i - 1);
				if (str.trim().isEmpty() && !(i - 1 == 0) || i == 0) {
					arrayObject.remove(i - 1);
				} else if (!str.trim().isEmpty() || i - 1 == 0 || i == 0) {
					arrayObject.add(i, "}");
					arrayObject.add(i, "array " + arrayName + "{");
					break;
				}
			}
			writeFile();
		}
		
		/**
		 * arrayName is spliced into the regex unescaped. With no matching header, start is 0 and
		 * arrayStart keeps its old value. With no "}" line, arrayEnd keeps its old value. The end
		 * is the first line at or after the header with a "}" ahead of any quote, so a "}" inside
		 * an item doesn't end the block.
		 */
		private void getArrayStartAndEnd(){
			int start = 0;
			for (int i = 0; i < arrayObject.size(); i++) {
				String is = arrayObject.get(i);
				Pattern arraystartindex = Pattern.compile(
						"array " + arrayName + "[\\s]{0,1}\\{");
				Matcher arraystartindex_ = arraystartindex.matcher(is);
				if (arraystartindex_.find()) {
					start = i;
					arrayStart = i;
					break;
				}
			}
			for (int o = start; o < arrayObject.size(); o++) {
				String is = arrayObject.get(o);
				Pattern arrayendindex = Pattern.compile("^[^\"]*\\}");
				Matcher arrayendindex_ = arrayendindex.matcher(is);
				if (arrayendindex_.find()) {
					arrayEnd = o;
					break;
				}
			}
		}
		
		/**
		 * A line whose value is followed by "," loses the first character and the last two of its
		 * trimmed text. The first quoted line without that comma is taken as the last item and
		 * ends the scan. Example: `    "/a/b",` yields /a/b.
		 */
		private void parseArray(){
			parseObject = new ArrayList<String>();
			for (int i = arrayStart; i < arrayEnd; i++) {
				String linestr = arrayObject.get(i);
				Pattern commaItem = Pattern.compile(
						"\"(.*?)\",");
				Matcher commaItemMatcher = commaItem.matcher(linestr);
				Pattern lastItem = Pattern.compile(
						"\"(.*?)\"");
				Matcher lastItemMatcher = lastItem.matcher(linestr);
				if (commaItemMatcher.find()) {
					parseObject.add(linestr.trim().substring(1, linestr.trim().length()-2));
				}else if(lastItemMatcher.find()){
					parseObject.add(linestr.trim().substring(1, linestr.trim().length()-1));
					break;
				}
			}
		}
		
		/**
		 * Blank lines inside the block are removed bottom-up so lower indices stay valid. Only
		 * parseObject's last element is written, as the new final line. The previous final line
		 * gets a comma unless it is the header, which happens when size is 1.
		 */
		private void add(){
			for(int i = arrayEnd;i > arrayStart;i--){
				if(arrayObject.get(i - 1).trim().equals("")){
					arrayObject.remove(i - 1);
				}
			}
			getArrayStartAndEnd();
			
			if(parseObject.size() > 1){
				arrayObject.set(arrayEnd - 1, arrayObject.get(arrayEnd - 1) + ",");
			}
			arrayObject.add(arrayEnd, "    \"" + parseObject.get(parseObject.size() - 1) + "\"");
			getArrayStartAndEnd();
			writeFile();
		}
		
		public int size(){
			return parseObject.size();
		}
		public void set(int index,String messages){
			// Removes arrayEnd - arrayStart - 1 lines, always at arrayStart+1 because the list
			// shifts up after each removal.
			for(int i = arrayStart+1;i < arrayEnd;i++){
				arrayObject.remove(arrayStart+1);
			}
			
			parseObject.set(index, messages);
			
			// arrayEnd is stale after the removals and must be recomputed before inserting.
			// Inserting in reverse at arrayEnd keeps file order equal to parseObject order, and
			// only the last item lacks a comma.
			getArrayStartAndEnd();
			for(int i = parseObject.size()-1;i > -1;i--){
				if(i == parseObject.size()-1){
					arrayObject.add(arrayEnd, "    \"" + parseObject.get(i)+"\"");
				}else{
					arrayObject.add(arrayEnd, "    \"" + parseObject.get(i)+"\",");
				}
				
			}
			getArrayStartAndEnd();
			writeFile();
		}
		public void remove(int index){
			for(int i = arrayStart+1;i < arrayEnd;i++){
				arrayObject.remove(arrayStart+1);
			}
			
			parseObject.remove(index);
			
			getArrayStartAndEnd();
			for(int i = parseObject.size()-1;i > -1;i--){
				if(i == parseObject.size()-1){
					arrayObject.add(arrayEnd, "    \"" + parseObject.get(i)+"\"");
				}else{
					arrayObject.add(arrayEnd, "    \"" + parseObject.get(i)+"\",");
				}
				
			}
			getArrayStartAndEnd();
			writeFile();
		}
		public void removeAll(){
			for(int i = arrayStart+1;i < arrayEnd;i++){
				arrayObject.remove(arrayStart+1);
			}
			
			parseObject = new ArrayList<String>();
			
			getArrayStartAndEnd();
			writeFile();
		}
		public String get(int index){
			return parseObject.get(index);
		}
		public void add(String messages){
			parseObject.add(messages);
			add();
		}
		/**
		 * The private add() writes only the last item, so an item put in before it rewrites the
		 * whole block as set() does.
		 */
		public void add(int index,String messages){
			parseObject.add(index, messages);
			set(index, messages);
		}
		public boolean isEmpty(){
			return parseObject.size() == 0 ? true : false;
		}
		/**
		 * Items are treated as paths. Ones that don't exist are skipped, and order is kept.
		 */
		public List<File> getFileList(){
			List<File> fileList = new ArrayList<File>();
			for(int i = 0;i < parseObject.size();i++){
				File file = new File(parseObject.get(i));
				if(file.exists()){
					fileList.add(file);
				}
			}
			
			return fileList;
		}
		/**
		 * Uses an exact, case-sensitive match and returns -1 when absent.
		 */
		public int indexOf(String messages){
			int index = -1;
			for(int i = 0;i < parseObject.size();i++){
				if(parseObject.get(i).equals(messages)){
					index = i;
					break;
				}
			}
			return index;
		}
		public int lastIndexOf(String messages){
			int index = -1;
			for(int i = parseObject.size()-1;i > -1;i--){
				if(parseObject.get(i).equals(messages)){
					index = i;
					break;
				}
			}
			return index;
			
		}
		public boolean contains(String messages){
			return indexOf(messages) >= 0 ? true : false;
		}
}
