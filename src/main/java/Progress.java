import java.io.InputStream;
import java.util.Vector;

/**
 * Reads a level's map, /r/level<N>.txt: one character a tile, '#' ground, '"' grass, 'C' a
 * cannon, '@' the start, '*' a gem, '+' health, '$' the bonus; anything else is empty.
 */
public class Progress
{
	public static void prepareLevel(int level)
	{
		PlatformGame.pressReady = false;
		PlatformGame.loadProgress = 0;
		PlatformGame.presentFrame();
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		try
		{
			InputStream inputstream = PlatformGame.instance.getClass().getResourceAsStream("/r/level" + level + ".txt");
			int c;
			while ((c = inputstream.read()) != -1)
			{
				if (c == '\n')
				{
					lines.addElement(line.toString());
					line.setLength(0);
				} else
					if (c != '\r')
					{
						line.append((char)c);
					}
			}
			inputstream.close();
		} catch (Exception exception)
		{
		}
		if (line.length() > 0)
		{
			lines.addElement(line.toString());
		}
		int width = 0;
		for (int row = 0; row < lines.size(); row++)
		{
			width = Math.max(width, ((String)lines.elementAt(row)).length());
		}
		Stage.map = new byte[lines.size()][width];
		Stage.collisionMap = new boolean[lines.size()][width];
		Stage.decorations = new byte[lines.size()][width];
		for (int row = 0; row < lines.size(); row++)
		{
			String text = (String)lines.elementAt(row);
			for (int column = 0; column < text.length(); column++)
			{
				char c = text.charAt(column);
				int x = column * Stage.tileSize;
				int y = row * Stage.tileSize;
				if (c == '#')
				{
					Stage.map[row][column] = 1;
					Stage.collisionMap[row][column] = true;
				} else
					if (c == '"')
					{
						Stage.decorations[row][column] = 2;
					} else
						if (c == 'C')
						{
							Stage.map[row][column] = Stage.cannonMark;
						} else
							if (c == '@')
							{
								LevelData.startX = x;
								LevelData.startY = y;
							} else
								if (c == '*' || c == '+' || c == '$')
								{
									// Items are 12 pixels square, centred in their cell.
									LevelData.items.addElement(new int[] {"*+$".indexOf(c), x + 2, y + 2});
								}
			}
			// The map takes the loading bar to 70; Stage.build takes it to 75.
			PlatformGame.loadProgress = (70 * (row + 1)) / lines.size();
			PlatformGame.presentFrame();
		}
	}
}
