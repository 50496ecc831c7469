/*
 * The player character, stepped once per frame by update(): it reads input when the game state
 * allows it, runs the handler picked by state, clamps velocity, saves the old position, moves,
 * then resolves tile collision. The handlers set frameX and frameY, and update turns them into the
 * frameRect that draw blits. damageCollision tests overlap with a DamageBox and either guards with
 * pushback or applies damage through doDamage, which forces HURT and starts invincibility or marks
 * the player dead. setState resets the animation counters and will not leave CORPSE.
 */
package local.rip.engine;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Vector;

import local.rip.effect.Effect005ExclamationMark;
import local.rip.entity.Entity;
import local.rip.entity.Entity031SwarmBlob;

public class Player extends Physical
{
	/**
	 * update sets frameRect.y to frameY * FRAME_ROWS * 8, so each frame row steps 40 pixels;
	 * frameY 9 gives y 360.
	 */
	private static final int FRAME_ROWS = 5;

	/**
	 * Values stored in state and dispatched by update; USE_UP and USE_DOWN share the use handler.
	 */
	public static final int IDLE = 0;
	public static final int WALKING = 1;
	static final int AIRUP = 2;
	static final int AIRDOWN = 3;
	static final int JUMP = 4;
	public static final int RUNNING = 5;
	static final int TURN = 6;
	static final int RUNJUMP = 7;
	public static final int USE = 8;
	public static final int USE2 = 9;
	static final int GUARD = 10;
	static final int CLIFFHANG = 12;
	public static final int USE_UP = 13;
	public static final int USE_DOWN = 14;
	static final int HURT = 15;
	static final int CORPSE = 16;
	static final int PUSHING = 17;
	public static final int INVESTIGATE = 18;
	static final int BACKJUMP = 19;
	static final int BACKDASH = 20;
	static final int SIT = 21;
	public static final int SWAP = 22;

	static final int ANIMATED_WALKING = 50;
	static final int ANIMATED_RUNNING = 51;

	/**
	 * Single-bit values combined in equipFlags; pushing, for example, tests GRIP_SHOES with a
	 * bitwise and.
	 */
	static final int HAND_CHALK = 1;
	static final int GRIP_SHOES = 2;
	static final int LEVITATION_BOOTS = 4;
	static final int WATER_BOOTS = 8;
	static final int FLOAT_STONE = 16;
	static final int CRASH_STONE = 32;

	static final byte STONE_BLUE = 1;
	static final byte STONE_RED = 2;
	static final byte STONE_YELLOW = 3;
	static final byte STONE_PURPLE = 4;
	static final byte STONE_GREEN = 5;
	static final byte STONE_ORANGE = 6;

	/**
	 * Bit in playerFlags set by doDamage when HP reaches zero; it blocks further damage and sends
	 * hurt to CORPSE on landing.
	 */
	static final byte DEAD = 1;

	private static final int LBOOTS_MAX_TIME = 40;
	private int lbootsTimer = 0;
	private boolean lbootsJump = true;

	public int state;
	private int playerFlags = 0;

	/**
	 * kp holds this frame's key presses and kh the keys held, as GameApp bitmasks; both are zeroed
	 * when the player may not move, so handlers see no input.
	 */
	protected int kp;
	public int kh;
	protected int frameX;
	int frameY;
	protected int frameTimer;
	protected int frameIndex;
	protected int scrTimer;
	/**
	 * Shifted each update by the position change since the previous frame, so it follows the
	 * player.
	 */
	protected DamageBox dBox;
	private int gfxNum;
	protected Rectangle frameRect;

	private ArrayList<Weapon> weaponList;
	public Weapon weapon;
	byte equippedWeapon;
	public int equipFlags = 0;
	private byte stoneSlot1 = 0;
	private byte stoneSlot2 = 0;
	private Entity dagger;
	/**
	 * Set to 100 on nonfatal damage and counted down once per update; while positive it blocks
	 * damageCollision and drives draw's flicker.
	 */
	protected int invincibilityTimer;

	public boolean interactablePresent = false;// determines whether or not an entity is in
													// range for 'investigation'
	public Entity interactableEntity;
	public Effect005ExclamationMark exclamationMark;
	/**
	 * Starts at -1; useItem stores the item number here before starting the target entity's event.
	 */
	public int itemBeingUsed = -1;

	protected int xOldVel;
	protected int yOldVel;

