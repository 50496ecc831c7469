package local.rip.engine;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads a text script (.mst) into its events. One item a line: "#N" starts event N, "&lt;NAME 1:-2"
 * is a command with numeric parameters (or "&lt;NAME text" for the commands that read text), "//"
 * starts a comment and blank lines are skipped. Any other line is text: consecutive text lines make
 * one command 0, joined by "\n" with none at the end (the print-all mode drops a trailing one).
 */
public class MST_Compiler {
	/**
	 * Command names, indexed by command ID (ScriptRunner's comment for each case).
	 */
	static final String[] COMMAND_NAMES = {
		"TEXT", "END", "NOD", "OPENTEXTBOX", "MUSIC", "MOVECHAR", "REGAINCONTROL", "EVENT",
		"PAUSEMUSIC", "WAIT", "CLEARTEXT", "CHANGEMAP", "FADEOUT", "FADEIN", null, "SETFLAG",
		"REMOVEFLAG", "FLAGJUMP", "SAVESCREEN", "LOADCG", "EXITCG", "CUSTOMTEXTBOX", "CLOSETEXTBOX", "LOAD",
		"CAMERAFOCUS", "QUICKLOAD", "TITLESCREEN", "LOADCGFADE", "STARTCUTSCENE", "ENDCUTSCENE", "CLOSECG", "RESETCAMERA",
		"PCFROZEN", "DELETEENTITIES", "SOUND", "ANIMATEENTITIES", "CHOICE", "FACEPIC1", "FACEPIC2", "KEYNAME",
		"HALTMOVEMENT", "ENTITYSTATE", "LOCKMENU", "UNLOCKMENU", "HEAL", "PRINTALL", "OPENINVENTORY", "ITEMEVENT",
		"KEYITEMEVENT", "COMBINE", "IDLEINVENTORY", "DISABLEINVENTORY", "USEITEM", "ENTITYDIRECTION", "ADDITEM", "ITEMICON",
		"FACEPICCLEAR", "MIRROR", "YESNO", "PCSTATE", "PCDIRECTION", "LOADCGKEEPALPHA", "FLAGNOTJUMP", "ZONENAME",
		"DISABLENOTES", "ALLOWNOTES", "ADDENTITY", "RESUMEMUSIC", "CHANGEWEAPON", "ADDWEAPONBOOKS", "PRINTWEAPONBOOKS", "INCMAXHP",
		"ITEMJUMP", "REMOVEITEM", "BOSSHPBAR", "BACKGROUND", "MOVEENTITIES", "HIDEBOSSHPBAR", "LOADCGBOTTOM", "SMALLBUMP",
		"NEWGAMEMENU", "OPENNOTES", "NOTESPAGES", "IDLENOTES", "ENTITYFLAGS", "TEXTBOXCOLOR", "ADDNOTE"
	};

	/**
	 * The commands whose runner case reads text instead of parameters.
	 */
	static final List<Integer> TEXT_COMMANDS = Arrays.asList(0, 19, 27, 37, 38, 45, 61, 75, 78);

	public Hashtable<Integer, ScriptEvent> readScript(String path) {
		return readScript(path, new Hashtable<Integer, ScriptEvent>());
	}

	/**
	 * Adds the events of path + ".mst" to events. A bad line is reported and skipped; a missing file
	 * adds nothing.
	 */
	public Hashtable<Integer, ScriptEvent> readScript(String path, Hashtable<Integer, ScriptEvent> events) {
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(path + ".mst"));
		} catch (IOException e) {
			System.out.println("Couldn't read script: " + path + ".mst");
			return events;
		}

		ScriptEvent event = null;
		ScriptCommand text = null; // the text command being gathered
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			if (line.isEmpty() || line.startsWith("//"))
				continue;
			try {
				if (line.startsWith("#")) {
					event = new ScriptEvent(readNumber(StrTools.slice(line, 1)));
					events.put(event.getEventNum(), event);
					text = null;
				} else if (line.startsWith("<")) {
					event.comList.add(readCommand(line));
					text = null;
				} else if (text != null) {
					text.text += "\n" + line;
				} else {
					text = new ScriptCommand();
					text.text = line;
					event.comList.add(text);
				}
			} catch (IllegalArgumentException e) {
				System.out.println("Bad script line " + path + ".mst:" + (i + 1) + ": " + line);
			}
		}
		return events;
	}

	private ScriptCommand readCommand(String line) {
		int space = line.indexOf(' ');
		if (space < 0)
			space = line.length();
		int id = Arrays.asList(COMMAND_NAMES).indexOf(StrTools.slice(line, 1, space));
		if (id < 0)
			throw new IllegalArgumentException();

		ScriptCommand command = new ScriptCommand();
		command.commandID = (byte) id;
		String rest = StrTools.slice(line, space + 1);
		if (TEXT_COMMANDS.contains(id)) {
			command.text = rest;
		} else if (!rest.isEmpty()) {
			for (String param : rest.split(":", -1))
				command.paramList.add(readNumber(param));
		}
		return command;
	}

	/**
	 * A decimal number of at most 8 digits (all that ascii2Num_CS reads), with an optional minus.
	 */
	private static int readNumber(String str) {
		if (!str.matches("-?[0-9]{1,8}"))
			throw new NumberFormatException(str);
		if (str.startsWith("-"))
			return -StrTools.ascii2Num_CS(StrTools.slice(str, 1));
		return StrTools.ascii2Num_CS(str);
	}
}
