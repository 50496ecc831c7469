/*
 * Shows a bed sprite whose row is picked directly by state. States 0–3 select y = 78 + 69 × state;
 * for example, state 2 gives y = 216. Any higher state falls back to row 0, and a negative state
 * would give a row above 78.
 */
package local.rip.entity;

public class Entity041RipInHospitalBed extends Entity
{

	public Entity041RipInHospitalBed(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

		// Setup initial frame + other info
		hitRect.x = -10;
		hitRect.y = -20;
		hitRect.width = 20;
		hitRect.height = 21;
		displayOffsetX = 90 * 256;
		displayOffsetY = 138 * 256;
		frameRect.x = 76;
		frameRect.y = 78;
		frameRect.width = 83;
		frameRect.height = 69;
	}

	public void act()
	{
		super.act();

		frameIndex = state;

		if (frameIndex > 3)
			frameIndex = 0;

		frameRect.y = 78 + frameRect.height * frameIndex;
	}
}
