/*
 * Shows a still 22 by 26 frame at x 226 with a 20 by 20 hitbox. State 0 sets this once and every
 * later state does nothing, so the object never moves or falls.
 */
package local.rip.entity;

public class Entity016AxeInStump extends Entity {
    public Entity016AxeInStump(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
    }

    @Override
    public void act() {
        super.act();

        switch (state) {
            case 0:
                hitRect.x = -10;
                hitRect.y = -10;
                hitRect.width = 20;
                hitRect.height = 20;
                displayOffsetX = 5632;
                displayOffsetY = 6656;
                frameRect.x = 226;
                frameRect.y = 0;
                frameRect.width = 22;
                frameRect.height = 26;
                state = 1;
            default:
                break;
        }
    }
}
