/*
 * Flies a thrown knife in one of six directions, owning a damage box created in the constructor
 * that it keeps alive on each flight tick. When it hits terrain in its travel direction, it
 * bounces back at reduced speed into state 2. There it spins, falls under gravity and bounces off
 * floors and walls until a timer ends it with silent sparks. The knife ends by setting entityType
 * to -1, which also happens when the damage box runs out of hits.
 */
package local.rip.entity;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;

public class Entity017RisaKnife extends Entity {
    public Entity017RisaKnife(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

        displayOffsetX = 8192;
        displayOffsetY = 8192;
        hitRect.x = -8;
        hitRect.y = -8;
        hitRect.width = 16;
        hitRect.height = 16;
        frameRect.width = 32;
        frameRect.height = 32;
        state = 1;
        size = 2;
        bitmap = GraphicsManager.BMP_KNIFE;
        // The damage box starts at the knife's position and direction; act() keeps its direction
        // in step and refreshes its lifetime on every flight tick.
        dbox = EntityManager.addDbox(this, xPos, yPos, 2, 1, 2, 16, 16, direction, 0, -8, -8);
    }

    /**
     * Ticks spent in the current state, reset to 0 on every switch to state 2.
     */
    int scriptTimer;

    static final int KNIFE_SPEED = 5500;

