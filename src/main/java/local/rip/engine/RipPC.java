/*
 * Drives one playable character each frame as a state machine. update() reads input, or none when
 * the game disallows movement, runs the handler for the current state, clamps velocity, records
 * old position and velocity, then calls movement() and tileCollision(). Handlers pick sprite-sheet
 * cells through frameX/frameY and change velocity. They move between states either through
 * setState(), which resets the animation counters, or by writing state directly, which keeps them.
 * Axe swings create damage boxes through EntityManager, swap hands control to GameApp.risaPc, and
 * draw() blits the chosen cell plus any mirror reflections.
 */
package local.rip.engine;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import local.rip.effect.Effect005ExclamationMark;
import local.rip.entity.EntityManager;

public class RipPC extends Player {

	// Walking state at low speeds
	private static final int MAX_WALK_SPEED = 1112;
	/**
	 * Ground states add this plus the friction field each update: 100 + 190 = 290 with the
	 * constructor's friction.
	 */
	private static final int WALK_ACCEL = 100;
	/**
	 * Used by air() instead of WALK_ACCEL, and added alone, without the friction value the ground
	 * states add.
	 */
	private static final int AIR_ACCEL = 60;

	// Running state at high speeds
	private static final int MAX_RUN_SPEED = 1950;
	private static final int RUN_ACCEL = 100;

	/**
	 * Applied as yVel = -JUMP_SPEED, so upward motion is negative y.
	 */
	public static final int JUMP_SPEED = 3000;
	/**
	 * Set against the facing direction in jump(): facing left gives +2300, facing right -2300.
	 */
	private static final int BACKDASH_SPEED = 2300;

	// Charge Axe
	private int chargeTimer = 0;

	// Walk off the edge of a platform
	private int airGraceTimer = 0;

	/**
	 * Selects the charged frame-wait table and hit count in use(); setState() clears it on every
	 * accepted state change.
	 */
	private boolean axeCharged = false;

	/** Creates a new instance of RipPC */
	RipPC() {
		this.currentHP = 5;
		this.maxHP = 10;
		xPos = 0;
		yPos = 0;
		xVel = 0;
		yVel = 0;
		friction = 190;
		gravity = 170;
		state = IDLE;
		collision = 0;
		frameX = 0;
		frameY = 0;
		frameTimer = 0;
		scrTimer = 0;
		// Offsets are 1024 times a pixel count; draw() subtracts them from rendX/rendY to place
		// the sprite cell relative to the position.
		displayOffsetX = (14 * 1024);
		displayOffsetY = (23 * 1024);
		direction = RIGHT_DIR;

		// One sprite-sheet cell; update() moves it to column frameX and row frameY, e.g. frameX 3,
		// frameY 2 selects x 168, y 144.
		frameRect = new Rectangle(
				0,
				0,
				56 /* width */,
				72 /* height */);
		hitRect = new Rectangle(
				-5 /* x */,
				-24 /* y */,
				10 /* width */,
				50 /* height */);

		weight = 0;
		weapon = new Weapon(Weapon.NO_WEAP, this);
	}

