/*
 * Makes a sprite follow the player character by replaying the player's own recorded frames,
 * positions and facing from a little earlier. Each tick, act writes the player's current frame,
 * position, state, direction and collision into seven ring buffers at slot frameTimer, then
 * advances frameTimer. For the first FRAME_DELAY ticks the partner simply copies the player while
 * the buffers fill; after that it reads back a slot a little behind the write position. While the
 * player is idle or using something close by, recording stops and the partner plays its own idle
 * loop instead. The constructor chooses the sprite sheet of the character the player is not
 * controlling.
 */
package local.rip.entity;

import java.awt.Rectangle;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;
import local.rip.engine.Player;
import local.rip.engine.RisaPC;

public class Entity034Partner extends Entity
{

	// Remembered frame info from the character FRAME_DELAY frames ago
	//
	private final static int FRAME_DELAY = 30;
	/**
	 * Ring buffers with one slot per tick, all indexed by the shared frameTimer, so slot i of
	 * every array holds the same tick's sample.
	 */
	int[] frameXArray = new int[FRAME_DELAY];
	int[] frameYArray = new int[FRAME_DELAY];
	int[] xPosArray = new int[FRAME_DELAY];
	int[] yPosArray = new int[FRAME_DELAY];
	int[] stateArray = new int[FRAME_DELAY];
	int[] directionArray = new int[FRAME_DELAY];
	int[] collisionArray = new int[FRAME_DELAY];

	int frameX, frameY;
	int savedFrameIndex;
	int oldYVel, oldXVel;

	/**
	 * Half-widths of the box around the partner used by the idle check: 33280 units across and
	 * 7680 units up or down.
	 */
	private final static int X_RANGE = 1024 * 32 + 512;
	private final static int Y_RANGE = 1024 * 7 + 512;

	public Entity034Partner(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

		friction = 90;

		// When the player is RisaPC, the partner uses the Rip sheet; any other player class gets
		// the Risa sheet.
		if (GameApp.pc instanceof RisaPC)
		{
			ripPartner();
		} else
			risaPartner();

		hitRect = new Rectangle(-5, -24, 10, 50); // Bounding box for collision
													// detection
		gravity = 170;
		state = 1;
		size = 2;
		entityFlags = NONSOLID;

	}

