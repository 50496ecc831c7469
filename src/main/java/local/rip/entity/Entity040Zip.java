/*
 * Drives an NPC through a state machine. Each tick, the current state picks a sheet column and
 * row, adjusts velocity, and applies gravity and friction; movement() then runs for every state.
 * Sheet columns come in pairs, with the odd column facing right: 0–1 stand, 2–3 walk, 4–5 run, 6–7
 * jump, 8–9 attack. States are set from outside, except for the jump chain, in which 4 moves to 5
 * and 5 returns to 1 on landing.
 */
package local.rip.entity;

import java.awt.Rectangle;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;

public class Entity040Zip extends Entity
{

	/**
	 * Speeds are in xVel units. From rest, WALK_ACCEL reaches the walk cap in 10 ticks and
	 * RUN_ACCEL reaches the run cap in 18.
	 */
	private static final int MAX_WALK_SPEED = 1000;
	private static final int WALK_ACCEL = 100;

	private static final int MAX_RUN_SPEED = 1800;
	private static final int RUN_ACCEL = 100;

	/**
	 * Sheet column and row; act multiplies them by the 56×72 frame size.
	 */
	int frameX, frameY;

	public Entity040Zip(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

		bitmap = GraphicsManager.BMP_ZIP; // Zipdude sprite sheet
		displayOffsetX = 56 * 256; // Offset for center of sprite, fixed-point
		displayOffsetY = 92 * 256;
		direction = RIGHT_DIR;

		// Set initial Zipdude animation frame

		frameRect = new Rectangle(0, 0, 56, 72); // Total frame size for
													// rendering
		hitRect = new Rectangle(-5, -24, 10, 50); // Bounding box for collision
													// detection
		gravity = 170;
		state = 1;
		size = 2;
		scrTimer = 0;

	}

	public void act()
	{
		super.act();

		switch (state)
		{
			// States 0, 1 and 10 fall through to the same idle animation, but only state 1 turns
			// toward the player, so state 10 keeps its set facing.
			case 0 :

			case 1 :
				// Zipdude is standing

			case 10 : // For talk frames
				// Loops rows 0, 1, 2, 3, 0, 1, 4, 5, each held for 9 ticks.
				int[] frameMap = {0, 1, 2, 3, 0, 1, 4, 5};

				if (frameIndex > frameMap.length - 1)
					frameIndex = 0;

				if ((direction & LEFT_DIR) == 0)
					frameX = 1;
				else
					frameX = 0;

				frameY = frameMap[frameIndex];

				frameTimer++;

				if (frameTimer > 8)
				{
					frameTimer = 0;
					frameIndex++;
				}

				// Turn towards the player.
				if (state == 1)
				{
					if (xPos > GameApp.pc.xPos)
					{
						direction |= LEFT_DIR;
						direction &= ~RIGHT_DIR;
					} else
					{
						direction |= RIGHT_DIR;
						direction &= ~LEFT_DIR;
					}
				}

				gravity();
				friction();
				break;

			case 2 :
				// Zipdude is walking

				int[] frameMap1 = {0, 1, 2, 3};

				frameX = 2;

				frameTimer++;

				if (frameTimer > 7)
				{
					frameTimer = 0;
					frameIndex++;
				}

				// Checking after the increment keeps frameIndex within 0–3 before it indexes
				// frameMap1, even when another state left it larger.
				if (frameIndex > 3)
					frameIndex = 0;

				frameY = frameMap1[frameIndex];

				if ((direction & LEFT_DIR) == 0)
				{
					// Move right

					frameX++;

					xVel += WALK_ACCEL;

					if (xVel > MAX_WALK_SPEED)
						xVel = MAX_WALK_SPEED;
				} else
				{
					// Move left

					xVel -= WALK_ACCEL;

					if (xVel < -MAX_WALK_SPEED)
						xVel = -MAX_WALK_SPEED;
				}

				gravity();
				friction();
				break;

			case 3 :
				// Zipdude is running

				int[] frameMap2 = {0, 1, 2, 3};

				frameX = 4;

				frameTimer++;

				if (frameTimer > 6)
				{
					frameTimer = 0;
					frameIndex++;
				}

				if (frameIndex > 3)
					frameIndex = 0;

				frameY = frameMap2[frameIndex];

				if ((direction & LEFT_DIR) == 0)
				{
					// Move right

					frameX++;
					xVel += RUN_ACCEL;

					if (xVel > MAX_RUN_SPEED)
						xVel = MAX_RUN_SPEED;
				} else
				{
					// Move left

					xVel -= RUN_ACCEL;

					if (xVel < -MAX_RUN_SPEED)
						xVel = -MAX_RUN_SPEED;
				}

				gravity();
				friction();
				break;

			case 4 :
				// Zipdude starts jumping

				xPos -= xVel / 2; // Pull back by half the horizontal speed.

				frameX = 6;
				frameY = 0;

				if ((direction & LEFT_DIR) == 0)
					frameX++;

				// After 9 wind-up ticks the jump launches: sound 10 plays, xVel is capped at walk
				// speed, and yVel is set to −3000.
				scrTimer++;

				if (scrTimer > 8)
				{
					GameApp.soundPlayer.playSound(10);
					if (xVel > MAX_WALK_SPEED)
						xVel = MAX_WALK_SPEED;

					if (xVel < -MAX_WALK_SPEED)
						xVel = -MAX_WALK_SPEED;

					// With gravity 170, jumpGravity adds 85 per tick while rising, so yVel reaches
					// 0 after 36 ticks and then gains 170 per tick.
					yVel = -3000;

					state = 5;
					scrTimer = 0;
				}
				break;

			case 5 :
				// Zipdude jump momentum

				frameTimer++;

				if (frameTimer > 6)
				{
					frameTimer = 0;
					frameIndex++;
				}

				if (frameIndex > 1)
					frameIndex = 0;

				// Alternates rows 1–2 while rising and rows 3–4 once yVel is zero or positive.
				frameY = frameIndex + 1;

				if (yVel >= 0)
					frameY += 2;

				frameX = 6;

				if ((direction & LEFT_DIR) == 0)
					frameX++;

				// Landed on the ground
				if ((collision & DOWN_COLL) != 0)
				{
					state = 1;
					frameTimer = 0;
				}

				jumpGravity();

				break;

			// Rows 0–3 cycle every 9 ticks in column 8 or 9 while the NPC keeps turning toward the
			// player.
			case 7 :
				// Zipdude attack

				if (frameIndex > 3)
					frameIndex = 0;

				if ((direction & LEFT_DIR) == 0)
				{
					frameX = 9;
				} else
				{
					frameX = 8;
				}

				frameTimer++;

				frameY = frameIndex;

				if (frameTimer > 8)
				{
					frameTimer = 0;
					frameIndex++;
				}

				// Turn towards the player
				if (xPos > GameApp.pc.xPos)
				{
					direction |= LEFT_DIR;
					direction &= ~RIGHT_DIR;
				} else
				{
					direction |= RIGHT_DIR;
					direction &= ~LEFT_DIR;
				}

				gravity();
				friction();
				break;

		}

		// Runs for every state, including the wind-up in state 4 and any state without a case.
		movement();

		frameRect.x = frameX * frameRect.width;
		frameRect.y = frameY * frameRect.height;
	}

	/**
	 * Adds half of gravity while yVel is negative and the full amount otherwise, so the rise slows
	 * more gently than the fall speeds up.
	 */
	public void jumpGravity()
	{
		if (yVel < 0) // Jumping up the screen logic
		{
			yVel += gravity / 2;
		} else
		// Jump down the screen logic
		{
			yVel += gravity;
		}
	}

}
