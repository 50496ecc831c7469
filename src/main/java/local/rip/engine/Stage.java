/*
 * Loads one stage and answers tile, mirror and background queries for it. The map table is read
 * once from data/mrmap.bin when the class is initialised. The constructor picks a row from that
 * table, loads the map script, then reads the .nxm file (four tile layers and collision lines) and
 * sets the tileset, NPC and background sheets. It then reads the .pxe file and spawns entities
 * that pass their script-flag checks. Entity and mirror positions are in world units of pixels
 * times 512, while draw's camera is in plain pixels.
 */
package local.rip.engine;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Vector;

import local.rip.entity.Entity;
import local.rip.entity.Entity034Partner;
import local.rip.entity.EntityManager;

public class Stage
{
	/**
	 * Tile edge in pixels, so one tile spans 20*512 = 10240 world units.
	 */
	public static final int TILE_SIZE = 20;
	/**
	 * Built once at class load. If data/mrmap.bin is missing this is an empty array, and any
	 * constructor call then fails on the index.
	 */
	private static final Mapdata[] mapdat = initMapdata();
	
	public String getMapName() { return mapdat[currentMapNum].mapName; }
	public static String getMapName(int mapNum) { return mapdat[mapNum].mapName; }
	public int getMapNum() { return currentMapNum; }
	
	private short[][][] tileArray;
    /**
     * Filled by Line.setTiles, which files each line under an Integer key in this map.
     */
    public HashMap<Integer, Vector<Line>> lines;
    public Background background;
    public Background background2 = null;
	private int mapX, mapY;
	private int currentMapNum;
	private int tilesetWidth;
	/**
	 * Kept parallel to mirrorReflectDirections: index i in one list always goes with index i in
	 * the other.
	 */
	private Vector<Rectangle> mirrors;
	private Vector<Integer> mirrorReflectDirections;
	/**
	 * Bit values for the mirror direction. Only REFLECT_UP changes the tests in isReflected and
	 * mirrorLeftClip.
	 */
	static final int REFLECT_LEFT=1, REFLECT_UP=2, REFLECT_RIGHT=4, REFLECT_DOWN=8;
	