	@Override
	public void update() {
		// Cycles 1, 2, 3, 0, ...; use() reads it to alternate the charged-axe offset every two
		// updates.
		chargeTimer++;
		if (chargeTimer > 3) {
			chargeTimer = 0;
		}

		// update the defense box if it exists
		if (dBox != null) {
			// xOld/yOld are stored just before movement() at the end of the previous update, so
			// this shifts the defense box by the distance moved last frame.
			dBox.moveRelative(xPos - xOld, yPos - yOld);
		}

		// When movement is disallowed both masks are zeroed, so every handler acts as if no key
		// were pressed or held.
		if ((GameApp.gameState & GameApp.CAN_MOVE_PLAYER) != 0) {
			kp = GameApp.getKeyPress();
			kh = GameApp.getKeyHeld();
		} else {
			kp = 0;
			kh = 0;
		}

		if ((kp & GameApp.KEY_MENU) != 0) {
			// The menu event runs only when neither a script nor the inventory menu is active.
			if ((GameApp.gameState & (GameApp.SCRIPT_RUNNING | GameApp.INVENTORY_MENU)) == 0) {
				GameApp.scriptRunner.runEvent(1900);
			}
		}

		// Up/down facing bits are cleared every update and set again by handlers from held keys,
		// so they last only while the key is held.
		direction &= ~UP_DIR;
		direction &= ~DOWN_DIR;

		if (interactablePresent && !GameApp.isScriptRunning()) {
			// The mark is created once and parented to this player; afterwards it is only shown or
			// hidden.
			if (this.exclamationMark == null) {
				exclamationMark = new Effect005ExclamationMark(5, 0, 0, 0, 0, 0);
				GameApp.effectMan.addEffect(exclamationMark);
				exclamationMark.setParent(this);
			} else {
				exclamationMark.show();
			}
		} else if (this.exclamationMark != null) {
			exclamationMark.hide();
		}

		// One handler runs per update; a state it sets is handled on the next update.
		switch (state) {
			// idle
			case IDLE:
				idle();
				break;

			// walking
			case WALKING:
				walking();
				break;

			// going up
			case AIRUP:
				air(true);
				break;

			// going down
			case AIRDOWN:
				air(false);
				break;

			// initate jump
			case JUMP:
				jump(false, false);
				break;

			// running
			case RUNNING:
				running();
				break;

			// turning
			case TURN:
				turn();
				break;

			// initiate running jump
			case RUNJUMP:
				jump(true, false);
				break;

			// use axe
			case USE:
				use(0);
				break;

			// use axe
			case USE2:
				use(1); // use (again)
				break;

			// get hurt
			case HURT:
				hurt();
				break;

			// dead
			case CORPSE:
				corpse();
				break;

			// actiavting touch interactables
			case INVESTIGATE:
				investigate();
				break;

			// initiate backdash
			case BACKJUMP:
				jump(false, true);
				break;

			// backdash
			case BACKDASH:
				backdash();
				break;

			// sitting
			case SIT:
				sit();
				break;

			// character swap
			case SWAP:
				swap();
				break;

			case ANIMATED_WALKING:
				animatedWalking();
				break;

			case ANIMATED_RUNNING:
				animatedRunning();
				break;

			default:
				System.out.println("Bad PC state: " + state);
				break;
		}

		// Counts updates without ground contact from the previous tileCollision(). Handlers saw
		// the old count, so ground states switch to air only on the third update after the ground
		// is lost, leaving a short window to jump.
		if ((this.collision & DOWN_COLL) == 0) {
			airGraceTimer++;
		} else {
			airGraceTimer = 0;
		}

		if (invincibilityTimer > 0) {
			invincibilityTimer--;
		}

		frameRect.x = frameX * frameRect.width;
		frameRect.y = frameY * frameRect.height;

		// Clamped to ±4000 after the handler, so no handler can push movement() beyond it.
		if (xVel > 4000) {
			xVel = 4000;
		}

		if (xVel < -4000) {
			xVel = -4000;
		}

		if (yVel > 4000) {
			yVel = 4000;
		}

		if (yVel < -4000) {
			yVel = -4000;
		}

		// Must be recorded before movement(): the defense-box shift and air()'s landing sound
		// through yOldVel depend on pre-move values.
		xOld = xPos;
		yOld = yPos;

		xOldVel = xVel;
		yOldVel = yVel;

		movement();
		tileCollision(5);
	}

	@Override
	public void setState(int newState) {
		// reset the vertical display offset, which sitting changes
		displayOffsetY = (23 * 1024);

		// Once CORPSE, every request is ignored, though the offset reset above has already run.
		if (this.state == CORPSE) {
			return;
		}

		// Without a weapon USE is refused, so an earlier transition in the same update stays, e.g.
		// idle() keeps JUMP when jump and use are pressed together.
		if (newState == USE && weapon.type == Weapon.NO_WEAP) {
			return;
		}

		// Handlers that write state directly skip these resets and keep frameIndex, so each
		// looping handler wraps frameIndex itself.
		this.state = newState;
		frameTimer = 0;
		frameIndex = 0;
		scrTimer = 0;
		this.axeCharged = false;
	}

	/**
	 * Holds one fixed cell while friction and gravity act; no transition out is made here.
	 */
	private void corpse() {
		frameX = 8;
		frameY = 5;

		if ((direction & LEFT_DIR) == 0) {
			frameX++;
		}

		friction();
		gravity();
	}

	private void hurt() {
		frameX = 8;
		frameY = 4;

		if ((direction & LEFT_DIR) == 0) {
			frameX++;
		}

		// On landing, zero HP turns into CORPSE facing the other way; otherwise the state becomes
		// IDLE. In the air it returns to IDLE once invincibility has run out, provided HP remains.
		if ((collision & DOWN_COLL) != 0) {
			if (currentHP <= 0) {
				setState(CORPSE);

				// Flip the facing direction
				if ((direction & LEFT_DIR) == 0) {
					direction |= LEFT_DIR;
					direction &= ~RIGHT_DIR;
				} else {
					direction |= RIGHT_DIR;
					direction &= ~LEFT_DIR;
				}
			} else {
				setState(IDLE);
			}

		} else if (invincibilityTimer <= 0 && currentHP > 0) {
			setState(IDLE);
		}

		gravity();
	}

