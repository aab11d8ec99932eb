package com.torrodex.LFileManages.Manages;

import android.app.Activity;
import android.widget.Toast;

import com.torrodex.LFileManages.Data.ParseData;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Searches file names under filePath on one background thread. Each match is reported to the
 * listener from its own short-lived thread, and those callbacks are serialized by lock.
 */
public final class SearchFileManages{
	private  List<File> fileList;
	private  Pattern pkey;
	private  String key;
	private  boolean SdSearchFile=false;
	private  String filePath;
	private  onMatchingEvent listener;
	private  boolean isSearchList=false;
	private  boolean isRegularSearch=false;
	private  boolean isShowHideFile=false;
	private  ParseData parse;
	private volatile boolean isRun=false;
	private Activity activity;
	private SearchFileThread thread;
	private Lock lock=new ReentrantLock();
	/**
	 * Depth limit for search(). It starts at 0 and descends only while depth < 3, so the root
	 * and three levels below it are listed.
	 */
	private final int MaxDepth=3;
	private class SearchFileThread extends Thread{
		// The matcher threads this search started; only this thread adds to it.
		private List<Thread> matchers=new ArrayList<Thread>();
		@Override
		public void run(){
			try{
				if(!isSearchList){
				if(SdSearchFile){
					search(filePath,0);
				}else{
					searchTopLevel(filePath);
				}
				}else if(isSearchList){
					searchList();
				}
				// Every matcher thread is waited for, so fileList is complete and a stopped
				// search adds nothing to the next one's list. The callback is skipped when
				// stop() cleared isRun. The 100 ms pause gives the callback threads started
				// just before a chance to report first.
				for(Thread matcher:matchers){
					matcher.join();
				}
				if(isRun){
				   	 Thread.sleep(100);
				     listener.onMatchingEnd(fileList);
				}
				   isRun=false;
				}catch(Exception e){
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run(){
							Toast.makeText(activity,""+String.valueOf(e),Toast.LENGTH_SHORT).show();
							}
						});
				}
		}
			private void search(final String filePath,int depth){
				File[]filelist;
				if(!isShowHideFile){
				filelist=new File(filePath).listFiles(new FileFilter(){
						@Override
						public boolean accept(File file){
							return !file.isHidden();
						}
					});
			}else{
				filelist=new File(filePath).listFiles();
			}
				// unreadable directories yield null
				if(filelist==null){
					return;
				}
				for(int i=0;i<filelist.length;i++){
					// A directory's contents are searched before the directory itself is matched.
					if(filelist[i].isDirectory() && depth<MaxDepth){
						  search(filelist[i].getPath(),depth+1);
					}
						  matching(filelist[i]);
						  new Thread(new Runnable(){
								  @Override
								  public void run(){
									  lock.lock();
									  listener.onMatchingOneFolderEvent(fileList);
									  lock.unlock();
								  }
							  }).start();
							  // isRun is polled after every entry so stop() ends the walk. isRun
							  // stays false, so each recursion level also breaks out on return.
							  if(!isRun){
								  break;
							  }
				}
			}
			/**
			 * Lists only the immediate children of filePath, with no recursion.
			 */
			private void searchTopLevel(final String filePath){
				File[]filelist;
				if(!isShowHideFile){
					filelist=new File(filePath).listFiles(new FileFilter(){
							@Override
							public boolean accept(File file){
								return !file.isHidden();
							}
						});
				}else{
					filelist=new File(filePath).listFiles();
				}
				// unreadable directories yield null
				if(filelist==null){
					return;
				}
				for(int i=0;i<filelist.length;i++){
						  matching(filelist[i]);
						  if(!isRun){
							  break;
						  }
				}
			}
			/**
			 * Re-filters the list given to setFileList instead of the file system. Matches here
			 * are reported but not added to fileList.
			 */
			private void searchList(){
				for(int i=0;i<fileList.size();i++){
					matchingList(fileList.get(i));
					  new Thread(new Runnable(){
							  @Override
							  public void run(){
								  lock.lock();
								  listener.onMatchingOneFolderEvent(fileList);
								  lock.unlock();
							  }
						  }).start();
					if(!isRun){
						break;
					}
				}
			}
			private void matchingList(final File file){
				  new Thread(new Runnable(){
						  @Override
						  public void run(){
						 String filestr=file.getName();
							// With isRegularSearch set, a plain substring test is used; otherwise
							// the compiled pattern is used.
							if(isRegularSearch){
								if(filestr.indexOf(key)!=-1){
									new Thread(new Runnable(){	
											@Override
											public void run(){
												lock.lock();
												listener.onMatchingEvent(file);
												if(!isRun){
												   lock.unlock();
												}else{
													lock.unlock();
												}
											}	
										}).start();
								}
							}else{									
							Matcher mstr=pkey.matcher(filestr);
							if(mstr.find()){
							   new Thread(new Runnable(){	
										@Override
										public void run(){
											lock.lock();
											listener.onMatchingEvent(file);
											if(!isRun){
												lock.unlock();
											}else{
												lock.unlock();
											}
										}	
									}).start();
							}
						}
						  }
					  }).start();
			}
		private void matching(final File file){
			  Thread matcher=new Thread(new Runnable(){
					  @Override
					  public void run(){
						  if(key!=""){
							  String filestr=file.getName();
							  
							if(isRegularSearch){
								if(filestr.contains(key)){
									fileList.add(file);
									new Thread(new Runnable(){
												@Override
												public void run(){
													lock.lock();
													listener.onMatchingEvent(file);
													lock.unlock();
												}
								}).start();
								}					  
							}else{
								Matcher mstr=pkey.matcher(filestr);
								if(mstr.find()){
									fileList.add(file);
									new Thread(new Runnable(){
												@Override
												public void run(){
													lock.lock();
													listener.onMatchingEvent(file);
													lock.unlock();
												}
											}).start();
									}					  
							     }
						  }else{
							  fileList.add(file);
							  new Thread(new Runnable(){
										  @Override
										  public void run(){
											  lock.lock();
											  listener.onMatchingEvent(file);
											  lock.unlock();
										  }
									  }).start();
						  }
					  }
				  });
			  matchers.add(matcher);
			  matcher.start();
		}
	}
	/**
	 * The key is always compiled as a regex, so an invalid pattern throws here even if substring
	 * mode is chosen later.
	 */
	public SearchFileManages(String filePath,String key,boolean SdSearchFile,Activity activity){
		this.filePath=filePath;
		this.key=key;
		this.SdSearchFile=SdSearchFile;
		this.activity=activity;
		fileList=Collections.synchronizedList(new ArrayList<File>());
		thread=new SearchFileThread();
		pkey=Pattern.compile(key);
			parse=new ParseData(ParseData.AppSetting);
		if(parse.ReadStructItem("file","showHideFile").equals("true")){
			isShowHideFile=true;
		}
	}
	public void setOnMatchingListener(onMatchingEvent listener){
		this.listener=listener;
	}
	public void setSdSearchFile(boolean sdSearchFile){
		this.SdSearchFile=sdSearchFile;
	}
	/**
	 * Recompiles pkey, so an invalid pattern throws PatternSyntaxException.
	 */
	public void setKey(String key){
		this.key=key;
		this.pkey=Pattern.compile(key);
	}
	public List<File> getFileList(){
		return fileList;
	}
	/**
	 * The given list is kept, not copied, and list mode stops start() from clearing it.
	 */
	public void setFileList(List<File> list){
		this.fileList=new ArrayList<File>();
		this.fileList=list;
		this.isSearchList=true;
	}
	public void setIsSearchList(boolean isSearchList){
		this.isSearchList=isSearchList;
	}
	public boolean isAlive(){
		return thread.isAlive();
	}
	public void setFilePath(String filePath){
		this.filePath=filePath;
	}
	/**
	 * Replaces rather than clears the list, so lists already returned by getFileList keep their
	 * contents. The matcher threads add to it at once, so it is synchronized.
	 */
	public void close(){
		fileList=Collections.synchronizedList(new ArrayList<File>());
	}
	public void setRegularSearch(boolean regularSearch){
		this.isRegularSearch=regularSearch;
	}
	/**
	 * Returns isRun, which is true while a search is running.
	 */
	public boolean isStopRun(){
		return isRun;
	}
	public void start(){
		if(listener==null){
			listener=new onMatchingEvent(){
				@Override
				public void onMatchingEvent(File file){
				}
				@Override
				public void onMatchingOneFolderEvent(List<File> fileList){
				}
				@Override
				public void onMatchingEnd(List<File> fileList){
				}
				@Override
				public void onStopEvent(){
				}
				@Override
				public void onStartEvent(){
				}
			};
		}
		// Results are kept in list mode, where fileList is the input; otherwise old matches are
		// dropped.
		if(isSearchList||isSearchList){	
	 }else{	
			close();
		}
	listener.onStartEvent();
		// A Thread can be started only once, so a fresh one replaces the old before each start.
		if(!thread.isAlive()){
			renewThread();
			isRun=true;
		   thread.start();
		  }
		}
		public void renewThread(){
			isRun=false;
			thread=new SearchFileThread();
		}
		/**
		 * Acts only on a live thread. Clearing isRun lets the search loops exit, and the old
		 * thread is waited for, so it can't clear isRun for, or end, a search that start() runs
		 * next. The thread is replaced so start() can run again. Exceptions are ignored.
		 */
		public void stop(){
			try{
				if(isAlive()){
					isRun=false;
					thread.join();
					listener.onStopEvent();
					thread=new SearchFileThread();
				}
			}catch(Exception e){}
		}
		public static interface onMatchingEvent{
			public void onStartEvent();
			public void onMatchingEvent(File file);
			public void onMatchingOneFolderEvent(List<File> fileList);
			public void onMatchingEnd(List<File> fileList);
			public void onStopEvent();
			}
}
