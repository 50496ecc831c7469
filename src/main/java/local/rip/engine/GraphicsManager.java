/*
 * Holds every sprite sheet in one static array indexed by the BMP_ constants, and draws from it
 * with optional alpha, camera offset or mirror reflection. cameraUpdate eases a camera in world
 * units toward a focus target and keeps it inside the map. updateRendCamera then turns that into
 * the pixel offset that every camera-relative blit subtracts. Full-screen CG and background images
 * use two slots each: the second slot is loaded, blended over the first, and then promoted by a
 * swap.
 */
package local.rip.engine;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class GraphicsManager{
	
	/**
	 * Sizes gfxArray and must stay larger than the highest BMP_ index, which is 22.
	 */
	private final int NUM_BMP = 23;
	
	/**
	 * World coordinates are 512 units per pixel.
	 */
	public static final int GFX_SCALE = 512;
	
	/**
	 * Frames of shake left; cameraUpdate and drawCGs jitter while it is positive.
	 */
	private int smallShakeTimer = 0;
	
	public static final byte BMP_RIP = 0;
	public static final byte BMP_MAP_TILESET = 1;
	public static final byte BMP_EFFECT = 2;
	public static final byte BMP_ENTITY1 = 3;
	public static final byte BMP_ENTITY2 = 4;
	public static final byte BMP_ITEM = 5;
	public static final byte BMP_AXE = 6;
	public static final byte BMP_FACEPIC = 7;
	public static final byte BMP_STANDARD = 8;
	public static final byte BMP_WEAPICON = 9;
	public static final byte BMP_GUEST = 10;
	public static final byte BMP_GUI = 11;
	public static final byte BMP_ZIP = 12;
	
	public static final byte BMP_SAVE_ICON_TEMP = 13;
	
	public static final byte BMP_CG_1 = 14;
	public static final byte BMP_CG_2 = 15;
	public static final byte BMP_CHLOE = 16;
	public static final byte BMP_RISA = 17;
	public static final byte BMP_JAY = 18;
	public static final byte BMP_LUCA = 19;
	public static final byte BMP_KNIFE = 20;
	public static final byte BMP_BG_1 = 21;
	public static final byte BMP_BG_2 = 22;
	
	//Must be set if an entity should remain in the player's camera's view
	private Physical focusTarget = null;
	
	/**
	 * Camera target in world units, already clamped to the map, which camera eases toward.
	 */
	private Point camFocus = new Point(0,0);
	private Point camera = new Point(0,0);
	private Point focusOffset = new Point(0,0);
	/**
	 * Camera position in whole pixels; every camera-relative blit subtracts it.
	 */
	private Point rendCamera = new Point(0,0);
	
	/**
	 * Divisor for easing; 1 makes the camera jump straight to its target.
	 */
	private int focusSpeed = 13;
	
	private static BufferedImage[] gfxArray;
	
	GraphicsManager(){
		
		// The array is static, so building a new manager replaces the sheets for all instances.
		gfxArray = new BufferedImage[NUM_BMP];
		// Blank images give these slots a size before anything loads into them; cgSwap and drawCGs
		// read BMP_CG_1 without a null check.
		gfxArray[BMP_SAVE_ICON_TEMP] = new BufferedImage(48,48,BufferedImage.TYPE_4BYTE_ABGR);
		gfxArray[BMP_CG_1] = new BufferedImage(800,600,BufferedImage.TYPE_4BYTE_ABGR);
		
		loadImage(BMP_RIP,"data/char/rip-char");
		loadImage(BMP_EFFECT,"data/effects");
		loadImage(BMP_GUI,"data/gui");
		loadImage(BMP_ITEM, "data/items");
		loadImage(BMP_AXE, "data/rip-axe");
		loadImage(BMP_KNIFE, "data/risa-knife");
		loadImage(BMP_STANDARD,"data/npc/npc-standard");
		loadImage(BMP_CHLOE,"data/char/chloe-char");
		loadImage(BMP_RISA,"data/char/risa-char");
		loadImage(BMP_JAY,"data/char/jay-char");
		loadImage(BMP_LUCA,"data/char/luca-char");
		loadImage(BMP_ZIP,"data/char/zip-char");
		loadImage(BMP_GUEST,"data/npc/npc-guest");
		
	}
	
	public void setSheet(String filename,byte sheetType){
		// Flushes the old sheet before it is replaced.
		if(gfxArray[sheetType] != null){
			gfxArray[sheetType].flush();
		}
		loadImage(sheetType,filename);
	}
	
	public BufferedImage getSheet(byte sheetType){
		return gfxArray[sheetType];
	}
	
	public void alphaBlit(int gfxNum,Rectangle frameRect,int xPixel,int yPixel,Graphics2D g,int alpha){
		double alphaVal = alpha;
		// Maps 0–255 to 0.0–1.0, so 128 gives about 0.502 opacity.
		alphaVal = alphaVal / 255.0;
		
		java.awt.Composite oldComp = g.getComposite();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)alphaVal));
	    
		g.drawImage(gfxArray[gfxNum],xPixel,yPixel,xPixel+frameRect.width,yPixel+frameRect.height,frameRect.x,frameRect.y,frameRect.x+frameRect.width,frameRect.y+frameRect.height,null);	
		// Restores the earlier composite so later draws are not faded too.
		g.setComposite(oldComp);
	}
	
	public void alphaCamBlit(int gfxNum,Rectangle frameRect,int xCoord,int yCoord,Graphics2D g,int alpha){
		double alphaVal = alpha;
		alphaVal = alphaVal / 255.0;
		java.awt.Composite oldComp = g.getComposite();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)alphaVal));
	    
		camBlit(gfxNum, frameRect, xCoord, yCoord, g);	
		g.setComposite(oldComp);
	}
	
	public void alphaCGBlit(int gfxNum,Rectangle frameRect,Graphics2D g,int alpha){
		double alphaVal = alpha;
		alphaVal = alphaVal / 255.0;
		
		java.awt.Composite oldComp = g.getComposite();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)alphaVal));
	    
		// Stretches the source region over a fixed 800x600 area.
		g.drawImage(gfxArray[gfxNum],0,0,800,600,frameRect.x,frameRect.y,frameRect.x+frameRect.width,frameRect.y+frameRect.height,null);	
		g.setComposite(oldComp);
	}
	
	public void mainBlit(int gfxNum,Rectangle frameRect,int xPixel,int yPixel,Graphics2D g){
		g.drawImage(gfxArray[gfxNum],xPixel,yPixel,xPixel+frameRect.width,yPixel+frameRect.height,frameRect.x,frameRect.y,frameRect.x+frameRect.width,frameRect.y+frameRect.height,null);	
	}
	
	//frameRect as used here is in x,y,width,height units, not x1,y1,x2,y2
	//xCoord and yCoord refer to normal world coordinates measured in 512ths of a pixel
	//as they come from the caller
	public void camBlit(int gfxNum,Rectangle frameRect,int xCoord,int yCoord,Graphics2D g){
		// World units become pixels before the camera is subtracted: xCoord 51200 is 100 px, and
		// with rendCamera.x 40 it lands at 60.
		int xPixel = xCoord/GFX_SCALE - rendCamera.x;
		int yPixel = yCoord/GFX_SCALE - rendCamera.y;
		
		// Skips frames that lie wholly outside the canvas.
		if(xPixel > GameApp.CANVAS_WIDTH || yPixel > GameApp.CANVAS_HEIGHT || xPixel+frameRect.width < 0 || yPixel+frameRect.height < 0)
			return;
		
		mainBlit(gfxNum,frameRect,xPixel,yPixel,g);

	}
	
	public void reflectCamBlit(int gfxNum,Rectangle frameRect,int xCoord,int yCoord,Graphics2D g,int mirrorIndex) {		
		// Works on a copy because the cropping below changes the rectangle.
		Rectangle copyRect = (Rectangle) frameRect.clone();
		Rectangle mirror = GameApp.currentMap.getMirror(mirrorIndex);
		//Crop the final image
		int diff = mirror.x - xCoord;
		if(diff > 0){
			xCoord = mirror.x;
			copyRect.x += diff/GFX_SCALE;
			copyRect.width -= diff/GFX_SCALE;
		}
		diff = (mirror.x+mirror.width) - (xCoord + copyRect.width*GFX_SCALE);
		if(diff < 0){
			copyRect.width += diff/GFX_SCALE;
		}
		
		diff = mirror.y - yCoord;
		if(diff > 0){
			yCoord = mirror.y;
			// Rows are drawn flipped, so trimming the top of the drawn image drops rows from the
			// bottom of the source, and only the height shrinks.
			copyRect.height -= diff/GFX_SCALE;
		}
		
		diff = (mirror.y+mirror.height) - (yCoord + copyRect.height*GFX_SCALE);
		if(diff < 0){
			// diff is negative, so source y moves down: trimming the bottom of the drawn image
			// drops rows from the top of the source.
			copyRect.y -= diff/GFX_SCALE;
			copyRect.height += diff/GFX_SCALE;
		}
		//Coords measured in pixels
		int xPixel = xCoord/GFX_SCALE - rendCamera.x;
		int yPixel = yCoord/GFX_SCALE - rendCamera.y;
		
		if(xPixel > GameApp.CANVAS_WIDTH || yPixel > GameApp.CANVAS_HEIGHT || xPixel+copyRect.width < 0 || yPixel+copyRect.height < 0)
			return;
		
		// The destination y values are swapped (bottom first), which draws the frame upside down.
		g.drawImage(gfxArray[gfxNum],xPixel,yPixel+copyRect.height,xPixel+copyRect.width,yPixel,copyRect.x,copyRect.y,copyRect.x+copyRect.width,copyRect.y+copyRect.height,null);	
		
	}
	
