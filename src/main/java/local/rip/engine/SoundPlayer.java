package local.rip.engine;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

/**
 * A Sound manager
 * 
 * All wave files are loaded into memory up front, and one SourceDataLine is opened
 * per channel, up to a maximum of 16 channels
 * 
 * Whenever the program wants to play a sound, it does so here
 * When it does, it gets the first free channel number and assigns it to a "requested sound"
 * and marks that channel as taken in soundChannels
 * 
 * Once per frame soundAI hands the requested sounds to a SoundThread, which starts a
 * PlaySound thread for each of them
 * 
 * The Playsound thread plays the sound on the designated channel
 * Upon finishing, it sets soundChannels value to false, so that it can be used again
 */

public class SoundPlayer  {

	/**
	 * Channel numbers run from 0 to SOUNDCHANNELS - 1; this also sets the size of lines, and only
	 * those indices of soundChannels are ever claimed or reset here.
	 */
	static final int SOUNDCHANNELS = 16; /**<-- The Maximum number of channels to play on*/

	/**
	 * Percent from 0 to 100, turned into decibels by each PlaySound when it starts.
	 */
	static float volume = 100;

	private static final String soundDirectory 	= "data/sound/";

	/**
	 * A sound's index here is the number passed to playSound. Entry 0 must stay first, because its
	 * format opens every channel line and its data pads short sounds.
	 */
	private static final String[] soundArray 	= {
		"blank.wav",
		"tick.wav",
		"swing_axe.wav",
		"monster-hurt.wav",
		"ding.wav",
		"hurt.wav",
		"death1.wav",
		"hurt2.wav",
		"hurt2echo.wav",
		"switchweap.wav",
		"jumprip.wav",
		"save_select.wav",
		"save_select_move.wav",
		"save_cancel.wav",
		"wrong.wav",
		"menu_move.wav",
		"solid_step.wav",
		"grass_step.wav",
		"splash_step.wav",
		"door1.wav",
		"elevator_ding.wav",
		"gate_click.wav",
		"sand_step.wav",
		"dodge.wav",
		"backdash.wav",
		"heal.wav",
		"inventory_move.wav",
		"get_item.wav",
		"swoop.wav",
		"spike_click.wav",
		"spikepop.wav",
		"dandelion_poof.wav",
		"knife_throw.wav",
		"unlock.wav",
		"castle_destroy.wav",
		"block_fall.wav",
		"swarm_shoot.wav",
		"small_thud.wav",
		"swarm_fly.wav",
		"bad-heart5.wav",
		"swap.wav",
		"elevator_move.wav",
		"page_flip.wav",
	};

	private boolean[] soundChannels = new boolean[SOUNDCHANNELS + 8];

	private ArrayList<byte[]> sfxArray;

	private SoundThread soundThread;
	private ArrayList<PlaySound> soundThreads;
	private ArrayList<SoundRequest> playedThisFrame = new ArrayList<SoundRequest>();

	SourceDataLine[] lines;
	public SoundPlayer() {

		resetAllChannels();
		soundThreads = new ArrayList<PlaySound>();
		soundThread = new SoundThread();
		soundThread.initSounds();

		loadAllSounds();

		soundThread.start(); // Start thread which choose what threads will play, and creates or deletes them



		// Every channel line is opened in the format of sound 0, and the other waves are written
		// to it as raw bytes with no conversion, so they must share that format.
		ByteArrayInputStream is = new ByteArrayInputStream(sfxArray.get(0));


		try {
			AudioInputStream stream = AudioSystem.getAudioInputStream(is);

			AudioFormat format = stream.getFormat();

			// The buffer size is the whole blank sound in bytes: 1000 frames of 4 bytes gives
			// 4000.
			DataLine.Info info = new DataLine.Info(SourceDataLine.class, stream.getFormat(),
					(int)(stream.getFrameLength()*format.getFrameSize()));

			lines = new SourceDataLine[SOUNDCHANNELS];

			for( int i = 0; i < SOUNDCHANNELS; i++){
				lines[i] = (SourceDataLine) AudioSystem.getLine(info);


				lines[i].open(stream.getFormat());

				lines[i].start();
			}

		} catch (Exception e) {
			// On failure, the entries of lines not yet filled stay null, and PlaySound on those
			// channels throws.
			e.printStackTrace();
		}




	}//Constructor

