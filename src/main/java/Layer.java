import javax.microedition.lcdui.Image;

/**
 * The game's sprite sheets. Each sheet under /r/ is a strip of square frames as high as the
 * sheet, cut apart once at start-up.
 */
public class Layer
{
	public static final int sheetTiles = 0;
	public static final int sheetHero = 1;
	public static final int sheetGem = 2;
	public static final int sheetHealth = 3;
	public static final int sheetBonus = 4;
	public static final int sheetCannon = 5;
	public static final int sheetBall = 6;
	public static final int sheetShot = 7;
	public static final int sheetBoom = 8;
	public static final String[] sheetNames = {"tiles", "hero", "gem", "health", "bonus", "cannon", "ball", "shot", "boom"};
	public static Image[] sheets;
	/**
	 * frames[sheet][frame]. The tile sheet holds the ground tile, then the grass decoration.
	 */
	public static Image[][] frames;

	/**
	 * Loads every sheet, taking the title screen's bar to 25 of its 75.
	 */
	public static void loadImages()
	{
		Layer.sheets = new Image[Layer.sheetNames.length];
		for (int i = 0; i < Layer.sheetNames.length; i++)
		{
			Layer.sheets[i] = PlatformGame.loadImage(Layer.sheetNames[i]);
			PlatformGame.loadProgress = (25 * (i + 1)) / Layer.sheetNames.length;
			PlatformGame.presentFrame();
		}
	}

	/**
	 * Cuts each sheet into its frames, taking the bar from 25 to 75, then drops the sheets.
	 */
	public static void loadFrames()
	{
		Layer.frames = new Image[Layer.sheets.length][];
		for (int i = 0; i < Layer.sheets.length; i++)
		{
			int size = Layer.sheets[i].getHeight();
			Layer.frames[i] = new Image[Layer.sheets[i].getWidth() / size];
			for (int j = 0; j < Layer.frames[i].length; j++)
			{
				Layer.frames[i][j] = Image.createImage(Layer.sheets[i], j * size, 0, size, size, 0);
			}
			PlatformGame.loadProgress = 25 + (50 * (i + 1)) / Layer.sheets.length;
			PlatformGame.presentFrame();
		}
		Layer.sheets = null;
		System.gc();
	}
}
