package local.rip.engine;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import local.rip.effect.Effect005ExclamationMark;

/*
	RisaPC.java
	======================================================================
	Risa's Player Class
*/

public class RisaPC extends Player
{
	
	// CONSTANTS:=======================================================
	
	// walking & air controls
	private static final int MAX_WALK_SPEED	= 1064;
	private static final int WALK_ACCEL	= 100;
	private static final int AIR_ACCEL	= 60;
	
	// running
	private static final int MAX_RUN_SPEED	= 1950;
	private static final int RUN_ACCEL = 100;
	
	// jumping
	public static final int JUMP_SPEED	= 3000; // a little less for running
	private static final int BACKDASH_SPEED	= 2300;

	

	// PRIVATE VARS:=======================================================
	
	// charging attack stuff
	private int chargeTimer = 0;
	
	// air grace
	private int airGraceTimer = 0;
	
	// axe'd
	private boolean axeCharged = false;
	
	
	
	// GENERAL GAME METHODS:================================================
	
	// constructor
	RisaPC()
	{
		// general player entity stuff
		currentHP = 5;
		maxHP = 10;
		xPos = 0; 
		yPos = 0; 
		xVel = 0;
		yVel = 0;
		friction = 90;
		gravity = 170;
		state = IDLE;
		collision = 0;
		frameX = 0;
		frameY = 0;
		frameTimer = 0;
		scrTimer = 0;
		displayOffsetX = 54*256;
		displayOffsetY = 68*256;
		direction = RIGHT_DIR;
			
		frameRect = new Rectangle(0, 0, 54, 60);
			
		// player-specific stuff
		hitRect = new Rectangle(-5, -24, 10, 50);
		weight = 0;
		
		weapon = new Weapon(Weapon.KNIFE, this);	
	}
	
	@Override
	public void update()
	{
		// cycle the charge timer
		chargeTimer++;
		// chargeTimer cycles through 0..3, wrapping every four updates.
		if(chargeTimer > 3)
			chargeTimer = 0;

		//add player's movement to current dBox movement
		if (dBox != null) {
			// xOld and yOld were saved just before movement() at the end of the previous update.
			// The dBox therefore gets the displacement from that movement and tile collision.
			dBox.moveRelative(xPos - xOld, yPos - yOld);
		}
		
		// get master input from GameApp (if not in cutscene, etc.)
		if((GameApp.gameState & GameApp.CAN_MOVE_PLAYER) != 0)
		{
			// Without the gameState 1 bit, both key words are zero. Every state handler then sees
			// no input, and only physics and timers run.
			kp = GameApp.getKeyPress();
			kh = GameApp.getKeyHeld();
		}
		else
		{
			kp = 0;
			kh = 0;
		}
		
		// run event 1900 on this key press
		if((kp & GameApp.KEY_MENU) != 0
			&& (GameApp.gameState & (GameApp.SCRIPT_RUNNING | GameApp.INVENTORY_MENU)) == 0)
			GameApp.scriptRunner.runEvent(1900);
			
			

		// clear direction flags
		direction &= ~UP_DIR;
		// Bits 2 and 8 hold only while their keys are held this frame, and the state handlers set
		// them again from kh. Bits 1 and 4 are the facing and persist.
		direction &= ~DOWN_DIR;
		
		// show interactable reaction
		if(interactablePresent && !GameApp.isScriptRunning())
		{
			// The mark is created once and then only shown or hidden.
			if(exclamationMark == null)
			{
				exclamationMark = new Effect005ExclamationMark(5,0,0,0,0,0);
				GameApp.effectMan.addEffect(exclamationMark);
				exclamationMark.setParent(this);
			}
			else
				exclamationMark.show();		
		}
		else if(exclamationMark != null)
			exclamationMark.hide();
		
		switch(state)
		{
			case IDLE:
				idle();
				break;
			case WALKING:
				walking();
				break;
			case AIRUP:
				air(true);
				break;
			case AIRDOWN:
				air(false);
				break;
			case JUMP:
				jump(false, false);
				break;
			case RUNNING:
				running();
				break;
			case TURN:
				turn();
				break;
			case RUNJUMP:
				jump(true, false);
				break;
			case USE:
				use(0);
				break;
			case USE_UP:
				use(UP_DIR);
				break;
			case USE_DOWN:
				use(DOWN_DIR);
				break;
			case HURT:
				hurt();
				break;
			case CORPSE:
				corpse();
				break;
			case INVESTIGATE:
				investigate();
				break;
			case BACKJUMP:
				jump(false, true);
				break;
			case BACKDASH:
				backdash();
				break;
			case SIT:
				sit();
				break;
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
		}
	
		// is player in the air?
		if((collision & DOWN_COLL) == 0)
			airGraceTimer++;
		else
			airGraceTimer = 0;
		
		// player is invincible? count down then
		if(invincibilityTimer > 0)
			invincibilityTimer--;
	
		// set up frame rects
		frameRect.x = frameX * frameRect.width;
		frameRect.y = frameY * frameRect.height;
		
		// shorten up movement parameters;
		if(xVel > 4000)
			xVel = 4000;
		if(xVel < -4000)
			xVel = -4000;
		if(yVel > 4000)
			yVel = 4000;
		if(yVel < -4000)
			yVel = -4000;
		
		// These are saved after the velocity clamp and before movement(). Next frame's dBox delta
		// and air()'s landing check on yOldVel both use this frame's clamped motion.
		xOld = xPos;
		yOld = yPos;
		xOldVel = xVel;
		yOldVel = yVel;	
		
		// apply movement and run tile collision
		movement();
		tileCollision(5);

	}
	
