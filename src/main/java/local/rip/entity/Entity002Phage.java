/*
 * Runs an enemy that idles and walks on the ground, then launches into flight when the player is
 * in a band ahead of it. In flight it reverses its vertical acceleration and returns to idle once
 * it is far enough from the player's y. State 0 does one-time setup and falls through into idle in
 * the same call. Unlike the other walkers here, it never calls gravity(); vertical motion comes
 * only from the yVel changes in states 3 and 4 and from the friction() override, which damps both
 * axes. hurt() both starts the flicker and forces state 4.
 */
package local.rip.entity;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;

public class Entity002Phage extends Entity {

    /*
     *  State 0 - Init
     *  State 1 - Idle
     *  State 2 - Walking
     *  State 3 - Lift off for attack
     *  State 4 - Returning from attack
     */
    
    private int hurtTimer = 0;
    /**
     * Row indices into the sheet for the 8-step idle and walk cycle; each row is one frame height
     * (54) tall.
     */
    private static final int idleFrameArray[] = {0,1,0,2,3,4,1,2};

    public Entity002Phage(int eType, int xPosE, int yPosE, int xVelE, int yVelE, int eFlags, int eventE, int directionE, int flagIDE) {
        super(eType, xPosE, yPosE, xVelE, yVelE, eFlags, eventE, directionE, flagIDE);
    }

