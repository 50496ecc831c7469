/*
 * Holds the state and routines for the game's interface: the dialogue text box, the HUD and boss
 * bar, and the title, escape, options, key-binding, save/load, inventory and notes screens. gui_AI
 * advances the frame timers, and it must run once per frame for the scroll, fade, blink and HP
 * easing to move. The *Logic methods read the GameApp.key_pressed and key_held bit masks and
 * return a code or a boolean that tells the caller whether the screen is done. Some of them also
 * change GameApp.gameState flags directly. The draw* methods render from that same state.
 * textBoxStrings is shared: dialogue text goes in through addText, and populateNotesList rebuilds
 * the same list as the notes index.
 */
package local.rip.engine;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Vector;

import local.rip.entity.Entity;

public class GUI {

	/**
	 * Size of the off-screen image that renderText draws into. At 12 px per line the 48 px height
	 * holds four lines, which is why scrolling starts after the fourth line.
	 */
	private final int textBuffX = 280;// Setup buffers for text box
	private final int textBuffY = 48;

	/**
	 * Pixel spacing between text lines. It is also the size of the scroll offset set by nodLogic
	 * and addText, which gui_AI eases back to 0 at 3 px per tick, so one scroll step animates over
	 * four ticks.
	 */
	private final int textLineBreak = 12;

	// Key assign strings for options screen
	static final String[] keySetStrings  = {"Up", "Down", "Left", "Right", "Run", "Jump/OK", "Attack/Cancel", "Inventory", "Investigate"};
	/**
	 * Each value is the input bit for the label at the same index in keySetStrings.
	 */
	static final int[] keySets = {GameApp.KEY_UP, GameApp.KEY_DOWN, GameApp.KEY_LEFT, GameApp.KEY_RIGHT, GameApp.KEY_RUN, GameApp.KEY_JUMP, GameApp.KEY_USE, GameApp.KEY_MENU, GameApp.KEY_INTERACT};
	/**
	 * Size of one save-slot panel. The header bar above the slots uses the same width.
	 */
	static final int SAVE_WIDTH = 370, SAVE_HEIGHT = 60;
	/**
	 * Tab indexes from left to right. inventorySelectIndex wraps within 0..2 and skips INV_NOTES
	 * while the notes list is empty.
	 */
	static final int INV_OPTIONS = 0, INV_ITEMS = 1, INV_NOTES = 2;
	/**
	 * Which inventory row has focus. Y_READING_NOTE is set only once a note has been opened from
	 * the notes list.
	 */
	static final int Y_TABS = 0, Y_ITEMS = 1, Y_NOTES = 2, Y_READING_NOTE = 3;
	/**
	 * Initial focus is the items tab and the items row, the same values openInventory restores.
	 */
	int inventorySelectIndex = INV_ITEMS;
	int inventoryYIndex = Y_ITEMS;
	/**
	 * Page count of the note being read. Both idleNotesLogic and drawNotes use notesPages - 1 as
	 * the last reachable page.
	 */
	public int notesPages;
	/**
	 * Row on the current notes-list page, kept within 0..getMaxNotesIndex().
	 */
	int notesSelectIndex = 0;
	/**
	 * Countdown for auto-repeat while Up or Down is held in the notes list. It is refilled to
	 * NOTES_TIMER * 2 on a fresh press and to NOTES_TIMER after each repeat.
	 */
	int notesIndexTimer = 0;
	static final int NOTES_TIMER = 5;
	/**
	 * Alpha for the notes text. It is reset to 0 on every page change, and gui_AI raises it by 8
	 * per tick up to 255, so a fade-in takes 32 ticks.
	 */
	int notesFadeTimer = 0;
	/**
	 * Means the list page while inventoryYIndex is Y_NOTES, and the page within the open note
	 * while it is Y_READING_NOTE.
	 */
	int currentNotesPage = 0;
	/**
	 * Absolute index into inventory.notes of the open note. It is used to restore the list page
	 * and row when the note is closed.
	 */
	int currentNoteIndex = 0;

	final int HUD_X = 20;
	/**
	 * Horizontal slide offset for the item strip. Each move adds or subtracts 60, and gui_AI
	 * shrinks it by a fifth per tick back toward 0.
	 */
	int inventoryXOff = 0;
	/**
	 * saveScreenIndex is shared by the save and load screens, so both open on the slot last used.
	 */
	int saveScreenXOff = 0, saveScreenIndex = 0;
	int titleScreenIndex = 0;
	int choiceIndex = 0;
	int escMenuIndex = 0;
	int optionsMenuIndex = 0;
	/**
	 * -1 while no key is being bound. During binding it is the index into keySets of the action
	 * waiting for a key, and drawKeySetMenu highlights that entry.
	 */
	int keySetIndex = -1;
	int textTimer = 0;

	final int HUD_Y = 20; // HUD positions
	final int WEAP_ANI_LENGTH = 15;

	byte currentWeapon;
	byte oldWeapon;
	/**
	 * Counts down from WEAP_ANI_LENGTH after switchWeap.
	 */
	int weaponAniTimer = 0; // weapon animation
	/**
	 * Follows the player's real HP by one point every third tick, so the HUD bar slides rather
	 * than jumps.
	 */
	int dispHP = 0; // The HP currently displayed in the HUD
	/**
	 * Cell index in the item sheet, which is laid out ten 40 px cells per row. Only values >= 0
	 * are drawn.
	 */
	int itemIcon = -1; // Item icon to be drawn in the text box

	public int textBoxX = 10;// x position of text box
	public int textBoxY = 180;// y position of text box
	public int textBoxWidth = 300; // x size of text box
	/**
	 * The same default color is restored by openTextBox, openCustomTextBox and closeTextBox.
	 */
	private Color textBoxColor = new Color(0,0,10,210); // Color of text box
	BufferedImage textBuffer; // Text Buffer

	Graphics2D textGraphics; // Graphics for the text buffer
	/**
	 * One entry per line. The last entry is the line addText is appending to. The constructor and
	 * clearText keep at least one entry so that index textCurrentLine is valid.
	 */
	public Vector<String> textBoxStrings;// Actual strings that make up the text
	// to display
	public int textCurrentLine = 0; // Current line in the text
	/**
	 * Pixel offset for the scroll animation. It is negative after a new line or a scroll down,
	 * positive after a scroll up, and 0 when at rest.
	 */
	public int textYOff = 0;// Y offset for the text effect

	/**
	 * Cycles 0..39. It drives the arrow bob and blink, the HP-bar update cadence and the boss-bar
	 * animation frame.
	 */
	private int nodTimer = 0; // Nod arrows timer to display

	/**
	 * Counts down from 150 after showMapName. The name is drawn while it is above 0.
	 */
	private int mapNameTimer = 0;// time-out for the map name display when a new
	// area is loaded

	public boolean displayChoice = false;
	public boolean displayNodButtons = false;
	public boolean textBoxVisible = false;// Is the textbox being used?
	/** Is the notes screen being displayed? */
	public boolean notesVisible = false;// Is the notes screen being displayed?
	public boolean showFacePic1 = false;// Should the face picture #1 or #2 be
	public boolean showFacePic2 = false;// displayed?

	/**
	 * Boss bar state. bossDispHP moves toward boss.currentHP by bossHPincrement per tick, and
	 * showBossHP gates drawing in drawHUD.
	 */
	private int bossMaxHP = 0;
	private int bossDispHP = 0;
	private int bossHPincrement = 1;
	private Entity boss = null;
	private boolean showBossHP = false;

	SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy, HH:mm:ss");