	@Override
	public void setState(int newState)
	{
		// This runs before the early returns, so sit's lowered offset is undone even when the
		// state change is refused.
		displayOffsetY = 68*256;
		
		// Once the corpse state (16) is set, it is final through this method. Every later call
		// only resets displayOffsetY.
		if(state == CORPSE)
			return;
			
		if(newState == USE && weapon.type == Weapon.NO_WEAP)
			return;
			
		// setState is the only path that resets frameTimer, frameIndex, scrTimer and axeCharged.
		// Handlers that assign state directly keep the old counters, which is why idle,
		// investigate and air wrap frameIndex before indexing their tables.
		state = newState;
		frameTimer = 0;
		frameIndex = 0;	
		scrTimer = 0;
		axeCharged = false;
	}
	
	private void corpse()
	{
		// stanky!
		frameX = 8;
		frameY = 5;
		// Sprite columns come in pairs: the even column for facing bit 1, the next one otherwise.
		if((direction & LEFT_DIR) == 0)
			frameX++;
			
		friction();
		gravity();
	}
	
	private void hurt()
	{
		// show hurt graphic
		frameX = 8;
		frameY = 4;
		if((direction & LEFT_DIR) == 0)
			frameX++;
			
			
		// done hurting? back to idle
		if((collision & DOWN_COLL) != 0)
		{
			// Hurt ends on the ground. With no HP left, facing bits 1 and 4 swap and the corpse
			// state is taken. In the air, hurt ends early once invincibility runs out and HP
			// remain.
			if(currentHP <= 0)
			{
				setState(CORPSE);
				// knock out accordingly
				if((direction & LEFT_DIR) == 0)
				{
					direction |= LEFT_DIR;
					direction &= ~RIGHT_DIR;
				}
				else
				{
					direction |= RIGHT_DIR;
					direction &= ~LEFT_DIR;
				}					
			}
			else
				setState(IDLE);
		}
		else
			if(invincibilityTimer <= 0 && currentHP > 0)
				setState(IDLE);
			
			
		gravity();
	}
	
	private void backdash()
	{
		// frame animation
		int[] frameAnim = new int[]{0, 1, 2, 1, 2};
		
		// max out the graphic
		frameX = 14;
		frameY = frameAnim[frameIndex];
		if((direction & LEFT_DIR) == 0)
			frameX++;
		
		// counter
		frameTimer++;
		// There are five steps of five frames each, so the backdash lasts 25 frames unless the
		// ground is lost, which switches to falling.
		if(frameTimer > 4)
		{	
			frameIndex++;
			frameTimer = 0;
			
			// end animation
			if(frameIndex > 4)
				setState(IDLE);
		}
		
		// change directions as necessary
		if((kh & GameApp.KEY_UP) != 0)
			direction |= UP_DIR;
			
		if((kh & GameApp.KEY_DOWN) != 0)
			direction |= DOWN_DIR;
		
		// finish moving and stop at end of lateral velocity
		if((collision & DOWN_COLL) != 0)
			friction();
		else
			setState(AIRDOWN);
		gravity();
	}
	
