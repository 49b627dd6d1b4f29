/*
 * Tests the rules on the real level files. The class does not extend Game, so it starts the MIDlet
 * itself. Each test pauses a new game and runs frames by calling the update methods directly,
 * which makes the outcome independent of timing. After each test, it resumes and quits from the
 * pause menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of play on the real level files. Each test starts a new game and keeps play paused
 * through the host, so that the test alone runs the frames.
 */
public class RulesTest
{
	@BeforeClass
	public static void startGame()
	{
		Game.start();
	}

	@Before
	public void newGamePaused()
	{
		Game.waitFor(PlatformGame.stateMainMenu);
		Game.newGame();
		Game.pause();
		// Statics outlive a test, so a bonus left over from an earlier test is cleared.
		Hero.bonusActive = false;
	}

	@After
	public void backToTheMainMenu()
	{
		PlatformGame.instance.startApp();
		Game.waitFor(PlatformGame.statePauseMenu);
		Game.choose(3);
	}

	private static void frame()
	{
		// Objects move and cannons fire before the hero moves and is checked against balls.
		LevelData.update();
		Hero.update();
	}

	private static int count(int kind)
	{
		int count = 0;
		for (int i = 0; i < Stage.objects.size(); i++)
		{
			if (((int[])Stage.objects.elementAt(i))[0] == kind)
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Stands the hero on level 2's ground, three tiles left of its cannon.
	 */
	private static void inLineWithTheCannon()
	{
		Game.skipTo(2);
		int[] cannon = (int[])Stage.objects.firstElement();
		// He stands 48 pixels left of the cannon at its height, so its balls fly left toward him.
		Hero.x = cannon[1] - 3 * Stage.tileSize;
		Hero.y = cannon[2];
	}

	@Test
	public void everyLevelHasAStartGemsAndCannonsFromLevelTwo()
	{
		for (int level = 1; level <= 10; level++)
		{
			if (level > 1)
			{
				// A hero who died last time starts alive.
				Hero.state = 255;
				Game.skipTo(level);
			}
			assertEquals(0, Hero.state);
			assertTrue(PlatformGame.gemsLeft > 0);
			assertFalse(Stage.isSolid(LevelData.startX, LevelData.startY));
			// The cell under the start is solid, so the hero begins on ground.
			assertTrue(Stage.isSolid(LevelData.startX, LevelData.startY + Stage.tileSize));
			// Levels have cannons exactly from level 2 on.
			assertEquals(level > 1, count(Stage.objectCannon) > 0);
		}
	}

	@Test
	public void onlyTheLastGemEndsTheLevel()
	{
		int gems = PlatformGame.gemsLeft;
		Game.takeGemsDownTo(1);
		assertEquals(1, PlatformGame.gemsLeft);
		// Each gem adds one energy to the starting 3. With five gems, four are taken, giving 7.
		assertEquals(3 + gems - 1, Hero.energy);
		Game.resume();
		Game.sleep(300);
		assertEquals(PlatformGame.statePlaying, PlatformGame.currentState);
		Game.pause();
	}

	@Test
	public void aBallCostsHealthOnceTheBonusIsSpent()
	{
		inLineWithTheCannon();
		Hero.bonusActive = true;
		// The first ball spends the bonus without costing health. The 200-frame bound keeps a miss
		// from hanging the test.
		for (int i = 0; i < 200 && Hero.bonusActive; i++)
		{
			frame();
		}
		assertFalse(Hero.bonusActive);
		assertEquals(3, Hero.health);
		for (int i = 0; i < 200 && Hero.health == 3; i++)
		{
			frame();
		}
		assertEquals(2, Hero.health);
		assertEquals(0, Hero.state);
	}

	@Test
	public void theHeroDiesAtHealthZero()
	{
		inLineWithTheCannon();
		Hero.health = 1;
		for (int i = 0; i < 200 && Hero.state == 0; i++)
		{
			frame();
		}
		assertEquals(255, Hero.state);
		assertEquals(0, Hero.health);
	}

	@Test
	public void theHeroDiesFallingIntoAPit()
	{
		Game.skipTo(2);
		int row = Stage.collisionMap.length - 1;
		int column = 0;
		// Finds the first open cell in the bottom row, a pit, and drops the hero from the row
		// above it.
		while (Stage.collisionMap[row][column])
		{
			column++;
		}
		Hero.x = column * Stage.tileSize;
		Hero.y = (row - 1) * Stage.tileSize;
		for (int i = 0; i < 60 && Hero.state == 0; i++)
		{
			Hero.update();
		}
		assertEquals(255, Hero.state);
		// Health is unchanged, so the death comes from falling, not from damage.
		assertEquals(3, Hero.health);
	}

	@Test
	public void aShotDestroysACannon()
	{
		inLineWithTheCannon();
		Hero.facing = 1;
		// Hero.update clears the flag after one shot. The shot closes the 48-pixel gap at 4 pixels
		// a frame, well within 30 frames.
		PlatformGame.keyFire = true;
		for (int i = 0; i < 30 && count(Stage.objectCannon) > 0; i++)
		{
			frame();
		}
		assertEquals(0, count(Stage.objectCannon));
		assertEquals(0, count(Stage.objectShot));
		// The shot is removed too, and one explosion replaces the cannon.
		assertEquals(1, LevelData.effects.size());
	}

	@Test
	public void aWallStopsAWalk()
	{
		Game.skipTo(9);
		int row = LevelData.startY / Stage.tileSize;
		int column = LevelData.startX / Stage.tileSize;
		while (!Stage.collisionMap[row][column])
		{
			column++;
		}
		// Thirty frames at 3 pixels would carry him 90 pixels. The wall's column stops him flush
		// against it, one tile before it.
		Hero.x = (column - 2) * Stage.tileSize;
		PlatformGame.keyRight = true;
		for (int i = 0; i < 30; i++)
		{
			Hero.update();
		}
		PlatformGame.keyRight = false;
		assertEquals((column - 1) * Stage.tileSize, Hero.x);
	}
}
