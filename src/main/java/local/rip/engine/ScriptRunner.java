/*
 * Runs compiled event scripts one command at a time. Event tables are read once for the global and
 * inventory scripts and again for each map; runEvent picks an event by number and resets the
 * command index. update is called repeatedly. Each call first advances the command the runner is
 * waiting on (text reveal, fades, timers, menus, choices), and when that wait is over it sets
 * running so the loop below executes further commands in order. The loop stops when a command
 * needs to wait again or the event ends. All effects go through GameApp's static fields, mostly
 * gameState bit flags, fade and CG alpha values, and the gui, graphics, entity and inventory
 * managers.
 */
package local.rip.engine;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import local.rip.entity.Entity;

/**
 * Holds one active event at a time: runEvent replaces currentEvent, so there is no call stack, and
 * a jump never returns to the event that made it.
 */
public class ScriptRunner
{
	public Hashtable<Integer, ScriptEvent> globalEvents; // events shared across all maps
	public Hashtable<Integer, ScriptEvent> mapEvents; // events specific to one map
	/**
	 * Kept so loadMapScript can read each new map's script with the same compiler.
	 */
	public MST_Compiler mstCompiler;
	/**
	 * Event whose comList the loop walks; only runEvent replaces it.
	 */
	private ScriptEvent currentEvent;
	/**
	 * Set by runEvent to the number actually run, which is 9999 when 0 was requested.
	 */
	private int currentEventNumb;
	/**
	 * Last command fetched by the loop; the wait and choice branches in update read its paramList
	 * after the loop has stopped on it.
	 */
	private ScriptCommand currentCommand;
	/**
	 * Index into currentEvent.comList of the command to fetch; runEvent sets it to -1, and either
	 * the loop's increment or the clamp at the top of the loop turns that into 0.
	 */
	private int currentCommandNumb;
	/**
	 * ID of the last command fetched, and so of the command being waited on; update's if-chain
	 * dispatches on it. It is -1 right after runEvent so no branch matches, and it is rewritten to
	 * 45 by a key press during text and to 20 by command 30.
	 */
	private byte currentCommandID;
	/**
	 * True while the loop should keep executing commands; waiting commands clear it and the
	 * matching update branch sets it again when the wait is over.
	 */
	private boolean running = true;
	
	/**
	 * Text of the current text command still to be shown; the one-character branch removes a
	 * character from the front each time it prints one.
	 */
	private String currentText;
	/**
	 * Counts toward textDelay and is reset to 0 after each printed character.
	 */
	private int textTimer = 0;
	/**
	 * Updates spent in a wait command; reset by command 9 and compared with its first parameter.
	 */
	private int waitTimer = 0;
	/**
	 * Cycles from 0 to 31 while the title screen is waited on.
	 */
	public int titleTimer = 0;
	/**
	 * Shared by the save and load screens: the command starts it at 50, the screen's own logic
	 * runs only while it is exactly 25, and the screen closes when it reaches 0.
	 */
	int saveScreenTimer = 0;
	int inventoryTimer = 0;
	
	/**
	 * Updates per character when no key is held.
	 */
	private static final int textDelay = 4; // default text refresh timer
	
	/**
	 * Reads the global script into a new table, then has the inventory script read into that same
	 * table, so both sets of events are found through globalEvents.
	 */
	ScriptRunner()
	{
		mstCompiler = new MST_Compiler();
		
		globalEvents = mstCompiler.readScript("data/stage/scripts/global");
		mstCompiler.readScript("data/stage/scripts/inventory", globalEvents);
	}
	
	/**
	 * Empties the previous map's table, then replaces it with a table read from the lower-cased
	 * map name, so "Cave" and "cave" read the same file.
	 */
	public void loadMapScript(String mapName)
	{
		if (mapEvents != null) {
			mapEvents.clear();
		}
		
		mapEvents = mstCompiler.readScript("data/stage/scripts/" + mapName.toLowerCase());
	}
	