	Stage(int mapNum) throws IOException
	{	
		// Both player characters lose any exclamation mark when a stage is built.
		GameApp.ripPc.exclamationMark = null;
		GameApp.risaPc.exclamationMark = null;

		mirrors = new Vector<Rectangle>();
		mirrorReflectDirections = new Vector<Integer>();
		currentMapNum = mapNum;
		Mapdata currentMap = mapdat[mapNum];
		String fileName = currentMap.getFilename();
		GameApp.scriptRunner.loadMapScript(fileName);
		File mapFile = new File("data/stage/" + fileName.toLowerCase() + ".nxm");
		
		FileChannel inChan = null;
		FileInputStream inFile = new FileInputStream(mapFile);
		inChan = inFile.getChannel();
		
		// The header is eight little-endian bytes: an int tag, then two shorts at short indexes 2
		// and 3 holding width and height in tiles.
		ByteBuffer mapHeadBuf = ByteBuffer.allocate(8);
		mapHeadBuf.order(ByteOrder.LITTLE_ENDIAN);
		inChan.read(mapHeadBuf);
		mapHeadBuf.flip();
	
		int tag = mapHeadBuf.asIntBuffer().get(0);
		if (tag != 827152464) //Invalid header
		{
			// On a bad tag the constructor stops here, so NPC sheets, entities and the partner are
			// not loaded for this stage.
			generateDummyMap();
			StrTools.msgBox("Bad stage file header");
			inChan.close();
			inFile.close();
			return;
		}

		mapX=mapHeadBuf.asShortBuffer().get(2); //Get map width
		mapY=mapHeadBuf.asShortBuffer().get(3); //Get map height
		
		// The hash is sized in world units, e.g. a 32-tile-wide map gives 32*20*512 = 327680.
		EntityManager.setup2DHash(mapX*TILE_SIZE*512, mapY*TILE_SIZE*512);
		
		tileArray = new short[4][mapX][mapY];
		
		for (int i=0; i<4; i++) { //Fill map tiles
			// Each layer is mapX*mapY little-endian shorts in row order (y outer), but it is
			// stored as tileArray[layer][x][y].
			ByteBuffer tileBuf = ByteBuffer.allocate(mapX*mapY*2);
			inChan.read(tileBuf);
			tileBuf.flip();
			tileBuf.order(ByteOrder.LITTLE_ENDIAN);
			for (int y=0; y<mapY; y++)
				for (int x=0; x<mapX; x++)
					tileArray[i][x][y] = (short) (0xffff & tileBuf.getShort(y*mapX*2 + x*2));
		}
		
		// Four bytes give the line count, followed by 20 bytes per line: four ints for the
		// endpoints, then an int type.
		ByteBuffer lineBuf = ByteBuffer.allocate(4);
		lineBuf.order(ByteOrder.LITTLE_ENDIAN);
		inChan.read(lineBuf);
		int lCount = lineBuf.getInt(0);
		
		lineBuf = ByteBuffer.allocate(20*lCount);
		lineBuf.order(ByteOrder.LITTLE_ENDIAN);
		inChan.read(lineBuf);
		lineBuf.flip();
		
		if (lines != null)
			lines.clear();
		lines = new HashMap<Integer, Vector<Line>>();
		
		for (int i=0; i<lCount; i++) {
			Line l = new Line(lineBuf.getInt(), lineBuf.getInt(), lineBuf.getInt(), lineBuf.getInt());
			l.setType(lineBuf.getInt());
			l.setTiles(lines, mapX, mapY);
		}

		GameApp.gMan.setSheet("data/Stage/prt" + currentMap.getTileset(), GraphicsManager.BMP_MAP_TILESET);
		// Tiles per row of the tileset sheet, e.g. a 320-pixel-wide sheet gives 16.
		tilesetWidth = GameApp.gMan.getWidth(GraphicsManager.BMP_MAP_TILESET)/TILE_SIZE;

		GameApp.gMan.setSheet("data/npc/npc" + currentMap.getNpc1(), GraphicsManager.BMP_ENTITY1);
		GameApp.gMan.setSheet("data/npc/npc" + currentMap.getNpc2(), GraphicsManager.BMP_ENTITY2);
				
		background = new Background(currentMap.getBG(), currentMap.getScroll(), 0);

		if (background2 != null) {
			background2.flush();
			background2=null;
		}
			
		inChan.close();
		inFile.close();

		//Load the entities
		fileName = currentMap.getFilename();
		File entityFile = new File("data/stage/" + fileName.toLowerCase() + ".pxe");
		inChan = null;
		try {
			// If the entity file is missing, the tiles and lines stay loaded, but no entities are
			// cleared or added.
			inFile = new FileInputStream(entityFile);
		} catch(FileNotFoundException e) {
			StrTools.msgBox(fileName + ".pxe not found!!");
			return;
		}
		inChan = inFile.getChannel();
		
		ByteBuffer nxeHeader = ByteBuffer.allocate(4);
		inChan.read(nxeHeader);
		// The four header bytes are turned into a String and compared with "PXE" plus a zero byte.
		if(!(new String(nxeHeader.array())).equals("PXE\0")) {
			generateDummyMap();
			StrTools.msgBox("Bad stage file header - " + new String(nxeHeader.array()) + " .");
			inChan.close();
			inFile.close();
			return;
		}
		
		GameApp.entMan.clearEntities();
		GameApp.effectMan.clearEffects();
		
		ByteBuffer numOfEntBuff = ByteBuffer.allocate(4);
		numOfEntBuff.order(ByteOrder.LITTLE_ENDIAN);
		inChan.read(numOfEntBuff);
		// Only the low two bytes of the four-byte count field are used.
		int numOfEntities = numOfEntBuff.getShort(0);
		ByteBuffer entity = ByteBuffer.allocate(12);
		entity.order(ByteOrder.LITTLE_ENDIAN);
		
		// Each record is 12 bytes of six little-endian shorts: x, y, flag id, event number, type
		// and flags. clear() is called on every path so that the next read fills the buffer from
		// byte 0 again.
		for(int i=0; i<numOfEntities; i++) {
			inChan.read(entity);
			// The file value plus 10 is scaled to world units, e.g. 40 becomes 50*512 = 25600.
			int xPos = (entity.getShort(0) + 10) * 512;
			int yPos = (entity.getShort(2) + 10) * 512;
			int flagID = entity.getShort(4);
			int eventNum = entity.getShort(6);
			int entType = entity.getShort(8);
			int flags = entity.getShort(10);
			
			// SHOW_IF_FLAG_SET spawns the entity only when its flag is set. DONT_SHOW_IF_FLAG_SET
			// skips it when the flag is set.
			if((flags & Entity.SHOW_IF_FLAG_SET) == Entity.SHOW_IF_FLAG_SET) {
				if(!GameApp.scriptFlags.checkFlag(flagID)) {
					System.out.println("entity not shown (show) " + eventNum);
					entity.clear();
					continue;
				}
			}
			if((flags & Entity.DONT_SHOW_IF_FLAG_SET) == Entity.DONT_SHOW_IF_FLAG_SET) {
				if(GameApp.scriptFlags.checkFlag(flagID)) {
					System.out.println("entity not shown (don't show) " + eventNum);
					entity.clear();
					continue;
				}
			}
			GameApp.entMan.addEntity(entType, xPos, yPos, 0, 0, flags, eventNum, 0, flagID);
			entity.clear();
		}

		inChan.close();
		inFile.close();

		// When player switching is allowed, a type-34 entity is added at the origin and kept in
		// GameApp.partnerPc.
		if(GameApp.scriptFlags.checkFlag(Flags.CAN_SWITCH_PLAYERS)) {
			GameApp.partnerPc = (Entity034Partner)GameApp.entMan.addEntity(34, 0, 0, 0, 0, 0, 0, 0, 0);
		}
		
	}
	
