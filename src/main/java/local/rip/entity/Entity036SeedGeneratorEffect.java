package local.rip.entity;

import java.awt.Point;

import local.rip.engine.GameApp;

public class Entity036SeedGeneratorEffect extends Entity
{

	public Entity036SeedGeneratorEffect(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

	}

	public void act()
	{
		// super.act() is skipped on purpose for this effect.

		scrTimer++;

		// A seed spawns every 5th tick, because the timer must exceed 4.
		if (scrTimer > 4)
		{
			scrTimer = 0;

			// Shoot out a seed somewhere on the visible screen.
			//
			Point cam = GameApp.gMan.getRendCamera();

			int xSeed = cam.x + GameApp.randomInt(0, GameApp.CANVAS_WIDTH);
			int ySeed = cam.y + GameApp.randomInt(0, GameApp.CANVAS_HEIGHT);

			// Camera coordinates times 512. For example, cam.x 100 plus 300 gives 400 * 512 =
			// 204800.
			xSeed *= 512; // Convert to the rendering coordinate system.
			ySeed *= 512;

			GameApp.effectMan.addEffect(11, xSeed, ySeed, GameApp.randomInt(-600, -400), GameApp.randomInt(-200, -100), 0);
		}

	}
}
