/*
 * Streams one music track on its own thread, optionally playing an intro file first and then
 * looping the main file from data/music until stopMusic is called. The run loop reads the track
 * through a converting stream in small chunks and writes them to a SourceDataLine, checking the
 * volatile stop and pause flags between chunks. Other threads control playback through the pause,
 * stop and volume methods while it runs.
 */
package local.rip.engine;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;


class Sound_player extends Thread {
	static final String musicFolder 	= "data/music/";

	/**
	 * Volatile because other threads set these flags while the run loop polls them.
	 */
	private volatile boolean stopped = false;
	private volatile boolean paused = false;

	private AudioInputStream audioInputStream = null;
	AudioInputStream playableStream1 = null;

	FloatControl gainControl;

	private AudioFormat format;
	private File soundFile;
	private File introFile;
	private String fileName;
	private String introName;

	/**
	 * Small reads mean the stop and pause flags are checked often; with 16-bit stereo, 256 bytes
	 * is 64 frames.
	 */
	private int EXTERNAL_BUFFER_SIZE = 256;

	private int initVol;

	public Sound_player(String fName, String iName, int vol) {
		fileName = fName;
		introName = iName;
		initVol = vol;

	}

	public void unPause() {
		paused = false;
	}

	public void Pause() {
		paused = true;
	}

	public boolean isPaused() {
		return paused;
	}

	public void stopMusic() {
		stopped = true;
	}

	@Override
	public void run() {
		// The thread ends when initialize returns, whether playback succeeded or failed.
		initialize();

	}

	public void setFile(String file) {
		fileName = file;
	}

	public void setVolume(int visibleVolume) {
		// 115 maps to 0 dB, each step is 1/3 dB; 0 is silenced at -80 dB
		float newValue = (float)((visibleVolume - 115) / 3.0);
		if(visibleVolume == 0 ) newValue = -80;
		// gainControl is null until the line opens, so a volume set before then is kept in
		// initVol and applied when it opens.
		initVol = visibleVolume;
		if(gainControl != null) gainControl.setValue(newValue);
	}

	private boolean initialize() {
		try {
			Thread.sleep(150);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		soundFile = new File(musicFolder + fileName);



		if (!soundFile.exists()) {
			System.err.println("ogg file not found: " + fileName);
			return false;
		}

		if(introName != null)
		{
			introFile = new File(musicFolder + introName);
			if (!introFile.exists()) {
				System.err.println("ogg file not found: " + introName);
				return false;
			}
		}



		boolean gotStream = false;
		int tryCount = 0;
		// Up to 20 attempts, one after another with no pause between them.
		while(!gotStream && tryCount < 20){
			try {

				// When an intro is given, only the first pass uses it; every later pass reopens
				// soundFile.
				if(introName != null)
				{
					audioInputStream = AudioSystem.getAudioInputStream(introFile);
				}
				else
					audioInputStream = AudioSystem.getAudioInputStream(soundFile);

				gotStream = true;

			} catch (Exception e) {
				tryCount ++;
				System.out.println("Failed to get stream.  Retrying (Retries: " + tryCount + ")");
			}
		}

		if(!gotStream)
		{
			System.err.println("COULD NOT GET AUDIO STREAM.  MUSIC PLAYER CRASH");
			return false;
		}


		// unknown formats conversion needed
		format = getOutFormat(audioInputStream.getFormat()); //16-bit PCM format with the stream's channels and rate

		SourceDataLine auline = null;
		DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);

		try
		{
			auline = (SourceDataLine) AudioSystem.getLine(info);
			auline.open();
			gainControl = (FloatControl) auline
					.getControl(FloatControl.Type.MASTER_GAIN);
			// Applies any volume that was set before the line existed.
			setVolume(initVol);
		}
		catch (Exception e)
		{
			System.err.println(e.getMessage());
			return false;
		}



		// Decodes and converts the source into the 16-bit PCM format the line was opened with.
		playableStream1 = AudioSystem.getAudioInputStream(format, audioInputStream);

		auline.start();
		while (!stopped) {

			int nBytesRead = 0;
			byte[] abData = new byte[EXTERNAL_BUFFER_SIZE];

			try {
				nBytesRead = playableStream1.read(abData, 0, abData.length);


				while (nBytesRead != -1 && !stopped) {
					// While paused, the chunk already read is kept, so playback resumes at the
					// same point; the line stays started and plays out what it already holds.
					if(paused) { Thread.sleep(50); continue; }
					// write blocks until the line has room, so this loop runs at playback speed.
					auline.write(abData, 0, nBytesRead);
					nBytesRead = playableStream1.read(abData, 0, abData.length);
				}

			} catch (Exception e) {
				System.err.println(e);
				// no reopen after an error: the line is closed and the thread ends
				stopped = true;
				auline.close();
				return false;
			} finally {
				// Also runs when the catch block returns; stopped is true by then, so nothing is
				// reopened.
				try {
					playableStream1.close();
					audioInputStream.close();
				} catch (IOException e) {
					System.err.println(e);
				}
				// reopen the main track so it loops
				if(!stopped){
					gotStream = false;
					tryCount = 0;
					while(!gotStream && tryCount < 20){
						try {

							audioInputStream = AudioSystem.getAudioInputStream(soundFile);
							gotStream = true;

						} catch (Exception e) {
							tryCount ++;
							System.out.println("Failed to get stream.  Retrying (Retries: " + tryCount + ")");
						}
					}



					if(!gotStream)
					{
						System.err.println("COULD NOT GET AUDIO STREAM.  MUSIC PLAYER CRASH");
						auline.close();
						return false;
					}
					playableStream1 = AudioSystem.getAudioInputStream(format, audioInputStream);
				}
			}



		}

		// Reached only after stopMusic sets the stop flag.
		auline.close();

		return true;
	}

	/**
	 * For a 44100 Hz stereo source the result is signed, little-endian, 4-byte frames at 44100
	 * frames per second.
	 */
	private AudioFormat getOutFormat(AudioFormat inFormat) {
		int ch = inFormat.getChannels();
		float rate = inFormat.getSampleRate();
		return new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, rate, 16, ch,
				ch * 2, rate, false);
	}

}
