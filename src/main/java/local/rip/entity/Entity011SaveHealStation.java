/*
 * Places an interactable object with two layouts chosen once by the OPTION flag. It then bobs the
 * object by toggling frameIndex every 25 ticks, moving the draw offset by 512 per step and
 * switching to a second sprite frame.
 */
package local.rip.entity;

import local.rip.engine.GraphicsManager;

public class Entity011SaveHealStation extends Entity {
    public Entity011SaveHealStation(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

        entityFlags |= INTERACTABLE;
        bitmap = GraphicsManager.BMP_STANDARD;

        // OPTION clear uses a 32 by 40 frame at the left of the sheet; OPTION set uses a 38 by 36
        // frame starting at x 64. The offsets here equal the frameIndex 0 values that act()
        // computes.
        if ((entityFlags & OPTION) == 0) {
            frameRect.width = 32;
            frameRect.height = 40;
            displayOffsetX = 8192;
            displayOffsetY = 10240;
            hitRect.x = -12;
            hitRect.y = -16;
            hitRect.width = 24;
            hitRect.height = 36;
        } else {
            frameRect.width = 38;
            frameRect.height = 36;
            displayOffsetX = 10240;
            displayOffsetY = 9216;
            hitRect.x = -16;
            hitRect.y = -12;
            hitRect.width = 32;
            hitRect.height = 30;
        }

        state = 1;
    }

    @Override
    public void act() {
        super.act();

        switch (state) {
            case 0:
            case 1:

                frameTimer++;
                if (frameTimer >= 25) {
                    frameTimer = 0;
                    frameIndex++;
                    if (frameIndex > 1)
                        frameIndex = 0;
                }

                if ((entityFlags & OPTION) == 0) {
                    // Index 0 gives 20 * 512 = 10240 and index 1 gives 9728, so the sprite shifts
                    // by 512 between frames; the optioned layout alternates between 9216 and 8704.
                    displayOffsetY = (20 - frameIndex) * 512;
                    frameRect.x = frameRect.width * frameIndex;
                    frameRect.y = 0;
                } else {
                    displayOffsetY = (18 - frameIndex) * 512;
                    // Optioned frames sit at x 64 and x 102.
                    frameRect.x = 64 + (frameRect.width * frameIndex);
                    frameRect.y = 0;
                }

                // Gravity, friction and movement run every tick, so the station settles like any
                // other entity.
                friction();
                gravity();
                movement();
                break;

            default:
                break;
        }

    }
}
