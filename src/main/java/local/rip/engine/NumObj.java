/*
 * Floating damage numbers that appear above a Physical and follow it sideways. initialize must
 * create the static list before addNumb adds entries. Each frame, updateNumbObjs runs every active
 * number through slide-in, hold and fade-out, then prunes the ones already inactive. drawNumbObjs
 * blits the active ones from the GUI bitmap. drawNumb is a separate helper that draws a
 * zero-padded number in screen coordinates.
 */
package local.rip.engine;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

public class NumObj {
	static final int NUMBOF_NUMBOBJS = 10;
	
	int xPos, yPos;
	int yOffset;
	int value;
	int timer;
	Physical owner;
	int rectBottomSub;
	int rectTopSub;	
	int flash;
	int flashTimer;
	public boolean active;
	
	static ArrayList<NumObj> numObjArray;

	public NumObj(int val, Physical own, int yOff){
		value = val;
		owner = own;
		xPos = owner.xPos;
		yPos = owner.yPos;
		yOffset = yOff;
		rectBottomSub = 16;
		rectTopSub = 0;
		timer = 0;
		active = true;
	}
	
	/**
	 * Resets the same fields as the constructor; flash and flashTimer keep their old values.
	 */
	public void setNumObj(int val, Physical own, int yOff){
		value = val;
		owner = own;
		xPos = owner.xPos;
		yPos = owner.yPos;
		yOffset = yOff;
		rectBottomSub = 16;
		rectTopSub = 0;
		timer = 0;
		active = true;		
	}
	
	public static void initialize(){
		// The capacity of ten is only the starting size, since addNumb always appends.
		numObjArray = new ArrayList<NumObj>(NUMBOF_NUMBOBJS);
	}
	
	public static NumObj addNumb(int val, Physical own, int yOff){
		NumObj numObj = new NumObj(val, own, yOff);
		// if we run out of slots in the array, just add more
		numObjArray.add(numObj);
		return numObj;
	}
	
	public static void drawNumbObjs(Graphics2D g){
		for(NumObj drawN : numObjArray){
			if (drawN.active) drawN.draw(g);
		}
	}
	
	public static void updateNumbObjs(){
		// Dead entries are gathered and removed after the loop, because removing while iterating
		// the list would throw ConcurrentModificationException.
		ArrayList<NumObj> inactives = new ArrayList<NumObj>();
		for (NumObj drawN : numObjArray){
			if (drawN.active) drawN.update();
			else inactives.add(drawN); 
		}
		numObjArray.removeAll(inactives);
	}
	
	private void update(){
		timer++;
		flashTimer++;
		xPos = owner.xPos;
		// Every 8 frames flash toggles, which picks the glyph row 16 pixels lower.
		if (flashTimer >= 8){
			flashTimer = 0;
			flash ^= 1;
		}
		// For frames 0-7 the bottom crop shrinks 2 pixels per frame (16 down to 2). For frames
		// 8-49 the glyph is shown whole. For frames 50-81 the top crop grows one row every two
		// frames. Frame 82 deactivates it.
		if (timer < 8){
			//slide up
			rectTopSub = 0;
			rectBottomSub = 16 - timer * 2;
			// Positions use 512 units per pixel, as in draw, so 8192 lifts the number another 16
			// pixels above the offset.
			yPos = owner.yPos - yOffset - 8192;
		} else if (timer < 50){
			//stay
			rectBottomSub = 0;
			rectTopSub = 0;
			yPos = owner.yPos - yOffset - 8192;
		} else if (timer < 82){
			rectTopSub = (timer - 50) >> 1;
			yPos = owner.yPos - yOffset - 8192;
		} else {
			active = false;
		}
	}
	
	public void addNumber(int val){
		value += val;
		// Adding damage to a live number sends a number in its hold or fade phase back to frame 8
		// without replaying the slide-in; at frame 60 it would stay whole for another 42 frames.
		if (timer > 8) timer = 8;
	}
	
	private  void draw(Graphics2D g){
//		floating damage thingy
		int digit;
		int xOff = 0;
		// Pushing the render down by the cropped rows makes the glyph look like it rises into
		// view.
		int yRender = yPos + (rectBottomSub * 512);
		Rectangle numRect = new Rectangle(120,88 + rectTopSub + (flash * 16),12,16 - rectBottomSub - rectTopSub);
		int digits = 1;
		int lNum = value;
		boolean drawnMinusSign = false;

		// The first pass picks the highest place present, and digits then forces each lower place
		// out, zeros included: for 305, the passes give 3, 0 and 5.
		while(digits != 0){
			if(lNum >= 10000 || digits == 5){
				digit = lNum / 10000;
				lNum = lNum % 10000;
				digits = 4;
			}
			else if (lNum >= 1000 || digits == 4){
				digit = lNum / 1000;
				lNum = lNum % 1000;
				digits = 3;
			}
			else if (lNum >= 100 || digits == 3){
				digit = lNum / 100;
				lNum = lNum % 100;
				digits = 2;
			}
			else if (lNum >= 10 || digits == 2){
				digit = lNum / 10;
				lNum = lNum % 10;
				digits = 1;
			}
			else {
				digit = lNum;
				lNum = 0;
				digits = 0;
			}
			if(!drawnMinusSign){		//draw minus sign
				// numRect starts at x 120, the glyph after 0-9. Half of a 12-pixel glyph times
				// (remaining digits + 2) centres the sign and all digits on xPos; for 305 that is
				// 4 * -6 * 512 = -12288.
				xOff = (digits + 2) * -6 * 512;
				GameApp.gMan.camBlit(GraphicsManager.BMP_GUI, numRect, xPos + xOff, yRender, g);
				drawnMinusSign = true;
				// 6144 is one 12-pixel glyph at 512 units per pixel.
				xOff += 6144;
			}
			numRect.x = digit * 12;
			numRect.y = 88 + (flash * 16) + rectTopSub;
			GameApp.gMan.camBlit(GraphicsManager.BMP_GUI, numRect, xPos + xOff, yRender, g);			
			xOff += 6144;

		}
	}
	
	/**
	 * digits sets the minimum width with leading zeros: digits 3 and value 7 draws 007. Wider
	 * values still show every place, and digits 0 draws nothing. Unlike draw, this uses plain
	 * pixel steps and mainBlit.
	 */
	public static void drawNumb(int x, int y, int digits, int value, Graphics2D g){
		int digit;
		int xOff = 0;
		int yRender = y;
		Rectangle numRect = new Rectangle(0,88,12,16);
		int lNum = value;

		while(digits != 0){
			if(lNum >= 10000 || digits == 5){
				digit = lNum / 10000;
				lNum = lNum % 10000;
				digits = 4;
			}
			else if (lNum >= 1000 || digits == 4){
				digit = lNum / 1000;
				lNum = lNum % 1000;
				digits = 3;
			}
			else if (lNum >= 100 || digits == 3){
				digit = lNum / 100;
				lNum = lNum % 100;
				digits = 2;
			}
			else if (lNum >= 10 || digits == 2){
				digit = lNum / 10;
				lNum = lNum % 10;
				digits = 1;
			}
			else {
				digit = lNum;
				lNum = 0;
				digits = 0;
			}
			numRect.x = digit * 12;
			numRect.y = 72;
			GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, numRect, x + xOff, yRender, g);			
			xOff += 12;

		}
	}
}
