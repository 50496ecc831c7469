package local.rip.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SoundPlayerTest {
	private SoundPlayer sounds;
	private SourceDataLine[] lines;
	private float volume;
	private final AtomicInteger written = new AtomicInteger();

	@Before
	public void setUp() throws Exception {
		TestGame.start();
		sounds = GameApp.soundPlayer;
		lines = sounds.lines;
		volume = SoundPlayer.volume;
		sounds.lines = new SourceDataLine[SoundPlayer.SOUNDCHANNELS];
	}

	@After
	public void tearDown() {
		sounds.lines = lines;
		SoundPlayer.volume = volume;
	}

	/** Channel lines that take every write, with the gain (-80 to 6 dB) and mute controls. */
	private void workingLines() {
		// These are anonymous subclasses because the constructors of these controls are protected.
		FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80, 6, 1, -1, 0, "dB") {};
		BooleanControl mute = new BooleanControl(BooleanControl.Type.MUTE, false) {};
		// One proxy serves every channel. getControl returns gain or mute, write adds its length
		// argument to written and reports every byte taken, and any other call returns null.
		Arrays.fill(sounds.lines, Proxy.newProxyInstance(SourceDataLine.class.getClassLoader(),
				new Class<?>[] {SourceDataLine.class}, (line, method, args) -> {
					if (method.getName().equals("getControl"))
						return args[0] == FloatControl.Type.MASTER_GAIN ? gain : mute;
					if (!method.getName().equals("write"))
						return null;
					written.addAndGet((Integer)args[2]);
					return args[2];
				}));
	}

	private void play(int sound) throws InterruptedException {
		GameApp.gameState &= ~0x8000;
		sounds.playSound(sound);
		sounds.soundAI();
		Thread.sleep(100);
	}

	private void assertPlays(int sound) throws InterruptedException {
		workingLines();
		play(sound);
		// Polls up to 50 times, 20 ms apart (one second in all), for the first write.
		for (int i = 0; i < 50 && written.get() == 0; i++)
			Thread.sleep(20);
		assertTrue("sound " + sound + " written", written.get() > 0);
	}

	@Test
	public void aSoundThatFailsFreesItsChannelAndPlaysAgainLater() throws Exception {
		Field f = SoundPlayer.class.getDeclaredField("soundChannels");
		f.setAccessible(true);
		// This is the array itself, so it shows each channel's busy flag as the player changes it.
		boolean[] channels = (boolean[]) f.get(sounds);
		// One more sound than there are channels, one batch each; every one throws on its line.
		for (int n = 1; n <= SoundPlayer.SOUNDCHANNELS + 1; n++)
			play(n);
		Thread.sleep(200);
		for (int i = 0; i < SoundPlayer.SOUNDCHANNELS; i++)
			assertFalse("channel " + i, channels[i]);
		// A channel freed after failures plays again once its line works.
		assertPlays(1);
	}

	@Test
	public void soundsPlayAtVolumeZero() throws Exception {
		SoundPlayer.volume = 0;
		assertPlays(20);
	}
}