	private void backdash() {
		// Five cells, each shown for five updates (frameTimer must exceed 4), so a grounded
		// backdash lasts 25 updates before IDLE. Velocity comes from jump() and is only reduced by
		// friction here.
		int[] frameArray = {0, 1, 2, 1, 2};
		int[] frameWait = {4, 4, 4, 4, 4};

		frameX = 14;
		frameY = frameArray[frameIndex];

		if ((direction & LEFT_DIR) == 0) {
			frameX++;
		}

		frameTimer++;
		if (frameTimer > frameWait[frameIndex]) {
			frameIndex++;
			frameTimer = 0;

			if (frameIndex > frameArray.length - 1) {
				setState(IDLE);
			}
		}

		if ((kh & GameApp.KEY_UP) != 0) {
			direction |= UP_DIR;
		}

		if ((kh & GameApp.KEY_DOWN) != 0) {
			direction |= DOWN_DIR;
		}

		if ((collision & DOWN_COLL) != 0) {
			friction();
		} else {
			// Leaving the ground ends the dash early.
			setState(AIRDOWN);
		}

		gravity();
	}

	private void use(int cycle) {
		// Six steps, with step 5 repeating cell 4. Wait times come from Weapon, using the charged
		// table when axeCharged is set.
		int[] frameArray = {0, 1, 2, 3, 4, 4};
		int[] frameWait = Weapon.axeFrameWaitArray;

		if (this.axeCharged) {
			frameWait = Weapon.axeChargeFrameWaitArray;
		}

		frameY = frameArray[frameIndex];
		frameX = 10;

		// On the first charged step the offset is 13824 when chargeTimer is 2 or 3, and 14336 when
		// it is 0 or 1, so the sprite moves by 512 every two updates.
		if (this.axeCharged && this.frameIndex == 0) {
			if (this.chargeTimer >= 2) {
				this.displayOffsetX = 13824;
			} else {
				this.displayOffsetX = (14 * 1024);
			}
		} else {
			this.displayOffsetX = (14 * 1024);
		}


		if ((direction & LEFT_DIR) == 0) {
			frameX++;
		}

		// The second swing (USE2) uses the cell columns two to the right.
		if (cycle == 1) {
			frameX += 2;
		}

		if ((kh & GameApp.KEY_UP) != 0) {
			direction |= UP_DIR;
		}

		if ((kh & GameApp.KEY_DOWN) != 0) {
			direction |= DOWN_DIR;
		}

		weapon.use(cycle);

		frameTimer++;
		if (frameTimer > frameWait[frameIndex]) {
			frameTimer = 0;
			frameIndex++;
		}

		// Passing the last step ends the swing; setState() resets frameIndex to 0, so the checks
		// below see step 0.
		if (frameIndex > frameArray.length - 1) {
			setState(IDLE);
		} else if (frameIndex == 2 && frameTimer == 0) {
			int hitsLeft = 2;

			GameApp.soundPlayer.playSound(2);

			// Damage is looked up by weapon.attackLevel. An uncharged swing allows two hits; a
			// charged one allows as many as axeChargedHitsArray gives for chargeLevel.
			int damage = Weapon.axeAttackArray[weapon.attackLevel];

			if (axeCharged) {
				hitsLeft = Weapon.axeChargedHitsArray[weapon.chargeLevel];
			}

			// The box lasts 15 frames and sits 10240 toward the facing side, mirrored for left.
			if ((direction & LEFT_DIR) == 0) {
				EntityManager.addDbox(
						/*owner:*/ this,
						/*x:*/ xPos,
						/*y:*/ yPos,
						/*fLife:*/ 15,
						/*hLeft:*/ hitsLeft,
						/*dam:*/ damage,
						/*width:*/ 60,
						/*height:*/ 50,
						/*dir:*/ RIGHT_DIR,
						/*weight:*/ 3,
						/*ownOffsetX:*/ 10240,
						/*ownOffsetY:*/ (5 * 1024));
			} else {
				EntityManager.addDbox(
						/*owner:*/ this,
						/*x:*/ xPos,
						/*y:*/ yPos,
						/*fLife:*/ 15,
						/*hLeft:*/ hitsLeft,
						/*dam:*/ damage,
						/*width:*/ 60,
						/*height:*/ 50,
						/*dir:*/ LEFT_DIR,
						/*weight:*/ 3,
						/*ownOffsetX:*/ -10240,
						/*ownOffsetY:*/ (5 * 1024));
			}
		}

		// From step 4 the swing can be cancelled. A held direction wins over a USE press in the
		// same update, because after setState(WALKING) state no longer equals USE or USE2.
		if (frameIndex >= 4) {
			// turn
			if ((kh & GameApp.KEY_RIGHT) != 0) {
				direction |= RIGHT_DIR;
				direction &= ~LEFT_DIR;
				setState(WALKING);
			} else if ((kh & GameApp.KEY_LEFT) != 0) {
				direction |= LEFT_DIR;
				direction &= ~RIGHT_DIR;
				setState(WALKING);
			}

			// action cancel
			if ((kp & GameApp.KEY_USE) != 0) {
				// A charged swing can be chained only at step 5. Uncharged swings chain at step 4
				// or 5, alternating between USE and USE2.
				if (this.axeCharged == false || frameIndex != 4) {
					if (state == USE) {
						setState(USE2);
					} else if (state == USE2) {
						setState(USE);
					}
				}
			}
		}

		gravity();

		if ((collision & DOWN_COLL) != 0) {
			friction();
		}
	}

