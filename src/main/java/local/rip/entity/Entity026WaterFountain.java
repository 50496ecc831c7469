/*
 * Emits a type-27 entity every third tick while in state 1. It appears at xPos+(40<<8) and
 * yPos-(76<<8), with negative x and y velocities drawn from GameApp.randomInt over -420..-350 and
 * -600..-520.
 */
package local.rip.entity;

import local.rip.engine.GameApp;

public class Entity026WaterFountain extends Entity
{	
	public Entity026WaterFountain(int eType, int x, int y, int xV, int yV,
			int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
		hitRect.x = -10;
		hitRect.y = -20;
		hitRect.width = 20;
		hitRect.height = 20;
		displayOffsetX = 60<<8;
		displayOffsetY = 94<<8;
		frameRect.x = 0;
		frameRect.y = 127;
		frameRect.width = 61;
		frameRect.height = 47;
		state = 1;
	}
	
	@Override
	public void act()
	{
		super.act();
		switch(state)
		{
			case 1:
				scrTimer++;
				if(scrTimer > 2)
				{
					//Spawn a water drop at the spout
					GameApp.entMan.addEntity(27, xPos+(40<<8), yPos-(76<<8), GameApp.randomInt(-420, -350), GameApp.randomInt(-600, -520), 0, 0, 0, 0);
					scrTimer = 0;
				}
				break;
		}
	}
}
