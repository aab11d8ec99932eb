/*
 * Plays audio files from a list through one MediaPlayer and keeps the static FileActivity.musicbar
 * in step with it. onStartCommand builds the list, either from every music file in the folder of
 * the given path, grouped by first letter, or from a list passed in the intent, then picks the
 * index of the given path, creates the player and applies the requested action. Song end, next and
 * previous move the index with wraparound, rebuild the player and refresh the bar, while MusicSeek
 * polls the playing position. Bound clients reach the same instance through MusicBinder and share
 * music, index, musicList and musicname with these paths. musicList and music start as null, so
 * onStartCommand has to run before the other methods are used.
 */
package com.torrodex.LFileManages.FileShow;

import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.torrodex.LFileManages.Activity.FileActivity;
import com.torrodex.LFileManages.Tool.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 风格音乐播放服务
 * Music Player Service Class
 */
public class MusicService extends Service{

	/**
	 * Every method drives this one player; song changes release it and create a new one, and gc
	 * sets it to null.
	 */
	private MediaPlayer music; // 音乐播放器 Media Player

	/**
	 * Completion, next and previous wrap this index around both ends of musicList.
	 */
	private int index = 0; // 音乐播放列表指针 Music list point

	/**
	 * Null until the first onStartCommand; it is rebuilt on each start that has a non-empty
	 * musicpath.
	 */
	private List<File>musicList; // 音乐播放列表 Music list

	/**
	 * Built as "title - artist" from metadata, or the file name when both are missing; if only one
	 * is present, Java string concatenation writes the other as null.
	 */
	private String musicname; // 音乐名称 Music name

