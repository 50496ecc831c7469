/*
 * A solid block that waits until the player touches it on collision side 2, then shakes, falls and
 * keeps falling after it lands. act() is a small state machine: state 1 waits, state 2 shakes and
 * falls until a downward collision, and state 3 only runs gravity and movement.
 */
package local.rip.entity;

import local.rip.engine.GameApp;

public class Entity030ParkFloatingBlock extends Entity
{

    public Entity030ParkFloatingBlock(int eType, int x, int y, int xV, int yV, int eFlags,
                                      int event, int dir, int flagID)
    {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

        entityFlags |= SOLID;

        displayOffsetX = 0x5800;
        displayOffsetY = 0x800;

        frameRect.width = 89;
        frameRect.height = 28;

        frameRect.x = 61;
        frameRect.y = 127;

        hitRect.x = -43;
        hitRect.y = -4;
        hitRect.height = 20;
        hitRect.width = 86;

        state = 1;
        size = 4;
        gravity = 29;
    }

    public void act()
    {
        super.act();

        switch (state)
        {
            case 0: // fall through
            case 1:
            {
                // Only side 2 of playerCollisionSide starts the drop; contact on any other side
                // leaves the block waiting.
                if (playerCollisionSide == 2)
                {
                    state = 2;
                    GameApp.soundPlayer.playSound(35);
                }
                break;
            }
            case 2:
            {
                // frameTimer loops 0 to 5, and ticks 3 to 5 draw the sprite 0x200 further along in
                // displayOffsetX, so the block jitters every three ticks while it falls.
                frameTimer++;
                if (frameTimer >= 6)
                {
                    frameTimer = 0;
                }
                if (frameTimer >= 3)
                {
                    displayOffsetX = 0x5A00;
                } else
                {
                    displayOffsetX = 0x5800;
                }

                // Switch flags depending on whether the player is below the block
                if (GameApp.pc.yPos > yPos)
                {
                    entityFlags |= SPECIAL_SOLID;
                    entityFlags &= ~SOLID;
                } else
                {
                    entityFlags |= SOLID;
                    entityFlags &= ~SPECIAL_SOLID;
                }

                // limit fall speed, then apply gravity
                if (yVel > 1000)
                {
                    yVel = 1000;
                }
                gravity();

                // move block
                movement();

                // Has the block landed?
                if ((collision & DOWN_COLL) != 0)
                {
                    state = 3;
                }
                break;
            }
            case 3:
            {
                // After landing there is no cap and no shake; only gravity and movement keep
                // running.
                gravity();
                movement();
                break;
            }
        }
    } // end of act()

}
