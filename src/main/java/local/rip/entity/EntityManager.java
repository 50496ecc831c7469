package local.rip.entity;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import local.rip.engine.DamageBox;
import local.rip.engine.GameApp;
import local.rip.engine.Physical;
import local.rip.engine.Player;

/**
 * Holds the entities of the current map and the live damage boxes. The boxes and the 2D hash are
 * static because entities add boxes from their constructors and Stage sizes the hash.
 */
public class EntityManager {
	// A hash cell is 4 tiles square (a tile is 10240 world units).
	private static final int HASH_CELL = 4*10240;
	private static int hashX = 1;
	private static int hashY = 1;
	// Key cellY*hashX + cellX, as Stage keys its lines by tile.
	private static HashMap<Integer, Vector<Entity>> entityHash = new HashMap<Integer, Vector<Entity>>();

	// Player boxes hit entities, entity boxes hit the player.
	private static ArrayList<DamageBox> pcBoxArray = new ArrayList<DamageBox>();
	private static ArrayList<DamageBox> entityBoxArray = new ArrayList<DamageBox>();

	private ArrayList<Entity> entityArray = new ArrayList<Entity>();

	/**
	 * Width and height are the map's size in world units. Anything outside the map is hashed into
	 * the edge cells.
	 */
	public static void setup2DHash(int width, int height) {
		hashX = width/HASH_CELL + 1;
		hashY = height/HASH_CELL + 1;
		entityHash.clear();
	}

	public static DamageBox addDbox(Physical owner, int x, int y, int fLife, int hLeft, int dam, int width, int height, int dir, int weight, int ownOffsetX, int ownOffsetY) {
		DamageBox B = new DamageBox(owner, x, y, fLife, hLeft, dam, width, height, dir, weight, ownOffsetX, ownOffsetY);
		pcBoxArray.add(B);
		return B;
	}

	public static DamageBox addEntityDbox(Physical owner, int x, int y, int fLife, int hLeft, int dam, int width, int height, int dir, int weight, int ownOffsetX, int ownOffsetY) {
		DamageBox B = new DamageBox(owner, x, y, fLife, hLeft, dam, width, height, dir, weight, ownOffsetX, ownOffsetY);
		entityBoxArray.add(B);
		return B;
	}

