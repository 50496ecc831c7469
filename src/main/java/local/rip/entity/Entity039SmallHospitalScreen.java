/*
 * Blinks between two 31×45 frames stacked below y = 108: frame 0 holds for 16 ticks and frame 1
 * for 6, because the counter must exceed the frameWait entry.
 */
package local.rip.entity;

public class Entity039SmallHospitalScreen extends Entity
{

	public Entity039SmallHospitalScreen(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

		// Setup initial frame + other info
		hitRect.x = -10;
		hitRect.y = -20;
		hitRect.width = 20;
		hitRect.height = 21;
		displayOffsetX = 30 * 256;
		displayOffsetY = 90 * 256;
		frameRect.x = 0;
		frameRect.y = 108;
		frameRect.width = 31;
		frameRect.height = 45;

	}

	public void act()
	{
		super.act();

		int[] frameWait = {15, 5};

		frameTimer++;

		if (frameTimer > frameWait[frameIndex])
		{
			frameTimer = 0;
			frameIndex++;

			if (frameIndex >= 2)
			{
				frameIndex = 0;
			}
		}

		// Frame 1 is read from y = 108 + 45 = 153.
		frameRect.y = 108 + frameIndex * frameRect.height;
	}
}
