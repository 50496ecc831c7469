package local.rip.engine;

import java.util.ArrayList;

/**
 * One numbered script event: the commands it runs, in order.
 */
public class ScriptEvent {
	private int eventNum;
	public ArrayList<ScriptCommand> comList = new ArrayList<ScriptCommand>();

	public ScriptEvent(int eventNum) {
		this.eventNum = eventNum;
	}

	public int getEventNum() {
		return eventNum;
	}
}
