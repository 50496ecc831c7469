/*
 * Runs a ground enemy that idles, wanders toward a randomly chosen side, and plays a five-step
 * attack when the player is close and in front. The attack's middle step spawns a large damage
 * box. State 0 sets it up and falls through into idle. The idle and walk cycles use frameIndex 0
 * to 3, with -1 as a one-off turning frame. The attack reuses frameIndex 0 to 4 and resizes
 * frameRect and the draw offsets per step, which is why the hurt block leaves the size alone in
 * state 3.
 */
package local.rip.entity;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;

public class Entity003Adeno extends Entity {
    /*
     *  State 0 - Init
     *  State 1 - Idle
     *  State 2 - Move
     *  State 3 - Attack
     */
    
    private int hurtTimer = 0;
    /**
     * Vertical draw offsets for the bob, scaled by 512; index 0 gives 16*512 = 8192.
     */
    private static final int idleOffsetYArray[] = {16,15,14,15};
    /**
     * Hold counts per attack step. Step i lasts attackFrameWait[i]+1 calls, so step 0 lasts 25 and
     * step 1 lasts 3.
     */
    private static final int attackFrameWait[] = {24,2,12,12,8};

    public Entity003Adeno(int eType, int xPosE, int yPosE, int xVelE, int yVelE, int eFlags, int eventE, int directionE, int flagIDE) {
        super(eType, xPosE, yPosE, xVelE, yVelE, eFlags, eventE, directionE, flagIDE);
    }

