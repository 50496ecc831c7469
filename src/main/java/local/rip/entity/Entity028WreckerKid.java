/*
 * Idles a 50 by 54 sprite from GraphicsManager.BMP_GUEST in states 0 and 1. It loops an
 * eight-entry row table at nine ticks per entry, turns toward GameApp.pc every tick, and moves
 * under gravity, friction and movement().
 */
package local.rip.entity;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;

public class Entity028WreckerKid extends Entity
{
	public Entity028WreckerKid(int eType, int x, int y, int xV, int yV,
			int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
		bitmap = GraphicsManager.BMP_GUEST;
		displayOffsetX = 50<<8;
		displayOffsetY = 54<<8;
		frameRect.width = 50;
		frameRect.height = 54;
		hitRect.x = -5;
		hitRect.y = -17;
		hitRect.height = 44;
		hitRect.width = 10;
		state = 1;
		size = 2;
	}
	
	@Override
	public void act()
	{
		super.act();
		switch(state)
		{
			case 0:
			case 1://Stand
				int[] frameTable = new int[]{0,1,2,3,0,1,4,5};
				if(frameIndex > 7) frameIndex = 0;
				// The pair starts at sheet x 72: x 72 is the left-facing pose and x 122 the
				// right-facing one.
				if((direction & LEFT_DIR) == 0){
					frameRect.x = 72+frameRect.width;
				}else{
					frameRect.x = 72;
				}
				frameRect.y = frameTable[frameIndex]*frameRect.height;
				frameTimer++;
				if(frameTimer > 8){
					frameTimer = 0;
					frameIndex++;
				}
				//Face the player
				if(xPos > GameApp.pc.xPos){
					direction |= LEFT_DIR;
					direction &= ~RIGHT_DIR;
				}else{
					direction |= RIGHT_DIR;
					direction &= ~LEFT_DIR;
				}
				gravity();
				friction();
				movement();
				break;
		}
	}
}
