/*
 * Blinks an 86 by 56 frame by toggling its size. State 0 starts it hidden and moves to 1, where
 * frameTimer values 1 to 11 draw nothing and 12 to 17 draw the frame, a 17-tick cycle.
 */
package local.rip.entity;

public class Entity020RisaTV extends Entity
{
	public Entity020RisaTV(int eType, int x, int y, int xV, int yV,
		int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
	}
	
	@Override
	public void act()
	{
		super.act();
		switch(state)
		{
			case 0:
				displayOffsetX = 86<<8;
				displayOffsetY = 56<<8;
				frameRect.x = 0;
				frameRect.y = 0;
				frameRect.width = 0;
				frameRect.height = 0;
				state = 1;
				break;
			case 1:
				frameTimer++;
				if(frameTimer > 11){
					frameRect.width = 86;
					frameRect.height = 56;
					if(frameTimer > 16){
						frameTimer = 0;
					}
				}else{
					frameRect.width = 0;
					frameRect.height = 0;
				}
				break;
		}
	}
}
