/*
 * Shows one of two small sprites, chosen by the OPTION flag on the first tick, then bobs it.
 * frameIndex toggles every 25 ticks and the draw offset moves by 512, while the source rectangle
 * stays fixed.
 */
package local.rip.entity;

public class Entity014EnvelopeAndOpener extends Entity {
    public Entity014EnvelopeAndOpener(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
    }

    @Override
    public void act() {
        super.act();

        switch (state) {
            case 0:
                // OPTION clear uses the 24 by 19 frame at (60, 0) and state 1. OPTION set uses the
                // 25 by 26 frame below it at (60, 19) and state 2. No gravity or movement runs on
                // this first tick.
                if ((entityFlags & OPTION) == 0) {
                    frameRect.x = 60;
                    frameRect.y = 0;
                    frameRect.width = 24;
                    frameRect.height = 19;
                    displayOffsetX = 6144;
                    displayOffsetY = 5120;
                    hitRect.x = -6;
                    hitRect.y = -6;
                    hitRect.width = 12;
                    hitRect.height = 19;
                    state = 1;
                } else {
                    frameRect.x = 60;
                    frameRect.y = 19;
                    frameRect.width = 25;
                    frameRect.height = 26;
                    displayOffsetX = 6144;
                    displayOffsetY = 6656;
                    hitRect.x = -6;
                    hitRect.y = -6;
                    hitRect.width = 12;
                    hitRect.height = 25;
                    state = 2;
                }
                break;
            case 1:

                frameTimer++;
                if (frameTimer >= 25) {
                    frameTimer = 0;
                    frameIndex++;
                    if (frameIndex > 1)
                        frameIndex = 0;
                }

                // 10 * 512 = 5120 matches the initial offset, so the sprite is drawn with that
                // offset for 25 ticks and then with 4608 for the next 25.
                displayOffsetY = (10-frameIndex) * 512;

                gravity();
                movement();
                break;
            case 2:

                frameTimer++;
                if (frameTimer >= 25) {
                    frameTimer = 0;
                    frameIndex++;
                    if (frameIndex > 1)
                        frameIndex = 0;
                }

                // Same bob for the taller sprite, alternating between 6656 and 6144.
                displayOffsetY = (13-frameIndex) * 512;

                gravity();
                movement();
                break;
            default:
                break;
        }
    }
}
