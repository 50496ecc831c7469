/*
 * Plays one background track at a time, picked by song number from a table of loop/intro file name
 * pairs. Each switch stops the current Sound_player and builds a new one from the pair and
 * visibleVolume, then starts it. Pause and volume calls go to whichever player is current. The
 * constructor's player for entry 0 is built but not started.
 */
package local.rip.engine;

public class MusicPlayer {
	private Sound_player player;
	public int visibleVolume = 100;
	private int currentSong = -1;
	

	static final String musicFolder = "data/music/";
	// pairs of (loop, intro) file names, indexed by song number * 2
	static final String[] musiclist = {
		"0.ogg",null, 
		"pureheart.ogg", null,
		"lakesidelull2.ogg",null,
		"ironworks.ogg", "ironworks-intro.ogg",
		"inside.ogg", "inside-intro.ogg",
		"icerainrevfinal.ogg", null,
		"wind.ogg", null,
		"esplanade.ogg", "esplanade-intro.ogg",
		"unluckyrabbit.ogg", "unluckyrabbit-intro.ogg",
		"playtimeisover.ogg", null,
		"blacksewage.ogg", null,
		"macroscopic.ogg", "macroscopic-intro.ogg",
		"memorandum.ogg", null,
		"0.ogg",null,
		"jinglejangle.ogg", null,
		"credits-demo.ogg", null,
		"lab-ambience.ogg", null,
		"reception.ogg", null,
		"crestfallen.ogg", "crestfallen-intro.ogg"
		};
	
	public MusicPlayer(){
		player = new Sound_player(musiclist[0], musiclist[1], visibleVolume);
	}
	
	public void play(int songNumb){
		// Each song uses two table slots, so valid numbers run below half the array length.
		if (songNumb >= musiclist.length / 2){
			System.out.println("Can't play song!  Out of range: " + songNumb);
			return;
		}
		// Unpausing happens before the same-song check, so asking again for the paused song
		// resumes it.
		if (isPaused()) pauseResume();
		if(songNumb == currentSong)
			return;
		currentSong = songNumb;
		player.stopMusic();
		// Song -1 means silence: the old player is stopped but kept, so isPaused still has a
		// player to ask.
		if(currentSong == -1) return;
		// Song n reads slots 2n (loop) and 2n+1 (intro, may be null); song 3 reads slots 6 and 7.
		player = new Sound_player(musiclist[currentSong * 2], musiclist[(currentSong * 2) + 1], visibleVolume);
		player.start();
	}
	
	/**
	 * Callers set the public visibleVolume field first, then call this to push it to the player.
	 */
	public void setVolume(){
		if (player!=null) player.setVolume(visibleVolume);
	}
	
	public int getCurrentSongNum(){
		return currentSong;
	}

	public boolean isPaused() {
		return player.isPaused();
	}
	
	public void pauseResume(){
		if(player.isPaused()){
			player.unPause();
		}else{
			player.Pause();
		}
	}
	
}
