/*
 * Drives a character through a state machine, one act() call per tick: each state picks a sprite
 * column (frameX) and row (frameY), may steer horizontal velocity, and applies gravity and
 * friction. After the switch, movement() runs and the column and row become the source rectangle.
 * State 4 is a short wind-up that sets an upward velocity and hands over to state 5, which rises
 * under halved gravity and returns to state 1 on landing. act() itself only changes state from 4
 * to 5 and from 5 to 1.
 */
package local.rip.entity;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;

public class Entity009Chloe extends Entity {
    public Entity009Chloe(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

        bitmap = GraphicsManager.BMP_CHLOE;
        // Draw offsets are half the frame size times 512: 26 * 512 = 13312 and 30 * 512 = 15360.
        displayOffsetX = 13312;
        displayOffsetY = 15360;
        frameRect.width = 52;
        frameRect.height = 60;
        hitRect.x = -5;
        hitRect.y = -17;
        hitRect.height = 47;
        hitRect.width = 10;
        state = 1;
        size = 2;
    }

    /**
     * Per-tick velocity steps and caps for states 2 and 3: from rest, walking reaches 1000 after
     * 10 steps of +100 and running reaches 1800 after 18.
     */
    private static final int MAX_WALK_SPEED = 1000;
    private static final int WALK_ACCEL = 100;
    private static final int MAX_RUN_SPEED = 1800;
    private static final int RUN_ACCEL = 100;

    /**
     * Sprite-sheet column and row chosen by the current state; act() multiplies them by the frame
     * size at its end.
     */
    int frameX;
    int frameY;

