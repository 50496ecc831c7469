/*
 * Sets up a static door sprite chosen by flagID on the first act() call, and does nothing more
 * itself after that. Sprites 1 to 4 sit side by side on one row, each x being the sum of the
 * earlier widths: 0, 44, 44+65 = 109, and 109+50 = 159.
 */
package local.rip.entity;

public class Entity005CityDoor extends Entity {

    /*
     *  State 0 - Init
     *  State 1 - Idle
     */

    public Entity005CityDoor(int eType, int xPosE, int yPosE, int xVelE, int yVelE, int eFlags, int eventE, int directionE, int flagIDE) {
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
                
                // Any flagID other than 1 to 4 leaves frameRect and the display offsets at their
                // prior values.
                switch (flagID){
                    default:
                        break;
                    case 1:
                        // In each case displayOffsetY is twice the frame height shifted left by 8:
                        // 162 = 2*81, 154 = 2*77, 174 = 2*87, 140 = 2*70.
                        displayOffsetX = 44<<8;
                        displayOffsetY = 162<<8;
                        frameRect.x = 0;
                        frameRect.y = 0;
                        frameRect.width = 44;
                        frameRect.height = 81;
                        break;
                    case 2:
                        displayOffsetX = 66<<8;
                        displayOffsetY = 154<<8;
                        frameRect.x = 44;
                        frameRect.y = 0;
                        frameRect.width = 65;
                        frameRect.height = 77;                       
                        break;
                    case 3:
                        displayOffsetX = 50<<8;
                        displayOffsetY = 174<<8;
                        frameRect.x = 109;
                        frameRect.y = 0;
                        frameRect.width = 50;
                        frameRect.height = 87;                        
                        break;
                    case 4:
                        displayOffsetX = 66<<8;
                        displayOffsetY = 140<<8;
                        frameRect.x = 159;
                        frameRect.y = 0;
                        frameRect.width = 67;
                        frameRect.height = 70;                        
                        break;
                }
                // Moving to state 1 stops the setup from running again. State 1 has no branch, so
                // only super.act() runs afterwards.
                state = 1;
                break;
        }
    }
    
}
