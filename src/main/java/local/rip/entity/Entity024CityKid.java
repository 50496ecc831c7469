/*
 * Idles a sprite from GraphicsManager.BMP_GUEST. In states 0 and 1 it loops an eight-entry row
 * table, turns toward GameApp.pc every tick, and moves under gravity, friction and movement().
 */
package local.rip.entity;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;

public class Entity024CityKid extends Entity
{		
	private static final int MAX_WALK_SPEED = 0x3E8;
	private static final int WALK_ACCEL = 0x64;
	
	private static final int MAX_RUN_SPEED = 0x708;
	private static final int RUN_ACCEL = 0x64;
	
	public Entity024CityKid(int eType, int x, int y, int xV, int yV,
			int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
		bitmap = GraphicsManager.BMP_GUEST;
		displayOffsetX = 36<<8;
		displayOffsetY = 50<<8;
		frameRect.width = 36;
		frameRect.height = 50;
		hitRect.x = -5;
		hitRect.y = -17;
		hitRect.height = 42;
		hitRect.width = 10;
		state = 1;
		size = 2;
	}
	
	@Override
	public void act()
	{
		super.act();
		int[] frameTable;
		switch(state)
		{
			case 0:
			case 1://Stand
				// Each entry holds for nine ticks and frameIndex is wrapped before it is read, so
				// the rows repeat every 72 ticks.
				frameTable = new int[]{0,1,2,3,0,1,4,5};
				if(frameIndex > 7) frameIndex = 0;
				if((direction & LEFT_DIR) == 0){
					// Column 1, at x 36, is the right-facing pose and column 0 the left-facing
					// one.
					frameRect.x = frameRect.width;
				}else{
					frameRect.x = 0;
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
