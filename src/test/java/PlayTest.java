/*
 * Plays through keys and, while the host has play paused, through direct field edits. The tests
 * cover loading, walking, pickups, firing, death, finishing a level and the pause menu. Each test
 * ends at the main menu, by quitting or through the game over screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest extends Game
{
	@Test
	public void newGameLoadsLevelOneAndWaitsForAKey()
	{
		Game.choose(0);
		Game.waitFor(PlatformGame.stateLoadingGame);
		assertTrue(PlatformGame.pressReady);
		assertEquals(75, PlatformGame.loadProgress);
		Game.sleep(300);
		// Without a key the loading screen stays put, even after its bar is full.
		assertEquals(PlatformGame.stateLoadingGame, PlatformGame.currentState);
		Game.press(Game.FIRE);
		Game.waitFor(PlatformGame.statePlaying);
		assertEquals(1, PlatformGame.level);
		// A new game starts with 3 health and 3 energy.
		assertEquals(3, Hero.health);
		assertEquals(3, Hero.energy);
		Game.quit();
	}

	@Test
	public void walkJumpLandAndStopAtTheWall()
	{
		Game.newGame();
		int x = Hero.x;
		int y = Hero.y;
		Game.hold(Game.RIGHT, 300);
		assertTrue(Hero.x > x);
		Game.hold(Game.UP, 60);
		assertTrue(Hero.y < y);
		Game.sleep(1000);
		// Landing back at the same y shows that the start stands on level ground.
		assertEquals(y, Hero.y);
		Game.hold(Game.LEFT, 1500);
		// isSolid walls off x < 0, so a long walk left stops at exactly 0.
		assertEquals(0, Hero.x);
		Game.quit();
	}

	@Test
	public void itemsAreTakenAndFireShoots()
	{
		Game.newGame();
		Game.pause();
		// One item of each kind: the level's last gem would end it.
		for (int kind = LevelData.itemBonus; kind >= LevelData.itemGem; kind--)
		{
			for (int i = 0; i < LevelData.items.size(); i++)
			{
				int[] item = (int[])LevelData.items.elementAt(i);
				if (item[0] == kind)
				{
					Hero.x = item[1];
					Hero.y = item[2];
					Hero.update();
					break;
				}
			}
		}
		// A health item and a gem each add one to 3. Four gems left means level 1 started with
		// five.
		assertEquals(4, Hero.health);
		assertEquals(4, Hero.energy);
		assertEquals(4, PlatformGame.gemsLeft);
		assertTrue(Hero.bonusActive);
		Game.resume();
		Game.waitFor(PlatformGame.statePlaying);
		Game.press(Game.FIRE);
		// One press spends one energy and appends a shot to the objects.
		assertEquals(3, Hero.energy);
		assertEquals(Stage.objectShot, ((int[])Stage.objects.lastElement())[0]);
		Game.quit();
	}

	@Test
	public void deathShowsGameOverForTwoSeconds()
	{
		Game.newGame();
		Game.pause();
		// This y is the map's height in pixels, which meets Hero.update's fall test on the first
		// frame after resuming.
		Hero.y = Stage.map.length * Stage.tileSize;
		Game.resume();
		Game.keyAfterTwoSeconds(PlatformGame.stateGameOver);
	}

	@Test
	public void theLastGemEndsTheLevelAndNextStartsTheNext()
	{
		Game.newGame();
		Game.finishLevel();
		Game.waitFor(PlatformGame.stateSavePrompt);
		// RIGHT_SOFT goes on without saving. SaveTest takes LEFT_SOFT to the save menu.
		Game.press(Game.RIGHT_SOFT);
		Game.enterLevel();
		assertEquals(2, PlatformGame.level);
		Game.quit();
	}

	@Test
	public void pauseMenuContinuesOpensOptionsAndHelpAndQuits()
	{
		Game.newGame();
		boolean hard = PlatformGame.hardMode;
		Game.press(Game.RIGHT_SOFT);
		Game.waitFor(PlatformGame.statePauseMenu);
		Game.choose(1);
		Game.waitFor(PlatformGame.stateOptionsMenu);
		// choose ends with RIGHT_SOFT rather than FIRE, and the check shows that this leaves hard
		// mode unchanged.
		Game.choose(2);
		assertEquals(hard, PlatformGame.hardMode);
		Game.press(Game.LEFT_SOFT);
		Game.waitFor(PlatformGame.statePauseMenu);
		Game.choose(2);
		Game.waitFor(PlatformGame.stateHelp);
		Game.press(Game.LEFT_SOFT);
		Game.waitFor(PlatformGame.statePauseMenu);
		Game.choose(0);
		Game.waitFor(PlatformGame.statePlaying);
		Game.quit();
	}
}
