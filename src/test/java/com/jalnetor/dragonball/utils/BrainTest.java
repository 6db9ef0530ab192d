/*
 * Tests Brain's path search on a 9x9 int board, where 2 blocks a cell and 1 lets it be crossed.
 * setupMap comes first, then search(from, to) fills the way stack with the steps.
 */
package com.jalnetor.dragonball.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class BrainTest {
	Brain brain = new Brain();
	int[][] board = new int[9][9];

	@Test
	public void pathGoesAroundBigMonstersThroughSmallOnesInWalkingOrder() {
		for (int j = 0; j < 9; j++) board[2][j] = 2;
		// The gap at (2, 4) is the only way through the wall.
		board[2][4] = 1;
		brain.setupMap(board);
		Node last = new Node(4, 0);
		assertTrue(brain.search(last, new Node(0, 0)));
		int steps = 0;
		while (!brain.way.isEmpty()) {
			Node step = brain.way.pop();
			// Each popped step is one cell from the previous one, starting at the start node.
			assertEquals(1, Math.abs(step.x - last.x) + Math.abs(step.y - last.y));
			assertNotEquals(2, board[step.x][step.y]);
			last = step;
			steps++;
		}
		assertEquals(0, last.x);
		assertEquals(0, last.y);
		// Up 4 to the gap, across 4, then down 4.
		assertEquals(4 + 4 + 4, steps);
	}

	@Test
	public void noPathToAWalledInCell() {
		board[7][8] = board[8][7] = 2;
		brain.setupMap(board);
		assertFalse(brain.search(new Node(0, 0), new Node(8, 8)));
		// A failed search leaves no steps behind.
		assertTrue(brain.way.isEmpty());
	}
}
