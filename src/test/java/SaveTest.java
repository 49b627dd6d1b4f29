/*
 * Exercises the save slots through the save prompt, the save menu, the load menu and the "saves"
 * record store. Calling loadSaves stands for a restart. The last test plays on to the victory
 * screen after level 10.
 */
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveTest extends Game
{
	/**
	 * Finishes level 1 with energy 8 and health 3, saves into a slot and plays on into level 2.
	 */
	private static void saveAfterLevelOne(int slot)
	{
		Game.newGame();
		Game.finishLevel();
		Game.waitFor(PlatformGame.stateSavePrompt);
		Game.press(Game.LEFT_SOFT);
		Game.waitFor(PlatformGame.stateSaveMenu);
		Game.choose(slot);
		Game.enterLevel();
	}

	@Test
	public void saveWritesTheSlotAndGoesStraightOn() throws Exception
	{
		saveAfterLevelOne(1);
		assertEquals(2, PlatformGame.level);
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH) + 1;
		// The label reads "# 2 - " with day and month as two digits each. Calendar counts months
		// from 0, hence the +1.
		String title = "# 2 - " + (day < 10 ? "0" : "") + day + "." + (month < 10 ? "0" : "") + month;
		assertEquals(title, PlatformGame.slotMenuLabels[1]);
		RecordStore saves = RecordStore.openRecordStore("saves", false);
		// A single save leaves exactly one record.
		assertEquals(1, saves.getNumRecords());
		saves.closeRecordStore();
		Game.quit();
	}

	@Test
	public void continueResumesASavedSlotAfterARestart()
	{
		saveAfterLevelOne(0);
		// These values differ from the saved ones, so a correct load is visible.
		Hero.energy = 1;
		Hero.health = 1;
		Game.quit();
		// As after a restart: the slots are read back from the record store.
		PlatformGame.loadSaves();
		Game.choose(1);
		Game.waitFor(PlatformGame.stateLoadMenu);
		Game.choose(0);
		Game.enterLevel();
		assertEquals(2, PlatformGame.level);
		assertEquals(8, Hero.energy);
		assertEquals(3, Hero.health);
		Game.quit();
		Game.choose(1);
		Game.waitFor(PlatformGame.stateLoadMenu);
		// The load menu opens again after a load, and LEFT_SOFT leaves it.
		Game.press(Game.LEFT_SOFT);
		Game.waitFor(PlatformGame.stateMainMenu);
	}

	@Test
	public void anEmptySlotDoesNothingAfterARestart()
	{
		saveAfterLevelOne(0);
		Game.quit();
		PlatformGame.loadSaves();
		Game.choose(1);
		Game.waitFor(PlatformGame.stateLoadMenu);
		// Slot 2 was never written, so choosing it must leave the load menu open.
		Game.choose(2);
		Game.sleep(300);
		assertEquals(PlatformGame.stateLoadMenu, PlatformGame.currentState);
		Game.press(Game.LEFT_SOFT);
	}

	@Test
	public void finishingLevelTenShowsTheVictoryScreen()
	{
		Game.newGame();
		Game.pause();
		// skipTo needs paused play, which newGame followed by pause gives.
		Game.skipTo(10);
		Game.finishLevel();
		Game.keyAfterTwoSeconds(PlatformGame.stateVs);
	}
}
