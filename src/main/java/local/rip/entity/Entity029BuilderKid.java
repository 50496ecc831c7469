/*
 * Idles a 34 by 50 sprite from GraphicsManager.BMP_GUEST in states 0 and 1. It steps its row table
 * once every nine ticks, turns toward GameApp.pc, and moves under gravity, friction and
 * movement().
 */
package local.rip.entity;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;

public class Entity029BuilderKid extends Entity
{
	public Entity029BuilderKid(int eType, int x, int y, int xV, int yV,
			int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
		bitmap = GraphicsManager.BMP_GUEST;
		displayOffsetX = 34<<8;
		displayOffsetY = 50<<8;
		frameRect.width = 34;
		frameRect.height = 50;
		hitRect.x = -5;
		hitRect.y = -15;
		hitRect.height = 40;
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
				// Rows 0 and 1 rock back and forth, then rows 2 and 3 close the 72-tick loop.
				int[] frameTable = new int[]{0,1,1,0,0,1,2,3};
				if(frameIndex > 7) frameIndex = 0;
				if((direction & LEFT_DIR) == 0){
					// The pair starts at sheet x 172: x 172 is the left-facing pose and x 206 the
					// right-facing one.
					frameRect.x = 172+frameRect.width;
				}else{
					frameRect.x = 172;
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
