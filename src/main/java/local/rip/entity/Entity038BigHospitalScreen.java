/*
 * Loops a 15-frame vertical strip of 42×24 frames at x = 166. Each frame is held for the tick
 * count in frameWait. The constructor picks a random starting frame, so several screens start out
 * of step with one another.
 */
package local.rip.entity;

import local.rip.engine.GameApp;

public class Entity038BigHospitalScreen extends Entity
{

	public Entity038BigHospitalScreen(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

		// Setup initial frame + other info
		hitRect.x = -10;
		hitRect.y = -20;
		hitRect.width = 20;
		hitRect.height = 21;
		displayOffsetX = 42 * 256;
		displayOffsetY = 48 * 256;
		frameRect.x = 166;
		frameRect.y = 0;
		frameRect.width = 42;
		frameRect.height = 24;

		// Start with a random frame
		frameIndex = GameApp.randomInt(0, 14);

	}

	public void act()
	{
		super.act();

		int[] frameWait = {22, 3, 3, 3, 22, 3, 3, 3, 3, 22, 3, 3, 3, 3, 3};

		frameTimer++;

		// The strict > makes each frame last wait + 1 ticks: frame 0 shows for 23 ticks, frame 1
		// for 4.
		if (frameTimer > frameWait[frameIndex])
		{
			frameTimer = 0;
			frameIndex++;

			if (frameIndex >= 15)
			{
				frameIndex = 0;
			}
		}

		// The source y is frameIndex × 24, so frame 14 starts at y = 336.
		frameRect.y = frameIndex * frameRect.height;
	}
}
