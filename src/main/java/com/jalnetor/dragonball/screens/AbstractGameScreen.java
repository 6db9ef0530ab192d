package com.jalnetor.dragonball.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnetor.dragonball.MyGame;

/**
 * Base of the game's screens: the launch size read by MyGame, a batch, and a cleared screen each
 * frame.
 */
public abstract class AbstractGameScreen implements Screen {
	/**
	 * Read once as the screen is built; a later change to MyGame's sizes does not reach an
	 * existing screen.
	 */
	protected float gameWidth = MyGame.GAME_WIDTH;
	protected float gameHeight = MyGame.GAME_HEIGHT;
	/**
	 * Made as the screen is built, so a GL context must already exist; dispose releases it.
	 */
	protected SpriteBatch batch = new SpriteBatch();

	public AbstractGameScreen(MyGame game) {
	}

	@Override
	public void render(float delta) {
		// Opaque black, and only the colour buffer is cleared.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void show() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		batch.dispose();
	}
}