	private void use(int useDirection)
	{	
		// frame animation
		int[] charFrameAnim = new int[]{0, 1, 2, 2, 2};
		int[] frameWait = new int[]{3, 3, 3, 4, 6};
	
		
		// calculate frames for animation (risa)
		frameY = charFrameAnim[frameIndex];
		frameX = 10;
		if((direction & LEFT_DIR) == 0)
			frameX++;
		
		if(useDirection == UP_DIR)
			frameY += 3;
		else if(useDirection == DOWN_DIR)
			frameX += 2;
		
		// change directions as necessary
		if((kh & GameApp.KEY_UP) != 0)
			direction |= UP_DIR;
			
		if((kh & GameApp.KEY_DOWN) != 0)
			direction |= DOWN_DIR;
				
		// wreck some shit!
		weapon.use(useDirection);

		// animation stuff (kill me) 
		frameTimer++;
		// Each step lasts its wait plus one frame, so a full swing is 4+4+4+5+7 = 24 frames. The
		// end check follows the advance directly, so index 5 never reaches the tables.
		if(frameTimer > frameWait[frameIndex])
		{
			frameTimer = 0;
			frameIndex++;
		}
			
		
		// end animation
		if(frameIndex > 4)
			setState(IDLE);
		else if(frameIndex == 1 && frameTimer == 0)
		{
			// insert effect of knife
			GameApp.soundPlayer.playSound(32);
			// frameIndex is 1 with frameTimer 0 only on the frame it advances, so the sound and
			// knife entity come once per swing. knifeDir keeps the attack direction bits (0, 2 or
			// 8) and adds facing bit 1 or 4.
			int knifeDir = useDirection;
			if((direction & LEFT_DIR) != 0)
				knifeDir |= LEFT_DIR;
			else
				knifeDir |= RIGHT_DIR;
			
			GameApp.entMan.addEntity(17, xPos, yPos + 80*32, 0, 0, 0, 0, knifeDir, 0);
		}	
		else if(frameIndex >= 3)
		{
			// From step 3 on, a new attack press restarts the swing. Direction 8 is taken only in
			// the air; on the ground it falls back to state 8.
			if((kp & GameApp.KEY_USE) != 0)
			{
				if((kh & GameApp.KEY_UP) != 0)
					setState(USE_UP);
				else if((kh & GameApp.KEY_DOWN) != 0 && (collision & DOWN_COLL) == 0)
					setState(USE_DOWN);
				else
					setState(USE);
			}
		}
		if(frameIndex == 4)
		{
			// change directions as necessary
			if((kh & GameApp.KEY_RIGHT) != 0)
			{
				direction |= RIGHT_DIR;
				direction &= ~LEFT_DIR;
				setState(WALKING);
			}
			else if((kh & GameApp.KEY_LEFT) != 0)
			{
				direction |= LEFT_DIR;
				direction &= ~RIGHT_DIR;
				setState(WALKING);
			}

		}

		gravity();		
		if((collision & DOWN_COLL) != 0)
			friction();		
	}	

	private void investigate()
	{
		// handle frame animation
		int[] charFrameAnim = new int[]{0, 1, 2, 3};
		int[] frameWait = new int[]{8, 8, 8, 8};
		
		// This loops four poses of nine frames each, and nothing here leaves the state.
		if(frameIndex > 3)
			frameIndex = 0;
		frameY = charFrameAnim[frameIndex];
		
		frameX = 8;
		if((direction & LEFT_DIR) == 0)
			frameX++;
		
		frameTimer++;
		if(frameTimer > frameWait[frameIndex])
		{
			frameTimer = 0;
			frameIndex++;

		}
		
		gravity();
		friction();
		friction();
	}
	