	private void generateDummyMap() {
		//Generate an emtpy map if loading failed.
		int xSize = 32, ySize = 24;
		// Fallback stage of 32 by 24 empty tiles on the default tileset. It uses hand-placed solid
		// blocks in layer 3 and matching lines.
		EntityManager.setup2DHash(xSize*TILE_SIZE*512, ySize*TILE_SIZE*512);
		mapX = xSize;
		mapY = ySize;
		tileArray = new short[4][mapX][mapY];
			for (int i=0; i<4; i++)
				for (int x=0; x<mapX; x++)
					for (int y=0; y<mapY; y++)
						tileArray[i][x][y] = 0;
		
		GameApp.gMan.setSheet("data/stage/prtdefault", GraphicsManager.BMP_MAP_TILESET);
		tilesetWidth = GameApp.gMan.getWidth(GraphicsManager.BMP_MAP_TILESET)/TILE_SIZE;
		background = new Background(mapdat[currentMapNum].getBG(), mapdat[currentMapNum].getScroll(), 0);
		
		lines = new HashMap<Integer, Vector<Line>>();
		Line line1 = new Line(0,88,64,88);
		Line line2 = new Line(64,88,64,68);
		Line line3 = new Line(64,68,128,68);
		Line line4 = new Line(64,60,128,60);
		Line line5 = new Line(64,44,128,44);
		Line line6 = new Line(128,30,0,30);
		Line line7 = new Line(0,0,0,96);
		Line line8 = new Line(64,56,64,52);
		Line line9 = new Line(64,48,64,44);
		
		fill(0,22,16,1,3,(byte)1);
		fill(16,17,15, 6,3,(byte)1);
		fill(16,15,15,1,3,(byte)1);
		fill(16,13,15,1,3,(byte)1);
		fill(16,11,15,1,3,(byte)1);
		fill(17,11,14,6,3,(byte)1);
		
		line1.setTiles(lines,mapX,mapY);
		line2.setTiles(lines,mapX,mapY);
		line3.setTiles(lines,mapX,mapY);
		line4.setTiles(lines,mapX,mapY);
		line5.setTiles(lines,mapX,mapY);
		line6.setTiles(lines,mapX,mapY);
		line7.setTiles(lines,mapX,mapY);
		line8.setTiles(lines,mapX,mapY);
		line9.setTiles(lines,mapX,mapY);
	}

	public void fill(int xStart, int yStart, int xSize, int ySize, int layer, byte type)
	{
		// Writes the type over a box of xSize by ySize tiles starting at (xStart, yStart). Ranges
		// past the map throw ArrayIndexOutOfBoundsException.
		for (int x=xStart; x<xSize+xStart; x++)
			for (int y=yStart; y<ySize+yStart; y++)
				tileArray[layer][x][y] = type;
	}

