/*
 * Plays the shipped game data through the game's own update: a new game from the title, saving at
 * a station and loading that slot back, combining items in the inventory, the notes tab, map
 * boundaries in both directions, death, and a load of every map that checks each event the engine,
 * entities and scripts run is defined. Helpers drive the title menu, place the player and press
 * through dialogue. TestGame.dialogCloser is started before the first test and stopped after the
 * last. Tests that change shared statics (save slots, menu indexes, notes) undo them in finally
 * blocks so later tests start from the same state.
 */
package local.rip.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import local.rip.entity.Entity;
import local.rip.entity.EntityManager;

/** The shipped data/ played through the game's own update, as the player does it. */
public class GameDataTest {
	@BeforeClass
	public static void startCloser() {
		TestGame.dialogCloser.start();
	}

	@AfterClass
	public static void stopCloser() {
		TestGame.dialogCloser.stop();
	}

	/** Title menu: moves down to the entry and presses OK. */
	private static void title(int index) {
		// Only down is pressed, so reaching any entry relies on the cursor wrapping.
		TestGame.until(() -> (GameApp.gameState & GameApp.TITLE_SCREEN) != 0, 600);
		while (GameApp.guiMan.titleScreenIndex != index)
			TestGame.press(GameApp.KEY_DOWN);
		TestGame.press(GameApp.KEY_JUMP);
	}

	private static void newGame() throws Exception {
		TestGame.start();
		title(0);
		// A new game counts as started once map 1 is current and its opening script has ended.
		TestGame.until(() -> GameApp.currentMap.getMapNum() == 1 && !GameApp.isScriptRunning(), 600);
	}

	/** Lands the player at x pixels and presses the interact key there. */
	private static void interactAt(int x) {
		// Pixels times 512 give world units; y is 200 pixels, and the 60 idle frames before the
		// press give the player time to land.
		GameApp.pc.move(x * 512, 200 * 512);
		TestGame.frames(60, 0);
		TestGame.press(GameApp.KEY_INTERACT);
		// The press must have started a script, or the tests below would talk to nothing.
		assertTrue(GameApp.isScriptRunning());
	}