	/**
	 * Indices wrap, so with three weapons, index 2 advances to 3 and returns to 0; if weapon is
	 * not in the list, indexOf gives -1 and the first weapon is chosen.
	 */
	private void switchWeapon()
	{
		int i = weaponList.indexOf(weapon);
		i++;
		byte oldWeap = weapon.type;

		if (i >= weaponList.size())
		{
			i = 0;
		}

		weapon = weaponList.get(i);

		equippedWeapon = weapon.type;

		GameApp.guiMan.switchWeap(equippedWeapon, oldWeap);
	}

	Player()
	{
	}

	/**
	 * Only an entity in range with CAN_USE_ITEM_ON gets its own event, numbered eventNumb plus 10;
	 * anything else runs the fixed event 1920.
	 */
	public void useItem(int itemNum)
	{
		if (interactablePresent && (interactableEntity.entityFlags & Entity.CAN_USE_ITEM_ON) != 0)
		{
			itemBeingUsed = itemNum;
			GameApp.scriptRunner.runEvent(interactableEntity.eventNumb + 10);
		}
		else
		{
			GameApp.scriptRunner.runEvent(960 * 2);
		}
	}

	/**
	 * The sound follows lineType of the surface stood on. Case 3 also emits six particles at the
	 * hitbox bottom, with x velocity within ±300 and an upward y velocity between -800 and -400.
	 */
	public void playStepSound()
	{
		switch (lineType)
		{
		case 2:
			GameApp.soundPlayer.playSound(17);
			break;
		case 3:
			GameApp.soundPlayer.playSound(18);

			int x = xPos;
			int y = yPos + (hitRect.y + hitRect.height) * 512;

			for (int i = 0; i < 6; i++)
			{
				GameApp.effectMan.addEffect(4, x, y, GameApp.randomInt(-300, 300),
						GameApp.randomInt(-200, 200) - 600, 0);
			}

			break;
		case 5:
			GameApp.soundPlayer.playSound(22);
			break;
		default:
			GameApp.soundPlayer.playSound(16);
			break;
		}
	}

	public void hideExclamationMark()
	{
		if (exclamationMark != null)
		{
			exclamationMark.hide();
		}
	}

	/**
	 * With script flag 2005 set, damage is halved rounding up, so 5 becomes 3 and 1 stays 1. Hits
	 * landing while the damage number is still active add to it instead of spawning a new one.
	 */
	@Override
	public void doDamage(int damage)
	{
		if (GameApp.scriptFlags.checkFlag(2005))
		{
			damage = (damage + 1) / 2;
		}

		if (damageNumb != null && damageNumb.active)
		{
			damageNumb.addNumber(damage);
		}
		else
		{
			damageNumb = NumObj.addNumb(damage, this, 9216);
		}

		// Assigned directly, not through setState, so the frame counters are kept.
		state = HURT;
		currentHP -= damage;

		if (currentHP <= 0)
		{
			playerFlags |= DEAD;
			GameApp.soundPlayer.playSound(8, 4);
			GameApp.scriptRunner.runEvent(20);
		}
		else
		{
			GameApp.soundPlayer.playSound(7, 4);
			invincibilityTimer = 100;
		}
	}

	/**
	 * The blit is skipped when the timer modulo 5 is 2, one frame in five while invincible; a
	 * timer of 0 always draws.
	 */
	public void draw(Graphics2D g)
	{
		if ((invincibilityTimer % 5) == 2)
		{
			return;
		}

		GameApp.gMan.camBlit(GraphicsManager.BMP_RIP, frameRect, rendX - displayOffsetX, rendY - displayOffsetY, g);
	}

	/**
	 * Holding jump while rising applies only half gravity, so a held jump climbs higher.
	 */
	@Override
	public void gravity()
	{
		if (((kh & GameApp.KEY_JUMP) != 0) && (yVel < 0))
		{
			yVel += gravity / 2;
		}
		else
		{
			yVel += gravity;
		}
	}

	/**
	 * xOld and yOld are left alone, so the next update shifts dBox by the whole teleport distance.
	 */
	public void move(int x, int y)
	{
		xVel = 0;
		yVel = 0;
		xPos = x;
		yPos = y;
	}

