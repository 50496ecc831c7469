/*
 * Spark that flies off diagonally, jitters, falls and shrinks through three sizes before removal.
 */
package local.rip.effect;

import local.rip.engine.GameApp;

public class Effect002SparkParticle extends Effect {

	public Effect002SparkParticle(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		displayOffsetX = 512;
		displayOffsetY = 512;
		
		frameRect.x = 0;
		frameRect.y = 18;
		frameRect.width = 3;
		frameRect.height = 3;
		
		state = 1;
		frameTimer = 0;
		
		// Adds 200 to 400 units to each spawn velocity, with the sign picked by randomInt(0, 1).
		if(GameApp.randomInt(0, 1)==1){
			yVel += GameApp.randomInt(200, 400);
		}
		else{
			yVel += GameApp.randomInt(-400, -200);
		}
		
		if(GameApp.randomInt(0, 1)==1){
			xVel += GameApp.randomInt(200, 400);
		}
		else{
			xVel += GameApp.randomInt(-400, -200);
		}
	}
	
	public void act(){
		switch(state){
			case 1:
			{
				xPos += GameApp.randomInt(-100, 100);
				yPos += GameApp.randomInt(-100, 100);
				
				movement();
				
				// After the increment, ticks 1 to 10 show a 3x3 frame, ticks 11 to 20 a 2x2 frame
				// at x=3, and ticks 21 to 30 a 1x1 frame; tick 31 marks removal.
				frameTimer++;
				if(frameTimer > 30) type = -1;
				else if(frameTimer > 20){
					frameRect.width = 1;
					frameRect.height = 1;
				}
				else if(frameTimer > 10){
					frameRect.x = 3;
					
					frameRect.width = 2;
					frameRect.height = 2;
				}
				
				// Gravity is added after moving, so it changes the next tick's step.
				yVel += 35;
			}
			break;
		}
	}
}