	private void investigate() {
		int[] frameArray = {0, 1, 2, 3};
		// Loops four cells of nine updates each; no transition out is made here.
		int[] frameWait = {8, 8, 8, 8};

		if (frameIndex > frameArray.length - 1) {
			frameIndex = 0;
		}

		frameY = frameArray[frameIndex];
		frameX = 8;

		if ((direction & LEFT_DIR) == 0) {
			frameX++;
		}

		frameTimer++;
		if (frameTimer > frameWait[frameIndex]) {
			frameTimer = 0;
			frameIndex++;
		}

		gravity();
		// friction() runs twice per update here, doubling whatever slowdown it applies.
		friction();
		friction();
	}

	private void idle() {
		// idle animation
		int[] frameArray = {0, 1, 2, 3, 0, 1, 4, 5};
		// Eight steps of nine updates each, because frameTimer must exceed 8.
		int[] frameWait = {8, 8, 8, 8, 8, 8, 8, 8};

		// Wraps the index the advance below pushed past the last step on the previous update.
		if (frameIndex > frameArray.length - 1) {
			frameIndex = 0;
		}

		frameY = frameArray[frameIndex];
		frameX = 0;

		if ((direction & LEFT_DIR) == 0) {
			frameX++;
		}

		frameTimer++;
		if (frameTimer > frameWait[frameIndex]) {
			frameTimer = 0;
			frameIndex++;
		}

		// action check
		if ((kh & GameApp.KEY_UP) != 0) {
			direction |= UP_DIR;
		} else if ((kh & GameApp.KEY_DOWN) != 0) {
			direction |= DOWN_DIR;

			// Down plus interact switches characters only when CAN_SWITCH_PLAYERS is set. The
			// effect appears midway between the two characters when a partner exists, else at this
			// player; its last argument is 0 when facing left and 1 otherwise.
			if ((kp & GameApp.KEY_INTERACT) != 0 && GameApp.scriptFlags.checkFlag(Flags.CAN_SWITCH_PLAYERS)) {
				this.setState(SWAP);

				GameApp.soundPlayer.playSound(40);

				int swapX, swapY;

				if (GameApp.partnerPc != null) {
					swapX = (xPos + GameApp.partnerPc.xPos) / 2;
					swapY = (yPos + GameApp.partnerPc.yPos) / 2;

					GameApp.partnerPc.hidePartner();
				} else {
					swapX = xPos;
					swapY = yPos;
				}

				if ((direction & LEFT_DIR) != 0) {
					GameApp.effectMan.addEffect(3, swapX, swapY, 0, 0, 0);
				} else {
					GameApp.effectMan.addEffect(3, swapX, swapY, 0, 0, 1);
				}

				// Returning skips the interact, walk, jump, gravity and axe checks for this
				// update.
				return;
			}
		}


		// Tests the pressed mask, so one press starts one event; walking() and running() test the
		// held mask instead.
		if ((kp & GameApp.KEY_INTERACT) != 0 && interactablePresent) {


			GameApp.scriptRunner.runEvent(interactableEntity.eventNumb);
			setState(INVESTIGATE);
		}

		// Left wins when both directions are held, because the right branch requires bit 1 to be
		// clear. A direction held while investigating starts no walk or turn.
		else if ((kh & GameApp.KEY_RIGHT) != 0 && (kh & GameApp.KEY_LEFT) == 0) {
			// Turning goes through setState(), so TURN starts with its timer at 0; starting to
			// walk is a direct assignment that keeps the idle counters.
			if ((direction & LEFT_DIR) != 0) {
				setState(TURN);
				frameTimer = 0;
			} else {
				state = WALKING;
			}

			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;
		} else if ((kh & GameApp.KEY_LEFT) != 0) {
			if ((direction & RIGHT_DIR) != 0) {
				setState(TURN);
				frameTimer = 0;
			} else {
				state = WALKING;
			}

			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		}

		// jump check
		if (airGraceTimer > 1) {
			if (yVel < 0) {
				state = AIRUP;
			} else {
				state = AIRDOWN;
			}
		} else if ((kp & GameApp.KEY_JUMP) != 0) {
			setState(JUMP);
		}

		gravity();

		// axe check
		if ((kp & GameApp.KEY_USE) != 0) {
			setState(USE);
		}

		friction();
		weapon.idle();
	}