	private void idle()
	{
		// handle frame animation
		int[] charFrameAnim = new int[]{0, 1, 2, 3, 0, 1, 4, 5};
		int[] frameWait = new int[]{8, 8, 8, 8, 8, 8, 8, 8};
		
		if(frameIndex > 7)
			frameIndex = 0;
		frameY = charFrameAnim[frameIndex];
		
		frameX = 0;
		if((direction & LEFT_DIR) == 0)
			frameX++;
		
		frameTimer++;
		if(frameTimer > frameWait[frameIndex])
		{
			frameTimer = 0;
			frameIndex++;

		}
		
		// change directions as necessary;
		if((kh & GameApp.KEY_UP) != 0)
		{
			direction |= UP_DIR;
		}
		else if((kh & GameApp.KEY_DOWN) != 0)
		{	
			direction |= DOWN_DIR;
			if((kp & GameApp.KEY_INTERACT) != 0)
			{
				setState(SWAP);
				GameApp.soundPlayer.playSound(40);
				
				//swapping partner into risa's world
				int xSwap, ySwap;
				if(GameApp.partnerPc != null) {
					// With a partner present, the swap effect is placed halfway between both
					// players.
					xSwap = (this.xPos + GameApp.partnerPc.xPos) / 2;
					ySwap = (this.yPos + GameApp.partnerPc.yPos) / 2;
					GameApp.partnerPc.hidePartner();
				}
				else {
					xSwap = this.xPos;
					ySwap = this.yPos;
				}
				
				if((direction & LEFT_DIR) != 0)
					GameApp.effectMan.addEffect(3, xSwap, ySwap, 0, 0, 0);
				else
					GameApp.effectMan.addEffect(3, xSwap, ySwap, 0, 0, 1);
				
				
				// This returns so that no walk, jump or attack check can overwrite the swap state
				// in the same frame.
				return;
			}
		}
		
		// A direction held in the same frame starts no walk or turn. A jump or attack input in the
		// same frame replaces the investigate state just set.
		if((kp & GameApp.KEY_INTERACT) != 0 && interactablePresent)
		{
			GameApp.scriptRunner.runEvent(interactableEntity.eventNumb);
			setState(INVESTIGATE);
		}	
		
		else if((kh & GameApp.KEY_RIGHT) != 0 && (kh & GameApp.KEY_LEFT) == 0)
		{
			if((direction & LEFT_DIR) != 0)
			{
				setState(TURN);
				frameTimer = 0;
			}
			else
				state = WALKING;
			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;
		}
		else if((kh & GameApp.KEY_LEFT) != 0)
		{
			if((direction & RIGHT_DIR) != 0)
			{
				setState(TURN);
				frameTimer = 0;
			}
			else
				state = WALKING;
			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		}
		
		// airGraceTimer counts updates without ground contact, so a single frame off the ground
		// does not yet switch to the air states. A jump press is taken only while it is 1 or less.
		if(airGraceTimer > 1)
		{
			if(yVel < 0)
				state = AIRUP;
			else
				state = AIRDOWN;
		}
		else if((kp & GameApp.KEY_JUMP) != 0)
			setState(JUMP);
			
		if((kp & GameApp.KEY_USE) != 0)
		{
			if((kh & GameApp.KEY_UP) != 0)
				setState(USE_UP);
			else
				setState(USE);
		}
	
		gravity();
		friction();
		
		weapon.idle();
	}
	
