/*
 * Finds a shortest four-way path between two cells of a 9x9 grid by breadth-first search. setupMap
 * marks cells whose index value is 2 as blocked. The search then expands cells from a fresh queue,
 * replacing each reached neighbour with a new Node that links back through pre and is marked
 * NOT_EMPTY, so it is not queued twice. Because reached cells stay marked, setupMap must be called
 * again before the next search. The path is left in the way stack.
 */
package com.jalnetor.dragonball.utils;

import com.jalnetor.dragonball.utils.Node.STATE;

public class Brain {
	public static final int numRows = 9;
	public static final int numCols = 9;
	
	Node[][] map;
	MyQueue queue;
	public MyStack way;
	public Brain() {
		map = new Node[numRows][numCols];
		for(int i = 0; i < numRows; i++)
			for(int j = 0; j < numCols; j++)
				map[i][j] = new Node(i, j);
		queue = new MyQueue();
		way = new MyStack();
	}
	
	/**
	 * On success, way holds the path from goal back to the cell after start, so popping yields
	 * steps in walking order: for start (0,0) and goal (0,2), it pushes (0,2) then (0,1), and pops
	 * return (0,1) then (0,2). The way stack is not cleared here.
	 */
	public boolean search(Node start, Node goal){
		start.pre = null;
		queue = new MyQueue();
		queue.push(start);
		
		while(!queue.empty()){
			Node t = queue.pop();
			if ((t.x == goal.x) && (t.y == goal.y)){
				way.push(t);
				// This compares by reference; the first step's pre is the very start object passed
				// in, because genMove links neighbours to the node popped from the queue.
				while ( t.pre != start ){
					way.push(t.pre);
					t = t.pre;
				}
				return true;
			}
			genMove(t);
		}
		return false;
	}
	
	/**
	 * Checks up to four neighbours in the order x-1, x+1, y+1, y-1; each one's state is marked on
	 * enqueue, which keeps a cell from being queued twice.
	 */
	public void genMove(Node t){
		if (t.x > 0){
			if (checkMove(t.x - 1, t.y)){
				map[t.x - 1][t.y] = new Node (t.x - 1, t.y);
				map[t.x - 1][t.y].pre = t;
				map[t.x - 1][t.y].state = STATE.NOT_EMPTY;
				queue.push(map[t.x - 1][t.y]);
			}
		}
		if (t.x < 8){
			if (checkMove(t.x + 1, t.y)){
				map[t.x + 1][t.y] = new Node (t.x + 1, t.y);
				map[t.x + 1][t.y].pre = t;
				map[t.x + 1][t.y].state = STATE.NOT_EMPTY;
				queue.push(map[t.x + 1][t.y]);
			}
		}
		if (t.y < 8){
			if (checkMove(t.x, t.y + 1)){
				map[t.x][t.y + 1] = new Node (t.x, t.y + 1);
				map[t.x][t.y + 1].pre = t;
				map[t.x][t.y + 1].state = STATE.NOT_EMPTY;
				queue.push(map[t.x][t.y + 1]);
			}
		}
		if (t.y > 0){
			if (checkMove(t.x, t.y - 1)){
				map[t.x][t.y - 1] = new Node (t.x, t.y - 1);
				map[t.x][t.y - 1].pre = t;
				map[t.x][t.y - 1].state = STATE.NOT_EMPTY;
				queue.push(map[t.x][t.y - 1]);
			}
		}
	}
	
	public boolean checkMove(int x, int y){
		// A cell is enterable only if it is neither blocked by setupMap nor already reached in
		// this search.
		if ((map[x][y] != null) && (map[x][y].state == STATE.EMPTY)) return true;
		else return false;
	}

	
	//this function setup current game map from an index map
	public void setupMap(int[][] indexMap){
		// Clearing first removes the marks left by a previous search as well as old blocked cells.
		resetMap();
		for (int i = 0; i < numRows; i++){
			for (int j = 0; j < numCols; j++){
				if (indexMap[i][j] == 2){
					map[i][j].state = STATE.NOT_EMPTY;
				}
			}
		}
	}
	
	//reset BrainMap to empty
	public void resetMap(){
		for (int i = 0; i < numRows; i++){
			for (int j = 0; j < numCols; j++){
				map[i][j].state = STATE.EMPTY;
			}
		}
	}
}
