/*
 * Runs one play session of a 9x9 board game. It draws the background and board textures, lays out
 * score labels, three buttons and a board group on a scene2d stage, and turns touches into grid
 * cells for WorldController. The constructor builds the textures, the board group and the touch
 * listener, then calls initButton, then initLabel, then ready. Each frame, render refreshes the
 * labels from the controller and the stored high score and advances the stage. When the game is
 * over, it saves the high score and shows the game-over image over the board, and it draws the
 * textures before the stage so the actors sit on top. The sound flag is mirrored into
 * controller.soundOn, and the undo button's style is switched on by setUndoOn and back off by the
 * undo listener.
 */
package com.jalnetor.dragonball.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnetor.dragonball.MyGame;
import com.jalnetor.dragonball.objects.WorldController;
import com.jalnetor.dragonball.utils.HighScoreController;

public class PlayScreen extends AbstractGameScreen {
	/**
	 * The board is a square gameWidth wide split into 9 cells, so a 360-wide screen gives 40-pixel
	 * cells.
	 */
	private final float unitSize = gameWidth / 9;
	/**
	 * Layout numbers below are written for a 320x480 screen and multiplied by these factors;
	 * scaleXY takes the smaller one so uniformly scaled actors fit both ways, e.g. 640x1280 gives
	 * scaleX 2, scaleY 2.67, scaleXY 2.
	 */
	float scaleX = gameWidth / 320;
	float scaleY = gameHeight / 480;
	float scaleXY = scaleX < scaleY ? scaleX : scaleY;
	
	Stage stage = new Stage();
	boolean sound = true;

	TextureAtlas buttonAtlas;
	Skin skin;
	Texture background;
	Button.ButtonStyle undoOn, undoOff;
	Button.ButtonStyle soundOn, soundOff;
	Image gameOver;
	Image menuBackground;
	Group menuGroup;
	Group boardGroup = new Group();
	private Group scoreGroup;
	
	Button btnUndo, btnSound;
	Button btnReset;
	Label.LabelStyle style1;
	Label.LabelStyle style2;
	Label score, bestScore, lbScore, lbBestScore;
	BitmapFont font;
	
	HighScoreController highScoreController = new HighScoreController();
	/**
	 * Field initializers run in textual order, so boardGroup above is already built when it is
	 * handed to the controller here.
	 */
	WorldController controller= new WorldController(boardGroup, this);
	
	Texture board;
	Vector2 boardPosition;
	Table tblButton;
	Group buttonGroup;
	boolean undo;

	public PlayScreen(MyGame game) { 
		super(game);
		background = new Texture(Gdx.files.internal("playscreen/background.png"));
		background.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		board = new Texture(Gdx.files.internal("playscreen/main_board.png"));
		board.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The board sits 45*scaleY below the top edge and is gameWidth tall; at 320x480 its bottom
		// lands at 480 - 45 - 320 = 115.
		boardPosition = new Vector2(0 , gameHeight - 45 * scaleY - gameWidth);
		boardGroup.setPosition(boardPosition.x, boardPosition.y);
		stage.addActor(boardGroup);
		
		gameOver = new Image(new Texture(Gdx.files.internal("gameOver.png")));
		// Sized to the board because it is later added inside boardGroup, where (0,0) is the
		// board's bottom-left corner.
		gameOver.setSize(gameWidth, gameWidth);
		
		Gdx.input.setInputProcessor(stage);
		// Added to the stage root, so it receives touches anywhere on the stage, not only on the
		// board.
		stage.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Column from x, row counted upward from the board's bottom edge; with 40-pixel
				// cells and the board at 115, a touch at (100, 200) gives column 2 and row (200 -
				// 115) / 40 = 2.125, so row 2.
				int posx = (int)(x / unitSize);
				float temp = (y - boardPosition.y) / unitSize;
				int posy = -1;
				// Touches below the board must map to -1 explicitly, since the int cast truncates
				// toward zero and would turn a value like -0.5 into row 0.
				if (temp < 0){
					posy = -1;
				} else {
					posy = (int)(temp);
				}
				controller.click(posx, posy);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		initButton();
		initLabel();
		
		// Table.pack computes the table's width so the group can be centred on x = 160 in the
		// 320-wide layout; the group, not the table, carries the scaleXY scale.
		tblButton = new Table();
		tblButton.add(btnSound).size(60).padLeft(20).padRight(20);
		tblButton.add(btnReset).size(60).padLeft(10).padRight(10);
		tblButton.add(btnUndo).size(60).padLeft(20).padRight(20);
		tblButton.pack();
		buttonGroup = new Group();
		buttonGroup.addActor(tblButton);
		buttonGroup.setScale(scaleXY);
		// The button row is placed 65*scaleY below the board's bottom edge.
		buttonGroup.setPosition((160 - tblButton.getWidth()/2) * scaleX, boardPosition.y - 65 * scaleY);
		stage.addActor(buttonGroup);
		
		ready();
		undo = false;
	}
	
