package com.jalnetor.dragonball.utils;

/**
 * One cell of the 9x9 grid: its position, the cell it was reached from, and whether it is free.
 */
public class Node {
	public int x, y;
	public Node pre;
	/**
	 * A new node counts as free until its state is set to NOT_EMPTY.
	 */
	public STATE state = STATE.EMPTY;

	public Node() {
	}

	public Node(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public enum STATE {
		EMPTY, NOT_EMPTY
	}
}