	/**
	 * With one song, playback stops and the error counts as handled. Otherwise returning false
	 * tells MediaPlayer the error was not handled, so it then calls the completion listener, which
	 * moves the index on, wrapping from the last song to 0, and plays that song.
	 */
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener(){

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			// 播放出错 Playing error
			if (musicList.size() == 1){
				showText("出现错误停止播放"); // 列表只有一首歌 Only one music, stop playing

				music.stop();

				// Returning true keeps MediaPlayer from calling the completion listener, so the
				// single song is not reloaded.
				return true;
			}

			return false;
		}


	};


	/**
	 * A client casts the IBinder from onBind to this type and calls getService to call this
	 * service's methods directly.
	 */
	public class MusicBinder extends Binder{

		// 获取MusicService Get the music player service
		public MusicService getService(){
			return MusicService.this;
		}

	}

	/**
	 * 播放进度事件处理器 Playing the music with second processing
	 */
	private class MusicSeek extends AsyncTask<String,String,String>{

		/**
		 * Runs off the UI thread and publishes an empty value every 100 ms while the player plays.
		 * It returns once playback pauses or stops, so every start launches a new task. Any
		 * exception, such as isPlaying on a released player, ends the loop quietly.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				while (music.isPlaying()){
					Thread.sleep(100);
					publishProgress("");

				}

			} catch (Exception e) {}
			return null;
		}

		/**
		 * Runs on the UI thread; the bar is moved only while it is shown and the position is below
		 * the duration.
		 */
		@Override
		protected void onProgressUpdate(String... values) {

			// 判断音乐栏是否显示 Is music bar visible?
			if (FileActivity.musicbar.isShow()){
				if (music.getCurrentPosition() < music.getDuration()){
					// 获取当前播放的进度 Getting processing
					FileActivity.musicbar.setSeekBarProgress(music.getCurrentPosition());
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Advances to the next song with wraparound: with three songs, index 2 becomes 3, which equals
	 * the size and resets to 0.
	 */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener(){

		@Override
		public void onCompletion(MediaPlayer mp) {
			index = index + 1;

			if (index == musicList.size()){
				index = 0;
			}

			// The finished player is released before its replacement is created, so only one
			// player exists at a time.
			music.release();
			try{
				music = MediaPlayer.create(MusicService.this,Uri.fromFile(musicList.get(index)));
				// MediaPlayer.create returns null when the file cannot be opened. start then
				// throws, the exception is shown as a toast, and the song is not played.
				music.start();
				music.pause();
			}catch (Exception e){
				showText(e + "");
				return;
			}

			// Passing this same listener keeps the chain going, so each finished song starts the
			// next.
			music.setOnCompletionListener(this);
			music.setOnErrorListener(errorListener);
			music.start();

			FileActivity.musicbar.setPlayIcon(true);
			// A new poller is needed because the previous one ended when the old player stopped
			// playing.
			new MusicSeek().execute();

			// 获取播放的文件 Getting playing file
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			mmr.setDataSource(musicList.get(index).getPath());

			// 初始化MP3信息 Initializing MP3 file information
			String title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
			String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			if (title == null && artist == null){
				musicname = musicList.get(index).getName();
			}else{
				musicname = title + " - " + artist;
			}
			FileActivity.musicbar.setMusicName(musicname);
			FileActivity.musicbar.setSeekBarMax(music.getDuration());
			FileActivity.musicbar.setSeekBarProgress(0);
		}

	};

	@Override
	public IBinder onBind(Intent intent) {

		return new MusicBinder();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent must carry the string extras openmode, musicpath and action. Mode "0" scans
		// the song's folder and mode "1" takes the list from musiclist.
		if (intent.getStringExtra("openmode").equals("0")){
			// An empty musicpath keeps the previous list, index and player.
			if (!intent.getStringExtra("musicpath").equals("")){

				// The old player is stopped and released here because a new one is created further
				// down for this path.
				if (music != null){
					music.stop();
					music.release();
				}

				// 获取路径下所有文件并按首字母分组排序，非字母开头的排在最前
				String musicfile = intent.getStringExtra("musicpath");
				// The folder is the text before the last slash, so /sdcard/Music/a.mp3 gives
				// /sdcard/Music.
				String musicpath = musicfile.substring(0,musicfile.lastIndexOf("/"));
        
				File[] pathfloder = new File(musicpath).listFiles();
				musicList = new ArrayList<>();
				List<List<File>>list1 = new ArrayList<>();

				// 27 buckets: 0 holds names that do not start with an ASCII letter, and 1 to 26
				// hold A to Z in either case.
				for (int i = 0;i < 27;i ++){
					list1.add(new ArrayList<File>());
				}
        
				for (int i = 0;i < pathfloder.length;i ++){
					// Only files that FormatUtils classifies as "music" are kept; every other file
					// in the folder is skipped.
					if (FormatUtils.getMIMEType(pathfloder[i]).equals("music")){
						if (pathfloder[i].getName().substring(0,1).equals("A") ||
							pathfloder[i].getName().substring(0,1).equals("a")){
							list1.get(1).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("B") ||
							pathfloder[i].getName().substring(0,1).equals("b")){
							list1.get(2).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("C") ||
							pathfloder[i].getName().substring(0,1).equals("c")){
							list1.get(3).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("D") ||
							pathfloder[i].getName().substring(0,1).equals("d")){
							list1.get(4).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("E") ||
							pathfloder[i].getName().substring(0,1).equals("e")){
							list1.get(5).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("F") ||
							pathfloder[i].getName().substring(0,1).equals("f")){
							list1.get(6).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("G") ||
							pathfloder[i].getName().substring(0,1).equals("g")){
							list1.get(7).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("H") ||
							pathfloder[i].getName().substring(0,1).equals("h")){
							list1.get(8).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("I") ||
							pathfloder[i].getName().substring(0,1).equals("i")){
							list1.get(9).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("J") ||
							pathfloder[i].getName().substring(0,1).equals("j")){
							list1.get(10).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("K") ||
							pathfloder[i].getName().substring(0,1).equals("k")){
							list1.get(11).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("L") ||
							pathfloder[i].getName().substring(0,1).equals("l")){
							list1.get(12).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("M") ||
							pathfloder[i].getName().substring(0,1).equals("m")){
							list1.get(13).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("N") ||
							pathfloder[i].getName().substring(0,1).equals("n")){
							list1.get(14).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("O") ||
							pathfloder[i].getName().substring(0,1).equals("o")){
							list1.get(15).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("P") ||
							pathfloder[i].getName().substring(0,1).equals("p")){
							list1.get(16).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("Q") ||
							pathfloder[i].getName().substring(0,1).equals("q")){
							list1.get(17).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("R") ||
							pathfloder[i].getName().substring(0,1).equals("r")){
							list1.get(18).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("S") ||
							pathfloder[i].getName().substring(0,1).equals("s")){
							list1.get(19).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("T") ||
							pathfloder[i].getName().substring(0,1).equals("t")){
							list1.get(20).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("U") ||
							pathfloder[i].getName().substring(0,1).equals("u")){
							list1.get(21).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("V") ||
							pathfloder[i].getName().substring(0,1).equals("v")){
							list1.get(22).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("W") ||
							pathfloder[i].getName().substring(0,1).equals("w")){
							list1.get(23).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("X") ||
							pathfloder[i].getName().substring(0,1).equals("x")){
							list1.get(24).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("Y") ||
							pathfloder[i].getName().substring(0,1).equals("y")){
							list1.get(25).add(pathfloder[i]);
                                                        continue;
						}
						if (pathfloder[i].getName().substring(0,1).equals("Z") ||
							pathfloder[i].getName().substring(0,1).equals("z")){
							list1.get(26).add(pathfloder[i]);
							continue;
						}
						// Names starting with a digit, a symbol or a non-Latin character land
						// here, so they come before all letters.
						list1.get(0).add(pathfloder[i]);
					}
				}

				// Each bucket is sorted by File's natural path order, then appended in bucket
				// order. With apple.mp3 and Banana.mp3, a plain sort puts Banana first because
				// uppercase sorts before lowercase, while the buckets give apple, then Banana.
				for (int i = 0;i < list1.size();i ++){
					Collections.sort(list1.get(i));
					for (int j = 0;j < list1.get(i).size();j ++){
						musicList.add(list1.get(i).get(j));
					}
				}




				// The index is set to the entry whose path equals musicfile exactly; if none
				// matches, it keeps its previous value.
				for (int i = 0;i < musicList.size();i ++){
					if (musicList.get(i).getPath().equals(musicfile)){
						index = i;
					}
				}
			}


		}else if (intent.getStringExtra("openmode").equals("1")){

			// In list mode the old player is always released, because the list is rebuilt from the
			// intent every time.
			if (music!= null){
				music.stop();
				music.release();
			}

			musicList = new ArrayList<>();
			String musicPath = intent.getStringExtra("musicpath");
			List<String>musicArray = intent.getStringArrayListExtra("musiclist");

			// The list keeps the order it was given in; if the path appears twice, the later
			// position wins.
			for (int i = 0;i < musicArray.size();i ++){
				musicList.add(new File(musicArray.get(i)));

				if (musicArray.get(i).equals(musicPath)){
					index = i;
				}
			}
		}


		// The chosen song is loaded for both open modes, replacing the player released above. An
		// empty musicpath (the rebind) keeps the loaded player.
		if (!intent.getStringExtra("musicpath").equals("")){
			music = MediaPlayer.create(MusicService.this,Uri.fromFile(musicList.get(index)));
		}
		// The metadata is read again even on a rebind, so musicname always matches the entry at
		// the current index.
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		mmr.setDataSource(musicList.get(index).getPath());

		// 初始化MP3信息 Initializing MP3 file information
		String title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
		String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		if (title == null && artist == null){
			musicname = musicList.get(index).getName();
		}else{
			musicname = title + " - " + artist;
		}


		// The listeners are attached on every call because the player may have been newly created
		// above.
		music.setOnCompletionListener(completionListener);
		music.setOnErrorListener(errorListener);

		try {
			// Only "pause" and "start" change playback; any other action leaves the player as it
			// is, and exceptions are ignored.
			if (intent.getStringExtra("action").equals("pause")) {
				music.pause();
			} else if (intent.getStringExtra("action").equals("start")) {
				music.start();
				new MusicSeek().execute();
			}
		}catch (Exception e){}


		// The bar takes name, duration, position and play icon from the player's actual state, so
		// it is correct after a rebind.
		FileActivity.musicbar.setMusicName(musicname);
		FileActivity.musicbar.setSeekBarMax(music.getDuration());
		FileActivity.musicbar.setSeekBarProgress(music.getCurrentPosition());
		if (music.isPlaying()){
			FileActivity.musicbar.setPlayIcon(true);
		}else{
			FileActivity.musicbar.setPlayIcon(false);
		}

		// START_NOT_STICKY means the system does not restart the service with a null intent after
		// killing it.
		return START_NOT_STICKY;
	}

	/**
	 * Toast工具显示调试消息
	 * Show text to debug
	 *
	 * @param text
	 */
	public void showText(String text){
		// Appending "" turns a null text into the string "null" before the toast is shown.
		Toast.makeText(this,text + "",Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取音乐播放器是否播放
	 * If the music is playing,return true,else false
	 * @return true if playing
	 */
	public boolean getIsPlay(){
		// Needs a live player; after gc, music is null until onStartCommand, next or previous
		// creates another one.
		return music.isPlaying();
	}

	/**
	 * 设置音乐是否播放
	 * Ok,set the music play is ok
	 * @param go true to play, false to pause
	 */
	public void setPlay(boolean go){
		// Only the pause branch checks for a missing player; starting needs one to exist.
		if (go == true){
			music.start();
			new MusicSeek().execute();
		}else{
			if (music != null){
				music.pause();
			}
		}
	}

	/**
	 * 获取音乐名称
	 * Get now play file name
	 * @return name
	 */
	public String getMusicName(){
		return musicname;
	}

	/**
	 * 获取音乐的时间
	 * Get music playing time
	 * @return time(millisecond)
	 */
	public int getMusicDuration(){
		return music.getDuration();
	}

	/**
	 * 设置音乐播放时间
	 * Change music playing time
	 * @param millis time(millisecond)
	 */
	public void setTo(int millis){
		// The target is in milliseconds and is measured against getMusicDuration.
		music.seekTo(millis);
	}

	/**
	 * 销毁音乐播放器
	 * gc the music player
	 */
	public void gc(){
		// After this call isNull returns true. next and previous can rebuild the player, while the
		// getters and setTo need a new one first.
		music.release();
		music = null;
	}

	/**
	 * 获取音乐播放器是否销毁
	 *
	 * about gc function
	 *
	 * @return true if released
	 */
	public boolean isNull(){
		if (music == null){
			return true;
		}
		return false;
	}

	/**
	 * 下一曲
	 * Next song,return no
	 */
	public void next(){
		// 已有播放列表放空音乐播放器 Set the player to null
		if (musicList.size() == 1){
			// With a single song only a message is shown, and the current playback goes on
			// untouched.
			showText("只有一首歌哦");
		}else{
			// Wraps forward: with four songs, index 3 goes to 0.
			if (index == musicList.size() -1){
				index = 0;
			}else{
				index ++;
			}

			if (music != null){
				music.stop();
				music.release();
			}
			// Nulling first means music stays null, not released, if creating the new player
			// throws.
			music = null;
			boolean ismp3 = false;
			try{
				music = MediaPlayer.create(MusicService.this,Uri.fromFile(musicList.get(index)));
				music.start();
				music.pause();
				music.setOnCompletionListener(completionListener);
				music.setOnErrorListener(errorListener);
				// ismp3 becomes true only when create, start, pause and listener setup all
				// succeed; otherwise nothing plays and the bar keeps its old values.
				ismp3 = true;
			}catch (Exception e){}

			if (ismp3 == true){
				music.start();
				new MusicSeek().execute();
				FileActivity.musicbar.setPlayIcon(true);
				// 获取播放的文件
				// Getting playing file
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				mmr.setDataSource(musicList.get(index).getPath());

				// 初始化MP3信息 Initializing MP3 file information
				String title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
				String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
				if (title == null && artist == null){
					musicname = musicList.get(index).getName();
				}else{
					musicname = title + " - " + artist;
				}
				FileActivity.musicbar.setMusicName(musicname);
				FileActivity.musicbar.setSeekBarMax(music.getDuration());
				FileActivity.musicbar.setSeekBarProgress(0);
			}
		}
	}

	/**
	 * 上一曲
	 * Previous song,return no
	 */
	public void previous(){
		// 已有播放列表放空音乐播放器 Set the player to null
		if (musicList.size() == 1){
			showText("只有一首歌哦");
		}else{
			if (index == 0){
				// Wraps backward: index 0 goes to the last song, for example 3 with four songs.
				index = musicList.size() -1;
			}else{
				index = index - 1;
			}

			if (music != null){
				music.stop();
				music.release();
			}
			music = null;
			boolean ismp3 = false;
			try{
				music = MediaPlayer.create(MusicService.this,Uri.fromFile(musicList.get(index)));
				music.start();
				music.pause();
				music.setOnCompletionListener(completionListener);
				music.setOnErrorListener(errorListener);
				ismp3 = true;
			}catch (Exception e){}

			// Same refresh as in next: start playing, launch a new poller, and show the new song's
			// name, duration and zero progress.
			if (ismp3 == true){
				music.start();
				new MusicSeek().execute();
				FileActivity.musicbar.setPlayIcon(true);
				// 获取播放的文件
				// Getting playing file
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				mmr.setDataSource(musicList.get(index).getPath());

				// 初始化MP3信息 Initializing MP3 file information
				String title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
				String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
				if (title == null && artist == null){
					musicname = musicList.get(index).getName();
				}else{
					musicname = title + " - " + artist;
				}
				FileActivity.musicbar.setMusicName(musicname);
				FileActivity.musicbar.setSeekBarMax(music.getDuration());
				FileActivity.musicbar.setSeekBarProgress(0);
			}
		}
	}
}
