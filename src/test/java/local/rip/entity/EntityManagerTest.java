/*
 * Tests EntityManager through whole frames of the shared TestGame. setUp empties the manager and
 * sets gameState so that a frame runs entities, damage boxes and the player, then parks the
 * player. Positions are held in 1/512 px, which px converts to. The last test uses its own
 * EntityManager with no frames.
 */
package local.rip.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import local.rip.engine.GameApp;
import local.rip.engine.Line;
import local.rip.engine.Player;
import local.rip.engine.TestGame;

public class EntityManagerTest {
	private EntityManager man;

	@Before
	public void setUp() throws Exception {
		TestGame.start();
		man = GameApp.entMan;
		// The manager outlives each test, so entities left by earlier tests are removed first.
		man.clearEntities();
		// Frames run the entities, boxes and player with no script in the way.
		GameApp.gameState = GameApp.SHOW_MAP | GameApp.PLAYER_VISIBLE;
		// Puts the player far from the 100 to 200 px where the tests place entities, unless a test
		// places one on the player.
		GameApp.pc.move(300*512, 20*512);
	}

	private static int px(int pixels) {
		return pixels*512;
	}

	@Test
	public void entitiesActCollideWithLinesAndGoOnceDead() {
		// A floor at y 200 px from x 40 to 200 px.
		new Line(8, 40, 40, 40).setTiles(GameApp.currentMap.lines, GameApp.currentMap.getMapX(), GameApp.currentMap.getMapY());
		// solid should come to rest on the floor at y 200 px; ghost, identical but NONSOLID,
		// should fall through it.
		Entity solid = man.addEntity(13, px(100), px(150), 0, 0, 0x100, 0, 0, 0);
		Entity ghost = man.addEntity(13, px(140), px(150), 0, 0, 0x100 | Entity.NONSOLID, 0, 0, 0);
		// The fountain adds drops from its act(), in the middle of the pass.
		man.addEntity(26, px(60), px(100), 0, 0, Entity.NONSOLID, 7001, 0, 0);

		TestGame.frames(60, 0);
		assertEquals(20, solid.hitRect.width);
		assertTrue((solid.collision & 8) != 0);
		assertTrue(solid.yPos <= px(200));
		assertTrue(ghost.yPos > px(200));
		// Drops added during the pass are kept and are listed under event number 0.
		assertTrue(man.getEntity(0).stream().anyMatch(E -> E instanceof Entity027WaterDropEnt));

		// One frame after type -1 is set, solid is gone while ghost stays.
		solid.setType(-1);
		TestGame.frames(1, 0);
		assertFalse(man.getEntity(0).contains(solid));
		assertTrue(man.getEntity(0).contains(ghost));
	}

	@Test
	public void playerBoxesHitKillableEntitiesUntilSpent() {
		Entity hit = man.addEntity(0, px(100), px(100), 0, 0, Entity.KILLABLE | Entity.NONSOLID, 0, 0, 0);
		Entity notKillable = man.addEntity(0, px(200), px(100), 0, 0, Entity.NONSOLID, 0, 0, 0);
		Entity lateBox = man.addEntity(0, px(100), px(200), 0, 0, Entity.KILLABLE | Entity.NONSOLID, 0, 0, 0);
		Entity noHitsBox = man.addEntity(0, px(200), px(200), 0, 0, Entity.KILLABLE | Entity.NONSOLID, 0, 0, 0);
		for (Entity E : man.getEntity(0))
			E.setCurrentHP(100);
		TestGame.frames(1, 0);

		// Box two lies on notKillable, which lacks KILLABLE. Box three differs from box one only
		// by a 0 in its fourth argument, and box four only by a 0 in its fifth.
		EntityManager.addDbox(null, px(100), px(100), 5, 1, 2, 20, 20, 0, 0, 0, 0);
		EntityManager.addDbox(null, px(200), px(100), 5, 1, 2, 20, 20, 0, 0, 0, 0);
		EntityManager.addDbox(null, px(100), px(200), 0, 1, 2, 20, 20, 0, 0, 0, 0);
		EntityManager.addDbox(null, px(200), px(200), 5, 0, 2, 20, 20, 0, 0, 0, 0);
		TestGame.frames(3, 0);
		// The first box spent its only hit on the first frame.
		assertEquals(98, hit.getCurrentHP());
		assertEquals(100, notKillable.getCurrentHP());
		assertEquals(100, lateBox.getCurrentHP());
		assertEquals(100, noHitsBox.getCurrentHP());
	}