	/**
	 * Index i of sfxArray matches soundArray[i]. Any file that fails to load ends the program.
	 */
	private void loadAllSounds() { /** Loads all sounds from the sound array, generates a byte array for each one and puts it into sfxArray */
		sfxArray = new ArrayList<byte[]>();
		for(int i = 0; i < soundArray.length; i++)
		{
			try {
				sfxArray.add(getBytesFromFile(new File(soundDirectory + soundArray[i])));
			} catch (Exception e) {

				e.printStackTrace();
				System.exit(1);
			}
		}

	}


	public void resetAllChannels() {/**	reset all channels back to free */
		for(int i = 0; i < this.SOUNDCHANNELS; i++){
			soundChannels[i] = false;
		}

	}

	public void playSound(int soundNumb) { /**<-- Method version that allows to not choose
																	a channel for a normal play*/
		playSound(soundNumb, 0);
	}
	/**
	 * Call once per frame. If the SoundThread has not yet taken the last batch, requests stay
	 * queued and go out on a later call. A copy is handed over because the thread clears the list
	 * it gets.
	 */
	public void soundAI(){
		if(soundThread.isPlaying()) return;
		soundThread.playSounds(new ArrayList<SoundRequest>( playedThisFrame ));
		playedThisFrame = new ArrayList<SoundRequest>();
	}

	/**
	 * soundChannel is where the search for a free channel starts, not a fixed channel. A start at
	 * or above SOUNDCHANNELS always fails. A second request for the same sound number in one batch
	 * is dropped.
	 */
	public void playSound(int soundNumb, int soundChannel) { /**< Adds a sound to be played
	 on the requested channel, if available*/

		if((GameApp.gameState & GameApp.SKIP_CUTSCENE) != 0){// no sounds in this game state

			return;
		}

		for(final SoundRequest ssn: playedThisFrame){ /// Check to see whether the sound number trying to be played is already being played
			if(ssn.soundNumb == soundNumb){
				System.out.println("Sound failed to play: Sound already playing");
				return;
			}

		}
		while(soundChannel < SOUNDCHANNELS) { /// gets next free channel and assigns that channel to the requested sound
			if(!soundChannels[soundChannel]) {
				playedThisFrame.add(new SoundRequest(soundNumb, soundChannel)); /// Gets first available channel and adds the requested sound to the threadsound object
				soundChannels[soundChannel] = true;
				return;
			}
			soundChannel++;
		}// Once reaches end of channels, means it couldn't find a free channel
		System.out.println("Sound failed to play: Soundchannels exceeded");
	}

	public void freeChannel(int soundChannel){
		soundChannels[soundChannel] = false;
	}

	class SoundRequest{
		int soundNumb;
		int channel;
		public SoundRequest(int soundNumb, int channel){
			this.soundNumb = soundNumb;
			this.channel = channel;
		}
	}

	/**
	 * Takes batches through the play flag: the game thread sets it, and this thread clears it once
	 * every request is handled.
	 */
	class SoundThread extends Thread{
		private volatile boolean play = false;
		private ArrayList<SoundRequest> sounds;
		private ArrayList<PlaySound> removeSounds;

		public void initSounds(){
			sounds = new ArrayList<SoundRequest>();
			removeSounds = new ArrayList<PlaySound>();
		}

		public void playSounds(ArrayList<SoundRequest> soundlist){
			if(soundlist.size() == 0) return;
			sounds = soundlist;
			play = true;
		}

		public boolean isPlaying(){
			return play;
		}

		@Override
		public void run(){
			while(true){
				long beginTime = System.nanoTime();

				while(play){
					// For each sound, a playsound with the same sound number that has already started is stopped
					// and removed; if one exists that hasn't started yet, no new playSound is made
					for(SoundRequest request : sounds){
						boolean playSound = true;
						// Restarting a sound that is already audible stops the old copy. If a copy
						// has not written any data yet, the new request is dropped instead; a copy
						// that ended on an error is only removed.
						for(PlaySound existing : soundThreads){
							if(existing.soundNumb == request.soundNumb ){
								if(existing.started || !existing.isAlive()){
									existing.stopSound();
									removeSounds.add(existing);
								}
								else{
									playSound = false;
								}
							}
						}


						for(PlaySound finished : removeSounds){
							soundThreads.remove(finished);
						}

						if(playSound){
							PlaySound newSound = new PlaySound();
							newSound.setNumb(request);
							newSound.start();
							soundThreads.add(newSound);

						}

						else{
							soundChannels[request.channel] = false;// the request is dropped, so free the channel it borrowed
						}
					}
					sounds.clear();

					play = false;
				}

				long timeTaken = System.nanoTime() - beginTime;

				// Aims at 60 passes a second (16,666,666 ns). Work of 2 ms sleeps 14 ms, and the
				// sleep never goes below 10 ms.
				long timeLeft = (GameApp.UPDATE_PERIOD - timeTaken) / 1000000;


				if(timeLeft < 10) timeLeft = 10;
				try {
					Thread.sleep(timeLeft);

				} catch (InterruptedException ex) {}



			}
		}

	}