	/**
	 * Types 1 to 41 build their own class; any other type is a plain Entity.
	 */
	public Entity addEntity(int type, int x, int y, int xVel, int yVel, int flags, int event, int dir, int flagID) {
		Entity E;
		switch(type){
			case 1: E = new Entity001Rota(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 2: E = new Entity002Phage(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 3: E = new Entity003Adeno(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 4: E = new Entity004HVbound(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 5: E = new Entity005CityDoor(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 6: E = new Entity006ElevatorDoor(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 7: E = new Entity007PhysHVbound(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 8: E = new Entity008ParkProp(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 9: E = new Entity009Chloe(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 10: E = new Entity010RunBarrier(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 11: E = new Entity011SaveHealStation(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 12: E = new Entity012HVwallBound(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 13: E = new Entity013Bandage(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 14: E = new Entity014EnvelopeAndOpener(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 15: E = new Entity015Dandelion(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 16: E = new Entity016AxeInStump(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 17: E = new Entity017RisaKnife(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 18: E = new Entity018NeighborhoodBox(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 19: E = new Entity019Risa(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 20: E = new Entity020RisaTV(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 21: E = new Entity021Jay(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 22: E = new Entity022WeaponBook(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 23: E = new Entity023HeartFlower(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 24: E = new Entity024CityKid(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 25: E = new Entity025SandCastle(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 26: E = new Entity026WaterFountain(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 27: E = new Entity027WaterDropEnt(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 28: E = new Entity028WreckerKid(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 29: E = new Entity029BuilderKid(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 30: E = new Entity030ParkFloatingBlock(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 31: E = new Entity031SwarmBlob(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 32: E = new Entity032SwarmParent(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 33: E = new Entity033Luca(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 34: E = new Entity034Partner(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 35: E = new Entity035ElevatorDoorLab(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 36: E = new Entity036SeedGeneratorEffect(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 37: E = new Entity037NewTutorialProps(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 38: E = new Entity038BigHospitalScreen(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 39: E = new Entity039SmallHospitalScreen(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 40: E = new Entity040Zip(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			case 41: E = new Entity041RipInHospitalBed(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
			default: E = new Entity(type, x, y, xVel, yVel, flags, event, dir, flagID); break;
		}
		entityArray.add(E);
		return E;
	}

	@SuppressWarnings("unchecked")
	public void runEntityAI() {
		// Iterates a shallow copy: entities add entities from their constructors and act(), and
		// those first act on the next pass. As in EffectManager, an entity whose type went
		// negative is dropped on the next pass without acting, so it is still drawn once.
		ArrayList<Entity> actArray = (ArrayList<Entity>) entityArray.clone();
		Vector<Entity> removeE = new Vector<Entity>();

		for(Entity actE: actArray){
			if(actE.getType() < 0) removeE.add(actE);
			else{
				actE.act();
				if((actE.entityFlags & Entity.NONSOLID) == 0){
					actE.tileCollision(actE.size);
				}
			}
		}

		entityArray.removeAll(removeE);
	}

	public void updateDamageBoxes() {
		Vector<DamageBox> removeB = new Vector<DamageBox>();

		for(DamageBox B: pcBoxArray){
			B.update();
			if(B.framesLife <= 0 || B.hitsLeft <= 0) removeB.add(B);
		}
		pcBoxArray.removeAll(removeB);
		removeB.clear();

		// Enemies make their box once and only refresh its framesLife, and the player spends a
		// hit of it each time it lands, so an entity box goes by framesLife alone.
		for(DamageBox B: entityBoxArray){
			B.update();
			if(B.framesLife <= 0) removeB.add(B);
		}
		entityBoxArray.removeAll(removeB);
	}

	public void entityPCCollisions(Player pc) {
		pc.interactablePresent = false;
		pc.interactableEntity = null;

		fillHash();
		for(Entity E: nearby(pc)){
			if((E.entityFlags & Entity.INTERACTABLE) != 0 && E.pcEventCollision(pc)){
				pc.interactablePresent = true;
				pc.interactableEntity = E;
			}
			if((E.entityFlags & (Entity.SOLID | Entity.SPECIAL_SOLID)) != 0){
				E.pcCollision(pc);
			}
			// Pickups run their event once and are removed at once.
			if((E.entityFlags & Entity.RUN_EVENT_ON_CONTACT) != 0 && !GameApp.isScriptRunning() && E.pcEventCollision(pc)){
				GameApp.scriptRunner.runEvent(E.eventNumb);
				entityArray.remove(E);
			}
		}

		for(DamageBox B: entityBoxArray){
			pc.damageCollision(B);
		}
	}

	@SuppressWarnings("unchecked")
	public void damageEntityCollisions() {
		fillHash();
		// A copy, since a kill can spawn entities that add boxes.
		for(DamageBox B: (ArrayList<DamageBox>) pcBoxArray.clone()){
			for(Entity E: nearby(B)){
				if((E.entityFlags & Entity.KILLABLE) != 0){
					E.damageCollision(B);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void drawEntities(Graphics2D g) {
		ArrayList<Entity> drawArray = (ArrayList<Entity>) entityArray.clone();

		for(Entity drawE: drawArray){
			drawE.draw(g);
		}

		// Reflections go after all direct sprites, in the same order.
		if(GameApp.currentMap.isMirror()){
			for(Entity drawE: drawArray){
				drawE.drawReflect(g);
			}
		}
	}

	public void updateAllRendCoords() {
		for(Entity E: entityArray){
			E.updateRendCoords();
		}
	}

	public void clearEntities() {
		entityArray.clear();
		pcBoxArray.clear();
		entityBoxArray.clear();
	}

	/**
	 * All entities with the event number, in the order they were added; empty if none.
	 */
	public Vector<Entity> getEntity(int event) {
		Vector<Entity> found = new Vector<Entity>();
		for(Entity E: entityArray){
			if(E.eventNumb == event) found.add(E);
		}
		return found;
	}

	public void deleteEntities(int event) {
		entityArray.removeAll(getEntity(event));
	}

	public void changeEntities(int event, int state) {
		for(Entity E: getEntity(event)){
			E.state = state;
		}
	}

	public void animateEntities(int event, int frame) {
		for(Entity E: getEntity(event)){
			E.frameIndex = frame;
		}
	}

	public void changeEntitiesDirection(int event, int dir) {
		for(Entity E: getEntity(event)){
			E.direction = dir;
		}
	}

	public void moveEntities(int event, int x, int y) {
		for(Entity E: getEntity(event)){
			E.move(x, y);
		}
	}

	public void changeEntitiesFlags(int event, int flags) {
		for(Entity E: getEntity(event)){
			E.setFlags(flags);
		}
	}

	/**
	 * Files every entity under each hash cell its hit box touches; rebuilt before each collision
	 * pass, since entities move.
	 */
	private void fillHash() {
		entityHash.clear();
		for(Entity E: entityArray){
			for(int key: hashKeys(E)){
				Vector<Entity> cell = entityHash.get(key);
				if(cell == null){
					cell = new Vector<Entity>();
					entityHash.put(key, cell);
				}
				cell.add(E);
			}
		}
	}

	/**
	 * Each live entity sharing a cell with p's hit box, once. Hit boxes that touch share the cell
	 * of the touching edge, so no overlap test misses its pair.
	 */
	private Vector<Entity> nearby(Physical p) {
		Vector<Entity> found = new Vector<Entity>();
		for(int key: hashKeys(p)){
			Vector<Entity> cell = entityHash.get(key);
			if(cell == null) continue;
			for(Entity E: cell){
				if(E.getType() >= 0 && !found.contains(E)) found.add(E);
			}
		}
		return found;
	}

	private static Vector<Integer> hashKeys(Physical p) {
		Vector<Integer> keys = new Vector<Integer>();
		int left = hashCell(p.xPos + p.hitRect.x*512, hashX);
		int right = hashCell(p.xPos + (p.hitRect.x + p.hitRect.width)*512, hashX);
		int top = hashCell(p.yPos + p.hitRect.y*512, hashY);
		int bottom = hashCell(p.yPos + (p.hitRect.y + p.hitRect.height)*512, hashY);
		for(int y = top; y <= bottom; y++){
			for(int x = left; x <= right; x++){
				keys.add(y*hashX + x);
			}
		}
		return keys;
	}

	private static int hashCell(int pos, int cells) {
		return Math.max(0, Math.min(cells - 1, pos/HASH_CELL));
	}
}
