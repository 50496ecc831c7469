/*
 * Drifting seed that fades in and then out while wrapping around the visible screen area, so it
 * stays on screen until the fade ends.
 */
package local.rip.effect;

import java.awt.Point;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;

public class Effect011DandelionSeedFade extends Effect {

	public Effect011DandelionSeedFade(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		
		bitmap = GraphicsManager.BMP_STANDARD;
		frameRect.width = 8;
		frameRect.height = 8;
		frameRect.y = 42;

		frameTimer = GameApp.randomInt(0, 3);
		frameIndex = GameApp.randomInt(0, 7);
		
		displayOffsetX = 2048;
		displayOffsetY = 2048;
		
		// Starts fully transparent, so draw uses the alpha blit until alphaVal reaches 0xFF.
		alphaVal = 0;
		state = 1;
	}
	
	public void act(){
		switch(state){
			case 1:
			{
				// Rising by 2, alpha passes 0xFF on tick 128 and is clamped; falling by 2 from
				// 255, it reaches -1 on tick 128 of state 2, so the seed lives about 256 ticks.
				alphaVal += 2;
				if(alphaVal > 0xFF){
					alphaVal = 0xFF;
					state = 2;
				}
			}
			break;
			case 2:
			{
				alphaVal -= 2;
				if(alphaVal <= 0){
					alphaVal = 0;
					type = -1;
				}
			}
			break;
		}

		// Both velocities random-walk by up to 10 per tick, with no cap.
		yVel += GameApp.randomInt(-10, 10);
		xVel += GameApp.randomInt(-10, 10);
		movement();
		
		frameTimer++;
		// Frames advance every five ticks.
		if(frameTimer > 4){
			frameTimer = 0;
			frameIndex++;
		}
		if(frameIndex >= 8) frameIndex = 0;
		frameRect.x = 104 + 8 * frameIndex;
		
		Point cam = GameApp.gMan.getRendCamera();
		
		int lBound = cam.x;
		int rBound = lBound + GameApp.CANVAS_WIDTH;
		int uBound = cam.y;
		int dBound = uBound + GameApp.CANVAS_HEIGHT;
		
		// Camera bounds are in pixels, and shifting by 9 puts them in position units.
		lBound = lBound << 9;
		rBound = rBound << 9;
		uBound = uBound << 9;
		dBound = dBound << 9;
		
		// wrap around the visible screen area
		while(xPos < lBound){
			xPos += GameApp.CANVAS_WIDTH << 9;
		}
		while(xPos > rBound){
			xPos -= GameApp.CANVAS_WIDTH << 9;
		}
		while(yPos < uBound){
			yPos += GameApp.CANVAS_HEIGHT << 9;
		}
		while(yPos > dBound){
			yPos -= GameApp.CANVAS_HEIGHT << 9;
		}
	}
}