	public void draw(int layer, Graphics2D g)
	{		
		Point rendCam = GameApp.gMan.getRendCamera();
			
		// The camera is in pixels here, so dividing by TILE_SIZE gives the first visible tile.
		// Camera (45, 30) draws columns 2 to 22 and rows 1 to 16.
		int startX = rendCam.x/TILE_SIZE;
		int startY = rendCam.y/TILE_SIZE;
		int endX = 21+(startX);
		int endY = 16+startY;
		
		for (int x=startX; x<endX; x++)
			for (int y=startY; y<endY; y++) {
				try {
				// Indexes past the map edge throw, and the catch below logs them and goes on to
				// the next tile.
				int tileNum = tileArray[layer][x][y]; //which tile to draw
				// Tile 0 is never drawn.
				if (tileNum != 0)
				{
					Rectangle frameRect = new Rectangle();
                    // The tile number is split into a column and a row of the sheet, e.g. tile 35
                    // with 16 per row gives source (60, 40).
                    frameRect.x = (tileNum%tilesetWidth)*TILE_SIZE;
					frameRect.y = (tileNum/tilesetWidth)*TILE_SIZE;
					frameRect.width = TILE_SIZE;
					frameRect.height = TILE_SIZE;
					
					// camBlit takes world units, hence the extra factor of 512.
					int xCoord = x*TILE_SIZE*512;
					int yCoord = y*TILE_SIZE*512;
					GameApp.gMan.camBlit(GraphicsManager.BMP_MAP_TILESET, frameRect, xCoord, yCoord, g);
				}
				} catch (Exception e) { System.out.println("Tileset drawing error"+x+","+y+","+layer); }
			}
	}
	
    public int getTile(int x, int y)
	{
		// Reads layer 0 only.
		return tileArray[0][x][y];
	}
	public int getMapX() {return mapX;}
	public int getMapY() {return mapY;}
    
	public boolean isMirror() {
		if(mirrors.size()>0)
			return true;
		return false;
	}
	
	public void setMirror(Rectangle newMirror, int mirrorDir, int mirrorIndex) {
		// An index at or past the end appends instead, so index 5 with two mirrors stored becomes
		// index 2.
		if(mirrors.size() <= mirrorIndex) {
			mirrors.add(newMirror);
			mirrorReflectDirections.add(mirrorDir);
		} else {
			mirrors.set(mirrorIndex, newMirror);
			mirrorReflectDirections.set(mirrorIndex, mirrorDir);
		}
	}
	
	public void setMirrors(Vector<Rectangle> newMirrors, Vector<Integer> newMirrorDirs) {
		// Vector.clone copies the lists but not the Rectangles, which stay shared with the caller.
		this.mirrors = (Vector<Rectangle>)newMirrors.clone();
		this.mirrorReflectDirections = (Vector<Integer>)newMirrorDirs.clone();
	}
	
	/**
	 * Returns the live list, so changes made by the caller affect this stage.
	 */
	public Vector<Rectangle> getMirrors() {
		return mirrors;
	}
	
	public Vector<Integer> getMirrorDirs() {
		return mirrorReflectDirections;
	}
	
	/**
	 * Overlap test in world units. For REFLECT_UP, the sprite's y is mirrored about mirror.y, e.g.
	 * mirror.y 1000 and y 600 give ymax 1400 and ymin 1400 minus the frame height times 512. Other
	 * directions test the y as given. All edges count as touching.
	 */
	public boolean isReflected(int x, int y, Rectangle frameRect, int mirrorIndex) {
		int ymin = y, ymax = y;
		Rectangle mirror = mirrors.get(mirrorIndex);
		switch(mirrorReflectDirections.get(mirrorIndex)) {
				case REFLECT_UP:
					ymax = 2*mirror.y - y;
					ymin = ymax - (frameRect.height*512);
				break;
		}
		
		if(x + (frameRect.width*512) >= mirror.x && x <= mirror.x + mirror.width && ymax >= mirror.y && ymin <= mirror.y + mirror.height)
			return true;
		return false;	
	}
	
	public boolean mirrorLeftClip(int x, int y, int mirrorIndex) {
		Rectangle mirror = mirrors.get(mirrorIndex);
		switch(mirrorReflectDirections.get(mirrorIndex)) {
		case REFLECT_UP:
			// The same mirroring as isReflected, applied to a single point before the inclusive
			// inside-the-rectangle test.
			y = 2*mirror.y - y;
		break;
		}
		
		if(x >= mirror.x && x <= mirror.x + mirror.width && y >= mirror.y && y <= mirror.y + mirror.height)
			return true;
		return false;
	}

