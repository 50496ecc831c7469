/*
 * Base type for short-lived sprite effects. Each one holds a fixed-point position and velocity
 * (512 units per screen pixel, as the subclasses' <<9 conversions show), a source rectangle in one
 * bitmap, and a draw offset. EffectManager calls act once per tick, and subclasses override it to
 * animate frameRect and to move through movement(). draw and drawReflect read only the rendX/rendY
 * copy that updateRendCoords takes.
 */
package local.rip.effect;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import local.rip.engine.GameApp;
import local.rip.engine.GraphicsManager;
import local.rip.engine.Physical;

public class Effect {
	protected int rendX;
	protected int rendY;
	protected int xPos;
	protected int yPos;
	protected int displayOffsetX;
	protected int displayOffsetY;
	protected int xVel;
	protected int yVel;
	protected int yMaxVel = 4000;
	/**
	 * A negative value marks the effect for removal by EffectManager.runEffectAI; subclasses set
	 * -1 when their lifetime ends.
	 */
	int type;
	int state;
	int variation;
	int frameTimer;
	int frameIndex;
	int scriptTimer;
	protected byte bitmap = GraphicsManager.BMP_EFFECT;
	
	public static final int LEFT_DIR = 1;
	public static final int UP_DIR = 2;
	public static final int RIGHT_DIR = 4;
	public static final int DOWN_DIR = 8;
	protected int direction;

	protected Rectangle frameRect;
	
	protected int friction;
	protected int gravity = 240;
	
	public Physical parent;
	
	/**
	 * At 0xFF or above, the effect draws opaque; any lower value goes through the alpha blit
	 * paths.
	 */
	protected int alphaVal = 0xFF;
	
	public void updateRendCoords(){
		rendX = xPos;
		rendY = yPos;
	}
	
	public Effect(int eType, int x, int y, int xV, int yV, int var){
		type = eType;
		xPos = x;
		yPos = y;
		xVel = xV;
		yVel = yV;
		variation = var;
		frameRect = new Rectangle(0, 0, 0, 0);
		
		state = 0;
	}
	
	/**
	 * Reinitializes an existing instance, but the bitmap, offsets, timers, alpha and parent keep
	 * their previous values.
	 */
	public void setEffect(int eType, int x, int y, int xV, int yV, int var){
		type = eType;
		xPos = x;
		yPos = y;
		xVel = xV;
		yVel = yV;
		variation = var;
		frameRect.x = 0;
		frameRect.y = 0;
		frameRect.width = 0;
		frameRect.height = 0;
		
		state = 0;
	}
	
	public void setParent(Physical P){
		parent = P;
	}
	
	public void draw(Graphics2D g){
		if(alphaVal >= 0xFF){
			GameApp.gMan.camBlit(bitmap, frameRect, rendX - displayOffsetX, rendY - displayOffsetY, g);
		}
		else{
			GameApp.gMan.alphaCamBlit(bitmap, frameRect, rendX - displayOffsetX, rendY - displayOffsetY, g, alphaVal);
		}
	}
	
	public void drawReflect(Graphics2D g){
		int numOfMirrors = GameApp.currentMap.getNumOfMirrors();
		for(int i = 0; i < numOfMirrors; i++){
			if(GameApp.currentMap.isReflected(rendX - displayOffsetX, rendY - displayOffsetY, frameRect, i)){
				int reflectY = GameApp.currentMap.getMirror(i).y;
				// Frame height in position units minus the vertical offset, so the flipped sprite
				// lands mirrored across the mirror's y; for example, a 32-px frame with offset
				// 8192 gives 16384 - 8192 = 8192.
				int reflectDispY = (frameRect.height << 9) - displayOffsetY;
				
				if(alphaVal >= 0xFF){
					GameApp.gMan.reflectCamBlit(bitmap, frameRect, rendX - displayOffsetX, 2 * reflectY - rendY - reflectDispY, g, i);
				}
				else{
					GameApp.gMan.reflectAlphaBlit(bitmap, frameRect, rendX - displayOffsetX, 2 * reflectY - rendY - reflectDispY, g, alphaVal, i);
				}
			}
		}
	}
	
	public void act(){
		
	}
	
	/**
	 * One step of plain integration with no gravity or friction; subclasses add those to yVel
	 * themselves.
	 */
	public void movement(){
		xPos += xVel;
		yPos += yVel;
	}
}