	/** Presses OK through the texts and nods until done. */
	private static void talk(BooleanSupplier done) {
		// At most 100 presses, five frames apart, so a conversation that never reaches done fails
		// the assert instead of hanging.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			TestGame.frames(5, 0);
			TestGame.press(GameApp.KEY_JUMP);
		}
		assertTrue(done.getAsBoolean());
	}

	private static void talk() {
		talk(() -> !GameApp.isScriptRunning());
	}

	@Test
	public void newGameFromTheTitleGivesControlOnMap1() throws Exception {
		newGame();
		assertTrue((GameApp.gameState & GameApp.CAN_MOVE_PLAYER) != 0);
		assertTrue(GameApp.scriptFlags.checkFlag(2000));
		// The new game places the player at 60 pixels; 30 frames of right input must carry it past
		// 70.
		assertEquals(60 * 512, GameApp.pc.xPos);
		TestGame.frames(30, GameApp.KEY_RIGHT);
		assertTrue(GameApp.pc.xPos > 70 * 512);
	}

	@Test
	public void saveStationSavesAndTheTitleLoadsItBack() throws Exception {
		newGame();
		// Values the load must bring back: max HP 14, item 2 and flag 330.
		GameApp.pc.setMaxHP(14);
		GameApp.inventory.addItem(2);
		GameApp.scriptFlags.setFlag(330);
		interactAt(110);
		talk(() -> GameApp.guiMan.displayChoice);
		TestGame.press(GameApp.KEY_JUMP); // Yes: event 311, the save screen
		TestGame.until(() -> GameApp.scriptRunner.saveScreenTimer == 25, 60);
		// Save-screen index 3 is slot 4, written as mst_4.sav and held in saves[3].
		while (GameApp.guiMan.saveScreenIndex != 3)
			TestGame.press(GameApp.KEY_UP);
		int x = GameApp.pc.xPos, y = GameApp.pc.yPos;
		TestGame.press(GameApp.KEY_JUMP);
		TestGame.until(() -> !GameApp.isScriptRunning(), 60);
		File file = new File(SaveManager.getSaveDirectory() + "mst_4.sav");
		try {
			assertTrue(file.exists());
			GameApp.saves[3] = GameApp.saveMan.loadSave(4); // as gameInit reads it at start
			TestGame.start();
			title(1);
			TestGame.until(() -> GameApp.scriptRunner.saveScreenTimer == 25, 60);
			TestGame.press(GameApp.KEY_JUMP); // the slot the save left selected
			TestGame.until(() -> GameApp.currentMap.getMapNum() == 1 && !GameApp.isScriptRunning(), 600);
			assertEquals(x, GameApp.pc.xPos);
			assertEquals(y, GameApp.pc.yPos);
			assertEquals(14, GameApp.pc.getMaxHP());
			// The load is expected to give full HP, equal to the saved maximum.
			assertEquals(14, GameApp.pc.getCurrentHP());
			assertTrue(GameApp.scriptFlags.checkFlag(330) && GameApp.scriptFlags.checkFlag(2000));
			assertEquals(Arrays.asList(2, 0, 0, 0, 0, 0, 0), GameApp.inventory.getItems());
			assertTrue((GameApp.gameState & GameApp.CAN_MOVE_PLAYER) != 0);
		} finally {
			file.delete();
			GameApp.saves[3] = null;
			GameApp.guiMan.saveScreenIndex = 0;
			GameApp.guiMan.titleScreenIndex = 0;
		}
	}

	@Test
	public void envelopeAndOpenerCombineInTheInventory() throws Exception {
		newGame();
		for (int ev = 510; ev <= 513; ev++) // the enemies near the opener
			GameApp.entMan.deleteEntities(ev);
		interactAt(290);
		talk();
		interactAt(1530);
		talk();
		// The two interactions gave items 1 and 2 in the first two slots.
		assertEquals(Arrays.asList(1, 2, 0, 0, 0, 0, 0), GameApp.inventory.getItems());

		TestGame.press(GameApp.KEY_MENU); // event 1900
		TestGame.frames(40, 0);
		TestGame.press(GameApp.KEY_JUMP); // OK on item 1: event 1905
		TestGame.until(() -> GameApp.guiMan.displayChoice, 600);
		TestGame.press(GameApp.KEY_DOWN);
		TestGame.press(GameApp.KEY_JUMP); // Combine: 1907, command 49
		TestGame.press(GameApp.KEY_RIGHT);
		TestGame.press(GameApp.KEY_JUMP); // with item 2
		// Combining leaves item 3 alone in the first slot and sets flag 2004.
		assertEquals(Arrays.asList(3, 0, 0, 0, 0, 0, 0), GameApp.inventory.getItems());
		assertTrue(GameApp.scriptFlags.checkFlag(2004));
		TestGame.press(GameApp.KEY_MENU); // closes: event 1901
		TestGame.frames(2, 0);
		// Closing must clear both the inventory and the script-running bits.
		assertEquals(0, GameApp.gameState & (GameApp.INVENTORY_MENU | GameApp.SCRIPT_RUNNING));
	}

	@Test
	public void okOnTheNotesTabOpensTheListAndFifteenNotesFillOnePage() throws Exception {
		newGame();
		// Fifteen copies of note 1; the right press below must not turn the page, so fifteen notes
		// fit on one page.
		for (int i = 0; i < 15; i++)
			GameApp.inventory.notes.add(1);
		try {
			TestGame.press(GameApp.KEY_MENU); // event 1900
			TestGame.frames(40, 0);
			TestGame.press(GameApp.KEY_UP); // the tabs
			TestGame.press(GameApp.KEY_RIGHT); // the notes tab: event 1950
			TestGame.frames(2, 0);
			TestGame.press(GameApp.KEY_JUMP);
			assertEquals(GUI.Y_NOTES, GameApp.guiMan.inventoryYIndex);
			TestGame.press(GameApp.KEY_RIGHT); // no second page
			assertEquals(0, GameApp.guiMan.currentNotesPage);
			TestGame.press(GameApp.KEY_JUMP); // the first note: event 4001
			assertEquals(GUI.Y_READING_NOTE, GameApp.guiMan.inventoryYIndex);
			assertEquals(2, GameApp.guiMan.notesPages);
		} finally {
			GameApp.inventory.notes.clear();
		}
	}

	@Test
	public void boundariesChangeMapBothWays() throws Exception {
		newGame();
		// 1840 pixels is past map 1's right boundary; map 2 puts the player at 60 pixels, and
		// going left of 30 there returns to 1800 on map 1.
		GameApp.pc.move(1840 * 512, GameApp.pc.yPos);
		TestGame.until(() -> GameApp.currentMap.getMapNum() == 2 && !GameApp.isScriptRunning(), 600);
		assertEquals(60 * 512, GameApp.pc.xPos);
		GameApp.pc.move(30 * 512, GameApp.pc.yPos);
		TestGame.until(() -> GameApp.currentMap.getMapNum() == 1 && !GameApp.isScriptRunning(), 600);
		assertEquals(1800 * 512, GameApp.pc.xPos);
	}

	@Test
	public void deathRunsEvent20AndGoesBackToTheTitleWithoutASave() throws Exception {
		newGame();
		Player dead = GameApp.pc;
		dead.setCurrentHP(1);
		// An enemy's damage box on the player: Player.doDamage runs event 20 at 0 HP.
		EntityManager.addEntityDbox(null, dead.xPos, dead.yPos, 5, 1, 2, 40, 40, 0, 1, 0, 0);
		TestGame.until(() -> GameApp.guiMan.textBoxStrings.contains("You were defeated."), 600);
		TestGame.press(GameApp.KEY_JUMP);
		TestGame.until(() -> (GameApp.gameState & GameApp.TITLE_SCREEN) != 0, 600);
		assertEquals(0, GameApp.currentMap.getMapNum());
		// Going back to the title replaces the Player object instead of reusing the dead one.
		assertNotSame(dead, GameApp.pc);
	}

	@Test
	public void engineEventsAndScriptReferencesExistAndEveryMapLoads() throws Exception {
		TestGame.start();
		// The console is captured so the load errors MST_Compiler prints ("Bad script line",
		// "Couldn't read script") can be searched for afterwards.
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		Hashtable<Integer, ScriptEvent> global;
		List<Hashtable<Integer, ScriptEvent>> maps = new ArrayList<>();
		List<List<Integer>> entityEvents = new ArrayList<>();
		// Reflection reaches the private entity list and the static mapdat array, whose length is
		// taken as the number of maps.
		Field all = EntityManager.class.getDeclaredField("entityArray");
		all.setAccessible(true);
		Field mapdat = Stage.class.getDeclaredField("mapdat");
		mapdat.setAccessible(true);
		int dialogsBefore = TestGame.dialogsClosed;
		try {
			global = new ScriptRunner().globalEvents;
			// Each Stage load refills scriptRunner.mapEvents and the entity manager, so the events
			// are copied before the next map replaces them.
			for (int n = 0; n < ((Object[])mapdat.get(null)).length; n++) {
				GameApp.currentMap = new Stage(n);
				maps.add(new Hashtable<>(GameApp.scriptRunner.mapEvents));
				List<Integer> events = new ArrayList<>();
				for (Entity e : (List<Entity>)all.get(GameApp.entMan)) {
					int f = e.getFlags();
					// Entities that run an event on death, interaction or contact, and types 4 and
					// 32, must find it; event 0 is checked as 9999, the event listed below for
					// event 0.
					if ((f & (Entity.RUN_EVENT_ON_DEATH | Entity.INTERACTABLE | Entity.RUN_EVENT_ON_CONTACT)) != 0
							|| e.getType() == 4 || e.getType() == 32)
						events.add(e.eventNumb == 0 ? 9999 : e.eventNumb);
					// Entities items can be used on are checked for their event number plus 10.
					if ((f & Entity.CAN_USE_ITEM_ON) != 0)
						events.add(e.eventNumb + 10);
				}
				entityEvents.add(events);
			}
		} finally {
			System.setOut(out);
			// Restarts so the maps loaded here leave nothing behind for later tests, even when
			// loading throws.
			TestGame.start();
		}
		// No dialog may have been closed while loading; the captured console is the failure
		// message.
		assertEquals(console.toString(), dialogsBefore, TestGame.dialogsClosed);
		assertFalse(console.toString(), console.toString().matches("(?s).*(Bad script line|Couldn't read script).*"));
		assertEquals(3, maps.size());
		for (int n = 1; n < maps.size(); n++) // the title map has only global events
			assertFalse(maps.get(n).isEmpty());

		// Run by the engine: quick-load, death, debug key 0, title and load screens, new game,
		// event 0, inventory screens and use, item texts 2000 + items 0-3.
		for (int ev : new int[] {1, 20, 32, 100, 101, 102, 103, 200, 9999, 1900, 1901, 1905, 1910, 1920, 1950,
				2000, 2001, 2002, 2003})
			assertTrue("global event " + ev, global.containsKey(ev));
		for (int n = 0; n < maps.size(); n++)
			for (int ev : entityEvents.get(n))
				assertTrue("map " + n + " entity event " + ev, global.containsKey(ev) || maps.get(n).containsKey(ev));
		// Events the scripts run: EVENT, YESNO, CHANGEMAP (on its map), FLAGJUMP, FLAGNOTJUMP, ITEMJUMP, CHOICE,
		// and the text of each note given (ADDNOTE: the inventory runs 4000 + note).
		for (int n = -1; n < maps.size(); n++)
			for (ScriptEvent e : (n < 0 ? global : maps.get(n)).values())
				for (ScriptCommand c : e.comList) {
					List<Integer> p = c.paramList;
					// map stays the table being scanned except for CHANGEMAP, whose target event
					// must be in the map it names; first and last bound the events to check, and
					// -1 means none.
					int map = n, first = -1, last = -1;
					// EVENT and YESNO take the event in parameter 0, the three jumps in parameter
					// 1, and CHANGEMAP in parameter 3 with the map in parameter 0.
					if (c.commandID == 7 || c.commandID == 58)
						first = last = p.get(0);
					else if (c.commandID == 17 || c.commandID == 62 || c.commandID == 72)
						first = last = p.get(1);
					else if (c.commandID == 11) {
						map = p.get(0);
						first = last = p.get(3);
					} else if (c.commandID == 36) {
						first = p.get(1);
						// For example CHOICE 3:500 checks events 500 and 501.
						last = first + p.get(0) - 2; // the last option goes on
					} else if (c.commandID == 86) {
						first = last = 4000 + p.get(0);
					}
					// ev >= 0 skips commands without a range and negative targets.
					for (int ev = first; ev <= last && ev >= 0; ev++)
						assertTrue("event " + e.getEventNum() + " runs " + ev,
								global.containsKey(ev) || (map >= 0 && maps.get(map).containsKey(ev)));
				}
	}
}
