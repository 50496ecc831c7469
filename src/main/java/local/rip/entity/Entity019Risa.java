/*
 * Animates and moves a sprite from GraphicsManager.BMP_RISA through a state machine. The idle
 * loops are states 0, 1, 10 and 7, walk is 2 and dash is 3. A jump crouches in state 4 for nine
 * ticks, then stays airborne in 5 until landing returns it to 1. Each act() picks a sheet column
 * frameX and row frameY and changes velocity, then calls movement() and turns the cell into
 * frameRect pixels. Even columns face left and the next odd column faces right.
 */
package local.rip.entity;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;

public class Entity019Risa extends Entity
{
	public Entity019Risa(int eType, int x, int y, int xV, int yV,
			int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
		bitmap = GraphicsManager.BMP_RISA;
		displayOffsetX = 54<<8;
		displayOffsetY = 60<<8;
		frameRect.width = 54;
		frameRect.height = 60;
		hitRect.x = -5;
		hitRect.y = -18;
		hitRect.height = 48;
		hitRect.width = 10;
		gravity = 0x200/3;
		state = 1;
		size = 2;
		scrTimer = 0;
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
			case 10:
				// Each entry holds for nine ticks, because the timer must pass 8, so the
				// eight-step loop lasts 72 ticks.
				frameTable = new int[]{0,1,2,3,0,1,4,5};
				// The wrap comes before the read because other states leave frameIndex elsewhere
				// and the increment below can reach 8.
				if(frameIndex > 7) frameIndex = 0;
				if((direction & LEFT_DIR) == 0){
					frameX = 1;
				}else{
					frameX = 0;
				}
				frameY = frameTable[frameIndex];
				frameTimer++;
				if(frameTimer > 8){
					frameTimer = 0;
					frameIndex++;
				}
				// Only state 1 turns toward GameApp.pc; states 0 and 10 keep their given
				// direction.
				if(state == 1){
					//Face the player
					if(xPos > GameApp.pc.xPos){
						direction |= LEFT_DIR;
						direction &= ~RIGHT_DIR;
					}else{
						direction |= RIGHT_DIR;
						direction &= ~LEFT_DIR;
					}
				}
				gravity();
				friction();
				break;
			case 2://Walk
				frameTable = new int[]{0,1,2,3};
				frameX = 2;
				frameTimer++;
				if(frameTimer > 7){
					frameTimer = 0;
					frameIndex++;
				}
				if(frameIndex > 3) frameIndex = 0;
				frameY = frameTable[frameIndex];
				if((direction & LEFT_DIR) == 0){
					frameX++;
					// Adds 100 per tick up to 1000, so from rest the cap is reached in ten ticks,
					// before friction.
					xVel += WALK_ACCEL;
					if(xVel > MAX_WALK_SPEED) xVel = MAX_WALK_SPEED;
				}else{
					xVel -= WALK_ACCEL;
					if(xVel < -MAX_WALK_SPEED) xVel = -MAX_WALK_SPEED;
				}
				gravity();
				friction();
				break;
			case 3://Dash
				frameTable = new int[]{0,1,2,3};
				frameX = 4;
				frameTimer++;
				if(frameTimer > 6){
					frameTimer = 0;
					frameIndex++;
				}
				if(frameIndex > 3) frameIndex = 0;
				frameY = frameTable[frameIndex];
				if((direction & LEFT_DIR) == 0){
					frameX++;
					xVel += RUN_ACCEL;
					if(xVel > MAX_RUN_SPEED) xVel = MAX_RUN_SPEED;
				}else{
					xVel -= RUN_ACCEL;
					if(xVel < -MAX_RUN_SPEED) xVel = -MAX_RUN_SPEED;
				}
				gravity();
				friction();
				break;
			case 4://Jump/Kick
				// While crouched, xPos is pulled back by half of xVel each tick.
				xPos -= xVel/2;
				frameX = 6;
				frameY = 0;
				if((direction & LEFT_DIR) == 0){
					frameX++;
				}
				scrTimer++;
				// On the ninth tick it plays sound 10, clamps speed to the walk limit and sets
				// yVel to -3000.
				if(scrTimer > 8){
					GameApp.soundPlayer.playSound(10);
					if(xVel > MAX_WALK_SPEED) xVel = MAX_WALK_SPEED;
					if(xVel < -MAX_WALK_SPEED) xVel = -MAX_WALK_SPEED;
					yVel = -3000;
					state = 5;
					scrTimer = 0;
				}
				break;
			case 5://Jump/Kick
				frameTimer++;
				if(frameTimer > 6){
					frameTimer = 0;
					frameIndex++;
				}
				if(frameIndex > 1) frameIndex = 0;
				// Rows 1 and 2 alternate while rising, and rows 3 and 4 while falling.
				frameY = frameIndex+1;
				if(yVel >= 0){
					frameY+=2;
				}
				frameX = 6;
				if((direction & LEFT_DIR) == 0){
					frameX++;
				}
				if((collision & DOWN_COLL) != 0){
					state = 1;
					frameTimer = 0;
				}
				// Replaces gravity(): 512/3 gives 170, halved to 85 while rising, so the -3000
				// launch rises for 36 ticks.
				jumpGravity();
				break;
			case 7:
				if(frameIndex > 3) frameIndex = 0;
				if((direction & LEFT_DIR) == 0){
					frameX = 9;
				}else{
					frameX = 8;
				}
				frameTimer++;
				frameY = frameIndex;
				if(frameTimer > 8){
					frameTimer = 0;
					frameIndex++;
				}
				if(xPos > GameApp.pc.xPos){
					direction |= LEFT_DIR;
					direction &= ~RIGHT_DIR;
				}else{
					direction |= RIGHT_DIR;
					direction &= ~LEFT_DIR;
				}
				gravity();
				friction();
				break;
		}
		
		movement();
		frameRect.x = frameX*frameRect.width;
		frameRect.y = frameY*frameRect.height;
	}
	
	private static final int MAX_WALK_SPEED = 0x3E8;
	private static final int WALK_ACCEL = 0x64;
	
	private static final int MAX_RUN_SPEED = 0x708;
	private static final int RUN_ACCEL = 0x64;
	
	int frameX;
	int frameY;
	
	public void jumpGravity()
	{
		if(yVel < 0){
			yVel += gravity/2;
		}else{
			yVel += gravity;
		}
	}
}
