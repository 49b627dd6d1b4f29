import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The level in play: its tile grids, read by Progress, and its live objects.
 */
public class Stage
{
	public static final int tileSize = 16;
	/**
	 * Kinds of objects, the first entry of each object. An object that is gone keeps the kind -1
	 * until LevelData.update drops it.
	 */
	public static final int objectCannon = 0;
	public static final int objectBall = 1;
	public static final int objectShot = 2;
	/**
	 * Where a cannon stands, map holds this mark until build turns it into an object.
	 */
	public static final byte cannonMark = -1;
	/**
	 * map[row][column]: the tile frame drawn there plus one, 0 for none.
	 */
	public static byte[][] map;
	public static boolean[][] collisionMap;
	/**
	 * Drawn over the map like it, but never solid.
	 */
	public static byte[][] decorations;
	public static Image[] tileImages;
	/**
	 * Each object is {kind, x, y, dx, timer}: cannons with the frames left to their next ball, and
	 * the balls and shots that fly dx pixels a frame.
	 */
	public static Vector objects = new Vector();

	public static void build(int x, int y)
	{
		Hero.x = x;
		Hero.y = y;
		Hero.speedY = 0;
		Hero.facing = 1;
		Hero.state = 0;
		Hero.sprite = Layer.frames[Layer.sheetHero][0];
		Stage.tileImages = Layer.frames[Layer.sheetTiles];
		for (int row = 0; row < Stage.map.length; row++)
		{
			for (int column = 0; column < Stage.map[row].length; column++)
			{
				if (Stage.map[row][column] == Stage.cannonMark)
				{
					Stage.map[row][column] = 0;
					Stage.objects.addElement(new int[] {Stage.objectCannon, column * Stage.tileSize, row * Stage.tileSize, 0, LevelData.cannonDelay()});
				}
			}
		}
		// The level is finished when every gem is taken.
		PlatformGame.gemsLeft = 0;
		for (int i = 0; i < LevelData.items.size(); i++)
		{
			if (((int[])LevelData.items.elementAt(i))[0] == LevelData.itemGem)
			{
				PlatformGame.gemsLeft++;
			}
		}
		PlatformGame.loadProgress = 75;
		PlatformGame.pressReady = true;
	}

	/**
	 * Whether the pixel lies in a solid cell. Beyond the sides the level is walled; above and
	 * below it is open.
	 */
	public static boolean isSolid(int x, int y)
	{
		int row = y / Stage.tileSize;
		int column = x / Stage.tileSize;
		if (x < 0 || column >= Stage.collisionMap[0].length)
		{
			return true;
		}
		if (y < 0 || row >= Stage.collisionMap.length)
		{
			return false;
		}
		return Stage.collisionMap[row][column];
	}
}