	public void update()
	{
		if (dBox != null)
		{
			dBox.moveRelative(xPos - xOld, yPos - yOld);
		}

		if ((GameApp.gameState & GameApp.CAN_MOVE_PLAYER) != 0)
		{
			kp = GameApp.getKeyPress();
			kh = GameApp.getKeyHeld();
		}
		else
		{
			kp = 0;
			kh = 0;
		}

		// KEY_0 runs event 32, and keys 1 to 4 start music tracks 0 to 3.
		if ((kp & GameApp.KEY_0) != 0)
		{
			GameApp.scriptRunner.runEvent(32);
		}

		if ((kp & GameApp.KEY_1) != 0)
		{
			GameApp.musicPlayer.play(0);
		}
		if ((kp & GameApp.KEY_2) != 0)
		{
			GameApp.musicPlayer.play(1);
		}
		if ((kp & GameApp.KEY_3) != 0)
		{
			GameApp.musicPlayer.play(2);
		}
		if ((kp & GameApp.KEY_4) != 0)
		{
			GameApp.musicPlayer.play(3);
		}

		// Vertical facing bits are cleared every frame, so a handler must set them again to keep
		// them.
		direction &= ~UP_DIR;
		direction &= ~DOWN_DIR;
		switch (state)
		{
		case IDLE:
			idle();
			break;
		case WALKING:
			walking();
			break;
		case AIRUP:
			airUp();
			break;
		case AIRDOWN:
			airDown();
			break;
		case JUMP:
			jump();
			break;
		case RUNNING:
			running();
			break;
		case TURN:
			turn();
			break;
		case RUNJUMP:
			runningJump();
			break;
		case USE:
			use();
			break;
		case USE2:
			use2();
			break;
		case GUARD:
			guard();
			break;
		case CLIFFHANG:
			cliffhang();
			break;
		case USE_UP:
			use();
			break;
		case USE_DOWN:
			use();
			break;
		case HURT:
			hurt();
			break;
		case CORPSE:
			corpse();
			break;
		case PUSHING:
			pushing();
			break;
		}

		if (invincibilityTimer > 0)
		{
			invincibilityTimer--;
		}

		frameRect.x = getFrameX() * 32;
		frameRect.y = frameY * FRAME_ROWS * 8;

		// Each axis is clamped to ±4000 before movement, capping the distance covered in one step.
		if (xVel > 4000)
		{
			xVel = 4000;
		}
		if (xVel < -4000)
		{
			xVel = -4000;
		}
		if (yVel > 4000)
		{
			yVel = 4000;
		}
		if (yVel < -4000)
		{
			yVel = -4000;
		}

		// Saved before moving; the next update's dBox shift is measured from here.
		xOld = xPos;
		yOld = yPos;

		movement();

		tileCollision(2);
	}

	/**
	 * frameTimer runs past 8 before frameIndex advances, so each of the four rows shows for 9
	 * updates; facing right uses rows 5 higher. The push lasts only while the matching direction
	 * key is held.
	 */
	private void pushing()
	{

		int[] frames = new int[4];

		frames[1] = 1;
		frames[2] = 2;
		frames[3] = 3;

		frameX = 9;
		frameTimer++;
		if (frameTimer > 8)
		{
			frameTimer = 0;
			frameIndex++;
		}

		if (frameIndex > 3)
		{
			frameIndex = 0;
		}

		frameY = frames[frameIndex];

		if ((direction & LEFT_DIR) != 0)
		{
			xVel = -400;

			if ((kh & GameApp.KEY_LEFT) == 0)
			{
				setState(IDLE);
				xVel = 0;
			}
		}
		else
		{
			frameY += 5;
			xVel = 400;

			if ((kh & GameApp.KEY_RIGHT) == 0)
			{
				setState(IDLE);
				xVel = 0;
			}
		}

		// Fires once on entering odd frame indices, 16 pixels below the position, only with
		// GRIP_SHOES equipped.
		if ((frameIndex % 2) == 1 && frameTimer == 0 && ((equipFlags & GRIP_SHOES) != 0))
		{
			GameApp.effectMan.addEffect(1, xPos, yPos + 8192, 0, 0, 1);
		}

		if ((collision & DOWN_COLL) == 0)
		{
			state = Player.AIRUP;
		}
		else if ((kp & GameApp.KEY_JUMP) != 0)
		{
			state = JUMP;
			lbootsJump = false;
			xVel = 0;// you can't jump forward when pushing
		}

		gravity();
	}

