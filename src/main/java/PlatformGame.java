/*
 * Runs a MIDlet platform game on one thread that drives a state machine of screens. The
 * constructor starts the thread. run shows two splash screens and calls init to load strings,
 * saves, options, sounds and images. It then loops updateLogic, render and flushGraphics about
 * every 30 ms until exitRequested is set. Shared state lives in static fields: key flags are read
 * and cleared here, currentState selects both the input branch and the drawing branch, and
 * needsRedraw lets static screens be painted once. Most state changes go through setState, which
 * clears input, resets the menu cursor and loads or frees the images each screen needs; progress
 * and options persist in two record stores.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class PlatformGame extends MIDlet implements Runnable
{
	/**
	 * State codes held in currentState. The list menus use 9 and up, so render and updateLogic
	 * treat any state at or above stateMainMenu as a scrolling menu; the splash, confirm and
	 * paused screens use negative codes.
	 */
	public static final int stateAbout = 5;
	public static final int stateSavePrompt = 3;
	public static Layer menuLayer;
	public static Layer backLayer;
	/**
	 * Counts 0 to 19 while the press-key banner is shown; render turns it into a rising and
	 * falling brightness for the banner fill.
	 */
	public static int pulseFrame;
	/**
	 * Number of the level last prepared. startLevel increments it before preparing, so a new game
	 * sets it to 0 and plays level 1.
	 */
	public static int level;
	public static boolean hardMode = false;
	public static boolean musicOn = true;
	public static boolean vibrateOn = true;
	/**
	 * updateLogic treats the level as finished when this reaches 0.
	 */
	public static int gemsLeft;
	public static final int statePlaying = 4;
	public static final int statePauseMenu = 10;
	public static final int stateGameOver = 7;
	public static final int statePaused = -4;
	public static String downLabel;
	public static String quitLabel;
	public static String[] pauseMenuItems;
	/**
	 * Written last by setState, after the value being left has been copied into menuReturnState
	 * where a screen needs to return to it.
	 */
	public static int currentState;
	public static Thread gameThread;
	/**
	 * Drawing target for every render path; run waits in a loop until it is non-null.
	 */
	public static Graphics screenGraphics;
	public static Layer hudLayer;
	public static Scene helpScene;
	public static Layer tileLayer;
	public static Layer overlayLayer;
	public static Layer bgLayer;
	public static final int stateHelp = 6;
	public static String[] helpLines;
	public static final int stateTitle = 0;
	public static final int stateStartup = 1;
	public static Image backgroundImage;
	/**
	 * Input flags. consumeInput tests and clears eleven of them together; keyBack and keyPause are
	 * not in that set.
	 */
	public static boolean keyFire;
	public static boolean keyDown;
	public static boolean keyLeft;
	public static boolean keyCancel;
	public static boolean keySoftKey;
	public static boolean keyStart;
	public static boolean keyBack;
	public static boolean keyMenu;
	public static boolean keyUp;
	public static boolean keyPause;
	public static boolean keyRight;
	public static final int stateLoadingGame = 2;
	public static final int stateLogo = -1;
	public static final int stateProvider = -2;
	public static final int stateLoadMenu = 12;
	public static Layer frontLayer;
	public static Scene optionsScene;
	public static String[] slotStatusLabels;
	/**
	 * Progress value drawn on both loading bars, scaled against a maximum of 75.
	 */
	public static int loadProgress;
	public static final int stateMainMenu = 9;
	public static Player pickupSound;
	public static Player cannonSound;
	public static Player dieMusic;
	public static Player healthMusic;
	public static Player newLevelMusic;
	public static Player shootSound;
	public static Player deadSound;
	public static Player boomSound;
	public static Player winMusic;
	public static String[] mainMenuItems;
	/**
	 * Cursor into currentMenuItems. setState resets it to 0, so code that needs the chosen entry
	 * must read it before changing state.
	 */
	public static int selectedIndex;
	/**
	 * Array walked by both the menu renderer and the menu input handler. Its last entry acts as
	 * the back or quit choice in every list except the save menu.
	 */
	public static String[] currentMenuItems;
	public static final int stateGameMenu = 10;
	public static final int stateOptionsMenu = 11;
	public static String[] optionLabels;
	/**
	 * Set by setState and by cursor moves. Screens that paint only while it is true keep their
	 * image on the back buffer until the next change.
	 */
	public static boolean needsRedraw;
	public static final int stateSaveMenu = 13;
	public static final int stateLoading = 1;
	public static final int stateStandby = 2;
	public static final int stateConfirm = -3;
	public static String[] slotMenuLabels;
	/**
	 * The three save slots are kept as parallel arrays indexed by slot; the length of
	 * saveSlotTitles sets the slot count in the read and write loops.
	 */
	public static String[] saveSlotTitles = new String[3];
	public static boolean[] saveHardModes = new boolean[3];
	public static byte[] saveHealths = new byte[3];
	public static byte[] saveLevels = new byte[3];
	public static byte[] saveEnergies = new byte[3];
	public static boolean keyTrigger;
	public static boolean keyOk;
	public static int lineSpacing;
	public static int listBottom;
	public static int listTop;
	public static String gameOverText;
	public static String loadingText;
	public static String menuTitle;
	public static String noText;
	public static String okText;
	public static String pressKeyText;
	public static String sureText;
	public static String sureText2;
	public static String versionText;
	public static String yesText;
	public static String nextText;
	public static String saveText;
	public static String helpText;
	public static String hardText;
	public static String normalText;
	public static String soundOffText;
	public static String soundOnText;
	public static String vibrateOffText;
	public static String vibrateOnText;
	public static String emptySlotText;
	public static String aboutText;
	public static final int stateVs = 8;
	public static boolean exitRequested = false;
	public static int screenHeight;
	public static Image tileImage;
	public static Image loadingImage;
	public static Image pressImage;
	public static int frameCounter;
	public static int visibleLines;
	/**
	 * Time of the last accepted key on the help screen; further presses are ignored until 250 ms
	 * have passed.
	 */
	public static long lastKeyTime;
	public static int listOffsetY;
	public static boolean pressReady;
	public static String[] levelNames;
	/**
	 * System face, bold style, small size (Font constants 0, 1 and 8); its height drives the menu
	 * and help layouts.
	 */
	public static Font font = Font.getFont(0, 1, 8);
	public static Image arrowDownImage;
	public static Image arrowUpImage;
	public static int lineHeight;
	/**
	 * Stays 0 until the first menu is drawn, which loads the arrow images and measures the menu
	 * layout once.
	 */
	public static int visibleItemCount;
	public static int menuX;
	public static int listStartY;
	/**
	 * Index of the last help line drawn; the page-down key jumps to it.
	 */
	public static int lastShownLine;
	/**
	 * Last player started by playMusic, checked so that a new tune does not cut in while it is
	 * still playing.
	 */
	private static Player currentMusicPlayer;
	public static long lastFrameTime;
	public static GameCanvas canvas;
	public static PlatformGame instance;
	/**
	 * State to return to from the options and help screens, captured by setState on entry.
	 */
	public static int menuReturnState;
	/**
	 * Filled on demand by translate. loadStrings drops it after copying every string it needs, so
	 * any later translate call reads the resource again.
	 */
	private static Hashtable translations;
	/**
	 * When true, drawFooterText swaps the left and right footer positions.
	 */
	public static boolean nokiaStyle = false;
	/**
	 * On the game-over and victory screens, key presses are consumed but ignored until this time,
	 * which setState puts 2000 ms after entry.
	 */
	public static long menuDelayUntil;
	public static int scrollOffset;
	public static int screenWidth;

	/**
	 * Reports whether any of the eleven tracked keys is set and clears them all, so one press is
	 * acted on once. The non-short-circuit | evaluates every flag. setState calls it so that a
	 * press that changed state cannot also act in the new state.
	 */
	public static boolean consumeInput()
	{
		if (PlatformGame.keyUp | PlatformGame.keyStart | PlatformGame.keyMenu | 
				PlatformGame.keyRight | PlatformGame.keyLeft | PlatformGame.keyCancel | 
				PlatformGame.keyFire | PlatformGame.keyDown | PlatformGame.keySoftKey | 
				PlatformGame.keyOk | PlatformGame.keyTrigger)
		{
			PlatformGame.keyTrigger = false;
			PlatformGame.keyOk = false;
			PlatformGame.keySoftKey = false;
			PlatformGame.keyDown = false;
			PlatformGame.keyFire = false;
			PlatformGame.keyCancel = false;
			PlatformGame.keyLeft = false;
			PlatformGame.keyRight = false;
			PlatformGame.keyMenu = false;
			PlatformGame.keyStart = false;
			PlatformGame.keyUp = false;
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Called by the platform when the MIDlet is paused; only live play is moved to statePaused.
	 */
	protected void pauseApp()
	{
		pause();
	}

	/**
	 * Creates the canvas and starts the game thread at once; run then waits for screenGraphics
	 * before drawing. Height is fixed at 320 while width comes from the canvas, so every layout
	 * assumes a 320-pixel-tall screen.
	 */
	public PlatformGame()
	{
		PlatformGame.canvas = new GameCanvas();
		PlatformGame.screenHeight = 320;
		PlatformGame.screenWidth = PlatformGame.canvas.getWidth();
		PlatformGame.instance = this;
		PlatformGame.gameThread = new Thread(this);
		PlatformGame.gameThread.start();
	}

	/**
	 * Drops every layer, scene and level structure and empties the shared object and item vectors,
	 * so the garbage collector can reclaim them before the next level is built or an end screen is
	 * shown. statePlaying cannot draw again until startLevel rebuilds the level.
	 */
	public static final void releaseResources()
	{
		PlatformGame.bgLayer = null;
		PlatformGame.tileLayer = null;
		PlatformGame.frontLayer = null;
		PlatformGame.overlayLayer = null;
		PlatformGame.backLayer = null;
		PlatformGame.menuLayer = null;
		PlatformGame.hudLayer = null;
		PlatformGame.helpScene = null;
		PlatformGame.optionsScene = null;
		// The shared vectors are emptied in place rather than replaced, so code holding them keeps
		// a valid, empty list.
		Stage.objects.removeAllElements();
		Stage.map = null;
		Stage.collisionMap = null;
		Stage.tileImages = null;
		LevelData.items.removeAllElements();
		LevelData.effects = null;
		Stage.decorations = null;
		Hero.sprite = null;
		System.gc();
	}

	/**
	 * Draws the screen for currentState into screenGraphics without flushing; run and presentFrame
	 * flush afterwards. Only one branch runs per call. Screens guarded by needsRedraw paint once
	 * and rely on the back buffer persisting, and statePaused and stateStartup have no branch, so
	 * nothing is drawn for them.
	 */
	public static final void render()
	{
		Graphics graphics = PlatformGame.screenGraphics;
		if (PlatformGame.currentState == PlatformGame.stateLogo)
		{//State -1: Logo
			// The image is loaded for this frame and released at once to keep memory low. If the
			// logo is missing, the exception is caught and only the background fill remains.
			PlatformGame.screenGraphics.setColor(16777215);
			PlatformGame.screenGraphics.fillRect(0, 0, PlatformGame.screenWidth, PlatformGame.screenHeight);
			try
			{
				Image image = loadImage("logo");
                int centerX = PlatformGame.screenWidth >> 1;
                int centerY = PlatformGame.screenHeight >> 1;
                graphics.drawImage(image, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
				image = null;
				System.gc();
			} catch (Exception exception)
			{
			}
		} else
			if (PlatformGame.currentState == PlatformGame.stateProvider)
			{//State -2: Provider screen
				// The fill colour comes from the ProvColor translation as a decimal number. A
				// missing key comes back as the key itself and fails to parse, so a missing,
				// unparseable or -1 value leaves this screen undrawn.
				int color = -1;
				String colorStr = translate("ProvColor");
				if (colorStr != null)
				{
					try
					{
						color = Integer.valueOf(colorStr);
					} catch (NumberFormatException numberformatexception)
					{
					}
				}
				if (color != -1)
				{
					Image image = null;
					try
					{
						PlatformGame.screenGraphics.setColor(color);
						PlatformGame.screenGraphics.fillRect(0, 0, PlatformGame.screenWidth, PlatformGame.screenHeight);
						image = loadImage("prov");
                        int centerX = PlatformGame.screenWidth >> 1;
                        int centerY = PlatformGame.screenHeight >> 1;
                        graphics.drawImage(image, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
					} catch (Exception exception1)
					{
					}
					image = null;
					System.gc();
				}
			} else
				if (PlatformGame.currentState == PlatformGame.statePlaying)
				{
					LevelData.draw();
				} else
					if (PlatformGame.currentState == PlatformGame.stateTitle)
					{//State 0: Title screen with progress bar
						// Bar frame at (16,140), 72 wide and 11 tall. After three-pixel insets,
						// the inner fill area is 66 wide.
						int i = 16;
						int j = 140;
						int k = 72;
						int l = 11;
						// The background and the bar frame are drawn once; the fill below is
						// redrawn every frame as loadProgress grows.
						if (PlatformGame.needsRedraw)
						{
							Image image = loadImage("menu");
                            int centerX = PlatformGame.screenWidth >> 1;
                            int centerY = PlatformGame.screenHeight >> 1;
                            graphics.drawImage(image, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
							image = null;
							System.gc();
							PlatformGame.needsRedraw = false;
							graphics.setColor(0);
							graphics.drawRect(i, j, k, l);
							graphics.drawRect(i + 2, j + 2, k - 4, l - 4);
							graphics.setColor(16711422);
							graphics.drawRect(i + 1, j + 1, k - 2, l - 2);
						}
						int i1 = (PlatformGame.loadProgress * (k - 6)) / 75;//progress is scaled against a maximum of 75
						// Example: loadProgress 30 gives 30 * 66 / 75 = 26 pixels of fill, and the
						// line after the fill marks its leading edge.
						graphics.setColor(16711422);
						graphics.fillRect(i + 3, j + 3, i1, l - 5);
						graphics.setColor(0);
						graphics.drawLine(i + 3 + i1, j + 3, i + 3 + i1, (j + l) - 3);
					} else
						if (PlatformGame.currentState == PlatformGame.stateGameOver)
						{//State 7: Died
							// Painted once on entry; the image stays until the next state change.
							if (PlatformGame.needsRedraw)
							{
								PlatformGame.needsRedraw = false;
								Image image = loadImage("go");
                                int centerX = PlatformGame.screenWidth >> 1;
                                int centerY = PlatformGame.screenHeight >> 1;
                                graphics.drawImage(image, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
							}
						} else
							if (PlatformGame.currentState == PlatformGame.stateVs)
							{
								if (PlatformGame.needsRedraw)
								{
									PlatformGame.needsRedraw = false;
									Image image = loadImage("vs");
									int centerX = PlatformGame.screenWidth >> 1;
									int centerY = PlatformGame.screenHeight >> 1;
									graphics.drawImage(image, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
								}
							} else
								if (PlatformGame.currentState == PlatformGame.stateAbout)
								{//About screen - logo and contacts
									if (PlatformGame.needsRedraw)
									{
										PlatformGame.needsRedraw = false;
										PlatformGame.screenGraphics.setColor(16777215);
										PlatformGame.screenGraphics.fillRect(0, 0, PlatformGame.screenWidth, PlatformGame.screenHeight);
										System.gc();
										try
										{
											Image image = loadImage("logo1");
                                            int centerX = PlatformGame.screenWidth >> 1;
                                            int centerY = PlatformGame.screenHeight - 85;
                                            graphics.drawImage(image, centerX, centerY, Graphics.HCENTER | Graphics.BOTTOM);
											image = null;
											System.gc();
										} catch (Exception exception2)
										{
										}
										PlatformGame.screenGraphics.setFont(PlatformGame.font);
										drawOutlinedText("Gamestudio", PlatformGame.screenWidth >> 1, PlatformGame.screenHeight - 80, Graphics.HCENTER | Graphics.TOP, 16711422, 0);
										// Read from the application properties, with a fixed
										// fallback string when the property is not set.
										String versMajor = PlatformGame.instance.getAppProperty("MIDlet-Version");
										if (versMajor == null)
										{
											versMajor = "1.0";
										}
										String versionStr = versionText + versMajor;
										drawOutlinedText(versionStr, PlatformGame.screenWidth >> 1, PlatformGame.screenHeight - 60, Graphics.HCENTER | Graphics.TOP, 16711422, 0);
										drawOutlinedText("support@gamestudio.example", PlatformGame.screenWidth >> 1, PlatformGame.screenHeight - 40, Graphics.HCENTER | Graphics.TOP, 16711422, 0);
										// The label in corner 2 names the action updateLogic takes
										// on keyOk; across these screens the corner 1 label names
										// the keyTrigger action.
										drawFooterText(okText, 2, 16777215, 0);
									}
								} else
									if (PlatformGame.currentState == PlatformGame.stateSavePrompt)
									{
                                        int centerX = PlatformGame.screenWidth >> 1;
                                        int centerY = PlatformGame.screenHeight >> 1;
                                        // Redrawn every frame. The save label sits over
                                        // keyTrigger, which opens the save menu, and the next
                                        // label over keyOk, which continues without saving.
                                        graphics.drawImage(PlatformGame.backgroundImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
										graphics.setFont(PlatformGame.font);
										drawFooterText(saveText, 1, 16777215, 6849153);
										drawFooterText(nextText, 2, 16777215, 6849153);
									} else
										if (PlatformGame.currentState == PlatformGame.stateLoadingGame)
										{
                                            int centerX = PlatformGame.screenWidth >> 1;
                                            int centerY = PlatformGame.screenHeight >> 1;
                                            graphics.drawImage(PlatformGame.backgroundImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
											// Until pressReady is set, the bottom banner is a
											// progress bar: a plain fill, the finished part over
											// it scaled against 75, and the loading image drawn on
											// top.
											if (!PlatformGame.pressReady)
											{
												int i1 = (PlatformGame.screenWidth - PlatformGame.loadingImage.getWidth()) >> 1;
												int j1 = PlatformGame.screenHeight - 2 - PlatformGame.loadingImage.getHeight();
												int k1 = PlatformGame.loadingImage.getWidth();
												int l1 = PlatformGame.loadingImage.getHeight();
												graphics.setColor(16777214);
												graphics.fillRect(i1, j1, k1, l1);
												graphics.setColor(6849153);
												// Example: for a 120-pixel-wide image at
												// loadProgress 50, 50 * 120 / 75 = 80 pixels are
												// filled.
												int i2 = (PlatformGame.loadProgress * k1) / 75;
												graphics.fillRect(i1, j1, i2, l1);
												graphics.drawImage(PlatformGame.loadingImage, i1, j1, Graphics.TOP
                                                        | Graphics.LEFT);
											} else
											{
												// The first ready frame swaps the loading image for
												// the press image, so the two are not held together.
												if (PlatformGame.pressImage == null)
												{
													PlatformGame.loadingImage = null;
													System.gc();
													PlatformGame.pressImage = loadImage("press");
												}
												int j1 = (PlatformGame.screenWidth - PlatformGame.pressImage.getWidth()) >> 1;
												int k1 = PlatformGame.screenHeight - 2 - PlatformGame.pressImage.getHeight();
												int l1 = PlatformGame.pressImage.getWidth();
												int i2 = PlatformGame.pressImage.getHeight();
												// pulseFrame runs from 0 to 19. j2 rises 0, 10, ...,
												// 100 at frame 10 and falls back, so the fill
												// brightens and dims over 20 frames.
												PlatformGame.pulseFrame++;
												if (PlatformGame.pulseFrame == 20)
												{
													PlatformGame.pulseFrame = 0;
												}
												int j2 = PlatformGame.pulseFrame >= 10 ? (20 - PlatformGame.pulseFrame) * 10 : PlatformGame.pulseFrame * 10;
												// Each channel blends linearly from 64 at j2 0 to
												// 211 (209 for the third) at j2 100; at j2 50 the
												// first channel is 32 + 105 = 137.
												int k2 = 0x40 * ( 100 - j2) / 100 + (211 * j2) / 100;
												int l2 = 0x40 * ( 100 - j2) / 100 + (211 * j2) / 100;
												int i3 = 0x40 * ( 100 - j2) / 100 + (209 * j2) / 100;
												graphics.setColor(k2, l2, i3);
												graphics.fillRect(j1, k1, l1, i2);
												graphics.drawImage(PlatformGame.pressImage, j1, k1, Graphics.TOP
                                                        | Graphics.LEFT);
											}
										} else
											if (PlatformGame.currentState == PlatformGame.stateConfirm)
											{//State -3: "Are you sure..."
												if (PlatformGame.needsRedraw)
												{
													PlatformGame.needsRedraw = false;
                                                    int centerX = PlatformGame.screenWidth >> 1;
                                                    int centerY = PlatformGame.screenHeight >> 1;
                                                    graphics.drawImage(PlatformGame.backgroundImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
													PlatformGame.screenGraphics.setFont(PlatformGame.font);
													// Subtraction binds before the shift, so the two
													// lines sit at baselines (h - lineHeight) / 2 and (h
													// + lineHeight) / 2. For h 320 and lineHeight 16
													// that is 152 and 168, on either side of the centre.
													// lineHeight is already measured because this screen
													// is entered from the main menu.
													drawOutlinedText(sureText, PlatformGame.screenWidth >> 1, PlatformGame.screenHeight - PlatformGame.lineHeight >> 1, Graphics.HCENTER
                                                            | Graphics.BASELINE, 16777215, 15490083);
													drawOutlinedText(sureText2 + "?", PlatformGame.screenWidth >> 1, PlatformGame.screenHeight + PlatformGame.lineHeight >> 1, Graphics.HCENTER
                                                            | Graphics.BASELINE, 16777215, 15490083);
													drawFooterText(yesText, 2, 16777215, 6849153);
													drawFooterText(noText, 1, 16777215, 6849153);
												}
											} else
												if (PlatformGame.currentState == PlatformGame.stateHelp)
												{//State 6: Help screen
													drawHelpPage();
												} else
													if (PlatformGame.currentState >= PlatformGame.stateMainMenu && PlatformGame.needsRedraw)
													{
														if (PlatformGame.visibleItemCount == 0)
														{//Measured once, when the first menu is drawn
                                                            PlatformGame.arrowDownImage = loadImage("arrowD");
															PlatformGame.arrowUpImage = loadImage("arrowU");
															int height = PlatformGame.font.getHeight();
															//Calculate sizes
															PlatformGame.menuX = (PlatformGame.screenWidth / 3) - 13;
															PlatformGame.listStartY = 7 + PlatformGame.arrowUpImage.getHeight();
															PlatformGame.lineHeight = height + 2;
															// Example: arrows 8 pixels tall and a 14-pixel font
															// give listStartY 15, lineHeight 16, and (320 - 15 -
															// 16 - 8) / 16 = 17 visible rows.
															PlatformGame.visibleItemCount = (((PlatformGame.screenHeight - PlatformGame.listStartY) - PlatformGame.lineHeight) - PlatformGame.arrowDownImage.getHeight()) / PlatformGame.lineHeight;
														}
                                                        int centerX = PlatformGame.screenWidth >> 1;
                                                        int centerY = PlatformGame.screenHeight >> 1;
                                                        graphics.drawImage(PlatformGame.backgroundImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
														PlatformGame.screenGraphics.setFont(PlatformGame.font);
														int j1 = PlatformGame.listStartY;
														// A list shorter than the window is pushed down so
														// it ends at the bottom of the area; 6 items in 17
														// rows start 11 * 16 = 176 pixels lower.
														if (PlatformGame.currentMenuItems.length < PlatformGame.visibleItemCount)
														{
															j1 += (PlatformGame.visibleItemCount - PlatformGame.currentMenuItems.length) * PlatformGame.lineHeight;
														}
														PlatformGame.listOffsetY = j1;
														// The window tries to centre the cursor, then is
														// clamped so it neither runs past the last item nor
														// starts before 0. Example: 20 items, 17 rows and
														// cursor 15 give 15 - 8 = 7, clamped to 20 - 17 = 3.
														int i2 = PlatformGame.selectedIndex - (PlatformGame.visibleItemCount >> 1);
														if (i2 + PlatformGame.visibleItemCount > PlatformGame.currentMenuItems.length)
														{
															i2 = PlatformGame.currentMenuItems.length - PlatformGame.visibleItemCount;
														}
														if (i2 < 0)
														{
															i2 = 0;
														}
														PlatformGame.needsRedraw = false;
														for (int j2 = i2; j2 - i2 < PlatformGame.visibleItemCount && j2 < PlatformGame.currentMenuItems.length; j2++)
														{
															int k2;
															if (PlatformGame.selectedIndex == j2)
															{
																k2 = 15490083;
															} else
															{
																k2 = 16500079;
															}
															// The cursor row is drawn in a different fill colour
															// from the others, with the same outline.
															drawOutlinedText(PlatformGame.currentMenuItems[j2], PlatformGame.menuX, j1, Graphics.HCENTER
                                                                    | Graphics.TOP, 16777215, k2);
															j1 += PlatformGame.lineHeight;
														}
														drawFooterText(okText, 2, 16777215, 6849153);
														// The save menu holds only the three slots, so its
														// last entry is a slot and gets no back label.
														if (PlatformGame.currentState != PlatformGame.stateSaveMenu)
														{
															drawFooterText(PlatformGame.currentMenuItems[PlatformGame.currentMenuItems.length - 1], 1, 16777215, 6849153);
														}
														// The arrows show only when items are hidden above
														// or below the window.
														if (i2 > 0)
														{
															PlatformGame.screenGraphics.drawImage(PlatformGame.arrowUpImage, PlatformGame.menuX, PlatformGame.listStartY - 1, Graphics.HCENTER
                                                                    | Graphics.BOTTOM);
														}
														if (i2 + PlatformGame.visibleItemCount < PlatformGame.currentMenuItems.length)
														{
															PlatformGame.screenGraphics.drawImage(PlatformGame.arrowDownImage, PlatformGame.menuX, (PlatformGame.listStartY + (PlatformGame.lineHeight * PlatformGame.visibleItemCount)) + 1, Graphics.HCENTER
                                                                    | Graphics.TOP);
														}
													}
	}

	/**
	 * Paints the help screen every frame. It tiles the background, draws the title and rule lines,
	 * then draws the lines from scrollOffset that fit between listTop and listBottom, recording
	 * the last one in lastShownLine for paging. tileImage must already be loaded, which setState
	 * does on entry to help, and loadHelpText must have set helpLines and the layout fields.
	 */
	public static void drawHelpPage()
	{
		for (int i = 0; i < PlatformGame.screenWidth; i += PlatformGame.tileImage.getWidth())
		{
			for (int j = 0; j < PlatformGame.screenHeight; j += PlatformGame.tileImage.getHeight())
			{
				PlatformGame.screenGraphics.drawImage(PlatformGame.tileImage, i, j, Graphics.TOP
                        | Graphics.LEFT);
			}

		}

		Font font = PlatformGame.font;
		PlatformGame.screenGraphics.setColor(3359015);
		PlatformGame.screenGraphics.drawLine(0, PlatformGame.listTop - 2, PlatformGame.screenWidth, PlatformGame.listTop - 2);
		PlatformGame.screenGraphics.setColor(13946786);
		PlatformGame.screenGraphics.drawLine(0, PlatformGame.listTop - 1, PlatformGame.screenWidth, PlatformGame.listTop - 1);
		PlatformGame.screenGraphics.setFont(font);
		PlatformGame.screenGraphics.setColor(2289322);
		PlatformGame.screenGraphics.drawString(helpText, PlatformGame.screenWidth >> 1, 2, Graphics.HCENTER
                | Graphics.TOP);
		PlatformGame.screenGraphics.setColor(2424500);
		PlatformGame.screenGraphics.setFont(font);
		int k = PlatformGame.listTop;
		// Stops at a full page, at the end of the text or at the bottom rule, whichever comes
		// first.
		for (int i = PlatformGame.scrollOffset; i - PlatformGame.scrollOffset < PlatformGame.visibleLines && i < PlatformGame.helpLines.length && k < PlatformGame.listBottom; i++)
		{
			PlatformGame.lastShownLine = i;
			PlatformGame.screenGraphics.drawString(PlatformGame.helpLines[i], 2, k, Graphics.TOP
                    | Graphics.LEFT);
			k += PlatformGame.lineSpacing;
		}

		// The scroll bar appears only when the text is longer than one page, which also keeps the
		// divisor helpLines.length - visibleLines above 0.
		if (PlatformGame.helpLines.length > PlatformGame.visibleLines)
		{
			//Scroll bar
			int i1 = PlatformGame.listBottom - PlatformGame.listTop;
			// The thumb's length is the visible share of the track and its offset the scrolled
			// share of the free space. With a 280-pixel track, 17 of 34 lines visible and
			// scrollOffset 17, the thumb is 140 long and starts 140 down, ending at the bottom.
			int j1 = (i1 * PlatformGame.visibleLines) / PlatformGame.helpLines.length;
			int k1 = ((i1 - j1) * PlatformGame.scrollOffset) / (PlatformGame.helpLines.length - PlatformGame.visibleLines);
			PlatformGame.screenGraphics.setColor(4281903);
			PlatformGame.screenGraphics.fillRect(PlatformGame.screenWidth - 5, PlatformGame.listTop, 5, i1);
			PlatformGame.screenGraphics.setColor(7242080);
			PlatformGame.screenGraphics.drawLine(PlatformGame.screenWidth - 3, PlatformGame.listTop, PlatformGame.screenWidth - 3, PlatformGame.listBottom);
			PlatformGame.screenGraphics.setColor(15627847);
			PlatformGame.screenGraphics.fillRect(PlatformGame.screenWidth - 5, k1 + PlatformGame.listTop, 4, j1);
			PlatformGame.screenGraphics.setColor(16103583);
			PlatformGame.screenGraphics.drawRect(PlatformGame.screenWidth - 5, k1 + PlatformGame.listTop, 4, j1 - 1);
			PlatformGame.screenGraphics.setColor(8921891);
			// The clip limits the second rectangle to the thumb's inner strip, over the first
			// outline. The full-screen clip is then restored so later drawing is not cut.
			PlatformGame.screenGraphics.setClip(PlatformGame.screenWidth - 4, k1 + PlatformGame.listTop + 1, 4, j1 - 1);
			PlatformGame.screenGraphics.drawRect(PlatformGame.screenWidth - 5, k1 + PlatformGame.listTop, 4, j1 - 1);
			PlatformGame.screenGraphics.setClip(0, 0, PlatformGame.screenWidth, PlatformGame.screenHeight);
		}
        PlatformGame.screenGraphics.setColor(3359015);
        PlatformGame.screenGraphics.drawLine(0, PlatformGame.listBottom - 2, PlatformGame.screenWidth, PlatformGame.listBottom - 2);
        PlatformGame.screenGraphics.setColor(13946786);
        PlatformGame.screenGraphics.drawLine(0, PlatformGame.listBottom - 1, PlatformGame.screenWidth, PlatformGame.listBottom - 1);
        PlatformGame.screenGraphics.setFont(font);
        // An outline colour of 1 draws these labels without an outline.
        drawFooterText(quitLabel, 1, 1, 10475734);
        drawFooterText(downLabel, 2, 1, 10475734);
    }

    /**
     * Loads everything the menus need, in an order that matters. loadStrings allocates the label
     * arrays that loadSaves and loadOptions fill, and supplies emptySlotText and the option texts
     * they use. The title frame is presented first so it shows during the rest of the loading.
     */
    public static void init()
	{
		setState(PlatformGame.stateTitle);
		presentFrame();
		loadStrings();
		loadSaves();
		loadOptions();
		loadSounds();
		Layer.loadImages();
		Layer.loadFrames();
		LevelData.backImage = loadImage("back");
	}

	/**
	 * Copies every string it needs from the translation table into fields so the table can be
	 * dropped at the end. Menu arrays share entries: the pause menu reuses main-menu labels, and
	 * the quit label is the last entry of the pause, options and load menus, which the menu input
	 * treats as back.
	 */
	public static final void loadStrings()
	{
		if ("1".equals(translate("nokiastyle")))
		{
			PlatformGame.nokiaStyle = true;
		}
		PlatformGame.sureText = translate("sure1");
		PlatformGame.sureText2 = translate("sure2");
		PlatformGame.yesText = translate("yes");
		PlatformGame.noText = translate("no");
		PlatformGame.versionText = translate("version");
		PlatformGame.okText = translate("ok");
		PlatformGame.gameOverText = translate("gameover");
		PlatformGame.pressKeyText = translate("presskey");
		PlatformGame.loadingText = translate("loading");
		PlatformGame.helpText = translate("help");
		PlatformGame.soundOnText = translate("son");
		PlatformGame.soundOffText = translate("soff");
		PlatformGame.vibrateOnText = translate("von");
		PlatformGame.vibrateOffText = translate("voff");
		PlatformGame.hardText = translate("difh");
		PlatformGame.normalText = translate("difn");
		PlatformGame.quitLabel = translate("quit");
		PlatformGame.downLabel = translate("down");
		PlatformGame.saveText = translate("save");
		PlatformGame.nextText = translate("next");
		PlatformGame.emptySlotText = translate("empty");
		// Ten level names, looked up under the keys l_1 to l_10.
		PlatformGame.levelNames = new String[10];
		for (int i = 0; i < 10; i++)
		{
			PlatformGame.levelNames[i] = translate("l_" + (i + 1));
		}

		PlatformGame.mainMenuItems = new String[6];
		PlatformGame.mainMenuItems[0] = translate("start");
		PlatformGame.mainMenuItems[1] = translate("continue");
		PlatformGame.mainMenuItems[2] = translate("options");
		PlatformGame.mainMenuItems[3] = PlatformGame.helpText;
		PlatformGame.mainMenuItems[4] = translate("about");
		PlatformGame.mainMenuItems[5] = translate("exit");
		PlatformGame.pauseMenuItems = new String[4];
		PlatformGame.pauseMenuItems[0] = PlatformGame.mainMenuItems[1];
		PlatformGame.pauseMenuItems[1] = PlatformGame.mainMenuItems[2];
		PlatformGame.pauseMenuItems[2] = PlatformGame.helpText;
		PlatformGame.pauseMenuItems[3] = PlatformGame.quitLabel;
		PlatformGame.optionLabels = new String[4];
		PlatformGame.optionLabels[3] = PlatformGame.quitLabel;
		// Save-slot labels hold three entries with no quit line; load-slot labels hold four, the
		// last being quit.
		PlatformGame.slotMenuLabels = new String[3];
		PlatformGame.slotStatusLabels = new String[4];
		PlatformGame.slotStatusLabels[3] = PlatformGame.quitLabel;
		PlatformGame.menuTitle = translate("menu");
		PlatformGame.translations = null;
		System.gc();
	}

	/**
	 * Fills the three slot arrays and both label arrays from record 1 of the saves store, or marks
	 * every slot empty when the store has no records. Any exception is swallowed and leaves
	 * earlier values in place.
	 */
	public static void loadSaves()
	{
		try
		{
			RecordStore recordstore = RecordStore.openRecordStore("saves", true);
			if (recordstore.getNumRecords() != 0)
			{
				// Record 1 holds all three slots back to back. Each slot is a level byte, an energy byte,
				// a hard-mode boolean, a health byte, a short length, then that many title bytes.
				// This must stay in the same order as the writer in saveGame.
				byte abyte0[] = recordstore.getRecord(1);
				ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
				DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
				for (int i = 0; i < PlatformGame.saveSlotTitles.length; i++)
				{
					PlatformGame.saveLevels[i] = datainputstream.readByte();
					PlatformGame.saveEnergies[i] = datainputstream.readByte();
					PlatformGame.saveHardModes[i] = datainputstream.readBoolean();
					PlatformGame.saveHealths[i] = datainputstream.readByte();
					// word0 bytes follow as the title, decoded with the platform default charset,
					// which saveGame also uses to encode it.
					short word0 = datainputstream.readShort();
					byte abyte1[] = new byte[word0];
					datainputstream.read(abyte1, 0, word0);
                    String saveName = new String(abyte1);
					PlatformGame.saveSlotTitles[i] = saveName;
					PlatformGame.slotStatusLabels[i] = saveName;
					PlatformGame.slotMenuLabels[i] = saveName;
				}

				datainputstream.close();
			} else
			{
				for (int j = 0; j < PlatformGame.saveSlotTitles.length; j++)
				{
					PlatformGame.saveSlotTitles[j] = PlatformGame.emptySlotText;
					PlatformGame.slotStatusLabels[j] = PlatformGame.emptySlotText;
					PlatformGame.slotMenuLabels[j] = PlatformGame.emptySlotText;
				}
			}
			recordstore.closeRecordStore();
		} catch (Exception exception)
		{
		}
	}

	/**
	 * Reads UTF strings from the resource until the stream throws at its end, joins them with
	 * newlines, sets the help layout from the font height, and word-wraps the text into helpLines.
	 * setState calls it on the first entry to help only.
	 */
	public static void loadHelpText(String s)
	{
		String s1 = "";
		StringBuffer stringbuffer = new StringBuffer();
		DataInputStream datainputstream = new DataInputStream(PlatformGame.instance.getClass().getResourceAsStream(s));
		try
		{
			while ((s1 = datainputstream.readUTF()) != null)
			{
				stringbuffer.append(s1);
				stringbuffer.append('\n');
			}
		} catch (Exception exception)
		{
		} finally
		{
			try
			{
				datainputstream.close();
			} catch (Exception exception1)
			{
			}
		}
		String s2 = stringbuffer.toString();
		Font font = PlatformGame.font;
		// Text runs from one font height plus 5 pixels below the top to one font height above the
		// bottom, at font height + 3 pixels per line.
		PlatformGame.listBottom = PlatformGame.screenHeight - font.getHeight();
		PlatformGame.listTop = font.getHeight() + 5;
		PlatformGame.lineSpacing = font.getHeight() + 3;
		// Example: with a 14-pixel font, listTop is 19, listBottom 306 and spacing 17, so (306 -
		// 19) / 17 = 16 lines per page.
		PlatformGame.visibleLines = (PlatformGame.listBottom - PlatformGame.listTop) / PlatformGame.lineSpacing;
		PlatformGame.scrollOffset = 0;
		Vector vector = new Vector();
		int i = 0;
		int j = 0;
		// k is the usable width, 9 pixels less than the screen. l estimates characters per line
		// from the width of 'A', e.g. 231 / 7 = 33 on a 240-pixel screen.
		int k = PlatformGame.screenWidth - 9;
		int l = k / font.charWidth('A');
		int i1 = s2.length();
		//Word wrap: i is the line start, j the last space seen
		for (int j1 = 0; j1 <= i1; j1++)
		{
			// A line breaks at a space, newline or the end once the span is both longer than l
			// characters and wider than k pixels; the character count is tested first, so short
			// spans are never measured.
			if ((j1 == i1 || s2.charAt(j1) == '\n' || s2.charAt(j1) == ' ') && (j1 - i > l && font.stringWidth(s2.substring(i, j1)) > k))
			{
				// If a space was seen after the line start, the line ends there and the next
				// starts after the space. Otherwise the first l characters are cut as a hard
				// break. Scanning then resumes from the new start.
				if (i < j - 1)
				{
					vector.addElement(s2.substring(i, j));
					i = j + 1;
				} else
				{
					vector.addElement(s2.substring(i, i + l));
					i += l;
				}
				j1 = i;
			} else
				if (j1 == i1 || s2.charAt(j1) == '\n')
				{
					if (i != j1)
					{
						vector.addElement(s2.substring(i, j1));
					} else
					{
						vector.addElement("");
					}
					i = j1 + 1;
				} else
					if (j1 != i1 && s2.charAt(j1) == ' ')
					{
						// Remembers the latest space as the break point for a line that grows too
						// wide.
						j = j1;
					}
		}

		int k1 = vector.size();
		String as[] = new String[k1];
		for (int l1 = 0; l1 < k1; l1++)
		{
			as[l1] = (String)vector.elementAt(l1);
		}

		PlatformGame.helpLines = as;
	}

    /**
     * Moves to the loading screen, frees the previous level, then prepares the next one. level is
     * incremented before Progress.prepareLevel, so callers leave level one below the level to
     * play. setState runs first because it loads the images the loading screen draws.
     */
    public static void startLevel()
	{
        setState(PlatformGame.stateLoadingGame);
		PlatformGame.releaseResources();
        Progress.prepareLevel(++PlatformGame.level);
		// A fresh effects vector replaces the one releaseResources cleared, before the stage is
		// built at the level's start coordinates.
		LevelData.effects = new Vector(10);
		Stage.build(LevelData.startX, LevelData.startY);
		System.gc();
	}

    /**
     * Starts the given player when music is on, unless the last started player still reports
     * STARTED. Exceptions from start are ignored and leave the previous player recorded.
     */
    public static void playMusic(Player player)
	{
		if (PlatformGame.musicOn)
		{
			if (PlatformGame.currentMusicPlayer != null)
			{
				int i = PlatformGame.currentMusicPlayer.getState();
				// While a tune is still playing, a new one is dropped
				// rather than queued.
				if (i == Player.STARTED)
				{
					return;
				}
			}
			try
			{
				player.start();
				PlatformGame.currentMusicPlayer = player;
			} catch (Exception exception)
			{
			}
		}
	}

	/**
	 * Handles one frame of input and progress for currentState. During play the checks run in the
	 * order pause, level complete, death, then the per-frame updates, so the gem count is tested
	 * before the hero's state. All list menus share one handler keyed on selectedIndex.
	 */
	public static final void updateLogic()
	{
		if (PlatformGame.currentState == PlatformGame.statePlaying)
		{
			if (PlatformGame.keyOk)
			{
				setState(PlatformGame.statePauseMenu);
				return;
			}
			// With no gem left the level is finished. After level 10 the
			// victory screen follows; otherwise the save prompt does.
			if (PlatformGame.gemsLeft == 0)
			{
                if (PlatformGame.level == 10)//Finished level 10?
				{
					// The victory screen leads only to the main menu, so the level is freed here
					// before leaving play.
					PlatformGame.releaseResources();
					setState(PlatformGame.stateVs);
				} else
				{
					setState(PlatformGame.stateSavePrompt);
				}
				playMusic(PlatformGame.winMusic);
				return;
			}
			// Checked only after the gem count, so a finished level takes priority.
			if (Hero.state == 255)
			{
				setState(PlatformGame.stateGameOver);
				playMusic(PlatformGame.dieMusic);
				return;
			} else
			{
				LevelData.update();
                Hero.update();
				return;
			}
		}
		if (PlatformGame.currentState == PlatformGame.stateSavePrompt)
		{
			if (PlatformGame.keyOk)
			{
				// keyOk continues to the next level without saving.
				startLevel();
			} else
				if (PlatformGame.keyTrigger)
				{
					setState(PlatformGame.stateSaveMenu);
				}
		} else
			if (PlatformGame.currentState == PlatformGame.stateLoadingGame)
			{//Loading level
				// Any tracked key starts play once pressReady is set; consumeInput clears it so it
				// is not also read as a game input.
				if (PlatformGame.pressReady && consumeInput())
				{
					setState(PlatformGame.statePlaying);
					playMusic(PlatformGame.newLevelMusic);
				}
			} else
				if (PlatformGame.currentState == PlatformGame.stateVs || PlatformGame.currentState == PlatformGame.stateGameOver)
				{
					// Input is consumed either way, so presses inside the delay are discarded
					// rather than kept for later.
					if (consumeInput())
					{
						if (System.currentTimeMillis() > PlatformGame.menuDelayUntil)
						{
							setState(PlatformGame.stateMainMenu);
						}
					}
				} else
					if (PlatformGame.currentState == PlatformGame.stateAbout)
					{
						if (PlatformGame.keyOk)
						{
							setState(PlatformGame.stateMainMenu);
						}
					} else
						if (PlatformGame.currentState == PlatformGame.stateConfirm)
						{
							if (PlatformGame.keyOk)
							{
								// Ends the run loop; run then destroys the app.
								PlatformGame.exitRequested = true;
							} else
								if (PlatformGame.keyTrigger)
								{
									setState(PlatformGame.stateMainMenu);
								}
						} else
							if (PlatformGame.currentState == PlatformGame.stateHelp)
							{
								if (System.currentTimeMillis() - PlatformGame.lastKeyTime > 250L)
								{
									if (PlatformGame.keyUp)
									{
										if (PlatformGame.scrollOffset > 0)
										{
											PlatformGame.scrollOffset--;
										}
										PlatformGame.lastKeyTime = System.currentTimeMillis();
									}
									if (PlatformGame.keyDown)
									{
										if (PlatformGame.scrollOffset + PlatformGame.visibleLines < PlatformGame.helpLines.length)
										{
											PlatformGame.scrollOffset++;
										}
										PlatformGame.lastKeyTime = System.currentTimeMillis();
									}
									if (PlatformGame.keyOk || PlatformGame.keySoftKey)
									{
										if (PlatformGame.scrollOffset + PlatformGame.visibleLines < PlatformGame.helpLines.length)
										{
											PlatformGame.scrollOffset = PlatformGame.lastShownLine;
											if (PlatformGame.scrollOffset + PlatformGame.visibleLines > PlatformGame.helpLines.length)
											{
												PlatformGame.scrollOffset = PlatformGame.helpLines.length - PlatformGame.visibleLines;
											}
										}
										PlatformGame.lastKeyTime = System.currentTimeMillis();
									}
									if (PlatformGame.keyTrigger)
									{
										// The help background is freed on leaving; setState loads
										// it again on the next entry.
										PlatformGame.tileImage = null;
										System.gc();
										setState(PlatformGame.menuReturnState);
										PlatformGame.lastKeyTime = System.currentTimeMillis();
									}
								}
							} else
								if (PlatformGame.currentState >= PlatformGame.stateMainMenu)
								{
									// Outside the save menu, keyTrigger acts as choosing the last
									// item, which is the exit or quit entry of each list.
									if (PlatformGame.keyTrigger && PlatformGame.currentState != PlatformGame.stateSaveMenu)
									{
										PlatformGame.keyTrigger = false;
										PlatformGame.keyOk = true;
										PlatformGame.selectedIndex = PlatformGame.currentMenuItems.length - 1;
									}
									// Up and down wrap around the ends of the list.
									if (PlatformGame.keyDown)
									{
										PlatformGame.keyDown = false;
										if (++PlatformGame.selectedIndex >= PlatformGame.currentMenuItems.length)
										{
											PlatformGame.selectedIndex = 0;
										}
										PlatformGame.needsRedraw = true;
									} else
										if (PlatformGame.keyUp)
										{
											PlatformGame.keyUp = false;
											if (--PlatformGame.selectedIndex < 0)
											{
												PlatformGame.selectedIndex = PlatformGame.currentMenuItems.length - 1;
											}
											PlatformGame.needsRedraw = true;
										} else
											if (PlatformGame.keySoftKey || PlatformGame.keyOk)
											{
												PlatformGame.keySoftKey = false;
												PlatformGame.keyOk = false;
												if (PlatformGame.currentState == PlatformGame.stateMainMenu)
												{
													if (PlatformGame.selectedIndex == 0)
													{
														// A new game resets the hero and sets level 0;
														// startLevel raises it to 1.
														PlatformGame.level = 0;
														Hero.bonusActive = false;
														Hero.energy = 3;
														Hero.health = 3;
														Hero.state = 0;
														startLevel();
													} else
														if (PlatformGame.selectedIndex == 1)
														{
															setState(PlatformGame.stateLoadMenu);
														} else
															if (PlatformGame.selectedIndex == 2)
															{
																setState(PlatformGame.stateOptionsMenu);
															} else
																if (PlatformGame.selectedIndex == 3)
																{
																	setState(PlatformGame.stateHelp);
																} else
																	if (PlatformGame.selectedIndex == 4)
																	{
																		setState(PlatformGame.stateAbout);
																	} else
																		if (PlatformGame.selectedIndex == 5)
																		{
																			setState(PlatformGame.stateConfirm);
																		}
												} else
													if (PlatformGame.currentState == PlatformGame.statePauseMenu)
													{
														if (PlatformGame.selectedIndex == 0)
														{
															setState(PlatformGame.statePlaying);
														} else
															if (PlatformGame.selectedIndex == 1)
															{
																setState(PlatformGame.stateOptionsMenu);
															} else
																if (PlatformGame.selectedIndex == 2)
																{
																	setState(PlatformGame.stateHelp);
																} else
																	if (PlatformGame.selectedIndex == 3)
																	{
																		setState(PlatformGame.stateMainMenu);
																	}
													} else
														if (PlatformGame.currentState == PlatformGame.stateOptionsMenu)
														{
															if (PlatformGame.selectedIndex == 0)
															{
																PlatformGame.musicOn = !PlatformGame.musicOn;
																if (PlatformGame.musicOn)
																{
																	PlatformGame.optionLabels[0] = PlatformGame.soundOnText;
																} else
																{
																	PlatformGame.optionLabels[0] = PlatformGame.soundOffText;
																}
																PlatformGame.needsRedraw = true;
															} else
																if (PlatformGame.selectedIndex == 1)
																{
																	PlatformGame.vibrateOn = !PlatformGame.vibrateOn;
																	if (PlatformGame.vibrateOn)
																	{
																		PlatformGame.optionLabels[1] = PlatformGame.vibrateOnText;
																	} else
																	{
																		PlatformGame.optionLabels[1] = PlatformGame.vibrateOffText;
																	}
																	PlatformGame.needsRedraw = true;
																} else
																	if (PlatformGame.selectedIndex == 2 && PlatformGame.menuReturnState == PlatformGame.stateMainMenu)
																	{
																		PlatformGame.hardMode = !PlatformGame.hardMode;
																		if (PlatformGame.hardMode)
																		{
																			PlatformGame.optionLabels[2] = PlatformGame.hardText;
																		} else
																		{
																			PlatformGame.optionLabels[2] = PlatformGame.normalText;
																		}
																		PlatformGame.needsRedraw = true;
																	} else
																		if (PlatformGame.selectedIndex == 3)
																		{
																			// Leaving options returns to the screen it was
																			// opened from and writes the three flags as bytes 0
																			// or 1 into record 1, which loadOptions creates on
																			// first run.
																			setState(PlatformGame.menuReturnState);
																			try
																			{
																				RecordStore recordstore = RecordStore.openRecordStore("options", true);
																				byte abyte0[] = new byte[3];
																				if (PlatformGame.musicOn)
																				{
																					abyte0[0] = 1;
																				} else
																				{
																					abyte0[0] = 0;
																				}
																				if (PlatformGame.vibrateOn)
																				{
																					abyte0[1] = 1;
																				} else
																				{
																					abyte0[1] = 0;
																				}
																				if (PlatformGame.hardMode)
																				{
																					abyte0[2] = 1;
																				} else
																				{
																					abyte0[2] = 0;
																				}
																				recordstore.setRecord(1, abyte0, 0, abyte0.length);
																				recordstore.closeRecordStore();
																				recordstore = null;
																			} catch (Exception exception1)
																			{
																			}
																		}
														} else
															if (PlatformGame.currentState == PlatformGame.stateLoadMenu)
															{
																if (PlatformGame.selectedIndex >= 0 && PlatformGame.selectedIndex <= 2)
																{
																	// Empty slots are recognised by their text, which
																	// loadSaves reads back as a new string.
																	if (!PlatformGame.currentMenuItems[PlatformGame.selectedIndex].equals(PlatformGame.emptySlotText))
																	{
																		// A filled slot restores the hero and difficulty.
																		// level holds the last finished level, and
																		// startLevel moves on to the next one.
																		Hero.energy = PlatformGame.saveEnergies[PlatformGame.selectedIndex];
																		PlatformGame.level = PlatformGame.saveLevels[PlatformGame.selectedIndex];
																		PlatformGame.hardMode = PlatformGame.saveHardModes[PlatformGame.selectedIndex];
																		Hero.health = PlatformGame.saveHealths[PlatformGame.selectedIndex];
																		startLevel();
																	}
																} else
																	if (PlatformGame.selectedIndex == 3)
																	{
																		setState(PlatformGame.stateMainMenu);
																	}
															} else
																if (PlatformGame.currentState == PlatformGame.stateSaveMenu)
																{
																	// Any confirmed choice saves into the selected slot
																	// and continues. saveGame must run first because the
																	// setState inside startLevel resets selectedIndex to
																	// 0.
																	saveGame();
																	startLevel();
																}
											}
								}
	}

	/**
	 * Draws and shows one frame outside the main loop, used for the splash and title screens.
	 */
	public static final void presentFrame()
	{
		render();
		PlatformGame.canvas.flushGraphics();
	}

	/**
	 * Stamps the selected slot with a title made of the next level number and the day and month,
	 * copies hero and difficulty values into the slot arrays, and rewrites record 1 with all three
	 * slots in the layout loadSaves reads. Example: level 2 gives a title starting "# 3 - ", and a
	 * single-digit day or month gets a leading 0.
	 */
	public static void saveGame()
	{
		try
		{
			Calendar calendar = Calendar.getInstance();
			// MONTH counts from 0, hence the +1.
			int i = calendar.get(Calendar.MONTH) + 1;
			int j = calendar.get(Calendar.DAY_OF_MONTH);
			StringBuffer stringbuffer = new StringBuffer();
			stringbuffer.append("# ");
			stringbuffer.append(PlatformGame.level + 1);
			stringbuffer.append(" - ");
			if (j < 10)
			{
				stringbuffer.append('0');
			}
			stringbuffer.append(j);
			stringbuffer.append('.');
			if (i < 10)
			{
				stringbuffer.append('0');
			}
			stringbuffer.append(i);
			PlatformGame.saveSlotTitles[PlatformGame.selectedIndex] = stringbuffer.toString();
			PlatformGame.saveEnergies[PlatformGame.selectedIndex] = (byte)Hero.energy;
			PlatformGame.saveLevels[PlatformGame.selectedIndex] = (byte)PlatformGame.level;
			PlatformGame.saveHardModes[PlatformGame.selectedIndex] = PlatformGame.hardMode;
			PlatformGame.saveHealths[PlatformGame.selectedIndex] = (byte)Hero.health;
			RecordStore recordstore = RecordStore.openRecordStore("saves", true);
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			for (int k = 0; k < PlatformGame.saveSlotTitles.length; k++)
			{
				// The title length is written as a short ahead of the bytes, so loadSaves knows
				// how many to read back.
				int l = PlatformGame.saveSlotTitles[k].getBytes().length;
				byte abyte0[] = PlatformGame.saveSlotTitles[k].getBytes();
				dataoutputstream.writeByte(PlatformGame.saveLevels[k]);
				dataoutputstream.writeByte(PlatformGame.saveEnergies[k]);
				dataoutputstream.writeBoolean(PlatformGame.saveHardModes[k]);
				dataoutputstream.writeByte(PlatformGame.saveHealths[k]);
				dataoutputstream.writeShort(l);
				dataoutputstream.write(abyte0);
			}

			byte abyte1[] = bytearrayoutputstream.toByteArray();
			dataoutputstream.close();
			// The first save adds the record and later saves overwrite it, so this code keeps at
			// most one record in the store.
			if (recordstore.getNumRecords() == 0)
			{
				recordstore.addRecord(abyte1, 0, abyte1.length);
			} else
			{
				recordstore.setRecord(1, abyte1, 0, abyte1.length);
			}
			recordstore.closeRecordStore();
			// Both label arrays get the new title, so the load and save menus show it without
			// reading the store again.
			PlatformGame.slotMenuLabels[PlatformGame.selectedIndex] = PlatformGame.slotStatusLabels[PlatformGame.selectedIndex] = PlatformGame.saveSlotTitles[PlatformGame.selectedIndex];
			return;
		} catch (Exception exception)
		{
			return;
		}
	}

	/**
	 * Vibrates for units * 40 ms when vibration is enabled, e.g. 3 units give 120 ms; exceptions
	 * are ignored.
	 */
	public static void vibrate(int units)
	{
		if (PlatformGame.vibrateOn)
		{
			try
			{
				Display display = Display.getDisplay(PlatformGame.instance);
				display.vibrate(units * 40);
			} catch (Exception exception)
			{
			}
		}
	}

	/**
	 * Loads /r/<name>.png and returns null if creation fails; the gc call afterwards keeps heap
	 * use low between large images.
	 */
	public static final Image loadImage(String s)
	{
		Image image = null;
		try
		{
			image = Image.createImage("/r/" + s + ".png");
		} catch (Exception exception)
		{
		}
		System.gc();
		return image;
	}

	/**
	 * Clears the thread reference and the displayed screen; run calls notifyDestroyed after this.
	 */
	protected void destroyApp(boolean flag)
	{
		PlatformGame.gameThread = null;
		Display.getDisplay(this).setCurrent(null);
	}

	/**
	 * Draws at the bottom-right when corner is 2 without nokiaStyle or 1 with it; every other
	 * case, including other corner values, draws at the bottom-left.
	 */
	public static final void drawFooterText(String text, int corner, int outlineColor, int color)
	{
		if (corner == 1 && PlatformGame.nokiaStyle || corner == 2 && !PlatformGame.nokiaStyle)
		{
			drawOutlinedText(text, PlatformGame.screenWidth - 1, PlatformGame.screenHeight - 1, Graphics.BOTTOM
                    | Graphics.RIGHT, outlineColor, color);
			return;
		} else
		{
			drawOutlinedText(text, 1, PlatformGame.screenHeight - 1, Graphics.BOTTOM
                    | Graphics.LEFT, outlineColor, color);
			return;
		}
	}

	//An outline colour of 1 draws the text without an outline
	public static final void drawOutlinedText(String text, int x, int y, int anchor, int outlineColor, int color)
	{
		// The outline is the text drawn one pixel right, up, down and left in the outline colour,
		// before the main text goes on top.
		if (outlineColor != 1)
		{
			PlatformGame.screenGraphics.setColor(outlineColor);
			PlatformGame.screenGraphics.drawString(text, x + 1, y, anchor);
			PlatformGame.screenGraphics.drawString(text, x, y - 1, anchor);
			PlatformGame.screenGraphics.drawString(text, x, y + 1, anchor);
			PlatformGame.screenGraphics.drawString(text, x - 1, y, anchor);
		}
		PlatformGame.screenGraphics.setColor(color);
		PlatformGame.screenGraphics.drawString(text, x, y, anchor);
	}

	/**
	 * Looks the key up in the table, loading it on first use, and falls back to the key itself, so
	 * a missing resource shows raw keys.
	 */
	public static String translate(String s)
	{
		if (PlatformGame.translations == null)
		{
			loadTranslations();
		}
		String s1 = (String)PlatformGame.translations.get(s);
		if (s1 == null)
		{
			s1 = s;
		}
		return s1;
	}

	/**
	 * Reads the music, vibration and difficulty flags from record 1 of the options store, creating
	 * an all-zero record on first run. A fresh install therefore starts with music and vibration
	 * off and normal difficulty, whatever the field initialisers say. The labels are set
	 * afterwards even if the store throws, from whatever the flags hold.
	 */
	public static final void loadOptions()
	{
		try
		{
			RecordStore recordstore = RecordStore.openRecordStore("options", true);
			byte abyte0[];
			if (recordstore.getNumRecords() == 0)
			{
				abyte0 = new byte[3];
				abyte0[0] = 0;
				abyte0[1] = 0;
				abyte0[2] = 0;
				recordstore.addRecord(abyte0, 0, abyte0.length);
			} else
			{
				abyte0 = recordstore.getRecord(1);
			}
			PlatformGame.musicOn = abyte0[0] == 1;
			PlatformGame.vibrateOn = abyte0[1] == 1;
			PlatformGame.hardMode = abyte0[2] == 1;
			recordstore.closeRecordStore();
			recordstore = null;
			System.gc();
		} catch (Exception exception)
		{
		}
		if (PlatformGame.musicOn)
		{
			PlatformGame.optionLabels[0] = PlatformGame.soundOnText;
		} else
		{
			PlatformGame.optionLabels[0] = PlatformGame.soundOffText;
		}
		if (PlatformGame.vibrateOn)
		{
			PlatformGame.optionLabels[1] = PlatformGame.vibrateOnText;
		} else
		{
			PlatformGame.optionLabels[1] = PlatformGame.vibrateOffText;
		}
		if (PlatformGame.hardMode)
		{
			PlatformGame.optionLabels[2] = PlatformGame.hardText;
		} else
		{
			PlatformGame.optionLabels[2] = PlatformGame.normalText;
		}
	}

	//Reads "key: value" lines until the end of the resource
	private static void loadTranslations()
	{
		// The table exists before reading, so a missing resource leaves it empty rather than null,
		// and translate does not try to load it again.
		PlatformGame.translations = new Hashtable();
		DataInputStream datainputstream = null;
		try
		{
			InputStream inputstream = PlatformGame.instance.getClass().getResourceAsStream("/translate");
			if (inputstream == null)
			{
				return;
			}
			datainputstream = new DataInputStream(inputstream);
			String s = "";
			do
			{
				// The loop ends when readUTF throws at the end of the stream; the exception is
				// swallowed and the stream closed in finally.
				if ((s = datainputstream.readUTF()) == null)
				{
					break;
				}
				int i = s.indexOf(':');
				if (i > -1)
				{
					String s1 = s.substring(0, i);
					// The value starts two characters after the colon, skipping it and one space:
					// "ok: Fine" maps ok to Fine.
					String s2 = s.substring(i + 2, s.length());
					PlatformGame.translations.put(s1, s2);
				}
			} while (true);
		} catch (Exception exception1)
		{
		} finally
		{
			if (datainputstream != null)
			{
				try
				{
					datainputstream.close();
				} catch (Exception exception2)
				{
				}
			}
		}
	}

	/**
	 * Creates one player per sound from resources under /r. A single try covers all of them, so an
	 * exception stops the remaining creations and leaves those fields null.
	 */
	public static void loadSounds()
	{
        try
		{
			PlatformGame.newLevelMusic = Manager.createPlayer(PlatformGame.instance.getClass().getResourceAsStream("/r/newlev.mid"), "audio/midi");
			PlatformGame.dieMusic = Manager.createPlayer(PlatformGame.instance.getClass().getResourceAsStream("/r/die.mid"), "audio/midi");
			PlatformGame.winMusic = Manager.createPlayer(PlatformGame.instance.getClass().getResourceAsStream("/r/win.mid"), "audio/midi");
			PlatformGame.cannonSound = Manager.createPlayer(PlatformGame.instance.getClass().getResourceAsStream("/r/cannon.amr"), "audio/amr");
			PlatformGame.shootSound = Manager.createPlayer(PlatformGame.instance.getClass().getResourceAsStream("/r/shoot.amr"), "audio/amr");
			PlatformGame.boomSound = Manager.createPlayer(PlatformGame.instance.getClass().getResourceAsStream("/r/boom.amr"), "audio/amr");
			PlatformGame.deadSound = Manager.createPlayer(PlatformGame.instance.getClass().getResourceAsStream("/r/dead.amr"), "audio/amr");
			PlatformGame.pickupSound = Manager.createPlayer(PlatformGame.instance.getClass().getResourceAsStream("/r/pickup.amr"), "audio/amr");
			PlatformGame.healthMusic = Manager.createPlayer(PlatformGame.instance.getClass().getResourceAsStream("/r/health.mid"), "audio/midi");
		} catch (Exception exception)
		{
		}
	}

	public static final void pause()
	{
		if (PlatformGame.currentState == PlatformGame.statePlaying)
		{
			setState(PlatformGame.statePaused);
		}
	}

	/**
	 * Called from startApp, so a game paused by the platform comes back into the pause menu
	 * instead of live play.
	 */
	public static final void resume()
	{
		if (PlatformGame.currentState == PlatformGame.statePaused)
		{
			setState(PlatformGame.statePauseMenu);
		}
	}

	public void run()
	{
		PlatformGame.currentState = PlatformGame.stateStartup;
		//Wait until the canvas supplies its graphics
		while (PlatformGame.screenGraphics == null)
		{
			;
		}
		// Each splash screen is presented once and held for 500 ms.
		PlatformGame.currentState = PlatformGame.stateLogo;
		presentFrame();
		sleep(500L);
		PlatformGame.currentState = PlatformGame.stateProvider;
		presentFrame();
		sleep(500L);
		init();
		setState(PlatformGame.stateMainMenu);
		while (!PlatformGame.exitRequested)
		{
			updateLogic();
			Thread.yield();
			render();
			PlatformGame.canvas.flushGraphics();
			// Aims for one frame per 30 ms. If 12 ms passed since the last frame, the thread
			// sleeps 18; slower frames do not sleep, and the first frame starts from lastFrameTime
			// 0, so it skips the sleep.
			long l = 30L - (System.currentTimeMillis() - PlatformGame.lastFrameTime);
			if (l > 0L)
			{
				try
				{
					Thread.sleep(l);
				} catch (Exception exception)
				{
				}
			}
			PlatformGame.lastFrameTime = System.currentTimeMillis();
		}
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * Every change redraws, clears pending keys and resets the cursor, then loads or frees images
	 * for the target. Play drops the menu images, the end screens free the level and start the
	 * 2-second input delay, and help and about load the tile image. List menus get their item
	 * array, and options and help record the state being left so they can return to it.
	 */
	public static void setState(int state)
	{
		PlatformGame.needsRedraw = true;
		consumeInput();
		PlatformGame.selectedIndex = 0;
		if (state == PlatformGame.statePlaying)
		{
			PlatformGame.pressImage = null;
			PlatformGame.loadingImage = null;
			PlatformGame.backgroundImage = null;
			System.gc();
		} else
			if (state == PlatformGame.stateGameOver || state == PlatformGame.stateVs)
			{
				PlatformGame.backgroundImage = null;
				System.gc();
				PlatformGame.releaseResources();
				PlatformGame.menuDelayUntil = System.currentTimeMillis() + 2000L;
			} else
				if (state == PlatformGame.stateHelp || state == PlatformGame.stateAbout)
				{
					PlatformGame.backgroundImage = null;
					System.gc();
					PlatformGame.tileImage = loadImage("options");
				}
		// Menus and the save prompt share the menu background, loaded only if an earlier state
		// freed it.
		if (state == PlatformGame.stateSavePrompt || state >= PlatformGame.stateMainMenu)
		{
			PlatformGame.loadingImage = null;
			System.gc();
			if (PlatformGame.backgroundImage == null)
			{
				PlatformGame.backgroundImage = loadImage("menu");
			}
		}
		if (state == PlatformGame.stateLoadingGame)
		{
			if (PlatformGame.backgroundImage == null)
			{
				PlatformGame.backgroundImage = loadImage("menu");
			}
			PlatformGame.loadingImage = loadImage("loading");
		}
		if (state == PlatformGame.stateMainMenu)
		{
			PlatformGame.currentMenuItems = PlatformGame.mainMenuItems;
		} else
			if (state == PlatformGame.statePauseMenu)
			{
				PlatformGame.currentMenuItems = PlatformGame.pauseMenuItems;
			} else
				if (state == PlatformGame.stateOptionsMenu)
				{
					PlatformGame.menuReturnState = PlatformGame.currentState;
					PlatformGame.currentMenuItems = PlatformGame.optionLabels;
				} else
					if (state == PlatformGame.stateLoadMenu)
					{
						PlatformGame.currentMenuItems = PlatformGame.slotStatusLabels;
					} else
						if (state == PlatformGame.stateSaveMenu)
						{
							PlatformGame.currentMenuItems = PlatformGame.slotMenuLabels;
						} else
							if (state == PlatformGame.stateHelp)
							{
								PlatformGame.menuReturnState = PlatformGame.currentState;
								// Help text is wrapped once and kept for later visits; each visit
								// starts at the top.
								if (PlatformGame.helpLines == null)
								{
									loadHelpText("/r/help");
								}
								PlatformGame.scrollOffset = 0;
							}
		PlatformGame.currentState = state;
	}

	public static final void sleep(long l)
	{
		try
		{
			Thread.sleep(l);
		} catch (Exception exception)
		{
		}
	}

	/**
	 * Runs on first start and on each resume; any game paused by the platform is moved to the
	 * pause menu before the canvas is shown.
	 */
	protected void startApp()
	{
		resume();
		Display.getDisplay(this).setCurrent(PlatformGame.canvas);
	}

}
