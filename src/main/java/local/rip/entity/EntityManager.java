package local.rip.entity;

import java.awt.Graphics2D;
import java.util.Vector;

import local.rip.engine.DamageBox;
import local.rip.engine.Physical;
import local.rip.engine.Player;

/**
 * Runs every entity and damage box of the current map. Skeleton: filled in by the EntityManager work.
 */
public class EntityManager {
	public static void setup2DHash(int width, int height) {
	}

	public static DamageBox addDbox(Physical owner, int x, int y, int fLife, int hLeft, int dam, int width, int height, int dir, int weight, int ownOffsetX, int ownOffsetY) {
		return new DamageBox(owner, x, y, fLife, hLeft, dam, width, height, dir, weight, ownOffsetX, ownOffsetY);
	}

	public static DamageBox addEntityDbox(Physical owner, int x, int y, int fLife, int hLeft, int dam, int width, int height, int dir, int weight, int ownOffsetX, int ownOffsetY) {
		return new DamageBox(owner, x, y, fLife, hLeft, dam, width, height, dir, weight, ownOffsetX, ownOffsetY);
	}

	public Entity addEntity(int type, int x, int y, int xVel, int yVel, int flags, int event, int dir, int flagID) {
		return null;
	}

	public void runEntityAI() {
	}

	public void updateDamageBoxes() {
	}

	public void entityPCCollisions(Player pc) {
	}

	public void damageEntityCollisions() {
	}

	public void drawEntities(Graphics2D g) {
	}

	public void updateAllRendCoords() {
	}

	public void clearEntities() {
	}

	public Vector<Entity> getEntity(int event) {
		return new Vector<Entity>();
	}

	public void deleteEntities(int event) {
	}

	public void changeEntities(int event, int state) {
	}

	public void animateEntities(int event, int frame) {
	}

	public void changeEntitiesDirection(int event, int dir) {
	}

	public void moveEntities(int event, int x, int y) {
	}

	public void changeEntitiesFlags(int event, int flags) {
	}
}