	/**
	 * One thread per request. It writes one sound to its channel's line, then frees the channel.
	 */
	public class PlaySound extends Thread{

		byte[] sound;
		boolean muted = false; //<-- Whether sound is muted
		float pan = 0.0f;
		private int soundNumb;
		private int channel;

		double seconds = 0;
		SourceDataLine line;
		boolean looped_forever = false;
		volatile boolean playing = true;
		/**
		 * Set after the first chunk is written. SoundThread reads it to choose between stopping
		 * this copy and dropping a new request.
		 */
		volatile boolean started = false;
		int loop_times = 0;
		int loops_done = 0;

		public void setNumb(SoundRequest s){
			soundNumb = s.soundNumb;
			channel = s.channel;
		}

		public void stopSound(){
			playing = false;
		}
		@Override
		public void run(){


			try {

				line = lines[channel];
				line.start();
				sound = sfxArray.get(soundNumb);
				byte[] blankSound = sfxArray.get(0);

				ByteArrayInputStream soundIn = new ByteArrayInputStream(sound);
				AudioInputStream stream = AudioSystem.getAudioInputStream(soundIn);
				stream.getFormat();


				FloatControl volume_control = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
				// Gain in dB is 20*log10(volume/100): 100 gives 0 dB, 50 about -6 dB, 10 gives -20
				// dB. Volume 0 gives minus infinity, held at the control's minimum.
				volume_control.setValue(Math.max(volume_control.getMinimum(), (float)(Math.log(volume/100)/Math.log(10.0f) * 20f)));

				BooleanControl mute_control = (BooleanControl) line.getControl(BooleanControl.Type.MUTE);
				mute_control.setValue(muted);

				int num_read=0;
				byte[] buf = new byte[1024];
				int total_read = 0;

				// write blocks while the line buffer is full, so stopSound takes effect between
				// chunks.
				while((num_read = stream.read(buf, 0, buf.length)) >= 0){
					if(!playing) break;

					int offset = 0;
					while (offset < num_read) {
						if(!playing) break;
						offset += line.write(buf, offset, num_read-offset);
					}

					total_read+=offset;
					started = true;
				}

				// pad short sounds with silence from the blank wave
				try {
					AudioInputStream blankStream = AudioSystem.getAudioInputStream(
							new ByteArrayInputStream(blankSound) );

					blankStream.read(buf,0,buf.length);
					// Brings the total written to at least 12000 bytes, 100 bytes of blank data at
					// a time. A sound of 8000 bytes gets 40 extra writes.
					while(total_read < 12000){
						total_read += line.write(buf,0,100);
					}

				} catch(EOFException e){
					e.printStackTrace();
					System.out.print("Wasn't able to pad out sound, EOF of blank wave");
				}


				// Holds the channel up to 50 x 50 ms = 2.5 s after the data, unless stopSound ends
				// it early.
				for( int i = 0; i < 50; i++ ){
					if(!playing) break;
					Thread.sleep(50);
				}


				line.flush();
				line.stop();
				soundIn.close();
				stream.close();
			} catch(Exception ex) { ex.printStackTrace(); }
			finally { soundChannels[channel] = false; }


		}


	}
	/**
	 * Reads the whole file into memory. The length is cast to int, and a file that yields fewer
	 * bytes than its reported length throws IOException.
	 */
	public static byte[] getBytesFromFile(File file) throws IOException /** returns the byte array from a wave file */{
		InputStream is = new FileInputStream(file);

		// Get the size of the file
		long length = file.length();

		// Create the byte array to hold the data
		byte[] bytes = new byte[(int)length];

		// Read in the bytes
		int offset = 0;
		int numRead = 0;
		while (offset < bytes.length
				&& (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
			offset += numRead;
		}

		// Ensure all the bytes have been read in
		if (offset < bytes.length) {
			is.close();
			throw new IOException("Could not completely read file "+file.getName());
		}

		// Close the input stream and return bytes
		is.close();
		return bytes;
	}
}
