/*
 * Opens the game in a desktop window through the libGDX LWJGL3 backend, titled Dragon Ball.
 */
package com.jalnetor.dragonball.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.jalnetor.dragonball.MyGame;

public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Dragon Ball");
		// Portrait 480 by 800, the same size the tests give their mocked graphics.
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new MyGame(), config);
	}
}
