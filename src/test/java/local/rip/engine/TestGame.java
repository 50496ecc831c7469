package local.rip.engine;

import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.JDialog;
import javax.swing.Timer;

import sun.misc.Unsafe;

/**
 * Test helper: builds the game's managers the way GameApp.gameInit joins them, without a window
 * or a game loop thread, and runs whole frames through GameApp.gameUpdate. Needs a display
 * (xvfb-run) and the data/ folder in the working directory.
 */
public class TestGame {
	private static GameApp app;

	/**
	 * StrTools.msgBox is modal: while this timer runs it closes such dialogs from the event thread
	 * and counts them, so a test fails instead of hanging.
	 */
	public static int dialogsClosed;
	public static final Timer dialogCloser = new Timer(100, e -> {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing()) {
				dialogsClosed++;
				w.dispose();
			}
	});

	/**
	 * Starts the game once per JVM and shows the title screen (event 100) each call.
	 */
	public static synchronized GameApp start() throws Exception {
		if (app == null) {
			GameApp.graphConfig = GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getDefaultScreenDevice().getDefaultConfiguration();
			GameApp.tempScreen = GameApp.graphConfig.createCompatibleImage(GameApp.CANVAS_WIDTH,
					GameApp.CANVAS_HEIGHT, Transparency.TRANSLUCENT);
			GameConfig.assignDefaultKeys();
			GameApp.rand = new java.util.Random(1);
			GameApp.gMan = new GraphicsManager();
			GameApp.musicPlayer = new MusicPlayer();
			GameApp.soundPlayer = new SoundPlayer();
			GameApp.scriptRunner = new ScriptRunner();
			GameApp.saveMan = new SaveManager();
			GameApp.guiMan = new GUI();
			GameApp.effectMan.initialize();
			NumObj.initialize();
			GameApp.saves = new SaveFile[4];
			for (int i = 0; i < 4; i++)
				GameApp.saves[i] = GameApp.saveMan.loadSave(i + 1);
			GameConfig.doConfig();
			Field f = Unsafe.class.getDeclaredField("theUnsafe");
			f.setAccessible(true);
			app = (GameApp) ((Unsafe) f.get(null)).allocateInstance(GameApp.class);
		}
		GameApp.key_buf = GameApp.key_prev = 0;
		GameApp.startTitleScreen();
		return app;
	}

	/**
	 * Runs n frames with the given key bits held.
	 */
	public static void frames(int n, int keysHeld) {
		for (int i = 0; i < n; i++) {
			GameApp.key_buf = keysHeld;
			app.gameUpdate();
		}
		GameApp.key_buf = 0;
	}

	/**
	 * Presses and releases the given key bits (two frames).
	 */
	public static void press(int keys) {
		frames(1, keys);
		frames(1, 0);
	}

	/**
	 * Runs frames with no key held until done is true, or fails after limit frames.
	 */
	public static void until(java.util.function.BooleanSupplier done, int limit) {
		for (int i = 0; i < limit; i++) {
			if (done.getAsBoolean())
				return;
			frames(1, 0);
		}
		if (!done.getAsBoolean())
			throw new AssertionError("condition not reached in " + limit + " frames");
	}
}
