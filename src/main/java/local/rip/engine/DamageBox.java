/*
 * Short-lived hit area in world coordinates, with a life in frames, a hit count, a damage value
 * and a hit rectangle centred on its position. Each update counts the life down and clears the
 * per-frame hit mark. When an owner is set, update also snaps the box to the owner's position plus
 * a fixed offset.
 */
package local.rip.engine;

import java.awt.Rectangle;

public class DamageBox extends Physical {
	public int framesLife = 0;
	public int hitsLeft = 0;
	public int damage = 0;
	private boolean hitThisFrame = false;
	//Damagebox is connected to the owner unless null
	Physical owner;
	//Diff from the Owners Offset
	int ownerOffsetX;
	int ownerOffsetY;
	
	public DamageBox(Physical own, int x,int y,int fLife,int hLeft,int dam,int width,int height,int dir,int weight,int ownOffsetX,int ownOffsetY){
		owner = own;
		xPos = x;
		yPos = y;
		framesLife = fLife;
		hitsLeft = hLeft;
		damage = dam;
		// Centres the rectangle on the position: a width of 40 gives x from -20 to 20.
		this.hitRect = (new Rectangle(-(width/2),-(height/2),width,height));
		this.direction = (dir);
		ownerOffsetX = ownOffsetX;
		ownerOffsetY = ownOffsetY;
		this.weight = (weight);
	}
	
	@Override
	public void move(int x,int y){
		xPos = x;
		yPos = y;
	}
	
	@Override
	public void moveRelative(int xV,int yV){
		xPos += xV;
		yPos += yV;
	}
	
	@Override
	public void update(){
		framesLife--;
		// Cleared at the start of every update, so a hit mark lasts one frame only.
		setHitThisFrame(false);
		if(owner != null){
			// Owner tracking overrides any move or moveRelative call made before this update.
			xPos = owner.xPos + ownerOffsetX;
			yPos = owner.yPos + ownerOffsetY;
		}
	}

	public boolean isHitThisFrame() {
		return hitThisFrame;
	}

	public void setHitThisFrame(boolean hitThisFrame) {
		this.hitThisFrame = hitThisFrame;
	}
}
