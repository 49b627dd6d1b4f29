/*
 * Drives the menus by key presses on the running MIDlet, which Game starts. Each test must end at
 * the main menu, where the next one waits. The tests check the finished loading bar and menu text,
 * option toggling and its storage, help scrolling, About, the exit prompt and a host pause during
 * play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest extends Game
{
	@Test
	public void startFillsTheBarAndTranslatesTheMenu()
	{
		assertEquals(75, PlatformGame.loadProgress);
		assertEquals(PlatformGame.mainMenuItems, PlatformGame.currentMenuItems);
		// The first label is not the literal key "start".
		assertFalse("start".equals(PlatformGame.mainMenuItems[0]));
		// parseInt throws, and so fails the test, unless the translated value is a decimal
		// integer.
		Integer.parseInt(PlatformGame.translate("ProvColor"));
	}

	@Test
	public void optionsToggleAndComeBackAfterARestart()
	{
		// The old values are kept so the fields can be reset to them, proving that loadOptions
		// reads the toggled values back from storage.
		boolean music = PlatformGame.musicOn;
		boolean vibrate = PlatformGame.vibrateOn;
		boolean hard = PlatformGame.hardMode;
		Game.choose(2);
		Game.waitFor(PlatformGame.stateOptionsMenu);
		// FIRE toggles the highlighted option and DOWN moves to the next, so all three options
		// flip.
		Game.press(Game.FIRE);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		assertEquals(PlatformGame.hardText, PlatformGame.optionLabels[2]);
		Game.press(Game.LEFT_SOFT);
		Game.waitFor(PlatformGame.stateMainMenu);
		// As after a restart: the fields start over and are read from the record store.
		PlatformGame.musicOn = music;
		PlatformGame.vibrateOn = vibrate;
		PlatformGame.hardMode = hard;
		PlatformGame.loadOptions();
		assertEquals(!music, PlatformGame.musicOn);
		assertEquals(!vibrate, PlatformGame.vibrateOn);
		assertEquals(!hard, PlatformGame.hardMode);
	}

	@Test
	public void helpScrollsPagesAndGoesBack()
	{
		Game.choose(3);
		Game.waitFor(PlatformGame.stateHelp);
		// Help must be longer than the screen, or there is nothing to scroll.
		assertTrue(PlatformGame.helpLines.length > PlatformGame.visibleLines);
		// The DOWN flag stays set until release, so holding it 600 ms scrolls more than one line.
		Game.hold(Game.DOWN, 600);
		int scrolled = PlatformGame.scrollOffset;
		assertTrue(scrolled > 1);
		Game.sleep(300);
		Game.press(Game.UP);
		assertEquals(scrolled - 1, PlatformGame.scrollOffset);
		Game.sleep(300);
		// OK pages down: the last line drawn becomes the top one, short of the end.
		int last = PlatformGame.lastShownLine;
		Game.press(Game.RIGHT_SOFT);
		// For example, with last 12, 30 lines and 10 visible, the offset becomes min(12, 20) = 12.
		assertEquals(Math.min(last, PlatformGame.helpLines.length - PlatformGame.visibleLines), PlatformGame.scrollOffset);
		Game.sleep(300);
		Game.press(Game.LEFT_SOFT);
		Game.waitFor(PlatformGame.stateMainMenu);
	}

	@Test
	public void aboutReturnsOnOk()
	{
		Game.choose(4);
		Game.waitFor(PlatformGame.stateAbout);
		Game.press(Game.RIGHT_SOFT);
		Game.waitFor(PlatformGame.stateMainMenu);
	}

	@Test
	public void exitNoReturnsToTheMenu()
	{
		Game.choose(5);
		Game.waitFor(PlatformGame.stateConfirm);
		Game.press(Game.LEFT_SOFT);
		Game.waitFor(PlatformGame.stateMainMenu);
		assertFalse(PlatformGame.exitRequested);
	}

	@Test
	public void systemPauseInPlayBringsThePauseMenu()
	{
		Game.newGame();
		Game.pause();
		PlatformGame.instance.startApp();
		Game.waitFor(PlatformGame.statePauseMenu);
		// From the pause menu, item 3 quits to the main menu, as in Game.quit.
		Game.choose(3);
	}
}
