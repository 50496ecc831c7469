/*
 * Animates an elevator door over 15 frames, stepping frameIndex up toward 14 in state 2 or down
 * toward 0 in state 3, one step every 4 calls, then settling in idle. Whatever the state, the end
 * of act() rebuilds frameRect from frameIndex alone. State 0 sets the hit box and the 82 by 89
 * frame size once.
 */
package local.rip.entity;

public class Entity006ElevatorDoor extends Entity {

    /*
     *  State 0 - Init
     *  State 1 - Idle
     *  State 2 - Opening
     *  State 3 - Closing
     */

    public Entity006ElevatorDoor(int eType, int xPosE, int yPosE, int xVelE, int yVelE, int eFlags, int eventE, int directionE, int flagIDE) {
        super(eType, xPosE, yPosE, xVelE, yVelE, eFlags, eventE, directionE, flagIDE);
    }

    @Override
    public void act() {
        super.act();
        switch (state){
            default:
                break;
            case 0: // Init
                hitRect.x = -10;
                hitRect.y = -20;
                hitRect.width = 20;
                hitRect.height = 21;
                
                frameIndex = 0;
                frameRect.width = 82;
                frameRect.height = 89;
                displayOffsetX = 82<<8;
                displayOffsetY = 178<<8;
                state = 1;
                break;
            case 1: // Idle
                // Holding the timer at 0 makes a later open or close wait the full 4 calls before
                // its first step.
                frameTimer = 0;
                break;
            case 2: // Opening
                frameTimer++;
                if (frameTimer > 3){
                    frameIndex++;
                    frameTimer = 0;
                    // Clamps at 14 and returns to idle; closing likewise clamps at 0.
                    if (frameIndex >= 14){
                        frameIndex = 14;
                        state = 1;
                    }
                }
                frameRect.x = 226+(frameIndex*frameRect.width);
                break;
            case 3: // Closing
                frameTimer++;
                if (frameTimer > 3){
                    frameIndex--;
                    frameTimer = 0;
                    if (frameIndex <= 0){
                        frameIndex = 0;
                        state = 1;
                    }
                }
                frameRect.x = 390-(frameIndex*frameRect.width);
                break;
        }
        
        // Frames 8 and up are on the second row
        frameRect.x = frameIndex*frameRect.width;
        frameRect.y = 87;
        if (frameIndex >= 8){
            frameRect.x -= frameRect.width*8;
            frameRect.y += frameRect.height;
        }
    }
    
}
