/*
 * Plays PlayScreen on a headless libGDX backend with mocked GL, graphics, input and audio. The
 * tests tap cells and buttons, render frames by hand, and then check the board, score, button
 * styles, sounds and saved best score. backend() runs once for the class and captures the input
 * processor the game registers. start() then builds a fresh seeded game before each test. The
 * board is read from controller.monsters, indexed [i][j] with column i and row j, and j counts
 * upward.
 */
package com.jalnetor.dragonball.screens;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.jalnetor.dragonball.MyGame;
import com.jalnetor.dragonball.objects.Monster;
import com.jalnetor.dragonball.objects.WorldController;

import test.Assets;

public class PlayScreenTest {
	/**
	 * One mock per sound file name, shared by every game the tests create, so verify can find a
	 * sound by its name.
	 */
	static final Map<String, Sound> sounds = new HashMap<>();
	/**
	 * Whatever processor the game last passed to setInputProcessor; touch() sends events to it.
	 */
	static InputProcessor input;
	MyGame game;
	PlayScreen screen;
	WorldController controller;

	/** The headless backend, with GL, the graphics size and frame time, input and audio mocked. */
	@BeforeClass
	public static void backend() {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1; // no loop of its own: each test renders its frames
		// An empty listener, used only to bring up the headless backend; the game is rendered by
		// the tests themselves.
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		GL20 gl = mock(GL20.class);
		// Non-zero handles make shader and program creation look successful.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		when(gl.glGenTexture()).thenReturn(1); // a texture with handle 0 counts as never made
		// Every shader query answers 1, so each shader counts as compiled.
		doAnswer(a -> ((IntBuffer) a.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		// Link status answers 1 and every other program query answers 0, so the program links and
		// reports no attributes or uniforms.
		doAnswer(a -> ((IntBuffer) a.getArgument(2)).put(0, a.getArgument(1).equals(GL20.GL_LINK_STATUS) ? 1 : 0))
				.when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		Gdx.gl = Gdx.gl20 = gl;
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(480);
		when(graphics.getHeight()).thenReturn(800);
		// A fixed 0.1 s per frame, so frames(40) is four seconds of game time.
		when(graphics.getDeltaTime()).thenReturn(0.1f);
		Gdx.graphics = graphics;
		Input in = mock(Input.class);
		doAnswer(a -> input = a.getArgument(0)).when(in).setInputProcessor(any());
		Gdx.input = in;
		Audio audio = mock(Audio.class);
		// A file loaded again gets back the same mock.
		when(audio.newSound(any())).thenAnswer(a -> sounds.computeIfAbsent(((FileHandle) a.getArgument(0)).name(), n -> mock(Sound.class)));
		Gdx.audio = audio;
	}

	@Before
	public void start() {
		// Clears the stored high score, so one test's best score doesn't carry into the next.
		Gdx.app.getPreferences("MonsterLine").clear();
		Gdx.app.getPreferences("MonsterLine").flush();
		// Forgets plays recorded by earlier tests on the shared sound mocks.
		clearInvocations(sounds.values().toArray());
		// With this seed the opening board is, top row (j = 8) first, big letters A..G and small
		// digits 1..7 for the types:
		// .........
		// .........
		// 3......4.
		// .........
		// ...F.....
		// E..A..G..
		// .........
		// .G.......
		// ...4F....
		MathUtils.random.setSeed(1);
		game = new MyGame();
		game.create();
		// The cast assumes that create() opens a PlayScreen first.
		screen = (PlayScreen) game.getScreen();
		controller = screen.controller;
		// Lets the opening animations finish before any tap.
		frames(10);
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) game.render();
	}

	void tap(int i, int j) {
		// Aims at the centre of cell (i, j), where each cell is 480/9 ≈ 53.3 wide; for example, i
		// = 3 gives x ≈ 186.7.
		touch((i + 0.5f) * 480 / 9, screen.boardPosition.y + (j + 0.5f) * 480 / 9);
	}

	void press(Button button) {
		Vector2 p = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
		touch(p.x, p.y);
	}

	void touch(float x, float y) {
		// Turns the y-up stage point into a y-down screen touch; for example, y = 100 becomes 700.
		// A down followed by an up makes one tap.
		input.touchDown((int) x, (int) (800 - y), 0, 0);
		input.touchUp((int) x, (int) (800 - y), 0, 0);
	}

	boolean small(Monster m) {
		// Compares the state by its text, so the test needs no access to the state's type.
		return "SMALL".equals(String.valueOf(m.state));
	}

	int count(boolean small) {
		int n = 0;
		for (Monster[] column : controller.monsters)
			for (Monster m : column)
				if (m != null && small(m) == small) n++;
		return n;
	}

	String board() {
		StringBuilder b = new StringBuilder();
		// Walks the columns in order, giving an 81-character string that is only compared for
		// equality.
		for (Monster[] column : controller.monsters)
			for (Monster m : column)
				b.append(m == null ? "." : small(m) ? "" + m.type : "" + (char) ('A' + m.type - 1));
		return b.toString();
	}

	/** Lays big monsters of one type on the given cells, each given as {i, j}. */
	void lay(int type, int[]... cells) {
		for (int[] c : cells) controller.addBigMonster(c[0], c[1], type);
	}

	/** Fills every free cell with small monsters that make no line, then crushes one with a big one. */
	void fillAndCrush() {
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++)
				if (controller.monsters[i][j] == null) controller.addMonster(i, j, (i + 2 * j) % 7 + 1);
		// Every cell is full by now, so small() never sees null; i stops at 7 because i + 1 is
		// read.
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 9; j++)
				if (!small(controller.monsters[i][j]) && small(controller.monsters[i + 1][j])) {
					tap(i, j);
					tap(i + 1, j);
					// Lets the crush and the spawn that follows it play out before the caller
					// checks.
					frames(40);
					return;
				}
	}

	@Test
	public void startsWithSixBigAndThreeSmallMonsters() {
		assertEquals(6, count(false));
		assertEquals(3, count(true));
		assertEquals("0", screen.score.getText().toString());
		assertSame(screen.undoOff, screen.btnUndo.getStyle());
	}

	@Test
	public void tapSelectsABigMonsterAndASecondBigOneTakesTheSelection() {
		tap(3, 3);
		assertTrue(controller.monsters[3][3].isSelected());
		tap(6, 3);
		assertFalse(controller.monsters[3][3].isSelected());
		assertTrue(controller.monsters[6][3].isSelected());
		frames(10);
		// Selecting is not a move, so nothing spawns and undo stays off.
		assertEquals(9, controller.getNumBalls());
		assertFalse(controller.undo);
	}

	@Test
	public void moveWalksAlongAPathThenSpawnsAndGrows() {
		// These two cells border the corner (0, 8); once grown, they shut it in.
		controller.addMonster(1, 8, 2);
		controller.addMonster(0, 7, 2);
		Monster mover = controller.monsters[3][3];
		tap(3, 3);
		// The big monster at (3, 4) blocks the straight way, so the shortest path is 4 cells plus
		// 2 to go round it, 6 steps in all.
		tap(3, 7);
		// One cell a frame along the shortest way around the big monster at (3, 4).
		int steps = 0;
		// Stops at the first frame without movement, with a cap of 20 so that a stuck mover can't
		// loop forever.
		for (float x = mover.getX(), y = mover.getY(); steps < 20; steps++, x = mover.getX(), y = mover.getY()) {
			frames(1);
			float moved = Math.abs(mover.getX() - x) + Math.abs(mover.getY() - y);
			if (moved == 0) break;
			assertEquals(480 / 9f, moved, 0.01f);
		}
		assertEquals(6, steps);
		frames(30);
		assertSame(mover, controller.monsters[3][7]);
		assertNull(controller.monsters[3][3]);
		// The 6 big monsters plus the 5 small ones that grew give 11, and 3 new small ones spawn.
		assertEquals(11, count(false));
		assertEquals(3, count(true));
		assertSame(screen.undoOn, screen.btnUndo.getStyle());

		// (0, 8) is now walled in by the two grown monsters.
		tap(3, 7);
		tap(0, 8);
		frames(10);
		assertSame(mover, controller.monsters[3][7]);
		assertFalse(mover.isSelected());
		assertNull(controller.monsters[0][8]);
	}

	@Test
	public void moveOntoASmallMonsterCrushesItAndBringsABigOne() {
		// (3, 0) holds the small 4 at the bottom row of the seeded board.
		Monster crushed = controller.monsters[3][0];
		Monster mover = controller.monsters[3][3];
		tap(3, 3);
		tap(3, 0);
		assertNull(crushed.getParent());
		assertSame(mover, controller.monsters[3][0]);
		// Right after the tap there is already one more big monster than the opening six.
		assertEquals(7, count(false));
		frames(30);
		// The 7 big, plus 2 small ones grown, plus 3 new small ones, make 12.
		assertEquals(12, controller.getNumBalls());
	}

	@Test
	public void fiveInARowColumnOrDiagonalExplodeAndScore() {
		// A row, a column, a diagonal and an anti-diagonal; the last cell of each is where the
		// mover lands.
		int[][][] lines = {
				{ { 0, 7 }, { 1, 7 }, { 2, 7 }, { 3, 7 }, { 4, 7 } },
				{ { 8, 0 }, { 8, 1 }, { 8, 2 }, { 8, 3 }, { 8, 4 } },
				{ { 4, 4 }, { 5, 5 }, { 6, 6 }, { 7, 7 }, { 8, 8 } },
				{ { 4, 8 }, { 5, 7 }, { 6, 6 }, { 7, 5 }, { 8, 4 } } };
		for (int[][] line : lines) {
			// @Before runs only once per test method, so each line needs a fresh game of its own.
			start();
			int[] target = line[4];
			// Type 1 matches the big A at (3, 3) that makes the move.
			lay(1, line[0], line[1], line[2], line[3]);
			int textures = Texture.getNumManagedTextures();
			tap(3, 3);
			tap(target[0], target[1]);
			frames(40);
			assertEquals("the score popup has freed its texture", textures, Texture.getNumManagedTextures());
			for (int[] c : line) assertNull(controller.monsters[c[0]][c[1]]);
			assertEquals(5, controller.getScore());
			assertEquals("5", screen.score.getText().toString());
			// 9 monsters plus 4 laid, minus 5 exploded, leaves 8; a scoring move spawns nothing.
			assertEquals(8, controller.getNumBalls());
			assertEquals(3, count(true));
		}
	}

	@Test
	public void aLineAtTheEdgeLongerThanFiveScoresTheBonus() {
		lay(1, new int[] { 3, 7 }, new int[] { 4, 7 }, new int[] { 5, 7 }, new int[] { 6, 7 }, new int[] { 7, 7 });
		tap(3, 3);
		tap(8, 7);
		frames(40);
		// The expected value is six points for six monsters plus one point of bonus.
		assertEquals(6 + 1, controller.getScore());
		for (int i = 3; i < 9; i++) assertNull(controller.monsters[i][7]);

		// These cells form a column of seven of type 7 once the G at (6, 3) fills the gap at (8,
		// 2).
		lay(7, new int[] { 8, 0 }, new int[] { 8, 1 }, new int[] { 8, 3 }, new int[] { 8, 4 }, new int[] { 8, 5 }, new int[] { 8, 6 });
		tap(6, 3);
		tap(8, 2);
		frames(40);
		// The earlier 7, plus seven points, plus a bonus of two.
		assertEquals(7 + 7 + 2, controller.getScore());
		for (int j = 0; j < 7; j++) assertNull(controller.monsters[8][j]);
	}

	/** A line of four of type 1 on row 7 that the big monster at (3, 3) completes at (4, 7). */
	void scoreFive() {
		lay(1, new int[] { 0, 7 }, new int[] { 1, 7 }, new int[] { 2, 7 }, new int[] { 3, 7 });
		tap(3, 3);
		tap(4, 7);
		frames(40);
		assertEquals(5, controller.getScore());
	}

	@Test
	public void undoBringsBackTheBoardAndScoreBeforeTheLastMove() {
		// Laid small, so that a first move grows them into the board that the undo saves.
		for (int i = 0; i < 4; i++) controller.addMonster(i, 7, 1);
		tap(6, 3);
		tap(6, 1);
		frames(40);
		String before = board();
		tap(3, 3);
		tap(4, 7);
		frames(40);
		assertEquals(5, controller.getScore());
		// Undo reverts only the last move, the scoring one.
		press(screen.btnUndo);
		assertEquals(before, board());
		assertEquals(0, controller.getScore());
		assertEquals("0", screen.score.getText().toString());
		assertSame(screen.undoOff, screen.btnUndo.getStyle());
	}

	@Test
	public void resetExplodesEverythingAndUndoBringsTheOldBoardBack() {
		scoreFive();
		String before = board();
		press(screen.btnReset);
		assertEquals(0, controller.getScore());
		for (Monster[] column : controller.monsters)
			for (Monster m : column)
				if (m != null) assertEquals("EFFECT", String.valueOf(m.state));
		frames(40);
		// After the effects, a fresh board of 5 big and 3 small monsters is in place.
		assertEquals(5, count(false));
		assertEquals(3, count(true));
		press(screen.btnUndo);
		assertEquals(before, board());
		// Undo after a reset also brings back the score from before the reset.
		assertEquals(5, controller.getScore());
	}

	@Test
	public void soundButtonTurnsTheSoundOffAndOn() {
		press(screen.btnSound);
		assertSame(screen.soundOff, screen.btnSound.getStyle());
		verify(sounds.get("buttonsound.mp3")).play();
		tap(3, 3);
		// Selecting while muted must play nothing.
		verify(sounds.get("select.wav"), never()).play();
		press(screen.btnSound);
		assertSame(screen.soundOn, screen.btnSound.getStyle());
		tap(6, 3);
		verify(sounds.get("select.wav")).play();
	}

	@Test
	public void aMoveThatFillsTheBoardEndsTheGameAndKeepsTheBestScore() {
		scoreFive();
		fillAndCrush();
		assertTrue(controller.isGameOver());
		// The game-over actor sits inside the board group.
		assertSame(screen.boardGroup, screen.gameOver.getParent());
		// The big monster at (0, 3) crushed its neighbour and a new big one took its cell.
		tap(0, 3);
		// Taps are ignored after the game ends.
		assertFalse(controller.monsters[0][3].isSelected());
		assertEquals("5", screen.bestScore.getText().toString());
		// A new preferences object reads from the backend's ".prefs/" folder, which shows that the
		// high score was flushed there.
		assertEquals(5, new HeadlessPreferences("MonsterLine", ".prefs/").getInteger("highscore"));

		press(screen.btnReset);
		frames(40);
		fillAndCrush();
		assertTrue(controller.isGameOver());
		assertEquals(0, controller.getScore());
		// A lower score in the next game leaves the stored best at 5.
		assertEquals("5", screen.bestScore.getText().toString());
		assertEquals(5, new HeadlessPreferences("MonsterLine", ".prefs/").getInteger("highscore"));
	}

	@Test
	public void assetManagerLoadsTheTestAssets() {
		AssetManager manager = new AssetManager();
		manager.load(Assets.algorithm5);
		for (String path : new String[] { Assets.algorithm, Assets.algorithm2, Assets.algorithm3, Assets.algorithm4 })
			manager.load(path, Texture.class);
		// Blocks until all five queued textures, one descriptor and four paths, have loaded.
		manager.finishLoading();
		assertTrue(manager.isLoaded(Assets.algorithm5.fileName, Texture.class));
		assertEquals(5, manager.getLoadedAssets());
	}
}