    @Override
    public void act() {
        super.act();

        switch (state) {
            case 1: //General
                scriptTimer++;
                // Flight lasts at most 21 ticks; on the 22nd the knife ends with sparks 2 units
                // either side.
                if (scriptTimer > 21) {
                    makeSparksSilent(2, 0);
                    makeSparksSilent(-2, 0);
                    entityType = -1;
                } else {
                    dbox.direction = direction;
                    // Refreshed to 2 on every flight tick; state 2 never refreshes it.
                    dbox.framesLife = 2;
                    if (dbox.hitsLeft <= 0)
                        entityType = -1;

                    frameRect.x = 64;
                    // Left or right, with optional up or down, picks one of six rows: for left, 0
                    // is up, 1 straight and 2 down; for right, 3 is up, 4 straight and 5 down.
                    // Velocity is set on one axis only, so a knife with up or down set flies
                    // straight vertically.
                    if ((direction & LEFT_DIR) != 0) { // Left
                        if ((direction & UP_DIR) != 0) { // Up
                            frameIndex = 0;
                            xVel = 0;
                            yVel = -KNIFE_SPEED;
                            if ((collision & UP_COLL) != 0) {
                                state = 2;
                                scriptTimer = 0;
                                // Hitting a ceiling sends it back down at KNIFE_SPEED/3, which is
                                // 1833 after integer division of 5500.
                                yVel = KNIFE_SPEED/3; // 1833;
                                frameIndex = 6;
                                makeSparks(0, -10);
                            }
                        } else if ((direction & DOWN_DIR) != 0) { // Down
                            frameIndex = 2;
                            xVel = 0;
                            yVel = KNIFE_SPEED;
                            if ((collision & DOWN_COLL) != 0) {
                                state = 2;
                                scriptTimer = 0;
                                // A floor hit bounces it upward at 5500 * 3 / 4 = 4125.
                                yVel = -KNIFE_SPEED*3/4; // -4125;
                                frameIndex = 2;
                                makeSparks(0, 10);
                            }
                        } else {
                            frameIndex = 1;
                            xVel = -KNIFE_SPEED;
                            yVel = 0;
                            if ((collision & LEFT_COLL) != 0) {
                                state = 2;
                                scriptTimer = 0;
                                xVel = KNIFE_SPEED/3; // 1833;
                                frameIndex = 0;
                                makeSparks(-10, 0);
                            }
                        }
                    } else if ((direction & RIGHT_DIR) != 0) { // Right
                        if ((direction & UP_DIR) != 0) { // Up
                            frameIndex = 3;
                            xVel = 0;
                            yVel = -KNIFE_SPEED;
                            if ((collision & UP_COLL) != 0) {
                                state = 2;
                                scriptTimer = 0;
                                yVel = KNIFE_SPEED/3; // 1833;
                                frameIndex = 6;
                                makeSparks(0, -10);
                            }
                        } else if ((direction & DOWN_DIR) != 0) { // Down
                            frameIndex = 5;
                            xVel = 0;
                            yVel = KNIFE_SPEED;
                            if ((collision & DOWN_COLL) != 0) {
                                state = 2;
                                scriptTimer = 0;
                                yVel = -KNIFE_SPEED*3/4; // -4125;
                                frameIndex = 2;
                                makeSparks(0, 10);
                            }
                        } else {
                            frameIndex = 4;
                            xVel = KNIFE_SPEED;
                            yVel = 0;
                            if ((collision & RIGHT_COLL) != 0) {
                                state = 2;
                                scriptTimer = 0;
                                xVel = -KNIFE_SPEED/3; // -1833;
                                frameIndex = 4;
                                makeSparks(10, 0);
                            }
                        }
                    } else {
                        // With neither left nor right set, only row 0 is chosen, and the
                        // velocities keep their previous values.
                        frameIndex = 0;
                    }

                    // Trail effects appear only while scriptTimer is 1 to 4, because the counter
                    // is increased before this check; the current row is passed as the last
                    // argument.
                    if (scriptTimer < 5)
                        GameApp.effectMan.addEffect(1, xPos, yPos, 0, 0, frameIndex);
                }
                break;
            case 2: // stuck in terrain
                // The knife ends after 51 ticks in this state.
                scriptTimer++;
                if (scriptTimer > 50) {
                    makeSparksSilent(2, 0);
                    makeSparksSilent(-2, 0);
                    entityType = -1;
                }
                frameTimer++;
                // Spins by stepping the row down every 2 ticks and wrapping from 0 to 7, so a full
                // turn takes 16 ticks.
                if (frameTimer >= 2) {
                    frameIndex--;
                    frameTimer = 0;
                }
                if (frameIndex < 0)
                    frameIndex = 7;
                // The column now comes from the facing: x 0 for left and x 32 for right, instead
                // of the x 64 used in flight.
                if ((direction & LEFT_DIR) != 0) { // Left
                    frameRect.x = 0;
                } else {
                    frameRect.x = frameRect.width; // Right
                }

                // Each tick that touches floor or wall bounces the knife again with sparks and
                // sound. Only one of the three is handled per tick, floor first, and ceilings are
                // not checked.
                if ((collision & DOWN_COLL) != 0) { // Down
                    yVel = -KNIFE_SPEED*3/4; // -4125;
                    makeSparks(0, 10);
                } else if ((collision & LEFT_COLL) != 0) { // Left
                    xVel = KNIFE_SPEED/3; // 1833;
                    makeSparks(-10, 0);
                } else if ((collision & RIGHT_COLL) != 0) { // Right
                    xVel = -KNIFE_SPEED/3; // -1833;
                    makeSparks(10, 0);
                }

                gravity();
                break;
        }

        // Runs after both states: the row is multiplied by the 32-unit height, then movement()
        // runs.
        frameRect.y = frameIndex * frameRect.height;
        movement();
    }

    /**
     * Plays sound 4 and adds four type 2 effects at the knife's position plus the offset scaled by
     * 512; for example, (-10, 0) gives xPos - 5120.
     */
    private void makeSparks(final int xOff, final int yOff) {
        GameApp.soundPlayer.playSound(4); // clank
        final int x = xOff * 512;
        final int y = yOff * 512;
        for (int i = 0; i < 4; i++) {
            GameApp.effectMan.addEffect(2, xPos + x, yPos + y, 0, 0, 0);
        }
    }

    /**
     * Adds the same effects as makeSparks() without the sound; it is used when the knife ends.
     */
    private void makeSparksSilent(final int xOff, final int yOff) {
        final int x = xOff * 512;
        final int y = yOff * 512;
        for (int i = 0; i < 4; i++) {
            GameApp.effectMan.addEffect(2, xPos + x, yPos + y, 0, 0, 0);
        }
    }
}