	private void jump(boolean isRunning, boolean isBackdash)
	{
		// positioning
		xPos -= xVel / 2;
	
		// handle frame
		frameX = 6;
		frameY = 0;
		if((direction & LEFT_DIR) == 0)
			frameX++;
		
		// extra steering for this max jump 
		if(isRunning)
		{
			if((kh & GameApp.KEY_RIGHT) != 0 && (kh & GameApp.KEY_LEFT) == 0)
			{
				if(xVel < MAX_RUN_SPEED)
					xVel += RUN_ACCEL + friction;
			}
			else if((kh & GameApp.KEY_LEFT) != 0)
			{
				if(xVel > -MAX_RUN_SPEED)
					xVel -= RUN_ACCEL + friction;
			}
		}
		
		// animation frame stuff
		scrTimer++;
		
		// change directions as necessary
		if((kh & GameApp.KEY_UP) != 0)
			direction |= UP_DIR;
			
		if((kh & GameApp.KEY_DOWN) != 0)
			direction |= DOWN_DIR;
			
		if(scrTimer > 2)
		{
			if(isBackdash)
			{
				GameApp.soundPlayer.playSound(24); //backdash sound
				// Facing bit 1 gives positive xVel, while holding key 1 lowers xVel elsewhere. The
				// backdash therefore moves away from the facing.
				if((direction & LEFT_DIR) != 0)
					xVel = BACKDASH_SPEED;
				else
					xVel = -BACKDASH_SPEED;
				setState(BACKDASH);
				scrTimer = 0;
				return;
			}
			
			
			GameApp.soundPlayer.playSound(10); //jump sound
		
			// were we running?
			if(Math.abs(xVel) > WALK_ACCEL + MAX_WALK_SPEED)
				isRunning = true;
			else
				isRunning = false;
			
			
			
			// The running test is |xVel| > WALK_ACCEL + MAX_WALK_SPEED = 1164, so a walk at its
			// cap of 1064 jumps as a walk. A running jump keeps more speed but rises at 2500
			// instead of 3000.
			if(!isRunning)
			{
				// contain speeds
				if(xVel > MAX_WALK_SPEED)
					xVel = MAX_WALK_SPEED;
				if(xVel < -MAX_WALK_SPEED)
					xVel = -MAX_WALK_SPEED;
					
				// apply "super" speed
				yVel = -JUMP_SPEED;
			}
			else
			{
				// contain speeds
				if(xVel > MAX_RUN_SPEED)
					xVel = MAX_RUN_SPEED;
				if(xVel < -MAX_RUN_SPEED)
					xVel = -MAX_RUN_SPEED;
					
				// apply running speed
				yVel = -2500;	
			}					
			
			setState(AIRUP);
			// scrTimer changes only in jump and in setState, and every exit from jump zeroes it. A
			// direct state = 4 or 7 therefore still starts the three-frame windup at 0.
			scrTimer = 0;
		}

	}
	
	private void air(boolean goingUp)
	{
		// handle some animation
		int[] frameWait;
		
		// set up animation frames
		frameWait = new int[] {6, 6, 6};
		
		// animate!
		frameTimer++;
		// This wraps to 1, not 0, so step 0 shows only once on entering the air and then steps 1
		// and 2 loop.
		if(frameIndex > 2)
			frameIndex = 1;
		
		// calculate frames for animation (risa)
		frameY = frameIndex;
		if(!goingUp)
			frameY += 2;

		frameX = 6;
		if((direction & LEFT_DIR) == 0)
			frameX++;
			
		if(frameTimer > frameWait[frameIndex])
		{
			frameTimer = 0;
			frameIndex++;
		}
		
		// very loose air steering 
		if((kh & GameApp.KEY_RIGHT) != 0 && (kh & GameApp.KEY_LEFT) == 0)
		{
			if(xVel < MAX_WALK_SPEED)
				xVel += AIR_ACCEL;
				
			if((direction & LEFT_DIR) != 0)
				frameTimer = 0;
			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;
		}
		else if((kh & GameApp.KEY_LEFT) != 0)
		{
			if(xVel > -MAX_WALK_SPEED)
				xVel -= AIR_ACCEL;
				
			if((direction & RIGHT_DIR) != 0)
				frameTimer = 0;
			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		}
		
		// state checking
		if(yVel < 0)
			state = AIRUP;
		else
			state = AIRDOWN;
			
		if((collision & DOWN_COLL) != 0)
		{
			// 1264 is above MAX_WALK_SPEED (1064), so only landings faster than a walk resume
			// running. yOldVel is the speed from before the landing frame's movement, so only
			// landings at 800 or more play a step.
			if(xVel < -1264 || xVel > 1264)
				state = RUNNING;
			else
				state = WALKING;
				
			// play step sound
			if(yOldVel >= 800)
				playStepSound();
				
			frameTimer = 0;
		}
		
	
		// change directions as necessary
		if((kh & GameApp.KEY_UP) != 0)
			direction |= UP_DIR;
			
		if((kh & GameApp.KEY_DOWN) != 0)
			direction |= DOWN_DIR;
		
		// wreck some jAPAN!
		if((kp & GameApp.KEY_USE) != 0)
		{
			// The attack check comes last, so it overrides the landing state set above.
			if((kh & GameApp.KEY_UP) != 0)
				setState(USE_UP);
			else if((kh & GameApp.KEY_DOWN) != 0)
				setState(USE_DOWN);			
			else
				setState(USE);
		}
		
		gravity();
		weapon.idle();
	}
	