    @Override
    public void act() {
        super.act();
        switch (state){
            default:
                break;
            case 0: // Init
                    bitmap = GraphicsManager.BMP_ENTITY2;

                // Set properties
                    hurtSound = 3;
                    displayOffsetX = 30<<8;
                    displayOffsetY = 2<<12;
                    frameRect.width = 30;
                    frameRect.height = 32;
                    maxHP = 15;

                    currentHP = maxHP;
                    hitRect.x = -12;
                    hitRect.y = -8;
                    hitRect.height = 28;
                    hitRect.width = 24;
                    dbox = EntityManager.addEntityDbox(this, xPos, yPos, 2, 1, 2, 26, 30, 0, 2, 0, 3<<10);
                    // Move to main state
                    state = 1;
                    frameIndex = GameApp.randomInt(0, 3);
                    entityFlags = KILLABLE | PUSHABLE | SPECIAL_SOLID | DROP_HEALTH | BOUND_BY_ENEMY_LINES;
            // Setup above falls through, so idle also runs on the setup call.
            case 1: // Idle on ground
                // Bounds checks
                if (frameIndex > 3) frameIndex = 0;
                frameRect.y = 0;
                // Idle uses a single frame: x = 184 facing left, 184 + 30*2 = 244 otherwise. The
                // bob comes only from displayOffsetY.
                frameRect.x = 184;
                // Set facing direction
                if ((direction&LEFT_DIR) == 0){
                    frameRect.x += frameRect.width*2;
                }
                // Increase frame timer, cycle frames if needed
                frameTimer++;
                if (frameTimer > 8){
                    frameTimer = 0;
                    frameIndex++;
                }
                // The guard matters because -1 % 4 is -1 in Java, which would index outside the
                // table.
                if (frameIndex >= 0) displayOffsetY = idleOffsetYArray[frameIndex%4]*512;
                
                // Decide whether to switch to move mode or not
                if (GameApp.randomInt(0, 30) == 0){
                    if (GameApp.randomInt(0, 1) == 0){
                        // Show turning frame when changing direction
                        if ((direction&RIGHT_DIR) == 0){
                            frameIndex = -1;
                            frameTimer = 0;
                        }
                        direction = direction | RIGHT_DIR;
                        direction = direction&(~LEFT_DIR);
                    } else {
                        // Show turning frame when changing direction
                        if ((direction&LEFT_DIR) == 0){
                            frameIndex = -1;
                            frameTimer = 0;
                        }
                        
                        direction = direction | LEFT_DIR;
                        direction = direction&(~RIGHT_DIR);
                    }
                    state = 2;
                    scrTimer = GameApp.randomInt(0, 40);
                }
                
                // Friction
                if ((collision&DOWN_COLL) != 0){
                    this.friction();
                }
                
                // Update position
                this.movement();
                this.gravity();
                
                // Update dbox
                dbox.framesLife = 2;
                break;
            case 2: // Move to player
                // Bounds checks
                if (frameIndex > 3) frameIndex = 0;
                frameRect.y = 0;
                frameRect.x = 184;
                // Set facing direction
                if ((direction&LEFT_DIR) == 0){
                    frameRect.x += frameRect.width*2;
                }
                // The turning frame sits between the two facing frames, at x = 184 + 30 = 214.
                if (frameIndex == -1) frameRect.x = 184+frameRect.width;
                frameTimer++;
                if (frameTimer > 8){
                    frameTimer = 0;
                    frameIndex++;
                }
                if (frameIndex >= 0) displayOffsetY = idleOffsetYArray[frameIndex%4]*512;
                
                // Check for wall
                if ((collision&LEFT_COLL) != 0){
                    direction = RIGHT_DIR;
                    xVel = 50;
                } else if ((collision&RIGHT_COLL) != 0){
                    direction = LEFT_DIR;
                    xVel = -50;
                }
                
                // Accelerate and slow down while on ground
                if ((collision&DOWN_COLL) != 0){
                    if ((direction&LEFT_DIR) == 0){
                        xVel += 70;
                        if (xVel > 500) xVel = 500;
                    } else {
                        xVel -= 70;
                        if (xVel < -500) xVel = -500;
                    }
                    this.friction();
                }
                
                // Check if attack
                if (GameApp.pc.xPos-25600<xPos && GameApp.pc.xPos+25600>xPos
                &&  GameApp.pc.yPos-25600<yPos && GameApp.pc.yPos+25600>yPos){
                    if (((direction&LEFT_DIR) != 0 && GameApp.pc.xPos < xPos)
                    || ((direction&RIGHT_DIR) != 0 && GameApp.pc.xPos > xPos)){
                        GameApp.soundPlayer.playSound(29, 4);
                        state = 3;
                        // Both animation counters restart so step 0 gets its full hold.
                        frameIndex = 0;
                        frameTimer = 0;
                    }
                }
                
                // Update position
                this.movement();
                this.gravity();
                
                // Update dbox
                dbox.framesLife = 2;
                break;
            case 3: // Attack
                // Handle attack pattern
                if (frameIndex>4){
                    frameIndex = 0;
                    state = 1;
                }
                frameTimer++;
                // frameIndex is 0 to 4 here, so the table index is always in range.
                if (frameTimer > attackFrameWait[frameIndex]){
                    frameTimer = 0;
                    frameIndex++;
                }
                // Index 5, reached on the call that ends step 4, matches no case and keeps the
                // step-4 frame for that call.
                switch(frameIndex){
                    default:
                        break;
                    case 0:
                    case 4:
                        // Set frame
                        frameRect.x = 214;
                        frameRect.y = 0;
                        frameRect.width = 30;
                        frameRect.height = 32;
                        displayOffsetX = 30<<8;
                        displayOffsetY = 2<<12;
                        break;
                    case 1:
                    case 3:
                        frameRect.x = 184;
                        frameRect.y = 8*4;
                        frameRect.width = 81;
                        frameRect.height = 61;
                        displayOffsetX = 20480;
                        displayOffsetY = 15360;
                        break;
                    case 2:
                        // Spawn attack
                        if (frameTimer == 0){
                            GameApp.soundPlayer.playSound(30, 4);
                            // The spawned box has no owner and is 100 by 100 at the current
                            // position.
                            EntityManager.addEntityDbox(null, xPos, yPos, 4, 1, 2, 100, 100, 0, 1, 0, 0);
                        }
                        frameRect.x = 184;
                        frameRect.y = 11*8+5;
                        frameRect.width = 26*4;
                        frameRect.height = 26*4;
                        displayOffsetX = 104<<8;
                        displayOffsetY = 104<<8;
                        break;
                }
                // Movement, gravity and friction run in every attack step, whatever the ground
                // contact.
                this.movement();
                this.gravity();
                this.friction();
                // Update dbox
                dbox.framesLife = 2;
                break;
        }
        // Draw getting hurt state
        if (hurtTimer > 0){
            hurtTimer--;
            if ((hurtTimer&2) == 0) {
                // Attack steps set their own size on each call, so only non-attack frames are
                // restored here.
                if (state != 3){
                    frameRect.height = 32;
                    frameRect.width = 30;
                    frameRect.y = 0;
                }
            } else {
                frameRect.height = 0;
                frameRect.width = 0;
            }
        } else {
            if (state != 3){
                frameRect.height = 32;
                frameRect.width = 30;
            }
        }
    }
    
    @Override
    public void hurt(int damageE){
        hurtTimer = 30;
    }
}