    @Override
    public void act() {
        super.act();
        switch (state){
            default:
                break;
            // Setup runs once. There is no break, so the same call continues into state 1 and
            // draws an idle frame right away.
            case 0: // Init
                    bitmap = GraphicsManager.BMP_ENTITY2;

                // Set properties
                    hurtSound = 3;
                    displayOffsetX = 30<<8;
                    displayOffsetY = 2<<12;
                    // The frame is 30 wide and 54 tall. Facing columns start at x = 64 and 64+30 =
                    // 94 on the ground, and at 124 and 154 in flight.
                    frameRect.width = 30;
                    frameRect.height = 54;
                    maxHP = 10;
                    frameRect.x = 60;

                    currentHP = maxHP;
                    hitRect.x = -7;
                    hitRect.y = -8;
                    hitRect.height = 34;
                    hitRect.width = 14;
                    // The damage box sits 4608 below the position, and the same 4608 is passed as
                    // the last argument.
                    dbox = EntityManager.addEntityDbox(this, xPos, yPos+4608, 2, 1, 2, 16, 36, 0, 2, 0, 4608);
                    // Move to main state
                    state = 1;
                    frameIndex = GameApp.randomInt(0, 7);
                    entityFlags = KILLABLE | PUSHABLE | SPECIAL_SOLID | DROP_HEALTH | BOUND_BY_ENEMY_LINES;
            case 1: // Idle
                if (frameIndex > 7) frameIndex = 0;
                frameRect.y = idleFrameArray[frameIndex]*frameRect.height;
                frameRect.x = 64;
                // Set facing direction
                if ((direction&LEFT_DIR) == 0){
                    frameRect.x += frameRect.width;
                }
                // Increase frame timer, cycle frames if needed
                frameTimer++;
                if (frameTimer > 8){
                    frameTimer = 0;
                    frameIndex++;
                }
                
                // Decide whether to switch to walk mode or not
                if (GameApp.randomInt(0, 40) == 0){
                    if (GameApp.randomInt(0, 1) == 0){
                        direction = direction | RIGHT_DIR;
                        direction = direction&(~LEFT_DIR);
                    } else {
                        direction = direction | LEFT_DIR;
                        direction = direction&(~RIGHT_DIR);
                    }
                    state = 2;
                    scrTimer = GameApp.randomInt(0, 40);
                }
                
                // Friction
                this.friction();
                
                // Update position
                this.movement();
                
                // Update dbox
                dbox.framesLife = 2;
                break;
            case 2: // Walking
                if (frameIndex > 7) frameIndex = 0;
                frameRect.y = idleFrameArray[frameIndex]*frameRect.height;
                frameRect.x = 64;
                // Set facing direction
                if ((direction&LEFT_DIR) == 0){
                    frameRect.x += frameRect.width;
                }
                frameTimer++;
                if (frameTimer > 8){
                    frameTimer = 0;
                    frameIndex++;
                }
                
                // Check for wall
                if ((collision&LEFT_COLL) != 0){
                    direction = RIGHT_DIR;
                    xVel = 50;
                } else if ((collision&RIGHT_COLL) != 0){
                    direction = LEFT_DIR;
                    xVel = -50;
                }
                
                // Update direction
                if ((direction&LEFT_DIR) == 0){
                    xVel += 70;
                    if (xVel > 500) xVel = 500;
                } else {
                    xVel -= 70;
                    if (xVel < -500) xVel = -500;
                }
                // Check player distance
                if (GameApp.pc.xPos-(10*4096)<xPos && GameApp.pc.xPos+(10*4096)>xPos){
                    // Lift off
                    if (GameApp.pc.yPos-76800<yPos && GameApp.pc.yPos-(5*4096)>yPos){
                        // Lift-off happens only when facing the player: LEFT_DIR with the player
                        // at a smaller x, or RIGHT_DIR with the player at a larger x.
                        if (((direction&LEFT_DIR) != 0 && GameApp.pc.xPos < xPos)
                        || ((direction&RIGHT_DIR) != 0 && GameApp.pc.xPos > xPos)){
                            state = 3;
                            // State 3 then adds 120 per call to this 1000, up to 2000 before
                            // friction.
                            yVel = 1000;
                            GameApp.soundPlayer.playSound(28);
                        }
                    }
                }
                
                // Friction
                this.friction();
                
                // Update position
                this.movement();
                
                // Update dbox
                dbox.framesLife = 2;
                break;
            case 3: // Lift off
                frameRect.x = 124;
                // Set facing direction
                if ((direction&LEFT_DIR) == 0){
                    frameRect.x += frameRect.width;
                }
                
                // Set flap state
                if (Math.abs(yVel)>700){
                    frameRect.y = 0;
                } else {
                    frameRect.y = frameRect.height;
                }
                
                // Update Y velocity
                yVel += 120;
                if (yVel > 2000) yVel = 2000;
                // Check floor
                if ((collision&DOWN_COLL) != 0){
                    if (yVel > 0){
                        yVel = 0;
                    }
                }
                // Update direction
                if ((direction&LEFT_DIR) == 0){
                    xVel += 70;
                    if (xVel > 700) xVel = 700;
                } else {
                    xVel -= 70;
                    if (xVel < -700) xVel = -700;
                }
                
                // Check whether to attack or not
                if (GameApp.pc.yPos - yPos < 10240
                || (collision&DOWN_COLL) != 0){
                    state = 4;
                }
                
                // Friction
                this.friction();
                
                // Update position
                this.movement();
                
                // Update dbox
                dbox.framesLife = 2;
                break;
            case 4: // Attack
                frameRect.x = 124;
                // Set facing direction
                if ((direction&LEFT_DIR) == 0){
                    frameRect.x += frameRect.width;
                }
                
                // Set flap state
                if (Math.abs(yVel)>700){
                    frameRect.y = 0;
                } else {
                    frameRect.y = frameRect.height;
                }
                
                // Update Y velocity
                yVel -= 120;
                if (yVel < -2000) yVel = -2000;
                // Check floor
                if ((collision&DOWN_COLL) != 0){
                    if (yVel > 0){
                        yVel = 0;
                    }
                }
                // Update direction
                if ((direction&LEFT_DIR) == 0){
                    xVel += 70;
                    if (xVel > 700) xVel = 700;
                } else {
                    xVel -= 70;
                    if (xVel < -700) xVel = -700;
                }

                // Check if can return to idle
                if (GameApp.pc.yPos - yPos > 30720){
                    yVel = yVel/2; // Slow down
                    state = 1;
                }
                
                // Friction
                this.friction();
                
                // Update position
                this.movement();
                
                // Update dbox
                dbox.framesLife = 2;
                break;
        }
        // Draw getting hurt state
        if (hurtTimer > 0){
            hurtTimer--;
            if ((hurtTimer&2) == 0) {
                // The hurt frame is at x = 124, y = 54*2 = 108, drawn without a facing adjustment.
                frameRect.height = 54;
                frameRect.width = 30;
                frameRect.y = frameRect.height*2;
                frameRect.x = 124;
            } else {
                frameRect.height = 0;
                frameRect.width = 0;
            }
        } else {
            frameRect.height = 54;
            frameRect.width = 30;
        }
    }
    
    @Override
    public void hurt(int damageE){
        hurtTimer = 30;
        // Damage forces state 4 from any state, including the ground states 1 and 2.
        state = 4;
    }
    
    @Override
    public void friction(){
        // Moves each velocity toward zero by friction and snaps it to 0 once within friction, so
        // the sign never flips. With friction 30, xVel 100 becomes 70 and xVel -20 becomes 0.
        if (xVel>friction) xVel-=friction;
        else if (xVel<-friction) xVel+=friction;
        else xVel=0;
        // yVel is damped the same way, so every vertical change in states 3 and 4 is reduced by
        // friction on each call.
        if (yVel>friction) yVel-=friction;
        else if (yVel<-friction) yVel+=friction;
        else yVel=0;
    }
}
