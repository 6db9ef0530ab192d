package com.jalnetor.dragonball.utils;

/**
 * A last-in, first-out array of up to 400 nodes with no bounds checks: a 401st push or a pop when
 * empty throws ArrayIndexOutOfBoundsException.
 */
public class MyStack {
	public static final int numRows = 20;
	public static final int numCols = 20;
	public static final int MAX = numCols * numRows;
	
	private int size;
	Node[] stack;
	
	public MyStack() {
		size = 0;
		stack = new Node[MAX];
	}
	
	public void push(Node t){
		stack[size] = t;
		size++;
	}
	
	public Node pop(){
		size--;
		return stack[size];
	}
	
	public int getSize(){
		return size;
	}
	
	public void clear(){
		size = 0;
	}
	
	public boolean isEmpty(){
		return (size == 0);
	}
}
