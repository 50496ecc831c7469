/*
 * Glitch pixel that picks a random sub-rectangle of the 8x8 block at (6, 24) each tick, with a
 * size limit that shrinks as it ages. It drifts with velocities stepping 20 toward zero and is
 * removed after 51 ticks.
 */
package local.rip.effect;

import local.rip.engine.GameApp;

public class Effect006GlitchPixel extends Effect {

	public Effect006GlitchPixel(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		
	}
	
	public void act(){
		// The size limit (50 - frameTimer)/9 + 1 is 6 at tick 0 and 1 from tick 42.
		frameRect.width = GameApp.randomInt(1, (50 - frameTimer)/9 + 1);
		frameRect.height = GameApp.randomInt(1, (50 - frameTimer)/9 + 1);
		frameRect.x = 6 + GameApp.randomInt(0, 8 - frameRect.width);
		frameRect.y = 24 + GameApp.randomInt(0, 8 - frameRect.height);
		
		displayOffsetX = (frameRect.width/2) * 512;
		displayOffsetY = (frameRect.height/2) * 512;
		
		if(xVel > 0){
			xVel -= 20;
		}
		else{
			xVel += 20;
		}

		if(yVel > 0){
			yVel -= 20;
		}
		else{
			yVel += 20;
		}
		
		xPos += GameApp.randomInt(-100, 100);
		
		movement();
		
		frameTimer++;
		if(frameTimer > 50){
			type = -1;
		}
	}

}
