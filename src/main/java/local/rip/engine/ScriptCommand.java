package local.rip.engine;

import java.util.ArrayList;

/**
 * One compiled script command: its ID, its numeric parameters and, for the text commands, its text.
 */
public class ScriptCommand {
	public byte commandID;
	public ArrayList<Integer> paramList = new ArrayList<Integer>();
	public String text;
}