	private static Mapdata[] initMapdata() {
		FileChannel inChan = null;
		Mapdata[] maps = new Mapdata[0];
		
		try {
			FileInputStream inStream = null;
			inStream = new FileInputStream(new File("data/mrmap.bin"));
			inChan = inStream.getChannel();
			ByteBuffer uBuf = ByteBuffer.allocate(4);
			uBuf.order(ByteOrder.LITTLE_ENDIAN);
			inChan.read(uBuf);
			uBuf.flip();
			int nMap = uBuf.getInt();
			
			maps = new Mapdata[nMap];
			// Each entry is 116 bytes: 16 for the tileset, 16 for the file name, 1 for scroll, 16
			// each for the background and two NPC sheets, 1 for the boss, and 34 for the name
			// (16+16+1+16+16+16+1+34).
			ByteBuffer dBuf = ByteBuffer.allocate(nMap*116);
			dBuf.order(ByteOrder.LITTLE_ENDIAN);
			inChan.read(dBuf);
			inChan.close();
			inStream.close();
			dBuf.flip();

			byte[] buf16 = new byte[16];
			byte[] nameBuf = new byte[34];
			for (int i=0; i<nMap; i++) {
				dBuf.get(buf16);
				// CString stops at the first zero byte and maps each byte straight to a char.
				String tiles = StrTools.CString(buf16);
				
				dBuf.get(buf16);
				String filen = StrTools.CString(buf16);
				
				byte scroll = dBuf.get();
				
				dBuf.get(buf16);
				String bg = StrTools.CString(buf16);
				
				dBuf.get(buf16);
				String npc1 = StrTools.CString(buf16);
				
				dBuf.get(buf16);
				String npc2 = StrTools.CString(buf16);
				
				byte boss = dBuf.get();
				
				dBuf.get(nameBuf);
				String name = StrTools.CString(nameBuf);
					
				maps[i] = new Mapdata(tiles, filen, scroll, bg, npc1, npc2, boss, name);
			}
			return maps;
		} catch (FileNotFoundException err) {
			// After showing the message, the method returns whatever array exists at that point:
			// empty if the file is missing, or with unfilled entries if a read failed after
			// allocation.
			StrTools.msgBox("mrmap.bin not found!");
		} catch (IOException err) {
			StrTools.msgBox("Error reading mapdata!");
		}
		return maps;
	}

	/**
	 * One row of the map table. The getters return the stored values unchanged.
	 */
	static class Mapdata {
		private String tileset,
			filename;
		private byte scrollType;
		private String bgName,
			npc1,
			npc2;
		private byte bossNum;
		private String mapName;

		public byte getScroll(){ return scrollType; }
		public String getBG() { return bgName; }
		public String getNpc1() { return npc1; }
		public String getNpc2() { return npc2; }
		public byte getBoss() { return bossNum; }
		public String getName() { return mapName; }
		
		Mapdata(String ts, String fn, byte scroll, String bg, String n1, String n2, byte boss, String name) {
			tileset = ts;
			filename = fn;
			scrollType = scroll;
			bgName = bg;
			npc1 = n1;
			npc2 = n2;
			bossNum = boss;
			mapName = name;
		}

		public String getFilename() { return filename; }
		public String getTileset() { return tileset; }
	}
	
	/**
	 * Draws one full-screen tiled image whose offset follows the render camera according to
	 * bgType.
	 */
	class Background {
		private String bgName;
		private byte sheet;
		public static final int FIXED = 0, FOLLOW_SLOW = 1, FOLLOW_FOREGROUND = 2;
		public int bgType;
		private Point size;
		private Rectangle frameRect;
		public int alpha = 255;

