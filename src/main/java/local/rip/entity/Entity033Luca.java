/*
 * An animated character driven by a state number: idle, idle facing the player, waiting, walking,
 * running, preparing to jump, jumping, lying down and breathing. Each state picks a sprite column
 * frameX and row frameY and its own acceleration, gravity and friction steps. After the switch,
 * movement() runs for every state and the chosen cell is converted to pixel coordinates in
 * frameRect. Facing is the LEFT_DIR bit of direction, and states that check it use the next column
 * over when the bit is clear.
 */
package local.rip.entity;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;

public class Entity033Luca extends Entity
{
    private static final int MAX_WALK_SPEED = 1_000;
    private static final int WALK_ACCEL = 100;
    private static final int MAX_RUN_SPEED	= 1_800;
    private static final int RUN_ACCEL = 100;

    /**
     * The sprite sheet cell picked by the current state; act() multiplies it by the frame size at
     * the end. These values persist between ticks, so a state with no case keeps the last cell.
     */
    int frameX, frameY;

    public Entity033Luca(int entnum, int nx, int ny, int nxv, int nyv, int nflg,
                         int nactNum,   int ndir, int flagID)
    {

        super(entnum, nx, ny, nxv, nyv, nflg, nactNum, ndir, flagID);
        bitmap		= GraphicsManager.BMP_LUCA;

        displayOffsetX = 0x3000;
        displayOffsetY = 0x3400;

        frameRect.width = 48;
        frameRect.height = 52;

        hitRect.x = -5;
        hitRect.y = -22;
        hitRect.height = 48;
        hitRect.width = 10;

        gravity = 170;

        state = 1;
        size = 2;
        scrTimer = 0;
    } // end of constructor

