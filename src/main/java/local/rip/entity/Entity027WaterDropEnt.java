/*
 * Moves a small effect particle that adds 40 to yVel after each movement() call and removes itself
 * by setting entityType to -1 once frameTimer passes 28.
 */
package local.rip.entity;

import local.rip.engine.GraphicsManager;

public class Entity027WaterDropEnt extends Entity
{
	public Entity027WaterDropEnt(int eType, int x, int y, int xV, int yV,
			int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
		bitmap = GraphicsManager.BMP_EFFECT;
		displayOffsetX = 2<<8;
		displayOffsetY = 2<<8;
		frameRect.x = 0;
		frameRect.y = 21;
		frameRect.width = 2;
		frameRect.height = 2;
		state = 1;
		frameTimer = 0;
	}
	
	@Override
	public void act()
	{
		switch(state)
		{
			case 1:
				frameTimer++;
				if(frameTimer==19){
					frameRect.width = 1;
					frameRect.height = 1;
				}
				if(frameTimer > 28){
					entityType = -1;
				}
				// Alternates x between 0 and 2 every two ticks, adding 1 from tick 14 onward; at
				// tick 19 the drop shrinks to 1 by 1.
				frameRect.x = 2*((frameTimer>>1)&1);
				if(frameTimer >= 14){
					frameRect.x++;
				}
				movement();
				yVel += 40;
				break;
		}
	}
}
