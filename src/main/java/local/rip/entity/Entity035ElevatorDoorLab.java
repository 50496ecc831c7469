/*
 * Animates an elevator door on a horizontal strip of nine 75-pixel frames, from frameIndex 0
 * (closed) to 8 (open), with the state set from outside. State 0 configures the hit box and
 * drawing once, then rests in state 1. States 2–5 step one frame every fourth tick. States 4, 5
 * and 7 add effect 10 at the door on every tick. States 6–8 set the end frame at once.
 */
package local.rip.entity;

import local.rip.engine.GameApp;

public class Entity035ElevatorDoorLab extends Entity
{

	public Entity035ElevatorDoorLab(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID)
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
				frameIndex = 0;
				frameRect.width = 75;
				frameRect.height = 77;
				displayOffsetX = 74 * 256;
				displayOffsetY = 154 * 256;
				state = 1;
				break;

			case 1 :
				// Stopped. Nothing to do.
				frameTimer = 0;
				break;

			case 2 :
				// Opening
				frameTimer++;

				// frameTimer must exceed 3, so each frame lasts four ticks and a full open takes 8
				// × 4 = 32 ticks.
				if (frameTimer > 3)
				{
					frameIndex++;
					frameTimer = 0;

					if (frameIndex >= 8)
					{
						frameIndex = 8;
						state = 1;
					}

				}

				break;

			case 3 :
				// Closing
				frameTimer++;

				if (frameTimer > 3)
				{
					frameIndex--;
					frameTimer = 0;

					if (frameIndex <= 0)
					{
						frameIndex = 0;
						state = 1;
					}

				}
				break;

			case 4 :
				// Closed door opening with smoke
				frameTimer++;

				if (frameTimer > 3)
				{
					frameIndex++;
					frameTimer = 0;

					if (frameIndex >= 8)
					{
						frameIndex = 8;
						state = 1;
					}
				}
				GameApp.effectMan.addEffect(10, xPos, yPos, 0, 0, frameIndex);
				break;

			case 5 :
				// Open door closing with smoke
				frameTimer++;

				if (frameTimer > 3)
				{
					frameIndex--;
					frameTimer = 0;

					if (frameIndex <= 0)
					{
						frameIndex = 0;
						// Closing with smoke ends in state 7 rather than 1, so the effect keeps
						// being added each tick at the closed frame.
						state = 7;
					}
				}
				GameApp.effectMan.addEffect(10, xPos, yPos, 0, 0, frameIndex);
				break;

			case 6 :
				// Immediately Closed door... NO SMOKE!
				frameIndex = 0;
				break;

			case 7 :
				// Immediately Closed door with smoke
				frameIndex = 0;
				GameApp.effectMan.addEffect(10, xPos, yPos, 0, 0, frameIndex);
				break;

			case 8 :
				// Immediately Open door
				frameIndex = 8;
				break;
		}

		// The source x is frameIndex × 75, so the fully open frame 8 starts at x = 600.
		frameRect.x = frameIndex * frameRect.width;
		frameRect.y = 0;
	}

}
