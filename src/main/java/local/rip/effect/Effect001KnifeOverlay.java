/*
 * Knife overlay that draws one 32x32 frame from the knife bitmap, with the row chosen by var. A
 * 16-px offset (8192/512) centres it, and it marks itself for removal on its first act.
 */
package local.rip.effect;

import local.rip.engine.GraphicsManager;

public class Effect001KnifeOverlay extends Effect {

	public Effect001KnifeOverlay(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		
		bitmap = GraphicsManager.BMP_KNIFE;
		
		displayOffsetX = 8192;
		displayOffsetY = 8192;
		
		
		frameRect.x = 64;
		frameRect.y = 32 * var;
		frameRect.width = 32;
		frameRect.height = 32;
		
		state = 1;
		frameTimer = 0;
	}
	
	public void act(){
		switch(state){
			case 1:
			{
				frameTimer++;
				if(frameTimer > 0){
					type = -1;
				}
			}
			break;
		}
	}

}