		Background(String name, int type, int layer) {
			bgType = type;
			bgName = name;
			bgName = bgName.replaceAll("[\n\r]",""); //Strip line breaks from the name

			// Layer 0 uses BMP_BG_1 with alpha 255, so drawing takes the mainBlit path. Any other
			// layer uses BMP_BG_2 with alpha 1, so alphaBlit is used until alpha is changed.
			if(layer != 0) {
				sheet = GraphicsManager.BMP_BG_2;
				GameApp.gMan.setSheet("data/" + bgName, sheet);
				alpha=1;
				GameApp.gMan.setAlpha(GameApp.gMan.getSheet(sheet), 255);
			} else {
				sheet = GraphicsManager.BMP_BG_1;
				GameApp.gMan.setSheet("data/" + bgName, sheet);
				alpha=255;
				GameApp.gMan.setAlpha(GameApp.gMan.getSheet(sheet), 255);
			}
			
			size = GameApp.gMan.getSizeOfImage(sheet);
			
			// The source rectangle is always the whole image.
			frameRect = new Rectangle(0, 0, size.x, size.y);
		}

		public void draw(Graphics2D g) {
			Point camera = GameApp.gMan.getRendCamera();
			switch (bgType) {
				case FIXED:
					// An image no wider than the canvas is tiled from the origin. A wider image is
					// shifted in proportion to how far the camera is across the map.
					if (frameRect.width <= GameApp.CANVAS_WIDTH)
						fillScreenDraw(0, 0, g);
					else {
						//Camera stuff - make mapX/mapY pixel values
						int xMax = (getMapX()*TILE_SIZE) - GameApp.CANVAS_WIDTH; //maxX minus Screen size
						// For example, an 800-pixel map on a 320-wide canvas gives xMax 480,
						// camera.x 240 gives 0.5, and a 480-wide image shifts left by
						// (480-320)*0.5 = 80.
						float xPercent = (float)camera.x / xMax;
						int yMax = (getMapY()*TILE_SIZE) - GameApp.CANVAS_HEIGHT;
						float yPercent = (float)camera.y / yMax;
						
						int xOff = (int)((size.x - GameApp.CANVAS_WIDTH) * xPercent * -1);
						int yOff = (int)((size.y - GameApp.CANVAS_HEIGHT) * yPercent * -1);
						
						fillScreenDraw(xOff, yOff, g);
					}
					break;

				case FOLLOW_SLOW:
					// Taking the camera modulo twice the image size and halving keeps the offset
					// in (-size, 0] while it moves at half speed, e.g. camera.x 300 with size 128
					// gives -(300%256)/2 = -22.
					int xStart = -1 * (camera.x%(size.x*2)) / 2;
					int yStart = -1 * (camera.y%(size.y*2)) / 2;
					fillScreenDraw(xStart, yStart, g);
					break;

				case FOLLOW_FOREGROUND:
					// Full-speed scroll, wrapping every image width.
					xStart = -1 * (camera.x%size.x);
					yStart = -1 * (camera.y%size.y);
					fillScreenDraw(xStart, yStart, g);
					break;
			}
		}
		
		private void fillScreenDraw(int xStart, int yStart, Graphics2D g) {
			// Starts at an offset of zero or less and repeats the image in steps of its size until
			// it passes the canvas edge.
			for (int xDraw=xStart; xDraw<GameApp.CANVAS_WIDTH; xDraw+=size.x) {
				for (int yDraw=yStart; yDraw<GameApp.CANVAS_HEIGHT; yDraw+=size.y) {
					if(alpha != 255)
						GameApp.gMan.alphaBlit(sheet, frameRect, xDraw, yDraw,g, alpha);
					else
						GameApp.gMan.mainBlit(sheet, frameRect, xDraw, yDraw,g);
				}
			}
		}
			

		public void update() {
			switch(bgType) {
				default: break;
			}
		}
		
		public void flush() {
		}
	}

	public void setBackground(String name) {
		// Prepares a second background on BMP_BG_2 that uses the current scroll type. bgSwap later
		// promotes it.
		background2 = new Background(name, background.bgType, 1);
	}

	public void bgSwap() {
		// Must follow setBackground, otherwise background becomes null. The promoted background is
		// moved to BMP_BG_1 and keeps its own alpha value.
		Background oldBg = background;
		background = background2;
		background2 = null;
		background.sheet = GraphicsManager.BMP_BG_1;
		GameApp.gMan.bgSwap();
		oldBg.flush();
	}
	
	public Rectangle getMirror(int mirrorIndex) {
		return mirrors.get(mirrorIndex);
	}
	
	public int getNumOfMirrors() {
		return mirrors.size();
	}
}
