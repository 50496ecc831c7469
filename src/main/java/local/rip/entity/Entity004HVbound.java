/*
 * Acts as an invisible trigger that runs its event while the player is inside a band around it;
 * the OPTION spawn flag picks the axis once. State 0 only picks the band, so the checks start on
 * the next call.
 */
package local.rip.entity;

import local.rip.engine.GameApp;

public class Entity004HVbound extends Entity {
    
    /*
     *  State 0 - Init
     *  State 1 - Vertical Idle
     *  State 2 - Horizontal Idle
     */

    public Entity004HVbound(int typeE, int xE, int yE, int xVelE, int yVelE, int flagsE, int eventE, int dirE, int flagIDE) {
        super(typeE, xE, yE, xVelE, yVelE, flagsE, eventE, dirE, flagIDE);
    }

    @Override
    public void act() {
        super.act();
        switch (state){
            default:
                break;
            case 0: // Init
                if ((entityFlags&OPTION) != 0){
                    state = 2;
                } else {
                    state = 1;
                }
                break;
            case 1: // Vertical Idle
                // The band holds when the player's yPos is within 4096 of this yPos, both bounds
                // strict. It fires again on every call while the player stays inside and no script
                // is running.
                if ((GameApp.pc.yPos < yPos+4096) && (GameApp.pc.yPos > yPos-4096)){
                    if (!GameApp.isScriptRunning()){// Forbids from calling other scripts
                        GameApp.scriptRunner.runEvent(eventNumb);
                    }
                }
                break;
            case 2: // Horizontal Idle
                // The same test, on x.
                if ((GameApp.pc.xPos < xPos+4096) && (GameApp.pc.xPos > xPos-4096)){
                    if (!GameApp.isScriptRunning()){// Forbids from calling other scripts
                        GameApp.scriptRunner.runEvent(eventNumb);
                    }
                }
                break;
        }
    }
    
}
