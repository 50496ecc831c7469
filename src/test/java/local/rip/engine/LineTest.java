package local.rip.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import local.rip.entity.Entity;

public class LineTest {
	/** The fallback map Stage builds when the .nxm header is bad (32x24 tiles). */
	private static Stage stage;
	private static int dialogsBefore;

	@BeforeClass
	public static void loadBadStage() throws Exception {
		TestGame.start();
		Path bad = Files.createTempFile(null, ".nxm");
		Files.write(bad, "BAD!HEAD".getBytes());
		String name = Paths.get("data/stage").toAbsolutePath().relativize(bad).toString().replace(".nxm", "");
		Field f = Stage.class.getDeclaredField("mapdat");
		f.setAccessible(true);
		Stage.Mapdata[] maps = (Stage.Mapdata[])f.get(null);
		Stage.Mapdata title = maps[0];
		maps[0] = new Stage.Mapdata(title.getTileset(), name, title.getScroll(), title.getBG(), title.getNpc1(),
				title.getNpc2(), title.getBoss(), title.getName());
		dialogsBefore = TestGame.dialogsClosed;
		TestGame.dialogCloser.start();
		try {
			stage = new Stage(0);
		} finally {
			TestGame.dialogCloser.stop();
			maps[0] = title;
			Files.delete(bad);
		}
	}

	@Test
	public void badHeaderGivesAFallbackMapThatDraws() {
		assertTrue(TestGame.dialogsClosed > dialogsBefore);
		assertEquals(32, stage.getMapX());
		assertEquals(24, stage.getMapY());
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		stage.background.draw(g);
		assertNotEquals(0, img.getRGB(0, 0) >>> 24);
		img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
		GameApp.gMan.moveCamera(0, 0);
		GameApp.gMan.updateRendCamera();
		stage.draw(3, img.createGraphics());
		// tile (16,11) of layer 3
		assertNotEquals(0, img.getRGB(330, 230) >>> 24);
	}

	/** One frame of a body: gravity, move, then its own tileCollision as RipPC.update calls it. */
	private static int frame(Physical p, int xVel, int size) {
		p.xVel = xVel;
		p.gravity();
		p.movement();
		p.tileCollision(size);
		return p.collision;
	}

	private static void fall(Physical p, int xPx, int yPx) {
		p.move(xPx*512, yPx*512);
		for (int i = 0; i < 60 && frame(p, 0, 5) == 0; i++);
	}

	@Test
	public void playerLandsStandsIsBlockedAndFollowsSlopes() {
		Stage old = GameApp.currentMap;
		GameApp.currentMap = stage;
		try {
			RipPC p = new RipPC(); // hit box x -5..5, y -24..26 px
			// the floor at y 440 px (a line with no type set)
			p.lineType = 0;
			fall(p, 100, 300);
			for (int i = 0; i < 5; i++) {
				assertEquals(8, frame(p, 0, 5));
				assertEquals((440 - 26)*512, p.yPos);
			}
			assertEquals(1, p.lineType);
			// a body not rising that starts 4 px inside the floor, as a bandage dropped by a Rota
			p.move(100*512, (440 - 26 + 4)*512);
			p.yVel = 0;
			assertEquals(8, frame(p, 0, 5));
			assertEquals((440 - 26)*512, p.yPos);
			// the map's left edge (solid to the west) and the wall at x 320 px (solid to the east)
			for (int i = 0; i < 80; i++)
				frame(p, -1000, 5);
			assertEquals(8 | 1, p.collision);
			assertEquals(5*512, p.xPos);
			assertEquals(0, p.xVel);
			for (int i = 0; i < 200; i++)
				frame(p, 1000, 5);
			assertEquals(8 | 4, p.collision);
			assertEquals(315*512, p.xPos);
			// the ceiling at y 150 px
			p.move(100*512, 200*512);
			p.yVel = -3000;
			for (int i = 0; i < 10 && (frame(p, 0, 5) & 2) == 0; i++);
			assertEquals(2, p.collision);
			assertEquals((150 + 24)*512, p.yPos);
			assertEquals(0, p.yVel);

			// a sand slope rising from (50,400) to (150,350) px above a floor from x 10 px to its
			// foot: up the slope, then down it and onto the floor
			Line slope = new Line(10, 80, 30, 70);
			slope.setType(5);
			slope.setTiles(stage.lines, 32, 24);
			new Line(2, 80, 10, 80).setTiles(stage.lines, 32, 24);
			fall(p, 100, 300);
			assertEquals(5, p.lineType);
			for (int i = 0; i < 40; i++) {
				assertEquals(8, frame(p, i < 4 ? 1000 : -1000, 5));
				assertEquals(400*512 - Math.max(0, p.xPos - 50*512)/2, p.yPos + 26*512);
			}
			assertTrue(p.xPos < 40*512);

			// a type 6 floor at y 300 px: the player falls through to the floor at 400, an entity
			// bound by it stands on it
			Line enemyLine = new Line(2, 60, 12, 60);
			enemyLine.setType(6);
			enemyLine.setTiles(stage.lines, 32, 24);
			fall(p, 30, 200);
			assertEquals((400 - 26)*512, p.yPos);
			Entity e = new Entity(0, 0, 0, 0, 0, Entity.BOUND_BY_ENEMY_LINES, 0, 0, 0);
			e.hitRect = new Rectangle(-5, -10, 10, 20);
			e.move(30*512, 200*512);
			for (int i = 0; i < 60 && frame(e, 0, 2) == 0; i++);
			assertEquals((300 - 10)*512, e.yPos);
		} finally {
			GameApp.currentMap = old;
		}
	}

	@Test
	public void setTilesListsEveryTileTheLineTouchesClampedToTheMap() {
		HashMap<Integer, Vector<Line>> lines = new HashMap<Integer, Vector<Line>>();
		// on a 5x5 map: a slope over columns 0-2, and a floor on the edge between rows 1 and 2
		// running off both sides of the map
		Line slope = new Line(2, 2, 10, 6);
		slope.setTiles(lines, 5, 5);
		Line floor = new Line(-4, 8, 30, 8);
		floor.setTiles(lines, 5, 5);
		assertEquals(12, lines.size());
		for (int key = 0; key < 25; key++) {
			Vector<Line> tile = lines.getOrDefault(key, new Vector<Line>());
			assertEquals("slope at " + key, key == 0 || key == 1 || key == 6 || key == 7 ? 1 : 0,
					Collections.frequency(tile, slope));
			assertEquals("floor at " + key, key >= 5 && key < 15 ? 1 : 0, Collections.frequency(tile, floor));
		}
	}
}