	private void walking()
	{
		// handle frame animation
		int[] charFrameAnim = new int[] { 0, 1, 2, 3 };
		frameX = 2;
		
		frameTimer++;
		if(frameTimer > 7)
		{
			frameTimer = 0;
			frameIndex++;
		}	
		if(frameIndex > 3)
			frameIndex = 0;

		// Steps sound on frameIndex 0 and 2, twice per four-step cycle, and only on the frame the
		// index advances.
		if(frameIndex % 2 == 0 && frameTimer == 0)
			playStepSound();
		
		frameY = charFrameAnim[frameIndex];
		
		if((direction & LEFT_DIR) == 0)
			frameX++;
		
		// interact key held, check for interactable
		if((kh & GameApp.KEY_INTERACT) != 0 && interactablePresent)
		{
			GameApp.scriptRunner.runEvent(interactableEntity.eventNumb);
			setState(INVESTIGATE);
		}
			
		// get ready to run!
		if((kh & GameApp.KEY_RUN) != 0)
			setState(RUNNING);
			
		// player may want to accelerate or turn
		if((kh & GameApp.KEY_RIGHT) != 0 && (kh & GameApp.KEY_LEFT) == 0)
		{
			if(xVel < MAX_WALK_SPEED)
				xVel += WALK_ACCEL + friction;
			else
				xVel = MAX_WALK_SPEED;
				
			if((direction & LEFT_DIR) != 0)
			{
				setState(TURN);
				frameTimer = 0;
			}
			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;
		}
		else if((kh & GameApp.KEY_LEFT) != 0 && (kh & GameApp.KEY_RIGHT) == 0)
		{
			if(xVel > -MAX_WALK_SPEED)
				xVel -= WALK_ACCEL + friction;
			else
				xVel = -MAX_WALK_SPEED;
				
			if((direction & RIGHT_DIR) != 0)
			{
				setState(TURN);
				frameTimer = 0;
			}
			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		}
		//if left and right are pressed, halt, else set direction to idle to avoid glitches
		else {
			// With both directions held or neither, walking drops straight to idle without
			// resetting counters.
			state = IDLE;
		}
		
		// change directions as necessary
		if((kh & GameApp.KEY_UP) != 0)
			direction |= UP_DIR;
			
		else if((kh & GameApp.KEY_DOWN) != 0)
			direction |= DOWN_DIR;
		
		// check if gravity still applied
		if(airGraceTimer > 1)
		{
			if(yVel < 0)
				state = AIRUP;
			else
				state = AIRDOWN;
		}
		else if((kp & GameApp.KEY_JUMP) != 0)
			state = JUMP;

		gravity();
		
		// T-t-t-t-t-triple!!
		if((kp & GameApp.KEY_USE) != 0)
		{
			if((kh & GameApp.KEY_UP) != 0)
				setState(USE_UP);
			else
				setState(USE);
		}
			
		friction();
		
		weapon.idle();	
	}
	
	private void animatedWalking()
	{
		// handle frame animation
		int[] charFrameAnim = new int[] { 0, 1, 2, 3 };
		frameX = 2;
		
		frameTimer++;
		if(frameTimer > 7)
		{
			frameTimer = 0;
			frameIndex++;
		}	
		if(frameIndex > 3)
			frameIndex = 0;
			
		if(frameIndex % 2 == 0 && frameTimer == 0)
			playStepSound();
		
		frameY = charFrameAnim[frameIndex];
		
		if((direction & LEFT_DIR) == 0)
			frameX++;
		
		// player may want to accelerate or turn
		if((direction & RIGHT_DIR) != 0)
		{
			if(xVel < MAX_WALK_SPEED)
				xVel += WALK_ACCEL + friction;
				
			if((direction & LEFT_DIR) != 0)
			{
				setState(TURN);
				frameTimer = 0;
			}
		}
		else
		{
			if(xVel > -MAX_WALK_SPEED)
				xVel -= WALK_ACCEL + friction;
				
			if((direction & RIGHT_DIR) != 0)
			{
				setState(TURN);
				frameTimer = 0;
			}
		}
		
		// check if gravity still applied
		if((collision & DOWN_COLL) == 0)
		{
			if(yVel < 0)
				state = AIRUP;
			else
				state = AIRDOWN;
		}
		else
			gravity();
		friction();
	
		weapon.idle();	
	}
	
