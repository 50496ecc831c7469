/*
 * Draws an interactable sprite from the standard bitmap that swaps between two frames every 25
 * ticks while gravity, friction and movement() act on it.
 */
package local.rip.entity;

import local.rip.engine.GraphicsManager;

public class Entity022WeaponBook extends Entity
{
	public Entity022WeaponBook(int eType, int x, int y, int xV, int yV,
			int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
		entityFlags |= INTERACTABLE;
		bitmap = GraphicsManager.BMP_STANDARD;
		frameRect.width = 18;
		frameRect.height = 51;
		displayOffsetX = 18<<8;
		displayOffsetY = 50<<8;
		hitRect.x = -6;
		hitRect.y = -20;
		hitRect.width = 12;
		hitRect.height = 46;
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
				// Gives 13312 (52<<8) for frame 0 and 12800 (50<<8) for frame 1, so the drawing
				// shifts by two pixels with the frame; this overrides the constructor's value.
				displayOffsetY = (26-frameIndex)<<9;
				frameRect.x = frameRect.width*frameIndex+176;
				frameRect.y = 0;
				friction();
				gravity();
				movement();
				break;
		}
	}
}
