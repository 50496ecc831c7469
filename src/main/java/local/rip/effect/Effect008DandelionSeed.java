/*
 * Falling seed from the standard bitmap, with gravity of 40 per tick capped at 500, random
 * horizontal drift, an eight-frame spin, and removal after 151 ticks.
 */
package local.rip.effect;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;

public class Effect008DandelionSeed extends Effect {

	public Effect008DandelionSeed(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		
		bitmap = GraphicsManager.BMP_STANDARD;
		frameRect.width = 8;
		frameRect.height = 8;
		frameRect.y = 42;

		// A random start timer and frame keep neighbouring seeds out of step.
		frameTimer = GameApp.randomInt(0, 3);
		frameIndex = GameApp.randomInt(0, 7);
		
		displayOffsetX = 2048;
		displayOffsetY = 2048;
		
		state = 1;
	}
	
	public void act(){
		switch(state){
			case 1:
			{
				yVel += 40;
				if(yVel > 500) yVel = 500;
				xVel += GameApp.randomInt(-10, 10);
				movement();
				
				frameTimer++;
				if(frameTimer > 3){
					frameTimer = 0;
					frameIndex++;
				}
				if(frameIndex >= 8) frameIndex = 0;
				// Frames step 8 px from x=104, so frame 7 sits at 160.
				frameRect.x = 104 + 8 * frameIndex;
				
				scriptTimer++;
				if(scriptTimer > 150){
					type = -1;
				}
			}
			break;
		}
	}

}
