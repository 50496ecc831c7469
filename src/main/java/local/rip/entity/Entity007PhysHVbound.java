/*
 * Moves a trigger along one axis to follow the player, at most 4096 per call: horizontally by
 * default, vertically when the OPTION spawn flag is set. The constructor fixes its size, hit box,
 * bitmap, flags and state, so act() only tracks the player.
 */
package local.rip.entity;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;

public class Entity007PhysHVbound extends Entity {

    /*
     *  State 1 - Horizontal
     *  State 2 - Vertical
     */

    public Entity007PhysHVbound(int eType, int xPosE, int yPosE, int xVelE, int yVelE, int eFlags, int eventE, int directionE, int flagIDE) {
        super(eType, xPosE, yPosE, xVelE, yVelE, eFlags, eventE, directionE, flagIDE);

        size = 3;
        hitRect.x = -10;
        hitRect.y = -10;
        hitRect.width = 20;
        hitRect.height = 20;
        bitmap = GraphicsManager.BMP_GUI;
        // XOR toggles RUN_EVENT_ON_CONTACT: it becomes set if the spawn flags lacked it and
        // cleared if they had it.
        entityFlags = entityFlags^RUN_EVENT_ON_CONTACT;
        if ((entityFlags&OPTION) != 0){
            state = 2;
        } else {
            state = 1;
        }
    }

    @Override
    public void act() {
        super.act();
        switch (state){
            default:
                break;
            case 1: // Horizontal Idle
                // Within 4096 the velocity is the exact remaining gap. For example, a gap of 1500
                // gives xVel 1500, while 10000 gives 4096 and -10000 gives -4096.
                if (Math.abs(GameApp.pc.xPos-xPos)<4096){
                    xVel = GameApp.pc.xPos-xPos;
                } else if (GameApp.pc.xPos >= xPos){
                    xVel = 4096;
                } else {
                    xVel = -4096;
                }
                this.movement();
                break;
            case 2: // Vertical Idle
                // The same rule on y.
                if (Math.abs(GameApp.pc.yPos-yPos)<4096){
                    yVel = GameApp.pc.yPos-yPos;
                } else if (GameApp.pc.yPos >= yPos){
                    yVel = 4096;
                } else {
                    yVel = -4096;
                }
                this.movement();
                break;
        }
    }
    
}
