/*
 * Draws an interactable sprite from the standard bitmap that alternates two 26-pixel-wide frames
 * every 25 ticks while gravity, friction and movement() act on it.
 */
package local.rip.entity;

import local.rip.engine.GraphicsManager;

public class Entity023HeartFlower extends Entity
{
	public Entity023HeartFlower(int eType, int x, int y, int xV, int yV,
			int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
		entityFlags |= INTERACTABLE;
		bitmap = GraphicsManager.BMP_STANDARD;
		frameRect.width = 26;
		frameRect.height = 35;
		displayOffsetX = 32<<8;
		displayOffsetY = 34<<8;
		hitRect.x = -9;
		hitRect.y = -10;
		hitRect.width = 18;
		hitRect.height = 27;
		state = 1;
	}
	
	@Override
	public void act()
	{
		super.act();
		switch(state)
		{
			case 0:
			case 1:
				frameTimer++;
				if(frameTimer >= 25){
					frameTimer = 0;
					frameIndex++;
					if(frameIndex > 1) frameIndex = 0;
				}
				// Source x is 104 for frame 0 and 130 for frame 1, both on the row starting at y
				// 51.
				frameRect.x = frameRect.width*frameIndex+104;
				frameRect.y = 51;
				friction();
				gravity();
				movement();
				break;
		}
	}
}
