/*
 * Shows a fixed 58 by 48 sprite whose row is chosen once from the OPTION flag. Without the flag,
 * state 1 uses y 38; with it, state 2 uses the row below at y 86. act() does not move it.
 */
package local.rip.entity;

public class Entity025SandCastle extends Entity
{
	public Entity025SandCastle(int eType, int x, int y, int xV, int yV,
			int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
		hitRect.x = -10;
		hitRect.y = -10;
		hitRect.width = 20;
		hitRect.height = 20;
		displayOffsetX = 58<<8;
		displayOffsetY = 48<<8;
		frameRect.x = 193;
		frameRect.y = 38;
		frameRect.width = 58;
		frameRect.height = 48;
		if((entityFlags & OPTION) == 0){
			state = 1;
		}else{
			state = 2;
		}
	}
	
	@Override
	public void act()
	{
		super.act();
		switch(state)
		{
			case 1:
				frameRect.y = 38;
				break;
			case 2:
				frameRect.y = 38+frameRect.height;
				break;
		}
		frameRect.x = 193;
	}
}