public void reflectAlphaBlit(int gfxNum,Rectangle frameRect,int xCoord,int yCoord,Graphics2D g,int alpha,int mirrorIndex){
		
	double alphaVal = alpha;
	alphaVal = alphaVal / 255.0;
	
	java.awt.Composite oldComp = g.getComposite();
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)alphaVal));
	
	// The alpha composite set above stays in force for the reflected draw.
	reflectCamBlit( gfxNum, frameRect, xCoord, yCoord, g, mirrorIndex);
	
	g.setComposite(oldComp);
	}
	
	
	
	/**
	 * Call once per frame and then call updateRendCamera. The camera moves 1/focusSpeed of the gap
	 * to camFocus per call and stays between 10 px and the map size minus the canvas minus 10 px.
	 */
	public void cameraUpdate(){
		
		if(focusTarget == null){
			return;
		}
		
		Point focus = new Point(focusTarget.xPos,focusTarget.yPos);
		
		// Only a Player gets a look-ahead offset; any other target is centred with no lead.
		if(focusTarget instanceof Player){
			if((focusTarget.direction & Physical.LEFT_DIR) != 0){
				// Lead grows 4 px per frame toward the facing side and caps at 20 px. It is not
				// reset when the direction bits clear.
				focusOffset.x-=2048;
				if(focusOffset.x < -20*GFX_SCALE){
					focusOffset.x = -20*GFX_SCALE;
				}
			}else if((focusTarget.direction & Physical.RIGHT_DIR) != 0){
				focusOffset.x+=2048;
				if(focusOffset.x > 20*GFX_SCALE){
					focusOffset.x = 20*GFX_SCALE;
				}
			}
			
			if((focusTarget.direction & Physical.UP_DIR) != 0){
				// Vertical lead moves 8 px per frame, up to 45 px up or 55 px down, and drops to 0
				// at once when neither up nor down is set.
				focusOffset.y-=4096;
				if(focusOffset.y < -45*GFX_SCALE){
					focusOffset.y = -45*GFX_SCALE;
				}
			}else if((focusTarget.direction & Physical.DOWN_DIR) != 0){
				focusOffset.y+=4096;
				if(focusOffset.y > 55*GFX_SCALE){
					focusOffset.y = 55*GFX_SCALE;
				}
			}else{
				focusOffset.y = 0;
			}
			
			// 100*128 world units is 25 px, so the player's view is raised by that much.
			focus.y-=100*128;
			
			focus.x+=focusOffset.x;
			focus.y+=focusOffset.y;
		}else{
			focusOffset.x = 0;
			focusOffset.y = 0;
		}
		
		// Camera corner sits 200 px left of and 150 px above the focus point.
		camFocus.x = focus.x - 200*GFX_SCALE;
		camFocus.y = focus.y - 150*GFX_SCALE;
		
		int minX = 10*GFX_SCALE;
		int minY = 10*GFX_SCALE;
		// Map width in pixels minus canvas width gives the furthest left edge, less a 10 px
		// margin, then scaled to world units.
		int maxX = ((GameApp.currentMap.getMapX()*Stage.TILE_SIZE) - GameApp.CANVAS_WIDTH)*GFX_SCALE-minX;
		int maxY = ((GameApp.currentMap.getMapY()*Stage.TILE_SIZE) - GameApp.CANVAS_HEIGHT)*GFX_SCALE-minY;
		if(camFocus.x > maxX){
			camFocus.x = maxX;
		}
		if(camFocus.y > maxY){
			camFocus.y = maxY;
		}
		if(camFocus.x < minX){
			camFocus.x = minX;
		}
		if(camFocus.y < minY){
			camFocus.y = minY;
		}
		
		// Integer easing: a gap of 13000 at speed 13 moves 1000. A gap smaller than focusSpeed
		// moves 0.
		camera.x += (camFocus.x - camera.x)/focusSpeed;
		camera.y += (camFocus.y - camera.y)/focusSpeed;
		
		// Clamped again because the camera may start outside the range, for example after
		// moveCamera.
		if(camera.x > maxX)
			camera.x = maxX;
		if(camera.y > maxY)
			camera.y = maxY;
		
		if(camera.x < minX)
			camera.x = minX;
		if(camera.y < minY)
			camera.y = minY;
		
		if(smallShakeTimer > 0){
			smallShakeTimer--;
			// Shake is added after clamping, so the camera may stray a pixel past the bounds for
			// that frame.
			camera.x += GameApp.randomInt(-1, 1)*GFX_SCALE;
			camera.y += GameApp.randomInt(-1, 1)*GFX_SCALE;
		}
	}
	
	public void setSmallShake(int time){
		// Only lengthens a running shake and never cuts it short.
		if(smallShakeTimer < time)
			smallShakeTimer = time;
	}
	
	public void cameraUpdateInstant(){
		int x = focusSpeed;
		// Speed 1 makes the easing step equal the whole gap, and the old speed is then restored.
		focusSpeed = 1;
		cameraUpdate();
		focusSpeed = x;
	}
	
	public void setCameraTarget(Physical P){
		focusTarget = P;
	}
	
	public void updateRendCamera(){
		// Done as a separate step so that every draw in one frame uses the same pixel offset.
		rendCamera.x = camera.x/GFX_SCALE;
		rendCamera.y = camera.y/GFX_SCALE;
	}
	

	public Point getSizeOfImage(int bmp_index){
		return new Point(gfxArray[bmp_index].getWidth(),gfxArray[bmp_index].getHeight());
	}
	
	public Point getRendCamera(){
		// Returns a copy so callers cannot move the camera through it.
		return new Point(rendCamera);
	}
	
	public int getWidth(byte bmp){
		return gfxArray[bmp].getWidth();
	}
	
	public int getHeight(byte bmp){
		return gfxArray[bmp].getHeight();
	}
	
	public void moveCamera(int x,int y){
		camera.x = x;
		camera.y = y;
	}
	
	public void copySaveIcon(Graphics2D g){
		g.drawImage(gfxArray[BMP_SAVE_ICON_TEMP],0,0,48,48,0,0,48,48,null);
	}
	
	public void loadCG(String cgName){
		loadImage(BMP_CG_2,"data/cgs/"+cgName);
	}
	
	public void loadFacePic(String facePicName){
		loadImage(BMP_FACEPIC,"data/portraits/"+facePicName);
	}
	
	public void loadImage(byte bitmap,String fName){
		BufferedImage temp = loadImage(fName);
		// Copies the loaded image into a translucent image made by GameApp.graphConfig, then
		// flushes the loaded one.
		gfxArray[bitmap] = GameApp.graphConfig.createCompatibleImage(temp.getWidth(), temp.getHeight(), Transparency.TRANSLUCENT);
		Graphics tempG = gfxArray[bitmap].getGraphics();
		tempG.drawImage(temp, 0, 0, temp.getWidth(), temp.getHeight(), 0, 0, temp.getWidth(), temp.getHeight(), null);
		tempG.dispose();
		temp.flush();
		gfxArray[bitmap].setAccelerationPriority(1.0f);
	}
	
	/*
	 * Tries the .rpg file first, then falls back to .png
	 */
	public static BufferedImage loadImage(String fName){
		try {
			// Removes CR and LF and lowercases the path before either extension is tried.
			fName = fName.replaceAll("[\n\r]","");
			fName = fName.toLowerCase();
			return ImageIO.read(new File(fName+".rpg"));
		} catch (IOException e) {
			try {
				// .png is only tried when reading the .rpg file throws IOException. A null is
				// returned when both fail.
				return ImageIO.read(new File(fName+".png"));
			} catch (IOException e2) {
				System.out.println("Couldn't find Image: "+fName);
				e2.printStackTrace();
				return null;
			}
		}
	}
	
	public void cgSwap(){
		BufferedImage oldCG = gfxArray[BMP_CG_1];
		// The second slot becomes the shown CG and the second slot is emptied, so drawCGs stops
		// blending it.
		gfxArray[BMP_CG_1] = gfxArray[BMP_CG_2];
		gfxArray[BMP_CG_2] = null;
		
		oldCG.flush();
	}
	
	public void bgSwap(){
		BufferedImage oldBG = gfxArray[BMP_BG_1];
		gfxArray[BMP_BG_1] = gfxArray[BMP_BG_2];
		gfxArray[BMP_BG_2] = null;
		
		oldBG.flush();
		// Forces full opacity on the promoted background, which may have been faded.
		setAlpha(gfxArray[BMP_BG_1],255);
	}
	
	public void setAlpha(BufferedImage image,int alpha){
		if(alpha >= 0 && alpha <= 255){
			int width = image.getWidth();
			int height = image.getHeight();
			for(int x=0; x < width; x++){
				for(int y=0; y < height; y++){
					int pixel = image.getRGB(x, y);
					// Pixels with zero alpha are left alone, so transparent areas stay
					// transparent.
					if((pixel&0xff000000) != 0){
						// Replaces only the alpha byte: 0x80FF0000 with alpha 255 becomes
						// 0xFFFF0000.
						pixel = (alpha<<24)|(pixel&0x00ffffff);
						image.setRGB(x, y, pixel);
					}
				}
			}
		}else{
			System.out.println("Bad Alpha Value: "+alpha);
		}
		
	}
	
	public void endCG(){
		// Puts GameApp.tempScreen into the second slot, where drawCGs blends it over the current
		// CG at GameApp.cgAlpha.
		gfxArray[BMP_CG_2] = GameApp.tempScreen;
	}
	
	public void drawCGs(Graphics2D g){
		BufferedImage cg1 = gfxArray[BMP_CG_1];
		BufferedImage cg2 = gfxArray[BMP_CG_2];
		
		if(smallShakeTimer <= 0){
			// The whole of CG_1 is stretched to 800x600 whatever its size.
			g.drawImage(cg1,0,0,800,600,0,0,cg1.getWidth(),cg1.getHeight(),null);
		}else{
			// During a shake the CG is offset by randomInt(-3, 3) pixels on each axis.
			int x = GameApp.randomInt(-3, 3);
			int y = GameApp.randomInt(-3, 3);
			g.drawImage(cg1,x,y,800+x,600+y,0,0,cg1.getWidth(),cg1.getHeight(),null);
		}
		
		if(cg2 != null){
			alphaCGBlit(GraphicsManager.BMP_CG_2, new Rectangle(0,0,cg2.getWidth(),cg2.getHeight()), g,GameApp.cgAlpha);
		}
	}
	
	public void setCameraSpeed(Integer speed){
		focusSpeed = speed;
	}
}
