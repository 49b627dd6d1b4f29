/*
 * Stand-in for the handset maker's canvas class, which no registry serves: a plain MIDP 2.0
 * GameCanvas with key events left on, so that keyPressed and keyReleased reach the game.
 */
package com.alcatelonetouchx;

import javax.microedition.lcdui.game.GameCanvas;

public abstract class JavaMagicGameCanvas extends GameCanvas
{
	protected JavaMagicGameCanvas()
	{
		super(false);
	}
}
