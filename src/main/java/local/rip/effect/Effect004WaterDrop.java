/*
 * Falling water drop with 40 units of gravity per tick; it shrinks to 1x1 on tick 19 and is
 * removed after tick 28.
 */
package local.rip.effect;

public class Effect004WaterDrop extends Effect {

	public Effect004WaterDrop(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		
		displayOffsetX = 512;
		displayOffsetY = 512;
		
		frameRect.x = 0;
		frameRect.y = 21;
		frameRect.width = 2;
		frameRect.height = 2;
		
		state = 1;
		frameTimer = 0;
	}
	
	public void act(){
		switch(state){
			case 1:
			{
				frameTimer++;
				if(frameTimer == 19){
					frameRect.width = 1;
					frameRect.height = 1;
				}
				if(frameTimer > 28) type = -1;
				
				// Alternates x between 0 and 2 every two ticks, then between 1 and 3 from tick 14;
				// for example, tick 15 gives 2*(7&1)+1 = 3.
				frameRect.x = 2 * ((frameTimer >> 1) & 1);
				if(frameTimer >= 14) frameRect.x++;
				
				movement();
				yVel += 40;
			}
			break;
		}
	}
}
