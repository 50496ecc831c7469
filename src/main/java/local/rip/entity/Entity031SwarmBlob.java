/*
 * A small blob with several modes chosen by state. It can orbit a parent by random steering, fly
 * straight and expire when launched as an OPTION shot, drop and bounce when spiked, and then
 * alternate between drifting and rolling on the ground. Each act() refreshes the dbox, runs the
 * animation and motion for the current state, and then applies the hurt flash, which can replace
 * the frame the state chose. hurt() passes damage on to the parent, capped at this blob's
 * currentHP.
 */
package local.rip.entity;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;

public class Entity031SwarmBlob extends Entity

{
    /**
     * Row order for the idle cycle; frameIndex 0 to 7 picks an entry, which is multiplied by
     * frameRect.height to give the sprite row.
     */
    private static final int[] idleFrameArray = {0, 1, 2, 3, 0, 1, 4, 5};
    /**
     * Set by the creator after construction; while it is null, the steering code is skipped and
     * hurt() passes no damage on.
     */
    Entity parent = null;
    private static final int MAX_SPEED = 1_800;
    /**
     * Base speed change per steering step; GameApp.randomInt(0,50) is added on top each time.
     */
    private static final int ACCEL = 200;
    private static final int SIZE = 350; // how far the blob floats from its parent

    private static final int STATE_IDLE = 5;
    private static final int STATE_HERE_COMES_THE_BOOM = 10;
    private static final int STATE_ORBITING = 1;
    private static final int STATE_SPIKED = 2;
    private static final int STATE_DEACTIVATING = 15;
    private static final int STATE_DEACTIVATED = 16;
    /**
     * Counts down from 30 after each hurt() call and drives the blinking at the end of act().
     */
    private int hurtTimer = 0;

    public Entity031SwarmBlob(int entnum, int nx, int ny, int nxv, int nyv, int nflg,
                              int nactNum, int ndir, int flagID)
    {

        super(entnum, nx, ny, nxv, nyv, nflg, nactNum, ndir, flagID);
        bitmap		= GraphicsManager.BMP_ENTITY2;
        hurtSound	= 3;
        gravity = 120;

        displayOffsetX = 0x1400;
        displayOffsetY = 0x1400;
        frameRect.width = 21;
        frameRect.height = 21;

        hitRect.x = -7;
        hitRect.y = -7;
        hitRect.height = 18;
        hitRect.width = 14;

        dbox = EntityManager.addEntityDbox(this, xPos, yPos, 2, 1, 2,
                12, 12, 0, 2, 0, 0);
        currentHP = 15;

        // Go to idle state if flag says to (for parent entity)
        state		= STATE_HERE_COMES_THE_BOOM;
        // OPTION in entityFlags marks a launched shot: it idles, and its flags are replaced
        // wholesale by KILLABLE, which also drops OPTION. Every other blob starts in the thrown
        // state 10 until its creator changes state.
        if ((entityFlags & OPTION) != 0)
        {
            state	= STATE_IDLE;
            entityFlags = KILLABLE;
        }

        // Random start frame, so a crowd of blobs does not animate in step.
        frameIndex = GameApp.randomInt(0,7);
        // Runs after the OPTION branch, so every blob starts NONSOLID, shots included; state 10
        // then clears all flags on its first tick.
        entityFlags |= NONSOLID;
    } // end of constructor

