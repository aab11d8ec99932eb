/*
 * One recorded editor change: its kind, its start and end offsets, and the text removed or
 * inserted.
 */
package com.torrodex.LFileManages.Editor;

public final class UndoAndRewriteAction {

	public static int ACTION_INSERT = 0; 
	public static int ACTION_DELETE = 1;   
	public static int ACTION_REPLACE = 2;

	public int start = -1; 
	public int end = -1; 
	public int action = -1; 
	public String text1 = ""; 
	public String text2 = "";
}
