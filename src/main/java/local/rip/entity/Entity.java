/*
 * Base game object that is moved, drawn, collided and damaged. Behaviour follows entityType: act
 * ticks the hit timer and dispatches on the type, and a type of -1 marks the entity as dead.
 * entityFlags is a bitmask of the constants below that changes how collision, damage and death
 * behave. Hit rectangles are multiplied by 512 before every comparison with positions. pcCollision
 * separates the player from the entity, and damageCollision passes damage to doDamage and then
 * knocks the entity back.
 */
package local.rip.entity;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

import local.rip.engine.DamageBox;
import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;
import local.rip.engine.Line;
import local.rip.engine.NumObj;
import local.rip.engine.Physical;
import local.rip.engine.Player;
import local.rip.engine.Stage;

public class Entity extends Physical
{

	/**
	 * Each flag is a distinct power of two, so several can be combined in entityFlags.
	 */
	public static final int SOLID					= 1;
	public static final int RUN_EVENT_ON_DEATH		= 2;
	public static final int NONSOLID				= 4;
	public static final int INVINCIBLE			 	= 8;
	public static final int KILLABLE				= 16;
	public static final int PUSHABLE				= 32;
	public static final int SPECIAL_SOLID			= 64;
	public static final int DROP_HEALTH				= 128;
	public static final int OPTION					= 256;
	public static final int INTERACTABLE			= 512;
	public static final int RUN_EVENT_ON_CONTACT	= 1024;
	public static final int BOUND_BY_ENEMY_LINES	= 2048;
	public static final int CAN_USE_ITEM_ON			= 4096;
	public static final int SHOW_IF_FLAG_SET		= 8192;
	public static final int DONT_SHOW_IF_FLAG_SET	= 16384;

	/**
	 * Side of this entity the player touched, set by pcCollision: 1 left, 2 top, 4 right, 8
	 * bottom.
	 */
	public int			playerCollisionSide	= 0;
	protected DamageBox	dbox;

	/**
	 * Step counter for the per-type act routines; 0 runs their one-time setup.
	 */
	public int	state	= 0;
	public int	eventNumb;
	private int	frameX;
	private int	frameY;
	public int	frameTimer;
	public int	frameIndex;
	protected int	scrTimer;
	public int	entityFlags		= 0;
	public int	flagID			= 0;

	/**
	 * -1 means removed; doDamage and smokeCloudAct set it when the entity dies or its animation
	 * ends.
	 */
	int							entityType	= -1;
	/**
	 * Counts down once per act. While it is above zero, further non-lethal hits play no sound.
	 */
	public int					hitTimer	= 0;
	private int					deathType	= 1;
	protected Rectangle			frameRect	= new Rectangle(0,0,0,0);
	public byte		bitmap	= GraphicsManager.BMP_ENTITY1;
	public int 		size	= 1;

	public Entity(int et,int x,int y,int xV,int yV,int eFlags,int event,int dir,int fID){
		setType(et);
		xPos = x;
		yPos = y;
		xVel = xV;
		yVel = yV;
		setFlags(eFlags);
		eventNumb = event;
		hitRect = new Rectangle(0,0,0,0);
		direction = dir;
		flagID = fID;
	}
	
	public void draw (Graphics2D g)
	{
		GameApp.gMan.camBlit(bitmap, frameRect, rendX-displayOffsetX, rendY-displayOffsetY, g);
	}

	/**
	 * Draws one reflected copy for each mirror whose test passes, using the same flip formula as
	 * the weapon.
	 */
	public void drawReflect(Graphics2D g){
		int numOfMirrors = GameApp.currentMap.getNumOfMirrors(); 
		
		for(int i = 0; i < numOfMirrors; i++){
			
			if(GameApp.currentMap.isReflected(rendX-displayOffsetX,rendY-displayOffsetY, frameRect, i)){
				int reflectY = GameApp.currentMap.getMirror(i).y;
				int reflectDispY = (frameRect.height * 512)-(displayOffsetY);
				GameApp.gMan.reflectCamBlit(bitmap, frameRect, rendX-displayOffsetX, (reflectY*2) - rendY - reflectDispY, g, i);
			}
		}
	}
	
