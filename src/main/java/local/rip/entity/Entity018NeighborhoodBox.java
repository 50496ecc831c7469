/*
 * Makes a 56 by 56 solid box that only obeys physics each tick: movement() first, then gravity()
 * and friction().
 */
package local.rip.entity;

public class Entity018NeighborhoodBox extends Entity {
    public Entity018NeighborhoodBox(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

        displayOffsetX = 14848;
        displayOffsetY = 14336;
        hitRect.x = -28;
        hitRect.y = -28;
        hitRect.width = 56;
        hitRect.height = 56;
        frameRect.width = 58;
        frameRect.height = 56;
        frameRect.x = 248;
        size = 3;
        // Plain assignment replaces any flags passed to the constructor with SOLID alone.
        entityFlags = SOLID;
    }

    @Override
    public void act() {
        super.act();

        movement();
        gravity();
        friction();
    }

}
