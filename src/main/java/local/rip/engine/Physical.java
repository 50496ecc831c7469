package local.rip.engine;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Positions and velocities are in 1/512 pixel units; hitRect is in pixels and is scaled by 512
 * when compared.
 */
public class Physical {
	// For rendering
	protected int rendX;
	protected int rendY;

	// Actual position
	public int xPos;
	public int yPos;
	protected int xOld;
	protected int yOld;
	
	// actual graphical displacement
	protected int displayOffsetX;
	protected int displayOffsetY;
	
	// velocity
	public int xVel;
	public int yVel;
	protected int yMaxVel = 4000;

	// direction indication set and used by collision detection functions
	protected static final int LEFT_COLL = 1;
	protected static final int UP_COLL = 2;
	protected static final int RIGHT_COLL = 4;
	protected static final int DOWN_COLL = 8;
	public static final int LEFT_DIR = 1;
	public static final int UP_DIR = 2;
	public static final int RIGHT_DIR = 4;
	public static final int DOWN_DIR = 8;
	public int collision = 0;
	public int direction;
	
	public Rectangle hitRect;
	
	protected int friction = 50;
	protected int gravity = 170;
	protected NumObj damageNumb;		// the floating damage numbers above the head of the thing
	protected int maxHP;
	protected int currentHP;
	protected int hurtSound = 5;		// the sound to play when hit
	public byte lineType = 1;			//Value by which lines identify whether the thing can collide with them or not. 
	public int weight = 3;				// for calculating how much to be knocked around when hit from different amounts of force

	public void updateRendCoords(){
		rendX = xPos;
		rendY = yPos;
	}
	
	public int getMaxHP() {
		return maxHP;
	}

	public void setMaxHP(int maxHP) {
		this.maxHP = maxHP;
	}

	public int getCurrentHP() {
		return currentHP;
	}

	public void setCurrentHP(int currentHP) {
		this.currentHP = currentHP;
	}
	
	public void heal(int healthUp){
		currentHP += healthUp;
		if(currentHP > maxHP) currentHP = maxHP;
	}
	
	public void doDamage(int damage){
		// Hits taken while the previous number is still showing add to it instead of spawning
		// another.
		if (damageNumb != null && damageNumb.active) damageNumb.addNumber(damage);
		else damageNumb = NumObj.addNumb(damage, this, 16384); //yOffset, room for a 32x32 sprite
		GameApp.soundPlayer.playSound(hurtSound, 4);
		// currentHP is not clamped at zero here.
		currentHP -= damage;
	}
	
	public void friction(){
		// Speeds within ±friction snap to 0 instead of flipping sign.
		if(xVel > friction)
			xVel -= friction;
		else if(xVel < -friction)
			xVel += friction;
		else 
			xVel = 0;
	}
	
	public void gravity(){
		yVel += gravity;
		if(yVel > yMaxVel) yVel = yMaxVel;
	}

	public void move(int x, int y){
		xPos = x;
		yPos = y;
	}
	
	public void moveRelative(int xV, int yV){
		xPos += xV;
		yPos += yV;
	}
	
	public void update(){
		movement();
	}

	public void movement(){
		xOld = xPos;
		yOld = yPos;
		xPos += xVel; 
		yPos += yVel;
	}
	
	public void tileCollision(int size){
		// Reset each call; each Line.collision sets direction bits on this object.
		collision = 0;
		
		Stage map = GameApp.currentMap;
		Vector<Line> collLines;
		// A tile is 10240 units (20 px).
		int testX = xPos/10240;
		int testY = yPos/10240;
		collLines = new Vector<Line>(0);
		int maxTestRange = size + 1;
		// Scans rows testY+1-size to testY+size over columns testX and testX+1; size 1 checks a
		// 2x2 block.
		for(int i = 1 - size ; i < maxTestRange ; i++){
			for(int j = 0; j < 2; j++){
				Vector<Line> testLines = map.lines.get((testY + i)*map.getMapX() + testX + j);
				if(testLines != null){
					for(int k = 0; k < testLines.size(); k++){
						Line line = testLines.get(k);
						// Lines spanning several tiles are added once. Flat lines go to the front
						// so they resolve before slopes.
						if(!collLines.contains(line)){
							if (line.getSlope() == 0){
								collLines.add(0,line);
							} else { 
								collLines.add(line);
							}
						}
					}
				} 
			}
		}
		for (int i = 0; i < collLines.size(); i++){
			collLines.get(i).collision(this);
		}
	}
	
	public void damageCollision(DamageBox d){
		// A zero-sized hitRect never takes damage.
		if(hitRect.height > 0 && hitRect.width > 0){
			// see if the hit boxes overlap
			if((d.xPos + ((d.hitRect.x + d.hitRect.width) * 512)) < ((xPos + (hitRect.x * 512)))) 
				return;
			if((d.xPos + (d.hitRect.x * 512)) > ((xPos + ((hitRect.x + hitRect.width) * 512)))) 
				return;
			if((d.yPos + ((d.hitRect.y + d.hitRect.height) * 512)) < ((yPos + (hitRect.y * 512)))) 
				return;
			if((d.yPos + (d.hitRect.y * 512)) > ((yPos + ((hitRect.y + hitRect.height) * 512)))) 
				return;
			// They're overlapping! get to crackin
			//damage them
			if(!d.isHitThisFrame()){
				d.hitsLeft--;
				d.setHitThisFrame(true);
			}
			doDamage(d.damage);
			{ // get knocked around
				// if they're hitting from a direction, determine the direction to knock back
				// otherwise knock straight up
				int testDirection = d.direction;
				// Right is tested first, so a box with both bits knocks right. Opposing velocity
				// and falling speed are cancelled first. Weight 3 against d.weight 1 gives +175 x
				// and -350 y; weight 10 gives no knockback.
				if((testDirection & RIGHT_DIR) != 0){
					if (xVel < 0) xVel = 0;
					if (yVel > 0) yVel = 0;
					xVel += (10 - weight) * 25 * d.weight;
					yVel -= (10 - weight) * 50 * d.weight;
				} else if ((testDirection & LEFT_DIR) != 0){
					if (xVel > 0) xVel = 0;
					if (yVel > 0) yVel = 0;
					xVel -= (10 - weight) * 25 * d.weight;
					yVel -= (10 - weight) * 50 * d.weight;
				} else {
					if (yVel > 0) yVel = 0;
					yVel -= (10 - weight) * 50 * d.weight;
				}
			}
		} else return;
	}
}
