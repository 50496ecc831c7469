/*
 * Switches background music by song number through one reused MusicClipOld, handing it the loop
 * and intro file names. Pausing is tracked in MusicClipOld's static paused flag rather than in
 * this object, so every instance shares it.
 */
package local.rip.engine;

public class MusicPlayerOld {
	private MusicClipOld player;
	public int visibleVolume = 100;
	private int currentSong = -1;
	

	static final String musicFolder = "data/music/";
	/**
	 * Same layout as the loop/intro pairs: song n uses slots 2n and 2n+1.
	 */
	static final String[] musiclist = {
		"0.ogg",null, 
		"pureheart.ogg", null,
		"lakesidelull2.ogg",null,
		"ironworksloop.ogg", "ironworksintro.ogg",
		"insideloop.ogg", "insideintro.ogg",
		"icerainrevfinal.ogg", null,
		"wind.ogg", null,
		"esplanadeloop.ogg", "esplanadeintro.ogg",
		"unluckyrabbitloop.ogg", "unluckyrabbitintro.ogg"
		};
	
	public MusicPlayerOld(){
		player = new MusicClipOld();
	}
	
	public void play(int songNumb){
		if(songNumb == currentSong)
			return;
		currentSong = songNumb;
		player.stop();
		// Song -1 just stops the clip; any other number is used for indexing without a range
		// check.
		if(currentSong == -1) return;
		player.play(musiclist[currentSong * 2], musiclist[(currentSong * 2) + 1]);
	}
	
	public void setVolume(){
		player.setVolume(visibleVolume);
	}
	
	public int getCurrentSongNum(){
		return currentSong;
	}

	public boolean isPaused() {
		return MusicClipOld.paused;
	}
	
	/**
	 * Only flips the shared static flag; the clip is expected to read it.
	 */
	public void pauseResume(){
		if(MusicClipOld.paused){
			MusicClipOld.paused = false;
		}else{
			MusicClipOld.paused = true;
		}
	}
	
}
