/*
 * Smear sprite that uses a 51x55 frame, or the second frame when variation is 1. It is offset
 * about half its size (25 and 27 px) and is removed on its third act.
 */
package local.rip.effect;

public class Effect003SwapSmear extends Effect {

	public Effect003SwapSmear(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		
		displayOffsetX = 12800;
		displayOffsetY = 13824;
		
		frameRect.x = 0;
		frameRect.y = 40;
		frameRect.width = 51;
		frameRect.height = 55;
		
		if(variation == 1){
			frameRect.x += frameRect.width;
		}
		
		state = 1;
		frameTimer = 0;
	}
	
	public void act(){
		switch(state){
			case 1:
			{
				frameTimer++;
				if(frameTimer > 2){
					type = -1;
				}
			}
			break;
		}
	}
}
