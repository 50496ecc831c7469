/*
 * Raises a tall barrier that is solid except while the player is running. State 1 sets
 * SPECIAL_SOLID and state 2 clears it, and each switches to the other by checking the player's
 * state every tick.
 */
package local.rip.entity;

import local.rip.engine.GameApp;
import local.rip.engine.Player;

public class Entity010RunBarrier extends Entity {
    public Entity010RunBarrier(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
    }

    @Override
    public void act() {
        super.act();

        switch (state) {
            // First tick only: sets the 30 by 160 frame and the matching centred hitbox, then
            // falls through so state 1 also runs in the same tick.
            case 0:
                displayOffsetX = 7680;
                displayOffsetY = 40960;
                frameRect.width = 30;
                frameRect.height = 160;
                hitRect.x = -15;
                hitRect.y = -80;
                hitRect.height = 160;
                hitRect.width = 30;
                state = 1;
                size = 8;
            case 1: // up
                // The switch takes effect next tick; this tick still sets the solid flag below.
                if (GameApp.pc.state == Player.RUNNING)
                    state = 2;
                entityFlags |= SPECIAL_SOLID;
                frameTimer++;
                if (frameTimer > 15) {
                    frameTimer = 0;
                    frameIndex++;
                    if (frameIndex > 1)
                        frameIndex = 0;
                }
                frameRect.x = frameIndex * 30;
                gravity();
                movement();
                break;
            case 2: // down
                if (GameApp.pc.state != Player.RUNNING)
                    state = 1;
                entityFlags &= ~SPECIAL_SOLID;
                // Stepping by 2 advances the two-frame animation every 8 ticks instead of every
                // 16, and the frame column alternates between x 0 and x 30.
                frameTimer+=2;
                if (frameTimer > 15) {
                    frameTimer = 0;
                    frameIndex++;
                    if (frameIndex > 1)
                        frameIndex = 0;
                }
                frameRect.x = frameIndex * 30;
                gravity();
                movement();
                break;
            default:
                break;
        }
    }
}
