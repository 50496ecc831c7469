/*
 * Sets up a static park prop sprite chosen by flagID on the first act() call, after which only the
 * base update runs. The three sprites share one row at y = 0.
 */
package local.rip.entity;

public class Entity008ParkProp extends Entity {

    /*
     *  State 0 - Init
     *  State 1 - Idle
     */

    public Entity008ParkProp(int eType, int xPosE, int yPosE, int xVelE, int yVelE, int eFlags, int eventE, int directionE, int flagIDE) {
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
                
                // Any other flagID keeps the prior frame values and display offsets.
                switch (flagID){
                    default:
                        break;
                    case 1:
                        // In every case displayOffsetY is twice the height shifted left by 8: 254
                        // = 2*127, 76 = 2*38, 274 = 2*137.
                        displayOffsetX = 98<<8;
                        displayOffsetY = 254<<8;
                        frameRect.x = 0;
                        frameRect.y = 0;
                        frameRect.width = 98;
                        frameRect.height = 127;
                        break;
                    case 2:
                        displayOffsetX = 94<<8;
                        displayOffsetY = 76<<8;
                        // Sprite 2 starts at x = 193 and ends at 193 + 95 = 288, where sprite 3
                        // begins.
                        frameRect.x = 193;
                        frameRect.y = 0;
                        frameRect.width = 95;
                        frameRect.height = 38;                       
                        break;
                    case 3:
                        displayOffsetX = 30<<8;
                        displayOffsetY = 274<<8;
                        frameRect.x = 288;
                        frameRect.y = 0;
                        frameRect.width = 31;
                        frameRect.height = 137;                        
                        break;
                }
                state = 1;
                break;
        }
    }
    
}
