/*
 * Marker that hovers 20000 units (about 39 px) above its parent and bobs. It starts hidden, never
 * removes itself, and is toggled with show and hide. Both show and state 1 read parent, so
 * setParent must be called first.
 */
package local.rip.effect;

import local.rip.engine.GameApp;

public class Effect005ExclamationMark extends Effect {
	
	public Effect005ExclamationMark(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		
		displayOffsetX = 1024;
		displayOffsetY = 1024;
		
		frameRect.x = 0;
		frameRect.y = 24;
		frameRect.width = 6;
		frameRect.height = 16;
		
		state = 2;
		frameTimer = 0;
	}
	
	public void act(){
		switch(state){
			case 1:
			{
				// A running script switches the marker to hidden, and the rectangle is zeroed on
				// the next act in state 2.
				if((GameApp.gameState & GameApp.SCRIPT_RUNNING)!=0){
					state = 2;
					break;
				}
				frameRect.width = 6;
				frameRect.height = 16;
				frameTimer++;
				if(frameTimer >= 32) frameTimer = 0;
				// Ticks 0 to 15 offset the marker by 2 px, and ticks 16 to 31 by 4 px.
				displayOffsetY = (2 + (frameTimer >> 4) * 2) * 512;
				
				xPos = parent.xPos;
				yPos = parent.yPos - 20000;
			}
			break;
			case 2:
			{
				frameRect.width = 0;
				frameRect.height = 0;
			}
			break;
		}
	}
	
	public void hide(){
		state = 2;
		frameRect.width = 0;
		frameRect.height = 0;
	}

	public void show(){
		if(state == 2){
			xPos = parent.xPos;
			yPos = parent.yPos - 20000;
		}
		state = 1;
	}
}
