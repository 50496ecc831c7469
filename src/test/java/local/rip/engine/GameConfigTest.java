/*
 * Checks GameConfig's key table and config file inside a started game: the default bindings and
 * their names, key setting through the options-screen logic, and a save and load round trip of
 * keys and volumes. The @After step deletes the config file and puts back the default keys and
 * both volumes at 100, so each test starts from the same state whatever the previous one changed.
 */
package local.rip.engine;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.After;
import org.junit.Test;

public class GameConfigTest {
	private static final File configFile = new File(SaveManager.getSaveDirectory(), "config.cfg");

	@After
	public void restoreDefaults() {
		configFile.delete();
		GameConfig.assignDefaultKeys();
		GameApp.musicPlayer.visibleVolume = 100;
		SoundPlayer.volume = 100;
	}

	@Test
	public void defaultKeysAndNames() throws Exception {
		TestGame.start();
		GameConfig.assignDefaultKeys();
		int[] vks = { KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_A,
				KeyEvent.VK_Z, KeyEvent.VK_X, KeyEvent.VK_C, KeyEvent.VK_S, KeyEvent.VK_0, KeyEvent.VK_5 };
		int[] bits = { GameApp.KEY_UP, GameApp.KEY_DOWN, GameApp.KEY_LEFT, GameApp.KEY_RIGHT, GameApp.KEY_RUN,
				GameApp.KEY_JUMP, GameApp.KEY_USE, GameApp.KEY_MENU, GameApp.KEY_INTERACT, GameApp.KEY_0, GameApp.KEY_5 };
		for (int i = 0; i < vks.length; i++)
			assertEquals(bits[i], GameConfig.getKeyAssigned(vks[i]));
		// Escape is refused by getKeyAssignIndex, and VK_ALT_GRAPH's code is far above 255, past
		// the 256-entry table, so both lookups give 0.
		assertEquals(0, GameConfig.getKeyAssigned(KeyEvent.VK_ESCAPE));
		assertEquals(0, GameConfig.getKeyAssigned(KeyEvent.VK_ALT_GRAPH));
		// getKeyNameFromIDNumb goes through GUI.keySets, so this expects option indexes 0 to 8 to
		// be the actions bound above, in this order.
		String[] names = { "Up", "Down", "Left", "Right", "A", "Z", "X", "C", "S" };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], GameConfig.getKeyNameFromIDNumb(i));
	}

	@Test
	public void setKeysOnOptionsScreen() throws Exception {
		TestGame.start();
		GUI gui = GameApp.guiMan;
		// Runs the options logic on entry 2 with input bit 0x10; the checks after it show key
		// setting has begun with the table cleared.
		gui.optionsMenuIndex = 2;
		GameApp.key_pressed = 0x10;
		gui.optionsMenuLogic();
		assertEquals(0, GameConfig.getKeyAssigned(KeyEvent.VK_Z));
		assertEquals("", GameConfig.getKeyName(GameApp.KEY_JUMP));

		gui.keySetLogic(KeyEvent.VK_W);
		// Only the first W is taken: the second is already bound, and Escape and F11 have no slot,
		// so keySetIndex stays at 1.
		gui.keySetLogic(KeyEvent.VK_W); // taken
		gui.keySetLogic(KeyEvent.VK_ESCAPE); // can't be assigned
		gui.keySetLogic(KeyEvent.VK_F11);
		assertEquals(1, gui.keySetIndex);
		// Eight more keys fill the remaining actions; after the last the 0x800 state bit must be
		// off, and Up stays unbound because W took its action.
		int[] rest = { KeyEvent.VK_S, KeyEvent.VK_A, KeyEvent.VK_D, KeyEvent.VK_SHIFT, KeyEvent.VK_SPACE,
				KeyEvent.VK_J, KeyEvent.VK_I, KeyEvent.VK_E };
		for (int vk : rest)
			gui.keySetLogic(vk);
		assertEquals(0, GameApp.gameState & 0x800);
		assertEquals(GameApp.KEY_UP, GameConfig.getKeyAssigned(KeyEvent.VK_W));
		assertEquals(GameApp.KEY_JUMP, GameConfig.getKeyAssigned(KeyEvent.VK_SPACE));
		assertEquals("Shift", GameConfig.getKeyName(GameApp.KEY_RUN));
		assertEquals(0, GameConfig.getKeyAssigned(KeyEvent.VK_UP));
	}

	@Test
	public void configSavedAndReadBack() throws Exception {
		TestGame.start();
		// With no file, doConfig keeps the defaults, so Z still holds jump and the music volume is
		// 100.
		configFile.delete();
		GameConfig.doConfig();
		assertEquals(GameApp.KEY_JUMP, GameConfig.getKeyAssigned(KeyEvent.VK_Z));
		assertEquals(100, GameApp.musicPlayer.visibleVolume);

		GameConfig.clearAllKeys();
		GameConfig.assignKey(KeyEvent.VK_Q, GameApp.KEY_JUMP);
		GameApp.musicPlayer.visibleVolume = 40;
		SoundPlayer.volume = 62;
		// saveConfigFile stores SoundPlayer.volume cast to int, so a whole value such as 62 reads
		// back exactly, which the zero delta below relies on.
		GameConfig.saveConfigFile();
		// Overwrites the saved values in memory first, so the checks after doConfig can only pass
		// with what the file held.
		GameConfig.assignDefaultKeys();
		GameApp.musicPlayer.visibleVolume = 100;
		SoundPlayer.volume = 100;

		GameConfig.doConfig();
		assertEquals(GameApp.KEY_JUMP, GameConfig.getKeyAssigned(KeyEvent.VK_Q));
		assertEquals(0, GameConfig.getKeyAssigned(KeyEvent.VK_Z));
		assertEquals(40, GameApp.musicPlayer.visibleVolume);
		assertEquals(62, SoundPlayer.volume, 0);
	}
}