	/**
	 * The skin must hold the atlas regions before any getDrawable call, so the regions are added
	 * first and then the on/off styles are built from them. The undo button starts with its
	 * disabled style.
	 */
	public void initButton(){
		skin = new Skin();
		buttonAtlas = new TextureAtlas(Gdx.files.internal("buttons.pack"));
		
		for (Texture t : buttonAtlas.getTextures()) {
			  t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		skin.addRegions(buttonAtlas);
		soundOn = new Button.ButtonStyle(skin.getDrawable("sound"), skin.getDrawable("sound") , skin.getDrawable("sound")); 
		soundOff = new Button.ButtonStyle(skin.getDrawable("sound_disable"), skin.getDrawable("sound_disable"), skin.getDrawable("sound_disable"));
		undoOn = new Button.ButtonStyle(skin.getDrawable("undo"), skin.getDrawable("undo"), skin.getDrawable("undo"));
		undoOff = new Button.ButtonStyle(skin.getDrawable("undo_disable"), skin.getDrawable("undo_disable"), skin.getDrawable("undo_disable"));
		btnSound = new Button(soundOn);
		btnReset = createButton("reset","reset_disable");
		btnUndo = new Button(undoOff);
		
		btnReset.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// The no-argument controller.click is called only while sound is enabled; this
				// pattern repeats in every button listener.
				if(sound){
					controller.click();
				}
				newGame();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		btnUndo.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(sound){
					controller.click();
				}
				// Undo only acts when the controller has flagged one as available; it then
				// restores clicking and selection, shows the restored score and greys the button
				// again until setUndoOn is called.
				if(controller.undo){
					undo = false;
					controller.undo();
					controller.canClick = true;
					controller.canSelect = true;
					score.setText(Integer.toString(controller.state.getScore()));
					btnUndo.setStyle(undoOff);
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		btnSound.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// On muting, controller.click is called before the flags turn off; turning sound
				// back on makes no click call.
				if(sound){
					controller.click();
					btnSound.setStyle(soundOff);
					sound = false;
					controller.soundOn = false;
				} else {
					btnSound.setStyle(soundOn);
					controller.soundOn = true;
					sound = true;
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}
	
	/**
	 * Besides preparing the controller, this stores a false first-time flag and flushes it to
	 * preferences.
	 */
	public void ready(){
		controller.ready();
		highScoreController.setFirstTimePlay(false);
	}
	
	/**
	 * Every label uses the same font scaled to half of scaleXY and is positioned in 320x480 units;
	 * at 640x960 the BEST SCORE label lands at (470, 920). The labels are added straight to the
	 * stage.
	 */
	public void initLabel(){
		font = new BitmapFont(Gdx.files.internal("font.fnt"));
		font.getData().setScale(0.5f * scaleXY);
		style1 = new LabelStyle(font, Color.WHITE);
		style2 = new LabelStyle(font, Color.WHITE);
		
		scoreGroup = new Group();
		lbScore = new Label("SCORE", style1);
		lbScore.setPosition(10 * scaleX, scaleY * 460);
		score = new Label("0", style1);
		score.setPosition(20 * scaleX, scaleY * 440);
		
		
		lbBestScore = new Label("BEST SCORE", style2);
		lbBestScore.setPosition(235 * scaleX, scaleY * 460);
		bestScore = new Label("0", style2);
		bestScore.setPosition(270 * scaleX, scaleY *  440);
		
		stage.addActor(lbScore);
		stage.addActor(score);
		stage.addActor(lbBestScore);
		stage.addActor(bestScore);
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		score.setText(Integer.toString(controller.getScore()));
		bestScore.setText(Integer.toString(highScoreController.getHighscore()));
		// When the controller reports state 4, it is asked to set up a new game.
		switch(controller.getGameState()){
			case 4:
				controller.setNewGame();
				break;
			default:
				break;
		}
		stage.act();
		// This runs on every frame while the game stays over; setHighscore writes only a higher
		// score, and re-adding gameOver to boardGroup moves the same actor rather than stacking
		// copies.
		if(controller.isGameOver()){
			controller.canClick = false;
			highScoreController.setHighscore(controller.getScore());
			addMenuPopUp();
		}
		// The background and board are drawn before stage.draw so the stage's actors appear on top
		// of them.
		batch.begin();
		batch.draw(background, 0, 0, gameWidth, gameHeight);
		batch.draw(board, boardPosition.x, boardPosition.y, gameWidth, gameWidth);
		batch.end();
		stage.draw();
	}
	
	/**
	 * Builds a button whose up and down looks are the named skin regions.
	 */
	public Button createButton(String up, String down){
		Button btn = new Button(skin.getDrawable(up), skin.getDrawable(down));
		return btn;
	}
	
	//new game, hides the game over image
	public void newGame(){
		controller.replay();
		// Removing the image when it is not on the board has no effect, so this works whether or
		// not the game ended.
		gameOver.remove();
	}
	
	public void addMenuPopUp(){
		// Blocks board clicks and lays the game-over image over the board.
		controller.canClick = false;
		boardGroup.addActor(gameOver);
	}
	
	public void removeMenuPopUp(){
		// Deselects the monster at the controller's selected cell, if that cell holds one.
		if (controller.monsters[controller.selectX][controller.selectY] != null){
			controller.monsters[controller.selectX][controller.selectY].deSelect();
		}
	}
	
	public void setUndoOn(){
		btnUndo.setStyle(undoOn);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		board.dispose();
		background.dispose();
		((TextureRegionDrawable) gameOver.getDrawable()).getRegion().getTexture().dispose();
		buttonAtlas.dispose();
		font.dispose();
		skin.dispose();
		stage.dispose();
		controller.manager.dispose();
	}
}
