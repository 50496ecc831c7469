/*
 * One-tick 75x77 overlay from the entity bitmap, with the frame chosen by var. It is anchored at
 * its bottom centre (offsets of 37 and 77 px) and marked for removal on its second act.
 */
package local.rip.effect;

import local.rip.engine.GraphicsManager;

public class Effect010ElevatorDoorLabOverlay extends Effect {

	public Effect010ElevatorDoorLabOverlay(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		
		bitmap = GraphicsManager.BMP_ENTITY1;
		
		frameRect.width = 75;
		frameRect.height = 77;
		
		displayOffsetX = 37 * 512;
		displayOffsetY = 77 * 512;
		
		frameRect.x = var * frameRect.width;
		
		state = 1;
		frameTimer = 0;
	}
	
	public void act(){
		switch(state){
			case 1:
			{
				frameTimer++;
				if(frameTimer > 1){
					type = -1;
				}
			}
			break;
		}
	}

}
