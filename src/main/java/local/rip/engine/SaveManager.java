/*
 * Builds or refreshes the SaveFile for a slot from the live GameApp state, then serializes it to a
 * per-user directory; loadSave reads a file back by number and returns null on any load failure.
 * Slot indexes and file numbers differ by one: save(0) stores save number 1 and writes mst_1.sav,
 * which loadSave(1) reads.
 */
package local.rip.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class SaveManager {

	public void save(int saveNumber) {
		// Set which character we are playing
		byte currentPlayer = 0;
		// If the active character is neither type, currentPlayer stays 0.
		if (GameApp.pc instanceof RipPC) {
			currentPlayer = SaveFile.RipPlayer;
		} else if (GameApp.pc instanceof RisaPC) {
			currentPlayer = SaveFile.RisaPlayer;
		}

		// Make/Overwrite SaveFile
		if (GameApp.saves[saveNumber] == null) {
			GameApp.saves[saveNumber] = new SaveFile(GameApp.ripPc,
					GameApp.risaPc, currentPlayer,
					GameApp.musicPlayer.getCurrentSongNum(),
					GameApp.currentMap.getMapNum(), saveNumber + 1,
					GameApp.scriptFlags.clone(),
					(Vector<Integer>) GameApp.inventory.getItems().clone(),
					(Vector<Integer>) GameApp.inventory.getNotes().clone(),
					GameApp.inventory.weaponBooks);
		} else {
			GameApp.saves[saveNumber].overwriteSave(GameApp.ripPc,
					GameApp.risaPc, currentPlayer,
					GameApp.musicPlayer.getCurrentSongNum(),
					GameApp.currentMap.getMapNum(), saveNumber + 1,
					GameApp.scriptFlags.clone(),
					(Vector<Integer>) GameApp.inventory.getItems().clone(),
					(Vector<Integer>) GameApp.inventory.getNotes().clone(),
					GameApp.inventory.weaponBooks);
		}

		// Write SaveFile To Disk
		writeSave(GameApp.saves[saveNumber]);
	}

	/**
	 * Picks a per-user base directory by OS name, appends "rip" and a trailing separator, and
	 * creates it on each call. On Linux with XDG_CONFIG_HOME unset and HOME set to /home/u it
	 * returns /home/u/.config/rip/. An unknown OS gives an empty prefix, so file names resolve
	 * against the working directory.
	 */
	public static String getSaveDirectory() {
		String path = null;
		String os = System.getProperty("os.name");
		if (os.startsWith("Windows")) {
			path = System.getenv("APPDATA");
		} else if (os.equals("Linux")) {
			path = System.getenv("XDG_CONFIG_HOME");
			if (path == null) {
				path = System.getenv("HOME") + "/.config";
			}
		} else if (os.equals("Mac OS X")) {
			path = System.getenv("HOME") + "/Library/Application Support";
		} else {
			// Unknown OS: no dedicated save directory
			return new String();
		}

		String directory = new String(path + File.separator + "rip"
				+ File.separator);
		File makeDirs = new File(directory);
		makeDirs.mkdirs();

		return directory;
	}

	/**
	 * Returns false, after printing the stack trace, on any exception from opening or writing the
	 * file.
	 */
	public boolean writeSave(SaveFile s) {
		try (FileOutputStream fout = new FileOutputStream(getSaveDirectory()
					+ "mst_" + s.getSaveNumber() + ".sav");
				ObjectOutputStream oos = new ObjectOutputStream(fout)) {
			oos.writeObject(s);
			oos.close();
			fout.close();

			System.out.println("SaveFile Written");
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * saveNum is the 1-based number used in the file name. Returns null when the file is missing,
	 * when reading fails (SaveFile.readObject reports all its failures as IOException) or when a
	 * class cannot be found.
	 */
	public SaveFile loadSave(int saveNum) {
		SaveFile s = null;

		try (FileInputStream fin = new FileInputStream(getSaveDirectory()
					+ "mst_" + saveNum + ".sav");
				ObjectInputStream ois = new ObjectInputStream(fin)) {
			s = (SaveFile) ois.readObject();

			System.out.println("SaveFile Loaded");
		} catch (FileNotFoundException e) {
			System.out.println("SaveFile Not Found: " + saveNum);
			s = null;
		} catch (IOException e) {
			e.printStackTrace();
			s = null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			s = null;
		}

		return s;
	}

}
