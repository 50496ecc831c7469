package local.rip.engine;

import java.util.HashMap;
import java.util.Vector;

/**
 * A collision line of a stage, in line units (5 pixels). Skeleton: filled in by the Line work.
 */
public class Line {
	private int type = 1;

	public Line(int x1, int y1, int x2, int y2) {
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public double getSlope() {
		return 0;
	}

	public void setTiles(HashMap<Integer, Vector<Line>> lines, int mapX, int mapY) {
	}

	public void collision(Physical p) {
	}
}
