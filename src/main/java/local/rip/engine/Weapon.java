/*
 * Draws a player's held weapon, an axe or a knife, as one frame of a sprite sheet that follows its
 * owner. use, guard and idle each pick a frame row from the owner's state and a column from its
 * facing, and updateFrame turns those into a source rectangle. draw blits that frame relative to
 * the owner's position and adds a reflected copy for each mirror on the current map that the frame
 * overlaps. The renderOff flag carries between these calls, so a frame hidden by idle or by the
 * knife stays hidden until the next use or guard.
 */
package local.rip.engine;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.Serializable;

public class Weapon implements Serializable{
	
	private static final long serialVersionUID = 3861809629392881564L;
	static final int[] axeFrameWaitArray = {3,4,4,4,4,0};
	static final int[] axeChargeFrameWaitArray = {2,2,2,2,11,8};
	static final int[] axeAttackArray = {3,4,5,7};
	static final int[] axeChargedHitsArray = {4,6,8,10};
	int attackLevel = 0;
	int chargeLevel = 0;
	static final int SWORD_FRAME_COLS = 5;
	static final int BROADSWORD_FRAME_COLS = 3;
	
	byte type;
	byte bitmap;
	static final byte  NO_WEAP = 0; 
	static final byte  AXE = 1; 
	static final byte  KNIFE = 2; 
	/**
	 * When true, draw returns at once. use and guard clear it first; idle and knife frames that
	 * have no art set it.
	 */
	boolean renderOff = false;
	
	/**
	 * Source rectangle in the weapon bitmap. Its size is fixed per type by the constructor, and
	 * updateFrame moves it by whole frames. It stays null for NO_WEAP, which every method skips.
	 */
	Rectangle frameRect;
	int displayOffsetX,displayOffsetY;
	Player owner;
	int frameY,frameX;
	
	Weapon(byte weapType,Player o){
		type = weapType;
		owner = o;
		switch(type){
		case AXE:
			frameRect = new Rectangle(0,0,90,90);
			bitmap = GraphicsManager.BMP_AXE;
			break;
		case KNIFE:
			// The knife copies the owner's offsets only here; use and guard never change them for
			// this type.
			displayOffsetX = owner.displayOffsetX;
			displayOffsetY = owner.displayOffsetY;
			frameRect = new Rectangle(0,0,54,60);
			bitmap = GraphicsManager.BMP_KNIFE;
			break;
		}
	}
	
	/**
	 * Knife frames start 96 pixels (12*8) into the sheet, so knife column 1 has x = 96 + 54 = 150.
	 */
	private void updateFrame(){
		switch(type){
		case NO_WEAP:
			break;
		case AXE:
			frameRect.x = frameX*frameRect.width;
			frameRect.y = frameY*frameRect.height;
			break;
		case KNIFE:
			frameRect.x = (12*8)+frameX*frameRect.width;
			frameRect.y = frameY*frameRect.height;
			break;
		}
	}

	
	public void use(int cycle){
		renderOff = false;
		switch(type){
		case NO_WEAP:
			break;
		case AXE:
			// owner.frameIndex must be 0 to 5; the last two animation frames share row 4.
			int[] frameArray = {0,1,2,3,4,4};
			frameY = frameArray[owner.frameIndex];
		
			frameX = 0;
			
			// Column 0 is the left-facing frame and column 1 the right-facing one. The horizontal
			// offset is 40*128 when facing right and 100*128 when facing left, and the vertical
			// offset is 20*128 either way.
			if( (owner.direction & Physical.LEFT_DIR) == 0 ){
				frameX ++;
				displayOffsetX = (40*128) + owner.displayOffsetX;
				displayOffsetY = (20*128) + owner.displayOffsetY;
			}else{
				displayOffsetX = ( 100*128)+owner.displayOffsetX;
				displayOffsetY = (20*128) + owner.displayOffsetY;
			}
			

			// Cycle 1 moves to columns 2 and 3, a second left/right pair.
			if(cycle == 1){
				frameX += 2;
			}
			
			updateFrame();
			break;
		case KNIFE:
			frameX = 0;

			// Only cycles 0, 2 and 8 choose a row, and an owner frameIndex outside the listed ones
			// hides the knife. Any other cycle keeps the previous row.
			switch(cycle){
			case 0: 
				if( owner.frameIndex == 0 ){
					frameY = 0;
				}else{
					renderOff = true;
				}
				break;
			case 2:
				if(owner.frameIndex == 0){
					frameY = 2;
				}else if(owner.frameIndex == 1){
					frameY = 3;
				}else{
					renderOff = true;
				}
				
				break;
				
			case 8:
				if(owner.frameIndex == 0){
					frameY  = 1;
				}else{
					renderOff = true;
				}
				break;
			}
			if( (owner.direction & Physical.LEFT_DIR) == 0 ){
				frameX ++;
			}
			updateFrame();
			break;
		}
		
	}
	
	/**
	 * Shows a fixed guard row, 5 for the axe and 4 for the knife, with the same facing column and
	 * axe offsets as use.
	 */
	public void guard(){
		renderOff = false;
		switch(type){
		case NO_WEAP:
			break;
		case AXE:
			frameY = 5;
			frameX = 0;
			
			if( (owner.direction & Physical.LEFT_DIR) == 0 ){
				frameX ++;
				displayOffsetX = (40*128)+owner.displayOffsetX;
				displayOffsetY = (20*128)+owner.displayOffsetY;
			}else{
				displayOffsetX = ( 100*128)+owner.displayOffsetX;
				displayOffsetY = (20*128)+owner.displayOffsetY;
			}
			updateFrame();
			break;
		case KNIFE:
			frameY = 4;
			frameX = 0;
			
			if( (owner.direction & Physical.LEFT_DIR) == 0 ){
				frameX ++;
			}
			updateFrame();
			break;
		}
	}
	
	public void idle(){
		renderOff = true;
	}
	
	public void draw(Graphics2D g){
		if(renderOff){
			return;
		}
		switch(type){
		case NO_WEAP:
			break;
		case AXE:
		case KNIFE:
			int rendX = owner.xPos;
			int rendY = owner.yPos;
			GameApp.gMan.camBlit(bitmap, frameRect,owner.xPos-displayOffsetX,owner.yPos-displayOffsetY,g);
			// Each copy is placed at twice the mirror's y minus the owner's y, less the frame
			// height in position units (height*512) minus the vertical offset, which flips it
			// about the mirror line.
			if(GameApp.currentMap.isMirror()){
				int numOfMirrors = GameApp.currentMap.getNumOfMirrors(); 
			
				for(int i = 0; i < numOfMirrors; i++){
					
					if(GameApp.currentMap.isReflected(rendX-displayOffsetX,rendY-displayOffsetY, frameRect, i)){
						int reflectY = GameApp.currentMap.getMirror(i).y;
						int reflectDispY = (frameRect.height * 512)-(displayOffsetY);
						GameApp.gMan.reflectCamBlit(bitmap, frameRect, rendX-displayOffsetX, (reflectY*2) - rendY - reflectDispY, g, i);
					}
				}
			}
			break;
			
		}
	}
}
