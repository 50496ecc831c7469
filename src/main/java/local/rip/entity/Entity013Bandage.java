/*
 * Runs a pickup that is configured on its first tick. It then either bobs in place and times out
 * (state 1) or stays on a fixed frame (state 2, OPTION set).
 */
package local.rip.entity;

import local.rip.engine.GraphicsManager;

public class Entity013Bandage extends Entity {
    public Entity013Bandage(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
    }

    @Override
    public void act() {
        super.act();

        switch (state) {
            case 0:
                bitmap = GraphicsManager.BMP_STANDARD;
                frameRect.width = 36;
                frameRect.height = 21;
                frameRect.x = 140;
                frameRect.y = 21;
                displayOffsetX = 9216;
                displayOffsetY = 5120;
                hitRect.x = -10;
                hitRect.y = -10;
                hitRect.width = 20;
                hitRect.height = 30;
                entityFlags |= RUN_EVENT_ON_CONTACT; // auto-remove
                // The first tick only configures the pickup and does not move it.
                if ((entityFlags & OPTION) != 0)
                    state = 2;
                else
                    state = 1;
                break;
            case 1:

                frameTimer++;
                if (frameTimer >= 25) {
                    frameTimer = 0;
                    frameIndex++;
                    if (frameIndex > 1)
                        frameIndex = 0;
                }

                frameRect.x = 140;
                frameRect.y = frameIndex * frameRect.height;
                // Frame 0 gives offset 5120 and frame 1 gives 4608, while the source row steps by
                // 21.
                displayOffsetY = (10-frameIndex) * 512;
                // scrTimer counts ticks in state 1. From tick 1021 to 1200 the frame is blanked on
                // every tick where scrTimer is a multiple of 3, a 180-tick blink; past 1200
                // entityType becomes -1.
                scrTimer++;
                // blink and vanish
                if (scrTimer > 1200)
                    entityType = -1;
                else if (scrTimer > 1020) {
                    if (scrTimer % 3 == 0) {
                        frameRect.width = 0;
                        frameRect.height = 0;
                    } else {
                        // Height is restored before the row is recomputed, because the row is
                        // frameIndex times the height.
                        frameRect.width = 36;
                        frameRect.height = 21;
                        frameRect.y = frameIndex * frameRect.height;
                    }
                }
                gravity();
                friction();
                movement();
                break;
            case 2:
                frameRect.x = 140;
                frameRect.y = 21;
                // No friction here, unlike state 1; execution then falls into the empty default.
                gravity();
                movement();
            default:
                break;
        }
    }
}