	private void running()
	{
		// handle frame animation
		int[] charFrameAnim = new int[] { 0, 1, 2, 3 };
		frameX = 4;
		
		frameTimer++;
		if(frameTimer > 6)
		{
			frameTimer = 0;
			frameIndex++;
		}	
		if(frameIndex > 3)
			frameIndex = 0;

		if(frameIndex % 2 == 0 && frameTimer == 0)
			playStepSound();
			
		frameY = charFrameAnim[frameIndex];
		
		if((direction & LEFT_DIR) == 0)
			frameX++;
		
		// if not still holding run button...
		if((kh & GameApp.KEY_RUN) == 0)
			setState(WALKING);
		
		// player may want to accelerate or turn
		if((kh & GameApp.KEY_RIGHT) != 0 && (kh & GameApp.KEY_LEFT) == 0)
		{
			if(xVel < MAX_RUN_SPEED)
				xVel += RUN_ACCEL + friction;
				
			if((direction & LEFT_DIR) != 0)
			{
				setState(TURN);
				frameTimer = 0;
			}
			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;
		}
		else if((kh & GameApp.KEY_LEFT) != 0)
		{
			if(xVel > -MAX_RUN_SPEED)
				xVel -= RUN_ACCEL + friction;
				
			if((direction & RIGHT_DIR) != 0)
			{
				setState(TURN);
				frameTimer = 0;
			}
			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		}
		else
		{
			state = IDLE;
		}
		
		// change directions as necessary
		if((kh & GameApp.KEY_UP) != 0)
			direction |= UP_DIR;
			
		else if((kh & GameApp.KEY_DOWN) != 0)
			direction |= DOWN_DIR;

		if((kh & GameApp.KEY_INTERACT) != 0 && interactablePresent)
		{
			GameApp.scriptRunner.runEvent(interactableEntity.eventNumb);
			setState(INVESTIGATE);
		}

		// double jump?
		if(airGraceTimer > 1)
		{
			// double jump check!
			if((equipFlags & LEVITATION_BOOTS) != 0)
			{
				if(yVel < 0)
					state = AIRUP;
				else
					state = AIRDOWN;
					
				// With equipFlags bit 4, a jump press while airborne starts the running-jump state
				// 7, which sets jump speed again in mid-air.
				if((kp & GameApp.KEY_JUMP) != 0)
					state = RUNJUMP;	
			}
			else
			{
				if(yVel < 0)
					state = AIRUP;
				else
					state = AIRDOWN;
			}
		}
		else if((kp & GameApp.KEY_JUMP) != 0)
			state = RUNJUMP;
			
		// very quick check for gravity
		gravity();
		
		// T-t-t-t-t-triple!!
		if((kp & GameApp.KEY_USE) != 0)
		{
			if((kh & GameApp.KEY_UP) != 0)
				setState(USE_UP);
			else
				setState(USE);
		}
		friction();	
		weapon.idle();
	}
	
	private void animatedRunning()
	{
		// handle frame animation
		int[] charFrameAnim = new int[] { 0, 1, 2, 3 };
		frameX = 4;
		
		frameTimer++;
		if(frameTimer > 6)
		{
			frameTimer = 0;
			frameIndex++;
		}	
		if(frameIndex > 3)
			frameIndex = 0;
		
		if(frameIndex % 2 == 0 && frameTimer == 0)
			playStepSound();
			
		frameY = charFrameAnim[frameIndex];
		
		if((direction & LEFT_DIR) == 0)
			frameX++;
		
		// keep running in the facing direction
		if((direction & LEFT_DIR) == 0)
		{
			if(xVel < MAX_RUN_SPEED)
				xVel += RUN_ACCEL + friction;
				
			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;
		}
		else
		{
			if(xVel > -MAX_RUN_SPEED)
				xVel -= RUN_ACCEL + friction;
				
			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		}

		// very quick check for gravity
		gravity();
		friction();	
		weapon.idle();
	}
	