	@Test
	public void anEnemyBoxHurtsThePlayerAgainAfterItsInvincibility() {
		Player pc = GameApp.pc;
		pc.setMaxHP(20);
		pc.setCurrentHP(20);
		int x = pc.xPos, y = pc.yPos;
		EntityManager.addEntityDbox(null, x, y, 300, 1, 3, 40, 40, 0, 1, 0, 0);
		TestGame.frames(1, 0);
		// The box takes 3 HP on its first frame: 20 falls to 17.
		assertEquals(17, pc.getCurrentHP());

		TestGame.frames(101, 0);
		// After 101 frames the invincibility is over. Moving back to the box's spot restores the
		// overlap even if the player was moved, and the same box takes another 3.
		pc.move(x, y);
		TestGame.frames(1, 0);
		assertEquals(14, pc.getCurrentHP());
	}

	@Test
	public void touchingSetsTheInteractableAndRunsAContactEventOnce() {
		Player pc = GameApp.pc;
		Entity sign = man.addEntity(0, pc.xPos, pc.yPos, 0, 0, Entity.INTERACTABLE | Entity.NONSOLID, 7003, 0, 0);
		TestGame.frames(2, 0);
		// Two frames of overlap make the sign the player's interactable.
		assertTrue(pc.interactablePresent);
		assertSame(sign, pc.interactableEntity);

		// Moving the sign by its event number takes it off the player, so the next frame clears
		// both fields.
		man.moveEntities(7003, px(20), px(20));
		TestGame.frames(1, 0);
		assertFalse(pc.interactablePresent);
		assertNull(pc.interactableEntity);

		// Two bandages (event 0 runs 9999): the first taken starts a script, so the other stays.
		man.addEntity(13, pc.xPos, pc.yPos, 0, 0, 0x100 | Entity.NONSOLID, 0, 0, 0);
		man.addEntity(13, pc.xPos, pc.yPos, 0, 0, 0x100 | Entity.NONSOLID, 0, 0, 0);
		TestGame.frames(1, 0);
		assertTrue(GameApp.isScriptRunning());
		assertEquals(1, man.getEntity(0).size());
	}

	@Test
	public void selectorsTouchOnlyTheirEventNumber() {
		// A fresh manager with no frames, so only the selector calls change a and b.
		EntityManager own = new EntityManager();
		Entity a = own.addEntity(0, 0, 0, 0, 0, 0, 1, 0, 0);
		Entity b = own.addEntity(0, 0, 0, 0, 0, 0, 2, 0, 0);
		own.changeEntities(1, 5);
		own.animateEntities(1, 3);
		own.changeEntitiesDirection(1, 4);
		own.moveEntities(1, 1024, 2048);
		own.changeEntitiesFlags(1, Entity.SOLID);
		assertEquals(5, a.state);
		assertEquals(3, a.frameIndex);
		assertEquals(4, a.direction);
		assertEquals(1024, a.xPos);
		assertEquals(2048, a.yPos);
		assertEquals(Entity.SOLID, a.getFlags());
		// b starts with all of these at 0, so a zero sum shows that none of the calls reached it.
		assertEquals(0, b.state + b.frameIndex + b.direction + b.xPos + b.yPos + b.getFlags());

		// Deleting event 1 removes a alone; b is still the first entity of event 2.
		own.deleteEntities(1);
		assertTrue(own.getEntity(1).isEmpty());
		assertSame(b, own.getEntity(2).get(0));
	}
}