	private void jump(boolean isRunning, boolean backdash) {
		// Pulls the position back by half the horizontal velocity, e.g. 500 for xVel 1000.
		xPos -= (xVel / 2);

		frameX = 6;
		frameY = 0;

		if ((direction & LEFT_DIR) == 0) {
			frameX++;
		}

		// A running jump keeps accelerating by RUN_ACCEL plus friction, e.g. 1800 + 290 = 2090,
		// which the cap below cuts back to 1950.
		if (isRunning) {
			// retain button accel.
			if ((kh & GameApp.KEY_RIGHT) != 0 && (kh & GameApp.KEY_LEFT) == 0) {
				if (xVel < MAX_RUN_SPEED) {
					xVel += RUN_ACCEL + friction;
				}
			} else if ((kh & GameApp.KEY_LEFT) != 0) {
				if (xVel > -MAX_RUN_SPEED) {
					xVel -= RUN_ACCEL + friction;
				}
			}
		}

		scrTimer++;

		if ((kh & GameApp.KEY_UP) != 0) {
			direction |= UP_DIR;
		}

		if ((kh & GameApp.KEY_DOWN) != 0) {
			direction |= DOWN_DIR;
		}

		// setState() leaves scrTimer at 0, so after the increment this holds on the first call and
		// JUMP, RUNJUMP and BACKJUMP each resolve in one update.
		if (scrTimer > 0) {
			if (backdash) {
				GameApp.soundPlayer.playSound(24);

				if ((direction & LEFT_DIR) != 0) {
					xVel = BACKDASH_SPEED;
				} else {
					xVel = -BACKDASH_SPEED;
				}

				setState(BACKDASH);
				scrTimer = 0;
			} else {
				GameApp.soundPlayer.playSound(10);

				if (Math.abs(xVel) > WALK_ACCEL + MAX_WALK_SPEED) {
					isRunning = true;
				} else {
					isRunning = false;
				}

				// cap horizontal speed
				if (xVel > MAX_RUN_SPEED) {
					xVel = MAX_RUN_SPEED;
				}

				if (xVel < -MAX_RUN_SPEED) {
					xVel = -MAX_RUN_SPEED;
				}

				yVel = -JUMP_SPEED;

				setState(AIRUP);

				scrTimer = 0;
			}
		}
	}

	private void air(boolean rising) {
		int[] frameWait = {6, 6, 6};

		frameTimer++;
		// Steps run 0, 1, 2 and then loop between 1 and 2. Falling adds 2 to the row, so rising
		// uses rows 0–2 and falling uses rows 2–4.
		if (frameIndex > 2) {
			frameIndex = 1;
		}

		frameY = frameIndex;
		if (!rising) {
			frameY += 2;
		}

		frameX = 6;

		if ((direction & LEFT_DIR) == 0) {
			frameX++;
		}

		if (frameTimer > frameWait[frameIndex]) {
			frameTimer = 0;
			frameIndex++;
		}

		// Air control adds 60 per update up to the walk cap, or up to the run cap while run is
		// held. Above the cap the speed is set to the cap, e.g. a 1950 running jump drops to 1112
		// on the first update right is held without run.
		if ((kh & GameApp.KEY_RIGHT) != 0 && (kh & GameApp.KEY_LEFT) == 0) {
			if ((kh & GameApp.KEY_RUN) == 0) {
				if (xVel < MAX_WALK_SPEED) {
					xVel += AIR_ACCEL;
				} else {
					xVel = MAX_WALK_SPEED;
				}
			} else {
				if (xVel < MAX_RUN_SPEED) {
					xVel += AIR_ACCEL;
				} else {
					xVel = MAX_RUN_SPEED;
				}
			}

			if ((direction & LEFT_DIR) != 0) {
				frameTimer = 0;
			}

			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;
		}

		else if ((kh & GameApp.KEY_LEFT) != 0) {
			if ((kh & GameApp.KEY_RUN) == 0) {
				if (xVel > -MAX_WALK_SPEED) {
					xVel -= AIR_ACCEL;
				} else {
					xVel = -MAX_WALK_SPEED;
				}
			} else {
				if (xVel > -MAX_RUN_SPEED) {
					xVel -= AIR_ACCEL;
				} else {
					xVel = -MAX_RUN_SPEED;
				}
			}

			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		}

		// jump check
		if (yVel < 0) {
			state = AIRUP;
		} else {
			state = AIRDOWN;
		}

		// Landing picks RUNNING above 1312 in either direction, else WALKING. The step sound plays
		// only if the vertical velocity recorded before the last move was at least 800.
		if ((collision & DOWN_COLL) != 0) {
			if (xVel < -1312 || xVel > 1312) {
				state = RUNNING;
			} else {
				state = WALKING;
			}

			if (this.yOldVel >= 800) {
				playStepSound();
			}

			frameTimer = 0;
		}

		if ((kh & GameApp.KEY_UP) != 0) {
			direction |= UP_DIR;
		}

		if ((kh & GameApp.KEY_DOWN) != 0) {
			direction |= DOWN_DIR;
		}

		// A USE press replaces the landing state chosen above in the same update.
		if ((kp & GameApp.KEY_USE) != 0) {
			setState(USE);
		}

		gravity();
		weapon.idle();
	}