	/**
	 * Fixed frame with the weapon hidden; gravity and friction let the body fall and slide to
	 * rest.
	 */
	private void corpse()
	{
		frameX = 8;
		frameY = 4;
		weapon.renderOff = true;

		if ((direction & LEFT_DIR) == 0)
		{
			frameY += 5;
		}

		gravity();
		friction();
	}

	/**
	 * Recovery to AIRDOWN waits for invincibility to expire while alive. The landing check runs
	 * after it, so touching ground that same frame wins, and it yields CORPSE when dead.
	 */
	private void hurt()
	{
		frameX = 4;
		frameY = 4;
		if ((direction & LEFT_DIR) == 0)
		{
			frameY += 5;
		}

		if (invincibilityTimer <= 0 && ((playerFlags & DEAD) == 0))
		{
			setState(AIRDOWN);
		}

		if ((collision & DOWN_COLL) != 0)
		{
			if ((playerFlags & DEAD) != 0)
			{
				setState(CORPSE);
			}
			else
			{
				setState(IDLE);
			}
		}

		gravity();
	}

	/**
	 * Dust spawns every 19 updates, 4 pixels above the position. The hitbox is 10 wide, offset by
	 * facing.
	 */
	private void cliffhang()
	{
		frameX = 3;
		frameY = 4;
		frameTimer++;
		if (frameTimer > 18)
		{
			frameTimer = 0;
			GameApp.effectMan.addEffect(1, xPos, yPos - 2048,
					0, 0, 0);
		}

		if ((direction & LEFT_DIR) == 0)
		{
			frameY += 5;
			hitRect.width = 10;
			hitRect.x = -6;
		}
		else
		{
			hitRect.width = 10;
			hitRect.x = -4;
		}

		// Jump widens the hitbox to 12. Holding down drops 2 pixels and moves 4 pixels away from
		// the facing side into AIRDOWN; otherwise the player climbs with yVel -3200.
		if ((kp & GameApp.KEY_JUMP) != 0)
		{
			hitRect.x = -6;
			hitRect.width = 12;

			if ((kh & GameApp.KEY_DOWN) != 0)
			{
				yPos += 1024;
				if ((direction & LEFT_DIR) == 0)
				{
					xPos -= 2048;
				}
				else
				{
					xPos += 2048;
				}
				state = Player.AIRDOWN;
			}
			else
			{
				yVel = -3200;
				state = Player.AIRUP;
			}
		}
	}

	private void guard()
	{
	}

	private void turn()
	{

	}

	/**
	 * CORPSE is final only through this method; direct assignments to state bypass the check.
	 */
	public void setState(int newState)
	{
		if (state == CORPSE)
		{
			return;
		}

		state = newState;
		frameTimer = 0;
		frameIndex = 0;
	}

	private void use()
	{
	}

	private void use2()
	{

	}

	private void useBroadSword()
	{
	}

	private void idle()
	{

	}

	private void walking()
	{

	}

	private void running()
	{

	}

	private void jump()
	{

	}

	private void runningJump()
	{

	}

	private void airUp()
	{

	}

	private void airDown()
	{


	}

	/**
	 * With size 2, i and j run from -1 to 2, scanning a 4 by 4 block of tiles indexed row-major as
	 * row * mapX + column. A line stored in several tiles is added once. Flat lines go to the
	 * front so they resolve before slopes, and type 6 lines are never resolved.
	 */
	@Override
	public void tileCollision(int size)
	{
		collision = 0;

		Stage map = GameApp.currentMap;
		int testX = xPos / 10240;
		int testY = yPos / 10240;
		Line line;
		Vector<Line> testLines;
		Vector<Line> collLines = new Vector<Line>(0);

		int maxTestRange = size + 1;

		// iterate through adjacent tiles
		for (int i = 1 - size; i < maxTestRange; i++)
		{
			for (int j = 1 - size; j < maxTestRange; j++)
			{
				testLines = map.lines.get(((testY + i) * map.getMapX()) + testX + j);

				if (testLines != null)
				{
					for (int k = 0; k < testLines.size(); k++)
					{
						line = testLines.get(k);

						// verify line isn't already encountered
						if (!collLines.contains(line))
						{
							// flat lines go first, sloped lines after
							if (line.getSlope() == 0)
							{
								collLines.add(0, line);
							}
							else
							{
								collLines.add(line);
							}
						}
					}
				}
			}
		}

		for (int i = 0; i < collLines.size(); i++)
		{
			line = collLines.get(i);

			switch (line.getType())
			{
			case 6:
				break;
			default:
				line.collision(this);
				break;
			}
		}
	}

