/*
 * Animates a plant that bursts when the player comes near. State 1 sways through three frames and
 * checks a box around the plant each tick. When the player enters, it spawns twelve effects
 * carried along with the player's horizontal speed, plays a sound and moves to state 2, which only
 * shows the spent frame.
 */
package local.rip.entity;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;

public class Entity015Dandelion extends Entity {
    public Entity015Dandelion(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
    }

    @Override
    public void act() {
        super.act();

        switch (state) {
            case 0:
                bitmap = GraphicsManager.BMP_STANDARD;
                displayOffsetX = 6656;
                displayOffsetY = 9728;
                frameRect.width = 26;
                frameRect.height = 38;
                frameRect.y = 39;
                // A random starting timer and frame keep several instances from animating in step.
                frameTimer = GameApp.randomInt(0, 11);
                frameIndex = GameApp.randomInt(0, 2);
                hitRect.x = -8;
                hitRect.y = -5;
                hitRect.height = 22;
                hitRect.width = 16;
                state = 1;
            // State 0 falls through, so the first tick also animates and checks the player.
            case 1:


                // Frame 0 holds for 60 ticks and frames 1 and 2 for 16 each, a 92-tick cycle. The
                // wrap check runs before the lookup, so index 3 is never used.
                final int[] frameWaitArray = {60, 16, 16};
                frameTimer++;
                if (frameIndex >= 3)
                    frameIndex = 0;
                frameRect.x = 26 * frameIndex;
                if (frameTimer >= frameWaitArray[frameIndex]) {
                    frameTimer = 0;
                    frameIndex++;
                }

                // Trigger box: strictly within 1536 either side horizontally, and from 14336 above
                // to 4096 below vertically.
                if (GameApp.pc.xPos > xPos - 1536 && GameApp.pc.xPos < xPos + 1536) {
                    if (GameApp.pc.yPos > yPos - 14336 && GameApp.pc.yPos < yPos + 4096) {

                        final int ySpawn = yPos - 3072;
                        final int xSpawnVel;
                        // Seeds move 120 faster than the player in the player's direction; a
                        // player at rest gives -120.
                        if (GameApp.pc.xVel > 0)
                            xSpawnVel = GameApp.pc.xVel + 120;
                        else
                            xSpawnVel = GameApp.pc.xVel - 120;

                        for (int i = 0; i < 12; i++) {
                            // type, x ,y, xVel, yVel, direction
                            GameApp.effectMan.addEffect(8, xPos, ySpawn, xSpawnVel + GameApp.randomInt(-400, 400), GameApp.randomInt(-1400, 80), 0);
                        }
                        GameApp.soundPlayer.playSound(31);
                        // State 2 only sets the frame to x 78, the fourth 26-wide column, and
                        // skips gravity and movement, so the plant stays where it is.
                        state = 2;
                    }
                }
                gravity();
                movement();
                break;
            case 2:
                frameRect.x = 78;
                break;
            default:
                break;
        }

    }
}