	private void turn()
	{
		// handle frame, p.u. and bwekes
		if((kh & GameApp.KEY_RIGHT) != 0 && (kh & GameApp.KEY_LEFT) == 0)
		{
			if(xVel < MAX_WALK_SPEED)
				xVel += WALK_ACCEL + friction;
			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;
		}
		else if((kh & GameApp.KEY_LEFT) != 0)
		{
			if(xVel > -MAX_WALK_SPEED)
				xVel -= WALK_ACCEL + friction;
			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		}
		
		// change directions as necessary
		if((kh & GameApp.KEY_UP) != 0)
			direction |= UP_DIR;
			
		if((kh & GameApp.KEY_DOWN) != 0)
			direction |= DOWN_DIR;
			
		// get ready to jump?
		if((collision & DOWN_COLL) != 0)
		{
			if((kp & GameApp.KEY_JUMP) != 0)
				state = JUMP;
		}
		
		// show turning graphic
		frameX = 6;
		frameY = 5;
		
		// turning counter
		frameTimer++;
		// The turn lasts six frames, then resolves to walking, idle or the air states.
		if(frameTimer > 5)
		{
			if((kh & GameApp.KEY_RIGHT) != 0 || (kh & GameApp.KEY_LEFT) != 0)
				state = WALKING;
			else
				state = IDLE;
				
			if((collision & DOWN_COLL) == 0)
			{
				// not on the ground, go to air behavior
				if(yVel < 0)
					state = AIRUP;
				else
					state = AIRDOWN;
			}
		}
			
		// friction??		
		friction();
			
		// ^#$&!@@!! gravity!
		if((collision & DOWN_COLL) != 0)
			gravity();
		
		// attack!
		if((kp & GameApp.KEY_USE) != 0)
			setState(USE);
			
	}
	
	private void sit()
	{
		// sitting pose
		displayOffsetY = 66*256; 
		// 66*256 instead of 68*256 draws the sprite 512 units lower. setState restores 68*256.
		frameX = 12;
		frameY = 5;
		if ((direction & LEFT_DIR) == 0)
			frameX ++;
		
		gravity();
		friction();
		
	}
	
	private void swap()
	{
		// wait for swap effect to finish, then switch player objects
		frameTimer++;
		// After three frames the position, speed, facing and invincibility are copied to ripPc,
		// which becomes GameApp.pc and the camera target. This object stays in state 22, which
		// draw() skips.
		if(frameTimer > 2)
		{
			GameApp.ripPc.xPos = xPos;
			GameApp.ripPc.yPos = yPos;
			GameApp.ripPc.xVel = xVel;
			GameApp.ripPc.yVel = yVel;
			GameApp.ripPc.direction = direction;
			GameApp.ripPc.invincibilityTimer = invincibilityTimer;
			GameApp.ripPc.setState(IDLE);
			
			GameApp.pc = GameApp.ripPc;
			GameApp.gMan.setCameraTarget(GameApp.pc);
			if (GameApp.partnerPc != null) {
				GameApp.partnerPc.risaPartner();
			}
			if(exclamationMark != null)
				exclamationMark.hide();
		}
	}
	
	
	
	// RENDER FUNCTIONS:=================================================
	
	@Override
	public void draw(Graphics2D g)
	{
		// blink while invincible; hidden while swapping
		if(invincibilityTimer % 5 == 2 || state == SWAP)
			return;
		
		// display character
		GameApp.gMan.camBlit(GraphicsManager.BMP_RISA, 
			frameRect, rendX - displayOffsetX, rendY - displayOffsetY, g);
			
		// display reflections if we're in a puddle or whatever
		if(GameApp.currentMap.isMirror())
		{
			int numOfMirrors = GameApp.currentMap.getNumOfMirrors();
			for(int i=0; i<numOfMirrors; i++)
			{
				if(GameApp.currentMap.isReflected(
					rendX - displayOffsetX, rendY - displayOffsetY, 
					frameRect, i))
				{
					int reflectY = GameApp.currentMap.getMirror(i).y;
					// With the 60-high frame and default offset, this is 60*512 - 68*256 = 13312.
					int reflectDispY = (frameRect.height*512 - displayOffsetY);
					GameApp.gMan.reflectCamBlit(GraphicsManager.BMP_RISA, 
						frameRect, rendX - displayOffsetX, 
						2*reflectY - rendY - reflectDispY, g, i);
				}
			}
		}
			
			
		// draw weapon while attacking
		if(state == USE || state == USE_UP || state == USE_DOWN
			|| state == GUARD)
			weapon.draw(g);
	}

}