    @Override
    public void act() {

        super.act();

        switch (state) {
            case 0:
            case 1:
            case 10:
                // Idle cycle of eight entries; each is held for nine ticks because the index only
                // advances once frameTimer passes 8.
                final int[] frameTable = {0, 1, 2, 3, 0, 1, 4, 5};

                // Wrapped before the lookup so an index left at 8 by the previous tick, or carried
                // over from another state, never reads past the table.
                if (frameIndex > 7)
                    frameIndex = 0;

                // With LEFT_DIR set the even column is used, otherwise the next odd one; every
                // state here follows this pairing.
                if ((direction & LEFT_DIR) == 0) {
                    frameX = 1;
                } else {
                    frameX = 0;
                }
                frameY = frameTable[frameIndex];
                frameTimer++;
                if (frameTimer > 8) {
                    frameTimer = 0;
                    frameIndex++;
                }
                // Only state 1 turns to face the player; states 0 and 10 keep whatever direction
                // they already have.
                if (state == 1) {
                    if (xPos > GameApp.pc.xPos) {
                        direction |= LEFT_DIR; // face left
                        direction &= ~RIGHT_DIR;
                    } else {
                        direction |= RIGHT_DIR; // face right
                        direction &= ~LEFT_DIR;
                    }
                }
                gravity();
                friction();
                break;

            // Walk: four rows in columns 2 and 3, a new row every eight ticks, accelerating toward
            // the facing side up to MAX_WALK_SPEED.
            case 2:
                final int[] frameTable2 = {0, 1, 2, 3};
                frameX = 2;
                frameTimer++;
                if (frameTimer > 7) {
                    frameTimer = 0;
                    frameIndex++;
                }
                if (frameIndex > 3)
                    frameIndex = 0;
                frameY = frameTable2[frameIndex];

                if ((direction & LEFT_DIR) == 0) {
                    frameX++;
                    xVel += WALK_ACCEL;
                    if (xVel > MAX_WALK_SPEED)
                        xVel = MAX_WALK_SPEED;
                } else {
                    xVel -= WALK_ACCEL;
                    if (xVel < -MAX_WALK_SPEED)
                        xVel = -MAX_WALK_SPEED;
                }
                gravity();
                friction();
                break;

            // Run: the same scheme as walking, but in columns 4 and 5, with a new row every seven
            // ticks and a cap of MAX_RUN_SPEED.
            case 3:
                final int[] frameTable3 = {0, 1, 2, 3};
                frameX = 4;
                frameTimer++;
                if (frameTimer > 6) {
                    frameTimer = 0;
                    frameIndex++;
                }
                if (frameIndex > 3)
                    frameIndex = 0;
                frameY = frameTable3[frameIndex];

                if ((direction & LEFT_DIR) == 0) {
                    frameX++;
                    xVel += RUN_ACCEL;
                    if (xVel > MAX_RUN_SPEED)
                        xVel = MAX_RUN_SPEED;
                } else {
                    xVel -= RUN_ACCEL;
                    if (xVel < -MAX_RUN_SPEED)
                        xVel = -MAX_RUN_SPEED;
                }
                gravity();
                friction();
                break;

            // Jump wind-up: holds column 6 or 7, row 0, and once scrTimer passes 8 plays sound 10,
            // limits xVel to walking speed, launches with yVel -3000 and switches to state 5. No
            // gravity or friction is applied while waiting.
            case 4:
                xPos -= xVel / 2;
                frameX = 6;
                frameY = 0;
                if ((direction & LEFT_DIR) == 0)
                    frameX++;
                scrTimer++;
                if (scrTimer > 8) {
                    GameApp.soundPlayer.playSound(10);
                    if (xVel > MAX_WALK_SPEED)
                        xVel = MAX_WALK_SPEED;
                    if (xVel < -MAX_WALK_SPEED)
                        xVel = -MAX_WALK_SPEED;
                    yVel = -3000;
                    state = 5;
                    scrTimer = 0;
                }
                break;

            // Airborne: rows 1 and 2 alternate every seven ticks while rising, and rows 3 and 4
            // once yVel is zero or positive; touching ground returns to state 1.
            case 5:
                frameTimer++;
                if (frameTimer > 6) {
                    frameTimer = 0;
                    frameIndex++;
                }
                if (frameIndex > 1)
                    frameIndex = 0;
                frameY = frameIndex+1;
                if (yVel >= 0) // jump apex/ falling
                    frameY+=2;

                frameX = 6;
                if ((direction & LEFT_DIR) == 0)
                    frameX++;
                if ((collision & DOWN_COLL) != 0) {
                    state = 1;
                    frameTimer = 0;
                }
                // Uses jumpGravity() instead of gravity() and applies no friction, so horizontal
                // speed carries through the whole jump.
                jumpGravity();
                break;

            case 6: // jump knee
                frameX = 2;
                if ((direction & LEFT_DIR) == 0)
                    frameX++;
                frameY = 4;
                friction();
                gravity();
                break;

            // Four rows in columns 8 and 9, nine ticks each, while turning to face the player as
            // state 1 does.
            case 7: // Excitement
                if (frameIndex > 3)
                    frameIndex = 0;
                if ((direction & LEFT_DIR) == 0)
                    frameX = 9;
                else
                    frameX = 8;
                frameTimer++;
                frameY = frameIndex;
                if (frameTimer > 8) {
                    frameTimer = 0;
                    frameIndex++;
                }
                if (xPos > GameApp.pc.xPos) {
                    direction |= LEFT_DIR; // face left
                    direction &= ~RIGHT_DIR;
                } else {
                    direction |= RIGHT_DIR; // face right
                    direction &= ~LEFT_DIR;
                }
                gravity();
                friction();
                break;
            // Unlisted states change nothing here, but movement() and the rectangle update below
            // still run with the last column and row.
            default:
                break;
        }

        movement();

        // For example, column 3 and row 2 give a source rectangle at x 156, y 120.
        frameRect.x = frameX * frameRect.width;
        frameRect.y = frameY * frameRect.height;

    }

    /**
     * Adds half of the inherited gravity value while yVel is negative and the full value
     * otherwise, so the climb slows at half rate and lasts about twice as many ticks as the fall;
     * with integer division an odd gravity value loses its half unit.
     */
    public void jumpGravity() {
        if (yVel < 0)
            yVel += gravity / 2;
        else
            yVel+=gravity;
    }

}