	public void hurt (int i)
	{
	}

	/**
	 * Gathers the collision lines stored for the tiles around the entity and lets each one act on
	 * it. Tiles are 10240 position units square. Each axis runs from 1-size to size, so size 1
	 * checks the current tile and those to its right and below (2x2), while size 2 checks a 4x4
	 * block.
	 */
	public void tileCollision (int size)
	{
		collision = 0;
		Stage	map = GameApp.currentMap;
		// Direct tile collision detection.
		// Gets the tile the entity is currently in.
		int	testX = xPos / 10240;
		int	testY = yPos / 10240;
		Vector<Line>	collLines = new Vector<Line>( 0);
		int	maxTestRange = size + 1;
		for (int i = 1 - size; i < maxTestRange; i++)
		{
			for (int j = 1 - size; j < maxTestRange; j++)
			{
				Vector<Line>	testLines = map.lines.get( ( testY + i) * map.getMapX() + testX + j);
				if (testLines != null)
					for (int k = 0; k < testLines.size(); k++)
					{
						Line	line = testLines.get( k);
						// A line listed in several tiles is kept once. Flat lines go to the front
						// so they are applied before sloped ones.
						if (!collLines.contains( line))
						{
							if (line.getSlope() == 0)
								collLines.add( 0, line);
							else
								collLines.add( line);
						}
					}
			}
		}
		for (int i = 0; i < collLines.size(); i++)
		{
			// Type 6 lines only act on entities flagged BOUND_BY_ENEMY_LINES; every other type
			// applies to all entities.
			switch( collLines.get( i).getType())
			{
			case 6:
				if( ( entityFlags & Entity.BOUND_BY_ENEMY_LINES ) != 0 )
				{
					collLines.get(i).collision( this );
				}
				break;
			default:
				collLines.get( i).collision( this);
				break;
			}
		}
	}

	/**
	 * Only type 0 is handled here; other types do nothing beyond the hit timer.
	 */
	public void act (){
		if(hitTimer > 0 ){
			hitTimer --;
		}
		
		switch (entityType)
		{
		case 0:
			emptyEntityAct();
			break;
		}
	}

	private int		damage		= 0;
	
