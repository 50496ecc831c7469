/*
 * Shows one still prop chosen by flagID. On the first tick, state 0 sets the hit box, draw offsets
 * and source rectangle, and state 1 then leaves everything alone. The source rectangles come from
 * one sheet: three 50×78 panels side by side at x 0, 50 and 100; a 7×36 piece and two 16×6 pieces
 * stacked at x = 150; and a 76×30 piece at y = 78.
 */
package local.rip.entity;

public class Entity037NewTutorialProps extends Entity
{

	public Entity037NewTutorialProps(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

	}

	public void act()
	{
		super.act();

		switch (state)
		{
			case 0 :
				// Setup initial frame + other info
				hitRect.x = -10;
				hitRect.y = -20;
				hitRect.width = 20;
				hitRect.height = 21;

				// A flagID outside 1–7 matches no case, so frameRect and the display offsets keep
				// whatever the base constructor set, while state still moves to 1.
				switch (flagID)
				{
					case 1 :
						displayOffsetX = 50 * 256;
						displayOffsetY = 156 * 256;
						frameRect.x = 0;
						frameRect.y = 0;
						frameRect.width = 50;
						frameRect.height = 78;
						break;

					case 2 :
						displayOffsetX = 50 * 256;
						displayOffsetY = 156 * 256;
						frameRect.x = 50;
						frameRect.y = 0;
						frameRect.width = 50;
						frameRect.height = 78;
						break;

					case 3 :
						displayOffsetX = 50 * 256;
						displayOffsetY = 156 * 256;
						frameRect.x = 100;
						frameRect.y = 0;
						frameRect.width = 50;
						frameRect.height = 78;
						break;

					case 4 :
						displayOffsetX = 6 * 256;
						displayOffsetY = 36 * 256;
						frameRect.x = 150;
						frameRect.y = 0;
						frameRect.width = 7;
						frameRect.height = 36;
						break;

					case 5 :
						displayOffsetX = 16 * 256;
						displayOffsetY = 12 * 256;
						frameRect.x = 150;
						frameRect.y = 36;
						frameRect.width = 16;
						frameRect.height = 6;
						break;

					case 6 :
						displayOffsetX = 16 * 256;
						displayOffsetY = 12 * 256;
						frameRect.x = 150;
						frameRect.y = 42;
						frameRect.width = 16;
						frameRect.height = 6;
						break;

					case 7 :
						displayOffsetX = 76 * 256;
						displayOffsetY = 60 * 256;
						frameRect.x = 0;
						frameRect.y = 78;
						frameRect.width = 76;
						frameRect.height = 30;
						break;
				}
				// Moving to state 1 makes this setup run only once, on the first tick.
				state = 1;
				break;

			case 1 :
				// Stopped. Nothing to do.
				break;
		}

	}

}