	public void act()
	{
		super.act();

		// Idle applies only after the buffers are full (state 2) and only when three things hold:
		// the player is standing or using something, the slot about to be overwritten holds a
		// ground state, and the player is inside the range box.
		if (state == 2 && (GameApp.pc.state == Player.IDLE || GameApp.pc.state == Player.USE || GameApp.pc.state == Player.USE2 || GameApp.pc.state == Player.USE_UP
				|| GameApp.pc.state == Player.USE_DOWN || GameApp.pc.state == Player.SWAP || GameApp.pc.state == Player.INVESTIGATE)
				&& (stateArray[frameTimer] == Player.IDLE || stateArray[frameTimer] == Player.WALKING || stateArray[frameTimer] == Player.RUNNING)
				&& xPos + X_RANGE > GameApp.pc.xPos && xPos - X_RANGE < GameApp.pc.xPos && yPos + Y_RANGE > GameApp.pc.yPos
				&& yPos - Y_RANGE < GameApp.pc.yPos)
		{
			int[] frameMap = {0, 1, 2, 3, 0, 1, 4, 5};

			if (frameIndex > frameMap.length - 1)
				frameIndex = 0;

			frameY = frameMap[frameIndex];
			frameX = 0;

			if ((direction & LEFT_DIR) == 0)
				frameX++;

			scrTimer++;

			if (scrTimer > 8)
			{
				scrTimer = 0;
				frameIndex++;
			}

			frameRect.x = frameX * frameRect.width;
			frameRect.y = frameY * frameRect.height;

			// Returning here skips recording, so frameTimer and the buffers stay frozen and replay
			// resumes where it stopped.
			return;
		}

		frameXArray[frameTimer] = GameApp.pc.getFrameX();
		frameYArray[frameTimer] = GameApp.pc.getFrameY();
		xPosArray[frameTimer] = GameApp.pc.xPos;
		yPosArray[frameTimer] = GameApp.pc.yPos;
		stateArray[frameTimer] = GameApp.pc.state;
		directionArray[frameTimer] = GameApp.pc.direction;
		collisionArray[frameTimer] = GameApp.pc.collision;

		frameTimer++;

		if (frameTimer >= FRAME_DELAY)
			frameTimer = 0;

		switch (state)
		{
			case 0 :
			// scrTimer counts the fill-up ticks and is not reset on entering state 2, where the
			// animation code reuses it.
			case 1 :
				frameX = GameApp.pc.getFrameX();
				frameY = GameApp.pc.getFrameY();
				xPos = GameApp.pc.xPos;
				yPos = GameApp.pc.yPos;
				direction = GameApp.pc.direction;
				scrTimer++;
				if (scrTimer >= FRAME_DELAY)
					state = 2;
				break;
			case 2 :

				// Example: after slot 4 is written, frameTimer is 5 and slot 6 is read, which was
				// written 28 ticks ago.
				savedFrameIndex = getFrameIndex();

				frameX = frameXArray[savedFrameIndex];
				frameY = frameYArray[savedFrameIndex];
				// Velocity is derived from the change in replayed position; only the sign of
				// oldYVel is used, to pick the falling frames.
				oldXVel = xPosArray[savedFrameIndex] - xPos;
				xPos = xPosArray[savedFrameIndex];
				oldYVel = yPosArray[savedFrameIndex] - yPos;
				yPos = yPosArray[savedFrameIndex];
				direction = directionArray[savedFrameIndex];

				// Recorded frames at column 10 or beyond, or row 6 or beyond, are not shown. They
				// are replaced by an air pose when the recorded collision lacked DOWN_COLL, and by
				// the idle loop otherwise.
				if (frameX >= 10 || frameY >= 6)
				{
					if ((collisionArray[savedFrameIndex] & DOWN_COLL) == 0)
					{
						scrTimer++;

						// frameIndex is kept at 1 or 2, giving rows 1–2 while rising and rows 3–4
						// while descending (oldYVel > 0).
						if (frameIndex > 2)
							frameIndex = 1;

						if (frameIndex < 1)
							frameIndex = 2;

						frameY = frameIndex;

						if (oldYVel > 0)
							frameY += 2;

						frameX = 6;

						if ((direction & LEFT_DIR) == 0)
							frameX++;

						if (scrTimer > 6)
						{
							scrTimer = 0;
							frameIndex++;
						}
					} else
					{
						int[] frameMap = {0, 1, 2, 3, 0, 1, 4, 5};

						if (frameIndex > frameMap.length - 1)
							frameIndex = 0;

						frameY = frameMap[frameIndex];
						frameX = 0;

						if ((direction & LEFT_DIR) == 0)
							frameX++;

						scrTimer++;

						if (scrTimer > 8)
						{
							scrTimer = 0;
							frameIndex++;
						}

					}
				}

				break;
		}

		frameRect.x = frameX * frameRect.width;
		frameRect.y = frameY * frameRect.height;

	}

	/**
	 * Returns the slot after frameTimer, wrapping from 29 to 0.
	 */
	int getFrameIndex()
	{

		int index = frameTimer + 1;

		if (index >= FRAME_DELAY)
			index = 0;

		return index;
	}

	public void risaPartner()
	{
		bitmap = GraphicsManager.BMP_RISA;
		displayOffsetX = 54 * 256;
		displayOffsetY = 68 * 256;
		frameRect = new Rectangle(0, 0, 54, 60); // Total frame size for
													// rendering
	}

	public void ripPartner()
	{
		bitmap = GraphicsManager.BMP_RIP;
		displayOffsetX = 56 * 256;
		displayOffsetY = 92 * 256;
		frameRect = new Rectangle(0, 0, 56, 72); // Total frame size for
													// rendering
	}

	/**
	 * A zero-size source rectangle draws nothing. Calling risaPartner or ripPartner replaces
	 * frameRect with a new full-size one.
	 */
	public void hidePartner()
	{
		frameRect.width = 0;
		frameRect.height = 0;
	}

}