	/**
	 * Checks the player's hit box against this one. Horizontally touching edges count as overlap,
	 * vertically they do not. An empty hit box never overlaps.
	 */
	public boolean pcEventCollision( Player pc){
		if( ( hitRect.height > 0 ) && ( hitRect.width > 0 ) )
		{
			if( pc.xPos + ( ( pc.hitRect.x + pc.hitRect.width ) * 512 ) < xPos + ( hitRect.x * 512 ) )
			{
				return false;
			}
			if( ( pc.xPos + ( pc.hitRect.x * 512 ) ) > ( ( xPos + ( ( hitRect.x + hitRect.width ) * 512 ) ) ) )
			{
				return false;
			}
	
			if( ( pc.yPos + ( ( pc.hitRect.y + pc.hitRect.height ) * 512 ) ) <= ( ( yPos + ( hitRect.y * 512 ) ) ) )
			{
				return false;
			}
			if( ( pc.yPos + ( pc.hitRect.y * 512 ) ) >= ( ( ( yPos + ( ( hitRect.y + hitRect.height ) * 512 ) ) ) ) )
			{
				return false;
			}
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Runs the same overlap test, then picks the side that was hit and moves either the player or
	 * the entity out of the other.
	 */
	public void pcCollision (Player pc){
		if( ( hitRect.height > 0 ) && ( hitRect.width > 0 ) )
		{
			if( pc.xPos + ( ( pc.hitRect.x + pc.hitRect.width ) * 512 ) < xPos + ( hitRect.x * 512 ) )
			{
				return;
			}
			if( ( pc.xPos + ( pc.hitRect.x * 512 ) ) > ( ( xPos + ( ( hitRect.x + hitRect.width ) * 512 ) ) ) )
			{
				return;
			}
	
			if( ( pc.yPos + ( ( pc.hitRect.y + pc.hitRect.height ) * 512 ) ) <= ( ( yPos + ( hitRect.y * 512 ) ) ) )
			{
				return;
			}
			if( ( pc.yPos + ( pc.hitRect.y * 512 ) ) >= ( ( ( yPos + ( ( hitRect.y + hitRect.height ) * 512 ) ) ) ) )
			{
				return;
			}
			int		collSide;
			// Offset of the pc from the entity, scaled by the entity's hit box size.
			int		xDiff = ( pc.xPos - xPos ) / hitRect.width;
			int		yDiff = ( pc.yPos - yPos ) / hitRect.height;

			if( Math.abs( xDiff ) > Math.abs( yDiff ) )
			{
				if( xDiff < 0 )
				{
					playerCollisionSide = 1;
					collSide = 0;
				}
				else
				{
					playerCollisionSide = 4;
					collSide = 2;
				}
			}
			else
			{
				if( yDiff < 0 )
				{
					// A player above who is still rising is resolved sideways instead of landing,
					// and so is a player below who is falling at 300 or more.
					if( pc.yVel >= 0 )
					{
						playerCollisionSide = 2;
						collSide = 1;
					}
					else
					{
						if( xDiff < 0 )
						{
							playerCollisionSide = 1;
							collSide = 0;
						}
						else
						{
							playerCollisionSide = 4;
							collSide = 2;
						}
					}
				}
				else
				{
					if( pc.yVel < 300 )
					{
						playerCollisionSide = 8;
						collSide = 3;
					}
					else
					{
						if( xDiff < 0 )
						{
							playerCollisionSide = 1;
							collSide = 0;
						}
						else
						{
							playerCollisionSide = 4;
							collSide = 2;
						}
					}
				}
			}
	
			// collSide 0 to 3 stands for the entity's left, top, right and bottom.
			switch( collSide )
			{
			// A pushable entity with nothing to its right moves instead of the player when the
			// player walks right or is itself blocked on the left. It is placed 10 units past the
			// player's right edge, and its leftward speed is capped at 100.
			case 0:// Smallest x diff = Right edge of pc collided with left
					// edge of entity
				if( ( ( ( entityFlags & Entity.PUSHABLE ) != 0 ) && ( ( collision & RIGHT_COLL ) == 0 ) && ( ( pc.direction & RIGHT_DIR ) != 0 || ( pc.collision & LEFT_COLL ) != 0 ) ) )
				{
					// SPECIAL_SOLID leaves the switch here, so in this case the player gets no
					// RIGHT_COLL bit.
					if( ( entityFlags & Entity.SPECIAL_SOLID ) != 0 )
					{
						break;
					}
					xPos = pc.xPos + ( ( pc.hitRect.width + pc.hitRect.x - hitRect.x ) * 512 ) + 10;
					if( xVel < -100 )
					{
						xVel = -100;
					}
				}
				else
				{
					// A SPECIAL_SOLID entity only nudges the player back by 200 per call, clamped
					// to -900..0. Any other entity snaps the player 10 units clear of its left
					// edge and caps the player's rightward speed at 100.
					if( ( entityFlags & Entity.SPECIAL_SOLID ) != 0 )
					{
						pc.xVel -= 200;
						if( pc.xVel > 0 )
						{
							pc.xVel = 0;
						}
						if( pc.xVel < -900 )
						{
							pc.xVel = -900;
						}
					}
					else
					{
						pc.xPos = xPos + ( ( -( pc.hitRect.width + pc.hitRect.x ) + hitRect.x ) * 512 ) - 10;
						if( pc.xVel > 100 )
						{
							pc.xVel = 100;
						}
					}
				}
				pc.collision |= RIGHT_COLL;
				break;
			// If the player is already blocked above and the entity is free below, the entity is
			// pushed down under the player instead.
			case 1: // Smallest Y diff = Pc's bottom edge collided with entity's
					// top edge
				if( ( pc.collision & UP_COLL ) != 0 && ( collision & DOWN_COLL ) == 0 )
				{
					if( ( entityFlags & Entity.SPECIAL_SOLID ) != 0 )
					{
						break;
					}
					yPos = pc.yPos + ( ( pc.hitRect.height + pc.hitRect.y - hitRect.y ) * 512 );
					if( yVel < -100 )
					{
						yVel = -100;
					}
				}
				else
				{
					if( ( entityFlags & Entity.SPECIAL_SOLID ) != 0 )
					{
						pc.yVel -= 200;
						if( pc.yVel > 0 )
						{
							pc.yVel = 0;
						}
						if( pc.yVel < -900 )
						{
							pc.yVel = -900;
						}
					}
					else
					{
						pc.yPos = yPos + ( ( -( pc.hitRect.height + pc.hitRect.y ) + hitRect.y ) * 512 );
					}
				}
				// After landing, the player's downward speed is capped at 100 and the entity's
				// velocity is added to the player's position, so a moving entity carries the
				// player along.
				if( pc.yVel > 100 )
				{
					pc.yVel = 100;
				}
				pc.collision |= DOWN_COLL;
				pc.xPos += xVel;
				pc.yPos += yVel;
				pc.lineType = 1;
				break;
			// Mirror of case 0 for the entity's right side.
			case 2: // Smallest x diff = left edge of pc collided with right
					// edge of entity
				if( ( ( ( entityFlags & Entity.PUSHABLE ) != 0 ) && ( ( collision & LEFT_COLL ) == 0 ) && ( ( pc.direction & LEFT_DIR ) != 0 || ( pc.collision & RIGHT_COLL ) != 0 ) ) )
				{
					if( ( entityFlags & Entity.SPECIAL_SOLID ) != 0 )
					{
						break;
					}
					xPos = pc.xPos + ( ( -( hitRect.width + hitRect.x ) + pc.hitRect.x ) * 512 ) - 10;
					if( xVel > 100 )
					{
						xVel = 100;
					}
				}
				else
				{
					if( ( entityFlags & Entity.SPECIAL_SOLID ) != 0 )
					{
						pc.xVel += 200;
						if( pc.xVel < 0 )
						{
							pc.xVel = 0;
						}
						if( pc.xVel > 900 )
						{
							pc.xVel = 900;
						}
					}
					else
					{
						pc.xPos = xPos + ( ( -pc.hitRect.x + hitRect.x + hitRect.width ) * 512 ) + 10;
						if( pc.xVel < -100 )
						{
							pc.xVel = -100;
						}
					}
				}
				pc.collision |= LEFT_COLL;
				break;
			// Mirror of case 1 for the entity's bottom. The player's upward speed is capped at
			// 100, and the player is not carried.
			case 3:// Smallest y diff = pc's top edge collided with entity's
					// bottom edge
				if( ( pc.collision & DOWN_COLL ) != 0 && ( collision & UP_COLL ) == 0 )
				{
					if( ( entityFlags & Entity.SPECIAL_SOLID ) != 0 )
					{
						break;
					}
					yPos = pc.yPos + ( ( -( hitRect.y + hitRect.height ) + pc.hitRect.y ) * 512 );
					if( yVel > 100 )
					{
						yVel = 100;
					}
				}
				else
				{
					if( ( entityFlags & Entity.SPECIAL_SOLID ) != 0 )
					{
						pc.yVel += 200;
						if( pc.yVel < 0 )
						{
							pc.yVel = 0;
						}
						if( pc.yVel > 900 )
						{
							pc.yVel = 900;
						}
					}
					else
					{
						pc.yPos = yPos + ( ( -pc.hitRect.y + hitRect.y + hitRect.height ) * 512 );
					}
				}
				if( pc.yVel < -100 )
				{
					pc.yVel = -100;
				}
				pc.collision |= UP_COLL;
				break;
			}
		}
	}
	
	
	public int getType (){
		return entityType;
	}
	
	public void setType (int t){
		entityType = t;
	}
	
	public int getFlags(){
		return entityFlags;
	}
	
	public void setFlags (int f){
		entityFlags = f;
	}
	
	/**
	 * The damage number appears even on INVINCIBLE entities. A number that is still active adds
	 * the new amount instead of spawning another one.
	 */
	public void doDamage (int damage){
		if( damageNumb != null && damageNumb.active == true)
	    {
			damageNumb.addNumber( damage );
		}
		else
		{
			damageNumb = NumObj.addNumb( damage, this, 5120 );
		}
		if( ( entityFlags & Entity.INVINCIBLE ) == 0 )
		{
			this.hurt( damage );
			currentHP -= damage;
			if( currentHP <= 0 )
			{
				// With RUN_EVENT_ON_DEATH the script event replaces the normal death, and
				// entityType is left unchanged.
				if( ( entityFlags & Entity.RUN_EVENT_ON_DEATH ) != 0 )
				{
					GameApp.scriptRunner.runEvent( eventNumb );
				}else
				{
					entityType = -1;
					// deathType 1 scatters 16 effects of kind 6 and 9 of kind 7 at random speeds;
					// any other value spawns four type 3 entities.
					switch (deathType){
					case 1:
						for (int i = 0;i<16;i++){
							int xVel  = GameApp.randomInt(-1400, 1400);
							int yVel  = GameApp.randomInt(-1400, 1400);
							GameApp.effectMan.addEffect(6, xPos, yPos, xVel, yVel, 0);
						}
						for (int i = 0;i<9;i++){
							int xVel  = GameApp.randomInt(-1000, 1000);
							int yVel  = GameApp.randomInt(-1000, 1000);
							GameApp.effectMan.addEffect(7, xPos, yPos, xVel, yVel, 0);
						}
						GameApp.soundPlayer.playSound(6,4);
						break;
					default:
						for (int i = 0;i<4;i++){
							GameApp.entMan.addEntity(3, xPos, yPos, 0, 0, 0, 0, 0, 0);
						}
						GameApp.soundPlayer.playSound(6,4);
						break;
					}
					if( ( entityFlags & Entity.DROP_HEALTH ) != 0 )
					{
						//health drop
						int current = GameApp.pc.getCurrentHP();
						int max = GameApp.pc.getMaxHP();
						int hpChanceBoost = ((max - current) * 40) / max;
						if(GameApp.randomInt(0, 100) >= 80 - hpChanceBoost){
							GameApp.entMan.addEntity(13, xPos, yPos, 0, 0, 0, 0, 0, 0);
						}
					}
				}
			}else{
				// The hurt sound plays only once the previous hit's timer has run out. Setting the
				// timer to 2 silences further hits until act has run twice.
				if(hitTimer == 0){
					GameApp.soundPlayer.playSound(this.hurtSound,4);
				}
				hitTimer = 2;
			}
		}
	}

	/**
	 * Gives the entity a 16x16 hit box centred on its position, once; in state 1 it does nothing.
	 */
	private void emptyEntityAct ()
	{
		switch (state){
		case 0:
			hitRect.x = -8;
			hitRect.y = -8;
			hitRect.height = 16;
			hitRect.width = 16;
			state ++;
		}
	}
	
	private void daggerAct (){
		
	}
	
	/**
	 * State 0 sets the sprite, a 20x20 hit box and zero HP, and clears all flags. A cloud spawned
	 * at rest gets a random speed of 400 to 800 on each axis, in a random direction. State 0 then
	 * falls through to the animation step.
	 */
	private void smokeCloudAct ()
	{
		switch (state){
		case 0:
			displayOffsetX = 48*128;
			displayOffsetY = 48*128;
			
			frameRect.width = 24;
			frameRect.height = 24;
			frameRect.x = 8;
			frameRect.y = 0;
			
			maxHP = 0;
			currentHP = 0;

			hitRect.x = -10;
			hitRect.y = -10;
			hitRect.height = 20;
			hitRect.width = 20;
			
			state ++;
			
			entityFlags = 0;
			bitmap = GraphicsManager.BMP_EFFECT;
			
			if(xVel == 0 && yVel == 0){
				if( GameApp.randomInt(0, 1) == 1){
					yVel += GameApp.randomInt(400, 800);
				}else{
					yVel += GameApp.randomInt(-800, -400);
				}
				if( GameApp.randomInt(0, 1) == 1){
					xVel += GameApp.randomInt(400, 800);
				}else{
					xVel += GameApp.randomInt(-800, -400);
				}
			}
			
		//falls through
		case 1:
			frameTimer++;
			// The frame advances by 24 pixels every 5 ticks across 8 frames; at frameTimer 12, x =
			// 8 + 24*2 = 56. At 40 the cloud is removed, and movement still runs on that last
			// tick.
			frameRect.x = 8+(24*(frameTimer/5));
			if(frameTimer >= 5*8){
				entityType = -1;
			}
			movement();
		break;
		}
	}
	
	/**
	 * Unlike the player tests, touching edges count as overlap on both axes here.
	 */
	public void damageCollision( DamageBox d)
	{
		if( ( hitRect.height > 0 ) && ( hitRect.width > 0 ) )
		{
			if( d.xPos + ( ( d.hitRect.x + d.hitRect.width ) * 512 ) < xPos + ( hitRect.x * 512 ) )
			{
				return;
			}
			if( ( d.xPos + ( d.hitRect.x * 512 ) ) > ( ( xPos + ( ( hitRect.x + hitRect.width ) * 512 ) ) ) )
			{
				return;
			}
	
			if( ( d.yPos + ( ( d.hitRect.y + d.hitRect.height ) * 512 ) ) < ( ( yPos + ( hitRect.y * 512 ) ) ) )
			{
				return;
			}
			if( ( d.yPos + ( d.hitRect.y * 512 ) ) > ( ( ( yPos + ( ( hitRect.y + hitRect.height ) * 512 ) ) ) ) )
			{
				return;
			}
		}else{
			return;
		}
		// A box that hits several entities in the same frame loses only one hit, but doDamage
		// still runs for each entity.
		if( !d.isHitThisFrame() )
		{
			d.hitsLeft--;
			d.setHitThisFrame(true);
		}

		doDamage( d.damage );
		// Velocity against the push and any positive yVel are cleared first, then a push scaled by
		// (10 - weight) and the box weight is added. For example, weight 6 and d.weight 2 add 200
		// to xVel in the push direction and subtract 400 from yVel. With no direction bit set,
		// only the vertical part applies.
		int testDirection = d.direction;
		if( ( testDirection & RIGHT_DIR ) != 0 )
		{
			if( xVel < 0 )
			{
				xVel = 0;
			}
			if( yVel > 0 )
			{
				yVel = 0;
			}
			xVel += ( 10 - weight ) * 25 * d.weight;
			yVel -= ( 10 - weight ) * 50 * d.weight;
		}
		else if( ( testDirection & LEFT_DIR ) != 0 )
		{
			if( xVel > 0 )
			{
				xVel = 0;
			}
			if( yVel > 0 )
			{
				yVel = 0;
			}
			xVel -= ( 10 - weight ) * 25 * d.weight;
			yVel -= ( 10 - weight ) * 50 * d.weight;
		}
		else
		{
			if( yVel > 0 )
			{
				yVel = 0;
			}
			yVel -= ( 10 - weight ) * 50 * d.weight;
		}
	}

}