	/**
	 * Builds the transparent ARGB text buffer and seeds textBoxStrings.
	 */
	GUI() {
		textBuffer = new BufferedImage(textBuffX, textBuffY, BufferedImage.TYPE_INT_ARGB);
		textGraphics = (Graphics2D) textBuffer.getGraphics();
		// A fully transparent background makes clearRect in renderText leave transparent pixels,
		// so only the glyphs are drawn over the box.
		textGraphics.setBackground(new Color(0, 0, 0, 0));

		textBoxStrings = new Vector<String>(4);
		// Seeds one empty line so addText's set(textCurrentLine, ...) has an element at index 0.
		textBoxStrings.addElement(new String(""));

		try {
			// Loads a TrueType font from the data directory at 10 pt. On any failure the stack
			// trace is printed and the font is left as it was.
			Font custFont = Font.createFont(Font.TRUETYPE_FONT, new File("data/st01r.ttf"));
			custFont = custFont.deriveFont(Font.PLAIN, 10.0f);
			textGraphics.setFont(custFont);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		textGraphics.setFont(null);

	}

	/**
	 * Records both weapons and restarts the swap animation. gui_AI then counts weaponAniTimer down
	 * to 0.
	 */
	public void switchWeap(byte curWeap, byte oldWeap) {
		currentWeapon = curWeap;
		oldWeapon = oldWeap;
		weaponAniTimer = WEAP_ANI_LENGTH;
	}

	/**
	 * Per-tick update of every timer and eased value. Drawing code reads these, so nothing here
	 * renders.
	 */
	public void gui_AI() {

		if (weaponAniTimer > 0) {
			weaponAniTimer--;
		}

		if (mapNameTimer > 0) {
			mapNameTimer--;
		}

		// Wraps at 40 so nodTimer / 20 alternates between 0 and 1 every 20 ticks, which gives the
		// arrow bob and blink.
		nodTimer++;
		if (nodTimer >= 40) {
			nodTimer = 0;
		}

		// The second check clamps the overshoot: 248 + 8 = 256 becomes 255, a valid alpha.
		if (notesFadeTimer < 255) {
			notesFadeTimer += 8;
		}
		if (notesFadeTimer > 255) {
			notesFadeTimer = 255;
		}

		// Moves textYOff 3 px toward 0 from either side without crossing it, for example -12, -9,
		// -6, -3, 0.
		if (textYOff < 0) {
			textYOff += 3;
			if (textYOff > 0)
				textYOff = 0;

		} else {
			textYOff -= 3;
			if (textYOff < 0)
				textYOff = 0;
		}

		// Integer decay toward 0. For example 60 goes 48, 38, 30, 24 and so on, and small values
		// such as 1 or -1 truncate to 0.
		inventoryXOff = inventoryXOff * 4 / 5;

		// Runs only on ticks where nodTimer is a multiple of 3, so the HP display changes by one
		// point per three ticks.
		if (nodTimer % 3 == 0) {
			if (dispHP < GameApp.pc.getCurrentHP())
				dispHP++;
			else if (dispHP > GameApp.pc.getCurrentHP() && dispHP > 0)
				dispHP--;
		}
		if (boss != null) {
			// Snaps when the gap is smaller than one step, so the displayed value lands exactly
			// instead of oscillating around the target.
			if (Math.abs(bossDispHP - boss.currentHP) < bossHPincrement) {
				bossDispHP = boss.currentHP;
			} else if (bossDispHP < boss.currentHP) {
				bossDispHP += bossHPincrement;
			} else if (bossDispHP > boss.currentHP && bossDispHP > 0) {
				bossDispHP -= bossHPincrement;
			}
		}

	}

	/**
	 * Handles input while dialogue is shown. It returns true only when A or X is pressed on the
	 * last line, and false otherwise. Scrolling is accepted only when textYOff is 0, so each step
	 * finishes its animation before the next one starts. Scrolling up requires more than four
	 * lines, because the first four fit without scrolling.
	 */
	public boolean nodLogic() {

		// Scroll up
		if (textYOff == 0 && textCurrentLine > 3 && (GameApp.key_held & GameApp.KEY_UP) != 0) {
			textCurrentLine--;
			textYOff = textLineBreak;
		}
		// Scrolling down stops at the last line, which is the line addText writes to.
		if (textYOff == 0 && textCurrentLine < textBoxStrings.size() - 1 && (GameApp.key_held & GameApp.KEY_DOWN) != 0) {
			textCurrentLine++;
			textYOff = -textLineBreak;
		}

		// A or X button

		if ((GameApp.key_pressed & (GameApp.KEY_JUMP | GameApp.KEY_USE)) != 0) {
			// The first confirm press before the last line skips straight to it. A second press on
			// the last line ends the box.
			if (textCurrentLine == textBoxStrings.size() - 1) {
				// Clears the press so the caller does not see the same confirm again this frame.
				GameApp.key_pressed = 0;
				return true;
			} else {
				textCurrentLine = textBoxStrings.size() - 1;
				textYOff = 0;
			}
		}

		displayNodButtons = true;

		return false;
	}

	/**
	 * Moves choiceIndex through start..numOfChoices-1 and returns the confirmed index, or -1 while
	 * undecided. For example, with start 1 and numOfChoices 3, Up from 1 wraps to 2 and Down from
	 * 2 wraps to 1. choiceIndex is not reset here, so the caller sets its starting value.
	 */
	public int choiceLogic(int start, int numOfChoices) {
		if ((GameApp.key_pressed & GameApp.KEY_UP) != 0) {
			choiceIndex--;
			if (choiceIndex < start) {
				choiceIndex = numOfChoices - 1;
			}
			GameApp.soundPlayer.playSound(26);

		} else if ((GameApp.key_pressed & GameApp.KEY_DOWN) != 0) {
			choiceIndex++;
			if (choiceIndex > (numOfChoices - 1)) {
				choiceIndex = start;
			}
			GameApp.soundPlayer.playSound(26);
		} else if ((GameApp.key_pressed & GameApp.KEY_JUMP) != 0) // A button
		{
			// Clears both masks so the confirm is not also read as a held key by whatever runs
			// next.
			GameApp.key_pressed = 0;
			GameApp.key_held = 0;
			return choiceIndex;
		} else if ((GameApp.key_pressed & GameApp.KEY_USE) != 0) // X button, jump to last option/exit
		{
			GameApp.soundPlayer.playSound(26);
			// Cancel first moves the cursor to the last option. Only a second cancel while it is
			// already there returns that option.
			if (choiceIndex == numOfChoices - 1) {
				GameApp.key_pressed = 0;
				GameApp.key_held = 0;
				return (numOfChoices - 1);
			}
			choiceIndex = numOfChoices - 1;

		}

		return -1;
	}

	/**
	 * Save-slot picker over slots 0..3 with wraparound. It returns true when the screen should
	 * close, either after saving or on cancel.
	 */
	public boolean saveScreenLogic() {
		// Move up
		if ((GameApp.key_pressed & GameApp.KEY_UP) != 0) {
			saveScreenIndex--;
			if (saveScreenIndex < 0) {
				saveScreenIndex = 3;
			}
			GameApp.soundPlayer.playSound(12);
		} else // move down
		if ((GameApp.key_pressed & GameApp.KEY_DOWN) != 0) {
			saveScreenIndex++;
			if (saveScreenIndex > 3) {
				saveScreenIndex = 0;
			}
			GameApp.soundPlayer.playSound(12);
		} else // A button, save to the selected file
		if ((GameApp.key_pressed & GameApp.KEY_JUMP) != 0) {

			GameApp.soundPlayer.playSound(11);
			// Writes the save first and only then reads GameApp.saves for the same slot into
			// loadedSave.
			GameApp.saveMan.save(saveScreenIndex);
			GameApp.loadedSave = GameApp.saves[saveScreenIndex]; // update the current save file
			return true;

		} else // X button
		if ((GameApp.key_pressed & GameApp.KEY_USE) != 0) {

			GameApp.soundPlayer.playSound(13);
			return true;

		}

		return false;
	}

	/**
	 * Cursor over three entries (0..2) with wraparound. Returns true once an entry is confirmed,
	 * or when cancel is pressed on the Quit entry.
	 */
	public boolean titleScreenLogic() {
		// Move up
		if ((GameApp.key_pressed & GameApp.KEY_UP) != 0) {
			titleScreenIndex--;
			if (titleScreenIndex < 0) {
				titleScreenIndex = 2;
			}
			GameApp.soundPlayer.playSound(15);
		} else // move down
		if ((GameApp.key_pressed & GameApp.KEY_DOWN) != 0) {
			titleScreenIndex++;
			if (titleScreenIndex > 2) {
				titleScreenIndex = 0;
			}
			GameApp.soundPlayer.playSound(15);
		} else // A button
		if ((GameApp.key_pressed & GameApp.KEY_JUMP) != 0) {

			GameApp.soundPlayer.playSound(11);
			switch (titleScreenIndex) {
			case 0: // New game
				GameApp.scriptRunner.runEvent(200);
				break;
			case 1: // Load game
				GameApp.scriptRunner.runEvent(102);
				break;
			case 2: // Quit
				GameApp.gameShutdown();
				break;
			}

			return true;

		} else // X button
		if ((GameApp.key_pressed & GameApp.KEY_USE) != 0) {
			GameApp.soundPlayer.playSound(15);
			// Cancel first moves the cursor to Quit. A second cancel while on Quit shuts the game
			// down.
			if (titleScreenIndex == 2) {
				GameApp.gameShutdown();

				return true;
			}
			titleScreenIndex = 2;
		}

		return false;
	}

	/**
	 * Cursor over four entries. Entry 0 has no case in the switch, so confirming it only clears
	 * ESC_MENU and returns to the game. Options sets OPTIONS_MENU before ESC_MENU is cleared, so
	 * control passes to the options screen.
	 */
	public boolean escMenuLogic() {
		// Move up
		if ((GameApp.key_pressed & GameApp.KEY_UP) != 0) {
			escMenuIndex--;
			if (escMenuIndex < 0) {
				escMenuIndex = 3;
			}
			GameApp.soundPlayer.playSound(15);
		} else // move down
		if ((GameApp.key_pressed & GameApp.KEY_DOWN) != 0) {
			escMenuIndex++;
			if (escMenuIndex > 3) {
				escMenuIndex = 0;
			}
			GameApp.soundPlayer.playSound(15);
		} else // A button
		if ((GameApp.key_pressed & GameApp.KEY_JUMP) != 0) {

			GameApp.soundPlayer.playSound(11);
			switch (escMenuIndex) {
			case 1: // Return to Title
				GameApp.musicPlayer.play(0);
				GameApp.startTitleScreen();
				break;
			case 2: // Options
				GameApp.gameState |= GameApp.OPTIONS_MENU;
				break;
			case 3: // Quit
				GameApp.gameShutdown();
				break;
			}
			// Every confirm leaves the escape menu, whatever entry was chosen.
			GameApp.gameState &= ~GameApp.ESC_MENU; // getout of escape menu
			GameApp.key_pressed = 0; // flush keys
			return true;

		} else // X button
		if ((GameApp.key_pressed & GameApp.KEY_USE) != 0 || (GameApp.key_pressed & GameApp.KEY_ESC) != 0) {
			GameApp.soundPlayer.playSound(15);
			// Cancel or Esc first moves the cursor to "Return to Game". A second press closes the
			// menu.
			if (escMenuIndex == 0) {
				GameApp.gameState &= ~GameApp.ESC_MENU; // getout of escape menu
				GameApp.key_pressed = 0; // flush keys
				return true;
			}
			escMenuIndex = 0;
		}

		return false;
	}

	// Returns 0=nothing, 1=moved, 2=item selected, -1=closed
	public int combineInventoryLogic() {
		// Item strip navigation only, with no tab or notes rows. Up and Down play a sound and
		// return 0. A returns 2 without a sound or key flush, leaving the follow-up to the caller.
		if ((GameApp.key_pressed & GameApp.KEY_RIGHT) != 0) {
			GameApp.soundPlayer.playSound(26);
			inventoryXOff += 60;
			GameApp.inventory.nextItem();
			return 1;
		} else if ((GameApp.key_pressed & GameApp.KEY_LEFT) != 0) {
			GameApp.soundPlayer.playSound(26);
			inventoryXOff -= 60;
			GameApp.inventory.lastItem();
			return 1;
		}

		else if ((GameApp.key_pressed & GameApp.KEY_UP) != 0) {
			GameApp.soundPlayer.playSound(14);
			return 0;
		}

		else if ((GameApp.key_pressed & GameApp.KEY_DOWN) != 0) {
			GameApp.soundPlayer.playSound(14);
			return 0;
		}

		else if ((GameApp.key_pressed & GameApp.KEY_JUMP) != 0) {
			return 2;
		}

		else if ((GameApp.key_pressed & (GameApp.KEY_USE | GameApp.KEY_MENU)) != 0) {
			GameApp.soundPlayer.playSound(13);
			return -1;
		}

		return 0;
	}

	/**
	 * Input while a note is open. It returns -1 to close the inventory, 1 to go back to the list,
	 * 2 and 3 for next and previous page, and 0 for nothing. Page turns restart the text fade.
	 */
	public int idleNotesLogic() {
		// Case inventory key pressed
		if ((GameApp.key_pressed & GameApp.KEY_MENU) != 0) {
			// Because the inventory key is tested first, it closes everything even while a note is
			// being read.
			GameApp.soundPlayer.playSound(13);
			return -1;
		}
		// Case X pressed
		else if ((GameApp.key_pressed & GameApp.KEY_USE) != 0) {
			notesFadeTimer = 0;
			inventoryYIndex = Y_NOTES; // move back to the notes list
			// Restores the list position from the absolute note index. For example, note 17 gives
			// page 17 / 15 = 1 and row 17 % 15 = 2.
			currentNotesPage = currentNoteIndex / 15;
			notesSelectIndex = currentNoteIndex % 15;
			GameApp.soundPlayer.playSound(13);
			return 1;
		}
		// Case A or right pressed, if there are any more pages to read
		else if ((GameApp.key_pressed & (GameApp.KEY_JUMP | GameApp.KEY_RIGHT)) != 0 && currentNotesPage < notesPages - 1) {
			// A and Right only turn the page while a later page exists, bounded by notesPages
			// rather than the list page count.
			currentNotesPage++;
			notesFadeTimer = 0;
			GameApp.soundPlayer.playSound(42);
			return 2;
		}
		// Case left pressed
		else if ((GameApp.key_pressed & GameApp.KEY_LEFT) != 0 && currentNotesPage > 0) {
			currentNotesPage--;
			notesFadeTimer = 0;
			GameApp.soundPlayer.playSound(42);
			return 3;
		}

		return 0;
	}

	// Returns 0=nothing, -1=close inventory, 1=moved, 2=item selected, 3=notes tab selected, 4000+=note to read
	public int idleInventoryLogic() {

		// Dispatches on the key first and then on the focused row (inventoryYIndex). Pressed keys
		// are tested before held ones, so the held branches only run on frames without a fresh
		// press, which gives delayed auto-repeat. Left and Right in the notes list change list
		// pages but fall through to return 0.
		if ((GameApp.key_pressed & GameApp.KEY_RIGHT) != 0) { // move right
			if (inventoryYIndex == Y_ITEMS) {
				GameApp.soundPlayer.playSound(26);
				inventoryXOff += 60;
				GameApp.inventory.nextItem();
				return 1;

			} else if (inventoryYIndex == Y_TABS) // selecting tabs
			{
				GameApp.soundPlayer.playSound(26);
				inventorySelectIndex++;
				if (inventorySelectIndex > INV_NOTES) {
					inventorySelectIndex = INV_OPTIONS;
				}

				// Moving right onto an empty notes tab skips to INV_OPTIONS, which matches the
				// wrap order options, items, notes.
				if (inventorySelectIndex == INV_NOTES) {
					if (GameApp.inventory.notes.size() > 0) {
						return 3; // return notes selected
					} else {
						inventorySelectIndex = INV_OPTIONS;
					}
				}

				return 1;

			} else if (inventoryYIndex == Y_NOTES) // Reading notes
			{
				// Turns to the next list page, rebuilds the list, then clamps the row for a
				// shorter last page. With 32 notes, row 10 on page 1 becomes row 1 on page 2.
				if (currentNotesPage < getLastNotesIndexPage()) {
					GameApp.soundPlayer.playSound(42);
					currentNotesPage++;
					notesFadeTimer = 0;
					populateNotesList();
					if (notesSelectIndex > getMaxNotesIndex()) {
						notesSelectIndex = getMaxNotesIndex();
					}
				}
			}
		}

		else if ((GameApp.key_pressed & GameApp.KEY_LEFT) != 0) { // Move left
			if (inventoryYIndex == Y_ITEMS)
			{
				GameApp.soundPlayer.playSound(26);
				inventoryXOff -= 60;
				GameApp.inventory.lastItem();
				return 1;

			} else if (inventoryYIndex == Y_TABS) // selecting tabs
			{
				GameApp.soundPlayer.playSound(26);
				inventorySelectIndex--;
				if (inventorySelectIndex < INV_OPTIONS) {
					inventorySelectIndex = INV_NOTES;
				}

				// Moving left onto an empty notes tab continues to INV_ITEMS, the next tab in the
				// leftward direction.
				if (inventorySelectIndex == INV_NOTES) {
					if (GameApp.inventory.notes.size() > 0) {
						return 3; // return notes selected
					} else {
						inventorySelectIndex = INV_ITEMS;
					}
				}

				return 1;

			} else if (inventoryYIndex == Y_NOTES) // Reading notes
			{
				if (currentNotesPage > 0) {
					GameApp.soundPlayer.playSound(42);
					currentNotesPage--;
					notesFadeTimer = 0;
					populateNotesList();
				}
			}
		}

		else if ((GameApp.key_pressed & GameApp.KEY_UP) != 0) 
		{ // Move up
			// The tabs, the items row and the notes list form one vertical loop. Up from a tab
			// enters the row below it, with the items row for the options and items tabs.
			if (inventoryYIndex == Y_TABS) {
				switch (inventorySelectIndex) {
				case INV_OPTIONS:
				case INV_ITEMS:
					GameApp.soundPlayer.playSound(26);
					inventoryYIndex = Y_ITEMS;
					break;
				case INV_NOTES:
					GameApp.soundPlayer.playSound(1);
					// Entering the list from above lands on its bottom row. Entering from below
					// lands on the top row.
					notesSelectIndex = getMaxNotesIndex();
					inventoryYIndex = Y_NOTES;
					break;
				}
			} else if (inventoryYIndex == Y_ITEMS) // while in items
			{
				GameApp.soundPlayer.playSound(26);
				inventoryYIndex = Y_TABS;
			} else if (inventoryYIndex == Y_NOTES) // while in Notes
			{
				// Up on the first row leaves the list for the tab row instead of wrapping.
				if (notesSelectIndex == 0) // Reaches top of notes list
				{
					GameApp.soundPlayer.playSound(26);
					inventoryYIndex = Y_TABS;
				} else {
					GameApp.soundPlayer.playSound(1);
					notesSelectIndex--;
					notesIndexTimer = NOTES_TIMER * 2; // add a delay to the
					// first scroll
				}
			}
		}

		else if ((GameApp.key_held & GameApp.KEY_UP) != 0) 
		{
			if (inventoryYIndex == Y_NOTES) {
				// After a fresh press the timer is 10, so holding spends ten calls counting down
				// before the first repeat. Each repeat refills it to 5, so later steps come every
				// sixth call.
				if (notesIndexTimer <= 0) {
					if (notesSelectIndex == 0) // Reaches top of notes list
					{
						GameApp.soundPlayer.playSound(26);
						inventoryYIndex = Y_TABS;
					} else {
						GameApp.soundPlayer.playSound(1);
						notesSelectIndex--;
					}
					notesIndexTimer = NOTES_TIMER;
				} else {
					notesIndexTimer--;
				}
			}
		} 

		else 
		if ((GameApp.key_pressed & GameApp.KEY_DOWN) != 0) 
		{ // Move down
			if (inventoryYIndex == Y_TABS) {
				switch (inventorySelectIndex) {
				case INV_OPTIONS:
				case INV_ITEMS:
					GameApp.soundPlayer.playSound(26);
					inventoryYIndex = Y_ITEMS;
					break;
				case INV_NOTES:
					GameApp.soundPlayer.playSound(1);
					inventoryYIndex = Y_NOTES;
					notesIndexTimer = NOTES_TIMER * 2;
					notesSelectIndex = 0;
					break;
				}

				// if in items
			} else if (inventoryYIndex == Y_ITEMS) {
				GameApp.soundPlayer.playSound(26);
				inventoryYIndex = Y_TABS;
			} else if (inventoryYIndex == Y_NOTES) {
				// Down stops at the last row of the page and never moves focus back to the tabs.
				if (notesSelectIndex < getMaxNotesIndex()) {
					GameApp.soundPlayer.playSound(1);
					notesSelectIndex++;
					notesIndexTimer = NOTES_TIMER * 2; // add a delay to the
					// first scroll
				}
			}
		} 

		else if ((GameApp.key_held & GameApp.KEY_DOWN) != 0) {
			if (inventoryYIndex == Y_NOTES) {
				// Same repeat timing as the held-Up branch, except that holding Down at the last
				// row does nothing more.
				if (notesIndexTimer <= 0) {
					if (notesSelectIndex < getMaxNotesIndex()) {
						GameApp.soundPlayer.playSound(1);
						notesSelectIndex++;
						notesIndexTimer = NOTES_TIMER;
					}
				} else {
					notesIndexTimer--;
				}
			}
		} 
		
		else if ((GameApp.key_pressed & GameApp.KEY_JUMP) != 0) 
		{
			if (inventoryYIndex == Y_ITEMS) 
			{
				return 2;
			} 
			
			else 
			if (inventoryYIndex == Y_TABS) // Selecting the Item tabs
			{
				// Confirming a tab moves focus into its row. For the options tab it raises
				// ESC_MENU in gameState instead.
				switch (inventorySelectIndex) {
				case INV_OPTIONS: // first tab opens the escape menu
					GameApp.gameState |= GameApp.ESC_MENU;
					break;
				case INV_ITEMS: // item tab
					GameApp.soundPlayer.playSound(26);
					inventoryYIndex = Y_ITEMS; // Change to selecting items
					break;
				case INV_NOTES: // note tab
					GameApp.soundPlayer.playSound(26);
					inventoryYIndex = Y_NOTES; // Change to selecting notes
					notesSelectIndex = 0;
					break;
				}
			}

			else
			if (inventoryYIndex == Y_NOTES) // open the selected note
			{
				GameApp.soundPlayer.playSound(42);
				// The absolute note index is page * 15 + row. For example, page 2 row 1 is note
				// 31.
				currentNoteIndex = 15*currentNotesPage+notesSelectIndex;
				inventoryYIndex=Y_READING_NOTE;
				notesFadeTimer = 0;
				// currentNotesPage now counts pages within the opened note, so it restarts at 0.
				// idleNotesLogic rebuilds the list page from currentNoteIndex when the note is
				// closed.
				currentNotesPage = 0;
				// The caller receives the note id stored at that index plus 4000, which keeps it
				// apart from the codes -1 through 3 as long as ids are not negative.
				return 4000+GameApp.inventory.notes.get(currentNoteIndex);
			}

		} 
		
		else 
		if ((GameApp.key_pressed & (GameApp.KEY_USE | GameApp.KEY_MENU)) != 0) {

			GameApp.soundPlayer.playSound(13);
			return -1;
		}

		return 0;
	}

	/**
	 * Cursor over four entries. Volume changes on held Left or Right, so it keeps moving 2 per
	 * call while the key is down. Returns true only when cancel leaves from "Back". A confirm on
	 * "Back" also leaves the screen but still returns false.
	 */
	public boolean optionsMenuLogic() {
		// Move up
		if ((GameApp.key_pressed & GameApp.KEY_UP) != 0) {
			optionsMenuIndex--;
			if (optionsMenuIndex < 0) {
				optionsMenuIndex = 3;
			}
			GameApp.soundPlayer.playSound(15);
		} else // move down
		if ((GameApp.key_pressed & GameApp.KEY_DOWN) != 0) {
			optionsMenuIndex++;
			if (optionsMenuIndex > 3) {
				optionsMenuIndex = 0;
			}
			GameApp.soundPlayer.playSound(15);
		} else if ((GameApp.key_pressed & GameApp.KEY_JUMP) != 0) // A button
		{

			// A on the volume entries (0 and 1) does nothing, because those are adjusted with Left
			// and Right.
			switch (optionsMenuIndex) {
			case 2: // Key settings
				GameConfig.clearAllKeys();
				GameApp.soundPlayer.playSound(15);
				GameApp.gameState |= GameApp.KEYSET_MENU;
				// Setting the cursor to -1 removes the options highlight while drawKeySetMenu
				// highlights keySetIndex, starting at the first action.
				optionsMenuIndex = -1;
				keySetIndex = 0;
				break;
			case 3: // Back
				GameConfig.saveConfigFile();
				GameApp.gameState &= ~GameApp.OPTIONS_MENU; // leave the options
				GameApp.gameState |= GameApp.ESC_MENU; // back to the escape menu
				GameApp.key_pressed = 0; // flush keys
				break;
			}

		} else if ((GameApp.key_held & GameApp.KEY_RIGHT) != 0) // Right held
		{
			switch (optionsMenuIndex) {
			case 0: // BGM volume
				// visibleVolume moves in steps of 2 and stays within 0..100 from an even start,
				// and setVolume applies it after each change.
				if (GameApp.musicPlayer.visibleVolume <= 98) {
					GameApp.musicPlayer.visibleVolume += 2;
					GameApp.musicPlayer.setVolume();
				}
				break;
			case 1: // SFX Volume
				if (SoundPlayer.volume < 100) {
					SoundPlayer.volume += 2;
				}
				break;
			}
		} else if ((GameApp.key_held & GameApp.KEY_LEFT) != 0) // Left held
		{
			switch (optionsMenuIndex) {
			case 0: // BGM volume
				if (GameApp.musicPlayer.visibleVolume >= 2) {
					GameApp.musicPlayer.visibleVolume -= 2;
					GameApp.musicPlayer.setVolume();
				}
				break;
			case 1: // SFX Volume
				if (SoundPlayer.volume > 0) {
					SoundPlayer.volume -= 2;
				}
				break;
			}
		} else if ((GameApp.key_pressed & GameApp.KEY_USE) != 0 || (GameApp.key_pressed & GameApp.KEY_ESC) != 0) { // X
			// or
			// ESC
			// button
			GameApp.soundPlayer.playSound(15);
			// Cancel first moves to "Back". A second cancel saves the config and returns to the
			// escape menu, the same path as confirming "Back".
			if (optionsMenuIndex == 3) {
				GameConfig.saveConfigFile();
				GameApp.gameState &= ~GameApp.OPTIONS_MENU; // leave the options
				GameApp.gameState |= GameApp.ESC_MENU; // back to the escape menu
				GameApp.key_pressed = 0; // flush keys
				return true;
			}
			optionsMenuIndex = 3;
		}

		return false;
	}

	/**
	 * Binds one pressed key (a virtual key code) to the action at keySetIndex. It is called once
	 * per key press while KEYSET_MENU is set. Unknown keys and keys that already have a binding
	 * get a rejection sound and leave keySetIndex unchanged.
	 */
	public void keySetLogic(int VK_key) {

		int keyIndex = GameConfig.getKeyAssignIndex(VK_key);
		// If the key wasn't valid
		if (keyIndex == -1) {
			GameApp.soundPlayer.playSound(14);
			return;
		}

		if (GameConfig.getKeyAssigned(VK_key) != 0) {
			GameApp.soundPlayer.playSound(14);
			return;
		}

		// The action bit comes from keySets, which lines up with the labels in keySetStrings index
		// by index.
		GameConfig.assignKey(VK_key, keySets[keySetIndex]);
		keySetIndex++;

		// After the ninth binding the mode ends and the options cursor returns to "Set Keys".
		// keySetIndex stays at keySets.length, so no entry is highlighted afterward.
		if (keySetIndex >= keySets.length) {
			GameApp.gameState &= ~GameApp.KEYSET_MENU;
			optionsMenuIndex = 2; // back to the "Set Keys" option
		}
	}

	/**
	 * Load-slot picker sharing saveScreenIndex with the save screen. It returns true to close,
	 * either after picking a filled slot or on cancel.
	 */
	public boolean loadScreenLogic() {
		// Move up
		if ((GameApp.key_pressed & GameApp.KEY_UP) != 0) {
			saveScreenIndex--;
			if (saveScreenIndex < 0) {
				saveScreenIndex = 3;
			}
			GameApp.soundPlayer.playSound(12);
		} else // move down
		if ((GameApp.key_pressed & GameApp.KEY_DOWN) != 0) {
			saveScreenIndex++;
			if (saveScreenIndex > 3) {
				saveScreenIndex = 0;
			}
			GameApp.soundPlayer.playSound(12);
		} else // A button, load the selected file
		if ((GameApp.key_pressed & GameApp.KEY_JUMP) != 0) {
			// A null slot is empty. It plays a rejection sound and the picker stays open.
			SaveFile save = GameApp.saves[saveScreenIndex];
			if (save != null) {
				GameApp.soundPlayer.playSound(11);
				GameApp.loadedSave = GameApp.saves[saveScreenIndex];
				return true;
			} else {
				GameApp.soundPlayer.playSound(14);
			}
		} else // X button
		if ((GameApp.key_pressed & GameApp.KEY_USE) != 0) {
			GameApp.soundPlayer.playSound(13);
			return true;
		}

		return false;
	}

	public void drawHUD(Graphics2D g) {
		// The player's bar is gated on script flag 2000. The boss bar is drawn only between
		// setupBossHPbar and hideBossHPbar.
		if (GameApp.scriptFlags.checkFlag(2000)) {
			drawHPbar(g, 10, 10);
		}
		if (showBossHP) {
			drawBossHPbar(g, 60, 260);
		}
	}

	/**
	 * Draws the name twice, black first and then white offset 1 px up and left, which gives a drop
	 * shadow.
	 */
	public void drawMapName(Graphics2D g, int x, int y) {
		g.setColor(Color.BLACK);
		g.drawString(GameApp.currentMap.getMapName(), x, y);
		g.setColor(Color.WHITE);
		g.drawString(GameApp.currentMap.getMapName(), x - 1, y - 1);
	}

	public void drawTextBox(Graphics2D g) {

		if (textBoxVisible)
			renderTextBox(textBoxX, textBoxY, textBoxWidth, 50, g);

		if (mapNameTimer > 0) {
			// Rough centering on x = 160 at about 6 px per character. A 10-character name starts
			// at x = 130.
			int xOff = GameApp.currentMap.getMapName().length() * 3;
			drawMapName(g, 160 - xOff, 120);
		}

	}

	/**
	 * Dims the whole canvas, then draws the tab highlight, the tab graphics and the active panel.
	 * Everything is raised by yOff so the screen slides in with scriptRunner.inventoryTimer.
	 */
	public void drawInventory(Graphics2D g) {

		g.setColor(new Color(0, 0, 10, 230));
		g.fillRect(0, 0, GameApp.CANVAS_WIDTH, GameApp.CANVAS_HEIGHT);
		int inventoryTimer = GameApp.scriptRunner.inventoryTimer;
		// Quadratic slide. An inventoryTimer of 10 lifts the screen 25 px, and 0 leaves it in
		// place.
		int yOff = (inventoryTimer * inventoryTimer) / 4;

		// Draw select box
		Rectangle frameRect = new Rectangle();
		// The highlight is drawn before the tab graphics so the tabs sit on top of it.
		if (inventoryYIndex == Y_TABS) {
			g.setColor(new Color(120, 120, 150, 200));
			switch (inventorySelectIndex) {
			case INV_OPTIONS:
				g.fillRect(95, 28 - yOff, 35, 35);
				break;

			case INV_ITEMS:
				g.fillRect(140, 28 - yOff, 106, 34);
				break;

			case INV_NOTES:
				g.fillRect(255, 28 - yOff, 112, 34);
				break;
			}
		}

		frameRect.x=0;//Draw the tabs
		frameRect.y=411;
		frameRect.width=35;
		frameRect.height=35;
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, 95, 28-yOff, g);
		
		frameRect.x=35;//Draw the tabs
		frameRect.y=411;
		frameRect.width=98;
		frameRect.height=26;
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, 144, 32-yOff, g);
		
