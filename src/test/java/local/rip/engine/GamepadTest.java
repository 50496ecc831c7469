package local.rip.engine;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

/**
 * GameApp's own controller path (tryToGetController, then pollController inside gameUpdate) reads
 * the stand-in gamepad of stubs/ and turns its buttons, stick and hat into the game's key bits.
 */
public class GamepadTest {
	@Test
	public void padValuesBecomeKeyBits() throws Exception {
		File pad = File.createTempFile("pad", ".txt");
		System.setProperty("jinput.plugins", "local.rip.stubs.FileGamepadEnvironment");
		System.setProperty("jinput.useDefaultPlugin", "false");
		System.setProperty("gamepad.file", pad.getPath());
		GameApp app = TestGame.start();
		// allocateInstance skipped the field initialiser hasFocus = true; without focus nothing is polled
		Field focus = GameApp.class.getDeclaredField("hasFocus");
		focus.setAccessible(true);
		focus.setBoolean(app, true);
		app.tryToGetController();

		// hat up-right
		Files.writeString(pad.toPath(), "pov=0.375\n");
		TestGame.frames(1, 0);
		assertEquals(GameApp.KEY_UP | GameApp.KEY_RIGHT, GameApp.key_prev);

		// every button, stick left and down; the pad replaces the keyboard
		Files.writeString(pad.toPath(), "0=1\n2=1\n3=1\n4=1\n5=1\n7=1\nx=-1\ny=0.5\n");
		TestGame.frames(1, GameApp.KEY_SWITCH);
		assertEquals(GameApp.KEY_JUMP | GameApp.KEY_USE | GameApp.KEY_INTERACT | GameApp.KEY_MENU
				| GameApp.KEY_RUN | GameApp.KEY_ESC | GameApp.KEY_LEFT | GameApp.KEY_DOWN, GameApp.key_prev);

		// stick within 0.125 of centre counts as released: the keyboard is back
		Files.writeString(pad.toPath(), "x=0.1\n");
		TestGame.frames(1, GameApp.KEY_SWITCH);
		assertEquals(GameApp.KEY_SWITCH, GameApp.key_prev);
		pad.delete();
	}
}
