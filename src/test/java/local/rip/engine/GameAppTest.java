/*
 * Starts the game, waits for the title-screen state, checks that a script is running at fade value
 * 0, and checks that down and up move the title cursor.
 */
package local.rip.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameAppTest {
	@Test
	public void startShowsTheTitleMenuOfEvent100() throws Exception {
		TestGame.start();
		TestGame.until(() -> (GameApp.gameState & GameApp.TITLE_SCREEN) != 0, 600);
		assertTrue(GameApp.isScriptRunning());
		assertEquals(0, GameApp.fadeValue);

		int index = GameApp.guiMan.titleScreenIndex;
		TestGame.press(GameApp.KEY_DOWN);
		// The modulo 3 expects the cursor to wrap over three entries: from 2, down gives 0.
		assertEquals((index + 1) % 3, GameApp.guiMan.titleScreenIndex);
		TestGame.press(GameApp.KEY_UP);
		assertEquals(index, GameApp.guiMan.titleScreenIndex);
	}
}
