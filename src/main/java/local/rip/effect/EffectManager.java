/*
 * Holds the live effect list. addEffect builds the subclass for a type number and appends it,
 * runEffectAI runs each effect's act once per tick and drops those with a negative type, and
 * drawEffects paints every effect and then its mirror reflections. initialize must run before
 * adding, drawing or ticking, because only updateAllRendCoords tolerates a null list.
 */
package local.rip.effect;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Vector;

import local.rip.engine.GameApp;

public class EffectManager {
	private ArrayList<Effect> effectArray;

	public void updateAllRendCoords(){
		if(effectArray==null) return;
		for(Effect E: effectArray){
			E.updateRendCoords();
		}
	}
	
	public void addEffect(Effect E){
		effectArray.add(E);
	}
	
	public Effect addEffect(int eType, int x, int y, int xV, int yV, int var){
		Effect E;
		// Types 1 to 11 map to their subclasses, and any other number yields a plain Effect with
		// an empty act and an empty frame; a negative type is dropped on the next runEffectAI.
		switch(eType){
			case 1:
			{
				E = new Effect001KnifeOverlay(eType, x, y, xV, yV, var);
			}
			break;
			case 2:
			{
				E = new Effect002SparkParticle(eType, x, y, xV, yV, var);
			}
			break;
			case 3:
			{
				E = new Effect003SwapSmear(eType, x, y, xV, yV, var);
			}
			break;
			case 4:
			{
				E = new Effect004WaterDrop(eType, x, y, xV, yV, var);
			}
			break;
			case 5:
			{
				E = new Effect005ExclamationMark(eType, x, y, xV, yV, var);
			}
			break;
			case 6:
			{
				E = new Effect006GlitchPixel(eType, x, y, xV, yV, var);
			}
			break;
			case 7:
			{
				E = new Effect007GlitchPixelBig(eType, x, y, xV, yV, var);
			}
			break;
			case 8:
			{
				E = new Effect008DandelionSeed(eType, x, y, xV, yV, var);
			}
			break;
			case 9:
			{
				E = new Effect009WarningArrow(eType, x, y, xV, yV, var);
			}
			break;
			case 10:
			{
				E = new Effect010ElevatorDoorLabOverlay(eType, x, y, xV, yV, var);
			}
			break;
			case 11:
			{
				E = new Effect011DandelionSeedFade(eType, x, y, xV, yV, var);
			}
			break;
			default:{
				E = new Effect(eType, x, y, xV, yV, var);
			}
			break;
		}
		effectArray.add(E);
		return E;
	}
	
	@SuppressWarnings("unchecked")
	public void drawEffects(Graphics2D g){
		// Iterates a shallow copy, so changes to the list made while drawing cannot break the
		// loop.
		ArrayList<Effect> drawArray = ((ArrayList<Effect>) effectArray.clone());
		
		for(Effect drawE: drawArray){
			drawE.draw(g);
		}
		
		if(GameApp.currentMap.isMirror()){
			for(Effect drawE: drawArray){
				drawE.drawReflect(g);
			}
		}
		
	}
	
	public void initialize(){
		effectArray = new ArrayList<Effect>();
	}
	
	public void runEffectAI(){
		// Removals are collected and applied after the loop, because removing inside a for-each
		// would throw ConcurrentModificationException. An effect that sets type to -1 during act
		// is only dropped on the next call.
		Vector<Effect> removeE = new Vector<Effect>();
		
		for(Effect actE: effectArray){
			if(actE.type < 0) removeE.add(actE);
			else{
				actE.act();
			}
		}
		
		effectArray.removeAll(removeE);
	}
	
	public void clearEffects(){
		effectArray.clear();
	}

}
