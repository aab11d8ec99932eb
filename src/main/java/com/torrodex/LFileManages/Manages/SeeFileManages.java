/*
 * Keeps one viewing mode for the whole process in a static field, starting at SeeFile; setSeeMode
 * replaces it and getSeeMode returns it to every caller.
 */
package com.torrodex.LFileManages.Manages;

public final class SeeFileManages{
	public final static SeeFileMode SeeFile=new SeeFileMode(998);
	public final static SeeFileMode SeeImages=new SeeFileMode(999);
	public final static SeeFileMode SeeMusic=new SeeFileMode(1000);
	public final static SeeFileMode SeeVideo=new SeeFileMode(1001);
	public static final SeeFileMode SeeText=new SeeFileMode(1002);
	public final static SeeFileMode SeeZip=new SeeFileMode(1003);
	public final static SeeFileMode SeeRecentChanges=new SeeFileMode(1004);
	private static SeeFileMode Mode=SeeFile;
	public static SeeFileMode getSeeMode(){
		return Mode;
	}
	public static void setSeeMode(SeeFileMode seeMode){
		Mode=seeMode;
	}
	/**
	 * Has no equals, so two modes match only when they are the same object.
	 */
	public static class SeeFileMode{
		private int mode=0;
		public SeeFileMode(int mode){
			this.mode=mode;
		}
	}
}