    public void act()
    {
        // Refreshed to 2 on every tick, before super.act(), whatever the state.
        dbox.framesLife = 2;
        super.act();
        switch (state)
        {
            case STATE_IDLE: // doing nothing (waiting for parent)
            {
                // Remove entity
                scrTimer++;
                // A launched shot lives for 251 ticks in idle and then marks itself with
                // entityType -1, which the swarm parent checks as entityType < 0.
                if (scrTimer > 250)
                {
                    entityType = -1;
                }

                if (frameIndex > 7)
                {
                    frameIndex = 0;
                }

                frameRect.y = idleFrameArray[frameIndex] * frameRect.height;
                frameRect.x = 0;
                if ((direction & LEFT_DIR) == 0)
                {
                    frameRect.x += frameRect.width;
                }
                frameTimer++;
                if (frameTimer > 6)
                {
                    frameTimer = 0;
                    frameIndex++;
                }
                // Only movement() runs here and gravity() does not, so a shot keeps the velocity
                // it was created with.
                movement();
                break;
            } // END OF STATE 5 idle
            case STATE_SPIKED: // Hit the ground
            {
                // Check for landing on the ground and initiate
                // death sequence.
                if ((collision & DOWN_COLL) != 0)
                {
                    GameApp.soundPlayer.playSound(37);
                    GameApp.gMan.setSmallShake(20);
                    entityFlags |= BOUND_BY_ENEMY_LINES | KILLABLE;
                    yVel = -2800;
                    hitRect.height = 20;
                    state = STATE_DEACTIVATING;
                    if (xVel > 900)
                    {
                        xVel = 900;
                    } else if (xVel < -900)
                    {
                        xVel = -900;
                    }
                }
                // fall through: keep flying around while dropping
            } // END OF STATE 2 spiked
            case STATE_ORBITING:
            {
                // main animation
                if (frameIndex > 7)
                {
                    frameIndex = 0;
                }
                frameRect.y = idleFrameArray[frameIndex] *
                        frameRect.height;
                frameRect.x = 0;
                if ((direction & LEFT_DIR) == 0)
                {
                    frameRect.x += frameRect.width;
                }
                frameTimer++;
                if (frameTimer > 6)
                {
                    frameTimer = 0;
                    frameIndex++;
                }

                // Floating around (for parent entity)
                if (parent != null)
                {
                    // Steering toward the parent, one axis at a time. Outside a band of SIZE
                    // either side of the parent, the blob is pushed back toward it. Inside the
                    // band it keeps accelerating in the direction it already moves (xVel of zero
                    // counts as leftward), so it overshoots to the far edge and swings back. An
                    // axis is skipped on ticks when randomInt(0,3) returns 0. No gravity() is
                    // called on this path; a spiked blob is steered toward the parent's position
                    // just like an orbiting one.
                    if (GameApp.randomInt(0,3) != 0)
                    {
                        if (xPos < (parent.xPos-SIZE))
                        {
                            direction	= RIGHT_DIR;
                            xVel += ACCEL + GameApp.randomInt(0,50);
                        } else if (xPos > (parent.xPos+SIZE))
                        {
                            direction	= LEFT_DIR;
                            xVel -= ACCEL + GameApp.randomInt(0,50);
                        } else
                        {
                            if (xVel > 0)
                            {
                                xVel += ACCEL + GameApp.randomInt(0,50);
                            } else
                            {
                                xVel -= ACCEL + GameApp.randomInt(0,50);
                            }
                        }
                    }

                    if (GameApp.randomInt(0,3) != 0)
                    {
                        // move up and down
                        if (yPos < (parent.yPos-SIZE))
                        {
                            yVel += ACCEL + GameApp.randomInt(0,50);
                        } else if (yPos > (parent.yPos+SIZE))
                        {
                            yVel -= ACCEL + GameApp.randomInt(0,50);
                        } else if (yVel > 0)
                        {
                            yVel += ACCEL + GameApp.randomInt(0,50);
                        } else
                        {
                            yVel -= ACCEL + GameApp.randomInt(0,50);
                        }
                    }
                }

                // Limit speed unless deactivating
                if (state != STATE_DEACTIVATING)
                {
                    if (yVel > MAX_SPEED)
                    {
                        // Vertical overspeed is replaced with a randomized value rather than
                        // clamped. yVel 2000 becomes 1800 plus randomInt(0,400), and -2000 becomes
                        // -1800 plus the same kind of amount. As a result, downward speed can stay
                        // above MAX_SPEED, while upward speed ends at or below it.
                        yVel = MAX_SPEED + GameApp.randomInt(0,400);
                    } else if (yVel < -MAX_SPEED)
                    {
                        yVel = -MAX_SPEED + GameApp.randomInt(0,400);
                    }
                    // Horizontal speed is clamped exactly to ±MAX_SPEED.
                    if (xVel > MAX_SPEED)
                    {
                        xVel = MAX_SPEED;
                    } else if (xVel < -MAX_SPEED)
                    {
                        xVel = -MAX_SPEED;
                    }
                }
                movement();
                break;
            } // END OF STATE 1 fly around
            case STATE_DEACTIVATING: // floating
            {
                // main animation
                if (frameIndex > 7)
                {
                    frameIndex = 0;
                }
                frameRect.y = idleFrameArray[frameIndex] *
                        frameRect.height;
                frameRect.x = 0;
                if ((direction & LEFT_DIR) == 0)
                {
                    frameRect.x += frameRect.width;
                }
                frameTimer++;
                if (frameTimer > 8)
                {
                    frameTimer = 0;
                    frameIndex++;
                }

                // now and then pick a random direction and start rolling
                if (state == STATE_DEACTIVATING &&
                        GameApp.randomInt(0,20) == 0)
                {
                    if ( GameApp.randomInt(0,1) == 0)
                    {
                        direction |= RIGHT_DIR;
                        direction &= ~LEFT_DIR;
                    } else
                    {
                        direction |= LEFT_DIR;
                        direction &= ~RIGHT_DIR;
                    }
                    state = STATE_DEACTIVATED;
                    scrTimer = GameApp.randomInt(0,40);
                }

                // apply friction if on ground
                if ((collision & DOWN_COLL) != 0)
                {
                    friction();
                }

                movement();
                gravity();
                break;
            } // END OF STATE 15 floating
            case STATE_DEACTIVATED: // bombing along
            {
                // main animation
                if (frameIndex > 7)
                {
                    frameIndex = 0;
                }
                frameRect.y = idleFrameArray[frameIndex] *
                        frameRect.height;
                frameRect.x = 0;

                // initial bounce off walls
                if ((collision & LEFT_COLL) != 0)
                {
                    direction	= RIGHT_DIR;
                    xVel = 50;
                } else if ((collision & RIGHT_COLL) != 0)
                {
                    direction	= LEFT_DIR;
                    xVel = -50;
                }

                // main animation
                if ((direction & LEFT_DIR) == 0)
                {
                    frameRect.x += frameRect.width;
                }

                frameTimer++;
                if (frameTimer > 8)
                {
                    frameTimer = 0;
                    frameIndex++;
                }
                scrTimer++;

                // Stop building up speed
                if (scrTimer > 100)
                {
                    state = STATE_DEACTIVATING;
                }

                // apply friction on the ground
                if ((collision & DOWN_COLL) != 0)
                {
                    // Accelerate
                    if ((direction & LEFT_DIR) ==
                            0) // direction is right
                    {
                        // On the ground, speed builds by 70 per tick toward the facing, up to
                        // ±500. friction() runs after the cap, so the speed that is kept also
                        // depends on it.
                        xVel += 70;
                        if (xVel > 500)
                        {
                            xVel = 500;
                        }
                    } else // going left
                    {
                        xVel -= 70;
                        if (xVel < -500)
                        {
                            xVel = -500;
                        }
                    }
                    friction();
                }

                movement();
                gravity();
                break;
            } // END OF STATE 16 bombing
            case STATE_HERE_COMES_THE_BOOM:
            {
                // All flags are cleared on every tick in this state, including the NONSOLID set in
                // the constructor.
                entityFlags = 0;

                // main animation
                if (frameIndex > 7)
                {
                    frameIndex = 0;
                }
                frameRect.y = idleFrameArray[frameIndex] *
                        frameRect.height;
                frameRect.x = 0;
                if ((direction & LEFT_DIR) == 0)
                {
                    frameRect.x += frameRect.width;
                }
                frameTimer++;
                if (frameTimer > 6)
                {
                    frameTimer = 0;
                    frameIndex++;
                }

                movement();
                gravity();
                break;
            } // END OF STATE 10 thrown
            default:
                break;
        }

        // Flash while hurt
        if (hurtTimer > 0)
        {
            hurtTimer--;
            if ((hurtTimer&2) == 0)
            {
                frameRect.height = 21;
                frameRect.width = 21;
                frameRect.y = 6 * frameRect.height;
            } else
            {
                frameRect.height = 0;
                frameRect.width = 0;
            }
        } else
        {
            // Restores the 21x21 frame after a hidden tick, because the hidden phase sets both
            // sizes to 0.
            frameRect.height = 21;
            frameRect.width = 21;
        }

    } // end of act method

    public void hurt(int damage)
    {
        // flash after being hit
        hurtTimer = 30;

        // ignore if idle
        if (state == STATE_IDLE)
        {
            return;
        }

        // get parent to take physical damage via link
        if (parent != null)
        {
            // The damage passed on is at most this blob's currentHP: with 15 HP, a hit of 20
            // forwards 15 and a hit of 8 forwards 8. This method itself leaves currentHP
            // unchanged.
            if (damage < currentHP)
            {
                parent.hurt(damage);

            } else // pass on no more than this blob's HP
            {
                parent.hurt(currentHP);
            }
        }

    } // end of hurt method
    /**
     * Lets the parent give replacement blobs 5 HP instead of the constructor's 15.
     */
    public void setHP(int hp)
    {
        currentHP = hp;
    }
} // end of Entity031SwarmBlob class
