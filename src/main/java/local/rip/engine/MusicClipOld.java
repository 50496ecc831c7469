package local.rip.engine;

/**
 * The clip MusicPlayerOld plays through; it hands the streaming on to a Sound_player thread.
 */
public class MusicClipOld {
	static boolean paused = false;
	private Sound_player player;
	private int volume = 100;

	public void play(String loop, String intro) {
		player = new Sound_player(loop, intro, volume);
		player.start();
	}

	public void stop() {
		if (player != null)
			player.stopMusic();
		player = null;
	}

	public void setVolume(int vol) {
		volume = vol;
		if (player != null)
			player.setVolume(vol);
	}
}
