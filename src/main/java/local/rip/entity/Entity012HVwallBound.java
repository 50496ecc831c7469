/*
 * Sets up a solid 20 by 20 block that chases the player along one axis: state 0 picks horizontal
 * chasing (state 1) or vertical chasing (state 2) from the OPTION flag.
 */
package local.rip.entity;

import local.rip.engine.GameApp;

public class Entity012HVwallBound extends Entity {
    public Entity012HVwallBound(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID) {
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
                entityFlags |= SPECIAL_SOLID;
                if ((entityFlags & OPTION) != 0)
                    state = 2;
                else
                    state = 1;
                break;
            case 1:
                // Velocity is reset every tick to 5120 toward the player, and equal positions
                // count as positive. The velocity on the other axis is never changed here, and no
                // gravity applies.
                if (GameApp.pc.xPos >= xPos)
                    xVel = 5120;
                else
                    xVel = -5120;
                movement();
                break;
            case 2:
                if (GameApp.pc.yPos >= yPos)
                    yVel = 5120;
                else
                    yVel = -5120;
                movement();
                break;
            default:
                break;
        }
    }
}