	private void walking() {
		int[] frameArray = {0, 1, 2, 3};

		frameX = 2;

		// Four steps of eight updates each. The step sound plays when steps 0 and 2 begin, twice
		// per cycle.
		frameTimer++;
		if (frameTimer > 7) {
			frameTimer = 0;
			frameIndex++;
		}

		if (frameIndex > frameArray.length - 1) {
			frameIndex = 0;
		}

		if (frameIndex % 2 == 0 && frameTimer == 0) {
			playStepSound();
		}

		frameY = frameArray[frameIndex];

		if ((direction & LEFT_DIR) == 0) {
			frameX++;
		}

		if ((kh & GameApp.KEY_INTERACT) != 0 && interactablePresent) {
			GameApp.scriptRunner.runEvent(interactableEntity.eventNumb);
			setState(INVESTIGATE);
		}

		// Holding run starts RUNNING through setState(), but the direction, jump and use checks
		// below can still overwrite state in this update.
		if ((kh & GameApp.KEY_RUN) != 0) {
			this.setState(RUNNING);
		}

		// Adds WALK_ACCEL plus friction until the walk cap. At or above the cap the speed is set
		// to the cap, so entering from a run at 1950 drops straight to 1112.
		if ((kh & GameApp.KEY_RIGHT) != 0 && (kh & GameApp.KEY_LEFT) == 0) {
			if (xVel < MAX_WALK_SPEED) {
				xVel += WALK_ACCEL + friction;
			} else {
				xVel = MAX_WALK_SPEED;
			}

			if ((direction & LEFT_DIR) != 0) {
				setState(TURN);
				frameTimer = 0;
			}

			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;
		} else if ((kh & GameApp.KEY_LEFT) != 0 && (kh & GameApp.KEY_RIGHT) == 0) {
			if (xVel > -MAX_WALK_SPEED) {
				xVel -= WALK_ACCEL + friction;
			} else {
				xVel = -MAX_WALK_SPEED;
			}

			if ((direction & RIGHT_DIR) != 0) {
				setState(TURN);
				frameTimer = 0;
			}

			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		} else {
			// With no direction or both directions held, the state drops to IDLE directly and
			// keeps frameIndex for idle() to wrap.
			state = IDLE;
		}



		if ((kh & GameApp.KEY_UP) != 0) {
			direction |= UP_DIR;
		}

		else if ((kh & GameApp.KEY_DOWN) != 0) {
			direction |= DOWN_DIR;
		}

		// jump check
		if (airGraceTimer > 1) {
			if (yVel < 0) {
				state = AIRUP;
			} else {
				state = AIRDOWN;
			}
		} else if ((kp & GameApp.KEY_JUMP) != 0) {
			state = JUMP;
		}

		gravity();
		if ((kp & GameApp.KEY_USE) != 0) {
			setState(USE);
		}
		friction();
		weapon.idle();
	}