    public void act()
    {
        super.act();
        switch (state)
        {
            case 0: // idle
            case 1: // idle, facing the player
            case 10: // waiting on ground
            {
                // Eight-step idle row sequence; each step shows for 9 ticks, because the timer
                // must pass 8.
                int[] idleFrames = { 0, 1, 2, 3, 0, 1, 4, 5};
                if (frameIndex > 7)
                {
                    frameIndex = 0;
                }

                // Animate
                if ((direction & LEFT_DIR) == 0)
                {
                    frameX = 1;
                } else
                {
                    frameX = 0;
                }
                frameY = idleFrames[frameIndex];
                frameTimer++;
                // Delay time between each frame
                if (frameTimer > 8)
                {
                    frameTimer = 0;
                    frameIndex++;
                }

                // Turn to face player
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
            } // end of idle
            case 2: // walking
            {

                int[] walkFrames = { 0, 1, 2, 3};
                frameX = 2;

                // Animate
                frameTimer++;
                if (frameTimer > 7)
                {
                    frameTimer = 0;
                    frameIndex++;
                }
                // The bound check follows the increment, so an index of up to 7 left by the idle
                // state is reset before it indexes the four-entry array.
                if (frameIndex > 3)
                {
                    frameIndex = 0;
                }
                frameY = walkFrames[frameIndex];

                // Move
                if ((direction & LEFT_DIR) == 0)
                {
                    frameX++;
                    // Gains 100 per tick up to 1000; friction() still runs afterwards on each
                    // tick.
                    xVel += WALK_ACCEL;
                    if (xVel > MAX_WALK_SPEED)
                    {
                        xVel = MAX_WALK_SPEED;
                    }
                } else
                {
                    xVel -= WALK_ACCEL;
                    if (xVel < -MAX_WALK_SPEED)
                    {
                        xVel = -MAX_WALK_SPEED;
                    }
                }
                gravity();
                friction();

                break;
            } // end of walking
            case 3: // running
            {
                int[] runFrames	= { 0, 1, 2, 3};
                // Columns 4 and 5, with the same scheme as walking, but frames change every 7
                // ticks and speed goes up to 1800.
                frameX = 4;
                // Animate
                frameTimer++;
                if (frameTimer > 6)
                {
                    frameTimer = 0;
                    frameIndex++;
                }
                if (frameIndex > 3)
                {
                    frameIndex = 0;
                }
                frameY = runFrames[frameIndex];

                // Move
                if ((direction & LEFT_DIR) == 0)
                {
                    frameX++;
                    xVel += RUN_ACCEL;
                    if (xVel > MAX_RUN_SPEED)
                    {
                        xVel = MAX_RUN_SPEED;
                    }
                } else
                {
                    xVel -= RUN_ACCEL;
                    if (xVel < -MAX_RUN_SPEED)
                    {
                        xVel = -MAX_RUN_SPEED;
                    }
                }
                gravity();
                friction();

                break;
            } // end of running
            case 4: // preparing to jump
            {
                // Shifts xPos back by half of xVel on each tick, ahead of the movement() call at
                // the end of act(); this state applies no gravity or friction.
                xPos -= xVel/2;
                frameX = 6;
                frameY = 0;
                if ((direction & LEFT_DIR) == 0)
                {
                    frameX++;
                }

                scrTimer++;
                // Jump
                if (scrTimer > 8)
                {
                    GameApp.soundPlayer.playSound(10);

                    // Limit base jump
                    if (xVel > MAX_WALK_SPEED)
                    {
                        xVel = MAX_WALK_SPEED;
                    }
                    if (xVel < -MAX_WALK_SPEED)
                    {
                        xVel = -MAX_WALK_SPEED;
                    }
                    yVel = -3_000;

                    state = 5;	// change state
                    scrTimer = 0;
                }
                break;
            } // end of prepare to jump
            case 5: // jumping
            {
                frameTimer++;
                if (frameTimer > 6)
                {
                    frameTimer = 0;
                    frameIndex++;
                }

                if (frameIndex > 1)
                {
                    frameIndex = 0;
                }
                // Rows 1 and 2 alternate while rising, and rows 3 and 4 once yVel is zero or more.
                frameY = frameIndex + 1;
                if (yVel >= 0)
                {
                    frameY = frameY + 2;
                }

                frameX = 6;
                if ((direction & LEFT_DIR) == 0)
                {
                    frameX++;
                }

                // Landing is checked before this tick's gravity and returns to state 1, which
                // turns toward the player. No friction applies in the air, so horizontal speed is
                // kept.
                if ((collision & DOWN_COLL) != 0)
                {
                    state = 1;
                    frameTimer = 0;
                }
                jumpGravity();
                break;
            } // end of jumping
            case 6: // lying down
            {
                frameX = 2;
                frameY = 4;

                frameTimer++;
                if (frameTimer > 8)
                {
                    frameIndex++;
                    frameTimer = 0;
                }
                // frameIndex 0 to 15 stays on row 4 and 16 to 17 show row 5, about 144 and then 18
                // ticks at 9 ticks per step, before it wraps.
                if (frameIndex > 15)
                {
                    frameY++;
                    if (frameIndex > 17)
                    {
                        frameIndex = 0;
                    }
                }
                friction();
                gravity();
                break;
            } // end of lying down
            case 7: // breathe
            {
                if (frameIndex > 3)
                {
                    frameIndex = 0;
                }

                if ((direction & LEFT_DIR) == 0)
                {
                    frameX = 9;
                } else
                {
                    frameX = 8;
                }

                // main animation
                frameTimer++;
                // The row is set before the increment, so it shows the index from before this
                // tick's advance.
                frameY = frameIndex;
                if (frameTimer > 8)
                {
                    frameTimer = 0;
                    frameIndex++;
                }

                // turn to face player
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
            } // end of breathe
            default:
                break;
        }

        // Move entity + update frame
        movement();
        // Cell to pixels: column 7 and row 3 give x 336 and y 156 with the 48x52 frame.
        frameRect.x	= frameX * frameRect.width;
        frameRect.y	= frameY * frameRect.height;
    }

    /**
     * Applies gravity, but less when going upwards.
     */
    public void jumpGravity()
    {
        // Half gravity while rising. With gravity 170, yVel starting at -3000 gains 85 per tick
        // and reaches 60 after 36 ticks, where a full 170 per tick would take 18.
        if (yVel < 0)
        {
            yVel += (gravity/2);
        } else
        {
            yVel += gravity;
        }
    }
}
