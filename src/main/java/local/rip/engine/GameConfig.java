package local.rip.engine;

import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Key assignment and the saved config (keys and volumes).
 * 
 * The key table is indexed by the key code and holds the input bit of that key (0 for none).
 * Every key code from 1 to 255 can be assigned, except Escape and F11, which GameApp handles itself.
 */
public class GameConfig {
	private static final String configFileName = "config.cfg";

	private static int keys[] = new int[256];

	public static void assignDefaultKeys() {
		clearAllKeys();
		assignKey(KeyEvent.VK_UP, GameApp.KEY_UP);
		assignKey(KeyEvent.VK_DOWN, GameApp.KEY_DOWN);
		assignKey(KeyEvent.VK_LEFT, GameApp.KEY_LEFT);
		assignKey(KeyEvent.VK_RIGHT, GameApp.KEY_RIGHT);
		assignKey(KeyEvent.VK_A, GameApp.KEY_RUN);
		assignKey(KeyEvent.VK_Z, GameApp.KEY_JUMP);
		assignKey(KeyEvent.VK_X, GameApp.KEY_USE);
		assignKey(KeyEvent.VK_C, GameApp.KEY_MENU);
		assignKey(KeyEvent.VK_S, GameApp.KEY_INTERACT);
		assignKey(KeyEvent.VK_0, GameApp.KEY_0);
		assignKey(KeyEvent.VK_1, GameApp.KEY_1);
		assignKey(KeyEvent.VK_2, GameApp.KEY_2);
		assignKey(KeyEvent.VK_3, GameApp.KEY_3);
		assignKey(KeyEvent.VK_4, GameApp.KEY_4);
		assignKey(KeyEvent.VK_5, GameApp.KEY_5);
	}

	/**
	 * Applies the config file's keys and volumes; without a file the defaults stay.
	 */
	public static void doConfig() {
		try (FileInputStream fin = new FileInputStream(SaveManager.getSaveDirectory()
					+ configFileName);
				ObjectInputStream ois = new ObjectInputStream(fin)) {
			ConfigFile c = (ConfigFile) ois.readObject();

			keys = c.getKeys();
			GameApp.musicPlayer.visibleVolume = c.getBgmVolume();
			GameApp.musicPlayer.setVolume();
			SoundPlayer.volume = c.getSfxVolume();

			System.out.println("Config Loaded");
		} catch (FileNotFoundException e) {
			System.out.println("Config Not Found");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static int getKeyAssigned(int vk) {
		int index = getKeyAssignIndex(vk);
		if (index == -1)
			return 0;
		return keys[index];
	}

	public static int getKeyAssignIndex(int vk) {
		if (vk <= 0 || vk >= keys.length || vk == KeyEvent.VK_ESCAPE || vk == KeyEvent.VK_F11)
			return -1;
		return vk;
	}

	public static void assignKey(int vk, int bit) {
		keys[getKeyAssignIndex(vk)] = bit;
	}

	public static void clearAllKeys() {
		keys = new int[keys.length];
	}

	public static void saveConfigFile() {
		try (FileOutputStream fout = new FileOutputStream(SaveManager.getSaveDirectory()
					+ configFileName);
				ObjectOutputStream oos = new ObjectOutputStream(fout)) {
			oos.writeObject(new ConfigFile(keys, GameApp.musicPlayer.visibleVolume,
					(int) SoundPlayer.volume));
			oos.close();
			fout.close();

			System.out.println("Config Written");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The name of the key holding the bit, or an empty string if no key holds it.
	 */
	public static String getKeyName(int bit) {
		for (int vk = 0; vk < keys.length; vk++) {
			if (keys[vk] == bit)
				return KeyEvent.getKeyText(vk);
		}
		return "";
	}

	/**
	 * id indexes GUI.keySets, the actions of the options screen.
	 */
	public static String getKeyNameFromIDNumb(int id) {
		return getKeyName(GUI.keySets[id]);
	}
}
