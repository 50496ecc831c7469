/*
 * Larger glitch pixel that behaves like the small one, except that its size limit is two higher.
 */
package local.rip.effect;

import local.rip.engine.GameApp;

public class Effect007GlitchPixelBig extends Effect {

	public Effect007GlitchPixelBig(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		
	}
	
	public void act(){
		// The limit (50 - frameTimer)/9 + 3 is 8 at tick 0, which fills the whole block, so the
		// position pick becomes 6 + randomInt(0, 0).
		frameRect.width = GameApp.randomInt(1, (50 - frameTimer)/9 + 3);
		frameRect.height = GameApp.randomInt(1, (50 - frameTimer)/9 + 3);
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