	@Override
	public void damageCollision(DamageBox box)
	{
		int testDirection;

		if (invincibilityTimer > 0)
		{
			return;
		}
		else if ((playerFlags & DEAD) != 0)
		{
			return;
		}
		else if (GameApp.isScriptRunning())
		{
			return;
		}

		if (hitRect.height <= 0 || hitRect.width <= 0)
		{
			return; // no hitbox
		}

		// Horizontal overlap allows 256 units, half a pixel, of slack; vertical overlap has none.
		if (box.xPos + ((box.hitRect.x + box.hitRect.width) * 512) + 256 < xPos
				+ (hitRect.x * 512))
		{
			return;
		}
		else if (box.xPos + (box.hitRect.x * 512) - 256 > xPos
				+ ((hitRect.x + hitRect.width) * 512))
		{
			return;
		}
		else if (box.yPos + ((box.hitRect.y + box.hitRect.height) * 512) < yPos
				+ (hitRect.y * 512))
		{
			return;
		}
		else if (box.yPos + (box.hitRect.y * 512) > yPos
				+ ((hitRect.y + hitRect.height) * 512))
		{
			return;
		}

		// Guarding with a weapon blocks only a box on the side faced. For example, with the box to
		// the right and owner xVel -800, the player gains -1300, clamped to between -1600 and 0.
		// The owner's velocity is halved to -400, then raised by 1500 to 1100.
		if (state == GUARD && (weapon.type != Weapon.NO_WEAP))
		{
			GameApp.soundPlayer.playSound(4);

			if (xPos < box.xPos)
			{
				if ((direction & RIGHT_DIR) != 0)
				{
					if (box.owner != null)
					{
						xVel += box.owner.xVel - 500;

						if (box.owner.xVel < 0)
						{
							box.owner.xVel /= 2;
						}

						box.owner.xVel += 1500;
					}
					else
					{
						xVel -= 500;
					}

					if (xVel < -1600)
					{
						xVel = -1600;
					}
					else if (xVel > 0)
					{
						xVel = 0;
					}
					return;
				}
			}
			else if ((direction & LEFT_DIR) != 0)
			{
				if (box.owner != null)
				{
					if (box.owner.xVel > 0)
					{
						box.owner.xVel /= 2;
					}

					xVel += box.owner.xVel + 500;
					box.owner.xVel -= 1500;
				}
				else
				{
					xVel += 500;
				}

				if (xVel > 1600)
				{
					xVel = 1600;
				}
				else if (xVel < 0)
				{
					xVel = 0;
				}
				return;
			}
		}

		// On a hit the box loses one hit and the player is knocked away from the source, taken
		// from the box direction or else from relative position. With weight 2, the knockback is
		// xVel ±800 and yVel -2000.
		collision = 0;
		box.hitsLeft--;
		doDamage(box.damage);
		testDirection = box.direction;

		if (testDirection == 0)
		{
			if (xPos > box.xPos)
			{
				testDirection = RIGHT_DIR;
			}
			else
			{
				testDirection = LEFT_DIR;
			}
		}

		if ((testDirection & RIGHT_DIR) != 0)
		{
			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
			xVel = 400 * box.weight;
			yVel = -1000 * box.weight;
		}
		else if ((testDirection & LEFT_DIR) != 0)
		{
			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;
			xVel = -400 * box.weight;
			yVel = -1000 * box.weight;
		}
		else if ((testDirection & UP_DIR) != 0)
		{
			yVel = -500 * box.weight;
		}
		else
		{
			yVel += 100 * box.weight;
		}

		if (box.owner != null && (box.owner instanceof Entity031SwarmBlob))
		{
			GameApp.scriptFlags.setFlag(39);// hit by a swarm blob
		}
	}


	public ArrayList<Weapon> getWeaponList()
	{
		return weaponList;
	}

	/**
	 * The new weapon is not added to weaponList, so the next switchWeapon finds index -1 and
	 * returns to the first list entry.
	 */
	public void changeWeapon(int newWeap)
	{
		weapon = new Weapon((byte) newWeap, this);
	}

	public int getFrameX()
	{
		return frameX;
	}

	public int getFrameY()
	{
		return frameY;
	}
}
