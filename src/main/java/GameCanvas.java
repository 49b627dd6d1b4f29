/**
 * The game's full-screen canvas. It hands its Graphics to the game loop and turns key events
 * into the key flags that PlatformGame reads.
 */
public class GameCanvas extends javax.microedition.lcdui.game.GameCanvas
{
	public GameCanvas()
	{
		// Key events stay on: keyPressed and keyReleased set the flags.
		super(false);
		setFullScreenMode(true);
		PlatformGame.screenGraphics = getGraphics();
	}

	protected void keyPressed(int keyCode)
	{
		// The soft keys swap with nokiaStyle, as drawFooterText swaps their labels.
		if (keyCode == -6)
		{
			if (PlatformGame.nokiaStyle)
			{
				PlatformGame.keyOk = true;
			} else
			{
				PlatformGame.keyTrigger = true;
			}
			return;
		}
		if (keyCode == -7)
		{
			if (PlatformGame.nokiaStyle)
			{
				PlatformGame.keyTrigger = true;
			} else
			{
				PlatformGame.keyOk = true;
			}
			return;
		}
		int action = getGameAction(keyCode);
		if (action == FIRE)
		{
			PlatformGame.keySoftKey = true;
			PlatformGame.keyFire = true;
		} else
			if (action == UP || action == DOWN || action == LEFT || action == RIGHT)
			{
				setDirection(action, true);
			} else
			{
				// Any other key, so that "press any key" screens take it.
				PlatformGame.keyStart = true;
			}
	}

	protected void keyReleased(int keyCode)
	{
		if (keyCode != -6 && keyCode != -7)
		{
			setDirection(getGameAction(keyCode), false);
		}
	}

	private static void setDirection(int action, boolean pressed)
	{
		if (action == UP)
		{
			PlatformGame.keyUp = pressed;
		} else
			if (action == DOWN)
			{
				PlatformGame.keyDown = pressed;
			} else
				if (action == LEFT)
				{
					PlatformGame.keyLeft = pressed;
				} else
					if (action == RIGHT)
					{
						PlatformGame.keyRight = pressed;
					}
	}
}
