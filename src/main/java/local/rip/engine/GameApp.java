/*
 * Runs a fixed-rate 2D game in a Swing frame: a game-loop thread updates input, menus, scripts,
 * entities, effects and the camera about 60 times a second, then asks a separate paint thread for
 * a frame. Keyboard events and a polled gamepad feed the bit masks key_buf and control_buf, which
 * updateKeys folds each tick into key_held and key_pressed. The static gameState and cgState bit
 * sets decide which logic runs and what is drawn. gameDraw renders the world and GUI into a
 * 400x300 image, doubles it to 800x600, and copies that to the window or full screen through the
 * canvas's double buffer. Startup runs the constructor, then gameInit (buffer strategy and paint
 * thread, then managers, saves and title screen), then gameStart.
 */
package local.rip.engine;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.Random;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import local.rip.effect.EffectManager;
import local.rip.entity.Entity034Partner;
import local.rip.entity.EntityManager;

import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.DirectAndRawInputEnvironmentPlugin;

public class GameApp extends JFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * Version data
	 */
	private static final int[] versionNumber = {0, 1, 1, 0};
	public String versionNumber()
	{
		return versionNumber[0] + "." + versionNumber[1] + "." + versionNumber[2] +
				"." + versionNumber[3];
	}

	/**
	 * Preferences key for the index of the screen device used for fullscreen; a read default of -1
	 * means no device has been chosen yet.
	 */
	private static final String PREF_FULLSCREEN_DEVICE = "fullscreen_device_pref";
	/**
	 * Cleared by fullScreenSetup when the stored device index matches no screen; while false, F11
	 * does nothing and the constructor skips the scaled image and fullscreen start.
	 */
	private static boolean ENABLE_FULLSCREEN = true;
	private static boolean FULLSCREEN_MODE   = false;
	/**
	 * True only between fullScreen and fullScreenOff; gameDraw uses it to pick the stretched
	 * output path, and gameLoop uses it to halve the frame rate during CGs.
	 */
	private static boolean isScreenScaled = false;
	private static boolean isProportionalScaled = true;
	private static DisplayMode defaultDM = null;

	/**
	 * Created in the constructor, so randomInt can only be used after a GameApp has been built.
	 */
	static Random rand;
	public static final int CANVAS_WIDTH = 400, CANVAS_HEIGHT = 300;
	/**
	 * Screen size of the chosen device once fullScreenSetup has run; the proportional width is the
	 * widest 4:3 area that fits that height.
	 */
	static int window_width = 800, window_height = 600, window_proportional_width = 800;
	/**
	 * Vertical shift in canvas pixels; gameDraw doubles it when copying to the 800x600 image.
	 */
	public static int screenOffsetY = 0;

	/**
	 * Key Bit Definitions
	 * key press (rising edge) is key_buf & ~(key_prev);
	 */
	static final int		KEY_LEFT 			=	1,
							KEY_UP 				=	2,
							KEY_RIGHT 			=	4,
							KEY_DOWN 			=	8,
							KEY_JUMP			=	16,
							KEY_ESC				=	32,
							KEY_USE				=	64,
							KEY_SWITCH			=	128,
							KEY_INTERACT		=	256,
							KEY_MENU			=	512,
							KEY_RUN				=	2048,
							KEY_LEFT_DOUBLE		=	4096,
							KEY_RIGHT_DOUBLE	=	16384,
							KEY_0				=	65536,
							KEY_1				=	131072,
							KEY_2				=	262144,
							KEY_3				=	524288,
							KEY_4				=	1048576,
							KEY_5				=	2097152,
							KEY_F11				=	4194304;

	public static final int UPDATE_RATE = 60;
	/**
	 * Nanoseconds per tick: 1,000,000,000 / 60 = 16,666,666.
	 */
	static final long UPDATE_PERIOD = (1000000000L / UPDATE_RATE);

	/**
	 * Input pages built from the KEY_* bits: key_buf is what keyboard events last reported,
	 * key_held is this tick's input, key_prev the previous tick's, and key_pressed the rising
	 * edges. Example: key_prev = KEY_LEFT (1) and the new input is 1 | KEY_JUMP (17), so
	 * key_pressed = 17 & ~1 = 16, which is jump only.
	 */
	public static int	key_held = 0,
				key_pressed = 0,
				key_buf = 0,
				key_prev = 0;

	/**
	 * Last gamepad found by tryToGetController; set back to null when a poll fails, after which
	 * gameUpdate stops polling.
	 */
	private static Controller myController;
	/**
	 * Gamepad bits, rebuilt by each pollController call and read by updateKeys.
	 */
	private static int control_buf;
	private int controllerCheckTimer = 100;

	/**
	 * PC stuff
	 */
	public static Player pc = null;
	public static RipPC ripPc = null;
	public static RisaPC risaPc = null;
	public static Entity034Partner partnerPc = null;

	/**
	 * Map stuff
	 */
	public static Stage currentMap = null;

	/**
	 * Global Variables
	 */
	public static Flags scriptFlags;
	public static Inventory inventory;

	/**
	 * Managers and tools
	 */
	public static SaveFile[] saves;
	public static SaveFile loadedSave;
	public  static EntityManager entMan = new EntityManager();
	public static EffectManager effectMan = new EffectManager();
	static GUI guiMan;
	public static GraphicsManager gMan;

	/**
	 * Time values for double tapping left or right
	 */
	private static long leftPressTime = System.currentTimeMillis(), rightPressTime = System.currentTimeMillis();

	/**
	 * Game States
	 */
	public static int gameState = GameApp.CAN_MOVE_PLAYER | GameApp.PLAYER_VISIBLE;
	/**
	 * Alpha of the black rectangle drawn over the game layer; 0xff hides the scene completely and
	 * 0 skips the fill.
	 */
	public static int fadeValue = 0xff;
	/**
	 * While false, gameDraw returns at once; startTitleScreen clears it during its rebuild so a
	 * frame never sees half-initialised state.
	 */
	public static boolean gameReadyForDraw = false;

	/**
	 * CG stuff
	 */
	public static int cgState;
	public static int cgAlpha = 0x00;
	/**
	 * Toggled each tick while a CG shows on a scaled screen; a frame is requested only when it
	 * reads 0.
	 */
	public static int cgFPSflag = 0;

	/**
	 * Bits of cgState. BEGIN_CG is consumed by the next gameDraw; IN_CG, END_CG and
	 * SHOW_CG_OVERLAY choose between drawing the map and layering CGs under or over it.
	 */
	public static final int	BEGIN_CG 		= 0x01,
							IN_CG 			= 0x02,
							END_CG 			= 0x04,
							SHOW_CG_OVERLAY	= 0x08;

	/**
	 * Bits of gameState, which can hold several at once. For example, loadSave sets
	 * CAN_MOVE_PLAYER | SCRIPT_RUNNING | PLAYER_VISIBLE | SHOW_MAP = 0x63.
	 */
	public static final int	CAN_MOVE_PLAYER		= 0x01,
							SCRIPT_RUNNING		= 0x02,
							FULLSCREEN_IMAGE	= 0x04,
							SAVE_SCREEN			= 0x08,
							LOAD_SCREEN			= 0x10,
							PLAYER_VISIBLE		= 0x20,
							SHOW_MAP			= 0x40,
							TITLE_SCREEN  		= 0x80,
							PAUSED				= 0x100,
							ESC_MENU			= 0x200,
							OPTIONS_MENU		= 0x400,
							KEYSET_MENU			= 0x800,
							SHOW_HUD_OVERRIDE	= 0x1000,
							INVENTORY_MENU		= 0x2000,
							ONLY_DRAW_PLAYER	= 0x4000,
							SKIP_CUTSCENE		= 0x8000;

	public static final int LANG_ENGLISH = 1;

	private static int gameLanguage = LANG_ENGLISH;

	/**
	 * Important stuff
	 */
	public static MusicPlayer musicPlayer;
	public static SoundPlayer soundPlayer;
	public static SaveManager saveMan;
	public static ScriptRunner scriptRunner;

	private GameCanvas canvas;
	/**
	 * tempScreen is the translucent 400x300 layer the world and GUI are drawn into;
	 * finalTempScreen is the opaque 800x600 image it is doubled into before output. Both are
	 * created in the constructor, before gameDraw runs.
	 */
	static BufferedImage tempScreen = null,
						 finalTempScreen = null;
	Graphics2D tempGraphics;
	Graphics2D finalTempGraphics;

	public static int getKeyPress()
	{
		return key_pressed;
	}

	public static int getKeyHeld()
	{
		return key_held;
	}

	/**
	 * Scaled screen for optimizing scale
	 */
	BufferedImage scaledScreen = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
	Graphics2D scaledGraphics = scaledScreen.createGraphics();
	AffineTransform at = new AffineTransform();
	/**
	 * Built by scaleScreen from the current window size.
	 */
	AffineTransformOp  scaleOp;
	AffineTransformOp  scaleOpDouble;

	/**
	 * Rendering time variables
	 */
	private BufferStrategy strategy;
	/**
	 * Created and started in gameInit; fullScreen and fullScreenOff poll it, so they need gameInit
	 * to have run first.
	 */
	private static PaintThread pThread;
	/**
	 * Volatile because the paint thread reads it. While false, the paint thread holds its finished
	 * frame and does not show it, which covers a fullscreen switch.
	 */
	private volatile boolean isGameVisible = false;

	/**
	 * Screen
	 */
	private int screenDeviceID;	// which screen device to use for fullscreen mode
	/**
	 * Configuration of the chosen screen device; the two temporary screens are created compatible
	 * with it.
	 */
	static GraphicsConfiguration graphConfig;

	/**
	 * For checking focus
	 */
	private boolean hasFocus = true;

	/**
	 * Frame border sizes read after pack(); the windowed size and the loading image position are
	 * computed from them.
	 */
	private static Insets insets;
	/**
	 * Tick counter, incremented once per game-loop pass.
	 */
	public static int myTimer = 0;
	/**
	 * Builds the window, reads or asks for the screen device, creates the drawing surfaces, shows
	 * a loading image, then runs gameInit and gameStart in that order.
	 */
	public GameApp()
	{
		URL iconURL = GameApp.class.getResource("rip-icon3.png");
		Image icon = Toolkit.getDefaultToolkit().createImage(iconURL);
		setIconImage(icon);

		// Default key assignments must exist before the canvas can deliver key events to
		// gameKeyPressed.
		GameConfig.assignDefaultKeys();

		rand = new Random();

		canvas = new GameCanvas();
		canvas.setSize(new Dimension(GameApp.CANVAS_WIDTH * 2, GameApp.CANVAS_HEIGHT * 2));
		getContentPane().add(canvas);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// pack() makes the frame displayable, so getInsets below returns the real border sizes.
		pack();

		insets = getInsets();
		GameApp.this.setSize(new Dimension(GameApp.CANVAS_WIDTH * 2 + GameApp.this.insets.left + GameApp.this.insets.right - 10, GameApp.CANVAS_HEIGHT * 2 + GameApp.this.insets.top + GameApp.this.insets.bottom - 10));

		setTitle("Rip " + versionNumber());

		// Must run before the scaling setup below, because it sets window_width, window_height and
		// ENABLE_FULLSCREEN.
		fullScreenSetup();
		if (ENABLE_FULLSCREEN == true)
		{
			scaledScreen = new BufferedImage(window_width, window_height, BufferedImage.TYPE_4BYTE_ABGR);
			scaleScreen(window_width,window_height);
			if (FULLSCREEN_MODE)
				fullScreen();
		}

		// Centres the frame on the chosen screen, whose size is in window_width and window_height.
		GameApp.this.setLocation((GameApp.window_width - GameApp.this.getWidth()) / 2, (GameApp.window_height - GameApp.this.getHeight()) / 2);

		try
		{
			
			BufferedImage cursorImg;
			
			// In fullscreen the cursor is an all-transparent 16x16 image, which hides it; in a
			// window it is the axe image cut to the platform's best cursor size.
			if(FULLSCREEN_MODE){
				cursorImg = new BufferedImage(16,16, BufferedImage.TYPE_INT_ARGB);
			}
			else{
				Dimension d = Toolkit.getDefaultToolkit().getBestCursorSize(16,	16);		
				cursorImg = GraphicsManager.loadImage("data/cursor_axe").getSubimage(0, 0, d.width, d.height);
			}
		    
		    Cursor blankCursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorImg, new Point(0, 0), "cursor");

		    // Set the blank cursor to the JFrame.
		    getContentPane().setCursor(blankCursor);
		}
		catch (Exception e)
		{
			System.out.println("Setting cursor failed\n");
			e.printStackTrace();
		}

		// The frame is made visible before getGraphics is used for the loading image and before
		// the canvas can create a buffer strategy in gameInit.
		GameApp.this.setVisible(true);
		isGameVisible = true;
		GameApp.this.setResizable(false);

		/**
		 * Create graphics configuration and temporary screens
		 */
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// screenDeviceID has already been checked or reset to 0 by fullScreenSetup, so the index
		// is in range.
		graphConfig = ge.getScreenDevices()[screenDeviceID].getDefaultConfiguration();
		finalTempScreen = graphConfig.createCompatibleImage(CANVAS_WIDTH * 2, CANVAS_HEIGHT * 2, Transparency.OPAQUE);
		finalTempScreen.setAccelerationPriority(1.0f);
		tempScreen = graphConfig.createCompatibleImage(CANVAS_WIDTH, CANVAS_HEIGHT, Transparency.TRANSLUCENT);
		tempScreen.setAccelerationPriority(1.0f);

		BufferedImage LoadImg = GraphicsManager.loadImage("data/load");
		// Draws straight onto the frame, inside the borders, stretched to 800x600; this bypasses
		// the buffer strategy, which does not exist yet.
		getGraphics().drawImage(LoadImg, GameApp.this.insets.left, GameApp.this.insets.top, GameApp.this.insets.left + GameApp.CANVAS_WIDTH * 2, GameApp.this.insets.top + GameApp.CANVAS_HEIGHT * 2, 0, 0, LoadImg.getWidth(), LoadImg.getHeight(), null);

		Thread gameLoad = new Thread()
		{
			@Override public void run()
			{
				GameApp.this.gameInit();
			}
		};
		LoadImg.flush();
		gameLoad.run();
		try
		{
			Thread.sleep(500);
			while (gameLoad.isAlive())
				Thread.sleep(500);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		gameStart();
	}
	
	/**
	 * Builds a bilinear scale from the 800x600 image to x by y. Example: 1920x1080 gives factors
	 * 1920/400/2 = 2.4 and 1080/300/2 = 1.8.
	 */
	private void scaleScreen(int x,int y){
		/**
		 * scales the screen
		 */
		at = new AffineTransform();
		at.scale((double)x/GameApp.CANVAS_WIDTH/2.0,(double)y/GameApp.CANVAS_HEIGHT/2.0);
		scaleOp = new AffineTransformOp(at,AffineTransformOp.TYPE_BILINEAR);
	
	}

	/**
	 * Reads the stored device index, asking through OptionDialog and storing the answer only when
	 * none is stored. A valid index loads that screen's size; any other value falls back to device
	 * 0 and disables fullscreen. An out-of-range stored value is not rewritten, so later launches
	 * take the same fallback.
	 */
	public void fullScreenSetup(){
		/**
		 * Sets up the user device for fullscreen display of a certain size
		 */
		Preferences prefs = Preferences.userNodeForPackage(GameApp.class);
		screenDeviceID = prefs.getInt(PREF_FULLSCREEN_DEVICE, -1);
		if (screenDeviceID == -1)
		{
			OptionDialog d = new OptionDialog(this);
			screenDeviceID = d.getScreenDeviceID();
			prefs.putInt(PREF_FULLSCREEN_DEVICE, screenDeviceID);
		}
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] defaultScreens = ge.getScreenDevices();
		if (screenDeviceID < defaultScreens.length && screenDeviceID >= 0)
		{
			GraphicsDevice g = defaultScreens[screenDeviceID];
			window_width = (int)g.getDefaultConfiguration().getBounds().getWidth();
			window_height = (int)g.getDefaultConfiguration().getBounds().getHeight();
			// Widest 4:3 width for the screen height. Example: 1080 gives (1080/3)*4 = 1440.
			window_proportional_width = (window_height/3)*4; // calculates a 4:3 proportional width for the user's screen
			
			setVisible(true);
		}
		else
		{
			screenDeviceID = 0;
			ENABLE_FULLSCREEN = false;
		}
	}

	/**
	 * Waits until the paint thread is not mid-frame, hides output through isGameVisible, then
	 * makes the frame an undecorated fullscreen window on the chosen device sized to the screen.
	 */
	private void fullScreen(){
		/**
		 * Handles transition from windowed to fullscreen display
		 */
		while (pThread.isDrawing())
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		isGameVisible = false;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] defaultScreens = ge.getScreenDevices();
		GraphicsDevice g;
		if (screenDeviceID >= 0 && screenDeviceID < defaultScreens.length)
			g = defaultScreens[screenDeviceID];
		else
			g = defaultScreens[0];
		GameApp.this.setVisible(false);
		// AWT only allows a frame's decoration to change while it is not displayable, so dispose
		// must come before setUndecorated.
		GameApp.this.dispose();
		GameApp.this.setUndecorated(true);
		// Keeps the display mode that was active before the switch.
		GameApp.defaultDM = g.getDisplayMode();
		g.setFullScreenWindow(GameApp.this);
		setSize(new Dimension(GameApp.window_width, GameApp.window_height));
		canvas.setSize(new Dimension(GameApp.window_width, GameApp.window_height));
		canvas.setLocation(0, 0);
		// From here on, gameDraw stretches its output to the screen size.
		isScreenScaled = true;
		GameApp.this.setVisible(true);
		FULLSCREEN_MODE = true;
		isGameVisible = true;
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The short pause lets the new window settle before the canvas asks for keyboard focus
		// again.
		canvas.requestFocus();
	}

	/**
	 * Mirror of fullScreen: waits for the paint thread, leaves fullscreen, restores the border and
	 * the 800x600 canvas, then lets frames show again.
	 */
	private void fullScreenOff(){
		/**
		 * Handles transition from fullscreen to windowed display
		 */
		while (pThread.isDrawing())
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		isGameVisible = false;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] defaultScreens = ge.getScreenDevices();
		GraphicsDevice g;
		// With no screen devices, the window is left as it is and only the flags are reset.
		if (defaultScreens.length != 0)
		{
			g = defaultScreens[screenDeviceID >= 0 && screenDeviceID < defaultScreens.length ? screenDeviceID : 0];
			GameApp.this.setVisible(false);
			GameApp.this.dispose();
			GameApp.this.setUndecorated(false);
			g.setFullScreenWindow(null);
			isScreenScaled = false;
			// Same windowed size as the constructor, using the insets captured there.
			GameApp.this.setSize(new Dimension(GameApp.CANVAS_WIDTH * 2 + GameApp.this.insets.left + GameApp.this.insets.right - 10, GameApp.CANVAS_HEIGHT * 2 + GameApp.this.insets.top + GameApp.this.insets.bottom - 10));
			canvas.setSize(new Dimension(GameApp.CANVAS_WIDTH * 2, GameApp.CANVAS_HEIGHT * 2));
			GameApp.this.setVisible(true);
		}
		FULLSCREEN_MODE = false;
		isGameVisible = true;
	}

	/**
	 * Setup order matters: the buffer strategy must exist before the paint thread runs, and
	 * startTitleScreen needs guiMan, gMan and scriptRunner already built.
	 */
	public void gameInit()
	{
		/**
		 * Initialize canvas buffer strategy
		 */
		canvas.createBufferStrategy(2);
		// Two buffers: the paint thread draws into the back buffer and strategy.show() flips it.
		strategy = canvas.getBufferStrategy();

		/**
		 * Start paint thread
		 */
		pThread = new PaintThread();
		pThread.start();

		/**
		 * initialize all important stuff: music player, sound player, script runner, save manager, gui manager
		 */
		gMan = new GraphicsManager();
		musicPlayer = new MusicPlayer();
		soundPlayer = new SoundPlayer();
		scriptRunner = new ScriptRunner();
		saveMan = new SaveManager();
		guiMan = new GUI();

		/**
		 * Setup controller
		 */
		tryToGetController();

		/**
		 * Initialize effect manager and numobj manager
		 */
		effectMan.initialize();
		NumObj.initialize();

		/**
		 * load save info
		 */
		saves = new SaveFile[4];
		// Slot numbers 1 to 4 go to indices 0 to 3; an empty slot stays null.
		saves[0] = saveMan.loadSave(1);
		saves[1] = saveMan.loadSave(2);
		saves[2] = saveMan.loadSave(3);
		saves[3] = saveMan.loadSave(4);

		// Any non-null slot sets the title screen index to 1 instead of its default.
		if (saves[0] != null || saves[1] != null || saves[2] != null || saves[3] != null)
			guiMan.titleScreenIndex = 1;

		GameConfig.doConfig();

		startTitleScreen();
	}

	/**
	 * Starts the endless game loop on its own thread so that the constructor can return.
	 */
	public void gameStart()
	{
		// create gameloop thread and run it
		Thread gameThread = new Thread() {
			@Override public void run() {
				GameApp.this.gameLoop();
			}
		};
		gameThread.start();
	}

	/**
	 * Each pass opens the ESC menu or toggles fullscreen on a key press, runs gameUpdate, requests
	 * a frame and sleeps out the rest of the 1/60 s tick. It never exits; gameShutdown ends the
	 * program.
	 */
	private void gameLoop()
	{
		while (true)
		{
			// count ticks
			myTimer++;

			long beginTime = System.nanoTime();

			// key_pressed here still holds the rising edges that the previous tick's updateKeys
			// computed.
			if ((key_pressed & KEY_ESC) != 0 && (gameState & ESC_MENU) == 0)
				gameState |= ESC_MENU;
			// Toggling on a rising edge means holding F11 switches only once.
			if(ENABLE_FULLSCREEN){
				// handle toggling of fullscreen mode
				if ((key_pressed & KEY_F11) != 0){
					if(FULLSCREEN_MODE){
						fullScreenOff();
					}
					else{
						fullScreen();
					}
				}
			}
			
			gameUpdate();

			// no rendering or frame pacing while a cutscene is being skipped
			if ((gameState & SKIP_CUTSCENE) == 0)
			{
				// cg FPS control: only every other frame is drawn while a CG is shown on a scaled screen
				if (cgState != 0 && isScreenScaled)
				{
					// XOR flips 0 to 1 and back, so frames are requested on every second tick,
					// about 30 per second.
					cgFPSflag = cgFPSflag ^ 1;
					if (cgFPSflag == 0)
						pThread.paint();
				}
				else
					pThread.paint();

				long timeTaken = System.nanoTime() - beginTime;
				// Remaining tick time in whole milliseconds. Example: a 5 ms tick leaves
				// (16,666,666 - 5,000,000) / 1,000,000 = 11 ms.
				long timeLeft = (UPDATE_PERIOD - timeTaken) / 1000000;

				// sleep at least 1 ms, even when the frame is already over
				if (timeLeft < 1)
					timeLeft = 1;

				// Holding KEY_0 skips the sleep, so ticks run back to back as fast as the machine
				// allows.
				if ((key_held & KEY_0) == 0)
				{
					try
					{
						Thread.sleep(timeLeft);
					}
					catch (InterruptedException ex)
					{
					}
				}
			}
		}
	}

	/**
	 * Ends the JVM at once; nothing is saved or stopped first.
	 */
	public static void gameShutdown()
	{
		// dispose window and terminate program
		System.exit(0);
	}

	// game logic goes here; called before gameDraw() in order to have up to date drawing stuff
	public void gameUpdate()
	{
		// poll controller if one is available
		if (myController != null)
			pollController();

		// Integrates key buf and control buf into a single page of the current input
		updateKeys();

		// no game update required if keys are being set for keyset
		if ((gameState & KEYSET_MENU) == 0)
		{
			// menus take priority over the script runner
			if ((gameState & ESC_MENU) != 0)
				guiMan.escMenuLogic();
			else if ((gameState & OPTIONS_MENU) != 0)
				guiMan.optionsMenuLogic();
			else if (isScriptRunning())
				scriptRunner.update();
		}

		// Input and menu or script logic above always run. World simulation runs only when none of
		// inventory, pause, options or ESC menu is active, so the world freezes under any of them
		// while sound and GUI logic below still update each tick.
		if ((gameState & (INVENTORY_MENU | PAUSED | OPTIONS_MENU | ESC_MENU)) == 0)
		{
			// update entity AI
			entMan.runEntityAI();
			// Damage boxes are refreshed after AI has moved entities and before the collision
			// tests that read them.
			entMan.updateDamageBoxes();

			// test player and entity collision
			if ((gameState & PLAYER_VISIBLE) != 0)
				entMan.entityPCCollisions(pc);
			entMan.damageEntityCollisions();

			// effect AI Update
			effectMan.runEffectAI();

			// update player
			if ((gameState & PLAYER_VISIBLE) != 0)
				pc.update();

			// Update Numobjs
			NumObj.updateNumbObjs();

			// do camera movement
			gMan.cameraUpdate();
		}
		// update sound player
		soundPlayer.soundAI();

		// update GUI
		guiMan.gui_AI();
	}

	/**
	 * Prefers the DirectInput/RawInput plugin when supported, otherwise the default JInput
	 * environment. Any failure is printed and leaves myController unchanged.
	 */
	public void tryToGetController()
	{
		try
		{
			Controller[] controllers;
			DirectAndRawInputEnvironmentPlugin directEnv = new DirectAndRawInputEnvironmentPlugin();

			// Call getControllers() to bind the controllers.
			if (directEnv.isSupported())
				controllers = directEnv.getControllers();
			else
				controllers = ControllerEnvironment.getDefaultEnvironment().getControllers();

			if (controllers.length > 0)
			{
				// Scans every controller, so when several gamepads are present the last one in the
				// list is kept.
				for (int i = 0; i < controllers.length; i++)
				{
					Controller controller = controllers[i];
					// Only look at gamepads
					if (controller.getType() == Controller.Type.GAMEPAD)
						myController = controller;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sets or clears one bit of control_buf from a button; any non-zero poll value counts as
	 * pressed, and a button the pad lacks leaves the bit untouched.
	 */
	private void pollButton(Component.Identifier b, int key)
	{
		Component comp = myController.getComponent(b);
		if (comp != null)
		{
			if (comp.getPollData() == 0.0f)
				control_buf &= ~key;
			else
				control_buf |= key;
		}
	}

	/**
	 * Rebuilds control_buf from the pad's buttons, stick and hat. Without focus the poll is
	 * skipped and control_buf keeps its last value.
	 */
	private void pollController()
	{
		if (hasFocus == false)
			return;
		control_buf = 0;

		// A failed poll, such as an unplugged pad, drops the controller so later ticks stop
		// polling it.
		if (!myController.poll())
		{
			myController = null;
			return;
		}

		pollButton(Component.Identifier.Button._0, KEY_JUMP);
		pollButton(Component.Identifier.Button._2, KEY_USE);
		pollButton(Component.Identifier.Button._3, KEY_INTERACT);
		pollButton(Component.Identifier.Button._4, KEY_MENU);
		pollButton(Component.Identifier.Button._5, KEY_RUN);
		pollButton(Component.Identifier.Button._7, KEY_ESC);

		// JInput reports the hat as fractions of a turn: 0.25 up, 0.5 right, 0.75 down, 1.0 left,
		// with the eighths between them for diagonals. Each direction below therefore accepts its
		// own value and the two diagonals next to it.
		Component dPadComp = myController.getComponent(Component.Identifier.Axis.POV);
		float dPadPos = 0.0f;
		if (dPadComp != null)
			dPadPos = dPadComp.getPollData();

		Component comp = myController.getComponent(Component.Identifier.Axis.X);
		float axisValue = 0.0f;
		if (comp != null) axisValue = comp.getPollData();
		// The stick counts only beyond a dead zone of 0.125 either way; for example -0.1 sets
		// neither left nor right.
		if (axisValue < -0.125f || dPadPos == 1.0f || dPadPos == 0.125f || dPadPos == 0.875f)
			control_buf |=  KEY_LEFT;
		else
			control_buf &= ~KEY_LEFT;
		if (axisValue > 0.125f || dPadPos == 0.5f || dPadPos == 0.375f || dPadPos == 0.625f)
			control_buf |=  KEY_RIGHT;
		else
			control_buf &= ~KEY_RIGHT;

		comp = myController.getComponent(Component.Identifier.Axis.Y);
		axisValue = 0.0f;
		if (comp != null) axisValue = comp.getPollData();
		if (axisValue < -0.125f || dPadPos == 0.25f || dPadPos == 0.125f || dPadPos == 0.375f)
			control_buf |=  KEY_UP;
		else
			control_buf &= ~KEY_UP;
		if (axisValue > 0.125f || dPadPos == 0.75f || dPadPos == 0.875f || dPadPos == 0.625f)
			control_buf |=  KEY_DOWN;
		else
			control_buf &= ~KEY_DOWN;
	}

	/**
	 * Copies simulation positions and the camera into render coordinates before drawing, so one
	 * frame uses one consistent snapshot.
	 */
	public void prepGameForRend()
	{

		// Update Entity Coords
		if (entMan != null)
			entMan.updateAllRendCoords();

		// Update PC coords
		if (pc != null)
			pc.updateRendCoords();

		// Update Effect Coords
		effectMan.updateAllRendCoords();

		gMan.updateRendCamera();
	}

	/**
	 * Draws back to front: backgrounds, map layers 0 and 1, entities, player, effects, map layers
	 * 2 and 3, then number objects on top. ONLY_DRAW_PLAYER replaces all of that with the player
	 * on black.
	 */
	public void drawMap(Graphics2D g)
	{
		if ((gameState & ONLY_DRAW_PLAYER) != 0)
		{
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
			pc.draw(tempGraphics);
			return;
		}

		// currentMap is dereferenced here, so a map must already be loaded when this runs.
		currentMap.background.draw(tempGraphics);

		if (currentMap.background2 != null)
			currentMap.background2.draw(tempGraphics);

		// draw lower layers of current map section
		if (currentMap != null)
		{
			currentMap.draw(0, tempGraphics);
			currentMap.draw(1, tempGraphics);
		}

		// draw entities in current area
		if (entMan != null)
			entMan.drawEntities(tempGraphics);

		// draw player
		if ((pc != null) && ((gameState & PLAYER_VISIBLE) != 0))
			pc.draw(tempGraphics);

		// draw effects
		effectMan.drawEffects(tempGraphics);

		// Draw sprite layers of current map section
		if (currentMap != null)
		{
			currentMap.draw(2, tempGraphics);
			currentMap.draw(3, tempGraphics);
		}

		// Draw numbobjs last
		NumObj.drawNumbObjs(tempGraphics);
	}

	/**
	 * Composes one frame: world and GUI into tempScreen, then tempScreen doubled into
	 * finalTempScreen with CGs under or over it, then finalTempScreen copied to g at window or
	 * screen size. Runs on the paint thread.
	 */
	public void gameDraw(Graphics g)
	{
		if (gameReadyForDraw == false)
			return;

		// copy to temp screen to draw onto first
		tempGraphics = tempScreen.createGraphics();
		// An alpha of 0 makes clearRect below wipe tempScreen to full transparency.
		tempGraphics.setBackground(new Color(0, 255, 0, 0));

		// Prep everything for rendering
		prepGameForRend();

		// keep the last frame on sheet 14 when a CG begins
		if ((cgState & GameApp.BEGIN_CG) != 0)
		{
			// This runs before clearRect, so the sheet receives the previous frame's image, drawn
			// at twice the canvas size; the bit is cleared so the copy happens once per CG.
			gMan.getSheet(GraphicsManager.BMP_CG_1).getGraphics().drawImage(tempScreen, 0, 0, 2 * GameApp.CANVAS_WIDTH, 2 * GameApp.CANVAS_HEIGHT, 0, 0, GameApp.CANVAS_WIDTH, GameApp.CANVAS_HEIGHT, null);
			cgState &= ~GameApp.BEGIN_CG;
		}

		tempGraphics.clearRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);

		// During a CG the world is skipped unless the CG is ending or SHOW_MAP forces it.
		if ((cgState & GameApp.IN_CG) == 0 || (cgState & GameApp.END_CG) != 0 || (gameState & SHOW_MAP) != 0)
			drawMap(tempGraphics);

		// Draw fader
		if (fadeValue != 0)
		{
			tempGraphics.setColor(new Color(0, 0, 0, fadeValue));
			tempGraphics.fillRect(0, 0, GameApp.CANVAS_WIDTH, GameApp.CANVAS_HEIGHT);
		}

		// The inventory is hidden behind a full CG and shown when no CG is active, when it is
		// ending, or when it is an overlay.
		if ((gameState & INVENTORY_MENU) != 0 && ((GameApp.cgState & GameApp.IN_CG) == 0 || (GameApp.cgState & GameApp.END_CG) != 0 || (GameApp.cgState & GameApp.SHOW_CG_OVERLAY) != 0))
			guiMan.drawInventory(tempGraphics);

		// Draw HUD if necessary
		if ((gameState & CAN_MOVE_PLAYER) != 0 || (gameState & SHOW_HUD_OVERRIDE) != 0 )
			guiMan.drawHUD(tempGraphics);

		// draws textboxes on top of everything else
		guiMan.drawTextBox(tempGraphics);

		// Save and load screens share one drawing routine; the title cursor shows only when
		// neither is open.
		if ((gameState & GameApp.SAVE_SCREEN) != 0)
			guiMan.drawSaveScreen(tempGraphics);
		else if ((gameState & GameApp.LOAD_SCREEN) != 0)
			guiMan.drawSaveScreen(tempGraphics);
		else if ((gameState & GameApp.TITLE_SCREEN) != 0)
			guiMan.drawTitleCursor(tempGraphics);

		// Draw main menu if necessary
		if ((gameState & ESC_MENU) != 0)
			guiMan.drawEscapeMenu(tempGraphics);
		else if ((gameState & OPTIONS_MENU) != 0)
			guiMan.drawOptionsMenu(tempGraphics);

		// set up graphics for drawing onto final screen
		finalTempGraphics = finalTempScreen.createGraphics();

		// A full CG goes down first, so the translucent game layer copied below is drawn over it.
		if (((GameApp.cgState & GameApp.IN_CG) != 0) && ((GameApp.cgState & GameApp.SHOW_CG_OVERLAY) == 0))
			gMan.drawCGs(finalTempGraphics);

		tempGraphics.dispose();
		// Once END_CG is set, the game layer is not copied, and finalTempScreen keeps whatever was
		// drawn into it.
		if ((cgState & END_CG) == 0)
		{
			// copy temp to real screen
			// Shifts the frame up by 2 * screenOffsetY screen pixels. The second copy, 600 pixels
			// lower, fills the gap at the bottom. With screenOffsetY = 10 the copies start at y =
			// -20 and y = 580.
			finalTempGraphics.drawImage(tempScreen, 0, (-2 * screenOffsetY), 2 * GameApp.CANVAS_WIDTH, 2 * GameApp.CANVAS_HEIGHT - 2 * screenOffsetY, 0, 0, GameApp.CANVAS_WIDTH, GameApp.CANVAS_HEIGHT, null);
			if (screenOffsetY != 0)
				finalTempGraphics.drawImage(tempScreen, 0, (-2 * screenOffsetY) + 600, 2 * GameApp.CANVAS_WIDTH, 2 * GameApp.CANVAS_HEIGHT + 600 - 2 * screenOffsetY, 0, 0, GameApp.CANVAS_WIDTH, GameApp.CANVAS_HEIGHT, null);
		}

		// An overlay CG goes on top of the game layer, except while the ESC or options menu is
		// open.
		if (((cgState & SHOW_CG_OVERLAY) != 0) && (gameState & (ESC_MENU | OPTIONS_MENU)) == 0)
			gMan.drawCGs(finalTempGraphics);

		finalTempGraphics.dispose();
		
		// scale screen and draw onto final screen
		if(isScreenScaled){
			// Proportional mode centres a 4:3 image with black bars on both sides. Example: on
			// 1920x1080 the image is 1440 wide and each bar is (1920 - 1440) / 2 = 240 pixels.
			if(isProportionalScaled){
				// if isProportionalScaled is true, maintain width:height ratio
				g.setColor(Color.black);
				int xOff = (window_width-window_proportional_width)/2;
				g.fillRect(0, 0, xOff, window_height);
				// Whenever a CG is active the stretch is drawn with bilinear filtering, and
				// interpolation is then set back to nearest neighbour for other drawing.
				if (cgState != 0)
				{
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
					g2d.drawImage(finalTempScreen, xOff, 0, window_proportional_width+xOff, window_height, 0, 0, GameApp.CANVAS_WIDTH * 2, GameApp.CANVAS_HEIGHT * 2, null);
					g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
				}
				else
					g.drawImage(finalTempScreen, xOff, 0, window_proportional_width+xOff, window_height, 0, 0, GameApp.CANVAS_WIDTH * 2, GameApp.CANVAS_HEIGHT * 2, null);	
				g.fillRect(xOff+window_proportional_width, 0, xOff, window_height);
			}
			else
				g.drawImage(scaledScreen, 0, 0, window_width,window_height, 0, 0, window_width,window_height, null);	
		}
		else
			g.drawImage(finalTempScreen, 0, 0, GameApp.CANVAS_WIDTH*2, GameApp.CANVAS_HEIGHT*2, 0, 0, GameApp.CANVAS_WIDTH*2, GameApp.CANVAS_HEIGHT*2, null);

	}

	/**
	 * Saves a thumbnail around the player: copies a 96x96 area of tempScreen, starting 48 pixels
	 * up and left of the player's render position, shrunk to 48x48 on the save-icon sheet.
	 */
	public static void drawSaveIcon()
	{
		// get camera for screen transitions
		Point camera = gMan.getRendCamera();

		int xDraw = (pc.xPos / 512) - camera.x - 48;
		int yDraw = (pc.yPos / 512) - camera.y - 48;

		// Keeps the 96x96 source inside the 400x300 canvas: 400 - 96 = 304 and 300 - 96 = 204.
		if (xDraw < 0)
			xDraw = 0;
		if (yDraw < 0)
			yDraw = 0;
		if (xDraw > 304)
			xDraw = 304;
		if (yDraw > 204)
			yDraw = 204;

		Graphics2D g = (Graphics2D) gMan.getSheet(GraphicsManager.BMP_SAVE_ICON_TEMP).getGraphics();

		g.drawImage(tempScreen, 0, 0, 48, 48, xDraw, yDraw, xDraw + 96, yDraw + 96, null);
	}

	/**
	 * Builds this tick's input once, so every reader in the tick sees the same key_held and
	 * key_pressed.
	 */
	private void updateKeys()
	{
		int key_buf_copy = key_buf;

		// Any gamepad bit replaces the keyboard input for this tick and clears key_buf, so keys
		// held on the keyboard at that moment count as released until pressed again.
		if (control_buf != 0)
		{
			// Copy controller buffer if it's not blank
			key_buf_copy = control_buf;
			key_buf			= 0;
		}

		key_held	 = key_buf_copy;
		key_pressed	 = (key_buf_copy) & ~key_prev;
		key_prev	 = key_buf_copy;
	}

	/**
	 * Maps the key through GameConfig, adds the fixed ESC and F11 bits by raw key code, and marks
	 * a double tap when the same direction is pressed again within 250 ms. Example: left pressed
	 * at t = 1000 ms and again at t = 1200 ms gives a difference of 200, so KEY_LEFT_DOUBLE is
	 * set.
	 */
	public void gameKeyPressed(int keyCode)
	{
		long tapTime = 250;
		int keyPressed = GameConfig.getKeyAssigned(keyCode);

		// first off, we check for 'meta' keys
		switch (keyCode)
		{
			case KeyEvent.VK_ESCAPE:
				key_buf |= KEY_ESC; break;
			case KeyEvent.VK_F11:
				key_buf |= KEY_F11; break;
		}

		// then, check for keys the player can be doublepressing (custom map) 
		switch (keyPressed)
		{
			case KEY_LEFT:
			{
				long difference = System.currentTimeMillis() - leftPressTime;
				if (difference < tapTime)
					key_buf |= KEY_LEFT_DOUBLE;
				// The time is recorded on every press, double or not, so three quick taps mark two
				// doubles.
				leftPressTime = System.currentTimeMillis();
				break;
			}
			case KEY_RIGHT:
			{
				long difference = System.currentTimeMillis() - rightPressTime;
				if (difference < tapTime)
					key_buf |= KEY_RIGHT_DOUBLE;
				rightPressTime = System.currentTimeMillis();
				break;
			}
		}
		
		// and finally, press the actual key
		key_buf |= keyPressed;
	}

	/**
	 * Clears the same bits that gameKeyPressed set; releasing left or right also ends its
	 * double-tap bit.
	 */
	public void gameKeyReleased(int keyCode)
	{
		int keyReleased = GameConfig.getKeyAssigned(keyCode);

		switch (keyCode)
		{
			case KeyEvent.VK_ESCAPE:
				key_buf &= ~KEY_ESC; break;
			case KeyEvent.VK_F11:
				key_buf &= ~KEY_F11; break;
		}
		
		switch (keyReleased)
		{
			case KEY_LEFT:
			{
				key_buf &= ~KEY_LEFT_DOUBLE;
				break;
			}
			case KEY_RIGHT:
			{
				key_buf &= ~KEY_RIGHT_DOUBLE;
				break;
			}
		}
		
		// and finally, release the actual key
		key_buf &= ~keyReleased;
	}

	// Old keyboard mappings
	public void gameKeyPressedOld(int keyCode)
	{
		// Fixed layout that does not use GameConfig: arrow keys, Z for jump, X for use, digits 0
		// to 5 and ESC, with the same 250 ms double tap on left and right.
		long tapTime = 250;

		switch (keyCode)
		{
			case KeyEvent.VK_ESCAPE:
				key_buf |= KEY_ESC; break;
			case KeyEvent.VK_DOWN:
				key_buf |= KEY_DOWN; break;
			case KeyEvent.VK_LEFT:
			{
				key_buf |= KEY_LEFT;
				long difference = System.currentTimeMillis() - leftPressTime;
				if (difference < tapTime)
					key_buf |= KEY_LEFT_DOUBLE;
				leftPressTime = System.currentTimeMillis();
				break;
			}
			case KeyEvent.VK_UP:
				key_buf |= KEY_UP; break;
			case KeyEvent.VK_RIGHT:
			{
				key_buf |= KEY_RIGHT;
				long difference = System.currentTimeMillis() - rightPressTime;
				if (difference < tapTime)
					key_buf |= KEY_RIGHT_DOUBLE;
				rightPressTime = System.currentTimeMillis();
				break;
			}
			case KeyEvent.VK_Z:
				key_buf |= KEY_JUMP; break;
			case KeyEvent.VK_X:
				key_buf |= KEY_USE; break;
			case KeyEvent.VK_0:
				key_buf |= KEY_0; break;
			case KeyEvent.VK_1:
				key_buf |= KEY_1; break;
			case KeyEvent.VK_2:
				key_buf |= KEY_2; break;
			case KeyEvent.VK_3:
				key_buf |= KEY_3; break;
			case KeyEvent.VK_4:
				key_buf |= KEY_4; break;
			case KeyEvent.VK_5:
				key_buf |= KEY_5; break;
		}
	}

	/**
	 * Releases the bits of the fixed layout; releasing left or right also clears its double-tap
	 * bit.
	 */
	public void gameKeyReleasedOld(int keyCode)
	{
		switch (keyCode)
		{
			case KeyEvent.VK_ESCAPE:
				key_buf &= ~KEY_ESC; break;
			case KeyEvent.VK_DOWN:
				key_buf &= ~KEY_DOWN; break;
			case KeyEvent.VK_LEFT:
				key_buf &= ~KEY_LEFT_DOUBLE;
				key_buf &= ~KEY_LEFT; break;
			case KeyEvent.VK_RIGHT:
				key_buf &= ~KEY_RIGHT_DOUBLE;
				key_buf &= ~KEY_RIGHT; break;
			case KeyEvent.VK_UP:
				key_buf &= ~KEY_UP; break;
			case KeyEvent.VK_Z:
				key_buf &= ~KEY_JUMP; break;
			case KeyEvent.VK_X:
				key_buf &= ~KEY_USE; break;
			case KeyEvent.VK_0:
				key_buf &= ~KEY_0; break;
			case KeyEvent.VK_1:
				key_buf &= ~KEY_1; break;
			case KeyEvent.VK_2:
				key_buf &= ~KEY_2; break;
			case KeyEvent.VK_3:
				key_buf &= ~KEY_3; break;
			case KeyEvent.VK_4:
				key_buf &= ~KEY_4; break;
			case KeyEvent.VK_5:
				key_buf &= ~KEY_5; break;
		}
	}

	/**
	 * Typed characters are ignored; all input comes from press and release events.
	 */
	public void gameKeyTyped(char keyChar)
	{
		return;
	}

	/**
	 * The canvas drawn into through the buffer strategy; it forwards key events to the game and
	 * opens the ESC menu when focus is lost.
	 */
	class GameCanvas extends Canvas implements KeyListener
	{
		private static final long serialVersionUID = 1L;

		// If this is set to false, we discard cache pane components until the canvas
		// has focus once more
		private boolean doDraw = true;

		public GameCanvas()
		{
			setBackground(Color.black);
			System.out.println("Canvas initialized");
			addFocusListener(new FocusListener() {

				@Override
				public void focusGained(FocusEvent e)
				{
					System.out.println ("canvas focus gained");
					hasFocus = true;
					doDraw = true;
				}

				@Override
				public void focusLost(FocusEvent e)
				{
					System.out.println ("canvas focus lost");
					// Losing focus opens the ESC menu unless the ESC or options menu is already
					// open.
					if ((gameState & (ESC_MENU | OPTIONS_MENU)) == 0)
						gameState |= ESC_MENU;
					hasFocus = false;
				}

			});
			setFocusable(true);
			requestFocus();
			// Key events reach the game only through this listener, so the canvas must hold focus
			// for keyboard input.
			addKeyListener(this);
		}

		/**
		 * Called by the paint thread with the strategy's draw graphics. After focus is lost, one
		 * more frame is drawn, then doDraw turns false and frames are skipped until focus returns.
		 */
		public void paintComponent(Graphics g)
		{
			if (hasFocus)
				doDraw = true;
			if (doDraw)
				GameApp.this.gameDraw(g);
			// Disposes the draw graphics from the buffer strategy, drawn or not; a new one is
			// fetched for each frame.
			g.dispose();
			if (hasFocus == false)
				doDraw = false;
		}

		@Override
		public void keyPressed(KeyEvent e)
		{
			// While keys are being reassigned, presses go to the GUI instead of the input bits;
			// releases below always reach gameKeyReleased.
			if ((gameState & KEYSET_MENU) != 0)
			{
				guiMan.keySetLogic(e.getKeyCode());
			}
			else
			{
				GameApp.this.gameKeyPressed(e.getKeyCode());
			}
		}

		@Override
		public void keyReleased(KeyEvent e)
		{
			GameApp.this.gameKeyReleased(e.getKeyCode());
		}

		@Override
		public void keyTyped(KeyEvent e)
		{
			GameApp.this.gameKeyTyped(e.getKeyChar());
		}
	}

	/**
	 * Inclusive range. Example: min 3 and max 5 give nextInt(3) + 3, which is 3, 4 or 5.
	 */
	public static int randomInt(int min, int max)
	{
		return rand.nextInt((max - min) + 1) + min;
	}

	public static void main(String args[])
	{
		// The whole constructor, including gameInit and its 500 ms sleep, runs on the event
		// dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				new GameApp();
			}
		});
	}

	public static boolean isScriptRunning()
	{
		if ((GameApp.gameState & SCRIPT_RUNNING) != 0)
			return true;
		return false;
	}

	// Method to load Rip save
	public static void loadSave()
	{
		// With no save selected, title music starts and the title screen is rebuilt instead.
		if (loadedSave == null)
		{
			musicPlayer.play(0);
			startTitleScreen();
			return;
		}

		guiMan.hideBossHPbar();

		// Get Risa and Rip players
		ripPc  = loadedSave.getRip();
		risaPc = loadedSave.getRisa();

		// 1 = Rip, 2 = Risa
		switch (loadedSave.getCurrentPlayerType())
		{
		// Any other player type leaves pc as it was before the load.
		case SaveFile.RipPlayer:
			pc = ripPc;
			break;
		case SaveFile.RisaPlayer:
			pc = risaPc;
			break;
		}

		// Inventory must already exist, as startTitleScreen creates it; only its three lists are
		// replaced from the save.
		inventory.items = loadedSave.getItems();
		inventory.notes = loadedSave.getNotes();
		inventory.weaponBooks = loadedSave.getBooks();

		// Move camera to the player's location
		gMan.setCameraTarget(pc);
		gMan.setCameraSpeed(13);

		musicPlayer.play(loadedSave.getSongID());

		scriptFlags = loadedSave.getFlags();

		try
		{
			// If the map cannot be read, the error is printed and currentMap keeps the previous
			// stage.
			currentMap = new Stage(loadedSave.getMapNum());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Check to see what mirror was last touched
		if (loadedSave.hasMirror() == true)
			currentMap.setMirrors(loadedSave.getMirrors(), loadedSave.getMirrorDirs());

		// Snaps the camera to the player, then runs one normal update and a render-camera copy, so
		// the first frame starts at the target position.
		gMan.cameraUpdateInstant();
		gMan.cameraUpdate();
		gMan.updateRendCamera();
		// Replaces every state bit, which closes any open menu or title state.
		gameState = CAN_MOVE_PLAYER | SCRIPT_RUNNING | PLAYER_VISIBLE | SHOW_MAP;

		try {
			// Blocks the calling thread for one second after the load.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Resets to a fresh game: new players, flags, inventory and blank stage 0, then starts script
	 * event 100. Drawing is off until all of this is done.
	 */
	public static void startTitleScreen()
	{
		// reset loadedsave just in case it is the last save to be played
		loadedSave = null;

		// make sure game doesn't draw initially
		gameReadyForDraw = false;

		// Clear cg drawing
		GameApp.cgState = 0;

		// clear any menu text
		guiMan.closeTextBox();
		guiMan.hideBossHPbar();

		// enable auto-draw of title
		fadeValue = 0xFF;
		// Replaces all bits, so menus close and player movement is off while the title shows.
		gameState = SHOW_MAP;

		// initialize characters and camera
		ripPc   = new RipPC();
		risaPc  = new RisaPC();
		// Rip is the active player on a new game; the camera follows it.
		pc 		= ripPc;
		gMan.setCameraTarget(pc);

		// init script flags
		scriptFlags = new Flags();

		// initialize inventory
		inventory = new Inventory();

		// blank map
		try
		{
			currentMap = new Stage(0);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// execute title screen script
		scriptRunner.runEvent(100);

		// now we are ready to draw
		gameReadyForDraw = true;
	}

	/**
	 * The window's close button then does nothing until the close operation is set again.
	 */
	public void disableClosing()
	{
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Renders frames on its own thread when the game loop asks. Requests are a single flag, so
	 * several requests made during one draw collapse into one more frame.
	 */
	class PaintThread extends Thread
	{
		/**
		 * Paint thread
		 */
		private volatile boolean killThread = false;
		/**
		 * Set by paint() on the game-loop thread and cleared here; volatile so each thread sees
		 * the other's writes.
		 */
		private volatile boolean drawRequest = false;
		/**
		 * Read by fullScreen and fullScreenOff to wait until a frame is finished before switching.
		 */
		private volatile boolean isDrawing	= false;

		/**
		 * Debugging information on how many frames are being dropped, how many frames are being drawn, and how often
		 */
		public double droppedFrames = 0, requestedFrames = 0, drawnFrames = 0;

		@Override
		public void run()
		{
			// Nothing in the shown code sets killThread, so the loop runs for the life of the
			// program.
			while (!killThread)
			{
				// With no request pending it checks again after 1 ms.
				if (!drawRequest)
				{
					try
					{
						Thread.sleep(1);
						continue;
					}
					catch (InterruptedException ex)
					{
						ex.printStackTrace();
						continue;
					}
				}
				isDrawing = true;
				// Cleared before drawing, so a request that arrives mid-frame is kept and served
				// by the next pass.
				drawRequest = false;

				// manually call display of game
				try
				{
					GameApp.this.canvas.paintComponent(GameApp.this.strategy.getDrawGraphics());
					// A finished frame is held until the window is visible again, so nothing is
					// flipped onto a window being rebuilt.
					while (!GameApp.this.isGameVisible)
							Thread.sleep(1);
					GameApp.this.strategy.show();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// handle output for paintthread
				drawnFrames++;
				isDrawing = false;
			}
		}

		// method for telling paint thread to paint new frame
		public void paint()
		{
			// A request made while a frame is still drawing counts as dropped, though the flag
			// still asks for one more frame.
			drawRequest = true;
			if (isDrawing)
				droppedFrames++;
			requestedFrames++;

			// periodically print frame statistics
			if (requestedFrames > 600)
			{
				// Printed every 600 requests, about ten seconds at 60 ticks per second; the
				// counters then restart at zero.
				System.out.println("BUSY RATE: " + (droppedFrames / requestedFrames));
				System.out.println("DRAW RATE: " + (drawnFrames / requestedFrames));
				droppedFrames = drawnFrames = requestedFrames = 0;
			}
		}

		public boolean isDrawing()
		{
			return isDrawing;
		}
	}

	public static int getLanguage()
	{
		return gameLanguage;
	}
}