	private void animatedWalking() {
		int[] frameArray = {0, 1, 2, 3};

		frameX = 2;

		frameTimer++;
		if (frameTimer > 7) {
			frameTimer = 0;
			frameIndex++;
		}

		if (frameIndex > frameArray.length - 1) {
			frameIndex = 0;
		}

		if (frameIndex % 2 == 0 && frameTimer == 0) {
			playStepSound();
		}

		frameY = frameArray[frameIndex];

		if ((direction & LEFT_DIR) == 0) {
			frameX++;
		}

		// scripted walk in the facing direction
		if ((direction & RIGHT_DIR) != 0) {
			if (xVel < MAX_WALK_SPEED) {
				xVel += WALK_ACCEL + friction;
			}

			if ((direction & LEFT_DIR) != 0) {
				setState(TURN);
				frameTimer = 0;
			}
		} else {
			if (xVel > -MAX_WALK_SPEED) {
				xVel -= WALK_ACCEL + friction;
			}

			if ((direction & RIGHT_DIR) != 0) {
				setState(TURN);
				frameTimer = 0;
			}
		}

		// jump check
		if ((collision & DOWN_COLL) == 0) {
			if (yVel < 0) {
				state = AIRUP;
			} else {
				state = AIRDOWN;
			}
		} else {
			gravity();
		}

		friction();
		weapon.idle();
	}

	private void running() {
		int[] frameArray = {0, 1, 2, 3};

		frameX = 4;

		frameTimer++;
		// Four steps of seven updates each, with the step sound at steps 0 and 2.
		if (frameTimer > 6) {
			frameTimer = 0;
			frameIndex++;
		}

		if (frameIndex > frameArray.length - 1) {
			frameIndex = 0;
		}

		if (frameIndex % 2 == 0 && frameTimer == 0) {
			playStepSound();
		}

		frameY = frameArray[frameIndex];

		if ((direction & LEFT_DIR) == 0) {
			frameX++;
		}

		// Releasing run falls back to WALKING; later checks in this update may still change state.
		if ((kh & GameApp.KEY_RUN) == 0) {
			setState(WALKING);
		}

		if ((kh & GameApp.KEY_RIGHT) != 0 && (kh & GameApp.KEY_LEFT) == 0) {
			if (xVel < MAX_RUN_SPEED) {
				xVel += RUN_ACCEL + friction;
			}

			if ((direction & LEFT_DIR) != 0) {
				this.setState(TURN);
				frameTimer = 0;
			}

			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;
		} else if ((kh & GameApp.KEY_LEFT) != 0) {
			if (xVel > -MAX_RUN_SPEED) {
				xVel -= RUN_ACCEL + friction;
			}

			if ((direction & RIGHT_DIR) != 0) {
				this.setState(TURN);
				frameTimer = 0;
			}

			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		} else {
			state = IDLE;
		}

		if ((kh & GameApp.KEY_UP) != 0) {
			direction |= UP_DIR;
		}

		else if ((kh & GameApp.KEY_DOWN) != 0) {
			direction |= DOWN_DIR;
		}

		if ((kh & GameApp.KEY_INTERACT) != 0 && interactablePresent) {
			GameApp.scriptRunner.runEvent(interactableEntity.eventNumb);
			setState(INVESTIGATE);
		}

		// jump check
		if (airGraceTimer > 1) {
			// With LEVITATION_BOOTS in equipFlags, a jump press still starts RUNJUMP after the
			// grace window, even in mid-air, because the counter keeps rising while there is no
			// ground contact.
			if ((equipFlags & LEVITATION_BOOTS) != 0) {
				if (yVel < 0) {
					state = AIRUP;
				} else {
					state = AIRDOWN;
				}

				if ((kp & GameApp.KEY_JUMP) != 0) {
					state = RUNJUMP;
				}
			} else {
				if (yVel < 0) {
					state = AIRUP;
				} else {
					state = AIRDOWN;
				}
			}
		} else if ((kp & GameApp.KEY_JUMP) != 0) {
			state = RUNJUMP;
		}

		gravity();

		if ((kp & GameApp.KEY_USE) != 0) {
			setState(USE);
		}

		friction();
		weapon.idle();
	}

	private void animatedRunning() {
		int[] frameArray = {0, 1, 2, 3};

		frameX = 4;

		frameTimer++;
		if (frameTimer > 6) {
			frameTimer = 0;
			frameIndex++;
		}

		if (frameIndex > frameArray.length - 1) {
			frameIndex = 0;
		}

		if (frameIndex % 2 == 0 && frameTimer == 0) {
			playStepSound();
		}

		frameY = frameArray[frameIndex];

		if ((direction & LEFT_DIR) == 0) {
			frameX++;
		}

		// Runs toward the facing side without reading keys, adding RUN_ACCEL plus friction up to
		// 1950; no transition out is made here.
		if ((direction & LEFT_DIR) == 0) {
			if (xVel < MAX_RUN_SPEED) {
				xVel += RUN_ACCEL + friction;
			}

			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;
		} else {
			if (xVel > -MAX_RUN_SPEED) {
				xVel -= RUN_ACCEL + friction;
			}

			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		}

		gravity();

		friction();
		weapon.idle();
	}

