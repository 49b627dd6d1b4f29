/*
 * Runs one frame of the hero. update reads the key flags set by GameCanvas, walks and jumps him
 * through Stage's collision grid one pixel at a time, fires shots into Stage.objects, picks up
 * LevelData.items and takes hits from balls, then checks for death. All state is static and
 * shared, so tests can set x, y or the key flags and call update directly.
 */
import javax.microedition.lcdui.Image;

/**
 * The player's hero, one tile in size. state 0 is alive and 255 dead.
 */
public class Hero
{
	public static int x;
	public static int y;
	public static int speedY;
	/**
	 * 1 facing right, -1 facing left.
	 */
	public static int facing;
	public static int state;
	public static int energy;
	public static int health;
	public static boolean bonusActive;
	public static Image sprite;

	public static void update()
	{
		if (PlatformGame.keyLeft)
		{
			Hero.facing = -1;
			Hero.move(-3, 0);
		}
		if (PlatformGame.keyRight)
		{
			Hero.facing = 1;
			Hero.move(3, 0);
		}
		// A jump starts only when the box one pixel lower is blocked, that is, when he stands on
		// something.
		if (PlatformGame.keyUp && Hero.blocked(Hero.x, Hero.y + 1))
		{
			Hero.speedY = -12;
		}
		// Gravity adds one to speedY each frame, up to 8. A jump set to -12 becomes -11 before its
		// first move, so it rises 11 + 10 + … + 1 = 66 pixels over eleven frames.
		if (Hero.speedY < 8)
		{
			Hero.speedY++;
		}
		// A blocked vertical move means he has landed or hit a ceiling, so the fall speed starts
		// over.
		if (!Hero.move(0, Hero.speedY))
		{
			Hero.speedY = 0;
		}
		if (PlatformGame.keyFire)
		{
			// Clearing the flag makes one press fire one shot. A shot starts at x + 5, y + 5 and
			// moves 4 pixels a frame in the direction he faces.
			PlatformGame.keyFire = false;
			if (Hero.energy > 0)
			{
				Hero.energy--;
				Stage.objects.addElement(new int[] {Stage.objectShot, Hero.x + 5, Hero.y + 5, 4 * Hero.facing, 0});
				PlatformGame.playMusic(PlatformGame.shootSound);
			}
		}
		// The scan runs backwards so that removing an item does not skip the one after it.
		for (int i = LevelData.items.size() - 1; i >= 0; i--)
		{
			int[] item = (int[])LevelData.items.elementAt(i);
			if (Hero.touches(item[1], item[2], Layer.frames[Layer.sheetGem + item[0]][0]))
			{
				LevelData.items.removeElementAt(i);
				if (item[0] == LevelData.itemGem)
				{
					PlatformGame.playMusic(PlatformGame.pickupSound);
					Hero.energy++;
					PlatformGame.gemsLeft--;
				} else
					if (item[0] == LevelData.itemHealth)
					{
						PlatformGame.playMusic(PlatformGame.healthMusic);
						Hero.health++;
					} else
					{
						Hero.bonusActive = true;
					}
			}
		}
		for (int i = Stage.objects.size() - 1; i >= 0; i--)
		{
			int[] object = (int[])Stage.objects.elementAt(i);
			if (object[0] == Stage.objectBall && Hero.touches(object[1], object[2], Layer.frames[Layer.sheetBall][0]))
			{
				Stage.objects.removeElementAt(i);
				// The bonus takes one hit in place of the hero.
				if (Hero.bonusActive)
				{
					Hero.bonusActive = false;
				} else
				{
					Hero.health--;
					PlatformGame.playMusic(PlatformGame.deadSound);
					PlatformGame.vibrate(5);
				}
			}
		}
		// He dies once his top edge is at or below the map's last row, which is rows × 16 pixels.
		if (Hero.health <= 0 || Hero.y >= Stage.map.length * Stage.tileSize)
		{
			Hero.state = 255;
		}
	}

	/**
	 * Moves a pixel at a time along one axis until a solid cell stops him. Returns false when
	 * stopped.
	 */
	private static boolean move(int dx, int dy)
	{
		// Only one of dx and dy is nonzero, so abs(dx + dy) is the step count. For move(3, 0), up
		// to three one-pixel steps are tested.
		int stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0;
		int stepY = dy > 0 ? 1 : dy < 0 ? -1 : 0;
		for (int i = Math.abs(dx + dy); i > 0; i--)
		{
			if (Hero.blocked(Hero.x + stepX, Hero.y + stepY))
			{
				return false;
			}
			Hero.x += stepX;
			Hero.y += stepY;
		}
		return true;
	}

	private static boolean blocked(int x, int y)
	{
		int far = Stage.tileSize - 1;
		// far is 15, so the test covers all four corners of his 16-pixel box.
		return Stage.isSolid(x, y) || Stage.isSolid(x + far, y) || Stage.isSolid(x, y + far) || Stage.isSolid(x + far, y + far);
	}

	private static boolean touches(int x, int y, Image image)
	{
		// The inequalities are strict, so boxes that only share an edge do not touch.
		return x < Hero.x + Stage.tileSize && Hero.x < x + image.getWidth() && y < Hero.y + Stage.tileSize && Hero.y < y + image.getHeight();
	}
}