	/**
	 * The if-chain below advances whichever command is being waited on; the loop after it runs
	 * only while running is true. After an end command running stays false, so later calls do
	 * nothing but hide the mark until runEvent starts another event.
	 */
	public void update()
	{
		GameApp.pc.hideExclamationMark();
		
		if (currentCommandID  == 0)
		{
			// Holding jump or use adds the whole delay at once, giving one character per update;
			// otherwise one per four updates, so a 12-character line takes 48 updates.
			if ((GameApp.key_held & (GameApp.KEY_JUMP | GameApp.KEY_USE)) != 0) {
				textTimer += textDelay;
			}
				else {
					textTimer++;
				}
					
			// A fresh press switches to the all-at-once branch; this call still finishes the
			// reveal step below, and the next update prints whatever text remains.
			if ((GameApp.key_pressed & (GameApp.KEY_JUMP | GameApp.KEY_USE)) != 0) { // if we should finish reading all the text right now
				currentCommandID = 45; 
			}
			
			if (textTimer >= textDelay) { // display next character of text every 'textDelay' frames
				textTimer = 0;
				// currentText must hold at least one character here, since substring(0, 1) on an
				// empty string throws.
				GameApp.guiMan.addText(currentText.substring(0, 1));
				currentText = currentText.substring(1, currentText.length());
				
				if (currentText.length() <= 0) { // no more text
					// Setting running lets the loop below fetch the next command within this same
					// call.
					running = true; // stop text display and go to next command
				}
			}
		}
		
		else if (currentCommandID == 45) { // print all text  at once to textbox
			
			// Lines are added one at a time with a newline between pieces but none after the last.
			String[] lines = currentText.split("\n");
			
			for (int i = 0; i < lines.length; i++) {
				GameApp.guiMan.addText(lines[i]);
				if (i != lines.length - 1) GameApp.guiMan.addText("\n");
			}
			
			running = true;
		}
		
		else if (currentCommandID == 19 || currentCommandID == 27 || currentCommandID == 61 || currentCommandID == 78) // fade in CG
		{
			// Alpha climbs 5 per update. From the 1 set by commands 19, 27 and 61 it passes 255
			// after 51 updates, and from the 244 of command 78 after 3 updates. Then it is clamped
			// and cgSwap runs once.
			GameApp.cgAlpha += 5;
			
			if (GameApp.cgAlpha > 255) {
				GameApp.cgAlpha = 255;
				GameApp.gMan.cgSwap();
	
				running = true;
			}	
		}
		
		else if (currentCommandID == 75) // fadeinBG
		{
			// Same 5-per-update climb for the map's second background; bgSwap runs once the alpha
			// passes 255.
			GameApp.currentMap.background2.alpha += 5;
			
			if (GameApp.currentMap.background2.alpha > 255) {
				GameApp.currentMap.background2.alpha = 255;
				GameApp.currentMap.bgSwap();
	
				running = true;
			}	
		}
		
		else if (currentCommandID == 20) // fade out CG
		{
			// Also counts upward: command 20 starts it at 1 (51 updates), while command 30 starts
			// it at 255 so this branch finishes on its first update. Finishing clears every
			// cgState bit and shows the map again.
			GameApp.cgAlpha += 5;
			
			if (GameApp.cgAlpha > 255) {
				GameApp.cgAlpha = 255;
				GameApp.cgState = 0;
				GameApp.gameState |= GameApp.SHOW_MAP;
				running = true;
			}
		}
		
		else if (currentCommandID == 18) // save screen
		{
			// This and the other menu branches clear SKIP_CUTSCENE on every update while the menu
			// is up.
			GameApp.gameState &= ~GameApp.SKIP_CUTSCENE;
		
			// Trace from 50: 25 updates count down to 25, the timer then holds at 25 until
			// saveScreenLogic returns true, and 24 more updates bring it to 0, which closes the
			// screen and resumes the script.
			if (saveScreenTimer == 25) {
				if (GameApp.guiMan.saveScreenLogic()) {
					saveScreenTimer--;
				}
			} else {
				saveScreenTimer--;
				
				if (saveScreenTimer <= 0 ) {
					running = true;
					GameApp.gameState &= ~GameApp.SAVE_SCREEN;
				}
			}
		}
		
		else if (currentCommandID == 25) // quick load
		{
			GameApp.loadSave();
		}
		
		else if (currentCommandID == 26) // show title screen
		{
			GameApp.gameState &= ~GameApp.SKIP_CUTSCENE;
			
			// Wraps at 32, so the value stays between 0 and 31.
			titleTimer++;
			
			if (titleTimer >= 32) {
				titleTimer = 0;
			}
			
			if (GameApp.guiMan.titleScreenLogic()) {
				running = true; // return control to event
				GameApp.gameState &= ~GameApp.TITLE_SCREEN; // hide title screen
			}
		}
		
		else if (currentCommandID == 46) // show inventory
		{
			// Starts at 25 from command 46; the script resumes when the timer drops below 0, on
			// the 26th update, and the timer is left at 0.
			inventoryTimer--;
			if (inventoryTimer < 0) {
				inventoryTimer = 0;
				running = true;
			}
		}
		
		else if (currentCommandID == 50) // idle inventory
		{
			GameApp.gameState &= ~GameApp.SKIP_CUTSCENE;
			
			// Results map to fixed events: 1 to 1910, 2 to 1905, 3 to 1950, and -1 to 1901 with
			// key presses cleared. Any other result keeps the runner waiting. Each jump replaces
			// the current event, and the loop below starts it in this same update.
			int idleResult = GameApp.guiMan.idleInventoryLogic();
			
			if (idleResult == 1) { // combine key
				runEvent(1910);
			} else if ( idleResult == 2) { // Inspect item
				runEvent(1905);
			} else if (idleResult == 3) { // Exit Inventory
				runEvent(1950);
			}  else if (idleResult == -1) { // invalid
				runEvent(1901);
				GameApp.key_pressed = 0;
			}
		}
		
		else if (currentCommandID == 83) // idle notes
		{
			GameApp.gameState &= ~GameApp.SKIP_CUTSCENE;
			
			// Page turns move to the neighbouring event number, so a note's pages must be stored
			// as consecutive events; from event 4001 the pages are 4002 and 4000.
			int idleResult = GameApp.guiMan.idleNotesLogic();
			
			if (idleResult == -1) { // invalid
				runEvent(1901);
				GameApp.key_pressed = 0;
			} else if (idleResult == 1) { // Exit Inventory
				runEvent(1950);
			} else if (idleResult == 2) { // next page
				runEvent(currentEvent.getEventNum() + 1);
			} else if (idleResult == 3) { // previous page
				runEvent(currentEvent.getEventNum() - 1);
			}
		}
		
		else if (currentCommandID == 81) // idle notes inventory
		{
			GameApp.gameState &= ~GameApp.SKIP_CUTSCENE;
			
			// Results of 4000 or more are used directly as the event number of the chosen note.
			int idleResult = GameApp.guiMan.idleInventoryLogic();
			
			if (idleResult == 3) { // Exit Inventory
				runEvent(1950);
			} else if (idleResult >= 4000){ // load notes event
				runEvent(idleResult);
			} else if (idleResult == -1) { // invalid
				runEvent(1901);
				GameApp.key_pressed = 0;
			}
		}
		
		else if (currentCommandID == 49) // combine inventory
		{
			GameApp.gameState &= ~GameApp.SKIP_CUTSCENE;
			
			// -1 resets the combination and returns to event 1910. 2 tries the combination: if it
			// is invalid, sound 14 plays and the runner keeps waiting here; if it is valid, the
			// items combine, sound 27 plays and event 1910 runs. Other results keep waiting.
			int comboResult = GameApp.guiMan.combineInventoryLogic();
			
			if (comboResult == -1) { // back out of combine
    			GameApp.inventory.resetCombo();
    			runEvent(1910);
    		} else if (comboResult == 2) { // combining
    			if (!GameApp.inventory.isValidCombination()) {
    				GameApp.soundPlayer.playSound(14);
    			} else { // combining key
    				GameApp.inventory.combine();
    				GameApp.soundPlayer.playSound(27);
    				runEvent(1910);
    			}
    		}
		}
		
		else if (currentCommandID == 23) // load save
		{
			GameApp.gameState &= ~GameApp.SKIP_CUTSCENE;
			
			// Same 50, 25, 0 timer as the save screen. Once the screen closes, event 101 starts if
			// no save was picked (command 23 clears loadedSave first), and 103 starts otherwise.
			if (saveScreenTimer == 25) {
				if (GameApp.guiMan.loadScreenLogic()) {
					saveScreenTimer--;
				}
			} else {
				saveScreenTimer--;
				
				if (saveScreenTimer <= 0 ) {
					GameApp.gameState &= ~GameApp.LOAD_SCREEN;
					running = true;
					
					if (GameApp.loadedSave == null) runEvent(101); // new game
					else runEvent(103); // load save
				}
			}
		}
		
		else if (currentCommandID == 9) // wait command
		{
			// With a first parameter of 60 the script resumes on the 60th update after the wait
			// command; 0 or less resumes on the first.
			waitTimer++;
			if (waitTimer >= currentCommand.paramList.get(0)) {
				running = true;
			}
		}
		
		else if (currentCommandID == 2) // choice nod
		{
			// nodLogic's result becomes running directly, so the loop resumes as soon as it
			// returns true; a skipped cutscene also ends the wait.
			running = GameApp.guiMan.nodLogic();
			
			if ((GameApp.gameState & GameApp.SKIP_CUTSCENE) != 0) running = true;
		}
		
		else if (currentCommandID == 36) // Choice
		{
			GameApp.gameState &= ~GameApp.SKIP_CUTSCENE;
			
			// choiceLogic returns -1 until a selection is made. With parameters 3 and 500,
			// choosing 0 or 1 jumps to event 500 or 501, while choosing 2, the last option,
			// continues the current event.
			int choice = GameApp.guiMan.choiceLogic(0, currentCommand.paramList.get(0));

			if (choice > -1) { // A choice must have been made
				GameApp.guiMan.displayChoice = false;
				
				if (choice == currentCommand.paramList.get(0) - 1) { // last option chosen
					running = true;
				} else {
					runEvent(currentCommand.paramList.get(1) + choice);
				}
			}
		}
		
		else if (currentCommandID == 58) // YesNo Choice
		{
			GameApp.gameState &= ~GameApp.SKIP_CUTSCENE;
			
			// Three options are offered: option 2 continues the current event, and option 0 or 1
			// jumps to the event in the first parameter.
			int choice = GameApp.guiMan.choiceLogic(1, 3);

			if (choice > -1) { // A choice must have been made
				GameApp.guiMan.displayChoice = false;

				if (choice == 2) { // last option chosen
					running = true;
				} else {
					runEvent(currentCommand.paramList.get(0));
				}
			}
		}
		
		else if (currentCommandID == 13) // fade in
		{
			// fadeValue moves 8 per update and is clamped to 255 here and to 0 in the fade out;
			// from 0, a fade in takes 32 updates (8 × 32 = 256).
			GameApp.fadeValue += 8;
			
			if (GameApp.fadeValue > 255)
			{
				GameApp.fadeValue = 255;
				
				running = true;
			}
		}
		
		else if (currentCommandID == 12) // fade out
		{
			GameApp.fadeValue -= 8;
			
			if (GameApp.fadeValue < 0)
			{
				GameApp.fadeValue = 0;
				
				running = true;
			}
		}
		
		// get next command
		while (running)
		{	
			GameApp.guiMan.displayNodButtons = false;
			
			// runEvent called from update's branches sets the index to -1 outside the loop, so
			// without this clamp the get below would be asked for index -1.
			if (currentCommandNumb < 0) currentCommandNumb =  0;
			
			// Every path through an event must reach an end command or a jump, since reading past
			// the last command makes get throw.
			currentCommand = currentEvent.comList.get(currentCommandNumb);
			currentCommandID = currentCommand.commandID;
			
			// Commands that take more than one update set running to false. The increment at the
			// bottom still runs, so when the wait ends the loop starts at the following command.
			// Every other command finishes here, and the loop fetches the next one in the same
			// update.
			switch (currentCommandID)
			{
				case 1: // End event
					running = false;
					
					GameApp.gameState &= ~GameApp.SKIP_CUTSCENE;
					GameApp.pc.setState(Player.IDLE);
										
					GameApp.guiMan.closeTextBox();
					
					// The cleared mask includes 0x1000, the bit commands 42 and 43 set and clear,
					// so ending an event also lifts a menu lock.
					GameApp.gameState &= ~0x1102;
					GameApp.gameState |= GameApp.CAN_MOVE_PLAYER;
					break;
					
				case 2: // text nod
					// The waiting itself happens in update's branch 2, through nodLogic.
					running = false;
					break;
				
				case 3: // open text box
					GameApp.guiMan.openTextBox();
					break;
					
				case 4: // play music
					GameApp.musicPlayer.play(currentCommand.paramList.get(0));
					break;
					
				case 5: // move character
					// Script coordinates are multiplied by 512, so a parameter of 3 becomes 1536;
					// the other commands that take positions or sizes scale the same way.
					GameApp.pc.move(currentCommand.paramList.get(0) *512, currentCommand.paramList.get(1) *512);
					break;
				
				case 6: // player regain control
				{
					GameApp.gameState &= ~1;
				}
				break;
				
				case 7: // run event
				{
					runEvent(currentCommand.paramList.get(0));
					// With -1 the increment below starts the new event at its first command.
					currentCommandNumb = -1;
				}
				break;
				
				case 8: // pause music
					// pauseResume is called only when the music is not paused; command 67 calls it
					// only when the music is paused.
					if (!GameApp.musicPlayer.isPaused()) GameApp.musicPlayer.pauseResume();
					break;
					
				case 9: // wait
					running = false;
					// Resetting here keeps a leftover count from ending the next wait early.
					waitTimer = 0;
					break;
				
				case 10: // clear text box
					GameApp.guiMan.clearText();
					break;
					
				case 11: // change map
				{
					try {
						// Parameters: map to load, player x and y, and the event to run once the
						// map is up. On IOException the current event continues with its next
						// command.
						GameApp.currentMap = new Stage(currentCommand.paramList.get(0));
						GameApp.pc.move(currentCommand.paramList.get(1)*512, currentCommand.paramList.get(2)*512);
						
						// The camera calls come after the move, so they work from the player's new
						// position.
						GameApp.gMan.cameraUpdateInstant();
						GameApp.gMan.cameraUpdate();
						GameApp.gMan.updateRendCamera();
						
						GameApp.pc.setState(Player.IDLE);
						runEvent(currentCommand.paramList.get(3));
						currentCommandNumb = -1;
					} catch (IOException e) {
						StrTools.msgBox("Couldn't load new map");
						e.printStackTrace();
					}
					break;
				}
				
				case 12: // fade out
					running = false;
					break;
					
				case 13: // fade in
					running = false;
					break;
				
				case 15: // set flag
				{
					GameApp.scriptFlags.setFlag(currentCommand.paramList.get(0));
				}
				break;
				
				case 16: // remove flag
				{
					GameApp.scriptFlags.unsetFlag(currentCommand.paramList.get(0));
				}
				break;
				
				case 17: // flag jump
				{
					// When the flag is set, the rest of this event is abandoned for event param1;
					// otherwise execution falls through to the next command. Command 62 uses the
					// opposite test.
					if (GameApp.scriptFlags.checkFlag(currentCommand.paramList.get(0))) {
						runEvent(currentCommand.paramList.get(1));
						System.out.println("flagjump taken: " + currentCommand.paramList.get(0));
					} else {
						System.out.println("flagjump not taken: " + currentCommand.paramList.get(0));
					}
				}
				break;
				
				case 18: // Save screen
					running = false;
					saveScreenTimer = 50;
					GameApp.gameState |= GameApp.SAVE_SCREEN;
					GameApp.drawSaveIcon();
					break;
					
				case 19: // load CG normal mode 
				{
					running = false;
					// BEGIN_CG is added only when no CG is active, so a CG command during a CG
					// swaps the picture without restarting the sequence; alpha 1 starts update's
					// CG fade branch.
					GameApp.gMan.loadCG(currentCommand.text);
					
					if ((GameApp.cgState & GameApp.IN_CG) == 0) 
						GameApp.cgState |= GameApp.BEGIN_CG | GameApp.IN_CG;
					
					GameApp.cgAlpha = 1;
					
					GameApp.gameState &= ~GameApp.SHOW_MAP;
				}
				break;
				
				case 20: // Exit CG normal mode
				{
					running = false;
					GameApp.cgState |= GameApp.END_CG;
					GameApp.cgAlpha = 1;
					
					GameApp.gMan.endCG();
				}
				break;
				
				case 21: // Custom Text Box
				{
					GameApp.guiMan.openCustomTextBox(currentCommand.paramList.get(0), 
							currentCommand.paramList.get(1), currentCommand.paramList.get(2));
				}
				break;
				
				case 22: // close text box
					GameApp.guiMan.closeTextBox();
					break;
					
				case 23: // load
				{
					GameApp.loadedSave = null;
					running = false;
					saveScreenTimer = 50;
					GameApp.gameState |= GameApp.LOAD_SCREEN;
				}
				break;
				
				case 24: // Camera focus
				{
					Vector<Entity> entities = GameApp.entMan.getEntity(currentCommand.paramList.get(0));
					
					// If no entity has that id, the break leaves the switch with the camera's
					// target and speed unchanged, and the script carries on.
					if (entities.isEmpty()) break;
					
					GameApp.gMan.setCameraTarget(entities.get(0));
					GameApp.gMan.setCameraSpeed(currentCommand.paramList.get(1));
				}
				break;
				
				case 25: // Quick-Load
				{
					// Event 1 replaces the current event before loadSave runs, and the loop then
					// goes on executing event 1 in this same update.
					runEvent(1);
					GameApp.loadSave();
				}
				break;
				
				case 26: // display title Screen
				{
					running = false;
					GameApp.gameState |= GameApp.TITLE_SCREEN;
				}
				break;
				
				case 27: // load CG fading, but not normal sprite 
				{
					running = false;
					GameApp.gMan.loadCG(currentCommand.text);
					
					if ((GameApp.cgState & GameApp.IN_CG) == 0) 
						GameApp.cgState |= GameApp.BEGIN_CG | GameApp.IN_CG;
					
					GameApp.cgAlpha = 1;
				}
				break;
				
				case 28: // start cutscene
				{
					GameApp.gameState |= 0x20;
				}
				break;
				
				case 29: // end cutscene
				{
					GameApp.gameState &= ~0x20;
					if (GameApp.pc.exclamationMark != null) {
						GameApp.pc.exclamationMark.hide();
					}
				}
				break;
				
				case 30: // fully close CG normal mode 
				{
					running = false;
					GameApp.cgState |= GameApp.END_CG;
					GameApp.cgAlpha = 255;
					// Switching the ID to 20 makes the next update run the CG fade-out branch,
					// which ends at once because alpha is already 255.
					currentCommandID = 20;
					
					GameApp.gMan.endCG();
				}
				break;
				
				case 31: // reset camera
				{
					GameApp.gMan.setCameraTarget(GameApp.pc);
					GameApp.gMan.setCameraSpeed(currentCommand.paramList.get(0));
				}
				break;
				
				case 32: // PC Frozen event
				{
					GameApp.gameState |= GameApp.PAUSED;
				}
				break;
				
				case 33: // delete entities
				{
					GameApp.entMan.deleteEntities(currentCommand.paramList.get(0));
				}
				break;
				
				case 34: // play sound
				{
					GameApp.soundPlayer.playSound(currentCommand.paramList.get(0));
				}
				break;
				
				case 35: // animate entities
				{
					GameApp.entMan.animateEntities(currentCommand.paramList.get(0), currentCommand.paramList.get(1));
				}
				break;
				
				case 36: // Standard choice
				{
					GameApp.guiMan.choiceIndex = 0;
					
					running = false;
					GameApp.guiMan.displayChoice = true;
				}
				break;
				
				case 37: // Load face picture 1
				{
					GameApp.gMan.loadFacePic(currentCommand.text);
					GameApp.guiMan.showFacePic1 = true;
					GameApp.guiMan.showFacePic2 = false;
				}
				break;
				
				case 38: // Load face picture 2
				{
					GameApp.gMan.loadFacePic(currentCommand.text);
					GameApp.guiMan.showFacePic2 = true;
					GameApp.guiMan.showFacePic1 = false;
				}
				break;
				
				case 39: // Key name
				{
					GameApp.guiMan.addText(GameConfig.getKeyNameFromIDNumb(currentCommand.paramList.get(0)));
				}
				break;
				
				case 40: // Halt horizontal character movement
				{
					GameApp.pc.xVel = 0;
				}
				break;
				
				case 41: // Change entity state
				{
					GameApp.entMan.changeEntities(currentCommand.paramList.get(0), currentCommand.paramList.get(1));
				}
				break;
				
				case 42: // Lock menu
				{
					GameApp.gameState |= 0x1000;
				}
				break;
				
				case 43: // Unlock menu
				{
					GameApp.gameState &= ~0x1000;
				}
				break;
				
				case 44: // Heal Player
				{
					GameApp.pc.heal(currentCommand.paramList.get(0));
				}
				break;
				
				case 0: // print text one character at a time
				case 45: // print text all at once
					running = false;
					try {
						// Round-trips the text through the JIS charset, so characters it cannot
						// encode are replaced. If the charset is unavailable, the trace is printed
						// and currentText keeps its old value.
						currentText = new String(currentCommand.text.getBytes("JIS"), "JIS");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
					
				case 46: // open inventory
				{
					running = false;
					inventoryTimer = 25;
					GameApp.gameState |= GameApp.INVENTORY_MENU;
					GameApp.inventory.selectedItem = 0;
					GameApp.guiMan.openInventory();
				}
				break;
				
				case 47: // run event for currently selected inventory item 
				{
					// Item events are numbered 2000 plus the selected item, so item 5 runs event
					// 2005; command 48 uses 3000 plus the item for key items.
					runEvent(GameApp.inventory.getSelectedItem() + 2000);
				}
				break;
				
				
				case 48: // run  event for key item
				{
					runEvent(GameApp.inventory.getSelectedItem() + 3000);
				}
				break;
				
				case 49: // combine inventory
				{
					GameApp.inventory.comboInventory();
					running = false;
				}
				break;
				
				case 50: // Idle in inventory
				{
					GameApp.inventory.idleInventory();
					running = false;
				}
				break;
				
				case 51: // Disable inventory
				{
					GameApp.gameState &= ~GameApp.INVENTORY_MENU;
				}
				break;
				
				case 52: // Use selected item
				{
					GameApp.pc.useItem(GameApp.inventory.getSelectedItem());
				}
				break;
				
				case 53: // change entity direction
				{
					GameApp.entMan.changeEntitiesDirection(currentCommand.paramList.get(0), currentCommand.paramList.get(1));
				}
				break;
				
				case 54: // add item to inventory
				{
					GameApp.inventory.addItem(currentCommand.paramList.get(0));
				}
				break;
				
				case 55: // set inventory item icon
				{
					GameApp.guiMan.itemIcon = currentCommand.paramList.get(0);
				}
				break;
				
				case 56: // Face Pic clear
				{
					GameApp.guiMan.showFacePic2 = false;
					GameApp.guiMan.showFacePic1 = false;
				}
				break;
				
				case 57: // Set mirror property
				{
					ArrayList<Integer> vals = currentCommand.paramList;
					// param1 to param4 are the rectangle's x, y, width and height, each scaled by
					// 512; param5 and then param0 go to setMirror.
					Rectangle mBounds = new Rectangle(vals.get(1)*512, vals.get(2)*512, vals.get(3)*512,  vals.get(4)*512);
					GameApp.currentMap.setMirror(mBounds, vals.get(5), vals.get(0));
				}
				break;
				
				case 58: // YesNo choice
				{
					GameApp.guiMan.choiceIndex = 1;
					
					running = false;
					GameApp.guiMan.displayChoice = true;
				}
				break;
				
				case 59: // Set player state
				{
					GameApp.pc.setState(currentCommand.paramList.get(0));
				}
				break;
				
				case 60: // Set player direction
				{
					GameApp.pc.direction = currentCommand.paramList.get(0);
				}
				break;
				
				case 61: // Load CG Keep Alpha
				{
					running = false;
					GameApp.gMan.loadCG(currentCommand.text);
					
					if ((GameApp.cgState & GameApp.IN_CG) == 0) 
						GameApp.cgState |= GameApp.BEGIN_CG | GameApp.IN_CG;
					
					GameApp.cgAlpha = 1;
					// The only difference from command 19 is this extra overlay bit; the map is
					// not hidden.
					GameApp.cgState |= GameApp.SHOW_CG_OVERLAY;
				}
				break;
				
				case 62: // flag not jump
				{
					if (!GameApp.scriptFlags.checkFlag(currentCommand.paramList.get(0))) {
						runEvent(currentCommand.paramList.get(1));
						System.out.println("flagnotjump taken: " + currentCommand.paramList.get(0));
					} else {
						System.out.println("flagnotjump not taken: " + currentCommand.paramList.get(0));
					}
				}
				break;
				
				case 63: // Display zone name
				{
					GameApp.guiMan.showMapName();
				}
				break;
				
				case 64: // Disable notes menu from being opened from inventory screen
				{
					GameApp.gameState |= 0x4000;
				}
				break;
				
				case 65: // Allow notes menu to be opened from inventory screen
				{
					GameApp.gameState &= ~0x4000;
				}
				break;
				
				case 66: // Add entity
				{
					GameApp.entMan.addEntity(
							currentCommand.paramList.get(0), 
							currentCommand.paramList.get(3)*512,
							currentCommand.paramList.get(4)*512,
							0,
							0,
							currentCommand.paramList.get(2),
							currentCommand.paramList.get(1),
							0,
							0);
				}
				break;
				
				case 67: // resume music
				{
					if (GameApp.musicPlayer.isPaused()) GameApp.musicPlayer.pauseResume();
				}
				break;
				
				case 68: // Change Weapon
				{
					GameApp.pc.changeWeapon(currentCommand.paramList.get(0));
				}
				break;
				
				case 69: // Inc weapon books
				{
					GameApp.inventory.weaponBooks += currentCommand.paramList.get(0);
				}
				break;
				
				case 70: // print total weapon books
				{
					GameApp.guiMan.addText(Integer.toString(GameApp.inventory.weaponBooks));
				}
				break;
				
				case 71: // Inc Max HP
				{
					// Current HP rises by the same amount as the maximum, so 10 of 20 with +5
					// becomes 15 of 25.
					GameApp.pc.setMaxHP(GameApp.pc.getMaxHP() + currentCommand.paramList.get(0));
					GameApp.pc.setCurrentHP(GameApp.pc.getCurrentHP() + currentCommand.paramList.get(0));
				}
				break;
				
				case 72: // Item Jump
				{
					// Jumps to event param1 only when the item being used equals param0; otherwise
					// the event continues.
					if ( GameApp.pc.itemBeingUsed == currentCommand.paramList.get(0)) {
						System.out.println("itemjump taken: " + currentCommand.paramList.get(0));
						runEvent(currentCommand.paramList.get(1));
					} else {
						System.out.println("itemjump not taken: " + currentCommand.paramList.get(0));
					}
				}
				break;
				
				case 73: // Remove item
				{
					GameApp.inventory.removeItem(currentCommand.paramList.get(0));
				}
				break;
				
				case 74: // Setup bosshpbar
				{
					Vector<Entity> boss = GameApp.entMan.getEntity(currentCommand.paramList.get(0));
					
					if (boss.size() > 0) {
						GameApp.guiMan.setupBossHPbar(boss.get(0));
					}
				}
				break;
				
				case 75: // Load background2
				{
					GameApp.currentMap.setBackground(currentCommand.text);
					running = false;
				}
				break;
				
				case 76: // Move entities
				{
					GameApp.entMan.moveEntities(currentCommand.paramList.get(0), 
							currentCommand.paramList.get(1)*512, currentCommand.paramList.get(2)*512);
				}
				break;
				
				case 77: // Hide bosshpbar
				{
					GameApp.guiMan.hideBossHPbar();
				}
				break;
				
				case 78: // load CG Bottom Frame Anchored
				{
					running = false;
					GameApp.gMan.loadCG(currentCommand.text);
					
					if ((GameApp.cgState & GameApp.IN_CG) == 0) 
						GameApp.cgState |= GameApp.BEGIN_CG | GameApp.IN_CG;
					
					// Starting at 244 makes update's CG branch finish after 3 updates instead of
					// 51.
					GameApp.cgAlpha = 244;
					
					GameApp.gameState &= ~GameApp.SHOW_MAP;
				}
				break;
				
				case 79: // Small Bump
				{
					GameApp.gMan.setSmallShake(currentCommand.paramList.get(0));
				}
				break;
				
				case 80: // Open new game menu
				{
					GameApp.startTitleScreen();
				}
				break;
				
				case 81: // open notes
				{
					GameApp.guiMan.notesVisible = true;
					GameApp.guiMan.populateNotesList();
					running = false;
				}
				break;
				
				case 82: // Set notes pages 
				{
					GameApp.guiMan.notesPages = currentCommand.paramList.get(0);
				}
				break;
				
				case 83: // idle notes
				{
					running = false;
				}
				break;
				
				case 84: // change entity flag
				{
					GameApp.entMan.changeEntitiesFlags(currentCommand.paramList.get(0), currentCommand.paramList.get(1));
				}
				break;
				
				case 85: // change textbox color
				{
					// java.awt.Color's int constructor takes red, green, blue and alpha, and
					// throws IllegalArgumentException for any value outside 0 to 255.
					GameApp.guiMan.setTextBoxColor(new Color(currentCommand.paramList.get(0), currentCommand.paramList.get(1),
							currentCommand.paramList.get(2), currentCommand.paramList.get(3)));
				}
				break;
				
				case 86: // add note to inventory
				{
					GameApp.inventory.notes.add(currentCommand.paramList.get(0));
				}
				break;
				
				default:
					// Unknown IDs are only logged; the loop moves on to the next command.
					System.out.println("Unimplemented Command: " + currentCommandID);
					break;
			}
			

			// Runs after waiting commands too, so the index already points past them when their
			// wait ends.
			currentCommandNumb++;
		}
		
	}
	
	/**
	 * Returns true when the event exists and the runner is reset to start it on the next pass
	 * through the loop; returns false only after shutting the game down.
	 */
	public boolean runEvent(int eventNumb)
	{
		if (eventNumb == 0) {
			// Event 0 is redirected to 9999.
			eventNumb = 9999;
		}
		
		// Global events are checked first, so a global event hides a map event with the same
		// number.
		if (globalEvents.containsKey(eventNumb)) {
			running = true;
			GameApp.gameState |= GameApp.SCRIPT_RUNNING;
			currentCommandNumb = -1;
			// -1 matches none of update's wait branches, so the next update goes straight to the
			// loop.
			currentCommandID = -1;
			currentEventNumb = eventNumb;
			currentEvent = globalEvents.get(eventNumb);
			
			System.out.println("Running Global Event: " + eventNumb);
			
			return true;
		}
		
		else if (mapEvents.containsKey(eventNumb)) {
			running = true;
			GameApp.gameState |= GameApp.SCRIPT_RUNNING;
			currentCommandNumb = -1;
			currentCommandID = -1;
			currentEventNumb = eventNumb;
			currentEvent = mapEvents.get(eventNumb);
			
			System.out.println("Running Event: " + eventNumb);

			return true;
		} else {
			// A missing event is fatal: a message box is shown, the script flag is cleared and the
			// game shuts down.
			StrTools.msgBox("Could not find Event: " + eventNumb);
			GameApp.gameState &= ~GameApp.SCRIPT_RUNNING;
			GameApp.gameShutdown();
			return false;
		}
	}
	
}
