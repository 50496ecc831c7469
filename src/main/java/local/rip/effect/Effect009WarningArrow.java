/*
 * Blinking screen-edge arrow whose variation picks one of four GUI-bitmap frames. Each tick, act
 * pins one coordinate to the camera view: the up arrow 40 px above the bottom edge, the down arrow
 * 40 px below the top, the left arrow 25 px inside the right edge, and the right arrow 25 px
 * inside the left. The other coordinate keeps its spawn value, and the offset bobs. Removal is
 * marked on tick 51, but the rest of act still runs on that tick.
 */
package local.rip.effect;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;

public class Effect009WarningArrow extends Effect {
	
	public static final int UP_ARROW = 0;
	public static final int DOWN_ARROW = 1;
	public static final int LEFT_ARROW = 2;
	public static final int RIGHT_ARROW = 3;

	public Effect009WarningArrow(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		
		bitmap = GraphicsManager.BMP_GUI;
		// Any other variation leaves frameRect empty, so nothing is drawn.
		switch(variation){
			case UP_ARROW:
			{
				frameRect.x = 248;
				frameRect.y = 0;
				frameRect.width = 23;
				frameRect.height = 27;
				
				displayOffsetX = 11 * 512;
				displayOffsetY = 13 * 512;
			}
			break;
			case DOWN_ARROW:
			{
				frameRect.x = 271;
				frameRect.y = 0;
				frameRect.width = 23;
				frameRect.height = 27;
				
				displayOffsetX = 11 * 512;
				displayOffsetY = 13 * 512;
			}
			break;
			case LEFT_ARROW:
			{
				frameRect.x = 248;
				frameRect.y = 50;
				frameRect.width = 27;
				frameRect.height = 23;
				
				displayOffsetX = 13 * 512;
				displayOffsetY = 11 * 512;
			}
			break;
			case RIGHT_ARROW:
			{
				frameRect.x = 248;
				frameRect.y = 27;
				frameRect.width = 27;
				frameRect.height = 23;
				
				displayOffsetX = 13 * 512;
				displayOffsetY = 11 * 512;
			}
			break;
		}
		
		state = 1;
	}
	
	public void act(){
		frameTimer++;
		if(frameTimer > 50) type = -1;
		
		switch(state){
			case 1:
			{
				switch(variation){
					case UP_ARROW:
					{
						// Width and height are restored every tick because the blink step below
						// zeroes them.
						frameRect.width = 23;
						frameRect.height = 27;
						
						// (frameTimer%10)/2 runs from 0 to 4, so this offset cycles from 13 to 17
						// px.
						displayOffsetY = (13 + ((frameTimer%10)/2)) * 512;
						// Camera coordinates are in pixels, and <<9 turns them into position
						// units.
						yPos = ((GameApp.gMan.getRendCamera().y + GameApp.CANVAS_HEIGHT - 40) << 9);
					}
					break;
					case DOWN_ARROW:
					{
						frameRect.width = 23;
						frameRect.height = 27;
						
						displayOffsetY = (17 - ((frameTimer%10)/2)) * 512;
						yPos = ((GameApp.gMan.getRendCamera().y + 40) << 9);
					}
					break;
					case LEFT_ARROW:
					{
						frameRect.width = 27;
						frameRect.height = 23;
						
						displayOffsetX = (11 + ((frameTimer%10)/2)) * 512;
						xPos = ((GameApp.gMan.getRendCamera().x + GameApp.CANVAS_WIDTH - 25) << 9);
					}
					break;
					case RIGHT_ARROW:
					{
						frameRect.width = 27;
						frameRect.height = 23;
						
						displayOffsetX = (15 - ((frameTimer%10)/2)) * 512;
						xPos = ((GameApp.gMan.getRendCamera().x + 25) << 9);
					}
					break;
				}
				// The arrow shows for ten ticks and hides for the next ten.
				if((frameTimer%20) >= 10){
					frameRect.width = 0;
					frameRect.height = 0;
				}
			}
			break;
		}
	}

}
