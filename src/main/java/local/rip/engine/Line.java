package local.rip.engine;

import java.util.HashMap;
import java.util.Vector;

/**
 * A collision line of a stage. The constructor takes line units (5 pixels, a quarter tile, 2560
 * world units); the ends are kept in world units. Going from (x1,y1) to (x2,y2) with y down, the
 * solid side is on the right: left to right is a floor, right to left a ceiling, upward a wall
 * solid to the east, downward a wall solid to the west.
 */
public class Line {
	private static final int UNIT = 2560;
	private static final int TILE = 10240;

	private int x1, y1, x2, y2;
	private int type = 1;

	public Line(int x1, int y1, int x2, int y2) {
		this.x1 = x1*UNIT;
		this.y1 = y1*UNIT;
		this.x2 = x2*UNIT;
		this.y2 = y2*UNIT;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * 0 for flat lines; a wall gives an infinity, which is not 0 either.
	 */
	public double getSlope() {
		return (double)(y2 - y1)/(x2 - x1);
	}

	/**
	 * Lists the line under the key tileY*mapX + tileX of every tile it touches, edges included, so
	 * a floor on a tile boundary is found from the rows on both sides. Tiles off the map are
	 * clamped to its edge.
	 */
	public void setTiles(HashMap<Integer, Vector<Line>> lines, int mapX, int mapY) {
		int minX = Math.min(x1, x2), maxX = Math.max(x1, x2);
		for (int tx = Math.floorDiv(minX - 1, TILE); tx <= Math.floorDiv(maxX, TILE); tx++) {
			// the y span of the part of the line over this column
			int ya = x1 == x2 ? y1 : yAt(Math.max(minX, tx*TILE));
			int yb = x1 == x2 ? y2 : yAt(Math.min(maxX, tx*TILE + TILE));
			for (int ty = Math.floorDiv(Math.min(ya, yb) - 1, TILE); ty <= Math.floorDiv(Math.max(ya, yb), TILE); ty++) {
				int key = Math.max(0, Math.min(ty, mapY - 1))*mapX + Math.max(0, Math.min(tx, mapX - 1));
				Vector<Line> tile = lines.computeIfAbsent(key, k -> new Vector<Line>());
				if (!tile.contains(this))
					tile.add(this);
			}
		}
	}

	private int yAt(int x) {
		return y1 + (int)((long)(x - x1)*(y2 - y1)/(x2 - x1));
	}

	/**
	 * Pushes p's hit box out of the solid side and stops the velocity going into it. Floors and
	 * ceilings take the body only from the open side, within what its velocity moved it this frame;
	 * a floor takes a body that is not rising from up to a line unit deeper, as one that starts a
	 * little inside it (a body may pass up through a floor). A slope holds the body whose centre is
	 * over it and carries it along: going downhill, and onto a floor, a body not rising is pulled
	 * down to the surface as well.
	 */
	public void collision(Physical p) {
		int left = p.xPos + p.hitRect.x*512;
		int right = left + p.hitRect.width*512;
		int top = p.yPos + p.hitRect.y*512;
		int bottom = top + p.hitRect.height*512;

		if (x1 == x2) {
			if (bottom <= Math.min(y1, y2) || top >= Math.max(y1, y2) || left >= x1 || right <= x1)
				return;
			if (y2 < y1) { // solid to the east
				p.xPos -= right - x1;
				if (p.xVel > 0) p.xVel = 0;
				p.collision |= Physical.RIGHT_COLL;
			} else {
				p.xPos += x1 - left;
				if (p.xVel < 0) p.xVel = 0;
				p.collision |= Physical.LEFT_COLL;
			}
			return;
		}

		int minX = Math.min(x1, x2), maxX = Math.max(x1, x2);
		if (y1 == y2 ? right <= minX || left >= maxX : p.xPos < minX || p.xPos > maxX)
			return;
		int surface = yAt(p.xPos);
		// how far the surface may have moved under the body with its x velocity: a slope's rise, and
		// at least the x move, so a body stepping off a slope onto a floor is held at once
		int carry = Math.abs((int)((long)p.xVel*Math.max(Math.abs(y2 - y1), Math.abs(x2 - x1))/(x2 - x1)));

		if (x1 < x2) {
			int depth = bottom - surface;
			if (p.yVel < 0 || depth < -carry || depth > p.yVel + carry + UNIT)
				return;
			p.yPos -= depth;
			if (p.yVel > 0) p.yVel = 0;
			p.collision |= Physical.DOWN_COLL;
			p.lineType = (byte)type;
		} else {
			int depth = surface - top;
			if (depth < 0 || depth > carry - p.yVel)
				return;
			p.yPos += depth;
			if (p.yVel < 0) p.yVel = 0;
			p.collision |= Physical.UP_COLL;
		}
	}
}
