import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator with no screen, once in each test JVM, and plays it through
 * the canvas's key handlers as a player would. Test classes that extend it start each test at the
 * main menu.
 */
public class Game
{
	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int LEFT = -3;
	public static final int RIGHT = -4;
	public static final int FIRE = -5;
	public static final int LEFT_SOFT = -6;
	public static final int RIGHT_SOFT = -7;

	/**
	 * Each test class runs in a JVM of its own (see pom.xml), so it starts the MIDlet once.
	 */
	@BeforeClass
	public static void start()
	{
		Headless.main(new String[] {"--appclassloader", "system", "PlatformGame"});
		waitFor(PlatformGame.stateMainMenu);
	}

	@Before
	public void atMainMenu()
	{
		waitFor(PlatformGame.stateMainMenu);
	}

	public static void hold(int keyCode, long millis)
	{
		PlatformGame.canvas.keyPressed(keyCode);
		sleep(millis);
		PlatformGame.canvas.keyReleased(keyCode);
		sleep(100);
	}

	public static void press(int keyCode)
	{
		hold(keyCode, 100);
	}

	/**
	 * Picks an item of the menu on screen, counting from the first.
	 */
	public static void choose(int index)
	{
		for (int i = 0; i < index; i++)
		{
			press(DOWN);
		}
		press(RIGHT_SOFT);
	}

	public static void waitFor(int state)
	{
		long end = System.currentTimeMillis() + 10000;
		while (PlatformGame.currentState != state)
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("state " + PlatformGame.currentState + " where " + state + " was awaited");
			}
			sleep(20);
		}
		sleep(100);
	}

	/**
	 * From the main menu into level 1's play.
	 */
	public static void newGame()
	{
		choose(0);
		enterLevel();
	}

	/**
	 * Waits out the loading screen and presses a key to play.
	 */
	public static void enterLevel()
	{
		waitFor(PlatformGame.stateLoadingGame);
		press(FIRE);
		waitFor(PlatformGame.statePlaying);
	}

	/**
	 * From play back to the main menu through the pause menu.
	 */
	public static void quit()
	{
		press(RIGHT_SOFT);
		waitFor(PlatformGame.statePauseMenu);
		choose(3);
		waitFor(PlatformGame.stateMainMenu);
	}

	/**
	 * Play stops while the host has the MIDlet paused, so a test may move the hero itself.
	 */
	public static void pause()
	{
		PlatformGame.instance.pauseApp();
		waitFor(PlatformGame.statePaused);
	}

	/**
	 * Back from the host's pause to the pause menu, and on to play.
	 */
	public static void resume()
	{
		PlatformGame.instance.startApp();
		waitFor(PlatformGame.statePauseMenu);
		choose(0);
	}

	/**
	 * From paused play on to level n's play, paused, as if level n - 1 had been in play and had
	 * just been finished.
	 */
	public static void skipTo(int level)
	{
		PlatformGame.level = level - 1;
		PlatformGame.gemsLeft = 0;
		resume();
		waitFor(PlatformGame.stateSavePrompt);
		press(RIGHT_SOFT);
		enterLevel();
		pause();
	}

	/**
	 * Takes every gem left, one frame on each, then plays on until the level ends.
	 */
	public static void finishLevel()
	{
		pause();
		takeGemsDownTo(0);
		resume();
	}

	/**
	 * With play paused, takes gems, one frame on each, until only the given number is left.
	 */
	public static void takeGemsDownTo(int left)
	{
		for (int i = LevelData.items.size() - 1; i >= 0; i--)
		{
			int[] item = (int[])LevelData.items.elementAt(i);
			if (item[0] == LevelData.itemGem && PlatformGame.gemsLeft > left)
			{
				Hero.x = item[1];
				Hero.y = item[2];
				Hero.update();
			}
		}
	}

	/**
	 * The game over and victory screens: a key in the first two seconds is lost, one after them
	 * gives the main menu.
	 */
	public static void keyAfterTwoSeconds(int state)
	{
		waitFor(state);
		press(FIRE);
		if (PlatformGame.currentState != state)
		{
			throw new AssertionError("a key left state " + state + " within two seconds");
		}
		sleep(2000);
		press(FIRE);
		waitFor(PlatformGame.stateMainMenu);
	}

	public static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		} catch (InterruptedException exception)
		{
		}
	}
}
