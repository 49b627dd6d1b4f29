/*
 * Advances and draws everything except the hero's own movement. update counts down each cannon and
 * spawns balls aimed at the hero's side. It moves balls and shots and marks spent ones with kind
 * -1, then removes the marked objects and ages explosions. draw paints the background, the visible
 * tiles, items, objects, explosions, the hero and the status line. Everything is drawn offset by a
 * view that follows the hero.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * What moves and is drawn in play: the items, the explosions, and the frame's update and
 * drawing.
 */
public class LevelData
{
	/**
	 * Kinds of items, the first entry of each item. Their frames follow Layer.sheetGem in this
	 * order.
	 */
	public static final int itemGem = 0;
	public static final int itemHealth = 1;
	public static final int itemBonus = 2;
	public static Image backImage;
	/**
	 * Each item is {kind, x, y}.
	 */
	public static Vector items = new Vector();
	/**
	 * Each explosion is {x, y, age}.
	 */
	public static Vector effects;
	public static int startX;
	public static int startY;

	/**
	 * Frames between a cannon's balls.
	 */
	public static int cannonDelay()
	{
		// In hard mode a cannon fires every 40 frames, otherwise every 80.
		return PlatformGame.hardMode ? 40 : 80;
	}

	public static void update()
	{
		// Objects are marked -1 here rather than removed, so the indexes stay valid. size() is
		// read on each pass, so a ball spawned in this loop is reached later in the same loop and
		// moves once.
		for (int i = 0; i < Stage.objects.size(); i++)
		{
			int[] object = (int[])Stage.objects.elementAt(i);
			if (object[0] == Stage.objectCannon)
			{
				// The timer starts at cannonDelay when Stage.build places the cannon, so the first
				// ball comes one full delay into play.
				if (--object[4] <= 0)
				{
					object[4] = LevelData.cannonDelay();
					// The ball starts 5 pixels into the cannon's cell. It goes left at 3 pixels a
					// frame if the hero's x is left of the cannon's, otherwise right.
					Stage.objects.addElement(new int[] {Stage.objectBall, object[1] + 5, object[2] + 5, Hero.x < object[1] ? -3 : 3, 0});
					PlatformGame.playMusic(PlatformGame.cannonSound);
				}
			} else
				if (object[0] != -1)
				{
					object[1] += object[3];
					// A projectile is tested at one point, 3 pixels in from its corner.
					if (Stage.isSolid(object[1] + 3, object[2] + 3))
					{
						object[0] = -1;
					} else
						if (object[0] == Stage.objectShot)
						{
							for (int j = 0; j < Stage.objects.size(); j++)
							{
								int[] cannon = (int[])Stage.objects.elementAt(j);
								// A shot hits when its test point lies in the cannon's 16-pixel
								// cell. For a cannon at x 160, test points 160 to 175 count.
								if (cannon[0] == Stage.objectCannon && object[1] + 3 >= cannon[1] && object[1] + 3 < cannon[1] + Stage.tileSize && object[2] + 3 >= cannon[2] && object[2] + 3 < cannon[2] + Stage.tileSize)
								{
									cannon[0] = -1;
									object[0] = -1;
									LevelData.effects.addElement(new int[] {cannon[1], cannon[2], 0});
									PlatformGame.playMusic(PlatformGame.boomSound);
									break;
								}
							}
						}
				}
		}
		// Marked objects are dropped backwards so that each removal leaves the unvisited indexes
		// unchanged.
		for (int i = Stage.objects.size() - 1; i >= 0; i--)
		{
			if (((int[])Stage.objects.elementAt(i))[0] == -1)
			{
				Stage.objects.removeElementAt(i);
			}
		}
		for (int i = LevelData.effects.size() - 1; i >= 0; i--)
		{
			// A new explosion is aged to 1 in the same call and dropped when its age would reach
			// 16, so it lives through ages 1 to 15.
			if (++((int[])LevelData.effects.elementAt(i))[2] > 15)
			{
				LevelData.effects.removeElementAt(i);
			}
		}
	}

