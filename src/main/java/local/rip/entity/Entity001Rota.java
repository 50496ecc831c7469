/*
 * Runs a ground enemy that idles with a bobbing animation, randomly picks a side and leaps, and
 * flickers after taking damage. The constructor sets the sprite, the hit box, the HP from the
 * spawn flags and a damage box that act() refreshes each call. Each act() call runs the base
 * Entity update, then the state branch for animation, movement and gravity. After that, the hurt
 * block may override the frame size and rectangle the branch just set. hurt() only arms a 30-call
 * flicker timer and leaves the state alone.
 */
package local.rip.entity;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;

public class Entity001Rota extends Entity {

    /*
     * State 1 - Idle
     * State 2 - Leap
     * State 3 - Idle (unused)
     */

    private static final int idleFrameArray[] = {0,1,2,1,3,1,2,1,};
    /**
     * Vertical draw offsets for the bob, indexed by frameIndex%4 and scaled by 512; index 2 gives
     * 15*512 = 7680.
     */
    private static final int idleOffsetYArray[] = {17,16,15,16};
    
    /**
     * Counts down from 30 after hurt(). While it is positive, act() alternates the hurt frame with
     * a zero-size frame.
     */
    private int hurtTimer = 0;

    public Entity001Rota(int eType, int xPosE, int yPosE, int xVelE, int yVelE, int eFlags, int eventE, int directionE, int flagIDE) {
        super(eType,xPosE,yPosE,xVelE,yVelE,eFlags,eventE,directionE,flagIDE);
        // Set properties
        bitmap = GraphicsManager.BMP_ENTITY2;
        hurtSound = 3;
        displayOffsetX = 2<<12;
        displayOffsetY = 2<<12;
        frameRect.width = 32;
        frameRect.height = 32;
        // The spawn flags are read here, before the end of the constructor overwrites entityFlags,
        // so the 0x100 bit can only pick 3 HP instead of 10 at construction.
        if ((entityFlags&OPTION) != 0){
            maxHP = 3;
            currentHP = 3;
        } else {
            maxHP = 10;
            currentHP = 10;
        }
        hitRect.x = -8;
        hitRect.y = -8;
        hitRect.height = 24;
        hitRect.width = 16;
        
        // The damage box is placed 4096/2 = 2048 below the entity's position.
        dbox = EntityManager.addEntityDbox(this, xPos, yPos+(4096/2), 2, 1, 2, 18, 26, 0, 2, 0, 0);
        
        state = 1;
        // A random start index keeps copies spawned together from animating in step.
        frameIndex = GameApp.randomInt(0, 7);
        entityFlags = KILLABLE | PUSHABLE | SPECIAL_SOLID | DROP_HEALTH | BOUND_BY_ENEMY_LINES;
    }

    @Override
    public void act() {
        super.act();
        switch (state) {
            default:
                break;
            case 1: // Idle
            case 3: // Unused
                // frameIndex can be 8 right after the advance at the end of the previous call, so
                // it wraps here before indexing the 8-entry table.
                if (frameIndex > 7) frameIndex = 0;
                frameRect.y = idleFrameArray[frameIndex]*frameRect.height;
                frameRect.x = 0;

                // Left-facing frames are in column x = 0; any direction without LEFT_DIR uses the
                // column at x = 32.
                if ((direction&LEFT_DIR) == 0){
                    frameRect.x += frameRect.width;
                }

                frameTimer++;
                // Each frame index holds for 9 calls, because the timer must climb from 0 to 9
                // before it resets and advances.
                if (frameTimer > 8){
                    frameTimer = 0;
                    frameIndex++;
                }
                
                // frameIndex%4 stays in range even when the index has just become 8; 8%4 = 0 gives
                // 17*512 = 8704.
                displayOffsetY = idleOffsetYArray[frameIndex%4]*512;
                
                // Decide whether to switch to jumpin mode or not
                if (state == 1){
                    if (GameApp.randomInt(0, 30) == 0){
                        if (GameApp.randomInt(0, 1) == 0){
                            // Setting one direction bit and clearing the other leaves just one of
                            // LEFT_DIR and RIGHT_DIR set.
                            direction = direction | RIGHT_DIR;
                            direction = direction&(~LEFT_DIR);
                        } else {
                            direction = direction | LEFT_DIR;
                            direction = direction&(~RIGHT_DIR);
                        }
                        state = 2;
                        scrTimer = GameApp.randomInt(0, 40);
                    }
                }      
                
                // Slowdown
                if ((collision&DOWN_COLL) != 0){
                    this.friction();
                }
                
                // Update position
                this.movement();
                this.gravity();
                // Update dbox
                dbox.framesLife = 2;
                break;
            case 2: // Leap (Jumping)
                if (frameIndex > 7) frameIndex = 0;
                frameRect.y = idleFrameArray[frameIndex]*frameRect.height;
                frameRect.x = 0;
                // Check for wall
                if ((collision&LEFT_COLL) != 0){
                    // A wall hit replaces direction outright and gives a small push of 50 away
                    // from it, so the acceleration below carries on the new way.
                    direction = RIGHT_DIR;
                    xVel = 50;
                } else if ((collision&RIGHT_COLL) != 0){
                    direction = LEFT_DIR;
                    xVel = -50;
                }                
                // Set facing direction
                if ((direction&LEFT_DIR) == 0){
                    frameRect.x += frameRect.width;
                }
                // Do animation
                frameTimer++;
                if (frameTimer > 8){
                    frameTimer = 0;
                    frameIndex++;
                }
                displayOffsetY = idleOffsetYArray[frameIndex%4]*512;
                // Accelerate while on ground
                if ((collision&DOWN_COLL) != 0){
                    if ((direction&LEFT_DIR) == 0){
                        // Horizontal speed builds only on the ground, by 70 per call toward the
                        // facing, clamped to 500 in magnitude, before friction takes its share.
                        xVel += 70;
                        if (xVel > 500) xVel = 500;
                    } else {
                        xVel -= 70;
                        if (xVel < -500) xVel = -500;
                    }
                    this.friction();
                }
                // Update position
                this.movement();
                this.gravity();
                // Update dbox
                dbox.framesLife = 2;
                break;
        }
        // Draw getting hurt state
        if (hurtTimer > 0){
            hurtTimer--;
            // hurtTimer&2 is zero for two calls, then non-zero for two. From 30, the decremented
            // values 29 and 28 show the hurt frame, 27 and 26 hide it, and so on.
            if ((hurtTimer&2) == 0) {
                // Height and width are restored before frameRect.y and the facing column are
                // computed from them, because the hidden phase left them at 0.
                frameRect.height = 32;
                frameRect.width = 32;
                // Row 4 of the sheet (y = 32*4 = 128) holds the hurt frame.
                frameRect.y = frameRect.height*4;
                if ((direction&LEFT_DIR) == 0) frameRect.x = frameRect.width;
            } else {
                frameRect.height = 0;
                frameRect.width = 0;
            }
        } else {
            // Outside the flicker the size is restored, so the next call's state branch computes
            // rows from a full height of 32.
            frameRect.height = 32;
            frameRect.width = 32;
        }
    }
    
    @Override
    public void hurt(int damageE){
        hurtTimer = 30;
    }
}