		if (GameApp.inventory.notes.size() > 0) {// show the notes tab if there are notes to display
			frameRect.x=133;//Draw the tabs
			frameRect.y=411;
			frameRect.width=104;
			frameRect.height=26;
			GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, 259, 32-yOff, g);
		}

		switch (inventorySelectIndex) {
		case INV_OPTIONS: // first tab
		case INV_ITEMS: // Items
			drawItems(g);
			break;

		case INV_NOTES: // Notes
			drawNotes(g);
			break;
		}
	}

	/**
	 * Passes the eased slide offset and the same vertical slide as the tabs, so the strip eases
	 * sideways after each move.
	 */
	public void drawItems(Graphics2D g) {

		int inventoryTimer = GameApp.scriptRunner.inventoryTimer;
		int yOff = (inventoryTimer * inventoryTimer) / 4;
		GameApp.inventory.drawItems(g, inventoryXOff, 120 - yOff);
	}

	/**
	 * Draws the paper, the text (the notes index or the open note's lines, whichever
	 * textBoxStrings holds) and then the cursor or page arrows for the current mode.
	 */
	public void drawNotes(Graphics2D g) {
		int inventoryTimer = GameApp.scriptRunner.inventoryTimer;
		int yOff = (inventoryTimer * inventoryTimer) / 4;
		Rectangle frameRect = new Rectangle();

		frameRect.x = 0;
		frameRect.y = 186;
		frameRect.width = 321;
		frameRect.height = 225;
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, 40, 65 - yOff, g);

		renderNotesText(g);

		if (inventoryYIndex == Y_NOTES) {
			frameRect.x = 212;
			frameRect.y = 12;
			frameRect.width = 14;
			frameRect.height = 14;
			GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, 60, 88
					+ (notesSelectIndex * 12) - yOff, g);

			if (currentNotesPage > 0) {
				frameRect.x = 212;
				frameRect.y = 26;
				frameRect.width = 12;
				frameRect.height = 12;
				GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, 20
						+ (nodTimer / 20) * 2, 170 - yOff, g);
			}
			// List arrows are bounded by getLastNotesIndexPage. While reading, the bound is
			// notesPages-1 instead.
			if (currentNotesPage < getLastNotesIndexPage()) {
				frameRect.x = 224;
				frameRect.y = 26;
				frameRect.width = 12;
				frameRect.height = 12;
				GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, 368
						- (nodTimer / 20) * 2, 170 - yOff, g);
			}
		} else
			
			// If reading book
			if (inventoryYIndex == Y_READING_NOTE) {
			if (currentNotesPage > 0) {
				frameRect.x = 212;
				frameRect.y = 26;
				frameRect.width = 12;
				frameRect.height = 12;
				GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, 20
						+ (nodTimer / 20) * 2, 170 - yOff, g);
			}
			if (currentNotesPage < notesPages - 1) {
				frameRect.x = 224;
				frameRect.y = 26;
				frameRect.width = 12;
				frameRect.height = 12;
				GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, 368
						- (nodTimer / 20) * 2, 170 - yOff, g);
			}
		}
	}

	/**
	 * Draws the four entries with the current one in white. It then draws the key bindings as
	 * well, with no entry highlighted while keySetIndex is outside 0..8.
	 */
	public void drawEscapeMenu(Graphics2D g) {
		String[] escapeOptions = { "Return to Game", "Return to Title",
				"Options", "Quit Game" };
		g.setColor(new Color(0, 0, 10, 230));
		g.fillRect(0, 0, GameApp.CANVAS_WIDTH, GameApp.CANVAS_HEIGHT);

		for (int i = 0; i < 4; i++) {
			if (i == escMenuIndex) {
				g.setColor(Color.WHITE);
			} else {
				g.setColor(new Color(130, 130, 130, 255));
			}
			g.drawString(escapeOptions[i], 40, 60 + (i * 20));

		}
		drawKeySetMenu(g);
	}

	public void drawOptionsMenu(Graphics2D g) {
		String[] options = { "BGM Volume", "SFX Volume", "Set Keys", "Back" };
		g.setColor(new Color(0, 0, 10, 230));
		g.fillRect(0, 0, GameApp.CANVAS_WIDTH, GameApp.CANVAS_HEIGHT);

		for (int i = 0; i < 4; i++) {
			if (i == optionsMenuIndex) {
				g.setColor(Color.WHITE);
			} else {
				g.setColor(new Color(130, 130, 130, 255));
			}
			g.drawString(options[i], 40, 60 + (i * 20));

		}
		drawVolumeBar(GameApp.musicPlayer.visibleVolume, 150, 48, g);
		drawVolumeBar((int) SoundPlayer.volume, 150, 68, g);
		drawKeySetMenu(g);
	}

	/**
	 * Five entries per column, columns 160 px apart and rows 24 px apart. For example entry 7 goes
	 * to column 1 (x = 200), row 2 (y = 212).
	 */
	public void drawKeySetMenu(Graphics2D g) {
		for (int i = 0; i < keySets.length; i++) {
			if (i == keySetIndex) {
				g.setColor(Color.WHITE);
			} else {
				g.setColor(new Color(130, 130, 130, 255));
			}
			g.drawString(keySetStrings[i] + " : "
					+ GameConfig.getKeyName(keySets[i]), 40 + (i / 5) * 160,
					164 + (i % 5) * 24);
		}
	}

	/**
	 * Draws end caps at x and x + 101 with a fill between them whose width in pixels equals the
	 * volume, so 100 fills the gap exactly. The number is drawn to the right.
	 */
	public void drawVolumeBar(int volume, int x, int y, Graphics2D g) {
		Rectangle frameRect = new Rectangle();

		frameRect.x = 132;
		frameRect.y = 72;
		frameRect.width = 4;
		frameRect.height = 16;

		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, x, y, g);

		frameRect.x += 4;
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, x + 101, y, g);

		frameRect.x = 140;
		frameRect.y = 74;
		frameRect.width = volume;
		frameRect.height = 12;

		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, x + 2, y + 2, g);

		NumObj.drawNumb(x + 110, y, 1, volume, g);
	}

	public void drawTitleCursor(Graphics2D g) {
		// Each entry sits 14 px further right and 35 px lower. The cursor bobs 4 px every 16 ticks
		// of titleTimer.
		int xDraw = 40 + (titleScreenIndex * 14)
				+ ((GameApp.scriptRunner.titleTimer / 16) * 4);
		int yDraw = 160 + (titleScreenIndex * 35);
		g.drawImage(GameApp.gMan.getSheet(GraphicsManager.BMP_GUI), xDraw, yDraw, xDraw + 14, yDraw
				+ 14, 212, 12, 226, 26, null);
	}

	public void drawSaveScreen(Graphics2D g) {
		int sTimer = GameApp.scriptRunner.saveScreenTimer;
		// Offset is (timer - 25) squared, which is 0 at 25 and grows on both sides, so the panel
		// slides in and out again. For example timer 20 gives 25 px and timer 0 gives 625 px.
		if(sTimer>=25) saveScreenXOff = (sTimer - 25)*(sTimer - 25);
		else
		saveScreenXOff = (25-sTimer)*(25-sTimer);
		
		drawSaveScreen(g, 10 + saveScreenXOff, 10);
	}

	/**
	 * Header bar and then four slots 65 px apart (60 px panel plus 5 px gap). The header text
	 * depends on the LOAD_SCREEN flag.
	 */
	private void drawSaveScreen(Graphics2D g, int xOff, int yOff) {
		Color oldColor = g.getColor();
		g.setColor(new Color(0, 0, 10, 200));

		g.fillRect(xOff, yOff, SAVE_WIDTH, 20);
		g.setColor(Color.WHITE);
		if ((GameApp.gameState & GameApp.LOAD_SCREEN) == 0)
			g.drawString("Save Game: Please select a file", xOff + 8, yOff + 14);
		else
			g.drawString("Load Game: Please select a file", xOff + 8, yOff + 14);

		drawSave(g, xOff, yOff + 25, GameApp.saves[0], 0);
		drawSave(g, xOff, yOff + 30 + 60, GameApp.saves[1], 1);
		drawSave(g, xOff, yOff + 35 + 120, GameApp.saves[2], 2);
		drawSave(g, xOff, yOff + 40 + 180, GameApp.saves[3], 3);
		g.setColor(oldColor);
	}

	private void drawSave(Graphics2D g, int xOff, int yOff, SaveFile save, int saveNumber) {
		Color oldColor = g.getColor();
		// The selected slot is shifted 10 px right and drawn lighter.
		if (saveNumber != saveScreenIndex)
			g.setColor(new Color(0, 0, 10, 200));
		else {
			xOff += 10;
			g.setColor(new Color(60, 60, 80, 200));
		}
		g.fillRect(xOff, yOff, SAVE_WIDTH, SAVE_HEIGHT);
		g.setColor(Color.WHITE);
		if (save == null) {
			g.drawString("File Empty.", xOff + 8, yOff + 14);
			return;
		}

		g.setColor(Color.WHITE);
		// Shows the save's number, map name, HP and timestamp, with its 48x48 icon right-aligned 6
		// px from the panel edge.
		String fileName = "File " + save.getSaveNumber() + ":";
		g.drawString(fileName, xOff + 8, yOff + 14);
		g.drawString(Stage.getMapName(save.getMapNum()), xOff + 48, yOff + 14);
		g.drawString(
				"HP:  " + save.getPlayerCurrentHP() + "/"
						+ save.getPlayerMaxHP(), xOff + 90, yOff + 48);
		g.drawString(dateFormat.format(save.getDate()), xOff + 90, yOff + 32);

		// Draw icon
		int iconDrawX = (xOff + SAVE_WIDTH - 54);
		int iconDrawY = yOff + 6;
		g.drawImage(save.getIcon(), iconDrawX, iconDrawY, iconDrawX + 48,
				iconDrawY + 48, 0, 0, 48, 48, null);

		Rectangle frameRect = new Rectangle(0, 32, 40, 40);
		g.setColor(new Color(0, 150, 200, 100));
		g.fillRect(xOff + 4, yOff + 16, frameRect.width, 40);
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, xOff + 4, yOff + 16, g);

		g.setColor(oldColor);
	}

	private void drawHPbar(Graphics2D g, int xOff, int yOff) {
		Rectangle frameRect = new Rectangle();
		
		// When script flag 2005 is set, an extra 35x8 strip is drawn under the bar at yOff + 18.
		if(GameApp.scriptFlags.checkFlag(2005)) {
			
			frameRect.x=132;
			frameRect.y=109;
			frameRect.width=35;
			frameRect.height=8;
			
			GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, xOff, yOff+18, g);
		}
		// Character label
		if(GameApp.pc instanceof RipPC){
			frameRect.x=0;
			frameRect.y=0;
			frameRect.height=16;
			frameRect.width=40;
			GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, xOff, yOff, g);
			
			xOff += 40;
		}
		else if(GameApp.pc instanceof RisaPC){
			frameRect.x=0;
			frameRect.y=16;
			frameRect.height=16;
			frameRect.width=50;
			GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, xOff, yOff, g);
			
			xOff += 50;
		}
		
		frameRect.x=48;
		frameRect.y=0;
		// The frame is 2 px plus 4 px per max HP, a 2 px cap closes it at the end, and the fill is
		// 4 px per displayed HP. For example max HP 5 gives a 22 px frame with its cap at +22, and
		// 3 HP fills 12 px.
		frameRect.width=2+(GameApp.pc.getMaxHP() * 4);
		frameRect.height=16;
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, xOff, yOff, g);
		
		frameRect.x=210;
		frameRect.width=2;
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, xOff + 2 + (GameApp.pc.getMaxHP() * 4), yOff, g);
		
		frameRect.x=50;
		frameRect.y=16;
		frameRect.width=dispHP*4;
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, xOff+2, yOff, g);

	}

	/**
	 * Frame 280 px wide, fill scaled to 276 px.
	 */
	private void drawBossHPbar(Graphics2D g, int xOff, int yOff) {
		Rectangle frameRect = new Rectangle(0, 122, 280, 14);
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, xOff, yOff, g);

		// nodTimer % 20 / 4 cycles 0..4, stepping the fill through five 10 px strips of the sheet
		// every 4 ticks.
		frameRect.y = 136 + nodTimer % 20 / 4 * 10;
		frameRect.height = 10;
		// Scales displayed HP to bar pixels. Max 552 with 276 displayed gives 138 px. A zero max,
		// as after hideBossHPbar, gives an empty bar.
		if (bossMaxHP != 0)
			frameRect.width = bossDispHP * 276 / bossMaxHP;
		else
			frameRect.width = 0;

		if (frameRect.width > 276)
			frameRect.width = 276;
		else if (frameRect.width < 0)
			frameRect.width = 0;

		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, xOff + 2, yOff + 2, g);

		frameRect.x = 132;
		frameRect.y = 103;
		frameRect.width = 16;
		frameRect.height = 5;
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, xOff + 3, yOff + 3, g);

	}

	public void renderNotesText(Graphics2D g) {
		int yOffset = 88;
		g.setColor(new Color(0, 0, 0, notesFadeTimer));

		for (int i = 0; i < textBoxStrings.size(); i++) {

			g.drawString(textBoxStrings.get(i), 80, yOffset);
			yOffset += 12;

		}

	}

	/**
	 * Redraws the visible lines into the cleared transparent buffer, then copies it to the screen
	 * at full size. Lines above the first are skipped but still take up a row of space.
	 */
	public void renderText(Graphics2D g, int xPos, int yPos) {
		textGraphics.clearRect(0, 0, textBuffX, textBuffY);
		textGraphics.setColor(new Color(255, 255, 255, 255));

		int textOffset = 0;
		int yOffset = 10;
		if (textCurrentLine >= 3) {
			textOffset = textCurrentLine - 4;
			yOffset -= (textYOff + textLineBreak);
		}
		for (; textOffset <= textCurrentLine; textOffset++) {
			if (textOffset >= 0)
				textGraphics.drawString(textBoxStrings.get(textOffset), 0, yOffset);
			yOffset += textLineBreak;
		}

		g.drawImage(textBuffer, xPos, yPos, xPos + textBuffX, yPos + textBuffY, 0, 0, textBuffX,
				textBuffY, null);

	}

	/**
	 * Fills the box and then overlays the face picture, item icon, text, nod arrows and choice
	 * cursor. The local textBoxX and textBoxY hide the fields, so the box is drawn where the
	 * caller says.
	 */
	public void renderTextBox(int xPos, int yPos, int xSize, int ySize, Graphics2D g) {
		Color oldColor = g.getColor();
		g.setColor(textBoxColor);
		g.fillRect(xPos, yPos, xSize, ySize);
		g.setColor(oldColor);

		int textBoxX = xPos;
		int textBoxY = yPos;

		Rectangle frameRect = new Rectangle(0, 0, 80, 120);

		// The face picture sits above the box, aligned to its left edge (pic 1) or its right edge
		// (pic 2). Pic 1 wins when both are set.
		if (showFacePic1) // shown on left
		{
			frameRect.x = 0;
			frameRect.y = 0;
			frameRect.width = GameApp.gMan.getWidth(GraphicsManager.BMP_FACEPIC);
			frameRect.height = GameApp.gMan.getHeight(GraphicsManager.BMP_FACEPIC);
			GameApp.gMan.mainBlit(GraphicsManager.BMP_FACEPIC, frameRect, textBoxX, textBoxY - frameRect.height, g);
		} else if (showFacePic2) // shown on the right side
		{
			frameRect.x = 0;
			frameRect.y = 0;
			frameRect.width = GameApp.gMan.getWidth(GraphicsManager.BMP_FACEPIC);
			frameRect.height = GameApp.gMan.getHeight(GraphicsManager.BMP_FACEPIC);
			GameApp.gMan.mainBlit(GraphicsManager.BMP_FACEPIC, frameRect, textBoxX+xSize-frameRect.width, textBoxY - frameRect.height, g);
		}

		if (itemIcon >= 0) {
			g.setColor(new Color(0, 0, 10, 210));
			g.fillRect(xPos + xSize / 2 - 20, yPos - 40, 40, 40);
			g.setColor(oldColor);
			// Sheet cell from the icon index at ten per row. For example icon 23 reads from x =
			// 120, y = 80. It is drawn in a dark 40x40 square centered above the box.
			frameRect.x = itemIcon % 10 * 40;
			frameRect.y = itemIcon / 10 * 40;
			frameRect.width = 40;
			frameRect.height = 40;
			GameApp.gMan.mainBlit(GraphicsManager.BMP_ITEM, frameRect, xPos + xSize / 2 - 20, yPos - 40, g);
		}

		renderText(g, textBoxX + 10, textBoxY);

		if (displayNodButtons) {
			// Display nodding buttons.
			if (nodTimer >= 20) {// if in the second part of the nod cycle
				// Drawn only for nodTimer 20..39, so it blinks with a 40-tick period.
				frameRect.x = 236;
				frameRect.y = 0;
				frameRect.width = 12;
				frameRect.height = 12;
				GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, textBoxX + xSize
						- 20, textBoxY + 18, g);
			}
			// A down arrow appears while the view is scrolled above the last line, and an up arrow
			// appears once there are more than four lines.
			if (textCurrentLine < textBoxStrings.size() - 1) {
				frameRect.x = 224;
				frameRect.y = 0;
				frameRect.width = 12;
				frameRect.height = 12;
				GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI,
						frameRect,
						textBoxX + xSize - 20,
						textBoxY + 34 + (nodTimer / 20)
								* 2, g);
			}
			if (textCurrentLine > 3) {// draw a up arrow to indicate the
				// ability to scroll up
				frameRect.x = 212;
				frameRect.y = 0;
				frameRect.width = 12;
				frameRect.height = 12;
				GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI,
						frameRect,
						textBoxX + xSize - 20,
						textBoxY + 4 - (nodTimer / 20) * 2, g);
			}
		}

		if (displayChoice) {// Draw choice selection item
			frameRect.x = 212;
			frameRect.y = 12;
			frameRect.width = 14;
			frameRect.height = 14;
			// The cursor is aligned to the box top plus one 12 px line per choice.
			GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, textBoxX + 10, textBoxY
					+ (choiceIndex * textLineBreak), g);
		}
	}

	/**
	 * A "\n" starts a new empty line. Any other text is appended to the current line.
	 */
	public void addText(String substring) {
		if (substring.equals("\n")) {
			textCurrentLine++;
			textBoxStrings.add(new String(""));
			// From the fifth line on, the new line starts 12 px low so gui_AI scrolls it into
			// view.
			if (textCurrentLine >= 4) {
				textYOff = -textLineBreak;
			}
		} else {
			textBoxStrings.set(textCurrentLine, textBoxStrings.get(textCurrentLine).concat(
					substring));
		}
	}

	/**
	 * Opens at the default position and width and resets the color a previous setTextBoxColor may
	 * have changed.
	 */
	public void openTextBox() {
		textBoxVisible = true;
		textBoxX = 10;
		textBoxY = 240;
		textBoxWidth = 380;
		textBoxColor = new Color(0,0,10,210);

	}

	public void showMapName() {
		mapNameTimer = 150;
	}

	public void setTextBoxColor(Color newColor) {
		textBoxColor = newColor;
	}

	public void openCustomTextBox(int x, int y, int width) {
		textBoxVisible = true;
		textBoxX = x;
		textBoxY = y;
		textBoxWidth = width;
		textBoxColor = new Color(0,0,10,210);
	}

	/**
	 * Resets text and overlays but keeps the last position and width.
	 */
	public void closeTextBox() {
		clearText();
		displayChoice = false;
		textBoxVisible = false;
		showFacePic1 = false;
		showFacePic2 = false;
		itemIcon = -1;
		textBoxColor = new Color(0,0,10,210);
	}

	/**
	 * Leaves one empty line so addText keeps working.
	 */
	public void clearText() {
		textBoxStrings.clear();
		textBoxStrings.add("");
		textCurrentLine = 0;
	}

	/**
	 * bossDispHP is not reset, so after hideBossHPbar the bar fills up from 0.
	 */
	public void setupBossHPbar(Entity entity) {
		boss = entity;
		bossMaxHP = entity.maxHP;
		showBossHP = true;
		// About 3 px of bar per tick. Max HP 552 gives 6 HP per step, and anything under 92 gives
		// 0, which is raised to 1.
		bossHPincrement = bossMaxHP * 3 / 276;
		if (bossHPincrement <= 0)
			bossHPincrement = 1;
	}

	public void hideBossHPbar() {
		boss = null;
		bossMaxHP = 0;
		bossDispHP = 0;
		showBossHP = false;
	}

	/**
	 * Focuses items again but keeps the notes page and row.
	 */
	public void openInventory() {
		inventoryYIndex = Y_ITEMS;// selecting items
		inventorySelectIndex = INV_ITEMS; // items highlighted
	}

	/**
	 * Replaces textBoxStrings with a header and the rows of currentNotesPage, each numbered from 1
	 * across all pages (page 1 starts at "16. "). Names come from the "NOTE.<id>" message key.
	 */
	public void populateNotesList() {
		textBoxStrings.clear();
		textBoxStrings.add(" Index:");
		int startIndex = currentNotesPage * 15;
		int endIndex = startIndex + getMaxNotesIndex() + 1;
		for (int i = startIndex; i < endIndex; i++) {
			String nameString = Integer.toString(i + 1) + ". ";
			nameString += Messages.getString("NOTE." + GameApp.inventory.notes.get(i));
			textBoxStrings.add(nameString);
		}

	}

	/**
	 * Highest row index on the current list page: 14 on every page but the last.
	 */
	public int getMaxNotesIndex() {
		if (currentNotesPage < getLastNotesIndexPage()) {
			return 14;
		} else {
			// Row count on the last list page, minus one. For example, 32 notes give
			// getLastNotesIndexPage() 2, and this returns 32-30-1 = 1, so rows 0..1.
			return GameApp.inventory.notes.size() - 15 * getLastNotesIndexPage() - 1;
		}
	}

	/**
	 * With no notes, (0 - 1) / 15 truncates to 0, so page 0 is the last page and getMaxNotesIndex
	 * returns -1, which leaves the list empty.
	 */
	public int getLastNotesIndexPage() {
		// (32 - 1) / 15 = 2, so there are pages 0..2, and 15 notes fill page 0 alone.
		return ((GameApp.inventory.notes.size() - 1) / 15);
	}

}