	private void turn() {
		if ((kh & GameApp.KEY_RIGHT) != 0 && (kh & GameApp.KEY_LEFT) == 0) {
			if (xVel < MAX_WALK_SPEED) {
				xVel += WALK_ACCEL + friction;
			}

			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;
		} else if ((kh & GameApp.KEY_LEFT) != 0) {
			if (xVel > -MAX_WALK_SPEED) {
				xVel -= WALK_ACCEL + friction;
			}

			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		}

		if ((kh & GameApp.KEY_UP) != 0) {
			direction |= UP_DIR;
		}

		if ((kh & GameApp.KEY_DOWN) != 0) {
			direction |= DOWN_DIR;
		}

		// A grounded jump press selects JUMP, but the timeout below can overwrite it on the same
		// update.
		if ((this.collision & DOWN_COLL) != 0 && (kp & GameApp.KEY_JUMP) != 0) {
			state = JUMP;
		}

		frameX = 6;
		frameY = 5;

		frameTimer++;
		// On the sixth update the turn ends: IDLE if no direction is held, WALKING otherwise, or
		// an air state when off the ground.
		if (frameTimer > 5) {
			if ((kh & GameApp.KEY_RIGHT) == 0 && (kh & GameApp.KEY_LEFT) == 0) {
				state = IDLE;
			} else {
				state = WALKING;
			}

			if ((collision & DOWN_COLL) == 0) {
				if (yVel < 0) {
					state = AIRUP;
				} else {
					state = AIRDOWN;
				}
			}
		}

		gravity();

		if ((collision & DOWN_COLL) != 0) {
			friction();
		}

		if ((kp & GameApp.KEY_USE) != 0) {
			setState(USE);
		}
	}

	private void sit() {
		// Lowers the drawing offset from 23552 to 16896; setState() restores it on the next
		// change.
		displayOffsetY = 16896;

		frameX = 12;
		frameY = 5;

		if ((direction & LEFT_DIR) == 0) {
			frameX++;
		}

		gravity();
		friction();
	}

	private void swap() {
		frameTimer++;
		// After three updates the other character takes this one's position, velocity, facing and
		// invincibility, and becomes GameApp.pc and the camera target. This instance stays in
		// SWAP, which draw() does not render.
		if (frameTimer > 2) {
			GameApp.risaPc.xPos = this.xPos;
			GameApp.risaPc.yPos = this.yPos;
			GameApp.risaPc.xVel = this.xVel;
			GameApp.risaPc.yVel = this.yVel;
			GameApp.risaPc.direction = this.direction;
			GameApp.risaPc.invincibilityTimer = this.invincibilityTimer;
			GameApp.risaPc.setState(IDLE);

			GameApp.pc = GameApp.risaPc;
			GameApp.gMan.setCameraTarget(GameApp.pc);

			if (GameApp.partnerPc != null) {
				GameApp.partnerPc.ripPartner();
			}

			if (this.exclamationMark != null) {
				exclamationMark.hide();
			}
		}
	}

	@Override
	public void draw(Graphics2D g) {
		// blink
		if (((invincibilityTimer % 5) != 2) && state != SWAP) {
			GameApp.gMan.camBlit(GraphicsManager.BMP_RIP, frameRect, rendX - displayOffsetX, rendY - displayOffsetY, g);

			if (GameApp.currentMap.isMirror()) {
				int numOfMirrors = GameApp.currentMap.getNumOfMirrors();

				for (int i = 0; i < numOfMirrors; i++) {
					if (GameApp.currentMap.isReflected(rendX - displayOffsetX, rendY - displayOffsetY, frameRect, i)) {
						int reflectY = GameApp.currentMap.getMirror(i).y;
						// Mirrors the drawn y about the mirror's y, using half the cell height
						// times 1024 minus the normal offset, e.g. 72 * 512 - 23552 = 13312 while
						// standing.
						int reflectDispY = frameRect.height * 512 - displayOffsetY;

						GameApp.gMan.reflectCamBlit(GraphicsManager.BMP_RIP, frameRect, rendX - displayOffsetX, reflectY * 2 - rendY - reflectDispY, g, i);
					}
				}
			}

			// Draw Weapon
			if (state == USE || state == USE2 || state == GUARD) {
				weapon.draw(g);
			}
		}
	}
}
