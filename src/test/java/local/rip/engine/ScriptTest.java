/*
 * Checks the .mst path from file to screen: MST_Compiler.readScript turns a temporary script into
 * a table of ScriptEvents keyed by event number, and ScriptRunner runs such events over real game
 * frames. The runner test needs TestGame.start first so that GameApp.scriptRunner and guiMan
 * exist.
 */
package local.rip.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;

public class ScriptTest {
	/** Writes a temporary .mst file and returns its path without the extension. */
	private static String script(String... lines) throws Exception {
		Path file = Files.createTempFile("script", ".mst");
		file.toFile().deleteOnExit();
		Files.write(file, Arrays.asList(lines));
		// readScript takes the name without its extension; the expected warnings below show that
		// it adds .mst itself.
		return file.toString().replaceAll("\\.mst$", "");
	}

	@Test
	public void compilerReadsEventsCommandsAndText() throws Exception {
		String first = script("// a comment", "#8501", "<OPENTEXTBOX", "Hello", "", "there", "<MUSIC -1",
				"<CUSTOMTEXTBOX 10:20:300", "<FACEPIC1 face rip", "<WAIT 1x", "<BOGUS 1", "One", "<END");
		MST_Compiler compiler = new MST_Compiler();
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// The console is captured so the warnings the compiler prints for bad lines can be
		// checked.
		System.setOut(new PrintStream(console));
		Hashtable<Integer, ScriptEvent> events;
		try {
			events = compiler.readScript(first);
		} finally {
			// Restored in finally so that a failing compile cannot leave System.out captured for
			// later tests.
			System.setOut(out);
		}
		assertTrue(console.toString().contains(first + ".mst:10: <WAIT 1x"));
		assertTrue(console.toString().contains(first + ".mst:11: <BOGUS 1"));

		ScriptEvent event = events.get(8501);
		byte[] ids = new byte[event.comList.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = event.comList.get(i).commandID;
		// Seven commands: open box, text, music, custom box, face picture, text, end. The bad WAIT
		// and BOGUS lines add none, and the blank line between Hello and there leaves a single
		// newline.
		assertArrayEquals(new byte[] {3, 0, 4, 21, 37, 0, 1}, ids);
		assertEquals("Hello\nthere", event.comList.get(1).text);
		assertEquals(Arrays.asList(-1), event.comList.get(2).paramList);
		assertEquals(Arrays.asList(10, 20, 300), event.comList.get(3).paramList);
		assertEquals("face rip", event.comList.get(4).text);

		compiler.readScript(script("#8502", "<END"), events);
		assertEquals(2, events.size());
		// A missing file gives an empty table, not an exception.
		assertTrue(compiler.readScript(first + "-missing").isEmpty());
	}

	@Test
	public void runnerRunsCompiledTextChoiceFlagJumpAndNote() throws Exception {
		TestGame.start();
		ScriptRunner runner = GameApp.scriptRunner;
		// The events go into runner.mapEvents, the table that runEvent looks them up in.
		runner.mstCompiler.readScript(script("#8510", "<OPENTEXTBOX", "Go", "Stay", "<CHOICE 2:8520", "<END",
				"#8520", "<SETFLAG 3100", "<FLAGJUMP 3100:8530", "<END", "#8530", "<ADDNOTE 1", "<END"),
				runner.mapEvents);
		runner.runEvent(8510);
		TestGame.until(() -> GameApp.guiMan.displayChoice, 60);
		assertEquals(Arrays.asList("Go", "Stay"), GameApp.guiMan.textBoxStrings);

		TestGame.press(GameApp.KEY_JUMP); // first option: event 8520, whose flag jump reaches 8530
		// The two frames of the press are enough for the whole chain to finish and the script to
		// stop.
		assertFalse(GameApp.isScriptRunning());
		assertEquals(Arrays.asList(1), GameApp.inventory.getNotes());
		GameApp.guiMan.populateNotesList();
		assertEquals(Arrays.asList(" Index:", "1. A torn page"), GameApp.guiMan.textBoxStrings);
	}
}
