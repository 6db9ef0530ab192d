/*
 * Starts the game: on create it stores the screen's pixel size in the static width and height
 * fields, then shows a PlayScreen given this game.
 */
package com.jalnetor.dragonball;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.jalnetor.dragonball.screens.PlayScreen;

public class MyGame extends Game {

	public int id = 1;
    public static int GAME_WIDTH;
    public static int GAME_HEIGHT;

	@Override
	public void create () {

        GAME_WIDTH = Gdx.graphics.getWidth();
        GAME_HEIGHT = Gdx.graphics.getHeight();
		setScreen(new PlayScreen(this));
	}
}