	public static void draw()
	{
		Graphics graphics = PlatformGame.screenGraphics;
		graphics.drawImage(LevelData.backImage, PlatformGame.screenWidth >> 1, PlatformGame.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		// The view follows the hero and stops at the level's edges.
		int viewX = Math.max(0, Math.min(Hero.x + (Stage.tileSize >> 1) - (PlatformGame.screenWidth >> 1), Stage.map[0].length * Stage.tileSize - PlatformGame.screenWidth));
		// The view is centred on the hero's middle and clamped to the level. For 15 rows (240
		// pixels), a 200-pixel screen and hero y 100, the sum is 100 + 8 - 100 = 8, within the
		// range 0 to 40. A level smaller than the screen has a negative limit, and max makes that
		// 0.
		int viewY = Math.max(0, Math.min(Hero.y + (Stage.tileSize >> 1) - (PlatformGame.screenHeight >> 1), Stage.map.length * Stage.tileSize - PlatformGame.screenHeight));
		// The bounds are exclusive. The +1 covers a partly visible tile, and min keeps it inside
		// the map.
		int lastRow = Math.min(Stage.map.length, (viewY + PlatformGame.screenHeight) / Stage.tileSize + 1);
		int lastColumn = Math.min(Stage.map[0].length, (viewX + PlatformGame.screenWidth) / Stage.tileSize + 1);
		for (int row = viewY / Stage.tileSize; row < lastRow; row++)
		{
			for (int column = viewX / Stage.tileSize; column < lastColumn; column++)
			{
				int tileX = column * Stage.tileSize - viewX;
				int tileY = row * Stage.tileSize - viewY;
				// A cell's value minus one indexes the tile frames. Decorations use the same
				// scheme, so grass stored as 2 draws frame 1.
				if (Stage.map[row][column] > 0)
				{
					graphics.drawImage(Stage.tileImages[Stage.map[row][column] - 1], tileX, tileY, Graphics.TOP | Graphics.LEFT);
				}
				if (Stage.decorations[row][column] > 0)
				{
					graphics.drawImage(Stage.tileImages[Stage.decorations[row][column] - 1], tileX, tileY, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		for (int i = 0; i < LevelData.items.size(); i++)
		{
			int[] item = (int[])LevelData.items.elementAt(i);
			// An item's kind is its frame's offset from the gem sheet.
			graphics.drawImage(Layer.frames[Layer.sheetGem + item[0]][0], item[1] - viewX, item[2] - viewY, Graphics.TOP | Graphics.LEFT);
		}
		for (int i = 0; i < Stage.objects.size(); i++)
		{
			int[] object = (int[])Stage.objects.elementAt(i);
			// Kinds 0, 1 and 2 map to the cannon, ball and shot sheets. Marked objects are gone by
			// now if update ran first.
			graphics.drawImage(Layer.frames[Layer.sheetCannon + object[0]][0], object[1] - viewX, object[2] - viewY, Graphics.TOP | Graphics.LEFT);
		}
		for (int i = 0; i < LevelData.effects.size(); i++)
		{
			int[] effect = (int[])LevelData.effects.elementAt(i);
			graphics.drawImage(Layer.frames[Layer.sheetBoom][0], effect[0] - viewX, effect[1] - viewY, Graphics.TOP | Graphics.LEFT);
		}
		graphics.drawImage(Hero.sprite, Hero.x - viewX, Hero.y - viewY, Graphics.TOP | Graphics.LEFT);
		// The status line: the level's name, then health and energy beside their items' frames.
		graphics.setFont(PlatformGame.font);
		// Levels count from 1, so the name index is level - 1.
		PlatformGame.drawOutlinedText(PlatformGame.levelNames[PlatformGame.level - 1], 2, 2, Graphics.TOP | Graphics.LEFT, 0, 16777215);
		// Icons and numbers sit 64, 48, 32 and 16 pixels from the right edge, in tile-wide steps.
		graphics.drawImage(Layer.frames[Layer.sheetHealth][0], PlatformGame.screenWidth - 64, 2, Graphics.TOP | Graphics.LEFT);
		PlatformGame.drawOutlinedText(String.valueOf(Hero.health), PlatformGame.screenWidth - 48, 2, Graphics.TOP | Graphics.LEFT, 0, 16777215);
		graphics.drawImage(Layer.frames[Layer.sheetGem][0], PlatformGame.screenWidth - 32, 2, Graphics.TOP | Graphics.LEFT);
		PlatformGame.drawOutlinedText(String.valueOf(Hero.energy), PlatformGame.screenWidth - 16, 2, Graphics.TOP | Graphics.LEFT, 0, 16777215);
	}
}
