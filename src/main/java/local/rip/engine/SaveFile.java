/*
 * Captures a snapshot of the game state and serializes it in a hand-written stream format. The
 * snapshot holds both player characters, the song, the map, the script flags, the inventory lists,
 * the weapon books, the current map's mirrors, a timestamp and a 48x48 icon. Construction and
 * re-saving both run through overwriteSave, so one slot object can be refreshed in place. The
 * getters rebuild fresh player objects from the stored snapshots and return copies of the item and
 * note lists and of the flags, so a loaded game cannot alter the save it came from.
 */
package local.rip.engine;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;

public class SaveFile implements Serializable {
	private static final long serialVersionUID = -512551544102460101L;

	/**
	 * Values stored in currentPlayerType; a 0 means the active character was neither kind, which
	 * is the value SaveManager.save leaves in that case.
	 */
	static final byte RipPlayer = 1;
	static final byte RisaPlayer = 2;

	private byte currentPlayerType;
	private SavedPlayer ripPc;
	private SavedPlayer risaPc;
	private int songID;
	private int mapNum;
	private int saveNumber = 1;
	private Flags flags;
	private Vector<Integer> items;
	private Vector<Integer> notes;
	private int weaponBooks;
	private Vector<Rectangle> mirrors;
	private boolean hasMirror;	
	private Vector<Integer> mirrorDirs;
	private Date date;
	private BufferedImage saveIcon;

	public SaveFile(RipPC rip, RisaPC risa, byte playerType, int song,
			int currentMapNum, int saveNum, Flags f, Vector<Integer> items,
			Vector<Integer> notes, int weapBooks) {
		overwriteSave(rip, risa, playerType, song, currentMapNum, saveNum,
				f, items, notes, weapBooks);
	}

	public void overwriteSave(RipPC rip, RisaPC risa, byte playerType, int song,
			int currentMapNum, int saveNum, Flags f, Vector<Integer> items,
			Vector<Integer> notes, int weapBooks) {
		ripPc = new SavedPlayer(rip);
		risaPc = new SavedPlayer(risa);
		currentPlayerType = playerType;
		songID = song;
		mapNum = currentMapNum;
		saveNumber = saveNum;
		flags = f;
		// A new image is allocated on every save; its Graphics2D is handed to copySaveIcon at the
		// end of this method to draw into it.
		saveIcon = new BufferedImage(48, 48,
				BufferedImage.TYPE_3BYTE_BGR);
		this.items = items;
		this.notes = notes;
		this.weaponBooks = weapBooks;		
		mirrors = GameApp.currentMap.getMirrors();
		// hasMirror is derived from the mirror count: two mirrors give true, none give false.
		if (mirrors.size() > 0) {
			hasMirror = true;
		} else {
			hasMirror = false;
		}
			
		mirrorDirs = GameApp.currentMap.getMirrorDirs();
		date = new Date();
		Graphics2D g = (Graphics2D)saveIcon.getGraphics();		
		GameApp.gMan.copySaveIcon(g);
	}

	public int getSaveNumber() {
		return saveNumber;
	}

	public RipPC getRip() {
		return ripPc.makeRip();
	}

	public RisaPC getRisa() {
		return risaPc.makeRisa();
	}

	public byte getCurrentPlayerType() {
		return currentPlayerType;
	}

	/**
	 * The HP figures come from the Rip snapshot whatever currentPlayerType holds.
	 */
	public int getPlayerCurrentHP() {
		return ripPc.currentHP;
	}

	public int getPlayerMaxHP() {
		return ripPc.maxHP;
	}

	public int getMapNum() {
		return mapNum;
	}

	public int getSongID() {
		return songID;
	}

	public Vector<Integer> getItems() {
		// Vector.clone is a shallow copy, so the caller can add or remove entries without touching
		// the saved list.
		return (Vector<Integer>)items.clone();
	}

	public Vector<Integer> getNotes() {
		return (Vector<Integer>)notes.clone();
	}

	public int getBooks() {
		return weaponBooks;
	}

	public Flags getFlags() {
		return flags.clone();
	}

	public BufferedImage getIcon() {
		return saveIcon;
	}

	public Date getDate() {
		return date;
	}
	
	public boolean hasMirror() {
		return hasMirror;
	}
	
	public Vector<Rectangle> getMirrors() {
		return mirrors;
	}
	
	public Vector<Integer> getMirrorDirs() {
		return mirrorDirs;
	}

	/**
	 * Fields are written by hand, without defaultWriteObject, behind a leading copy of
	 * serialVersionUID. readObject must read them back in exactly this order, so reordering,
	 * adding or removing a step makes existing save files unreadable.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Version
		out.writeLong(serialVersionUID);

		out.writeObject(ripPc);
		out.writeObject(risaPc);
		out.writeByte(currentPlayerType);
		out.writeInt(songID);
		out.writeInt(mapNum);
		out.writeInt(saveNumber);
		out.writeObject(flags);
		out.writeObject(items);
		out.writeObject(notes);
		out.writeInt(weaponBooks);
		out.writeObject(mirrors);
		out.writeBoolean(hasMirror);
		out.writeObject(mirrorDirs);
		out.writeObject(date);
		// BufferedImage is not Serializable, so the icon is PNG-encoded last, straight onto the
		// object stream.
		ImageIO.write(saveIcon, "png", out);
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		try {		
			long version = in.readLong();
			// A save whose leading long differs from this class's serialVersionUID is rejected
			// before any field is read.
			if (version == serialVersionUID) {
				ripPc = (SavedPlayer) in.readObject();
				risaPc = (SavedPlayer) in.readObject();
				currentPlayerType = in.readByte();
				songID = in.readInt();
				mapNum = in.readInt();
				saveNumber = in.readInt();
				flags = (Flags) in.readObject();
				items = (Vector<Integer>) in.readObject();
				notes = (Vector<Integer>) in.readObject();
				weaponBooks = in.readInt();
				mirrors = (Vector<Rectangle>)in.readObject();
				hasMirror = in.readBoolean();
				mirrorDirs = (Vector<Integer>)in.readObject();
				date = (Date) in.readObject();
				saveIcon = ImageIO.read(in);
			} else {
				throw new IOException("Bad Save, wrong version.");
			}
		} catch (Exception e) {
			System.out.println("Error loading save");
			throw new IOException("Error loading save");
		}
	}
}
