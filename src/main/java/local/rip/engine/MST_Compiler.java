package local.rip.engine;

import java.util.Hashtable;

/**
 * Reads a text script (.mst) into its events. Skeleton: filled in by the script work.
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

	public Hashtable<Integer, ScriptEvent> readScript(String path) {
		return readScript(path, new Hashtable<Integer, ScriptEvent>());
	}

	public Hashtable<Integer, ScriptEvent> readScript(String path, Hashtable<Integer, ScriptEvent> events) {
		return events;
	}
}
